/*
 * Plays one video file whose path and duration arrive as intent extras, with a seek bar, elapsed
 * and total time labels, and a play/pause toggle. initView reads the extras, and initLoadData
 * hands the path to the VideoView, sizes the bar, starts the progress runnable and begins
 * playback, so initView must run first or path and duration still hold their defaults. The bar and
 * the video stay in step both ways: the runnable pushes the video position into the bar, and user
 * drags push the bar position into the video.
 */
package com.selvanor.audio.tool.videoPlay

import android.os.Handler
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.util.MusicUtils
import kotlinx.android.synthetic.main.activity_video_play.*

/**
 * @Description: 播放页面
 */
class VideoPlayActivity : MainBaseViewActivity() {

    private var path: String = ""
    private var duration: Int = 0

    private val handler = Handler()
    // Re-posts itself every second until onDestroy, even while paused. Progress therefore picks
    // up again on the next tick after playback restarts.
    private val runnable = object : Runnable {
        override fun run() {
            if (vv_video_show.isPlaying) {
                sb_video_progress.progress = vv_video_show.currentPosition
                tv_video_current.text = MusicUtils.formatTime(vv_video_show.currentPosition)
            }
            handler.postDelayed(this, 1000)
        }
    }

    override fun initView() {
        super.initView()
        // A missing extra does not throw here; toString on the null result yields the text "null".
        path = intent.getStringExtra("path").toString()
        duration = intent.getIntExtra("duration", 0)
        tv_video_title.text = FileUtils.getFileNameNoExtension(path)
    }


    override fun initLoadData() {
        super.initLoadData()
        vv_video_show.setVideoPath(path)
        // Bar and video must share one unit: the runnable writes currentPosition (milliseconds)
        // into the bar, so duration must also be in milliseconds for the bar to reach its end.
        sb_video_progress.max = duration

        //将定时任务传入Handler
        handler.postDelayed(runnable, 0)
        tv_video_max.text = MusicUtils.formatTime(duration)
        tv_video_current.text = MusicUtils.formatTime(vv_video_show.currentPosition)
        vv_video_show.start()
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()

        iv_video_back.setOnClickListener {
            finish()
        }

        iv_video_play.setOnClickListener() {
            if (vv_video_show.isPlaying) {
                vv_video_show.pause()
                iv_video_play.setImageResource(R.drawable.ic_red_play_arrow)
            } else {
                vv_video_show.start()
                iv_video_play.setImageResource(R.drawable.ic_red_pause)
            }
        }

        // Only the icon is reset; isPlaying is now false, so the runnable stops moving the bar,
        // which stays at its last tick.
        vv_video_show.setOnCompletionListener {
            iv_video_play.setImageResource(R.drawable.ic_red_play_arrow)
        }

        sb_video_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_video_current.text = MusicUtils.formatTime(progress)
                // Runnable updates arrive with fromUser false, so only drags seek; without this
                // check each tick would seek the video to where it already is.
                if (fromUser) {
                    vv_video_show.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the progress runnable, which would otherwise post itself for ever.
        handler.removeCallbacks(runnable)
    }

    override fun getLayoutView(): Int = R.layout.activity_video_play
}
