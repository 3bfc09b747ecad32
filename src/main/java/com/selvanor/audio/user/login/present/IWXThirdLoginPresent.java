/*
 * Presenter contract with IWXThirdLoginCallback listeners and one request method, toWXThirdLogin,
 * taking a parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IWXThirdLoginCallback;

import java.util.Map;

public interface IWXThirdLoginPresent extends IBasePresent<IWXThirdLoginCallback> {
    void toWXThirdLogin(Map<String, String> map);
}
