/*
 * Shows the user page: a login header with VIP status and a settings list whose rows open other
 * screens. initView builds the list adapter and dialogs, then fills the header from preferences
 * read through SPStaticUtils in refreshLoginState. onResume calls refreshLoginState again, so a
 * login completed in LoginActivity shows up on return. When the stored "isLogin" flag is true,
 * tapping the login area shows a bottom logout dialog whose confirm button calls
 * SpUtil.deleteUserInfo and refreshes the header. The back arrow and the back key both start
 * MainActivity and finish this activity.
 */
package com.selvanor.audio.user

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.constants.DataProvider
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.user.login.LoginActivity
import com.selvanor.audio.user.more.MoreActivity
import com.selvanor.audio.user.service.ServiceActivity
import com.selvanor.audio.util.SpUtil
import kotlinx.android.synthetic.main.activity_user.*

class UserActivity : MainBaseViewActivity() {
    // Copy of the "isLogin" preference, updated only by refreshLoginState; the login-area click
    // handler reads the preference directly instead.
    private var isLogin = false

    // A stored "vip_level" of 0 means no VIP, and any other value shows the VIP block.
    private var userVip = 0

    // initView must assign this before initEvent registers the click listener, or Kotlin throws
    // UninitializedPropertyAccessException.
    private lateinit var setAdapter: SetAdapter
    // Created in initView, but setDialog replaces it with a new Dialog on every call.
    private lateinit var mLogoutDialog: Dialog
    private lateinit var mShareDialog: Dialog

    override fun getLayoutView(): Int {
        return R.layout.activity_user
    }

    override fun initView() {
        super.initView()

        //我的界面全部设置
        setAdapter = SetAdapter(DataProvider.getSetData())
        //指定一些dialog的样式
        mLogoutDialog = Dialog(this, R.style.CustomDialog)
        mShareDialog = Dialog(this, R.style.CustomDialog)
        //控件
        rv_set_detail.layoutManager = LinearLayoutManager(this)
        rv_set_detail.adapter = setAdapter

        refreshLoginState()
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initEvent() {
        super.initEvent()
        iv_user_back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        rl_user_login.setOnClickListener {
            if (SPStaticUtils.getBoolean("isLogin", false)) {
                setDialog()
            } else {
                val mIntent = Intent(this, LoginActivity::class.java)
                mIntent.putExtra("mode", "user")
                startActivity(mIntent)
            }
        }
        setAdapter.setOnItemClickListener(object : SetAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Positions follow the order of DataProvider.getSetData(), and any other position
                // does nothing. Row 0 keeps this activity on the back stack, but row 1 finishes
                // it.
                when (position) {
                    0 -> {
                        val mIntent = Intent(this@UserActivity, ServiceActivity::class.java)
                        startActivity(mIntent)
                    }
                    1 -> {
                        val mIntent = Intent(this@UserActivity, MoreActivity::class.java)
                        startActivity(mIntent)
                        finish()
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Also runs after initView's call, so the header is read twice on first start.
        refreshLoginState()
    }

    // Missing preferences fall back to false, "", 0 and "", which gives the logged-out header.
    private fun refreshLoginState() {
        isLogin = SPStaticUtils.getBoolean("isLogin", false)
        val userId = SPStaticUtils.getString("id", "")
        userVip = SPStaticUtils.getInt("vip_level", 0)
        val vipTime = SPStaticUtils.getString("vip_time", "")
        if (isLogin) {
            tv_user_username.text = userId
            iv_user_userIcon.setImageResource(R.mipmap.icon_login)
            if (userVip == 0) {
                tv_user_detail.text = "您还不是VIP"
                ll_user_vip_info.visibility = View.GONE
            } else {
                tv_user_detail.text = "VIP会员"
                ll_user_vip_info.visibility = View.VISIBLE
                // With an empty vipTime, the text still shows the prefix and suffix around
                // nothing.
                tv_user_vip_time.text = "有效期：" + vipTime + "到期"
            }
        } else {
            tv_user_username.text = "登录/注册"
            tv_user_detail.text = "点击登录 享受更多精彩"
            iv_user_userIcon.setImageResource(R.mipmap.icon_user)
            ll_user_vip_info.visibility = View.GONE
        }
    }

    private fun setDialog() {
        val windowManager = this.windowManager
        windowManager.defaultDisplay.width
        // A fresh Dialog on each call keeps views and listeners from an earlier call out of the
        // new one.
        mLogoutDialog = Dialog(this, R.style.CustomDialog)
        mLogoutDialog.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_logout, null) as LinearLayout
        val iv_logout_close: ImageView = inflate.findViewById(R.id.iv_logout_close)
        iv_logout_close.setOnClickListener {
            mLogoutDialog.dismiss()
        }
        val rl_logout_sure: RelativeLayout = inflate.findViewById(R.id.rl_logout_sure)
        rl_logout_sure.setOnClickListener {
            SpUtil.deleteUserInfo()
            // Runs after SpUtil.deleteUserInfo, so the header is rebuilt from whatever preferences
            // remain.
            refreshLoginState()
            mLogoutDialog.dismiss()
        }
        mLogoutDialog.setContentView(inflate)
        val dialogWindow = mLogoutDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow?.attributes // 获取对话框当前的参数值
        if (lp != null) {
            // Full screen width in pixels, so the bottom sheet spans edge to edge.
            lp.width = resources.displayMetrics.widthPixels
            //测量视图大小
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // An UNSPECIFIED measure gives the content's natural height without any parent limit.
            lp.height = inflate.measuredHeight
            lp.alpha = 9f // 透明度
        }
        if (dialogWindow != null) {
            // The attributes are applied and the dialog shown only when a window exists; otherwise
            // nothing is displayed.
            dialogWindow.attributes = lp
            mLogoutDialog.show()
            // This replaces the measured height set above once the dialog is shown.
            mLogoutDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    // Reuses the mShareDialog built in initView and replaces its content view on each call. The
    // close, WX and QQ buttons all only dismiss the dialog.
    private fun showShareDialog() {
        val windowManager = this.windowManager
        windowManager.defaultDisplay.width
        mShareDialog.setCanceledOnTouchOutside(true)
        val inflate: LinearLayout = LayoutInflater.from(this).inflate(R.layout.layout_complete_share, null) as LinearLayout
        val iv_complete_share_close: ImageView = inflate.findViewById(R.id.iv_complete_share_close)
        iv_complete_share_close.setOnClickListener(View.OnClickListener { mShareDialog.dismiss() })
        val ll_share_WX: LinearLayout = inflate.findViewById(R.id.ll_share_WX)
        ll_share_WX.setOnClickListener(View.OnClickListener { mShareDialog.dismiss() })
        val ll_share_QQ: LinearLayout = inflate.findViewById(R.id.ll_share_QQ)
        ll_share_QQ.setOnClickListener(View.OnClickListener { mShareDialog.dismiss() })
        mShareDialog.setContentView(inflate)
        val dialogWindow = mShareDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow?.attributes // 获取对话框当前的参数值
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            //测量视图大小
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = inflate.measuredHeight
            lp.alpha = 9f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mShareDialog.show()
            mShareDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to MainActivity, like iv_user_back does. super.onKeyDown is still
        // called afterward, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
