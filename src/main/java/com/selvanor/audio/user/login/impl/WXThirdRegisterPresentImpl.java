/*
 * Keeps one shared presenter that sends a third-party registration through
 * UserData.doThirdRegister and fans the outcome out to every registered IWXThirdRegisterCallback.
 * toWXThirdRegister first sends onLoading to all listeners, then enqueues the signed request. Each
 * listener later gets onWXThirdRegisterSuccess with the ThirdRegisterBean when the reply is 200
 * with a body, and onWXThirdRegisterError in every other case. Registration is deduplicated and
 * lasts until unregisterCallback.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.ThirdRegisterBean;
import com.selvanor.audio.user.login.callback.IWXThirdRegisterCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IWXThirdRegisterPresent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXThirdRegisterPresentImpl implements IWXThirdRegisterPresent {
    private final UserData mUserData;
    private static WXThirdRegisterPresentImpl sInstance = null;
    /**
     * Iterated on every event. Changing it from inside a listener's notification would make the
     * for-each throw ConcurrentModificationException.
     */
    private List<IWXThirdRegisterCallback> mCallbacks = new ArrayList<>();

    public WXThirdRegisterPresentImpl() {
        mUserData = UserData.getInstance();
    }

    public static WXThirdRegisterPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new WXThirdRegisterPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toWXThirdRegister(Map<String, String> map) {
        // Runs before the request is enqueued, so listeners can show progress before any reply can
        // arrive.
        handlerLoading();
        mUserData.doThirdRegister(map, new Callback<ThirdRegisterBean>() {
            private ThirdRegisterBean mBody;

            @Override
            public void onResponse(Call<ThirdRegisterBean> call, Response<ThirdRegisterBean> response) {
                int code = response.code();
                // Success needs both status 200 and a non-null body. For example, a 200 reply with
                // an empty body is reported through onFailure rather than success.
                if (code == HttpURLConnection.HTTP_OK) {
                    mBody = response.body();
                    if (null != mBody) {
                        for (IWXThirdRegisterCallback thirdRegisterCallback : mCallbacks) {
                            thirdRegisterCallback.onWXThirdRegisterSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ThirdRegisterBean> call, Throwable t) {
                for (IWXThirdRegisterCallback callback : mCallbacks) {
                    callback.onWXThirdRegisterError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (IWXThirdRegisterCallback iwxThirdRegisterCallback : mCallbacks) {
            iwxThirdRegisterCallback.onLoading();
        }
    }

    @Override
    public void registerCallback(IWXThirdRegisterCallback iwxThirdRegisterCallback) {
        // Registering an already-present listener does nothing, so each listener gets each event
        // once.
        if (!mCallbacks.contains(iwxThirdRegisterCallback)) {
            mCallbacks.add(iwxThirdRegisterCallback);
        }
    }

    @Override
    public void unregisterCallback(IWXThirdRegisterCallback iwxThirdRegisterCallback) {
        // Removing a listener that was never registered leaves the list unchanged.
        mCallbacks.remove(iwxThirdRegisterCallback);
    }
}
