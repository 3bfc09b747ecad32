/*
 * Presenter contract for login from a parameter map and an oauth number lookup by uid, with
 * ILoginCallback listeners.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.ILoginCallback;

import java.util.Map;

public interface ILoginPresent extends IBasePresent<ILoginCallback>{
    void toLogin(Map<String, String> map);
    void getOauthNumber(String uid);
}
