/*
 * A callback with no arguments that does nothing when invoked.
 */
package com.selvanor.audio.select

val GuideUnitCallback = { }
