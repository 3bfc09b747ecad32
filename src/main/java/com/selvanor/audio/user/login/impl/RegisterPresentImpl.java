/*
 * Sends the phone sign-up requests through the shared UserData and passes each outcome to every
 * registered IRegisterCallback. Both requests first announce onLoading, then give UserData a
 * Retrofit callback. An HTTP 200 answer with a body goes to onLoadCode or onRegisterSuccess. Any
 * other status, an empty body or a transport failure ends in onError. The one instance holds the
 * listener list, so a listener keeps receiving events from any request until unregisterCallback
 * removes it.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.callback.IRegisterCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IRegisterPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide presenter for the phone registration: the verification code and the registration
 * itself. It sends each result to every registered callback. getInstance creates it on the first
 * call.
 */
public class RegisterPresentImpl implements IRegisterPresent {
    /**
     * Listeners in registration order. registerCallback adds each one only once, so each event
     * reaches a listener once.
     */
    private List<IRegisterCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();
    private static RegisterPresentImpl sInstance = null;

    /**
     * Created on the first call. Every later call returns the same object, and with it the same
     * listener list.
     */
    public static RegisterPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new RegisterPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void getVerificationCode(String mobile) {
        // Announced before the request starts. The matching end is onLoadCode or onError.
        handlerLoading();
        mUserData.doCode(mobile, new Callback<RegisterBean>() {
            private RegisterBean mBody;

            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                // Only the HTTP status is checked here. The body's own ret is left to the
                // listeners.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (IRegisterCallback callback : mCallbacks) {
                            callback.onLoadCode(mBody);
                        }
                        // Without this return, a delivered answer would fall through to the
                        // failure report below.
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            // Reached for transport errors from Retrofit and from onResponse with a null
            // throwable. The throwable is not passed on, so every failure looks the same to
            // listeners.
            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                // IRegisterCallback has no request-specific error hook, so the shared one is used.
                handlerError();
            }
        });
    }

    @Override
    public void registerNumber(Map<String, String> map) {
        handlerLoading();
        mUserData.doRegister(map, new Callback<RegisterBean>() {
            private RegisterBean mBody;

            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                // HTTP 200 with a body goes to onRegisterSuccess whatever its ret; the listener
                // shows the server's msg when ret is not 200.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (IRegisterCallback callback : mCallbacks) {
                            callback.onRegisterSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                handlerError();
            }
        });
    }

    private void handlerLoading() {
        for (IRegisterCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    private void handlerError() {
        for (IRegisterCallback callback : mCallbacks) {
            callback.onError();
        }
    }

    @Override
    public void registerCallback(IRegisterCallback iRegisterCallback) {
        // contains compares with equals, so registering the same listener twice still adds it
        // once.
        if (!mCallbacks.contains(iRegisterCallback)) {
            mCallbacks.add(iRegisterCallback);
        }
    }

    @Override
    public void unregisterCallback(IRegisterCallback iRegisterCallback) {
        // Removing a listener that was never added changes nothing.
        mCallbacks.remove(iRegisterCallback);
    }
}
