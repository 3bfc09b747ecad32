/*
 * Turns the result of a WeChat sign-in request into a logged-in app user. initView connects this
 * activity to four shared presenters and hands the launching intent to the WeChat API, which
 * reports back through onResp. A successful reply carries an auth code, which is exchanged for an
 * openid. That openid drives a registration check, then either a registration followed by a login,
 * or a login on its own. Each success callback starts the next step, while any cancel, denial or
 * error shows a toast where one is set and finishes the activity.
 */
package com.valrobex.audio.wxapi

import android.util.Log
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valrobex.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.user.login.bean.OpenIdBean
import com.selvanor.audio.user.login.bean.RegisterBean
import com.selvanor.audio.user.login.bean.ThirdLoginBean
import com.selvanor.audio.user.login.bean.ThirdRegisterBean
import com.selvanor.audio.user.login.callback.IGetOpenIdCallback
import com.selvanor.audio.user.login.callback.IWXCheckRegisterCallback
import com.selvanor.audio.user.login.callback.IWXThirdLoginCallback
import com.selvanor.audio.user.login.callback.IWXThirdRegisterCallback
import com.selvanor.audio.user.login.impl.GetOpenIdPresentImpl
import com.selvanor.audio.user.login.impl.WXCheckRegisterPresentImpl
import com.selvanor.audio.user.login.impl.WXThirdLoginPresentImpl
import com.selvanor.audio.user.login.impl.WXThirdRegisterPresentImpl
import com.selvanor.audio.util.SpUtil
import java.util.HashMap
import java.util.TreeMap

class WXEntryActivity : MainBaseViewActivity(), IWXAPIEventHandler, IWXCheckRegisterCallback,
    IWXThirdRegisterCallback, IWXThirdLoginCallback, IGetOpenIdCallback {


    private lateinit var api: IWXAPI
    private lateinit var WXcheckRegisterPresent: WXCheckRegisterPresentImpl
    private lateinit var WXthirdRegisterPresent: WXThirdRegisterPresentImpl
    private lateinit var WXthirdLoginPresent: WXThirdLoginPresentImpl
    private lateinit var getOpenIdPresent: GetOpenIdPresentImpl
    /**
     * Set only in onGetOpenIdSuccess and read by every later step, so it stays empty until the
     * openid exchange succeeds.
     */
    private var openid = ""

    override fun getLayoutView(): Int {
        return R.layout.activity_wxentry
    }

    override fun initView() {
        super.initView()
        // Each presenter is fetched by getInstance and gets this activity as its callback, paired
        // with the unregisterCallback calls in onDestroy. All four are ready before handleIntent,
        // which can lead to the first presenter call.
        getOpenIdPresent = GetOpenIdPresentImpl.getInstance()
        getOpenIdPresent.registerCallback(this)
        WXcheckRegisterPresent = WXCheckRegisterPresentImpl.getInstance()
        WXcheckRegisterPresent.registerCallback(this)
        WXthirdRegisterPresent = WXThirdRegisterPresentImpl.getInstance()
        WXthirdRegisterPresent.registerCallback(this)
        WXthirdLoginPresent = WXThirdLoginPresentImpl.getInstance()
        WXthirdLoginPresent.registerCallback(this)


        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")

        // Parses the intent that WeChat launched this activity with and dispatches it to onReq or
        // onResp on this handler.
        api.handleIntent(intent, this)
    }

    override fun onLoading() {
    }

    override fun onError() {
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()
    }


    override fun onReq(baseReq: BaseReq?) {
    }

    /**
     * Only ERR_OK continues the chain. A cancel or a denied authorization finishes with a toast,
     * and any other code finishes silently.
     */
    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast assumes every successful reply here is a SendAuth response; any other
                // successful response type would throw.
                val code = (baseResp as SendAuth.Resp).code
                getAccessToken(code)
                Log.i("guo", "ERR_OK")
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                this.finish()
                ToastUtils.showShort("用户取消")
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                this.finish()
                ToastUtils.showShort("用户拒绝授权")
            }
            else -> this.finish()
        }
    }

    /**
     * Sends the code with grant_type authorization_code through the openid presenter. The result
     * arrives in onGetOpenIdSuccess or onGetOpenIdError.
     */
    private fun getAccessToken(code: String) {
        val map = HashMap<String, String>()
        map["appid"] = "YOUR_WX_APP_ID"
        map["secret"] = "YOUR_WX_APP_SECRET"
        map["code"] = code
        map["grant_type"] = "authorization_code"
        getOpenIdPresent.getOpenId(map)
    }

    private fun checkRegister(openId: String) {
        // A NullPointerException while building or sending the request ends the flow with the same
        // toast and finish as a failed openid exchange.
        try {
            // TreeMap keeps the parameters sorted by key, so "openId" always iterates before
            // "type" whatever the insertion order.
            val map = TreeMap<String, String>()
            map["type"] = "0"
            map["openId"] = openId
            WXcheckRegisterPresent.toWXCheckRegister(map)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            ToastUtils.showShort("微信授权信息获取失败，请稍后再试")
            finish()
        }
    }

    /**
     * A successful registration calls loginByWX with the same openid, so a new account also ends
     * up signed in.
     */
    private fun registerByWX(openId: String) {
        val map = TreeMap<String, String>()
        map["type"] = "0"
        map["openId"] = openId
        map["platform"] = "360"
        map["package"] = "com.valrobex.audio"
        WXthirdRegisterPresent.toWXThirdRegister(map)
    }

    private fun loginByWX(openId: String) {
        val map = TreeMap<String, String>()
        map["type"] = "0"
        map["openId"] = openId
        WXthirdLoginPresent.toWXThirdLogin(map)
    }

    override fun onGetOpenIdSuccess(openIdBean: OpenIdBean) {
        openid = openIdBean.openid
        Log.i("guo", "onGetOpenIdSuccess")
        checkRegister(openid)
    }

    override fun onGetOpenIdError() {
        finish()
        ToastUtils.showShort("微信授权信息获取失败，请稍后再试")
    }

    override fun onWXThirdRegisterSuccess(thirdRegisterBean: ThirdRegisterBean?) {
        loginByWX(openid)
    }

    override fun onWXThirdRegisterError() {
        finish()
        ToastUtils.showShort("账号注册失败，请稍后再试")
    }

    /**
     * The login result is saved through SpUtil, and the openid and login type "wx" are stored
     * before the activity closes.
     */
    override fun onWXThirdLoginSuccess(thirdLoginBean: ThirdLoginBean?) {
        SpUtil.saveUserInfo(thirdLoginBean)
        SPStaticUtils.put("openId", openid)
        SPStaticUtils.put("login_type", "wx")
        finish()
    }

    override fun onWXThirdLoginError() {
        finish()
        ToastUtils.showShort("账号登录失败，请稍后再试")
    }

    override fun onWXCheckRegisterSuccess(registerBean: RegisterBean) {
        // "0" means the openId has no account yet
        if (registerBean.data == "0") {
            registerByWX(openid)
        } else {
            loginByWX(openid)
        }
    }

    override fun onWXCheckRegisterError() {
        finish()
        ToastUtils.showShort("账号信息检索失败，请稍后再试")
    }

    /**
     * Removes this activity from all four presenters, matching the registrations in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        getOpenIdPresent.unregisterCallback(this)
        WXcheckRegisterPresent.unregisterCallback(this)
        WXthirdRegisterPresent.unregisterCallback(this)
        WXthirdLoginPresent.unregisterCallback(this)
    }
}
