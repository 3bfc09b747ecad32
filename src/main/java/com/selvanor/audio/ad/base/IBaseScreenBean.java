package com.selvanor.audio.ad.base;

/**
 * 基本字段接口
 */
public interface IBaseXXBean {
    boolean isBaseStatus();

    String getBaseAd_percent();

    int getShowTime();
}
