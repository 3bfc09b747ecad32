/*
 * One shared instance keeps a list of IAdCallback listeners. Each getAdMsg call sends one
 * asynchronous request, and when Retrofit answers, the list is walked as it stands at that moment.
 * A 200 response with a body goes to onLoadAdSuccess on every callback. Anything else, including a
 * transport failure, goes to onLoadError, so each registered callback gets exactly one result per
 * request.
 */
package com.selvanor.audio.ad.request;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.selvanor.audio.ad.bean.AdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the ad config for this app (its package and the channel stored under
 * "ad_channel_values") and passes the result to every registered callback.
 */
public class AdPresent implements IAdPresent {

    private final List<IAdCallback> mCallbacks = new ArrayList<>();

    private static AdPresent sInstance = null;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static AdPresent getInstance() {
        if (sInstance == null) {
            sInstance = new AdPresent();
        }
        return sInstance;
    }

    @Override
    public void registerCallback(IAdCallback adCallback) {
        // The check uses equals, so registering the same callback twice still delivers each result
        // only once.
        if (!mCallbacks.contains(adCallback)) {
            mCallbacks.add(adCallback);
        }
    }

    @Override
    public void unregisterCallback(IAdCallback adCallback) {
        // Removing a callback that was never added leaves the list unchanged.
        mCallbacks.remove(adCallback);
    }

    @Override
    public void getAdMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("package", AppUtils.getAppPackageName());
        // The channel is whatever was saved earlier under ad_channel_values; getAdMsg does not
        // check it.
        map.put("channel", SPStaticUtils.getString("ad_channel_values"));
        RetrofitUtil.getInstance().getAdService().getAdMessage(map).enqueue(new Callback<AdBean>() {
            @Override
            public void onResponse(Call<AdBean> call, Response<AdBean> response) {
                // Anything but HTTP 200 with a body is an error, so the splash goes on without ads.
                AdBean body = response.body();
                if (response.code() == 200 && body != null) {
                    for (IAdCallback callback : mCallbacks) {
                        callback.onLoadAdSuccess(body);
                    }
                } else {
                    for (IAdCallback callback : mCallbacks) {
                        callback.onLoadError();
                    }
                }
            }

            @Override
            public void onFailure(Call<AdBean> call, Throwable t) {
                for (IAdCallback callback : mCallbacks) {
                    callback.onLoadError();
                }
            }
        });
    }
}
