/*
 * Contract for an ad holder that takes an error handler, shows the ad, then releases it.
 */
package com.selvanor.audio.ad.base;

public interface IAdWatcher<T> {
    void setOnShowError(T t);
    void showAd();
    void releaseAd();
}
