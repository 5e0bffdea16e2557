/*
 * Pairs a LightnerEntity with a state flag that is random for each instance unless given.
 */
package com.example.mediaplayer.models

import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity

import kotlin.random.Random

data class LightnerTestModel(val lightner:LightnerEntity,val state:Boolean= Random.nextBoolean())
