/*
 * Reads ad settings cached as JSON under the preference key "ad" and turns them into a DataBean or
 * a map of ad keys. Each method parses the stored string again, so nothing is held in memory
 * between calls. Callers get null when no usable data is stored.
 */
package com.selvanor.audio.ad.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.selvanor.audio.ad.advertisement.AdType;
import com.selvanor.audio.ad.base.IBaseAdBean;
import com.selvanor.audio.ad.bean.AdBean;

import java.util.HashMap;
import java.util.Map;

public class AdMsgUtil {
    /**
     * 获取广告状态
     *
     * @return
     */
    public static AdBean.DataBean getAdState() {
        // An empty string is the default, so a missing entry and an empty one both give null.
        String s = SPStaticUtils.getString("ad", "");
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, AdBean.DataBean.class);
        }
        return null;
    }

    /**
     * 获取广告key值
     *
     * @return
     */
    public static Map<String, String> getADKey() {
        Map<String, String> map = new HashMap<>();
        // The same stored JSON is read and parsed again here.
        String s = SPStaticUtils.getString("ad", "");
        LogUtils.i("--------------------------", s);
        // Unlike the method above, this returns null, not an empty map, when nothing is stored.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Parsing assumes the JSON holds an object; a stored JSON null would make dataBean null
        // and the next line throw.
        AdBean.DataBean dataBean = new Gson().fromJson(s, AdBean.DataBean.class);
        AdBean.DataBean.AdvertisementBean advertisement = dataBean.getAdvertisement();
        // Without an advertisement block the result is null even though data exists, so
        // isHaveAdData then reports false.
        if (advertisement != null) {
            //头条
            String appKey = advertisement.getKTouTiaoAppKey();
            String kTouTiaoKaiPing = advertisement.getKTouTiaoKaiPing();
            String kTouTiaoBannerKey = advertisement.getKTouTiaoBannerKey();
            String kTouTiaoChaPingKey = advertisement.getKTouTiaoChaPingKey();
            String kTouTiaoJiLiKey = advertisement.getKTouTiaoJiLiKey();
            String kTouTiaoSeniorKey = advertisement.getKTouTiaoSeniorKey();
            // Each key is stored under the same name as its field; put keeps null values, so a
            // present key can still map to null.
            map.put("kTouTiaoAppKey", appKey);
            map.put("kTouTiaoKaiPing", kTouTiaoKaiPing);
            map.put("kTouTiaoBannerKey", kTouTiaoBannerKey);
            map.put("kTouTiaoChaPingKey", kTouTiaoChaPingKey);
            map.put("kTouTiaoJiLiKey", kTouTiaoJiLiKey);
            map.put("kTouTiaoSeniorKey", kTouTiaoSeniorKey);

            //广点通
            String kGDTMobSDKAppKey = advertisement.getKGDTMobSDKAppKey();
            String kGDTMobSDKChaPingKey = advertisement.getKGDTMobSDKChaPingKey();
            String kGDTMobSDKKaiPingKey = advertisement.getKGDTMobSDKKaiPingKey();
            String kGDTMobSDKBannerKey = advertisement.getKGDTMobSDKBannerKey();
            String kGDTMobSDKNativeKey = advertisement.getKGDTMobSDKNativeKey();
            String kGDTMobSDKJiLiKey = advertisement.getKGDTMobSDKJiLiKey();
            map.put("1200209443", kGDTMobSDKAppKey);
            map.put("kGDTMobSDKChaPingKey", kGDTMobSDKChaPingKey);
            map.put("kGDTMobSDKKaiPingKey", kGDTMobSDKKaiPingKey);
            map.put("kGDTMobSDKBannerKey", kGDTMobSDKBannerKey);
            map.put("kGDTMobSDKNativeKey", kGDTMobSDKNativeKey);
            map.put("kGDTMobSDKJiLiKey", kGDTMobSDKJiLiKey);
            return map;
        }
        return null;
    }

    /**
     * 判断广告数据是否存在
     */
    public static boolean isHaveAdData() {
        // The single & evaluates both sides, so the JSON is read and parsed twice. The result is
        // true only when both the DataBean and the key map are non-null.
        return getAdState() != null & getADKey() != null;
    }


    /**
     * 广告切换
     *
     * @param adType
     * @param dataBean
     * @return
     */
    public static IBaseAdBean switchAdType(AdType adType, AdBean.DataBean dataBean) {
        // Whatever adType is, this returns the finish-page entry, and it throws if dataBean is
        // null.
        return dataBean.getFinish_page();
    }
}
