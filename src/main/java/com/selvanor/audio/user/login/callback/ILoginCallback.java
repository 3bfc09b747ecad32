/*
 * Login listener; besides success and error, its onNumberSuccess receives an OauthBean rather than
 * a LoginBean.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.LoginBean;
import com.selvanor.audio.user.login.bean.OauthBean;

public interface ILoginCallback extends IBaseCallback {
    void onLoginSuccess(LoginBean loginBean);
    void onLoginError();
    void onNumberSuccess(OauthBean oauthBean);
}
