// Stand-in for HighlightPro's com.hyy.highlightpro.parameter.MarginOffset (the HighlightPro library
// is not served here): pixel offsets of the tips view from the edges its constraints name.
package com.hyy.highlightpro.parameter

data class MarginOffset(
    val start: Int = 0,
    val top: Int = 0,
    val end: Int = 0,
    val bottom: Int = 0
)
