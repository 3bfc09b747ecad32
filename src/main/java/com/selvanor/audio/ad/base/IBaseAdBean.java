package com.selvanor.audio.ad.base;

public interface IBaseAdBean {
    IBaseXXBean getBaseInsert_screen();

    IBaseXXBean getBaseBanner_screen();

    IBaseXXBean getBaseIncentive_screen();

    IBaseXXBean getBaseNative_screen();
}
