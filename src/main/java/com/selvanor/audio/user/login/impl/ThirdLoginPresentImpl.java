/*
 * Single shared presenter for the doThirdLogin request. toThirdLogin notifies every registered
 * IThirdLoginCallback with onLoading, sends the user info map through UserData.doThirdLogin, and
 * when the Retrofit reply arrives calls onThirdLoginSuccess with the body or onThirdLoginError.
 * Listeners join and leave through registerCallback and unregisterCallback, and the one list
 * serves every request, so a listener hears the result of each call made while it is registered.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.ThirdLoginBean;
import com.selvanor.audio.user.login.callback.IThirdLoginCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IThirdLoginPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdLoginPresentImpl implements IThirdLoginPresent {

    private static ThirdLoginPresentImpl sInstance = null;
    private List<IThirdLoginCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();


    /**
     * Creates the presenter on the first call; every later call returns that same object together
     * with its listener list.
     */
    public static ThirdLoginPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdLoginPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toThirdLogin(Map<String, String> userInfo) {
        // Sent before the request is handed to UserData, so listeners see onLoading ahead of any
        // result.
        handlerLoading();
        mUserData.doThirdLogin(userInfo, new Callback<ThirdLoginBean>() {
            // Set only when a 200 reply carries a body; a fresh callback object is made for each
            // request.
            private ThirdLoginBean mBody;

            @Override
            public void onResponse(Call<ThirdLoginBean> call, Response<ThirdLoginBean> response) {
                // Only a 200 reply with a non-null body calls onThirdLoginSuccess.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (IThirdLoginCallback callback : mCallbacks) {
                            callback.onThirdLoginSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ThirdLoginBean> call, Throwable t) {
                // No usable response, such as a network failure, reaches listeners as
                // onThirdLoginError.
                for (IThirdLoginCallback callback : mCallbacks) {
                    callback.onThirdLoginError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (IThirdLoginCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(IThirdLoginCallback iThirdLoginCallback) {
        // contains compares with equals, so a listener equal to one already registered is not
        // added a second time.
        if (!mCallbacks.contains(iThirdLoginCallback)){
            mCallbacks.add(iThirdLoginCallback);
        }
    }

    @Override
    public void unregisterCallback(IThirdLoginCallback iThirdLoginCallback) {
        mCallbacks.remove(iThirdLoginCallback);
    }
}
