/*
 * Separate check-register listener with WX-prefixed methods; success also receives a RegisterBean.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.RegisterBean;

public interface IWXCheckRegisterCallback extends IBaseCallback {
    void onWXCheckRegisterSuccess(RegisterBean registerBean);
    void onWXCheckRegisterError();
}
