/*
 * AdBean.ScreenBean implements this interface; the percent stays a String here.
 */
package com.selvanor.audio.ad.base;

/**
 * 基本字段接口
 */
public interface IBaseScreenBean {
    boolean isBaseStatus();

    String getBaseAd_percent();

    int getShowTime();
}
