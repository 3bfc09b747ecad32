/*
 * ThirdLoginPresentImpl notifies this: onLoading, then onThirdLoginSuccess with the body or
 * onThirdLoginError.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.ThirdLoginBean;

public interface IThirdLoginCallback extends IBaseCallback {
    void onThirdLoginSuccess(ThirdLoginBean thirdLoginBean);
    void onThirdLoginError();
}
