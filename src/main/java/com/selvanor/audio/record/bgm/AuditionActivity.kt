/*
 * Shows the file names and formatted lengths of a background track and a voice track passed in as
 * intent extras, and closes when the back icon is tapped. initView first reads the four extras
 * into fields, then fills the four labels from them, so the labels always match the intent this
 * screen was started with.
 */
package com.selvanor.audio.record.bgm

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.util.MusicUtils

class AuditionActivity : MainBaseViewActivity() {

    private var bgmPath = ""
    private var bgmDuration = 0
    private var voicePath = ""
    private var voiceDuration = 0

    override fun initView() {
        super.initView()
        // Calling toString() on a missing extra gives the text "null", so bgmPath is never null; a
        // missing duration falls back to 0.
        bgmPath = intent.getStringExtra("bgmPath").toString()
        bgmDuration = intent.getIntExtra("bgmDuration", 0)
        voicePath = intent.getStringExtra("voicePath").toString()
        voiceDuration = intent.getIntExtra("voiceDuration", 0)

        // Only the file name part of the path is shown, not the full path.
        findViewById<TextView>(R.id.tv_audition_bgm_name).text =
            FileUtils.getFileName(bgmPath)
        findViewById<TextView>(R.id.tv_audition_voice_name).text =
            FileUtils.getFileName(voicePath)
        findViewById<TextView>(R.id.tv_audition_bgm_max).text =
            MusicUtils.formatTime(bgmDuration)
        findViewById<TextView>(R.id.tv_audition_voice_max).text =
            MusicUtils.formatTime(voiceDuration)
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()
        // finish() only ends this screen and returns to whatever started it.
        findViewById<ImageView>(R.id.iv_audition_back).setOnClickListener {
            finish()
        }

        // 背景音乐保存
        findViewById<TextView>(R.id.tv_audition_bgm_save).setOnClickListener {

        }

        // 背景音乐播放按钮
        findViewById<ImageView>(R.id.iv_audition_bgm_play).setOnClickListener {

        }

        // 人声保存
        findViewById<TextView>(R.id.tv_audition_voice_save).setOnClickListener {

        }

        // 人声播放按钮
        findViewById<ImageView>(R.id.iv_audition_voice_play).setOnClickListener {

        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_audition
    }
}
