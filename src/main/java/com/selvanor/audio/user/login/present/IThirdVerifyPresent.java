/*
 * Presenter contract with IThirdVerifyCallback listeners; its one request method, toThirdLogin,
 * takes a parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IThirdVerifyCallback;

import java.util.Map;

public interface IThirdVerifyPresent extends IBasePresent<IThirdVerifyCallback> {
    void toThirdLogin(Map<String, String> map);
}
