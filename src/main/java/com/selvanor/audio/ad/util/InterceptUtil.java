/*
 * Builds a new OkHttpClient with 10-second connect and read timeouts and a logging interceptor
 * attached.
 */
package com.selvanor.audio.ad.util;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 描述：拦截器util
 */
public class InterceptUtil {
    public static OkHttpClient interceptClient() {
        // Every call makes a new client. Logging is turned off by loggable(false), so the level
        // and the request and response tags have no effect while it stays off.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new LoggingInterceptor.Builder()//构建者模式
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        // INFO log level
                        .log(4)
                        .request("请求")
                        .response("响应")
                        .build()
                ).build();
    }
}
