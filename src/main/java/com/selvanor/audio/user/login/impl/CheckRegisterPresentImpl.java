/*
 * Lazily created shared presenter that runs the register-check request through UserData and passes
 * the result to every registered ICheckRegisterCallback. toCheckRegister first sends onLoading to
 * the listeners, then hands the parameter map to UserData.doCheckRegister with a Retrofit callback
 * that turns the reply into either onCheckRegisterSuccess or onCheckRegisterError. A listener must
 * be registered before the call to hear onLoading. Because the one instance keeps a single list
 * for all requests, each listener receives the outcome of every request started while it is
 * registered, not only its own.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.callback.ICheckRegisterCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.ICheckRegisterPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckRegisterPresentImpl implements ICheckRegisterPresent {
    /**
     * Kept in registration order; registerCallback skips a listener already present, so each one
     * is notified once per event.
     */
    private List<ICheckRegisterCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();
    private static CheckRegisterPresentImpl sInstance = null;

    public static CheckRegisterPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new CheckRegisterPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toCheckRegister(Map<String, String> userInfo) {
        handlerLoading();
        mUserData.doCheckRegister(userInfo, new Callback<RegisterBean>() {
            // Each request builds its own anonymous callback, so this field only ever holds that
            // request's body.
            private RegisterBean mBody;

            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                // Listeners hear of success only on HTTP 200 with a non-null body.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (ICheckRegisterCallback callback : mCallbacks) {
                            callback.onCheckRegisterSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                // Runs when no usable response arrives; every listener gets onCheckRegisterError.
                for (ICheckRegisterCallback callback : mCallbacks) {
                    callback.onCheckRegisterError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (ICheckRegisterCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(ICheckRegisterCallback iCheckRegisterCallback) {
        if (!mCallbacks.contains(iCheckRegisterCallback)) {
            mCallbacks.add(iCheckRegisterCallback);
        }
    }

    @Override
    public void unregisterCallback(ICheckRegisterCallback iCheckRegisterCallback) {
        // Removing a listener that was never added leaves the list unchanged.
        mCallbacks.remove(iCheckRegisterCallback);
    }
}
