/*
 * Displays one of several document or service pages in a WebView, chosen by an integer mode passed
 * in the intent that getIntent builds. initView maps the mode to a title, makes the WebView
 * visible and calls initWebView, which configures the settings, keeps link navigation inside the
 * WebView and loads the matching address. The lifecycle callbacks forward resume, pause and
 * destroy to the WebView, and the back button walks through the WebView's history before it closes
 * the activity.
 */
package com.selvanor.audio.user.privacy

import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.AppUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : MainBaseViewActivity() {

    override fun initView() {
        // A missing extra defaults to mode 1; a mode outside 1 to 8 matches no branch, so no title
        // is set, visibility is not changed and nothing is loaded.
        when (intent.getIntExtra(MODE, 1)) {
            1 -> {
                tv_privacy_title.text = "用户协议"
                visible(webView)
                initWebView(1)
            }
            2 -> {
                tv_privacy_title.text = "隐私协议"
                visible(webView)
                initWebView(2)
            }
            3 -> {
                tv_privacy_title.text = "在线客服"
                visible(webView)
                initWebView(3)
            }
            4 -> {
                tv_privacy_title.text = "会员协议"
                visible(webView)
                initWebView(4)
            }
            5 -> {
                tv_privacy_title.text = "权限信息清单"
                visible(webView)
                initWebView(5)
            }
            6 -> {
                tv_privacy_title.text = "SDK清单"
                visible(webView)
                initWebView(6)
            }
            7 -> {
                tv_privacy_title.text = "用户隐私信息清单"
                visible(webView)
                initWebView(7)
            }
            8 -> {
                tv_privacy_title.text = "会员退订说明"
                visible(webView)
                initWebView(8)
            }
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_privacy
    }

    override fun initEvent() {
        iv_privacy_back.setOnClickListener {
            finish()
        }
    }

    private fun initWebView(mode: Int) {
        // JavaScript and DOM storage are enabled for the loaded pages, and LOAD_NO_CACHE below
        // makes each visit fetch the content from the network instead of reading a cached copy.
        webView.webChromeClient = WebChromeClient()
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true

        // mixedContentMode is only available from API 21 (LOLLIPOP), so this check keeps older
        // devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webSettings.apply {
            // Pinch zoom works while the on-screen zoom buttons stay hidden.
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false

            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE

            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true

            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
        }

        //goback
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load every link itself instead of handing it to
            // another app, so the visited pages build up the history that onBackPressed steps back
            // through.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }
        }
        // The document modes differ only in the type query value, with the app name appended: mode
        // 1 maps to 0, 2 to 1, 4 to 2, 5 to 3, 6 to 4, 7 to 5 and 8 to 7, while mode 3 uses a
        // separate chat address. For example, the permission list (mode 5) loads type 3.
        var url: String = when (mode) {
            1 -> {
                //服务协议
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=0&app_name=${AppUtils.getAppName()}"
            }
            2 -> {
                //隐私政策
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=1&app_name=${AppUtils.getAppName()}"
            }
            3 -> "https://YOUR_TENANT_ID.kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID&language=zh-CN"
            4 -> {
                //会员协议
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=2&app_name=${AppUtils.getAppName()}"
            }
            5 -> {
//                权限信息清单
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=3&app_name=${AppUtils.getAppName()}"
            }
            6 -> {
//                SDK清单
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=4&app_name=${AppUtils.getAppName()}"
            }
            7 -> {
//                用户隐私清单
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=5&app_name=${AppUtils.getAppName()}"
            }
            8 -> {
//                会员退订说明
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=7&app_name=${AppUtils.getAppName()}"
            }
            else -> {
                "https://docs.example/android/privacy_policy2.html?packageName=com.valrobex.audio&type=0&app_name=${AppUtils.getAppName()}"
            }
        }

        webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // Forwarding onResume and onPause lets the WebView resume or pause its own processing
        // together with the activity.
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onBackPressed() {
        // Back first steps through the pages visited inside the WebView, and only on the first
        // page does it finish the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView after the activity's own teardown; the WebView must not be used
        // after this call.
        webView.destroy()
    }

    companion object {
        /**
         * Intent extra key shared by getIntent and initView.
         */
        private const val MODE = "mode"

        /**
         * Builds the launch intent; MoreActivity passes modes 1, 2, 5, 6 and 7, and any value from
         * 1 to 8 selects a page in initView.
         */
        fun getIntent(context: Context, mode: Int): Intent {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra(MODE, mode)

            return intent
        }
    }
}
