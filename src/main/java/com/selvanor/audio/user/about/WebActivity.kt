/*
 * Hosts one WebView that loads a fixed page and keeps later link taps inside itself. initView sets
 * up the view and starts loading. The lifecycle overrides pass resume, pause and destroy on to
 * that WebView. Every access looks the view up again by its id.
 */
package com.selvanor.audio.user.about

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity

class WebActivity : MainBaseViewActivity() {
    override fun getLayoutView(): Int {
        return R.layout.activity_web
    }

    @Override
    override fun initView() {
        super.initView()
        // JavaScript and DOM storage are switched on before loadUrl, so the first page can use
        // them.
        findViewById<WebView>(R.id.wv_web_container).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_web_container).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.wv_web_container).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wv_web_container).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wv_web_container).loadUrl("https://beian.miit.gov.cn")
        // Keep link navigation inside this WebView instead of an external browser
        findViewById<WebView>(R.id.wv_web_container).webViewClient = object : WebViewClient() {
            // Returning true tells the WebView that the app handled the URL, which it does by
            // loading the URL into the same view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                view.loadUrl(url!!)
                return true
            }
        }
    }

    @Override
    override fun initLoadData() {
        super.initLoadData()
    }

    @Override
    override fun initPresent() {
        super.initPresent()
    }

    @Override
    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_web_back).setOnClickListener {
            finish()
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.wv_web_container).onResume()
    }

    @Override
    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.wv_web_container).onPause()
    }


    @Override
    override fun onBackPressed() {
        // Back first steps through the WebView's history and closes the activity only when there
        // is no earlier page; super.onBackPressed is never called.
        if (findViewById<WebView>(R.id.wv_web_container).canGoBack()) {
            findViewById<WebView>(R.id.wv_web_container).goBack()
        } else {
            finish()
        }
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.wv_web_container).destroy()
    }
}
