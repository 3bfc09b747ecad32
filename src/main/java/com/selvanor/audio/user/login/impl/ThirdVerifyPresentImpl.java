/*
 * Shared presenter for the doThirdVerify request. Its entry point is named toThirdLogin, but it
 * calls UserData.doThirdVerify and reports through IThirdVerifyCallback, sending onLoading first
 * and then onThirdLoginSuccess with a ThirdVerifyBean or onThirdLoginError. One lazily made
 * instance holds one listener list for all requests, so each registered listener hears every
 * result until it unregisters.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.ThirdVerifyBean;
import com.selvanor.audio.user.login.callback.IThirdVerifyCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IThirdVerifyPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdVerifyPresentImpl implements IThirdVerifyPresent {

    private static ThirdVerifyPresentImpl sInstance = null;
    private List<IThirdVerifyCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();

    /**
     * Creates the presenter on the first call; every later call returns that same instance.
     */
    public static ThirdVerifyPresentImpl getInstance(){
        if (sInstance == null){
            sInstance = new ThirdVerifyPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toThirdLogin(Map<String, String> userInfo) {
        // Sent before the request starts, so listeners hear onLoading ahead of any result.
        handlerLoading();
        mUserData.doThirdVerify(userInfo, new Callback<ThirdVerifyBean>() {
            private ThirdVerifyBean mBody;

            @Override
            public void onResponse(Call<ThirdVerifyBean> call, Response<ThirdVerifyBean> response) {
                // Only status 200 with a non-null body reaches onThirdLoginSuccess.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (IThirdVerifyCallback callback : mCallbacks) {
                            callback.onThirdLoginSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ThirdVerifyBean> call, Throwable t) {
                // A request that gets no usable response reports onThirdLoginError to every listener.
                for (IThirdVerifyCallback callback : mCallbacks) {
                    callback.onThirdLoginError();
                }
            }
        });
    }

    private void handlerLoading(){
        for (IThirdVerifyCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(IThirdVerifyCallback iThirdVerifyCallback) {
        // Skips a listener already in the list, so no listener is notified twice for one event.
        if (!mCallbacks.contains(iThirdVerifyCallback)){
            mCallbacks.add(iThirdVerifyCallback);
        }
    }

    @Override
    public void unregisterCallback(IThirdVerifyCallback iThirdVerifyCallback) {
        // Has no effect when the listener was never registered.
        mCallbacks.remove(iThirdVerifyCallback);
    }
}
