// Stand-in for HighlightPro's com.hyy.highlightpro.util dp extensions (the HighlightPro library is
// not served here): dp values converted to pixels with the system display density.
package com.hyy.highlightpro.util

import android.content.res.Resources

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
