/*
 * Holds one static helper, which reads the screen density from the context's resources.
 */
package com.selvanor.audio.ad.util;

import android.content.Context;

public class DeviceUtils {
    /**
     * Converts dp to whole pixels for the screen density, rounded to the nearest pixel.
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5, so
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
