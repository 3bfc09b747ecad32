/*
 * Holds the ad config as nested plain beans: AdBean wraps DataBean, which carries the SDK key
 * strings in AdvertisementBean and the finish-page places in FinishPageBean. No class has a
 * constructor with arguments or any setter, so every field is filled by whatever parses the
 * response. Otherwise each field keeps Java's default: null for objects and strings, false for
 * booleans, 0 for ints. Callers reach a place's switches by walking getData, getFinish_page and
 * one of the four IBaseAdBean getters, and any of these can return null.
 */
package com.selvanor.audio.ad.bean;

import com.selvanor.audio.ad.base.IBaseAdBean;
import com.selvanor.audio.ad.base.IBaseScreenBean;

/**
 * The ad config the server sends. Its data is cached as JSON under the SP key "ad" and read
 * back by AdMsgUtil.
 */
public class AdBean {
    /**
     * getData returns this field as is, so a response without data gives null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be built without an enclosing AdBean instance.
     */
    public static class DataBean {
        /** The ad SDK keys; absent when the config has no ads. */
        private AdvertisementBean advertisement;
        /** The ad switches of the result (finish) page. */
        private FinishPageBean finish_page;

        public AdvertisementBean getAdvertisement() {
            return advertisement;
        }

        public FinishPageBean getFinish_page() {
            return finish_page;
        }

        /**
         * Twelve key strings, six per prefix. Each getter returns its field unchanged, and null
         * when the config left that key out.
         */
        public static class AdvertisementBean {
            private String kTouTiaoAppKey;
            private String kTouTiaoKaiPing;
            private String kTouTiaoBannerKey;
            private String kTouTiaoChaPingKey;
            private String kTouTiaoJiLiKey;
            private String kTouTiaoSeniorKey;
            private String kGDTMobSDKAppKey;
            private String kGDTMobSDKChaPingKey;
            private String kGDTMobSDKKaiPingKey;
            private String kGDTMobSDKBannerKey;
            private String kGDTMobSDKNativeKey;
            private String kGDTMobSDKJiLiKey;

            /**
             * Each getter puts a capital K before the rest of the field name, e.g. kTouTiaoAppKey
             * is read by getKTouTiaoAppKey.
             */
            public String getKTouTiaoAppKey() {
                return kTouTiaoAppKey;
            }

            public String getKTouTiaoKaiPing() {
                return kTouTiaoKaiPing;
            }

            public String getKTouTiaoBannerKey() {
                return kTouTiaoBannerKey;
            }

            public String getKTouTiaoChaPingKey() {
                return kTouTiaoChaPingKey;
            }

            public String getKTouTiaoJiLiKey() {
                return kTouTiaoJiLiKey;
            }

            public String getKTouTiaoSeniorKey() {
                return kTouTiaoSeniorKey;
            }

            public String getKGDTMobSDKAppKey() {
                return kGDTMobSDKAppKey;
            }

            public String getKGDTMobSDKChaPingKey() {
                return kGDTMobSDKChaPingKey;
            }

            public String getKGDTMobSDKKaiPingKey() {
                return kGDTMobSDKKaiPingKey;
            }

            public String getKGDTMobSDKBannerKey() {
                return kGDTMobSDKBannerKey;
            }

            public String getKGDTMobSDKNativeKey() {
                return kGDTMobSDKNativeKey;
            }

            public String getKGDTMobSDKJiLiKey() {
                return kGDTMobSDKJiLiKey;
            }
        }

        /**
         * Its four getters widen each ScreenBean to IBaseScreenBean, so code written against
         * IBaseAdBean reads the finish page without knowing this class.
         */
        public static class FinishPageBean implements IBaseAdBean {
            /**
             * Each of these four places is null when it is missing from the config.
             */
            private ScreenBean insert_screen;
            private ScreenBean banner_screen;
            private ScreenBean incentive_screen;
            private ScreenBean native_screen;

            @Override
            public IBaseScreenBean getBaseInsert_screen() {
                return insert_screen;
            }

            @Override
            public IBaseScreenBean getBaseBanner_screen() {
                return banner_screen;
            }

            @Override
            public IBaseScreenBean getBaseIncentive_screen() {
                return incentive_screen;
            }

            @Override
            public IBaseScreenBean getBaseNative_screen() {
                return native_screen;
            }
        }

        /** One ad place: whether it is on, the share of showings in percent, and the show time. */
        public static class ScreenBean implements IBaseScreenBean {
            /**
             * Defaults to false, so a place sent without a status counts as off.
             */
            private boolean status;
            /**
             * Kept as the raw string; a caller doing percent arithmetic must parse it and handle
             * null or non-numeric text itself.
             */
            private String ad_percent;
            /**
             * Defaults to 0 when absent.
             */
            private int showTime;

            @Override
            public boolean isBaseStatus() {
                return status;
            }

            @Override
            public String getBaseAd_percent() {
                return ad_percent;
            }

            @Override
            public int getShowTime() {
                return showTime;
            }
        }
    }
}
