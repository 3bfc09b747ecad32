/*
 * Sends visitKey through UserData.doLogout and relays the outcome to every ILogoutCallback, after
 * first calling onLogoutLoading on all of them. The singleton and listener list follow the same
 * pattern as LoginPresentImpl. The list is read when Retrofit answers, and duplicate registrations
 * are refused.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.callback.ILogoutCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.ILogoutPresent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide presenter for cancelling the account (passport.unregister). It sends each result to
 * every registered callback. getInstance creates it on the first call.
 */
public class LogoutPresentImpl implements ILogoutPresent {
    private List<ILogoutCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();
    private static LogoutPresentImpl sInstance = null;

    public static LogoutPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new LogoutPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toLogout(String visitKey) {
        handlerLoading();
        mUserData.doLogout(visitKey, new Callback<RegisterBean>() {
            private RegisterBean mBody;

            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                // HTTP 200 with a body goes to onLogoutSuccess whatever its ret; the listener
                // checks ret itself.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (ILogoutCallback callback : mCallbacks) {
                            callback.onLogoutSuccess(mBody);
                        }
                        // The return stops the success path before the failure call that follows
                        // it.
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                // Transport errors, unreadable answers, non-200 statuses and empty bodies all end
                // here, with no reason passed on.
                for (ILogoutCallback callback : mCallbacks) {
                    callback.onLogoutError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (ILogoutCallback callback : mCallbacks) {
            callback.onLogoutLoading();
        }
    }

    @Override
    public void registerCallback(ILogoutCallback iLogoutCallback) {
        // Registering the same callback twice keeps one entry, so it is told once per result.
        if (!mCallbacks.contains(iLogoutCallback)) {
            mCallbacks.add(iLogoutCallback);
        }
    }

    @Override
    public void unregisterCallback(ILogoutCallback iLogoutCallback) {
        // List.remove ignores a callback that is not in the list.
        mCallbacks.remove(iLogoutCallback);
    }
}
