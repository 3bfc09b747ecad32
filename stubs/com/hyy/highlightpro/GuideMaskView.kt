// Part of the HighlightPro stand-in (com.hyy.highlightpro; the library is not served here): the
// mask view HighlightPro.show() lays over the activity, one guide step at a time.
package com.hyy.highlightpro

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter

@SuppressLint("ViewConstructor")
internal class GuideMaskView(
    private val activity: Activity,
    private val maskColor: Int,
    private val steps: List<HighlightParameter>,
    private val onShow: (Int) -> Unit,
    private val onDismiss: () -> Unit
) : FrameLayout(activity) {
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val hole = RectF()
    private var step = -1
    private var tips: View? = null

    init {
        setWillNotDraw(false)
        // Software layer, so the CLEAR paint and the blur cut a real hole into the mask.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setOnClickListener { showStep(step + 1) }
    }

    /** Shows step [index], or removes the mask and calls the dismiss callback past the last step. */
    fun showStep(index: Int) {
        tips?.let { removeView(it) }
        tips = null
        if (index >= steps.size) {
            (parent as? ViewGroup)?.removeView(this)
            onDismiss()
            return
        }
        step = index
        val parameter = steps[index]
        if (parameter.tipsViewId != 0) {
            tips = LayoutInflater.from(context).inflate(parameter.tipsViewId, this, false).also { addView(it) }
        }
        requestLayout()
        invalidate()
        onShow(index)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parameter = steps.getOrNull(step) ?: return
        updateHole(parameter)
        val tipsView = tips ?: return
        val w = tipsView.measuredWidth
        val h = tipsView.measuredHeight
        val margin = parameter.marginOffset
        var x = hole.left
        var y = hole.bottom
        for (constraint in parameter.constraints) {
            when (constraint) {
                Constraints.StartToStartOfHighlight -> x = hole.left + margin.start
                Constraints.EndToEndOfHighlight -> x = hole.right - w - margin.end
                Constraints.TopToBottomOfHighlight -> y = hole.bottom + margin.top
                Constraints.BottomToTopOfHighlight -> y = hole.top - h - margin.bottom
            }
        }
        tipsView.layout(x.toInt(), y.toInt(), x.toInt() + w, y.toInt() + h)
    }

    private fun updateHole(parameter: HighlightParameter) {
        val target = activity.findViewById<View>(parameter.highlightViewId)
        if (target == null || target.width == 0) {
            hole.setEmpty()
            return
        }
        val targetLoc = IntArray(2)
        val ownLoc = IntArray(2)
        target.getLocationInWindow(targetLoc)
        getLocationInWindow(ownLoc)
        val padding = parameter.highlightHorizontalPadding
        val left = (targetLoc[0] - ownLoc[0]).toFloat()
        val top = (targetLoc[1] - ownLoc[1]).toFloat()
        hole.set(left - padding, top, left + target.width + padding, top + target.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(maskColor)
        val parameter = steps.getOrNull(step) ?: return
        if (!hole.isEmpty) parameter.highlightShape.draw(canvas, hole, clearPaint)
    }
}
