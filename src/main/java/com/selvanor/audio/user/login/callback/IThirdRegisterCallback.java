/*
 * ThirdRegisterPresentImpl notifies this: onLoading, then onThirdRegisterSuccess with the body or
 * onThirdRegisterError.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.ThirdRegisterBean;

public interface IThirdRegisterCallback extends IBaseCallback {
    void onThirdRegisterSuccess(ThirdRegisterBean thirdRegisterBean);
    void onThirdRegisterError();
}
