/*
 * Builds and sends the account requests of the login flow through Retrofit, with one shared
 * instance for the whole app. Most methods follow the same recipe: take a random nonce and a
 * millisecond timestamp, name the passport method, and flatten the parameters with SortMapUtil.
 * These values are appended to a fixed prefix and hashed with MD5 into the sign, and ApiMapUtil
 * wraps everything into the body sent on mApi. doWxAccredit and getOpenId instead pass their map
 * unsigned to separate Api proxies. Every call is enqueued asynchronously, and the result reaches
 * only the given Callback.
 */
package com.selvanor.audio.user.login.model;

import android.util.Log;

import com.selvanor.audio.user.login.bean.LoginBean;
import com.selvanor.audio.user.login.bean.OauthBean;
import com.selvanor.audio.user.login.bean.OpenIdBean;
import com.selvanor.audio.user.login.bean.RegisterBean;
import com.selvanor.audio.user.login.bean.ThirdLoginBean;
import com.selvanor.audio.user.login.bean.ThirdRegisterBean;
import com.selvanor.audio.user.login.bean.ThirdVerifyBean;
import com.selvanor.audio.user.login.bean.ThirdlyRegisterBean;
import com.selvanor.audio.user.login.bean.WeiXinBean;
import com.selvanor.audio.util.ApiMapUtil;
import com.selvanor.audio.util.Md5Util;
import com.selvanor.audio.util.RetrofitManager;
import com.selvanor.audio.util.SortMapUtil;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

//用户数据出口
public class UserData {

    /**
     * Proxy for all signed passport.* calls.
     */
    private final Api mApi;
    private static UserData sInstance = null;
    /**
     * Used only by doWxAccredit.
     */
    private final Api mMWeixin;
    /**
     * Used only by getOpenId.
     */
    private final Api mWxApi;
    /**
     * One generator serves every request. nextInt spans the full int range, so a nonce can be
     * negative; a nonce of -42 enters the sign string as "-42".
     */
    private static final SecureRandom sRandom = new SecureRandom();

    public static UserData getInstance() {
        if (sInstance == null) {
            sInstance = new UserData();
        }
        return sInstance;
    }

    /**
     * The three proxies are built once here, so every later request reuses the same Retrofit
     * instances from RetrofitManager.
     */
    private UserData() {
        RetrofitManager manager = RetrofitManager.getInstance();
        Retrofit retrofitUser = manager.getRetrofitUser();
        Retrofit retrofitWeiXin = manager.getMRetrofitWeiXin();
        Retrofit retrofitUserWx = manager.getWxRetrofitUser();
        mApi = retrofitUser.create(Api.class);
        mMWeixin = retrofitWeiXin.create(Api.class);
        mWxApi = retrofitUserWx.create(Api.class);
    }

    //获取验证码
    public void doCode(String mobile, Callback<RegisterBean> callback) {
        //获取随机数
        int nonce = sRandom.nextInt();
        //获取时间戳
        long stamp = System.currentTimeMillis();
        //封装方法所需的上传参数
        String method = "passport.regcode";
        //封装要传递的参数
        Map<String, String> params = new TreeMap<>();
        // TreeMap keeps the keys in sorted order, so mobile comes before package when the map is
        // iterated.
        params.put("package", "com.valrobex.audio");
        params.put("mobile", mobile);
        //参数需要sortMapByValue排序
        String values = SortMapUtil.sortMapByValue(params);
        // The parts are joined with no separators in a fixed order: prefix, stamp, nonce, method,
        // values. Changing that order, or any one value, changes the MD5 and so the sign.
        String orginString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
        //将原串MD5加密
        String signString = Md5Util.md5(orginString);
        //参数的数据封装
        Map<String, Object> common = ApiMapUtil.setMapValues(method, stamp, nonce, signString, params);
        Call<RegisterBean> call = mApi.getVerCode(common);
        // enqueue returns at once; the callback runs later, when the reply or failure arrives.
        call.enqueue(callback);
    }

    //用户注册
    public void doRegister(Map<String, String> map, Callback<RegisterBean> callback) {
        //1,拼接原串 密钥+Timestamp+Nonce+Method+排序后的参数列表
        //获取随机数
        int nonce = sRandom.nextInt();
        //获取时间戳
        long stamp = System.currentTimeMillis();
        //封装方法所需的上传参数
        String method = "passport.registerByMobile";
        //map参数需要sortMapByValue排序
        String values = SortMapUtil.sortMapByValue(map);
        //2,生成K
        String orginString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
//      3, 将K 赋值给sign,形成上传的最终数据
        String signString = Md5Util.md5(orginString);
        //参数的数据封装
        Map<String, Object> common = ApiMapUtil.setMapValues(method, stamp, nonce, signString, map);
        Call<RegisterBean> call = mApi.toRegister(common);
        call.enqueue(callback);
    }

    //用户登录
    public void doLogin(Map<String, String> map, Callback<LoginBean> callback) {
        // The timestamp is taken before the nonce here, but only the concatenation order affects
        // the sign.
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String name = "passport.loginMobile";
        String values = SortMapUtil.sortMapByValue(map);
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + name + values;
        String signString = Md5Util.md5(originString);//生成K
        Map<String, Object> common = ApiMapUtil.setMapValues(name, stamp, nonce, signString, map);
        Call<LoginBean> call = mApi.toLogin(common);
        call.enqueue(callback);
    }

    //验证码登录
    public void doLoginByVerify(Map<String, String> map, Callback<LoginBean> callback) {
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String name = "passport.loginMobile";
        String values = SortMapUtil.sortMapByValue(map);
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + name + values;
        String signString = Md5Util.md5(originString);//生成K
        Map<String, Object> common = ApiMapUtil.setMapValues(name, stamp, nonce, signString, map);
        Log.e("devlog", "md5" + signString);
        Call<LoginBean> call = mApi.toLogin(common);
        call.enqueue(callback);
    }

    //用户退出
    public void doLogout(String token, Callback<RegisterBean> callback) {
        // The token is appended directly in place of a sorted parameter string and is wrapped by
        // setStringValues rather than setMapValues.
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String name = "passport.unregister";
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + name + token;
        String signString = Md5Util.md5(originString);//生成K
        Map<String, Object> common = ApiMapUtil.setStringValues(name, stamp, nonce, signString, token);
        Call<RegisterBean> call = mApi.toLogout(common);
        call.enqueue(callback);
    }

    //用户找回密码
    public void doFindPwd(Map<String, String> map, Callback<RegisterBean> callback) {
        String values = SortMapUtil.sortMapByValue(map);
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String name = "passport.setPassByFind";
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + name + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setMapValues(name, stamp, nonce, signString, map);
        Call<RegisterBean> call = mApi.toFindPwd(common);
        call.enqueue(callback);
    }

    //第三方登录
    public void doThirdlyLogin(Map<String, String> map, Callback<LoginBean> callback) {
        String values = SortMapUtil.sortMapByValue(map);
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String name = "passport.loginThird";
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + name + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setMapValues(name, stamp, nonce, signString, map);
        Call<LoginBean> call = mApi.toThirdlyLogin(common);
        call.enqueue(callback);
    }

    //获取第三方手机号
    public void doPhoneNumber(String tokenCode, Callback<OauthBean> callback) {
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String method = "passport.getMobile";
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + method + tokenCode;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setOauthValues(method, stamp, nonce, signString, tokenCode);
        Call<OauthBean> call = mApi.getNumber(common);
        call.enqueue(callback);
    }


    //第三方手机注册
    public void doThirdlyRegister(Map<String, String> map, Callback<ThirdlyRegisterBean> callback) {
        // Shares the method name passport.registerByThird with doThirdRegister but goes to
        // toThirdlyRegister and parses a ThirdlyRegisterBean.
        String method = "passport.registerByThird";
        Map<String, Object> objectMap = getThirdlyInfo(map, method);
        Call<ThirdlyRegisterBean> call = mApi.toThirdlyRegister(objectMap);
        call.enqueue(callback);
    }

    /**
     * Holds the common signing steps for one method name. Calls with the same map and method name
     * still produce different signs, because stamp and nonce change each time.
     */
    private Map<String, Object> getThirdlyInfo(Map<String, String> map, String method) {
        String values = SortMapUtil.sortMapByValue(map);
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        return ApiMapUtil.setMapValues(method, stamp, nonce, signString, map);
    }

    //微信授权
    public void doWxAccredit(Map<String, String> map, Callback<WeiXinBean> callback) {
        // Sends the map exactly as given, with no nonce, stamp or sign, on the mMWeixin proxy.
        Call<WeiXinBean> call = mMWeixin.toWxAccredit(map);
        call.enqueue(callback);
    }

    //查询微信是否注册
    public void doCheckRegister(Map<String, String> map, Callback<RegisterBean> callback) {
        // This is the request that WXCheckRegisterPresentImpl issues. The reply comes back as a
        // RegisterBean.
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String method = "passport.checkThird";
        String values = SortMapUtil.sortMapByValue(map);
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setMapValues(method, stamp, nonce, signString, map);
        Call<RegisterBean> call = mApi.toCheckRegister(common);
        call.enqueue(callback);
    }

    //第三方注册
    public void doThirdRegister(Map<String, String> map, Callback<ThirdRegisterBean> callback) {
        // This is the request that WXThirdRegisterPresentImpl issues, signed under
        // passport.registerByThird.
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String method = "passport.registerByThird";
        String values = SortMapUtil.sortMapByValue(map);
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setMapValues(method, stamp, nonce, signString, map);
        Call<ThirdRegisterBean> call = mApi.toThirdRegister(common);
        call.enqueue(callback);
    }

    //第三方登录
    public void doThirdLogin(Map<String, String> map, Callback<ThirdLoginBean> callback) {
        // This is the request that WXThirdLoginPresentImpl issues. It uses the same method name as
        // doThirdlyLogin but goes to toThirdLogin and parses a ThirdLoginBean.
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String method = "passport.loginThird";
        String values = SortMapUtil.sortMapByValue(map);
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setMapValues(method, stamp, nonce, signString, map);
        Call<ThirdLoginBean> call = mApi.toThirdLogin(common);
        call.enqueue(callback);
    }

    //验证wx是否注册
    public void doThirdVerify(Map<String, String> map, Callback<ThirdVerifyBean> callback) {
        // Signs with passport.loginThird, like doThirdLogin, so only the endpoint and the response
        // bean differ for the same map.
        long stamp = System.currentTimeMillis();
        int nonce = sRandom.nextInt();
        String method = "passport.loginThird";
        String values = SortMapUtil.sortMapByValue(map);
        String originString = "YOUR_SIGN_SECRET" + stamp + nonce + method + values;
        String signString = Md5Util.md5(originString);//生成K
//      3, 将K 赋值给sign,形成上传的最终数据
        Map<String, Object> common = ApiMapUtil.setMapValues(method, stamp, nonce, signString, map);
        Call<ThirdVerifyBean> call = mApi.toThirdVerify(common);
        call.enqueue(callback);
    }

    //获取微信用户openid
    public void getOpenId(Map<String, String> map, Callback<OpenIdBean> callback) {
        // Passes the map unsigned to the mWxApi proxy, the only place that proxy is used.
        Call<OpenIdBean> call = mWxApi.getOpenid(map);
        call.enqueue(callback);
    }


}
