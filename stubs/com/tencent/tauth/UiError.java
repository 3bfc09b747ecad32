// Plain stand-in for the QQ sign-in SDK's com.tencent.tauth.UiError (the SDK is not served here and
// is not rebuilt): the error a login reports.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
