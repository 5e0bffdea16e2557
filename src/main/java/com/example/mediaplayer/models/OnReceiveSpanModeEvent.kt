/*
 * Carries one mutable boolean flag as an event, false by default.
 */
package com.example.mediaplayer.models

class OnReceiveSpanModeEvent(var flag:Boolean=false) {
}
