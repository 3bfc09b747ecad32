/*
 * Switches an activity's window to immersive full screen through the decor view's system UI flags.
 */
package com.selvanor.audio.util

import android.app.Activity
import android.view.View

object MyStatusBarUtil {

    /**
     * When the window has focus, hides the status and navigation bars (immersive sticky), so the
     * content fills the screen. Without focus nothing is changed.
     */
    fun fullScreenWindow(hasFocus: Boolean, activity: Activity) {
        if (hasFocus) {
            // The LAYOUT flags lay the content out as if the bars were hidden, so it does not jump
            // when they appear. With IMMERSIVE_STICKY, a swipe shows the bars only briefly.
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
