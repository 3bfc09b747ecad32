/*
 * Retrofit declarations of the account requests. Each method returns a Call whose answer the
 * converter turns into the named bean, and QueryMap puts every parameter into the query string.
 * Several methods share one path and differ only in the bean the reply is read into. Each path
 * starts with a slash, so Retrofit resolves it from the host root of the base URL and drops any
 * path part of that base.
 */
package com.selvanor.audio.user.login.model;

import com.selvanor.audio.user.login.bean.LoginBean;
import com.selvanor.audio.user.login.bean.OauthBean;
import com.selvanor.audio.user.login.bean.OpenIdBean;
import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.bean.ThirdLoginBean;
import com.selvanor.audio.user.login.bean.ThirdRegisterBean;
import com.selvanor.audio.user.login.bean.ThirdVerifyBean;
import com.selvanor.audio.user.login.bean.ThirdlyRegisterBean;
import com.selvanor.audio.user.login.bean.WeiXinBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * User-centre endpoints (passport.*, one path per method) and WeChat's OAuth token endpoint; every
 * parameter travels in the query string, also on POST.
 */
public interface Api {
    /**
     * Map<String, Object> takes the maps ApiMapUtil builds. Each value is sent as its text, so a
     * Long timestamp goes out as its digits.
     */
    @POST("/usercenter/passport/regcode")
    Call<RegisterBean> getVerCode(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/registerByMobile")
    Call<RegisterBean> toRegister(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/loginMobile")
    Call<LoginBean> toLogin(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/unregister")
    Call<RegisterBean> toLogout(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/setPassByFind")
    Call<RegisterBean> toFindPwd(@QueryMap Map<String, Object> params);

    /**
     * Same path as toThirdLogin and toThirdVerify; only the bean the reply is read into differs.
     */
    @POST("/usercenter/passport/loginThird")
    Call<LoginBean> toThirdlyLogin(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/getMobile")
    Call<OauthBean> getNumber(@QueryMap Map<String, Object> params);

    /**
     * Same path as toThirdRegister, read into a different bean.
     */
    @POST("/usercenter/passport/registerByThird")
    Call<ThirdlyRegisterBean> toThirdlyRegister(@QueryMap Map<String, Object> params);

    /**
     * The WeChat token path, shared with getOpenid. Both take plain string maps rather than the
     * Map<String, Object> form.
     */
    @GET("/sns/oauth2/access_token")
    Call<WeiXinBean> toWxAccredit(@QueryMap Map<String, String> params);

    @POST("/usercenter/passport/checkThird")
    Call<RegisterBean> toCheckRegister(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/registerByThird")
    Call<ThirdRegisterBean> toThirdRegister(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/loginThird")
    Call<ThirdLoginBean> toThirdLogin(@QueryMap Map<String, Object> params);

    @POST("/usercenter/passport/loginThird")
    Call<ThirdVerifyBean> toThirdVerify(@QueryMap Map<String, Object> params);

    @GET("/sns/oauth2/access_token")
    Call<OpenIdBean> getOpenid(@QueryMap Map<String, String> params);
}
