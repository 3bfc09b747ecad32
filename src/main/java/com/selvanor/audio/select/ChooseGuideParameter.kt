/*
 * Builds the guide highlight for the choose-detail view, with its tip laid out above that view.
 */
package com.selvanor.audio.select

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.hyy.highlightpro.util.dp

/**
 * A lambda, so each call builds a new parameter; the tip starts at the highlight's start edge,
 * sits above it, and is pushed 24dp toward the end.
 */
val ChooseGuideParameter = {
    HighlightParameter.Builder()
        .setHighlightViewId(com.valrobex.audio.R.id.rl_select_choose_detail)
        .setTipsViewId(com.selvanor.audio.R.layout.layout_tip_choose)
        .setHighlightShape(
            RectShape(
                4f.dp,
                4f.dp,
                6f
            )
        )
        .setHighlightHorizontalPadding(10f.dp)
        .setConstraints(Constraints.StartToStartOfHighlight + Constraints.BottomToTopOfHighlight)
        .setMarginOffset(MarginOffset(start = 24.dp))
        .build()
}
