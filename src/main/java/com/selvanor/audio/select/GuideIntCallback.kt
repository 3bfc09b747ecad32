/*
 * A callback that takes an Int and ignores it.
 */
package com.selvanor.audio.select

val GuideIntCallback = { i: Int -> }
