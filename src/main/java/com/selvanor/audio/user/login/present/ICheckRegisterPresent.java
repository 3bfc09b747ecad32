/*
 * Presenter contract for a registration check from a string parameter map, with
 * ICheckRegisterCallback listeners.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.ICheckRegisterCallback;

import java.util.Map;

public interface ICheckRegisterPresent extends IBasePresent<ICheckRegisterCallback>{
    void toCheckRegister(Map<String, String> map);
}
