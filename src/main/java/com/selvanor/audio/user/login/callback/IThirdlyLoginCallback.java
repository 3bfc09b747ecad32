/*
 * Covers three steps, a register check, a register and a login, each with its own success and
 * error method; check success carries a RegisterBean, login success a LoginBean.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.LoginBean;
import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.bean.ThirdlyRegisterBean;

public interface IThirdlyLoginCallback extends IBaseCallback{
    void onThirdlyLoginSuccess(LoginBean loginBean);
    void onThirdlyLoginError();
    void onThirdlyRegisterSuccess(ThirdlyRegisterBean thirdlyRegisterBean);
    void onThirdlyRegisterError();
    void onCheckThirdlyRegisterSuccess(RegisterBean registerBean);
    void onCheckError();
}
