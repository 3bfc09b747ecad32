package com.selvanor.audio.tool.merge

import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.blankj.utilcode.util.ThreadUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Music
import com.selvanor.audio.view.CutCenterView
import kotlin.math.roundToInt

/**
 * Drives three identical track panels (include_three, include_four, include_five) that play
 * mMusicList entries 2, 3 and 4. Each panel has its own player, handler and flags, so a change to
 * one panel must be copied to the other two.
 */
class MergeActivity : MainBaseViewActivity() {

    /**
     * Must be assigned before any play tap and hold at least five entries. Reading it unassigned
     * throws, and a shorter list throws when a panel indexes 2, 3 or 4.
     */
    lateinit var mMusicList: List<Music>

    /**
     * Stays true until the panel's first play tap, so the track source is loaded only once per
     * player.
     */
    private var threeFirstPlay = true
    private var fourFirstPlay = true
    private var fiveFirstPlay = true

    /**
     * Created with the activity and reused for every tap on its panel, never recreated here.
     */
    private var threeMediaPlayer = MediaPlayer()
    private var fourMediaPlayer = MediaPlayer()
    private var fiveMediaPlayer = MediaPlayer()

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity. It is handed to playMediaPlay with its player.
     */
    private val mThreeHandler = Handler()
    private val mFourHandler = Handler()
    private val mFiveHandler = Handler()

    /**
     * When true, the next resume seeks back to the chosen start first. This method only ever
     * resets it to false.
     */
    private var isThreeEnd = false
    private var isFourEnd = false
    private var isFiveEnd = false

    // 初始化事件侦听
    private fun initEventLambda() {
        // Collapses the same two panels the arrow toggles. The toggle decides by ll_merge_detail
        // alone, so both views must stay in step.
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_name).setOnClickListener {
            findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_three).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setOnClickListener {
            // Scales the cut view's start by the seek bar max, and the product goes to seekTo as
            // milliseconds. For example, start 0.25 with max 180000 gives 45000.
            val index = findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).start *
                    findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
            // The first-play check comes before isPlaying, so the first tap always loads the
            // source whatever the player state.
            when {
                threeFirstPlay -> {
                    playMediaPlay(threeMediaPlayer, mMusicList[2].path, mThreeHandler)
                    // Runs after playMediaPlay so the seek acts on the source just loaded. toInt
                    // truncates, so 45000.9 becomes 45000.
                    threeMediaPlayer.seekTo(index.toInt())
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    threeFirstPlay = false
                }
                // Pausing leaves isThreeEnd unchanged, so a later resume continues from the paused
                // position.
                threeMediaPlayer.isPlaying -> {
                    threeMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                    }
                }
                else -> {
                    // A plain resume continues from wherever the player stopped. Only the ended
                    // case seeks back to the start mark.
                    if (!isThreeEnd) {
                        threeMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // Restart from the selected start position, rounded to whole seconds
                        val endIndex = (mMusicList[2].duration * findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).start / 1000).roundToInt() * 1000
                        // For example, duration 183400 with start 0.3 gives 55.02 seconds, which
                        // rounds to 55 and seeks to 55000. This uses the track duration, while the
                        // first play uses the seek bar max without rounding.
                        threeMediaPlayer.seekTo(endIndex)
                        threeMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                        // Cleared only after the seek and start, so a tap during the restart still
                        // takes the ended path.
                        isThreeEnd = false
                    }
                }
            }
        }
        // 时间操作
        // 录音开始位置 分钟
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_start_minute).setOnClickListener {
            // The argument is the mMusicList index of this panel's track and must match the 2 used
            // for playback above.
            startMinReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_start_minute_plus).setOnClickListener {
            startMinAdd(2)
        }
        // 录音开始位置 秒钟
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_start_second).setOnClickListener {
            startSecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_start_second_plus).setOnClickListener {
            startSecondAdd(2)
        }
        // 录音开始位置 毫秒
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_start_millisecond).setOnClickListener {
            startMillisecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_start_millisecond_plus).setOnClickListener {
            startMillisecondAdd(2)
        }
        // 录音结束位置 分钟
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_end_minute).setOnClickListener {
            endMinReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_end_minute_plus).setOnClickListener {
            endMinAdd(2)
        }
        // 录音结束位置 秒钟
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_end_second).setOnClickListener {
            endSecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_end_second_plus).setOnClickListener {
            endSecondAdd(2)
        }
        // 录音结束位置 毫秒
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_end_millisecond).setOnClickListener {
            endMillisecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_end_millisecond_plus).setOnClickListener {
            endMillisecondAdd(2)
        }

        // Expanded means the detail view is VISIBLE with the up arrow, and collapsed means GONE
        // with the down arrow. The time picker follows the detail view.
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_show).setOnClickListener {
            if (findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility == View.GONE) {
                findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.VISIBLE
                findViewById<View>(R.id.include_three).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.VISIBLE
                findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
                findViewById<View>(R.id.include_three).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
                findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }
        //四

        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_name).setOnClickListener {
            findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_four).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
        }
        // Same flow as the first panel, for mMusicList[3] with the four* player, handler and
        // flags.
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setOnClickListener {
            val index = findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).start *
                    findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
            when {
                fourFirstPlay -> {
                    playMediaPlay(fourMediaPlayer, mMusicList[3].path, mFourHandler)
                    // Runs after playMediaPlay so the seek applies to the newly loaded source.
                    fourMediaPlayer.seekTo(index.toInt())
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    fourFirstPlay = false
                }
                fourMediaPlayer.isPlaying -> {
                    fourMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                    }
                }
                else -> {
                    if (!isFourEnd) {
                        fourMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // Restart from the selected start position, rounded to whole seconds
                        val endIndex = (mMusicList[3].duration * findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).start / 1000).roundToInt() * 1000
                        fourMediaPlayer.seekTo(endIndex)
                        fourMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                        // Reset after restarting so later taps resume normally instead of jumping
                        // back to the start mark.
                        isFourEnd = false
                    }
                }
            }
        }
        // 时间操作
        // 录音开始位置 分钟
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_start_minute).setOnClickListener {
            // Index 3 ties these time controls to the track this panel plays.
            startMinReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_start_minute_plus).setOnClickListener {
            startMinAdd(3)
        }
        // 录音开始位置 秒钟
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_start_second).setOnClickListener {
            startSecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_start_second_plus).setOnClickListener {
            startSecondAdd(3)
        }
        // 录音开始位置 毫秒
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_start_millisecond).setOnClickListener {
            startMillisecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_start_millisecond_plus).setOnClickListener {
            startMillisecondAdd(3)
        }
        // 录音结束位置 分钟
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_end_minute).setOnClickListener {
            endMinReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_end_minute_plus).setOnClickListener {
            endMinAdd(3)
        }
        // 录音结束位置 秒钟
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_end_second).setOnClickListener {
            endSecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_end_second_plus).setOnClickListener {
            endSecondAdd(3)
        }
        // 录音结束位置 毫秒
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_end_millisecond).setOnClickListener {
            endMillisecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_end_millisecond_plus).setOnClickListener {
            endMillisecondAdd(3)
        }

        // Visibility of ll_merge_detail is the only state read. The time picker and arrow icon are
        // set to match it.
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_show).setOnClickListener {
            if (findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility == View.GONE) {
                findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.VISIBLE
                findViewById<View>(R.id.include_four).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.VISIBLE
                findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
                findViewById<View>(R.id.include_four).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
                findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }

        //五
        findViewById<View>(R.id.include_five).findViewById<View>(R.id.tv_name).setOnClickListener {
            findViewById<View>(R.id.include_five).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_five).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
        }
        // Same flow as the other panels, for mMusicList[4] with the five* player, handler and
        // flags.
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setOnClickListener {
            val index = findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).start *
                    findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
            when {
                fiveFirstPlay -> {
                    playMediaPlay(fiveMediaPlayer, mMusicList[4].path, mFiveHandler)
                    // Runs after playMediaPlay so the seek applies to the newly loaded source.
                    fiveMediaPlayer.seekTo(index.toInt())
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    fiveFirstPlay = false
                }
                fiveMediaPlayer.isPlaying -> {
                    fiveMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                    }
                }
                else -> {
                    if (!isFiveEnd) {
                        fiveMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // Restart from the selected start position, rounded to whole seconds
                        val endIndex = (mMusicList[4].duration * findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).start / 1000).roundToInt() * 1000
                        // Jumps to the start mark rounded to whole seconds before resuming after
                        // the track has ended.
                        fiveMediaPlayer.seekTo(endIndex)
                        fiveMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                        // Reset after restarting so later taps resume normally instead of jumping
                        // back to the start mark.
                        isFiveEnd = false
                    }
                }
            }
        }
    }

}
