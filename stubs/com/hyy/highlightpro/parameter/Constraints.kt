// Stand-in for HighlightPro's com.hyy.highlightpro.parameter.Constraints (the HighlightPro library
// is not served here): how the tips view is placed against the highlighted view; `a + b` gives the
// list that HighlightParameter.Builder.setConstraints takes.
package com.hyy.highlightpro.parameter

sealed class Constraints {
    /** The tips view's start edge on the highlight's start edge. */
    object StartToStartOfHighlight : Constraints()

    /** The tips view's end edge on the highlight's end edge. */
    object EndToEndOfHighlight : Constraints()

    /** The tips view's top edge on the highlight's bottom edge. */
    object TopToBottomOfHighlight : Constraints()

    /** The tips view's bottom edge on the highlight's top edge. */
    object BottomToTopOfHighlight : Constraints()

    operator fun plus(other: Constraints): List<Constraints> = listOf(this, other)
}
