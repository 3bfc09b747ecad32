/*
 * Starts the given activity class from the current one and can close the current one.
 */
package com.selvanor.audio.ad.util;

import android.app.Activity;
import android.content.Intent;

public class StartActivityUtil {
    /**
     * 界面的跳转
     *
     * @param activity
     * @param targetAc
     * @param isFinish
     */
    public static void startActivity(Activity activity, Class targetAc, boolean isFinish) {
        Intent intent = new Intent(activity, targetAc);
        activity.startActivity(intent);
        // finish runs after startActivity, so the target is already launched when the caller
        // closes.
        if (isFinish) {
            activity.finish();
        }
    }
}
