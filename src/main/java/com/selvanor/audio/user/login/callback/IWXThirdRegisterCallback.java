/*
 * WX-prefixed counterpart of IThirdRegisterCallback, receiving the same ThirdRegisterBean on
 * success.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.ThirdRegisterBean;

public interface IWXThirdRegisterCallback extends IBaseCallback {
    void onWXThirdRegisterSuccess(ThirdRegisterBean thirdRegisterBean);
    void onWXThirdRegisterError();
}
