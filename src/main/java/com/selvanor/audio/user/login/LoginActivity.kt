/*
 * Runs the login screen, offering phone-and-password login plus QQ and WeChat sign-in, all blocked
 * until the agreement checkbox is ticked. Four singleton presenters are fetched and given this
 * activity as their callback in initPresent, then released in onDestroy. A phone login sends the
 * number and an MD5 of the password, then opens the VIP or user screen depending on the launch
 * mode. QQ sign-in chains several steps: the SDK returns an openid, the check-register call
 * decides between a third-party register and a direct third-party login, and a register success
 * then triggers that login. The loading dialog is shown by onLoading and closed by the success and
 * error callbacks.
 */
package com.selvanor.audio.user.login

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.feisukj.base.widget.Rx.RxDialogShapeLoading
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.user.UserActivity
import com.selvanor.audio.user.login.bean.LoginBean
import com.selvanor.audio.user.login.bean.OauthBean
import com.selvanor.audio.user.login.bean.RegisterBean
import com.selvanor.audio.user.login.bean.ThirdLoginBean
import com.selvanor.audio.user.login.bean.ThirdRegisterBean
import com.selvanor.audio.user.login.callback.ICheckRegisterCallback
import com.selvanor.audio.user.login.callback.ILoginCallback
import com.selvanor.audio.user.login.callback.IThirdLoginCallback
import com.selvanor.audio.user.login.callback.IThirdRegisterCallback
import com.selvanor.audio.user.login.impl.CheckRegisterPresentImpl
import com.selvanor.audio.user.login.impl.LoginPresentImpl
import com.selvanor.audio.user.login.impl.ThirdLoginPresentImpl
import com.selvanor.audio.user.login.impl.ThirdRegisterPresentImpl
import com.selvanor.audio.user.privacy.PrivacyActivity
import com.selvanor.audio.user.register.RegisterActivity
import com.selvanor.audio.util.Md5Util
import com.selvanor.audio.util.SpUtil
import com.selvanor.audio.vip.VipActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject
import java.util.TreeMap

class LoginActivity : MainBaseViewActivity(), ILoginCallback, IThirdLoginCallback, IThirdRegisterCallback,
    ICheckRegisterCallback {
    /**
     * Set in initPresent. Each is a shared instance from getInstance(), so this activity must
     * unregister itself in onDestroy.
     */
    private lateinit var mLoginPresent: LoginPresentImpl
    private lateinit var mThirdLoginPresent: ThirdLoginPresentImpl
    private lateinit var mThirdRegisterPresent: ThirdRegisterPresentImpl
    private lateinit var mCheckRegisterPresent: CheckRegisterPresentImpl

    /**
     * Made non-cancelable in initView, so only the presenter callbacks or onDestroy close it.
     */
    private lateinit var mRxDialog: RxDialogShapeLoading
    /**
     * Compared with "vip" after a phone login to choose the next screen.
     */
    private var mode = ""

    /**
     * Set in onResume and cleared in onPause. It stops onLoading from showing the dialog while the
     * screen is in the background.
     */
    private var isInForeground = false
    /**
     * The trimmed phone number and raw password are kept for the SpUtil.saveUserType call after
     * login succeeds. Only the MD5 form is sent to the presenter.
     */
    private var mNumberStr = ""
    private var mMd5Pwd = ""
    private var mPwd = ""

    /**
     * Filled by the QQ login listener and reused through the check, register and login chain, then
     * stored on success.
     */
    private var mOpenId = ""
    /**
     * Agreement checkbox state. Every login button checks it before doing anything.
     */
    private var isCheck = false
    //QQ
     private var listener: IUiListener? = null
    private lateinit var mTencent: Tencent
    //WX
    private lateinit var mWxapi: IWXAPI

    override fun initView() {
        super.initView()

        mWxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
        mWxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER")
         mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", applicationContext)
        Tencent.setIsPermissionGranted(true)

        mRxDialog = RxDialogShapeLoading(this)
        mRxDialog.setLoadingText("正在登陆...")
        mRxDialog.setCancelable(false)

        // getStringExtra returns null when the extra is missing, and Kotlin's toString() on null
        // gives "null". So a launch without "mode" takes the non-VIP route.
        mode = intent.getStringExtra("mode").toString()

        val string = resources.getString(R.string.permission_login)
        val spannableString = SpannableStringBuilder(string)
        // The two spans cover fixed character ranges, [5,11) and [12,18), of the permission_login
        // text, so that string resource must keep those positions.
        spannableString.setSpan(UserAgreementSpan(), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(PrivacyPolicySpan(), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_login_privacy.text = spannableString
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and their onClick would never run.
        tv_login_privacy.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initPresent() {
        super.initPresent()
        mLoginPresent = LoginPresentImpl.getInstance()
        mLoginPresent.registerCallback(this)

        mThirdLoginPresent = ThirdLoginPresentImpl.getInstance()
        mThirdLoginPresent.registerCallback(this)

        mThirdRegisterPresent = ThirdRegisterPresentImpl.getInstance()
        mThirdRegisterPresent.registerCallback(this)

        mCheckRegisterPresent = CheckRegisterPresentImpl.getInstance()
        mCheckRegisterPresent.registerCallback(this)

    }

    override fun onNumberSuccess(oauthBean: OauthBean) {

    }

    override fun initEvent() {
        super.initEvent()
        icon_login_back.setOnClickListener {
            finish()
        }

        tv_login_register.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        // Toggles the agreement flag and recolours the privacy text and icon to match. The spans
        // pick up the new colour when they are next drawn.
        iv_login_check.setOnClickListener {
            isCheck = !isCheck
            if (isCheck){
                tv_login_privacy.setTextColor(Color.parseColor("#FE3A6C"))
                iv_login_check.setImageResource(R.mipmap.ic_permission_check)

            }else {
                tv_login_privacy.setTextColor(Color.parseColor("#80FFFFFF"))
                iv_login_check.setImageResource(R.mipmap.ic_permission_uncheck)
            }
        }

        iv_login_qq.setOnClickListener {
            if (isCheck){
                loginQQ()
            }else {
                ToastUtils.showShort("请确保您已同意本应用的隐私政策和用户协议")
            }
        }

        iv_login_wx.setOnClickListener {
            if (isCheck){
                checkWXInstalled()
            }else {
                ToastUtils.showShort("请确保您已同意本应用的隐私政策和用户协议")
            }
        }

        tv_login_login.setOnClickListener {
            if (isCheck){
                // The MD5 is computed before validation, but the request is only sent when the
                // number is exactly 11 characters and the password at least 6. For example, a
                // 10-digit number shows the toast and nothing is sent.
                mNumberStr = ed_number_input.text.toString().trim()
                val pwd = ed_pwd_input.text.toString().trim()
                mPwd = pwd
                mMd5Pwd = Md5Util.md5(pwd)
                if (mNumberStr.length != 11 || pwd.length < 6){
                    ToastUtils.showShort("请输入11位手机号码和6个字符以上的密码")
                }else {
                    // Each request uses a TreeMap, so its keys iterate in sorted order, for
                    // example "mobile" before "password".
                    val treeMap = TreeMap<String, String>()
                    treeMap["mobile"] = mNumberStr
                    treeMap["password"] = mMd5Pwd
                    mLoginPresent.toLogin(treeMap)
                }
            }else {
                ToastUtils.showShort("请确保您已同意本应用的隐私政策和用户协议")
            }
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_login
    }

    /**
     * Opens PrivacyActivity with 1 when tapped. PrivacyPolicySpan below does the same with 2.
     */
    inner class UserAgreementSpan: ClickableSpan() {
        /**
         * Not calling super skips ClickableSpan's default link colour and underline. The colour is
         * chosen at draw time from isCheck.
         */
        override fun updateDrawState(ds: TextPaint) {
            if (isCheck){
                ds.color = Color.parseColor("#FE3A6C")
            }else {
                ds.color = Color.parseColor("#80FFFFFF")
            }
        }

        override fun onClick(widget: View) {
            startActivity(PrivacyActivity.getIntent(this@LoginActivity,1))
        }

    }

    inner class PrivacyPolicySpan: ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            if (isCheck){
                ds.color = Color.parseColor("#FE3A6C")
            }else {
                ds.color = Color.parseColor("#80FFFFFF")
            }
        }

        override fun onClick(widget: View) {
            startActivity(PrivacyActivity.getIntent(this@LoginActivity,2))
        }

    }

    /**
     * Builds a fresh listener on each tap and starts the QQ SDK login with the "all" scope.
     */
    private fun loginQQ() {
        listener = object : IUiListener {
            override fun onComplete(obj: Any) {
                // If the result lacks any of the three keys, getString throws, the exception is
                // printed, and the register check never starts.
                val response = obj as JSONObject
                try {
                    val access_token = response.getString("access_token")
                    val expires_in = response.getString("expires_in")
                    mOpenId = response.getString("openid")
                    // Gives the token and openid to the Tencent instance before the app's own
                    // register check runs.
                    mTencent.setAccessToken(access_token, expires_in)
                    mTencent.setOpenId(mOpenId)
                    checkRegister(mOpenId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(uiError: UiError) {
                ToastUtils.showShort("登录失败+ " + uiError.errorCode + " ")
            }

            override fun onCancel() {
                ToastUtils.showShort("登录取消")
            }

            override fun onWarning(code: Int) {

            }
        }
        mTencent.login(this@LoginActivity, "all", listener)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every activity result to the QQ SDK so it can call the current listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
        // QQ login result
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, listener)
            }
        }
    }

    /**
     * Asks whether this openid already has an account. The answer arrives in
     * onCheckRegisterSuccess or onCheckRegisterError.
     */
    private fun checkRegister(openId: String){
        val treeMap = TreeMap<String, String>()
        treeMap["type"] = "1"
        treeMap["openId"] = openId
        mCheckRegisterPresent.toCheckRegister(treeMap)
    }

    /**
     * Creates an account for the QQ openid. On success, onThirdRegisterSuccess continues with
     * loginByQQ.
     */
    private fun registerByQQ(openId: String){
        val treeMap = TreeMap<String, String>()
        treeMap["type"] = "1"
        treeMap["openId"] = openId
        treeMap["platform"] = "360"
        treeMap["package"] = "com.valrobex.audio"
        mThirdRegisterPresent.toThirdRegister(treeMap)
    }

    private fun loginByQQ(openId: String){
        val treeMap = TreeMap<String, String>()
        treeMap["type"] = "1"
        treeMap["openId"] = openId
        mThirdLoginPresent.toThirdLogin(treeMap)
    }

    /**
     * Shows a toast if the WeChat app is missing. Otherwise it sends an auth request with the
     * userinfo scope and closes this screen at once, so no WeChat response is handled in this
     * class.
     */
    private fun checkWXInstalled(){
        if (!mWxapi.isWXAppInstalled) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
        }else{
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            mWxapi.sendReq(req)
            finish()
        }

    }

    override fun onPause() {
        super.onPause()
        isInForeground = false
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
    }

    /**
     * Shows the dialog only while in the foreground and not finishing, and never shows it twice.
     */
    override fun onLoading() {
        if (isInForeground){
            if (!mRxDialog.isShowing && !this.isFinishing) {
                mRxDialog.show()
            }
        }
    }

    override fun onError() {

    }

    /**
     * Second half of first-time QQ sign-in: once the account exists, logs in with the same stored
     * openid.
     */
    override fun onThirdRegisterSuccess(thirdRegisterBean: ThirdRegisterBean) {
        loginByQQ(mOpenId)
    }

    override fun onThirdRegisterError() {
        mRxDialog.dismiss()
    }

    /**
     * Saves the user info, then records the openid and a "qq" login type in shared preferences
     * before closing.
     */
    override fun onThirdLoginSuccess(thirdLoginBean: ThirdLoginBean) {
        SpUtil.saveUserInfo(thirdLoginBean)
        mRxDialog.dismiss()
        SPStaticUtils.put("openId",mOpenId)
        SPStaticUtils.put("login_type","qq")
        finish()
    }

    override fun onThirdLoginError() {
        mRxDialog.dismiss()
    }

    /**
     * A data value of "0" sends the openid to registration first. Any other value, including null,
     * goes straight to login.
     */
    override fun onCheckRegisterSuccess(registerBean: RegisterBean){
        if (registerBean.data == "0"){
            registerByQQ(mOpenId)
        }else {
            loginByQQ(mOpenId)
        }
    }

    override fun onCheckRegisterError() {

    }

    /**
     * The map returned by saveUserType is passed into saveUserInfo along with the login result.
     * Both branches close this screen after starting the next one.
     */
    override fun onLoginSuccess(loginBean: LoginBean) {
        val map = SpUtil.saveUserType("2",mNumberStr,mPwd,"")
        SpUtil.saveUserInfo(loginBean,map)
        mRxDialog.dismiss()
        if (mode == "vip"){
            startActivity(Intent(this,VipActivity::class.java))
            finish()
        }else {
            startActivity(Intent(this,UserActivity::class.java))
            finish()
        }
    }

    override fun onLoginError() {
        mRxDialog.dismiss()
        Toast.makeText(this,"登陆失败，请检查账号是否注册或者密码是否错误",Toast.LENGTH_SHORT).show()
    }

    /**
     * Unregisters from the shared presenters so they stop holding and calling back into a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRxDialog.dismiss()
        mLoginPresent.unregisterCallback(this)
        mThirdLoginPresent.unregisterCallback(this)
        mThirdRegisterPresent.unregisterCallback(this)
        mCheckRegisterPresent.unregisterCallback(this)
    }



}
