/*
 * Presenter contract with IWXCheckRegisterCallback listeners and one request method,
 * toWXCheckRegister, taking a parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IWXCheckRegisterCallback;

import java.util.Map;

public interface IWXCheckRegisterPresent extends IBasePresent<IWXCheckRegisterCallback>{
    void toWXCheckRegister(Map<String, String> map);
}
