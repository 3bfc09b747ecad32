// Stand-in for the banner library's com.youth.banner.listener.OnBannerListener in its one-argument
// form, the one the app implements (the served 2.x version has another shape).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
