/*
 * Keeps the activity and the target class and drops the container. Calling showAd is the only step
 * that moves the splash on.
 */
package com.selvanor.audio.ad.advertisement;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selvanor.audio.ad.util.StartActivityUtil;

/**
 * Plain stand-in for the ad SDK's splash ad: no ad is shown. showAd goes straight on to the
 * target activity it was given and finishes the splash activity.
 */
public class SplashHelper {
    private final Activity mActivity;
    private final Class<?> mTarget;

    public SplashHelper(Activity activity, FrameLayout container, Class<?> target) {
        mActivity = activity;
        mTarget = target;
    }

    public void showAd() {
        // With a null activity, showAd does nothing and the splash stays on screen.
        if (mActivity != null) {
            StartActivityUtil.startActivity(mActivity, mTarget, true);
        }
    }
}
