/*
 * Builds the guide highlight for the next view, with its tip placed above that view.
 */
package com.selvanor.audio.select

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.hyy.highlightpro.util.dp

/**
 * Each call builds a fresh parameter; the tip's end aligns with the highlight's end and its bottom
 * with the highlight's top, inset 50dp from the end.
 */
val NextGuideParameter = {
    HighlightParameter.Builder()
        .setHighlightViewId(com.valrobex.audio.R.id.tv_select_next)
        .setTipsViewId(com.selvanor.audio.R.layout.layout_tip_next)
        .setHighlightShape(
            RectShape(
                4f.dp,
                4f.dp,
                6f
            )
        )
        .setHighlightHorizontalPadding(10f.dp)
        .setConstraints(Constraints.EndToEndOfHighlight + Constraints.BottomToTopOfHighlight)
        .setMarginOffset(MarginOffset(end = 50.dp))
        .build()
}
