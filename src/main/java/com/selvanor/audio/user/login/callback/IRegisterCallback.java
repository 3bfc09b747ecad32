/*
 * Register listener; both onRegisterSuccess and onLoadCode receive a RegisterBean.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.RegisterBean;

public interface IRegisterCallback extends IBaseCallback{
    void onRegisterSuccess(RegisterBean registerBean);
    void onLoadCode(RegisterBean registerBean);
}
