/*
 * FeedHelper.showAd and InsertHelper.showAd each take one of these values.
 */
package com.selvanor.audio.ad.advertisement;

/**
 * The places in the app that can carry ads.
 */
public enum AdType {
    FINISH_PAGE
}
