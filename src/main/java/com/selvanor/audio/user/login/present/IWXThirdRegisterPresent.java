/*
 * Presenter contract with IWXThirdRegisterCallback listeners and one request method,
 * toWXThirdRegister, taking a parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IWXThirdRegisterCallback;

import java.util.Map;

public interface IWXThirdRegisterPresent extends IBasePresent<IWXThirdRegisterCallback> {
    void toWXThirdRegister(Map<String, String> map);
}
