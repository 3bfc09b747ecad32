// Plain stand-in for the QQ sign-in SDK's com.tencent.tauth.Tencent (the SDK is not served here and
// is not rebuilt; it only lets the app's code run). There is no QQ app here, so login() reports
// onError with a UiError saying QQ is not installed, and the static result handlers return false
// (they handle nothing). No account is ever signed in through it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Ignores the flag in this stub; the QQ SDK keeps it as the user's consent to its privacy
     * terms.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Reports at once that QQ is not installed; returns the error code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
        return ERROR_QQ_NOT_INSTALLED;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
