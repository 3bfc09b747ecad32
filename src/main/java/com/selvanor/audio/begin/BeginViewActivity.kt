/*
 * Shows the launch screen with a background and icon decoded from bundled asset images. It saves
 * the app's UMENG_CHANNEL meta-data value into preferences, then places one fragment in the begin
 * container. While the "is_first" preference is unset or true, that fragment is the permission
 * fragment; otherwise it is the ad fragment. The screen goes full screen whenever window focus
 * changes, and the back key is swallowed.
 */
package com.selvanor.audio.begin

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.util.MyStatusBarUtil
import java.io.InputStream

class BeginViewActivity : MainBaseViewActivity() {

    /**
     * Built lazily, so it is created only when the ad branch is chosen. Passing this gives the
     * fragment its required BeginViewActivity.
     */
    private val mAdFragment: AdFragment by lazy {
        AdFragment.newInstance(this)
    }
    private val mPermissionFragment: PermissionFragment by lazy {
        PermissionFragment()
    }
    private var mContext: Context? = null

    override fun initView() {
        super.initView()
        mContext = this

        val mAssetManager: AssetManager = getAssets()
        // Paths are relative to the app's assets folder; open throws IOException if a file is
        // missing.
        val mInputBg: InputStream = mAssetManager.open("pic/pic_begin_bg.png")
        val mInputIcon: InputStream = mAssetManager.open("pic/pic_begin_icon.png")
        val mDrawableBg = BitmapDrawable(BitmapFactory.decodeStream(mInputBg))
        val mDrawableIcon = BitmapDrawable(BitmapFactory.decodeStream(mInputIcon))
        findViewById<RelativeLayout>(R.id.fl_begin_container).setBackground(mDrawableBg)
        findViewById<ImageView>(R.id.iv_begin_icon).setBackground(mDrawableIcon)


        //读渠道信息存到本地用于后台获取推荐下载
        val ai: ApplicationInfo =
            getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
        // A missing key returns null, and Kotlin's toString on null stores the text "null".
        val channelValue: String = ai.metaData.get("UMENG_CHANNEL").toString()
        SPStaticUtils.put("ad_channel_values", channelValue)

        val mFragmentManager: FragmentManager = supportFragmentManager
        val mFragmentTransaction: FragmentTransaction = mFragmentManager.beginTransaction()
        // The default of true means a fresh install, with no saved flag, gets the permission
        // fragment.
        if (SPStaticUtils.getBoolean("is_first", true)) {
            mFragmentTransaction.add(com.valrobex.audio.R.id.fl_begin_container, mPermissionFragment)
        } else {
            mFragmentTransaction.add(com.valrobex.audio.R.id.fl_begin_container, mAdFragment)
        }
        // This commit still goes through after the activity state is saved, accepting that the
        // change may be lost on restore.
        mFragmentTransaction.commitAllowingStateLoss()
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_begin_view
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

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        MyStatusBarUtil.fullScreenWindow(hasFocus, this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the user cannot leave the launch screen with
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
