/*
 * Holds one shared presenter that runs the third-party login through UserData.doThirdLogin and
 * relays the outcome to every registered IWXThirdLoginCallback. toWXThirdLogin sends onLoading to
 * all listeners and then enqueues the signed request. A 200 reply with a non-null body goes out as
 * onWXThirdLoginSuccess; anything else goes out as onWXThirdLoginError. Listeners stay subscribed
 * until unregisterCallback removes them.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.ThirdLoginBean;
import com.selvanor.audio.user.login.callback.IWXThirdLoginCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IWXThirdLoginPresent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXThirdLoginPresentImpl implements IWXThirdLoginPresent {
    private final UserData mUserData;
    private static WXThirdLoginPresentImpl sInstance = null;
    /**
     * Shared by every call to toWXThirdLogin. Listeners must not add or remove themselves while
     * being notified, because iterating the ArrayList would then throw
     * ConcurrentModificationException.
     */
    private List<IWXThirdLoginCallback> mCallbacks = new ArrayList<>();

    public WXThirdLoginPresentImpl() {
        mUserData = UserData.getInstance();
    }

    public static WXThirdLoginPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new WXThirdLoginPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toWXThirdLogin(Map<String, String> map) {
        // Notifying listeners before the request is enqueued means onLoading always comes before
        // the matching success or error for that call.
        handlerLoading();
        mUserData.doThirdLogin(map, new Callback<ThirdLoginBean>() {
            private ThirdLoginBean mBody;

            @Override
            public void onResponse(Call<ThirdLoginBean> call, Response<ThirdLoginBean> response) {
                int code = response.code();
                // The status check comes before the body check. For example, a 500 reply never
                // reaches body(), and a 200 reply with a null body still ends in onFailure.
                if (code == HttpURLConnection.HTTP_OK) {
                    mBody = response.body();
                    if (null != mBody) {
                        for (IWXThirdLoginCallback thirdLoginCallback : mCallbacks) {
                            thirdLoginCallback.onWXThirdLoginSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ThirdLoginBean> call, Throwable t) {
                for (IWXThirdLoginCallback thirdLoginCallback : mCallbacks) {
                    thirdLoginCallback.onWXThirdLoginError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (IWXThirdLoginCallback iwxThirdLoginCallback : mCallbacks) {
            iwxThirdLoginCallback.onLoading();
        }

    }

    @Override
    public void registerCallback(IWXThirdLoginCallback iwxThirdLoginCallback) {
        // The equals-based check keeps a listener from being notified twice when it registers
        // repeatedly.
        if (!mCallbacks.contains(iwxThirdLoginCallback)) {
            mCallbacks.add(iwxThirdLoginCallback);
        }

    }

    @Override
    public void unregisterCallback(IWXThirdLoginCallback iwxThirdLoginCallback) {
        mCallbacks.remove(iwxThirdLoginCallback);
    }
}
