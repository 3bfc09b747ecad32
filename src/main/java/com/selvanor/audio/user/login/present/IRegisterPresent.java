/*
 * Presenter contract for requesting a verification code by mobile number and registering from a
 * parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IRegisterCallback;

import java.util.Map;

public interface IRegisterPresent extends IBasePresent<IRegisterCallback>{
    void getVerificationCode(String mobile);
    void registerNumber(Map<String, String> map);
}
