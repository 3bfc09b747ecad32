/*
 * Lazily builds one Retrofit instance and exposes its AdService, so every ad request shares one
 * HTTP client and converter setup.
 */
package com.selvanor.audio.ad.request;

import com.selvanor.audio.ad.util.InterceptUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private final AdService adService;

    private static RetrofitUtil sInstance = null;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static RetrofitUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitUtil();
        }
        return sInstance;
    }

    private RetrofitUtil() {
        // The base URL comes from the system property audio.server.ad, with a built-in default
        // when it is unset.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("audio.server.ad", "http://203.0.113.10:8080/ytkapplicaton/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(InterceptUtil.interceptClient())
                .build();
        adService = retrofit.create(AdService.class);
    }

    public AdService getAdService() {
        return adService;
    }

}
