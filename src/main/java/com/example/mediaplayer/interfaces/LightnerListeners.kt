/*
 * Callbacks that push Leitner list data, the next word, badge count and badge highlight changes,
 * and speaking events to a view.
 */
package com.example.mediaplayer.interfaces

import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity

interface LightnerListeners {
    /**
     * nextWord accepts null.
     */
    fun setUpRecycler(arrayList: List<LightnerEntity>)
    fun nextWord(lightnerEntity: LightnerEntity?)
    fun updateBadge(number: Int, animate: Boolean)
    fun speakingListener()
    fun updateBadgeBacground(lastPosition: Int, position: Int)
}
