/*
 * Keeps one shared presenter that sends the check-register request through
 * UserData.doCheckRegister and passes its progress to every registered IWXCheckRegisterCallback.
 * Each toWXCheckRegister call first sends onLoading to all listeners, then enqueues the signed
 * request. When Retrofit answers, each listener gets either onWXCheckRegisterSuccess with the body
 * or onWXCheckRegisterError. A listener must be registered before the call to receive onLoading.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.callback.IWXCheckRegisterCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IWXCheckRegisterPresent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXCheckRegisterPresentImpl implements IWXCheckRegisterPresent {
    private final UserData mUserData;
    private static WXCheckRegisterPresentImpl sInstance = null;
    /**
     * Listeners are notified in the order they were added. A listener must not register or
     * unregister from inside a notification, because the for-each over this ArrayList would then
     * throw ConcurrentModificationException.
     */
    private List<IWXCheckRegisterCallback> mCallbacks = new ArrayList<>();

    public WXCheckRegisterPresentImpl() {
        mUserData = UserData.getInstance();
    }


    public static WXCheckRegisterPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new WXCheckRegisterPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toWXCheckRegister(Map<String, String> map) {
        // Listeners hear onLoading before the request is enqueued, so a loading state always comes
        // before the matching success or error.
        handlerLoading();
        mUserData.doCheckRegister(map, new Callback<RegisterBean>() {
            private RegisterBean mBody;

            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                int code = response.code();
                // Only status 200 counts as success; a 201 or 204 falls through to the error path
                // even when a body is present.
                if (code == HttpURLConnection.HTTP_OK) {
                    mBody = response.body();
                    if (null != mBody) {
                        for (IWXCheckRegisterCallback callback : mCallbacks) {
                            callback.onWXCheckRegisterSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                for (IWXCheckRegisterCallback callback : mCallbacks) {
                    callback.onWXCheckRegisterError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (IWXCheckRegisterCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(IWXCheckRegisterCallback iwxCheckRegisterCallback) {
        // contains compares with equals, so registering the same listener twice still gives it one
        // notification per event.
        if (!mCallbacks.contains(iwxCheckRegisterCallback)) {
            mCallbacks.add(iwxCheckRegisterCallback);
        }
    }

    @Override
    public void unregisterCallback(IWXCheckRegisterCallback iwxCheckRegisterCallback) {
        mCallbacks.remove(iwxCheckRegisterCallback);
    }
}
