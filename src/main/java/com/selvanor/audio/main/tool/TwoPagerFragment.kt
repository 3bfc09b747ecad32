package com.selvanor.audio.main.tool

import androidx.fragment.app.Fragment

/**
 * Second page of the main screen's tool pager. MainActivity only builds it into its fragment list;
 * the tools themselves are in the main screen's grid.
 */
class TwoPagerFragment : Fragment()
