/*
 * Response outcome codes from Success 0 to UnAuthorize 8; each value equals its ordinal.
 */
package com.example.mediaplayer.Enums

enum class ResponseController(val value: Int) {
    Success(0),
    Created(1),
    Invalid(2),
    Disabled(3),
    Blocked(4),
    Conflict(5),
    NotFound(6),
    InternalError(7),
    UnAuthorize(8)
}
