/*
 * Holds fixed offer data. initializeOffer appends one hardcoded OfferModel to the shared companion
 * list, and initializeTheme returns a fresh list holding one default OfferThemeModel.
 */
package com.example.mediaplayer.Tools

import com.example.mediaplayer.models.OfferModel
import com.example.mediaplayer.models.OfferThemeModel

class OfferInitialize {

    companion object {

        val list = ArrayList<OfferModel>()

        fun initializeOffer() {
            // Each call appends another copy, so calling it twice leaves two equal entries in
            // list.
            list.add(offer1())
        }

        fun initializeTheme(): ArrayList<OfferThemeModel> {
            val list = ArrayList<OfferThemeModel>()
            list.add(offerTheme1())

            return list
        }


        private fun offer1(): OfferModel {

            return OfferModel(
                "#1",
                100001,
                "Package1",
                "Link",
                "Description",
                1, null, 1582004306997
            )
        }

        private fun offerTheme1(): OfferThemeModel {

            return OfferThemeModel()
        }
    }
}
