/*
 * Logout listener that has its own onLogoutLoading beside the inherited onLoading; success
 * receives a RegisterBean.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.RegisterBean;

public interface ILogoutCallback extends IBaseCallback {
    void onLogoutSuccess(RegisterBean logoutBean);
    void onLogoutError();
    void onLogoutLoading();
}
