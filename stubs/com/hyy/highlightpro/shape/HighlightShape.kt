// Stand-in for HighlightPro's com.hyy.highlightpro.shape.HighlightShape (the HighlightPro library
// is not served here): draws the hole cut into the mask around the highlighted view.
package com.hyy.highlightpro.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

abstract class HighlightShape {
    abstract fun draw(canvas: Canvas, rect: RectF, paint: Paint)
}
