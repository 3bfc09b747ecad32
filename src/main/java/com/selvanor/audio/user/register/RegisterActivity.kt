/*
 * Runs a phone sign-up screen that requests a verification code, submits the registration and then
 * logs the new account in automatically. Click handlers set up in initEvent collect the phone,
 * code and password fields into a sorted map and pass it to the register presenter, which answers
 * through the IRegisterCallback methods. When registration succeeds, the phone and password kept
 * in fields are used after a two-second delay to build a login request for the login presenter.
 * Its ILoginCallback replies save the user and open UserActivity. Both presenters come from
 * getInstance, so this screen attaches itself in initPresent and detaches in onDestroy.
 */
package com.selvanor.audio.user.register

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.feisukj.base.widget.Rx.RxDialogShapeLoading
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.user.UserActivity
import com.selvanor.audio.user.login.bean.LoginBean
import com.selvanor.audio.user.login.bean.OauthBean
import com.selvanor.audio.user.login.bean.RegisterBean
import com.selvanor.audio.user.login.callback.ILoginCallback
import com.selvanor.audio.user.login.callback.IRegisterCallback
import com.selvanor.audio.user.login.impl.LoginPresentImpl
import com.selvanor.audio.user.login.impl.RegisterPresentImpl
import com.selvanor.audio.user.privacy.PrivacyActivity
import com.selvanor.audio.util.Md5Util
import com.selvanor.audio.util.SpUtil

import java.util.TreeMap

class RegisterActivity : MainBaseViewActivity(), IRegisterCallback, ILoginCallback {
    
    /**
     * Dialog for the registration step; dismissed when registration answers and again on destroy.
     */
    private lateinit var mRxDialogLoading: RxDialogShapeLoading
    
    private var mCountDownTimer : CountDownTimer? = null
    /**
     * 60*1000 = 60000 ms, ticked every 1000 ms, so the resend label counts down from about 60
     * seconds.
     */
    private val mBeginTime : Long = 60*1000
    
    private lateinit var mRegisterPresent: RegisterPresentImpl
    private lateinit var mLoginPresent: LoginPresentImpl

    /**
     * Filled from the inputs when register is clicked, so the delayed auto-login and
     * onLoginSuccess use the values that were registered, even if the fields are edited
     * afterwards.
     */
    private var phoneNumber = ""
    private var pwdNumber = ""
    
    /**
     * Dialog shown during auto-login; closed by onLoginSuccess or onLoginError.
     */
    private lateinit var mRxDialog: RxDialogShapeLoading
    
    /**
     * Bound to the main looper, so the login call runs on the UI thread; only message what 1 does
     * anything.
     */
    private val mhandle = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what == 1){
                val map = TreeMap<String, String>()
                map["mobile"] = phoneNumber
                // Login sends the MD5 of the password, while the registration map carries the
                // plain trimmed password.
                map["password"] = Md5Util.md5(pwdNumber)
                mLoginPresent.toLogin(map)   
            }
        }
    }

    /**
     * isCheck records the agreement toggle and also sets the colour of both spans; isInput is
     * recomputed on every register click.
     */
    private var isCheck = false
    private var isInput = false

    override fun initView() {
        super.initView()
        mRxDialogLoading = RxDialogShapeLoading(this)
        mRxDialogLoading.setCancelable(false)
        mRxDialogLoading.setLoadingText("正在注册账号")
    
        mRxDialog = RxDialogShapeLoading(this)
        mRxDialog.setLoadingText("正在登陆...")
        mRxDialog.setCancelable(false)

        val agreementText = resources.getString(R.string.permission_login)

        val spannableString= SpannableStringBuilder(agreementText)
        // Offsets are fixed end-exclusive character ranges, 5 to 11 and 12 to 18, into
        // permission_login, so that text must keep its link words at these positions; setSpan
        // throws if the string is shorter than 18 characters.
        spannableString.setSpan(UserAgreementSpan(), 5, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(PrivacyPolicySpan(), 12, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_register_agreement).setText(spannableString)
        // LinkMovementMethod is what lets taps reach the ClickableSpan onClick methods.
        findViewById<TextView>(R.id.tv_register_agreement).setMovementMethod(LinkMovementMethod.getInstance())
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initPresent() {
        super.initPresent()
        // The presenters are obtained with getInstance rather than built here, so the callbacks
        // added here are taken off again in onDestroy.
        mRegisterPresent = RegisterPresentImpl.getInstance()
        mRegisterPresent.registerCallback(this)
        mLoginPresent = LoginPresentImpl.getInstance()
        mLoginPresent.registerCallback(this)
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_register
    }

    override fun initEvent() {
        super.initEvent()

        findViewById<ImageView>(R.id.iv_register_back).setOnClickListener {
            finish()
        }

        //获取验证码
        findViewById<RelativeLayout>(R.id.rl_register_code).setOnClickListener {
            // This local hides the phoneNumber field, so requesting a code does not change the
            // number used for login.
            val phoneNumber = findViewById<EditText>(R.id.et_register_phone).text.toString().trim()
            // The countdown starts before the request is sent, whatever the number holds and
            // however the request turns out.
            startCurrentDownTimer()
            mRegisterPresent.getVerificationCode(phoneNumber)
        }

        findViewById<ImageView>(R.id.iv_register_check).setOnClickListener {
            // Each tap flips the state and restyles both the agreement text and the icon.
            isCheck = !isCheck
            if(isCheck){
                findViewById<TextView>(R.id.tv_register_agreement).setTextColor(Color.parseColor("#FE3A6C"))
                findViewById<ImageView>(R.id.iv_register_check).setImageResource(R.mipmap.ic_permission_check)
            }else{
                findViewById<TextView>(R.id.tv_register_agreement).setTextColor(Color.parseColor("#80FFFFFF"))
                findViewById<ImageView>(R.id.iv_register_check).setImageResource(R.mipmap.ic_permission_uncheck)
            }
        }

        //注册
        findViewById<TextView>(R.id.tv_register_register).setOnClickListener {
            isInput = findViewById<EditText>(R.id.et_register_phone).text.isNotEmpty()&&
                findViewById<EditText>(R.id.et_register_password).text.isNotEmpty()&&
                findViewById<EditText>(R.id.et_register_code).text.isNotEmpty()
            // The agreement is checked first, so with it unchecked the incomplete-input message
            // never appears.
            if(isCheck ){
                if(isInput){
                    phoneNumber = findViewById<EditText>(R.id.et_register_phone).text.toString().trim()
                    pwdNumber = findViewById<EditText>(R.id.et_register_password).text.toString().trim()
                    val map = TreeMap<String, String>()
                    map["mobile"] = findViewById<EditText>(R.id.et_register_phone).text.toString().trim()
                    map["code"] = findViewById<EditText>(R.id.et_register_code).text.toString().trim()
                    map["password"] = findViewById<EditText>(R.id.et_register_password).text.toString().trim()
                    map["package"] = "com.valrobex.audio"
                    // The platform entry takes the value stored under the ad_channel_values key.
                    val adChannel = SPStaticUtils.getString("ad_channel_values")
                    map["platform"] = adChannel
                    mRegisterPresent.registerNumber(map)
                }else{
                    ToastUtils.showShort("请完整输入账号注册所需信息")
                }
            }else{
                ToastUtils.showShort("请确保您已同意本应用的隐私政策和用户协议")
            }

        }
    }

    private var isCurrentDown = false

    /**
     * 启动倒计时
     */
    private fun startCurrentDownTimer(){
        // Disabling the layout blocks new code requests until onFinish enables it again.
        findViewById<RelativeLayout>(R.id.rl_register_code).isEnabled = false
        isCurrentDown = true
        mCountDownTimer = object : CountDownTimer(mBeginTime,1000){
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_register_code).text = "重新发送"
                findViewById<RelativeLayout>(R.id.rl_register_code).isEnabled = true
                isCurrentDown = false
            }

            override fun onTick(millisUntilFinished: Long) {

                // Integer division truncates: 59400 ms remaining shows 59.
                findViewById<TextView>(R.id.tv_register_code).text = "${millisUntilFinished/1000}s后重发"
            }

        }
        mCountDownTimer?.start()
    }

    override fun onLoadCode(bean: RegisterBean?) {
    }

    override fun onLoginSuccess(loginBean: LoginBean) {
        // The object returned by saveUserType is stored together with the login response.
        val userBean = SpUtil.saveUserType("2",phoneNumber,pwdNumber,"")
        SpUtil.saveUserInfo(loginBean,userBean)
        mRxDialog.dismiss()
        startActivity(Intent(this,UserActivity::class.java))
        // Finishing removes this screen from the stack, so going back from UserActivity does not
        // return here.
        finish()
    }

    override fun onNumberSuccess(oauthBean: OauthBean?) {

    }

    override fun onRegisterSuccess(registerBean: RegisterBean?) {
        // Only ret 200 counts as success; any other value shows the server's msg and leaves the
        // user on this screen.
        if(registerBean!!.ret == 200){
            Toast.makeText(this,"注册成功，正在为您登录",Toast.LENGTH_SHORT).show()
            mRxDialogLoading.dismiss()
            mRxDialog.show()
            // After 2000 ms a message with what 1 goes to mhandle, which sends the login request
            // with the saved phone and hashed password.
            Handler().postDelayed({
                val message = Message()
                message.what = 1
                mhandle.sendMessage(message)
            },2000)
        }else{
            mRxDialogLoading.dismiss()
            Toast.makeText(this,registerBean.msg,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError() {
    }

    override fun onLoginError() {
        mRxDialog.dismiss()
    }

    override fun onLoading() {
    }

    /**
     * Dialogs are dismissed and both presenters lose this callback, so later replies do not reach
     * a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRxDialogLoading.dismiss()
        mRxDialog.dismiss()
        mRegisterPresent.unregisterCallback(this)
        mLoginPresent.unregisterCallback(this)
    }

    /**
     * super.updateDrawState is not called, so the default link colour and underline are not
     * applied and only the colour chosen from isCheck is used.
     */
    inner class UserAgreementSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            //设置文字颜色
            if(isCheck){
                ds.color = Color.parseColor("#FE3A6C")
            }else{
                ds.color=Color.parseColor("#80FFFFFF")
            }
        }
        override fun onClick(widget: View) {
            // Opens PrivacyActivity with argument 1; the other span passes 2.
            startActivity(PrivacyActivity.getIntent(this@RegisterActivity,1))
        }
    }

    /**
     * Same colouring rule as UserAgreementSpan, which covers the second character range.
     */
    inner class PrivacyPolicySpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            //设置文字颜色
            if(isCheck){
                ds.color=Color.parseColor("#FE3A6C")
            }else{
                ds.color=Color.parseColor("#80FFFFFF")
            }
        }
        override fun onClick(widget: View) {
            startActivity(PrivacyActivity.getIntent(this@RegisterActivity,2))
        }
    }
}
