/*
 * Membership purchase screen. It shows the user's login and VIP state, lets them pick one of three
 * plans and a payment channel, and opens the chosen payment page in an embedded web view. Pressing
 * buy sets isPay and isBuy. When the activity resumes after the payment page, it shows a verifying
 * dialog, and checkVIP repeats the stored login so the server reports the account's current VIP
 * level. The presenters call back into the success methods, which pass the result to payFinishTip;
 * it writes vip_level and vip_time to SPStaticUtils and closes the screen on success. Login state
 * is re-read from SPStaticUtils in initView and on every onResume.
 */
package com.selvanor.audio.vip

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.feisukj.base.widget.Rx.RxDialogShapeLoading
import com.just.agentweb.AgentWeb
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.PriceBean
import com.selvanor.audio.user.login.LoginActivity
import com.selvanor.audio.user.login.bean.LoginBean
import com.selvanor.audio.user.login.bean.OauthBean
import com.selvanor.audio.user.login.bean.RegisterBean
import com.selvanor.audio.user.login.bean.ThirdLoginData
import com.selvanor.audio.user.login.bean.ThirdVerifyBean
import com.selvanor.audio.user.login.bean.ThirdlyRegisterBean
import com.selvanor.audio.user.login.bean.WeiXinBean
import com.selvanor.audio.user.login.callback.ILoginCallback
import com.selvanor.audio.user.login.callback.IThirdVerifyCallback
import com.selvanor.audio.user.login.callback.IThirdlyLoginCallback
import com.selvanor.audio.user.login.callback.IWeChatCallback
import com.selvanor.audio.user.login.impl.LoginPresentImpl
import com.selvanor.audio.user.login.impl.ThirdVerifyPresentImpl
import com.selvanor.audio.util.Md5Util
import com.selvanor.audio.util.PaymentText
import com.selvanor.audio.util.SpUtil

import java.security.SecureRandom
import java.util.ArrayList
import java.util.Locale
import java.util.TreeMap

class VipActivity : MainBaseViewActivity(), ILoginCallback,
    IThirdlyLoginCallback, IWeChatCallback, IThirdVerifyCallback {
    /**
     * Whether the service agreement box is ticked. It starts false, is toggled by the tick icon,
     * and must be true before buying.
     */
    private var isCheck = false
    private var isLogin = false
    private var mVipLevel = 0
    private var mVipPrice = 0
    private var mVipMode = ""
    /**
     * Set when the payment page is launched and cleared by payFinishTip, so onResume verifies only
     * once per purchase attempt.
     */
    private var isBuy = false
    /**
     * Gates checkVIP. It stays true until a verification response carries data.
     */
    private var isPay = false
    private lateinit var mOpenid: String
    private var isRefresh = false
    private lateinit var mAccount: String
    private lateinit var mPwd: String
    private lateinit var mLoginPresent: LoginPresentImpl
    private var channel = "微信"
    private var mId_type = ""
    private lateinit var mBean: PriceBean
    private lateinit var mRxDialogLoading: RxDialogShapeLoading
    private lateinit var mRxDialogShapeLoading: RxDialogShapeLoading
    private lateinit var thirdVerifyPresent: ThirdVerifyPresentImpl
    /**
     * Payment channel tag, "WX" or "ALI", written into the trade string. The two channel click
     * handlers keep it in step with mUrl.
     */
    private var mPlay = "WX"
    private var mUrl = "http://www.shop.example/pay/wxh5/dafa.php?"
    /**
     * Plans in fixed order: index 0 is permanent, 1 is one year and 2 is one month. The plan click
     * handlers pick by these indexes.
     */
    private val mPriceBeanList: MutableList<PriceBean> = ArrayList<PriceBean>()
    private lateinit var mLogoutDialog: Dialog
    override fun getLayoutView(): Int = R.layout.activity_vip

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_price_forever).text = "<￥0.01/天"
        findViewById<TextView>(R.id.tv_price_year).text = "<￥0.01/天"
        mLogoutDialog = Dialog(this, R.style.CustomDialog)
        refreshLoginState()
        if (isCheck) {
            findViewById<ImageView>(R.id.iv_vip_check).setImageResource(R.drawable.ic_vip_check)
        } else {
            findViewById<ImageView>(R.id.iv_vip_check).setImageResource(R.drawable.ic_vip_check_non)
        }
        // The span from 10 to 18 covers the bracketed agreement title. The text has 18 characters
        // and the opening bracket sits at index 10, so the clickable part runs to the end.
        val strVip = "开通使用会员代表接受《会员服务协议》"
        val spanStr = SpannableStringBuilder(strVip)
        spanStr.setSpan(
            PaymentText(
                this@VipActivity,
                Color.parseColor("#008CFF")
            ), 10, 18,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_vip_check).text = spanStr
        findViewById<TextView>(R.id.tv_vip_check).movementMethod = LinkMovementMethod.getInstance()
    }

    @SuppressLint("SetTextI18n")
    override fun initLoadData() {
        super.initLoadData()
        // The permanent plan is the default, so a purchase made without tapping a plan sends its
        // price of 90.0.
        mBean = PriceBean(title = "永久卡", vipLevel = "VIP13", price = 90.0)
        mPriceBeanList.add(PriceBean(title = "永久卡", vipLevel = "VIP13", price = 90.0))
        mPriceBeanList.add(PriceBean(title = "一年", vipLevel = "VIP12", price = 80.0))
        mPriceBeanList.add(PriceBean(title = "一个月", vipLevel = "VIP1", price = 30.0))
        // Two separate dialogs are used. This one covers launching the payment page and is dropped
        // in onPause; the other covers the check after the user returns.
        mRxDialogLoading = RxDialogShapeLoading(this)
        mRxDialogLoading.setCancelable(false)
        mRxDialogLoading.setLoadingText("正在拉起支付页面...")
        mRxDialogShapeLoading = RxDialogShapeLoading(this)
        mRxDialogShapeLoading.setCancelable(false)
        mRxDialogShapeLoading.setLoadingText("正在校验数据...")
    }

    override fun initPresent() {
        super.initPresent()
        // Both presenters are shared instances. Registering lets this activity receive the login
        // and third-party verification results that checkVIP triggers.
        mLoginPresent = LoginPresentImpl.getInstance()
        mLoginPresent.registerCallback(this)
        thirdVerifyPresent = ThirdVerifyPresentImpl.getInstance()
        thirdVerifyPresent.registerCallback(this)
    }


    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_vip_back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_vip_login).setOnClickListener {
            // When not logged in, this opens LoginActivity in "vip" mode and closes this screen.
            // When logged in, it offers the logout sheet instead.
            if (!SPStaticUtils.getBoolean("isLogin", false)) {
                val intent = Intent(this@VipActivity, LoginActivity::class.java)
                intent.putExtra("mode", "vip")
                startActivity(intent)
                finish()
            } else {
                setDialog()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_vip_forever).setOnClickListener {
            mBean = mPriceBeanList[0]
            hideAllChoose()
            findViewById<LinearLayout>(R.id.ll_vip_forever)
                .setBackgroundResource(R.drawable.shape_bg_vip_choose)
            // mVipPrice and mVipMode only feed the button label. The amount sent to the payment
            // page comes from mBean.price.
            mVipPrice = 90
            mVipMode = "永久会员"
            findViewById<Button>(R.id.btn_vip_buy).text = "立即抢购  ￥$mVipPrice （$mVipMode）"
        }
        findViewById<RelativeLayout>(R.id.rl_vip_year).setOnClickListener {
            mBean = mPriceBeanList[1]
            hideAllChoose()
            findViewById<LinearLayout>(R.id.ll_vip_year)
                .setBackgroundResource(R.drawable.shape_bg_vip_choose)
            mVipPrice = 80
            mVipMode = "一年"
            findViewById<Button>(R.id.btn_vip_buy).text = "立即抢购  ￥$mVipPrice （$mVipMode）"
        }
        findViewById<RelativeLayout>(R.id.rl_vip_month).setOnClickListener {
            mBean = mPriceBeanList[2]
            hideAllChoose()
            findViewById<LinearLayout>(R.id.ll_vip_month)
                .setBackgroundResource(R.drawable.shape_bg_vip_choose)
            mVipPrice = 30
            mVipMode = "一个月"
            findViewById<Button>(R.id.btn_vip_buy).text = "立即抢购  ￥$mVipPrice （$mVipMode）"
        }
        // Selecting a channel swaps both the tag and the endpoint, so the trade string and the
        // loaded page always name the same channel.
        findViewById<RelativeLayout>(R.id.ll_pay_wx).setOnClickListener {
            hideAllWayChoose()
            findViewById<ImageView>(R.id.iv_check_wx).setImageResource(R.mipmap.icon_vip_check)
            mPlay = "WX"
            mUrl = "http://www.shop.example/pay/wxh5/dafa.php?"
        }
        findViewById<RelativeLayout>(R.id.ll_pay_zfb).setOnClickListener {
            hideAllWayChoose()
            findViewById<ImageView>(R.id.iv_check_zfb).setImageResource(R.mipmap.icon_vip_check)
            mPlay = "ALI"
            mUrl = "http://www.shop.example/pay/aliv2/wappay/pay.php?"
        }
        findViewById<Button>(R.id.btn_vip_buy).setOnClickListener {
            // Buying needs three things: the agreement ticked, a stored login and a stored
            // vip_level of 0. A user who is already a VIP gets a toast instead.
            if (isCheck) {
                if (SPStaticUtils.getBoolean("isLogin", false)) {
                    mVipLevel = SPStaticUtils.getInt("vip_level", 0)
                    if (mVipLevel > 0) {
                        ToastUtils.showShort("您已经是尊贵的VIP了")
                    } else {
                        toPay()
                        // The flags are set after toPay returns. That order is enough because they
                        // are read only in onResume and in the callbacks, which run later.
                        isPay = true
                        isBuy = true
                    }
                } else {
                    Toast.makeText(this, "您还未登录，请登陆之后再进行购买", Toast.LENGTH_SHORT).show()
                }
            } else {
                ToastUtils.showShort("请先同意《会员服务协议》")
            }
        }
        findViewById<ImageView>(R.id.iv_vip_check).setOnClickListener {
            if (isCheck) {
                findViewById<ImageView>(R.id.iv_vip_check).setImageResource(R.drawable.ic_vip_check_non)
            } else {
                findViewById<ImageView>(R.id.iv_vip_check).setImageResource(R.drawable.ic_vip_check)
            }
            isCheck = !isCheck
        }
    }

    /**
     * Builds the payment URL from the selected channel endpoint, the trade id and the plan, then
     * loads it in an AgentWeb view that fills web_container. For the permanent plan the query
     * contains price=90.0, because price is a Double. The subject and body parts append the plan's
     * vipLevel and title to a fixed prefix. The launching dialog is shown only while the activity
     * is not finishing, so no dialog window is attached to a closing activity.
     */
    private fun toPay() {
        val originUrl =
            mUrl + "trade=" + getTrade() + "&subject=" + "音频剪辑" + mBean.vipLevel + "&price=" + mBean.price + "&body=" + "音频剪辑" + mBean.title
        LogUtils.i("toPay--------->$originUrl")

        AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.web_container),
                LinearLayout.LayoutParams(-1, -1)
            ) //传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
            .useDefaultIndicator()// 使用默认进度条
            .createAgentWeb()
            .ready()
            .go(originUrl)
        if (!isFinishing) {
            mRxDialogLoading.show()
        }
    }

    /**
     * The trade id joins five parts with underscores: the plan level, the stored user id, an id
     * type, the channel tag and a SecureRandom number from 0 to 99999. For example, the month plan
     * paid by ALI gives VIP1_42_<TYPE>_ALI_5173. The id type is the text after the first
     * underscore of the literal, mapped to SLL when it equals 360, then upper-cased with the
     * default locale.
     */
    private fun getTrade(): String {
        var id_type = "_vivo".substring("_vivo".indexOf("_") + 1)
        if (id_type == "360") {
            id_type = "SLL"
        }
        id_type = id_type.uppercase(Locale.getDefault())
        val id = SPStaticUtils.getString("id", "")
        return "${mBean.vipLevel}_${id}_${id_type}_${mPlay}_${SecureRandom().nextInt(100000)}"
    }

    /**
     * Re-runs the login recorded under login_type so the server returns the account's current VIP
     * state. The result arrives asynchronously through onLoginSuccess or onThirdLoginSuccess.
     * Nothing happens unless isPay is set, and a login_type other than phone, qq or wx sends no
     * request.
     */
    private fun checkVIP() {
        if (isPay) {
            mAccount = SPStaticUtils.getString("user_account", "")
            mPwd = SPStaticUtils.getString("user_pwd", "")
            val loginType = SPStaticUtils.getString("login_type", "phone")
            when (loginType) {
                "phone" -> {
                    // Phone login sends the stored mobile number and the MD5 of the stored
                    // password in a sorted TreeMap.
                    val accreditMap = TreeMap<String, String>()
                    accreditMap["mobile"] = mAccount
                    accreditMap["password"] = Md5Util.md5(mPwd)
                    mLoginPresent.toLogin(accreditMap)
                }
                "qq" -> {
                    val openId = SPStaticUtils.getString("openId")
                    val map = TreeMap<String, String>()
                    // Third-party verification uses type 1 for qq and type 0 for wx, together with
                    // the stored openId.
                    map["type"] = "1"
                    map["openId"] = openId
                    thirdVerifyPresent.toThirdLogin(map)
                }
                "wx" -> {
                    val openId = SPStaticUtils.getString("openId")
                    val map = TreeMap<String, String>()
                    map["type"] = "0"
                    map["openId"] = openId
                    thirdVerifyPresent.toThirdLogin(map)
                }
            }
        }
    }

    /**
     * Applies a verification response from the phone login path, and acts only while isBuy is set.
     * When data is present, it closes the verifying dialog, stores vip and vipexpiretime, and
     * clears isPay. It reports success and closes the screen when vip is above 0, and reports
     * failure otherwise. isBuy is cleared even when data is null, so later resumes do not verify
     * again.
     */
    private fun payFinishTip(loginBean: LoginBean) {
        val result = loginBean.data
        if (isBuy) {
            if (result != null) {
                if (mRxDialogShapeLoading.isShowing) {
                    mRxDialogShapeLoading.dismiss()
                }
                val vipLevel = result.vip
                val vipExpireTime = result.vipexpiretime
                SPStaticUtils.put("vip_level", vipLevel)
                SPStaticUtils.put("vip_time", vipExpireTime)
                if (vipLevel > 0) {
                    ToastUtils.showShort("支付成功")
                    finish()
                } else {
                    ToastUtils.showShort("支付失败")
                }
                isPay = false
            }
            isBuy = false
        }
    }

    /**
     * Same handling as the LoginBean overload, for responses from the third-party verify path.
     */
    private fun payFinishTip(thirdVerifyBean: ThirdVerifyBean) {
        var result: ThirdLoginData? = null
        result = thirdVerifyBean.data
        if (isBuy) {
            if (result != null) {
                if (mRxDialogShapeLoading.isShowing) {
                    mRxDialogShapeLoading.dismiss()
                }
                val vipLevel = result.vip
                val vipExpireTime = result.vipexpiretime
                SPStaticUtils.put("vip_level", vipLevel)
                SPStaticUtils.put("vip_time", vipExpireTime)
                if (vipLevel > 0) {
                    ToastUtils.showShort("支付成功")
                    finish()
                } else {
                    ToastUtils.showShort("支付失败")
                }
                isPay = false
            }
            isBuy = false
        }
    }

    /**
     * Drops the launch dialog when the payment page or another app takes over the screen.
     */
    override fun onPause() {
        super.onPause()
        if (mRxDialogLoading.isShowing) {
            mRxDialogLoading.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning after a purchase attempt starts the check. The header is refreshed on every
        // resume, so a login made in another screen shows here.
        if (isBuy) {
            if (!isFinishing) {
                mRxDialogShapeLoading.show()
            }
            LogUtils.i("onResume-------------------?")
            checkVIP()
        }
        refreshLoginState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the no_back flag in SPStaticUtils as the screen closes. It also closes any open
        // dialog so none outlives the activity window.
        SPStaticUtils.put("no_back", false)
        if (mRxDialogLoading.isShowing) {
            mRxDialogLoading.dismiss()
        }
        if (mRxDialogShapeLoading.isShowing) {
            mRxDialogShapeLoading.dismiss()
        }
        mLoginPresent.unregisterCallback(this)
    }

    private fun hideAllChoose() {
        findViewById<LinearLayout>(R.id.ll_vip_forever)
            .setBackgroundResource(R.drawable.shape_bg_vip_unchoose)
        findViewById<LinearLayout>(R.id.ll_vip_year)
            .setBackgroundResource(R.drawable.shape_bg_vip_unchoose)
        findViewById<LinearLayout>(R.id.ll_vip_month)
            .setBackgroundResource(R.drawable.shape_bg_vip_unchoose)
    }

    private fun hideAllWayChoose() {
        findViewById<ImageView>(R.id.iv_check_wx).setImageResource(R.mipmap.icon_vip_uncheck)
        findViewById<ImageView>(R.id.iv_check_zfb).setImageResource(R.mipmap.icon_vip_uncheck)
    }

    /**
     * Shows the logout sheet anchored to the bottom of the screen. Confirming clears the stored
     * user through SpUtil and refreshes the header, so the login row falls back to its logged-out
     * text and icon.
     */
    private fun setDialog() {
        val wm = windowManager
        @Suppress("DEPRECATION")
        val width = wm.defaultDisplay.width
        mLogoutDialog = Dialog(this, R.style.CustomDialog)
        mLogoutDialog.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_logout, null)
        val root = inflate as LinearLayout

        root.findViewById<ImageView>(R.id.iv_logout_close).setOnClickListener {
            mLogoutDialog.dismiss()
        }
        root.findViewById<RelativeLayout>(R.id.rl_logout_sure).setOnClickListener {
            SpUtil.deleteUserInfo()
            mLogoutDialog.dismiss()
            refreshLoginState()
        }

        mLogoutDialog.setContentView(root)
        val dialogWindow: Window? = mLogoutDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            // measure(0, 0) uses UNSPECIFIED specs, so measuredHeight is the layout's natural
            // height before the view is attached.
            root.measure(0, 0)
            lp.height = root.measuredHeight
            lp.alpha = 9F /* 透明度 */
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mLogoutDialog.show()
            // After show, the window is set to full width and content height.
            mLogoutDialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Reads isLogin, id and vip_level from SPStaticUtils and fills the header. A logged-in user
     * with vip_level 0 sees the not-VIP text; any other level sees the member text.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshLoginState() {
        isLogin = SPStaticUtils.getBoolean("isLogin", false)
        val id = SPStaticUtils.getString("id", "")
        mVipLevel = SPStaticUtils.getInt("vip_level", 0)
        if (isLogin) {
            findViewById<TextView>(R.id.tv_vip_username).text = id
            findViewById<ImageView>(R.id.iv_vip_userIcon).setImageResource(R.mipmap.icon_login)
            if (mVipLevel == 0) {
                findViewById<TextView>(R.id.tv_vip_info).text = "您还不是VIP"
            } else {
                findViewById<TextView>(R.id.tv_vip_info).text = "VIP会员"
            }
        } else {
            findViewById<TextView>(R.id.tv_vip_username).text = "登录/注册"
            findViewById<ImageView>(R.id.iv_vip_userIcon).setImageResource(R.mipmap.icon_user)
            findViewById<TextView>(R.id.tv_vip_info).text = "点击登录 享受更多精彩"
        }
    }

    override fun onLoading() {}

    /**
     * Response to the phone re-login from checkVIP. A null bean is ignored.
     */
    override fun onLoginSuccess(loginBean: LoginBean?) {
        if (loginBean != null) {
            payFinishTip(loginBean)
        }
    }

    /**
     * Any login failure during the check closes both dialogs and is shown to the user as a
     * cancelled payment.
     */
    override fun onLoginError() {
        if (mRxDialogLoading.isShowing) {
            mRxDialogLoading.dismiss()
        }
        if (mRxDialogShapeLoading.isShowing) {
            mRxDialogShapeLoading.dismiss()
        }
        ToastUtils.showShort("用户取消支付")
    }

    override fun onError() {}

    override fun onNumberSuccess(oauthBean: OauthBean?) {}

    override fun onWxAccreditSuccess(weiXinBean: WeiXinBean?) {}

    override fun onWxAccreditError() {}

    /**
     * Stores the user info with type 0 and mOpenid before applying the result.
     */
    override fun onWxLoginSuccess(loginBean: LoginBean?) {
        SpUtil.saveUserInfo(loginBean, SpUtil.saveUserType("0", "", "", mOpenid))
        if (loginBean != null) {
            payFinishTip(loginBean)
        }
    }

    override fun onWxLoginError() {}

    override fun onCheckWxRegisterSuccess(bean: RegisterBean?) {}

    override fun onCheckWxError() {}

    override fun onWxRegisterSuccess(thirdlyRegisterBean: ThirdlyRegisterBean?) {}

    override fun onWxRegisterError() {}

    /**
     * Stores the user info with type 1 and mOpenid before applying the result.
     */
    override fun onThirdlyLoginSuccess(bean: LoginBean?) {
        SpUtil.saveUserInfo(bean, SpUtil.saveUserType("1", "", "", mOpenid))
        if (bean != null) {
            payFinishTip(bean)
        }
    }

    override fun onThirdlyLoginError() {}

    override fun onCheckThirdlyRegisterSuccess(bean: RegisterBean?) {}

    override fun onCheckError() {}

    override fun onThirdlyRegisterSuccess(bean: ThirdlyRegisterBean?) {}

    override fun onThirdlyRegisterError() {}

    /**
     * Result of the third-party verification that checkVIP sends for qq and wx logins.
     */
    override fun onThirdLoginSuccess(thirdVerifyBean: ThirdVerifyBean) {
        payFinishTip(thirdVerifyBean)
    }

    override fun onThirdLoginError() {}
}
