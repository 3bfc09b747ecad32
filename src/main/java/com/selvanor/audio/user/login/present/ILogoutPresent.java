/*
 * Presenter contract that logs out by visit key, with ILogoutCallback listeners.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.ILogoutCallback;

public interface ILogoutPresent extends IBasePresent<ILogoutCallback>{
    void toLogout(String visitKey);
}
