/*
 * Shows the settings rows from DataProvider.moreData, sends each tapped row to a document page,
 * the permission screen or the about screen, and offers account cancellation and sign-out while a
 * stored login flag is set. The stored boolean "isLogin" decides whether the two account rows are
 * shown, and refreshLoginState re-reads it after each action that may change it. Cancellation goes
 * through the logout presenter, which reports back through the ILogoutCallback methods; the
 * activity registers itself in initPresent and unregisters in onDestroy.
 */
package com.selvanor.audio.user.more

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.constants.DataProvider
import com.selvanor.audio.user.SetAdapter
import com.selvanor.audio.user.about.AboutActivity
import com.selvanor.audio.user.login.bean.RegisterBean
import com.selvanor.audio.user.login.callback.ILogoutCallback
import com.selvanor.audio.user.login.impl.LogoutPresentImpl
import com.selvanor.audio.user.privacy.PrivacyActivity
import com.selvanor.audio.util.PermissionUtil
import com.selvanor.audio.util.SpUtil
import kotlinx.android.synthetic.main.activity_more.*

class MoreActivity : MainBaseViewActivity(), ILogoutCallback {
    private lateinit var setAdapter: SetAdapter

    private lateinit var mLogoutPresent: LogoutPresentImpl

    // Cached copy of the stored login flag, rewritten by every refreshLoginState call.
    private var isLogin: Boolean = false

    override fun initView() {
        super.initView()

        setAdapter = SetAdapter(DataProvider.moreData)

        rv_more_detail.layoutManager = LinearLayoutManager(this)

        rv_more_detail.adapter = setAdapter

    }

    override fun initLoadData() {
        super.initLoadData()

    }

    // Registration has to happen before any toLogout call so that the result reaches
    // onLogoutSuccess or onLogoutError; onDestroy undoes it.
    override fun initPresent() {
        super.initPresent()

        mLogoutPresent = LogoutPresentImpl.getInstance()
        mLogoutPresent.registerCallback(this)

        refreshLoginState()
    }

    override fun initEvent() {
        super.initEvent()

        iv_more_back.setOnClickListener {
            finish()
        }

        setAdapter.setOnItemClickListener(object : SetAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Positions 0 to 4 open PrivacyActivity with modes 1, 2, 5, 6 and 7, so the third
                // row (position 2) opens mode 5; any position above 6 does nothing, and this order
                // has to match the rows in DataProvider.moreData.
                when (position) {
                    0 -> startActivity(PrivacyActivity.getIntent(this@MoreActivity, 1))
                    1 -> startActivity(PrivacyActivity.getIntent(this@MoreActivity, 2))
                    2 -> startActivity(PrivacyActivity.getIntent(this@MoreActivity, 5))
                    3 -> startActivity(PrivacyActivity.getIntent(this@MoreActivity, 6))
                    4 -> startActivity(PrivacyActivity.getIntent(this@MoreActivity, 7))
                    5 -> PermissionUtil.gotoPermission(this@MoreActivity)
                    6 -> startActivity(Intent(this@MoreActivity, AboutActivity::class.java))
                }
            }
        })

        rl_more_unRegister.setOnClickListener {
            // Sends the stored "id" string to the presenter; the refresh right after it only
            // reflects the flag as it stands now, and the rows are re-evaluated again when
            // onLogoutSuccess deletes user info.
            mLogoutPresent.toLogout(SPStaticUtils.getString("id"))
            refreshLoginState()
        }

        rl_more_logout.setOnClickListener {
            // Sign-out happens on the device only: user info is deleted without contacting the
            // presenter, and then the rows are re-evaluated.
            SpUtil.deleteUserInfo()
            refreshLoginState()
        }
    }

    // Shows both account rows when the flag is true and sets them to GONE when it is false or
    // absent, because getBoolean defaults to false.
    private fun refreshLoginState() {
        isLogin = SPStaticUtils.getBoolean("isLogin", false)
        if (isLogin) {
            rl_more_unRegister.visibility = View.VISIBLE
            rl_more_logout.visibility = View.VISIBLE
        } else {
            rl_more_unRegister.visibility = View.GONE
            rl_more_logout.visibility = View.GONE
        }
    }

    override fun onLogoutLoading() {

    }

    override fun onLogoutSuccess(registerBean: RegisterBean?) {
        // Only a non-null response with ret 200 counts as success; a null body or any other code,
        // such as 500, shows the failure toast and leaves the stored user info and the rows
        // unchanged.
        if (registerBean != null && registerBean.ret == 200) {
            SpUtil.deleteUserInfo()
            ToastUtils.showShort("注销成功！")
            refreshLoginState()
        } else {
            ToastUtils.showShort("注销失败！")
        }
    }

    override fun onLogoutError() {
        ToastUtils.showShort("注销失败！")
    }

    override fun onLoading() {

    }

    override fun onError() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so that the presenter obtained from getInstance stops calling back into this
        // finished activity.
        mLogoutPresent.unregisterCallback(this)
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_more
    }
}
