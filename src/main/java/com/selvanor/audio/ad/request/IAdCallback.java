/*
 * Listener for the outcome of an ad data request: parsed AdBean, or error.
 */
package com.selvanor.audio.ad.request;

import com.selvanor.audio.ad.bean.AdBean;

/**
 * 描述：广告数据接口
 */
public interface IAdCallback {

    /**
     * 广告数据
     * @param adBean
     */
    void onLoadAdSuccess(AdBean adBean);

    void onLoadError();

}
