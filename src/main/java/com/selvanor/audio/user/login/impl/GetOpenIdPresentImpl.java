package com.selvanor.audio.user.login.impl;

import com.selvanor.audio.user.login.bean.OpenIdBean;
import com.selvanor.audio.user.login.callback.IGetOpenIdCallback;
import com.selvanor.audio.user.login.model.UserData;
import com.selvanor.audio.user.login.present.IGetOpenIdPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton presenter for the open-id request. getInstance creates it on first use, and later
 * calls return the same object.
 */
public class GetOpenIdPresentImpl implements IGetOpenIdPresent {

    private static GetOpenIdPresentImpl sInstance = null;
    private List<IGetOpenIdCallback> mCallback = new ArrayList<>();
    private final UserData mUserData = UserData.getInstance();


    public static GetOpenIdPresentImpl getInstance() {
        if (sInstance == null) {
            sInstance = new GetOpenIdPresentImpl();
        }
        return sInstance;
    }

    @Override
    public void getOpenId(Map<String, String> map) {
        // Current listeners get onLoading before the request starts.
        handleLoading();
        mUserData.getOpenId(map, new Callback<OpenIdBean>() {
            private OpenIdBean mBody;
            @Override
            public void onResponse(Call<OpenIdBean> call, Response<OpenIdBean> response) {
                // Success is reported only for status 200 with a non-null body.
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (IGetOpenIdCallback callback : mCallback) {
                            callback.onGetOpenIdSuccess(mBody);
                        }
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<OpenIdBean> call, Throwable t) {
                // Runs when no usable response arrives, such as on a network error; every listener
                // gets onGetOpenIdError.
                for (IGetOpenIdCallback callback : mCallback) {
                    callback.onGetOpenIdError();
                }
            }
        });
    }

    @Override
    public void registerCallback(IGetOpenIdCallback iGetOpenIdCallback) {
        // A listener already in the list is not added again, so each gets one call per event.
        if (!mCallback.contains(iGetOpenIdCallback)){
            mCallback.add(iGetOpenIdCallback);
        }
    }

    @Override
    public void unregisterCallback(IGetOpenIdCallback iGetOpenIdCallback) {
        // Listeners stay referenced by the singleton until removed here.
        mCallback.remove(iGetOpenIdCallback);
    }

    private void handleLoading() {
        for (IGetOpenIdCallback callback : mCallback) {
            callback.onLoading();
        }
    }
}
