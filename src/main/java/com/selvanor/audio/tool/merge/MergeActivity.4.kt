package com.selvanor.audio.tool.merge

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.util.ToastUtil
import com.selvanor.audio.view.CutCenterView
import kotlin.math.roundToInt

/**
 * 合并音频
 */
class MergeActivity : MainBaseViewActivity() {
    /**
     * There are ten players, one per row. oneMediaPlayer serves include_one and index 0 of
     * mMusicList and mDataList; twoMediaPlayer serves include_two and index 1, and so on up to
     * tenMediaPlayer at index 9. They are created with the activity and never reassigned. Play,
     * pause and seekTo expect the player to already hold its track and be prepared; MediaPlayer
     * treats those calls as invalid in the Idle state.
     */
    private val oneMediaPlayer: MediaPlayer = MediaPlayer()
    private val twoMediaPlayer: MediaPlayer = MediaPlayer()
    private val threeMediaPlayer: MediaPlayer = MediaPlayer()
    private val fourMediaPlayer: MediaPlayer = MediaPlayer()
    private val fiveMediaPlayer: MediaPlayer = MediaPlayer()
    private val sixMediaPlayer: MediaPlayer = MediaPlayer()
    private val sevenMediaPlayer: MediaPlayer = MediaPlayer()
    private val eightMediaPlayer: MediaPlayer = MediaPlayer()
    private val nineMediaPlayer: MediaPlayer = MediaPlayer()
    private val tenMediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Indexed by row: entry 0 belongs to include_one and entry 9 to include_ten. duration is in
     * milliseconds, because cut fractions multiplied by it go straight to MediaPlayer.seekTo and
     * SeekBar progress. Reading this property before it is assigned throws
     * UninitializedPropertyAccessException. Only listeners read it, so it must be set before the
     * user touches any row. A row whose index is past the end of the list throws
     * IndexOutOfBoundsException as soon as one of its controls fires.
     */
    lateinit var mMusicList: List<Music>
    /**
     * Holds the cut state per row, with the same indexing as mMusicList. The slide and fine-step
     * handlers write an entry's six start and end time fields. The merge button checks every entry
     * and hands the whole list to MergeResultActivity.
     */
    lateinit var mDataList: List<MergeData>
    /**
     * volume(progress, index) in the volume bar handlers calls the method of that name, not this
     * property.
     */
    var volume = 1.0
    /**
     * speed(progress, index) in the speed bar handlers calls the method of that name, not this
     * property.
     */
    private var speed = 1.0
    /**
     * One flag per row, matched to its player by the same word. Only the progress listener sets
     * it, when progress reaches the rounded end cut. Only the play button clears it, after seeking
     * back to the start cut. Slides and drags leave it unchanged.
     */
    private var isOneEnd = false
    private var isTwoEnd = false
    private var isThreeEnd = false
    private var isFourEnd = false
    private var isFiveEnd = false
    private var isSixEnd = false
    private var isSevenEnd = false
    private var isEightEnd = false
    private var isNineEnd = false
    private var isTenEnd = false
    /**
     * Wires every control of the ten rows. Each row is an included layout that reuses the same
     * child ids, so each lookup first finds the row's include and searches inside it. A search
     * from the activity root could return another row's view. The base initEvent runs first.
     */
    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_merge_back).onClick {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_merge_music_add).onClick {
            startActivity(MergeSelectActivity())
        }
        findViewById<LinearLayout>(R.id.ll_merge_blank_add).onClick {
            ToastUtil.shortShow(this, "功能未开发")
        }
        //切点改变
        findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Called when a cut handle on row one moves. The startPer and endPer arguments are
                // ignored. Both cut positions are read back from the view, so the view must
                // already hold the new positions when it calls this.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    // getStart() and getEnd() are used as fractions of the track duration, and
                    // toInt() truncates toward zero. Example: duration 185000 with getStart() 0.25
                    // gives 46250; getStart() 0.1 on 123456 gives 12345.6, stored as 12345.
                    val start = (mMusicList[0].duration *
                            findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[0].duration *
                            findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    // All six start and end fields are written before adjustTime(0) runs, so it
                    // sees both cuts from the same slide and never a half-updated pair.
                    mDataList[0].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[0].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[0].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[0].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[0].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[0].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(0)
                    // Writing progress from code runs this row's progress listener with fromUser
                    // false. That refreshes the time label, moves the cut view marker and applies
                    // the end check, but it does not seek, so seekTo follows here. If start is
                    // already at or past the rounded end threshold, this write pauses the player
                    // and sets isOneEnd. SeekBar clamps the written value to its own range.
                    findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    // Moves the row's playback to the new start cut whether or not it is playing.
                    // isOneEnd is left as it was.
                    oneMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Same steps as row one, on index 1, include_two and twoMediaPlayer. The arguments
                // are ignored and both cuts are read back from the view.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[1].duration *
                            findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[1].duration *
                            findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[1].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[1].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[1].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[1].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[1].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[1].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    // Runs after all six fields of entry 1 are written, so start and end come from
                    // the same slide.
                    adjustTime(1)
                    // This write runs row two's progress listener without a seek, which is why
                    // twoMediaPlayer.seekTo follows. At or past the rounded end it also pauses the
                    // player and sets isTwoEnd.
                    findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    twoMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row three maps to index 2, include_three and threeMediaPlayer, with the same
                // ignored arguments.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[2].duration *
                            findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[2].duration *
                            findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[2].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[2].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[2].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[2].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[2].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[2].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(2)
                    // This write runs row three's progress listener without a seek. The explicit
                    // threeMediaPlayer.seekTo below moves the player.
                    findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    threeMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row four maps to index 3, include_four and fourMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[3].duration *
                            findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[3].duration *
                            findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[3].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[3].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[3].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[3].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[3].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[3].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(3)
                    // Writing progress applies row four's end check before the explicit seek
                    // below.
                    findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    fourMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row five maps to index 4, include_five and fiveMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    // Truncated toward zero: getStart() 0.1 on 123456 gives 12345.6, stored as
                    // 12345.
                    val start = (mMusicList[4].duration *
                            findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[4].duration *
                            findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[4].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[4].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[4].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[4].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[4].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[4].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(4)
                    findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    fiveMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_six).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row six maps to index 5, include_six and sixMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[5].duration *
                            findViewById<View>(R.id.include_six).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[5].duration *
                            findViewById<View>(R.id.include_six).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[5].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[5].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[5].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[5].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[5].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[5].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(5)
                    // This write runs row six's progress listener with fromUser false, so the seek
                    // is done on the next line.
                    findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    sixMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row seven maps to index 6, include_seven and sevenMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    // Example: duration 7000 with getStart() 0.5 gives 3500.
                    val start = (mMusicList[6].duration *
                            findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[6].duration *
                            findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[6].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[6].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[6].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[6].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[6].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[6].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(6)
                    findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    sevenMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row eight maps to index 7, include_eight and eightMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[7].duration *
                            findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[7].duration *
                            findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[7].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[7].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[7].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[7].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[7].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[7].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(7)
                    findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    eightMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row nine maps to index 8, include_nine and nineMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[8].duration *
                            findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[8].duration *
                            findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[8].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[8].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[8].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[8].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[8].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[8].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(8)
                    findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    nineMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row ten maps to index 9, include_ten and tenMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    // Example: duration 300000 with getStart() 0.5 gives 150000.
                    val start = (mMusicList[9].duration *
                            findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[9].duration *
                            findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[9].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[9].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[9].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[9].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[9].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[9].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    adjustTime(9)
                    findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    // isTenEnd is not cleared here, so a row that had reached its end still
                    // restarts from the start cut on the next play.
                    tenMediaPlayer.seekTo(start)
                }
            })

        // The hide icon's tag is read as the fraction passed to setTimeRect, so the tag must hold
        // a Double. A null tag or a tag of any other type makes the cast throw when the icon is
        // pressed.
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles playback on row one. Pressing while playing only pauses; it changes neither the
        // flag nor the position.
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (oneMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                oneMediaPlayer.pause()
            } else {
                // After the end cut was reached, play restarts from the start cut instead of
                // resuming. Example: duration 185000 with getStart() 0.25 seeks to 46250.
                if (isOneEnd) {
                    oneMediaPlayer.seekTo((mMusicList[0].duration * findViewById<View>(R.id.include_one)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    // This is the only place isOneEnd is cleared, and it always follows the seek
                    // back to the start cut.
                    isOneEnd = false
                }
                // The stop icon is set before start(). The end check and the pause branch swap it
                // back to the play icon.
                findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                oneMediaPlayer.start()
            }
        }
        // Fires on every progress change, including writes from code. It passes the raw progress
        // with row index 0 and applies no scaling here.
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Same pattern as the volume bar: raw progress and row index 0 go to speed().
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Raw progress goes to fadeStart with row index 0 on every change, whether from a user or
        // from code.
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Raw progress goes to fadeEnd with row index 0 on every change.
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Each fine-step button changes one start field by exactly one unit and then calls
            // adjustTime(0). The handler itself sets no lower or upper bound on the field.
            mDataList[0].startMinTime -= 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[0].startMinTime += 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[0].startSecondTime -= 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[0].startSecondTime += 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[0].startMillSecondTime -= 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[0].startMillSecondTime += 1
            adjustTime(0)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // The end fields follow the same rule as the start fields: one unit per press, no
            // bound applied here, then adjustTime(0).
            mDataList[0].endMinTime -= 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[0].endMinTime += 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[0].endSecondTime -= 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[0].endSecondTime += 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[0].endMillSecondTime -= 1
            adjustTime(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[0].endMillSecondTime += 1
            adjustTime(0)
        }
        //隐藏展示
        findViewById<View>(R.id.include_one).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                // Toggles the pressed layout itself (it), not a child of it. Any state other than
                // VISIBLE, including INVISIBLE, goes to visible().
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs both for user drags and for progress written from code, such as the slide
                // handler above. The order is time label, cut view marker, end check, then the
                // seek for drags only.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The label shows progress passed to formatTime as a Long in milliseconds, the
                    // same unit MediaPlayer.seekTo takes.
                    findViewById<View>(R.id.include_one).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    // Sets the marker as a fraction of the track: progress 46250 on duration
                    // 185000 gives 0.25. With duration 0 the Double division gives Infinity, or
                    // NaN when progress is also 0, and that value is passed to the view.
                    findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[0].duration)
                    // The stop point is the end cut rounded to the nearest whole second. Example:
                    // end fraction 0.5 on a 185000 ms track gives 92500, 92.5 rounds to 93 and the
                    // threshold is 93000. Fraction 0.4994 gives 92389, which rounds to 92 and a
                    // threshold of 92000. So playback can stop up to half a second before or after
                    // the exact end cut. The comparison is >=, so any progress at or past the
                    // threshold triggers it, including a drag.
                    if (progress >= ((findViewById<View>(R.id.include_one)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[0].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // The order is icon, then pause, then flag. The flag makes the next press
                        // of play restart from the start cut. Without it, the player would resume
                        // at the end cut and the next progress update at or past the threshold
                        // would pause it again at once.
                        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        oneMediaPlayer.pause()
                        isOneEnd = true
                    }
                    // Only user drags seek the player. Writes from code skip this, which is why
                    // the slide handler calls seekTo itself right after writing progress. A drag
                    // past the threshold pauses the player and sets isOneEnd before seeking to the
                    // dragged spot. A later drag back does not clear the flag, so the next play
                    // still starts from the start cut.
                    if (fromUser) {
                        oneMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // The tag of row two's hide icon must hold a Double; a null tag or a tag of another type
        // throws on press.
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Same toggle as row one, on twoMediaPlayer and index 1.
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (twoMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                twoMediaPlayer.pause()
            } else {
                // After the end was reached, play seeks to duration × getStart() of entry 1 before
                // starting.
                if (isTwoEnd) {
                    twoMediaPlayer.seekTo((mMusicList[1].duration * findViewById<View>(R.id.include_two)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isTwoEnd = false
                }
                findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                twoMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 1)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 1)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 1)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 1)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Changes one field of entry 1 by one unit; adjustTime(1) runs right after, with no
            // bound applied here.
            mDataList[1].startMinTime -= 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[1].startMinTime += 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[1].startSecondTime -= 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[1].startSecondTime += 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[1].startMillSecondTime -= 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[1].startMillSecondTime += 1
            adjustTime(1)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // The end fields of entry 1 step by one unit the same way, then adjustTime(1) runs.
            mDataList[1].endMinTime -= 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[1].endMinTime += 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[1].endSecondTime -= 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[1].endSecondTime += 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[1].endMillSecondTime -= 1
            adjustTime(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[1].endMillSecondTime += 1
            adjustTime(1)
        }
        //隐藏展示
        findViewById<View>(R.id.include_two).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                // Any state other than VISIBLE goes to visible().
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row two's listener follows row one's order: label, marker, end check, then a
                // seek for drags only.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_two).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[1].duration)
                    // Example: end fraction 0.75 on 240000 gives 180000, which is already a whole
                    // second, so the threshold is 180000.
                    if (progress >= ((findViewById<View>(R.id.include_two)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[1].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // The pause and isTwoEnd make the next play start from the start cut
                        // instead of the end.
                        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        twoMediaPlayer.pause()
                        isTwoEnd = true
                    }
                    // Writes from code do not seek; a drag past the threshold pauses and sets the
                    // flag first, then seeks.
                    if (fromUser) {
                        twoMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row three's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles threeMediaPlayer; a press while it is playing only pauses.
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (threeMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                threeMediaPlayer.pause()
            } else {
                // Restarts from entry 2's start cut when isThreeEnd is set.
                if (isThreeEnd) {
                    threeMediaPlayer.seekTo((mMusicList[2].duration * findViewById<View>(R.id.include_three)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isThreeEnd = false
                }
                findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                threeMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 2)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 2)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 2)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 2)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 2 start fields step by one unit, then adjustTime(2).
            mDataList[2].startMinTime -= 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[2].startMinTime += 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[2].startSecondTime -= 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[2].startSecondTime += 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[2].startMillSecondTime -= 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[2].startMillSecondTime += 1
            adjustTime(2)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 2 end fields step by one unit, then adjustTime(2).
            mDataList[2].endMinTime -= 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[2].endMinTime += 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[2].endSecondTime -= 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[2].endSecondTime += 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[2].endMillSecondTime -= 1
            adjustTime(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[2].endMillSecondTime += 1
            adjustTime(2)
        }
        //隐藏展示
        findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_three).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    // With duration 0 this ratio is Infinity, or NaN when progress is also 0.
                    findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[2].duration)
                    // Example: end fraction 0.6 on 95300 gives 57180, 57.18 rounds to 57, so
                    // playback stops at 57000, 180 ms before the cut.
                    if (progress >= ((findViewById<View>(R.id.include_three)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[2].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        threeMediaPlayer.pause()
                        isThreeEnd = true
                    }
                    // Only drags seek threeMediaPlayer; writes from code rely on the caller's own
                    // seek.
                    if (fromUser) {
                        threeMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row four's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles fourMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (fourMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                fourMediaPlayer.pause()
            } else {
                // Restarts from entry 3's start cut when isFourEnd is set.
                if (isFourEnd) {
                    fourMediaPlayer.seekTo((mMusicList[3].duration * findViewById<View>(R.id.include_four)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isFourEnd = false
                }
                findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                fourMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 3)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 3)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 3)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 3)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 3 start fields step by one unit, then adjustTime(3).
            mDataList[3].startMinTime -= 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[3].startMinTime += 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[3].startSecondTime -= 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[3].startSecondTime += 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[3].startMillSecondTime -= 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[3].startMillSecondTime += 1
            adjustTime(3)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 3 end fields step by one unit, then adjustTime(3).
            mDataList[3].endMinTime -= 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[3].endMinTime += 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[3].endSecondTime -= 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[3].endSecondTime += 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[3].endMillSecondTime -= 1
            adjustTime(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[3].endMillSecondTime += 1
            adjustTime(3)
        }
        //隐藏展示
        findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_four).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[3].duration)
                    // Example: end fraction 1.0 on 61000 gives a threshold of 61000, the full
                    // track.
                    if (progress >= ((findViewById<View>(R.id.include_four)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[3].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row four so the next play starts from its start cut.
                        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        fourMediaPlayer.pause()
                        isFourEnd = true
                    }
                    if (fromUser) {
                        fourMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row five's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles fiveMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (fiveMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                fiveMediaPlayer.pause()
            } else {
                // Restarts from entry 4's start cut when isFiveEnd is set.
                if (isFiveEnd) {
                    fiveMediaPlayer.seekTo((mMusicList[4].duration * findViewById<View>(R.id.include_five)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isFiveEnd = false
                }
                findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                fiveMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 4)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 4)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 4)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 4)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 4 start fields step by one unit, then adjustTime(4).
            mDataList[4].startMinTime -= 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[4].startMinTime += 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[4].startSecondTime -= 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[4].startSecondTime += 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[4].startMillSecondTime -= 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[4].startMillSecondTime += 1
            adjustTime(4)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 4 end fields step by one unit, then adjustTime(4).
            mDataList[4].endMinTime -= 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[4].endMinTime += 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[4].endSecondTime -= 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[4].endSecondTime += 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[4].endMillSecondTime -= 1
            adjustTime(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[4].endMillSecondTime += 1
            adjustTime(4)
        }
        //隐藏展示
        findViewById<View>(R.id.include_five).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_five).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[4].duration)
                    // Same whole-second rounding as the other rows, applied to entry 4's end cut.
                    if (progress >= ((findViewById<View>(R.id.include_five)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[4].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row five so the next play starts from its start cut.
                        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        fiveMediaPlayer.pause()
                        isFiveEnd = true
                    }
                    if (fromUser) {
                        fiveMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row six's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_six).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles sixMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (sixMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                sixMediaPlayer.pause()
            } else {
                // Restarts from entry 5's start cut when isSixEnd is set.
                if (isSixEnd) {
                    sixMediaPlayer.seekTo((mMusicList[5].duration * findViewById<View>(R.id.include_six)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isSixEnd = false
                }
                findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                sixMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 5)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 5)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 5)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 5)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 5 start fields step by one unit, then adjustTime(5).
            mDataList[5].startMinTime -= 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[5].startMinTime += 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[5].startSecondTime -= 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[5].startSecondTime += 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[5].startMillSecondTime -= 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[5].startMillSecondTime += 1
            adjustTime(5)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 5 end fields step by one unit, then adjustTime(5).
            mDataList[5].endMinTime -= 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[5].endMinTime += 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[5].endSecondTime -= 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[5].endSecondTime += 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[5].endMillSecondTime -= 1
            adjustTime(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[5].endMillSecondTime += 1
            adjustTime(5)
        }
        //隐藏展示
        findViewById<View>(R.id.include_six).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_six).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_six).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[5].duration)
                    // Example: end fraction 0.95 on 30000 gives 28500, 28.5 rounds up to 29, so
                    // playback stops at 29000, 500 ms after the cut.
                    if (progress >= ((findViewById<View>(R.id.include_six)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[5].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row six so the next play starts from its start cut.
                        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        sixMediaPlayer.pause()
                        isSixEnd = true
                    }
                    if (fromUser) {
                        sixMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row seven's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles sevenMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (sevenMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                sevenMediaPlayer.pause()
            } else {
                // Restarts from entry 6's start cut when isSevenEnd is set.
                if (isSevenEnd) {
                    sevenMediaPlayer.seekTo((mMusicList[6].duration * findViewById<View>(R.id.include_seven)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isSevenEnd = false
                }
                findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                sevenMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 6)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 6)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 6)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 6)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 6 start fields step by one unit, then adjustTime(6).
            mDataList[6].startMinTime -= 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[6].startMinTime += 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[6].startSecondTime -= 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[6].startSecondTime += 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[6].startMillSecondTime -= 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[6].startMillSecondTime += 1
            adjustTime(6)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 6 end fields step by one unit, then adjustTime(6).
            mDataList[6].endMinTime -= 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[6].endMinTime += 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[6].endSecondTime -= 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[6].endSecondTime += 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[6].endMillSecondTime -= 1
            adjustTime(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[6].endMillSecondTime += 1
            adjustTime(6)
        }
        //隐藏展示
        findViewById<View>(R.id.include_seven).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_seven).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[6].duration)
                    // Same whole-second rounding, applied to entry 6's end cut.
                    if (progress >= ((findViewById<View>(R.id.include_seven)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[6].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row seven so the next play starts from its start cut.
                        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        sevenMediaPlayer.pause()
                        isSevenEnd = true
                    }
                    if (fromUser) {
                        sevenMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row eight's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles eightMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (eightMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                eightMediaPlayer.pause()
            } else {
                // Restarts from entry 7's start cut when isEightEnd is set.
                if (isEightEnd) {
                    eightMediaPlayer.seekTo((mMusicList[7].duration * findViewById<View>(R.id.include_eight)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isEightEnd = false
                }
                findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                eightMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 7)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 7)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 7)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 7)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 7 start fields step by one unit, then adjustTime(7).
            mDataList[7].startMinTime -= 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[7].startMinTime += 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[7].startSecondTime -= 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[7].startSecondTime += 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[7].startMillSecondTime -= 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[7].startMillSecondTime += 1
            adjustTime(7)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 7 end fields step by one unit, then adjustTime(7).
            mDataList[7].endMinTime -= 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[7].endMinTime += 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[7].endSecondTime -= 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[7].endSecondTime += 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[7].endMillSecondTime -= 1
            adjustTime(7)
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[7].endMillSecondTime += 1
            adjustTime(7)
        }
        //隐藏展示
        findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_eight).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[7].duration)
                    // Example: end fraction 0.999 on 180000 gives 179820, which rounds to 180, so
                    // the threshold is 180000, the full duration.
                    if (progress >= ((findViewById<View>(R.id.include_eight)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[7].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row eight so the next play starts from its start cut.
                        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        eightMediaPlayer.pause()
                        isEightEnd = true
                    }
                    if (fromUser) {
                        eightMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row nine's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles nineMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (nineMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                nineMediaPlayer.pause()
            } else {
                // Restarts from entry 8's start cut when isNineEnd is set.
                if (isNineEnd) {
                    nineMediaPlayer.seekTo((mMusicList[8].duration * findViewById<View>(R.id.include_nine)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isNineEnd = false
                }
                findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                nineMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 8)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 8)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 8)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 8)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 8 start fields step by one unit, then adjustTime(8).
            mDataList[8].startMinTime -= 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[8].startMinTime += 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[8].startSecondTime -= 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[8].startSecondTime += 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[8].startMillSecondTime -= 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[8].startMillSecondTime += 1
            adjustTime(8)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 8 end fields step by one unit, then adjustTime(8).
            mDataList[8].endMinTime -= 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[8].endMinTime += 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[8].endSecondTime -= 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[8].endSecondTime += 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[8].endMillSecondTime -= 1
            adjustTime(8)
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[8].endMillSecondTime += 1
            adjustTime(8)
        }
        //隐藏展示
        findViewById<View>(R.id.include_nine).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_nine).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[8].duration)
                    // Example: end fraction 0.2 on 45000 gives 9000, already a whole second, so
                    // the threshold is 9000.
                    if (progress >= ((findViewById<View>(R.id.include_nine)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[8].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row nine so the next play starts from its start cut.
                        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        nineMediaPlayer.pause()
                        isNineEnd = true
                    }
                    if (fromUser) {
                        nineMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row ten's hide tag must be a Double, or the cast throws on press.
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(
                findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_hide).tag as Double
            )
        }
        // Toggles tenMediaPlayer in the same way as row one.
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            if (tenMediaPlayer.isPlaying) {
                findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                tenMediaPlayer.pause()
            } else {
                // Restarts from entry 9's start cut when isTenEnd is set.
                if (isTenEnd) {
                    tenMediaPlayer.seekTo((mMusicList[9].duration * findViewById<View>(R.id.include_ten)
                        .findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt())
                    isTenEnd = false
                }
                findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_stop)
                tenMediaPlayer.start()
            }
        }
        findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 9)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 9)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 9)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_fade_end)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeEnd(progress, 9)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        //开始游标精准控制
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_start_reduce).onClick {
            // Entry 9 start fields step by one unit, then adjustTime(9).
            mDataList[9].startMinTime -= 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            mDataList[9].startMinTime += 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            mDataList[9].startSecondTime -= 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            mDataList[9].startSecondTime += 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            mDataList[9].startMillSecondTime -= 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            mDataList[9].startMillSecondTime += 1
            adjustTime(9)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            // Entry 9 end fields step by one unit, then adjustTime(9).
            mDataList[9].endMinTime -= 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            mDataList[9].endMinTime += 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            mDataList[9].endSecondTime -= 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            mDataList[9].endSecondTime += 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            mDataList[9].endMillSecondTime -= 1
            adjustTime(9)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            mDataList[9].endMillSecondTime += 1
            adjustTime(9)
        }
        //隐藏展示
        findViewById<View>(R.id.include_ten).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (it.visibility == View.VISIBLE) {
                    it.gone()
                } else {
                    it.visible()
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_ten).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[9].duration)
                    // Same whole-second rounding, applied to entry 9's end cut.
                    if (progress >= ((findViewById<View>(R.id.include_ten)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[9].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        // Pauses and flags row ten so the next play starts from its start cut.
                        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        tenMediaPlayer.pause()
                        isTenEnd = true
                    }
                    // Only drags seek tenMediaPlayer; writes from code do not.
                    if (fromUser) {
                        tenMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<TextView>(R.id.tv_merge_storage).onClick {
            ToastUtil.shortShow(this, "功能未开发")
        }
        // Checks every entry in list order and stops at the first failure with a single toast.
        // MergeResultActivity only opens when every entry passes. An empty mDataList passes at
        // once and opens it with an empty list.
        findViewById<TextView>(R.id.tv_merge_merge).onClick {
            for (mergeData in mDataList) {
                // This check runs first, so an entry whose end is before its start has a negative
                // length and is reported as too short, not as out of range. Example: start 5000
                // and end 6500 give 1500 and are rejected; start 5000 and end 7000 give exactly
                // 2000 and pass.
                if (mergeData.end - mergeData.start < 2000) {
                    ToastUtil.shortShow(this, "文件最小时间不能小于2000毫秒")
                    return@onClick
                }
                // music is dereferenced with !!, which throws NullPointerException for an entry
                // without one. This line is only reached after the length check passes. A start or
                // end strictly greater than the track duration fails; a value equal to the
                // duration is accepted.
                if (mergeData.end > mergeData.music!!.duration || mergeData.start > mergeData.music!!.duration) {
                    ToastUtil.shortShow(this, "开始和结束时间有一个超过了文件时间,请取消剪切")
                    return@onClick
                }
                // By this point end - start is at least 2000, so a negative end always comes with
                // a negative start. A negative start with an in-range end, such as start -500 and
                // end 3000, passes the length check and is rejected only here.
                if (mergeData.start < 0 || mergeData.end < 0) {
                    ToastUtil.shortShow(this, "开始和结束时间有一个小于0,请取消剪切")
                    return@onClick
                }
            }
            // The list is wrapped in an ArrayList because putSerializable takes a Serializable and
            // the List type is not declared as one. The copy is shallow, so the MergeData entries
            // are shared. Each MergeData must itself be serializable when the bundle is written
            // out.
            startActivity(MergeResultActivity(), Bundle().apply {
                putSerializable(MergeResultActivity.MERGE_DATA, ArrayList(mDataList))
            })
        }
    }
}
