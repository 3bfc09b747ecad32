/*
 * Sends user feedback through UserData and fans the outcome out to registered IFeedbackCallback
 * listeners. doFeedback first tells every listener it is loading, then enqueues the request; the
 * Retrofit callback calls onFeedbackSuccess on each listener for an HTTP 200 with a body, and
 * onFeedbackError on each otherwise. A listener must be registered before doFeedback to see that
 * call's loading event, and the one list is shared by every request of the single instance.
 */
package com.selvanor.audio.user.service.impl;

import com.selvanor.audio.bean.FeedbackBean;
import com.selvanor.audio.user.service.callback.IFeedbackCallback;
import com.selvanor.audio.user.service.model.UserData;
import com.selvanor.audio.user.service.present.IFeedbackPresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresentImpl implements IFeedbackPresent {

    /**
     * Listeners in registration order; registerCallback keeps each at most once.
     */
    private List<IFeedbackCallback> mCallbacks = new ArrayList<>();

    private final UserData mUserData;

    private static FeedbackPresentImpl sInstance = null;

    /**
     * Lazily creates the shared instance on first call and returns it afterwards.
     */
    public static FeedbackPresentImpl getInstance(){
        if (sInstance == null) {
            sInstance = new FeedbackPresentImpl();
        }
        return sInstance;
    }

    private FeedbackPresentImpl() {
        mUserData = UserData.getInstance();
    }


    @Override
    public void doFeedback(Map<String, String> map) {
        handlerLoading();
        mUserData.doFeedback(map, new Callback<FeedbackBean>() {

            // Holds the parsed body; set only when the status is 200.
            private FeedbackBean mBody;

            @Override
            public void onResponse(Call<FeedbackBean> call, Response<FeedbackBean> response) {
                if (response.code() == 200) {
                    mBody = response.body();
                    if (mBody != null) {
                        for (final IFeedbackCallback callback : mCallbacks) {
                                callback.onFeedbackSuccess(mBody);

                        }
                        // Returning here skips the failure path below, so listeners never get both
                        // success and error for one response.
                        return;
                    }
                }
                // Any other status, or no body, is reported as a failure.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<FeedbackBean> call, Throwable t) {
                // Called when no usable response arrived; every listener gets
                // onFeedbackError.
                for (final IFeedbackCallback callback : mCallbacks){
                    callback.onFeedbackError();
                }
            }
        });
    }

    private void handlerLoading() {
        for (IFeedbackCallback callback : mCallbacks) {
            callback.onLoading();
        }
    }

    @Override
    public void registerCallback(IFeedbackCallback callback) {
        // The contains check makes registering the same listener twice a no-op, so it is not
        // notified twice.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(IFeedbackCallback callback) {
        mCallbacks.remove(callback);
    }
}
