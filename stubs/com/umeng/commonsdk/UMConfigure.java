package com.umeng.commonsdk;

import android.content.Context;

/**
 * Plain stand-in for the Umeng analytics SDK's UMConfigure (not rebuilt): the served
 * com.umeng.umsdk:common jar cannot run under Robolectric (its classes fail bytecode verification
 * there). init only lets the app's start-up code run; no analytics are collected or sent.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
