/*
 * init only sets the static flag. The context is not kept, and repeated calls leave the flag true.
 */
package com.selvanor.audio.ad.advertisement;

import android.content.Context;

/**
 * Plain stand-in for the holder of the TouTiao ad SDK: there is no SDK to start, so init only
 * remembers that it was called.
 */
public class TTAdManagerHolder {
    private static boolean sInit = false;

    public static void init(Context context) {
        sInit = true;
    }
}
