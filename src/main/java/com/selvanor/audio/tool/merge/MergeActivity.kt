package com.selvanor.audio.tool.merge

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.dialog.DealMergeDialog
import com.selvanor.audio.dialog.MergeDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.wave.AudioWaveView
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import java.util.Timer
import java.util.TimerTask

class MergeActivity : MainBaseViewActivity() {
    private lateinit var waveView: AudioWaveView

    private var isStop = false
    /**
     * These stay null until assigned, so every read has to handle null.
     */
    private var wavePicList: List<String>? = null
    private var mIncludeList: List<View>? = null
    private var isPlay: List<Boolean>? = null

    /**
     * lateinit: reading mDataList, mMusicList or mFinalList before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDataList: MutableList<MergeData>

    //操作弹框
    private var mVolumeDialog: OperationDialog? = null
    private var mSpeedDialog: OperationDialog? = null
    private var mFadeDialog: OperationDialog? = null
    private var mMergeDialog: OperationDialog? = null
    private var mCutDialog: OperationDialog? = null

    private var mFormatTargetPath: String = ""

    lateinit var mMusicList: MutableList<Music>
    lateinit var mFinalList: MutableList<String>

    internal var cutPath = ""
    internal var volumePath = ""
    internal var speedPath = ""
    internal var fadePath = ""
    internal var mergePath = ""

    internal var volume = 1.0
    private var speed = 1.0
    private var startFade = 5
    private var endFade = 5

    /**
     * Per-row state with one field per row, from one to ten. Each number matches the include_one
     * to include_ten row and the handler of the same number.
     */
    private var onePlayEnd: Boolean = false
    private var twoPlayEnd: Boolean = false
    private var threePlayEnd: Boolean = false
    private var fourPlayEnd: Boolean = false
    private var fivePlayEnd: Boolean = false
    private var sixPlayEnd: Boolean = false
    private var sevenPlayEnd: Boolean = false
    private var eightPlayEnd: Boolean = false
    private var ninePlayEnd: Boolean = false
    private var tenPlayEnd: Boolean = false

    internal var dealMergeDialog: DealMergeDialog? = null

    internal var mergeDialog: MergeDialog? = null

    private var isOneEnd: Boolean = false
    private var isTwoEnd: Boolean = false
    private var isThreeEnd: Boolean = false
    private var isFourEnd: Boolean = false
    private var isFiveEnd: Boolean = false
    private var isSixEnd: Boolean = false
    private var isSevenEnd: Boolean = false
    private var isEightEnd: Boolean = false
    private var isNineEnd: Boolean = false
    private var isTenEnd: Boolean = false

    private var oneTimer: Timer? = null
    private var twoTimer: Timer? = null
    private var threeTimer: Timer? = null
    private var fourTimer: Timer? = null
    private var fiveTimer: Timer? = null
    private var sixTimer: Timer? = null
    private var sevenTimer: Timer? = null
    private var eightTimer: Timer? = null
    private var nineTimer: Timer? = null
    private var tenTimer: Timer? = null

    private var lastX: Int = 0
    private var lastY: Int = 0
    /**
     * Read once when the activity object is constructed. Because these are vals, they do not
     * follow later size or orientation changes.
     */
    private val screenWidth: Int = ScreenUtils.getScreenWidth()
    private val screenHeight: Int = ScreenUtils.getAppScreenHeight()

    var timer: Timer? = null

    internal var mediaPlayerList: MutableList<MediaPlayer>? = null

    /**
     * Timer task that reads the activity-level `mediaPlayer` position in milliseconds and passes
     * it to the fourth row's handler. It runs on the Timer's own thread, so it only posts a
     * message and never touches views.
     */
    inner class TimerTaskTh : TimerTask() {
        override fun run() {
            // The position is carried in the message's `what` field, and each row handler reads it
            // back as the progress value.
            mFourHandler.sendEmptyMessage(mediaPlayer.currentPosition)
        }
    }

    private var seekbar: SeekBar? = null
    /**
     * Created with the activity and sampled by TimerTaskTh.
     */
    private val mediaPlayer = MediaPlayer()

    private var mStartMinTime: Int = 0//开始位置分钟
    private var mStartSecondTime: Int = 0//开始位置毫秒数
    private var mStartMillisecondTime: Int = 0//开始位置毫秒位数
    private var mEndMinTime: Int = 0
    private var mEndSecondTime: Int = 0
    private var mEndMillisecondTime: Int = 0
    private var mChooseStartTime: Int = 0
    private var mChooseEndTime: Int = 0

    private var duration: Int = 0

    /**
     * These start true while the end flags above start false, so before any playback every row
     * counts as not yet played and not finished.
     */
    private var oneFirstPlay = true
    private var twoFirstPlay = true
    private var threeFirstPlay = true
    private var fourFirstPlay = true
    private var fiveFirstPlay = true
    private var sixFirstPlay = true
    private var sevenFirstPlay = true
    private var eightFirstPlay = true
    private var nineFirstPlay = true
    private var tenFirstPlay = true

    private var twoPlayer: MP3RadioStreamPlayer? = null
    private var threePlayer: MP3RadioStreamPlayer? = null
    private var fourPlayer: MP3RadioStreamPlayer? = null
    private var fivePlayer: MP3RadioStreamPlayer? = null
    private var sixPlayer: MP3RadioStreamPlayer? = null
    private var sevenPlayer: MP3RadioStreamPlayer? = null
    private var eightPlayer: MP3RadioStreamPlayer? = null
    private var ninePlayer: MP3RadioStreamPlayer? = null
    private var tenPlayer: MP3RadioStreamPlayer? = null
    private var firstPlayer: MP3RadioStreamPlayer? = null
    /**
     * One MediaPlayer per row, created together with the activity, so all ten exist however many
     * rows are in use. Each holds native resources until release() is called on it.
     */
    private var oneMediaPlayer = MediaPlayer()
    private var twoMediaPlayer = MediaPlayer()
    private var threeMediaPlayer = MediaPlayer()
    private var fourMediaPlayer = MediaPlayer()
    private var fiveMediaPlayer = MediaPlayer()
    private var sixMediaPlayer = MediaPlayer()
    private var sevenMediaPlayer = MediaPlayer()
    private var eightMediaPlayer = MediaPlayer()
    private var nineMediaPlayer = MediaPlayer()
    private var tenMediaPlayer = MediaPlayer()

    private var isWaveComplete: Boolean = false // wave是否播放完毕

    /**
     * One handler per row, each bound to the main looper so that messages sent from Timer threads
     * are handled on the UI thread. The ten handlers differ only in the include id they look up.
     */
    private val mOneHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // All ten rows reuse the same child ids, so the SeekBar and the start label must be
            // looked up inside this row's include rather than on the activity. A SeekBar clamps a
            // value above its max, so the bar stops at the end while the label still shows the raw
            // time.
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_one).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_one).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mTwoHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Same update as the first row, scoped to include_two.
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_two).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_two).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mThreeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_three).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mFourHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Target of TimerTaskTh, so this row follows the activity-level `mediaPlayer`.
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_four).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mFiveHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_five).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_five).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mSixHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_six).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_six).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mSevenHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_seven).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_seven).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mEightHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_eight).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_eight).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mNineHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_nine).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_nine).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    private val mTenHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_ten).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_ten).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

}
