/*
 * Presenter contract whose toThirdLogin takes a string parameter map, with IThirdLoginCallback
 * listeners.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IThirdLoginCallback;

import java.util.Map;

public interface IThirdLoginPresent extends IBasePresent<IThirdLoginCallback> {
    void toThirdLogin(Map<String, String> map);
}
