/*
 * Retrofit service with one POST to the feedback endpoint, sending the params map as query
 * parameters.
 */
package com.selvanor.audio.user.service.model;

import com.selvanor.audio.bean.FeedbackBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface Api {
    @POST("/usercenter/public/feedback")
    Call<FeedbackBean> getFeedback(@QueryMap Map<String,Object> params);
}
