/*
 * Sends the login request and the phone-number request by uid through UserData, and relays each
 * outcome to every ILoginCallback in mCallbacks. Each request first calls onLoading on all
 * callbacks, then exactly one success or error hook once Retrofit answers. The list is read when
 * the answer arrives, so a callback registered after a request starts still hears its result.
 * Registered callbacks stay referenced by the static instance until unregisterCallback removes
 * them.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.LoginBean;
import com.selvanor.audio.user.login.bean.OauthBean;
import com.selvanor.audio.user.login.callback.ILoginCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.ILoginPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide presenter for the phone login. It sends each result to every registered callback.
 * getInstance creates it on the first call.
 */
public class LoginPresentImpl implements ILoginPresent {
    /**
     * registerCallback refuses duplicates, so each callback hears each result once.
     */
    private List<ILoginCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();
    private static LoginPresentImpl sInstance = null;

    public static LoginPresentImpl getInstance() {
        // The first caller creates the instance; every later call returns that same object with
        // its callback list.
        if (sInstance == null) {
            sInstance = new LoginPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toLogin(Map<String, String> map) {
        // onLoading reaches only the callbacks registered before this call.
        handlerLoading();
        mUserData.doLogin(map, new Callback<LoginBean>() {
            // Each request's anonymous Callback has its own mBody, so concurrent requests do not
            // share a body.
            private LoginBean mBody;

            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                // Only HTTP 200 with a body whose ret is 200 is a login. Anything else, such as
                // an unknown mobile or a wrong password, goes to onLoginError, the path that tells
                // the user to check the account and password.
                mBody = response.body();
                // For example, HTTP 200 with ret 500 goes to onLoginError, as does HTTP 200 with
                // no body. Retrofit gives a null body for any non-2xx status.
                if (response.code() == 200 && mBody != null && mBody.getRet() == 200) {
                    for (ILoginCallback callback : mCallbacks) {
                        callback.onLoginSuccess(mBody);
                    }
                } else {
                    for (ILoginCallback callback : mCallbacks) {
                        callback.onLoginError();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                // Network failures and unreadable answers reach the same onLoginError as a refused
                // login, so callbacks cannot tell them apart.
                for (ILoginCallback callback : mCallbacks) {
                    callback.onLoginError();
                }
            }
        });
    }

    @Override
    public void getOauthNumber(String uid) {
        handlerLoading();
        mUserData.doPhoneNumber(uid, new Callback<OauthBean>() {
            private OauthBean mBody;

            @Override
            public void onResponse(Call<OauthBean> call, Response<OauthBean> response) {
                // Success only for HTTP 200 with a non-null body.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (ILoginCallback callback : mCallbacks) {
                            callback.onNumberSuccess(mBody);
                        }
                        // The return keeps the success path from falling through to the failure
                        // report below.
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<OauthBean> call, Throwable t) {
                // ILoginCallback has no number-specific error hook, so the shared one is used.
                for (ILoginCallback callback : mCallbacks) {
                    callback.onError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (ILoginCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(ILoginCallback iLoginCallback) {
        // contains uses equals, so a callback equal to one already registered is not added twice.
        if (!mCallbacks.contains(iLoginCallback)) {
            mCallbacks.add(iLoginCallback);
        }
    }

    @Override
    public void unregisterCallback(ILoginCallback iLoginCallback) {
        // Removing a callback that was never registered does nothing.
        mCallbacks.remove(iLoginCallback);
    }
}
