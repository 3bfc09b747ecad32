/*
 * Help screen that shows the help layout and closes itself when the back icon is tapped.
 */
package com.selvanor.audio.select

import android.widget.ImageView

import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity

class HelpActivity : MainBaseViewActivity() {
    override fun getLayoutView(): Int {
        return R.layout.activity_help
    }

    override fun initView() {
        super.initView()
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initEvent() {
        super.initEvent()
        // Only the back icon has its own handler; everything else comes from the base activity.
        findViewById<ImageView>(R.id.iv_help_back).setOnClickListener {
            finish()
        }
    }
}
