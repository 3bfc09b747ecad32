/*
 * Builds the guide highlight for the search icon, with its tip shown below the icon.
 */
package com.selvanor.audio.select

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.hyy.highlightpro.util.dp

/**
 * Each call builds a fresh parameter; the tip's end aligns with the highlight's end and its top
 * with the highlight's bottom, offset 12dp at the end and 20dp at the top.
 */
val SearchGuideParameter = {
    HighlightParameter.Builder()
        .setHighlightViewId(com.valrobex.audio.R.id.iv_select_search)
        .setTipsViewId(com.selvanor.audio.R.layout.layout_tip_search)
        .setHighlightShape(
            RectShape(
                4f.dp,
                4f.dp,
                6f
            )
        )
        .setHighlightHorizontalPadding(10f.dp)
        .setConstraints(Constraints.EndToEndOfHighlight + Constraints.TopToBottomOfHighlight)
        .setMarginOffset(MarginOffset(end = 12.dp, top = 20.dp))
        .build()
}
