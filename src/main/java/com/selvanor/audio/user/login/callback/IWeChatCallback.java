/*
 * Success hooks receive the parsed server answer (WeiXinBean, LoginBean, RegisterBean or
 * ThirdlyRegisterBean), while error hooks take no argument, so the cause of a failure is not
 * passed on. The rest of the contract comes from IBaseCallback.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.LoginBean;
import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.bean.ThirdlyRegisterBean;
import com.selvanor.audio.user.login.bean.WeiXinBean;

/**
 * WeChat flow results: accredit, login, register check and registration, each with its own success
 * and error hook.
 */
public interface IWeChatCallback extends IBaseCallback {
    void onWxAccreditSuccess(WeiXinBean weiXinBean);
    void onWxAccreditError();
    void onWxLoginSuccess(LoginBean loginBean);
    void onWxLoginError();
    void onCheckWxRegisterSuccess(RegisterBean registerBean);
    void onCheckWxError();
    void onWxRegisterSuccess(ThirdlyRegisterBean thirdlyRegisterBean);
    void onWxRegisterError();
}
