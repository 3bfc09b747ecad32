/*
 * WX-prefixed counterpart of IThirdLoginCallback, receiving the same ThirdLoginBean on success.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.ThirdLoginBean;

public interface IWXThirdLoginCallback extends IBaseCallback{
    void onWXThirdLoginSuccess(ThirdLoginBean thirdLoginBean);
    void onWXThirdLoginError();
}
