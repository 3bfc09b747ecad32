/*
 * Retrofit endpoint that fetches ad settings with a GET whose query parameters come from the given
 * map.
 */
package com.selvanor.audio.ad.request;

import com.selvanor.audio.ad.bean.AdBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AdService {
    @GET("twxAudio")
    Call<AdBean> getAdMessage(@QueryMap Map<String, String> map);
}
