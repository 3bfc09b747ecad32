/*
 * CheckRegisterPresentImpl calls onLoading, then either success with the parsed body or
 * onCheckRegisterError.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.RegisterBean;

public interface ICheckRegisterCallback  extends  IBaseCallback {
    void onCheckRegisterSuccess(RegisterBean registerBean);
    void onCheckRegisterError();
}
