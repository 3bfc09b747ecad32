// Stand-in for HighlightPro's com.hyy.highlightpro.HighlightPro (the HighlightPro library is not
// served here): a guide over the activity. show() adds a translucent mask (GuideMaskView) on top of
// the activity's decor view; it cuts a hole around the first step's view and shows that step's tips
// layout next to it; each tap goes to the next step, and after the last one the mask is removed and
// the dismiss callback runs.
package com.hyy.highlightpro

import android.app.Activity
import android.view.ViewGroup
import com.hyy.highlightpro.parameter.HighlightParameter

class HighlightPro private constructor(private val activity: Activity) {
    private val parameters = mutableListOf<() -> HighlightParameter>()
    private var backgroundColor = 0x80000000.toInt()
    private var onShowCallback: (index: Int) -> Unit = {}
    private var onDismissCallback: () -> Unit = {}

    /** Adds one guide step; the block runs when the guide is shown. */
    fun setHighlightParameter(block: () -> HighlightParameter) = apply { parameters.add(block) }

    /** The mask's colour. */
    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    /** Called with the step's index each time a step is shown. */
    fun setOnShowCallback(callback: (index: Int) -> Unit) = apply { onShowCallback = callback }

    fun setOnDismissCallback(callback: () -> Unit) = apply { onDismissCallback = callback }

    fun show() {
        val decor = activity.window.decorView as ViewGroup
        val mask = GuideMaskView(
            activity, backgroundColor, parameters.map { it() }, onShowCallback, onDismissCallback
        )
        decor.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mask.showStep(0)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = HighlightPro(activity)
    }
}
