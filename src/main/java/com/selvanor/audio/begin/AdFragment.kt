/*
 * Runs the launch-screen ad step. Once its view exists it initializes the ad SDK, analytics and
 * router, then registers itself with the shared ad presenter. When online, it shows a cached ad at
 * once if one exists and always asks the presenter for fresh ad data. When offline, it goes
 * straight to MainActivity. The presenter reports back through onLoadAdSuccess, which stores the
 * data and shows the ad if none is up yet, or through onLoadError, which opens the main screen.
 * The isShow flag, set when the cached ad is shown, is the state these paths share.
 */
package com.selvanor.audio.begin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.umeng.commonsdk.UMConfigure
import com.selvanor.audio.R
import com.selvanor.audio.ad.advertisement.SplashHelper
import com.selvanor.audio.ad.advertisement.TTAdManagerHolder
import com.selvanor.audio.ad.bean.AdBean
import com.selvanor.audio.ad.request.AdPresent
import com.selvanor.audio.ad.request.IAdCallback
import com.selvanor.audio.ad.util.AdMsgUtil
import com.selvanor.audio.base.BaseApplication
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.util.NetworkUtils
import com.selvanor.audio.util.PackageUtil

class AdFragment : Fragment(), IAdCallback {

    private lateinit var mSplashHelper: SplashHelper
    /**
     * Set to true only when a cached ad is shown in initView. Both callbacks read it to avoid
     * showing the ad twice or navigating twice.
     */
    private var isShow = false;
    /**
     * Fetched from the presenter's getInstance on first use, so this fragment registers with that
     * shared presenter and does not own it.
     */
    private val mAdPresent: AdPresent by lazy {
        AdPresent.getInstance()
    }


    companion object {
        /**
         * The cast throws ClassCastException for any activity other than BeginViewActivity. This
         * factory is the only place mactivity gets set.
         */
        fun newInstance(context: Activity): AdFragment {
            val fragment = AdFragment()
            fragment.mactivity = context as BeginViewActivity
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView does all the startup work; the three hooks after it are empty.
        initView()
        initData()
        initPresent()
        initEvent()
    }


    /**
     * Stays null unless the fragment was built through newInstance. In that case every safe-call
     * startActivity and finish below is skipped.
     */
    private var mactivity: Activity? = null
    private fun initView() {
        // The helper gets the activity, the ad container from this fragment's layout, and
        // MainActivity as the screen it leads to.
        mSplashHelper = SplashHelper(
            mactivity, view?.findViewById<FrameLayout>(R.id.mSplashContainer),
            MainActivity::class.java
        )

        //init TouTiao
        TTAdManagerHolder.init(BaseApplication.getAppContext())


        //init UM
        UMConfigure.init(
            BaseApplication.getApplication(), "YOUR_UMENG_APP_KEY",
            PackageUtil.getAppMetaData(BaseApplication.getApplication(), "CHANNEL"),
            UMConfigure.DEVICE_TYPE_PHONE, null
        );

        //init ARouter
        ARouter.init(BaseApplication.getApplication())

        // Registration must come before getAdMsg so the result of that request reaches this
        // fragment's callbacks.
        mAdPresent.registerCallback(this)
        if (NetworkUtils.isConnected(mactivity)) {
            // A cached ad key lets the ad show at once. isShow stops onLoadAdSuccess from showing
            // it a second time and onLoadError from opening the main screen again, and getAdMsg
            // still runs to refresh the cache.
            if (AdMsgUtil.getADKey() != null) {
                //有缓存则显示广告
                mSplashHelper.showAd()
                isShow = true;
            }
            mAdPresent.getAdMsg();
        } else {
            // A NullPointerException here is handled by showing a toast and exiting the whole app.
            try {
                val intent = Intent(mactivity, MainActivity::class.java)
                mactivity?.startActivity(intent)
                mactivity?.finish()
            } catch (e: NullPointerException) {
                e.printStackTrace()
                ToastUtils.showShort("应用初始化失败，请重启应用")
                AppUtils.exitApp()
            }

        }
    }

    /**
     * A null bean is ignored: nothing is stored, nothing is shown and there is no navigation.
     */
    override fun onLoadAdSuccess(adBean: AdBean?) {
        if (adBean != null) {
            try {
                // The payload is saved as JSON under the "ad" key, replacing any earlier value.
                SPStaticUtils.put("ad", Gson().toJson(adBean.getData()));
            if (!isShow) {
                mSplashHelper.showAd()
            }
            } catch (e: NullPointerException) {
                // A NullPointerException while storing or showing the ad falls back to opening the
                // main screen.
                e.printStackTrace()
                val intent = Intent(mactivity, MainActivity::class.java)
                mactivity?.startActivity(intent)
                mactivity?.finish()
            }
        }
    }

    override fun onLoadError() {
        // A cached ad already shown goes on to the main screen itself.
        if (isShow) {
            return
        }
        val intent = Intent(mactivity, MainActivity::class.java)
        mactivity?.startActivity(intent)
        mactivity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the shared presenter from calling back into this destroyed fragment.
        mAdPresent.unregisterCallback(this)
    }

    private fun initEvent() {

    }

    private fun initPresent() {

    }

    private fun initData() {

    }
}
