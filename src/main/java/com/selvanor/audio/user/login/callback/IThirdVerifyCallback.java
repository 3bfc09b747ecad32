/*
 * Method names match IThirdLoginCallback but take a ThirdVerifyBean; ThirdVerifyPresentImpl calls
 * them.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.ThirdVerifyBean;

public interface IThirdVerifyCallback extends IBaseCallback {
    void onThirdLoginSuccess(ThirdVerifyBean thirdVerifyBean);
    void onThirdLoginError();
}
