/*
 * Every body is empty and no argument is kept, so showAd draws nothing and releaseAd has nothing
 * to free.
 */
package com.selvanor.audio.ad.advertisement;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the ad SDK's native (feed) ad: it shows nothing and holds nothing to release.
 */
public class FeedHelper {

    public FeedHelper(Activity activity, FrameLayout container) {
    }

    public void showAd(AdType adType) {
    }

    public void releaseAd() {
    }
}
