// Stand-in for pager2banner's com.to.aboomy.pager2banner.Indicator (the library is not served
// here): what a Banner needs from its page indicator.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {
    /** Called with the number of pages whenever the adapter changes. */
    void initIndicatorCount(int pagerCount);

    View getView();

    /** Where the indicator sits inside the Banner. */
    RelativeLayout.LayoutParams getParams();

    void onPageSelected(int position);
}
