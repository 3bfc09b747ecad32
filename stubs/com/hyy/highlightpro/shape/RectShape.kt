// Stand-in for HighlightPro's com.hyy.highlightpro.shape.RectShape (the HighlightPro library is not
// served here): a rounded-rectangle hole with corner radii rx/ry (px) and a soft edge of blurRadius px.
package com.hyy.highlightpro.shape

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

class RectShape(
    private val rx: Float,
    private val ry: Float,
    private val blurRadius: Float
) : HighlightShape() {
    override fun draw(canvas: Canvas, rect: RectF, paint: Paint) {
        paint.maskFilter = if (blurRadius > 0f) BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) else null
        canvas.drawRoundRect(rect, rx, ry, paint)
        paint.maskFilter = null
    }
}
