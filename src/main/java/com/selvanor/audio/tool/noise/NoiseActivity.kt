/*
 * Screen that shows the activity_noise layout; each of its three init hooks only calls the base
 * class, so all behaviour comes from MainBaseViewActivity.
 */
package com.selvanor.audio.tool.noise

import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity

/**
 * @Description: 降噪页面
 */
class NoiseActivity : MainBaseViewActivity() {

    override fun initView() {
        super.initView()
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun getLayoutView(): Int = R.layout.activity_noise
}
