/*
 * Shows an about screen with the app name and a "v"-prefixed version name, both read from the
 * installed package. A back icon closes the screen and an info text opens WebActivity. The base
 * class drives setup through getLayoutView, initView and initEvent.
 */
package com.selvanor.audio.user.about

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity

class AboutActivity: MainBaseViewActivity() {
    override fun getLayoutView(): Int {
        return R.layout.activity_about
    }

    @Override
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_about_name).text = AppUtils.getAppName()
        // The version name gets a lowercase v prefix, so a version name of 1.2.0 shows as v1.2.0.
        findViewById<TextView>(R.id.tv_about_version).text = "v" + AppUtils.getAppVersionName()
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
        findViewById<ImageView>(R.id.ic_about_finish).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_about_info).setOnClickListener {
            startActivity(Intent(this,WebActivity::class.java))
        }
    }
}
