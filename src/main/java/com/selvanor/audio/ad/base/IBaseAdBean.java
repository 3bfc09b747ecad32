/*
 * Accessors for one screen setting per ad format: insert, banner, incentive and native.
 */
package com.selvanor.audio.ad.base;

public interface IBaseAdBean {
    IBaseScreenBean getBaseInsert_screen();

    IBaseScreenBean getBaseBanner_screen();

    IBaseScreenBean getBaseIncentive_screen();

    IBaseScreenBean getBaseNative_screen();
}
