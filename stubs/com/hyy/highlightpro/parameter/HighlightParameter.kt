// Stand-in for HighlightPro's com.hyy.highlightpro.parameter.HighlightParameter (the HighlightPro
// library is not served here): one guide step — the view to highlight, the tips layout, the hole's
// shape and padding, and where the tips go.
package com.hyy.highlightpro.parameter

import com.hyy.highlightpro.shape.HighlightShape
import com.hyy.highlightpro.shape.RectShape

class HighlightParameter private constructor(
    val highlightViewId: Int,
    val tipsViewId: Int,
    val highlightShape: HighlightShape,
    val highlightHorizontalPadding: Float,
    val constraints: List<Constraints>,
    val marginOffset: MarginOffset
) {
    class Builder {
        private var highlightViewId = 0
        private var tipsViewId = 0
        private var highlightShape: HighlightShape = RectShape(0f, 0f, 0f)
        private var highlightHorizontalPadding = 0f
        private var constraints: List<Constraints> = emptyList()
        private var marginOffset = MarginOffset()

        fun setHighlightViewId(id: Int) = apply { highlightViewId = id }

        /** A layout resource, inflated over the mask next to the highlighted view. */
        fun setTipsViewId(id: Int) = apply { tipsViewId = id }

        fun setHighlightShape(shape: HighlightShape) = apply { highlightShape = shape }

        fun setHighlightHorizontalPadding(padding: Float) = apply { highlightHorizontalPadding = padding }

        fun setConstraints(constraints: List<Constraints>) = apply { this.constraints = constraints }

        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }

        fun build() = HighlightParameter(
            highlightViewId, tipsViewId, highlightShape,
            highlightHorizontalPadding, constraints, marginOffset
        )
    }
}
