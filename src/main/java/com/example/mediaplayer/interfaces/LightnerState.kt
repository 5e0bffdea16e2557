/*
 * Two display-mode hooks, English and Persian, applied to a test model and an optional adapter
 * view holder.
 */
package com.example.mediaplayer.interfaces

import com.example.mediaplayer.adapters.LeitnerAdapter
import com.example.mediaplayer.models.LightnerTestModel

interface LightnerState {
    fun englishState(model: LightnerTestModel, holder: LeitnerAdapter.ViewHolder?)
    fun persianState(model: LightnerTestModel, holder: LeitnerAdapter.ViewHolder?)
}
