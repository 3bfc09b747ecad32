package com.selvanor.audio.tool.merge

import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Music
import kotlinx.android.synthetic.main.activity_merge.*
import kotlinx.android.synthetic.main.layout_merge_item.view.*
import kotlin.math.roundToInt

class MergeActivity : MainBaseViewActivity() {

    private var sevenFirstPlay: Boolean = true //7是否第一次播放
    private var sixFirstPlay: Boolean = true //6是否第一次播放
    private var isSixEnd: Boolean = false //6是否播放结束
    private var isSevenEnd: Boolean = false //7是否播放结束
    /**
     * One player per block is created with the activity and reused for every play, pause and
     * restart in that block.
     */
    private var sixMediaPlayer: MediaPlayer = MediaPlayer() //6播放器
    private var sevenMediaPlayer: MediaPlayer = MediaPlayer() //7播放器
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so these are tied
     * to the thread that creates the activity.
     */
    private val mSixHandler: Handler = Handler() //6播放使用的handler
    private val mSevenHandler: Handler = Handler() //7播放使用的handler
    /**
     * Must be assigned before any play tap, or access throws. Blocks five, six and seven use
     * indices 4, 5 and 6, so the list needs at least seven entries before six or seven can play.
     */
    lateinit var mMusicList: MutableList<Music> //音频列表

    private fun initFiveListener() {
        // Every start and end adjuster in this block passes index 4, the same track index the
        // other blocks would use for this block.
        include_five.ll_merge_start_min_audio_reduce.setOnClickListener { startMinReduce(4) }
        include_five.ll_merge_start_min_audio_add.setOnClickListener { startMinAdd(4) }
        include_five.ll_merge_start_second_audio_reduce.setOnClickListener { startSecondReduce(4) }
        include_five.ll_merge_start_second_audio_add.setOnClickListener { startSecondAdd(4) }
        include_five.ll_merge_start_millisecond_audio_reduce.setOnClickListener { startMillisecondReduce(4) }
        include_five.ll_merge_start_millisecond_audio_add.setOnClickListener { startMillisecondAdd(4) }
        include_five.ll_merge_end_min_audio_reduce.setOnClickListener { endMinReduce(4) }
        include_five.ll_merge_end_min_audio_add.setOnClickListener { endMinAdd(4) }
        include_five.ll_merge_end_second_audio_reduce.setOnClickListener { endSecondReduce(4) }
        include_five.ll_merge_end_second_audio_add.setOnClickListener { endSecondAdd(4) }
        include_five.ll_merge_end_millisecond_audio_reduce.setOnClickListener { endMillisecondReduce(4) }
        include_five.ll_merge_end_millisecond_audio_add.setOnClickListener { endMillisecondAdd(4) }
        // The detail row and the time picker always change together. The arrow points up while
        // they are shown and down while they are hidden.
        include_five.ll_merge_detail_toggle.setOnClickListener {
            if (include_five.ll_merge_detail.visibility == View.GONE) {
                include_five.ll_merge_detail.visibility = View.VISIBLE
                include_five.rl_merge_time_pick.visibility = View.VISIBLE
                include_five.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                include_five.ll_merge_detail.visibility = View.GONE
                include_five.rl_merge_time_pick.visibility = View.GONE
                include_five.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }
    }

    private fun initSixListener() {
        // Delete here only hides the detail and time picker. The track, its player and the arrow
        // icon stay as they are.
        include_six.ll_merge_delete.setOnClickListener { hideSixDetail() }

        include_six.iv_merge_audio_play.setOnClickListener {
            val start: Double = include_six.cv_merge_container.getStart()
            val maxTime = include_six.sb_merge_audio_progress.max
            // On the first play the start fraction is scaled by the progress bar's max. A restart
            // after the end scales it by the track duration instead, so the two seek targets agree
            // only when the bar's max equals the duration.
            val position = start * maxTime
            if (sixFirstPlay) { //如果是第一次播放
                playMediaPlay(sixMediaPlayer, mMusicList[5].path, mSixHandler)
                sixMediaPlayer.seekTo(position.toInt())
                // Click listeners already run on the main thread, so the icon swap happens right
                // after the seek.
                ThreadUtils.runOnUiThread { setSixAudioPauseIcon() }
                // Once cleared, later taps only pause or resume the same player and never reload
                // the file; it is set back only by reassigning the flag.
                sixFirstPlay = false
            } else {//如果不是第一播放
                if (sixMediaPlayer.isPlaying) {
                    sixMediaPlayer.pause()
                    ThreadUtils.runOnUiThread { setSixAudioPlayIcon() }
                } else {
                    // After playback has ended, play again from the selection start rather than
                    // the end position. The flag is cleared so the next pause and resume continue
                    // from where it paused.
                    if (isSixEnd) {
                        // 播放结束后从起点（取整到秒）重新播放
                        val sec = (include_six.cv_merge_container.getStart() * mMusicList[5].duration).toFloat()
                        // The value held in sec is in milliseconds; dividing by 1000, rounding and
                        // multiplying back snaps it to the nearest whole second. Example: start
                        // 0.25 of a 10500 ms track gives 2625, then 2.625 rounds to 3, so the seek
                        // is to 3000 ms.
                        val msec = (sec / 1000).roundToInt() * 1000
                        sixMediaPlayer.seekTo(msec)
                        sixMediaPlayer.start()
                        ThreadUtils.runOnUiThread { setSixAudioPauseIcon() }
                        isSixEnd = false
                    } else {
                        sixMediaPlayer.start()
                        ThreadUtils.runOnUiThread { setSixAudioPauseIcon() }
                    }
                }
            }
        }

        include_six.ll_merge_start_min_audio_reduce.setOnClickListener { startMinReduce(5) }
        include_six.ll_merge_start_min_audio_add.setOnClickListener { startMinAdd(5) }
        include_six.ll_merge_start_second_audio_reduce.setOnClickListener { startSecondReduce(5) }
        include_six.ll_merge_start_second_audio_add.setOnClickListener { startSecondAdd(5) }
        include_six.ll_merge_start_millisecond_audio_reduce.setOnClickListener { startMillisecondReduce(5) }
        include_six.ll_merge_start_millisecond_audio_add.setOnClickListener { startMillisecondAdd(5) }
        include_six.ll_merge_end_min_audio_reduce.setOnClickListener { endMinReduce(5) }
        include_six.ll_merge_end_min_audio_add.setOnClickListener { endMinAdd(5) }
        include_six.ll_merge_end_second_audio_reduce.setOnClickListener { endSecondReduce(5) }
        include_six.ll_merge_end_second_audio_add.setOnClickListener { endSecondAdd(5) }
        include_six.ll_merge_end_millisecond_audio_reduce.setOnClickListener { endMillisecondReduce(5) }
        include_six.ll_merge_end_millisecond_audio_add.setOnClickListener { endMillisecondAdd(5) }
        include_six.ll_merge_detail_toggle.setOnClickListener {
            if (include_six.ll_merge_detail.visibility == View.GONE) {
                include_six.ll_merge_detail.visibility = View.VISIBLE
                include_six.rl_merge_time_pick.visibility = View.VISIBLE
                include_six.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                include_six.ll_merge_detail.visibility = View.GONE
                include_six.rl_merge_time_pick.visibility = View.GONE
                include_six.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }
    }

    /**
     * The arrow icon is left unchanged. The toggle decides by the detail row's visibility, not by
     * the icon, so its next tap shows the views again.
     */
    private fun hideSixDetail() {
        include_six.ll_merge_detail.visibility = View.GONE
        include_six.rl_merge_time_pick.visibility = View.GONE
    }

    private fun initSevenListener() {
        include_seven.ll_merge_delete.setOnClickListener { hideSevenDetail() }

        include_seven.iv_merge_audio_play.setOnClickListener {
            val start: Double = include_seven.cv_merge_container.getStart()
            val maxTime = include_seven.sb_merge_audio_progress.max
            val position = start * maxTime
            if (sevenFirstPlay) { //如果是第一次播放
                playMediaPlay(sevenMediaPlayer, mMusicList[6].path, mSevenHandler)
                sevenMediaPlayer.seekTo(position.toInt())
                ThreadUtils.runOnUiThread { setSevenAudioPauseIcon() }
                sevenFirstPlay = false
            } else {//如果不是第一播放
                if (sevenMediaPlayer.isPlaying) {
                    sevenMediaPlayer.pause()
                    ThreadUtils.runOnUiThread { setSevenAudioPlayIcon() }
                } else {
                    if (isSevenEnd) {
                        // 播放结束后从起点（取整到秒）重新播放
                        val sec = (include_seven.cv_merge_container.getStart() * mMusicList[6].duration).toFloat()
                        val msec = (sec / 1000).roundToInt() * 1000
                        sevenMediaPlayer.seekTo(msec)
                        sevenMediaPlayer.start()
                        ThreadUtils.runOnUiThread { setSevenAudioPauseIcon() }
                        isSevenEnd = false
                    } else {
                        sevenMediaPlayer.start()
                        ThreadUtils.runOnUiThread { setSevenAudioPauseIcon() }
                    }
                }
            }
        }

        include_seven.ll_merge_start_min_audio_reduce.setOnClickListener { startMinReduce(6) }
        include_seven.ll_merge_start_min_audio_add.setOnClickListener { startMinAdd(6) }
        include_seven.ll_merge_start_second_audio_reduce.setOnClickListener { startSecondReduce(6) }
        include_seven.ll_merge_start_second_audio_add.setOnClickListener { startSecondAdd(6) }
        include_seven.ll_merge_start_millisecond_audio_reduce.setOnClickListener { startMillisecondReduce(6) }
        include_seven.ll_merge_start_millisecond_audio_add.setOnClickListener { startMillisecondAdd(6) }
        include_seven.ll_merge_end_min_audio_reduce.setOnClickListener { endMinReduce(6) }
        include_seven.ll_merge_end_min_audio_add.setOnClickListener { endMinAdd(6) }
        include_seven.ll_merge_end_second_audio_reduce.setOnClickListener { endSecondReduce(6) }
        include_seven.ll_merge_end_second_audio_add.setOnClickListener { endSecondAdd(6) }
        include_seven.ll_merge_end_millisecond_audio_reduce.setOnClickListener { endMillisecondReduce(6) }
        include_seven.ll_merge_end_millisecond_audio_add.setOnClickListener { endMillisecondAdd(6) }
        include_seven.ll_merge_detail_toggle.setOnClickListener {
            if (include_seven.ll_merge_detail.visibility == View.GONE) {
                include_seven.ll_merge_detail.visibility = View.VISIBLE
                include_seven.rl_merge_time_pick.visibility = View.VISIBLE
                include_seven.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                include_seven.ll_merge_detail.visibility = View.GONE
                include_seven.rl_merge_time_pick.visibility = View.GONE
                include_seven.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }
    }

    private fun hideSevenDetail() {
        include_seven.ll_merge_detail.visibility = View.GONE
        include_seven.rl_merge_time_pick.visibility = View.GONE
    }

    private fun setFiveAudioPauseIcon() {
        include_five.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
    }

    private fun setSixAudioPlayIcon() {
        include_six.iv_merge_audio_play.setImageResource(R.mipmap.icon_play)
    }

    private fun setSixAudioPauseIcon() {
        include_six.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
    }

    private fun setSevenAudioPlayIcon() {
        include_seven.iv_merge_audio_play.setImageResource(R.mipmap.icon_play)
    }

    private fun setSevenAudioPauseIcon() {
        include_seven.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
    }

}
