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
 * Slots eight, nine and ten read mMusicList entries 7, 8 and 9, so the list must hold at least ten
 * tracks before any of their handlers runs.
 */
class MergeActivity : MainBaseViewActivity() {
    /**
     * These flags are read only on resume. When one is set, the matching slot replays from its cut
     * start.
     */
    private var isEightEnd = false

    private var isNineEnd = false

    private var isTenEnd = false

    //音频列表
    lateinit var mMusicList: MutableList<Music>

    //第一次播放
    private var eightFirstPlay = true

    private var nineFirstPlay = true

    private var tenFirstPlay = true

    /**
     * Each slot owns its own player and handler, so the three previews pause and resume
     * independently. A player is created together with the activity.
     */
    private var eightMediaPlayer = MediaPlayer()
    private var nineMediaPlayer = MediaPlayer()
    private var tenMediaPlayer = MediaPlayer()

    private lateinit var mEightHandler: Handler
    private lateinit var mNineHandler: Handler
    private lateinit var mTenHandler: Handler

    /**
     * Collapses the panel and time picker without touching the arrow icon.
     */
    private fun eightHideDetail() {
        findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
        findViewById<View>(R.id.include_eight).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
    }

    private fun eightPlayClick() {
        // The start value from the cut view times the seek bar max is used directly as
        // milliseconds. toInt() truncates the fraction, so the first play starts at the exact
        // millisecond rather than a rounded second.
        val startPositionMs = findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() *
                findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
        // Only the first tap loads the file into the player. The flag is cleared right after, so
        // later taps only pause, resume or restart the player that is already loaded.
        if (eightFirstPlay) {
            playMediaPlay(eightMediaPlayer, mMusicList[7].path, mEightHandler)
            eightMediaPlayer.seekTo(startPositionMs.toInt())
            // Icon changes are posted to the UI thread so views are only touched on the main
            // thread, whichever thread runs this.
            ThreadUtils.runOnUiThread {
                findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
            }
            eightFirstPlay = false
        } else {
            // A playing track is paused and its icon set back to play. Only a stopped track goes
            // on to the resume or restart branches.
            if (eightMediaPlayer.isPlaying) {
                eightMediaPlayer.pause()
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                }
            } else {
                // When the end flag is set, a resume restarts from the cut start instead of
                // continuing where playback stopped.
                if (!isEightEnd) {
                    eightMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                } else {
                    // After playback has ended, the restart point comes from the track duration
                    // and is snapped to a whole second. For example, a start of 0.25 on a 50400 ms
                    // track gives 12.6, which rounds to 13 and seeks to 13000 ms. The first play
                    // seeks to the unrounded product instead.
                    val startPosition = findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() * mMusicList[7].duration / 1000
                    //根据图标指针位置（注意不要让图标超过进度条区域）控制歌曲播放位置（注意毫秒转换成秒）
                    eightMediaPlayer.seekTo((startPosition.roundToInt()) * 1000)
                    eightMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    // The end flag is cleared after the restart so the next pause and resume
                    // continue from the paused position.
                    isEightEnd = false
                }
            }
        }
    }

    /**
     * Indices passed to the shared start and end adjusters are list positions: 7 for slot eight, 8
     * for nine, 9 for ten. They must match the index used in the slot's play click.
     */
    private fun eightStartMinReduceClick() {
        startMinReduce(7)
    }

    private fun eightStartMinAddClick() {
        startMinAdd(7)
    }

    private fun eightStartSecondReduceClick() {
        startSecondReduce(7)
    }

    private fun eightStartSecondAddClick() {
        startSecondAdd(7)
    }

    private fun eightStartMillisecondReduceClick() {
        startMillisecondReduce(7)
    }

    private fun eightStartMillisecondAddClick() {
        startMillisecondAdd(7)
    }

    private fun eightEndMinReduceClick() {
        endMinReduce(7)
    }

    private fun eightEndMinAddClick() {
        endMinAdd(7)
    }

    private fun eightEndSecondReduceClick() {
        endSecondReduce(7)
    }

    private fun eightEndSecondAddClick() {
        endSecondAdd(7)
    }

    private fun eightEndMillisecondReduceClick() {
        endMillisecondReduce(7)
    }

    private fun eightEndMillisecondAddClick() {
        endMillisecondAdd(7)
    }

    private fun eightShowDetail() {
        // The detail panel's visibility decides both branches. The time picker is always switched
        // together with it, and the arrow points up only while the panel is shown.
        if (findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility == View.GONE) {
            findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.VISIBLE
            findViewById<View>(R.id.include_eight).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.VISIBLE
            findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_up_20)
        } else {
            findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_eight).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
            findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_down_20)
        }
    }

    private fun nineHideDetail() {
        findViewById<View>(R.id.include_nine).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
        findViewById<View>(R.id.include_nine).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
    }

    /**
     * Same flow as slot eight, for list entry 8 and the include_nine views.
     */
    private fun ninePlayClick() {
        val startPositionMs = findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() *
                findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
        if (nineFirstPlay) {
            playMediaPlay(nineMediaPlayer, mMusicList[8].path, mNineHandler)
            nineMediaPlayer.seekTo(startPositionMs.toInt())
            ThreadUtils.runOnUiThread {
                findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
            }
            nineFirstPlay = false
        } else {
            if (nineMediaPlayer.isPlaying) {
                nineMediaPlayer.pause()
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                }
            } else {
                if (!isNineEnd) {
                    nineMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                } else {
                    val startPosition = findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() * mMusicList[8].duration / 1000
                    //根据图标指针位置（注意不要让图标超过进度条区域）控制歌曲播放位置（注意毫秒转换成秒）
                    nineMediaPlayer.seekTo((startPosition.roundToInt()) * 1000)
                    nineMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    isNineEnd = false
                }
            }
        }
    }

    private fun nineStartMinReduceClick() {
        startMinReduce(8)
    }

    private fun nineStartMinAddClick() {
        startMinAdd(8)
    }

    private fun nineStartSecondReduceClick() {
        startSecondReduce(8)
    }

    private fun nineStartSecondAddClick() {
        startSecondAdd(8)
    }

    private fun nineStartMillisecondReduceClick() {
        startMillisecondReduce(8)
    }

    private fun nineStartMillisecondAddClick() {
        startMillisecondAdd(8)
    }

    private fun nineEndMinReduceClick() {
        endMinReduce(8)
    }

    private fun nineEndMinAddClick() {
        endMinAdd(8)
    }

    private fun nineEndSecondReduceClick() {
        endSecondReduce(8)
    }

    private fun nineEndSecondAddClick() {
        endSecondAdd(8)
    }

    private fun nineEndMillisecondReduceClick() {
        endMillisecondReduce(8)
    }

    private fun nineEndMillisecondAddClick() {
        endMillisecondAdd(8)
    }

    private fun nineShowDetail() {
        if (findViewById<View>(R.id.include_nine).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility == View.GONE) {
            findViewById<View>(R.id.include_nine).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.VISIBLE
            findViewById<View>(R.id.include_nine).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.VISIBLE
            findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_up_20)
        } else {
            findViewById<View>(R.id.include_nine).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_nine).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
            findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_show).setImageResource(R.drawable.ic_white_arrow_down_20)
        }
    }

    private fun tenHideDetail() {
        findViewById<View>(R.id.include_ten).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
        findViewById<View>(R.id.include_ten).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
    }

    /**
     * Same flow as slot eight, for list entry 9 and the include_ten views.
     */
    private fun tenPlayClick() {
        val startPositionMs = findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() *
                findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
        if (tenFirstPlay) {
            playMediaPlay(tenMediaPlayer, mMusicList[9].path, mTenHandler)
            tenMediaPlayer.seekTo(startPositionMs.toInt())
            ThreadUtils.runOnUiThread {
                findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
            }
            tenFirstPlay = false
        } else {
            if (tenMediaPlayer.isPlaying) {
                tenMediaPlayer.pause()
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                }
            } else {
                if (!isTenEnd) {
                    tenMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                } else {
                    val startPosition = findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() * mMusicList[9].duration / 1000
                    //根据图标指针位置（注意不要让图标超过进度条区域）控制歌曲播放位置（注意毫秒转换成秒）
                    tenMediaPlayer.seekTo((startPosition.roundToInt()) * 1000)
                    tenMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    isTenEnd = false
                }
            }
        }
    }
}
