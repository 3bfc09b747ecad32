/*
 * Presenter contract: register listeners, fetch ad data, then unregister them.
 */
package com.selvanor.audio.ad.request;

/**
 * 描述：获取广告数据接口
 */
public interface IAdPresent {

    void registerCallback(IAdCallback adCallback);

    void unregisterCallback(IAdCallback adCallback);

    void getAdMsg();
}
