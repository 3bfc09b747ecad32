/*
 * Presenter contract with IThirdlyLoginCallback listeners and three request methods for login,
 * registration check and registration, each taking a string parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IThirdlyLoginCallback;

import java.util.Map;

public interface IThirdlyLoginPresent extends IBasePresent<IThirdlyLoginCallback> {
    void toThirdlyLogin(Map<String, String> thirdlyLoginMap);
    void checkRegister(Map<String, String> thirdlyLoginMap);

    void toThirdlyRegister(Map<String, String> thirdlyLoginMap);
}
