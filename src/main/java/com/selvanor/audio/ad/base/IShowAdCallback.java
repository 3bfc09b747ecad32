/*
 * Callback that reports whether an ad could be shown or not.
 */
package com.selvanor.audio.ad.base;

public interface IShowAdCallback {
    void onShowError();

    void onShowSuccess();
}
