/*
 * GetOpenIdPresentImpl notifies this: onLoading, then onGetOpenIdSuccess or onGetOpenIdError.
 */
package com.selvanor.audio.user.login.callback;

import com.selvanor.audio.user.login.bean.OpenIdBean;

public interface IGetOpenIdCallback extends IBaseCallback{
    void onGetOpenIdSuccess(OpenIdBean openIdBean);
    void onGetOpenIdError();
}
