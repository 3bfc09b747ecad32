/*
 * Shared presenter for the doThirdRegister request. toThirdRegister tells every registered
 * IThirdRegisterCallback that loading has begun, passes the user info map to
 * UserData.doThirdRegister, and turns the Retrofit reply into onThirdRegisterSuccess with the
 * parsed body or onThirdRegisterError. The instance and its listener list are created once and
 * reused, so listeners added through registerCallback stay subscribed across requests until
 * unregisterCallback removes them.
 */
package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.ThirdRegisterBean;
import com.selvanor.audio.user.login.callback.IThirdRegisterCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IThirdRegisterPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdRegisterPresentImpl implements IThirdRegisterPresent {

    /**
     * Listeners in the order they registered; duplicates are kept out by registerCallback, so each
     * gets one call per event.
     */
    private List<IThirdRegisterCallback> mCallbacks = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();
    private static ThirdRegisterPresentImpl sInstance = null;


    /**
     * Builds the presenter on first use; later calls hand back the same object, so every caller
     * shares one listener list.
     */
    public static ThirdRegisterPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdRegisterPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void toThirdRegister(Map<String, String> userInfo) {
        // Runs before the request is sent, so onLoading always precedes the success or error call.
        handlerLoading();
        mUserData.doThirdRegister(userInfo, new Callback<ThirdRegisterBean>() {
            private ThirdRegisterBean mBody;

            @Override
            public void onResponse(Call<ThirdRegisterBean> call, Response<ThirdRegisterBean> response) {
                // Success needs status 200 and a non-null body.
                if (response.code() == 200){
                    mBody = response.body();
                    if (mBody != null){
                        for (IThirdRegisterCallback callback : mCallbacks) {
                            callback.onThirdRegisterSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ThirdRegisterBean> call, Throwable t) {
                // Runs when no usable response was received; each listener gets
                // onThirdRegisterError.
                for (IThirdRegisterCallback callback : mCallbacks) {
                    callback.onThirdRegisterError();
                }
            }
        });
    }


    private void handlerLoading() {
        for (IThirdRegisterCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(IThirdRegisterCallback iThirdRegisterCallback) {
        if(!mCallbacks.contains(iThirdRegisterCallback)){
            mCallbacks.add(iThirdRegisterCallback);
        }
    }

    @Override
    public void unregisterCallback(IThirdRegisterCallback iThirdRegisterCallback) {
        // A listener that is not in the list is simply ignored.
        mCallbacks.remove(iThirdRegisterCallback);
    }
}
