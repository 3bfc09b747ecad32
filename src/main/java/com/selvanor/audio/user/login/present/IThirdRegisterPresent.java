/*
 * Presenter contract whose toThirdRegister takes a string parameter map, with
 * IThirdRegisterCallback listeners.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IThirdRegisterCallback;

import java.util.Map;

public interface IThirdRegisterPresent extends IBasePresent<IThirdRegisterCallback> {
    void toThirdRegister(Map<String, String> map);
}
