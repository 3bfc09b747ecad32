/*
 * Builds signed feedback requests and enqueues them on a Retrofit Api client. doFeedback takes the
 * current time in seconds, concatenates a prefix, that time, a fixed system id, the path and the
 * caller's map as ordered by SortMapUtil, MD5-hashes the result, and hands all of it to ApiMapUtil
 * to form the query map.
 */
package com.selvanor.audio.user.service.model;

import com.selvanor.audio.bean.FeedbackBean;
import com.selvanor.audio.util.ApiMapUtil;
import com.selvanor.audio.util.FeedbackRetrofitManager;
import com.selvanor.audio.util.Md5Util;
import com.selvanor.audio.util.SortMapUtil;

import java.util.Map;

import retrofit2.Callback;

public class UserData {

    private final Api mApi;
    private final Api mMWeixin;

    private static UserData sInstance = null;

    public static UserData getInstance(){
        if (sInstance == null) {
            sInstance = new UserData();
        }
        return sInstance;
    }

    private UserData() {
        mApi = FeedbackRetrofitManager.getInstance().getRetrofitUser().create(Api.class);
        // Built from a second Retrofit instance; doFeedback sends only through mApi.
        mMWeixin = FeedbackRetrofitManager.getInstance().getMRetrofitWeiXin().create(Api.class);
    }

    public void doFeedback(final Map<String,String> map,Callback<FeedbackBean> callback) {
        String path = "public/feedback";
        // Whole seconds as a string, e.g. 12345678 ms gives "12345"; the same text is signed and
        // then parsed to a Long.
        String time = (System.currentTimeMillis() / 1000) + "";
        String systemId = "523146";
        String sign = "YOUR_SIGN_SALT" + time + systemId + path + SortMapUtil.sortMapByValue(map);
        sign = Md5Util.md5(sign);

        // time and systemId are parsed back to numbers here, so the signed strings and sent values
        // stay the same digits.
        Map<String, Object> params = ApiMapUtil.setMapValues(path, Long.valueOf(time), Integer.valueOf(systemId), sign, map);
        mApi.getFeedback(params).enqueue(callback);
    }
}
