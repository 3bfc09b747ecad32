/*
 * Presenter contract whose getOpenId takes a string parameter map, with IGetOpenIdCallback
 * listeners.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IGetOpenIdCallback;

import java.util.Map;

public interface IGetOpenIdPresent extends IBasePresent<IGetOpenIdCallback>{
    void getOpenId(Map<String, String> map);
}
