/*
 * All bodies are empty and the activity is not stored, so the calls may come in any order or
 * repeat.
 */
package com.selvanor.audio.ad.advertisement;

import android.app.Activity;

/**
 * Plain stand-in for the ad SDK's interstitial ad: it shows nothing and holds nothing to release.
 */
public class InsertHelper {

    public InsertHelper(Activity activity) {
    }

    public void showAd(AdType adType) {
    }

    public void releaseAd() {
    }
}
