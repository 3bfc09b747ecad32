// Plain stand-in for the QQ sign-in SDK's com.tencent.tauth.IUiListener (the SDK is not served here
// and is not rebuilt).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
