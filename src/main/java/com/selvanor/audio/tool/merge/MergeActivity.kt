/*
 * Lets the user trim, adjust and preview up to ten audio tracks, then turns them into FFmpeg jobs.
 * Each row's cut range is stored in mDataList as minute, second and millisecond parts. The
 * waveform slider, the plus and minus buttons and the progress bar all edit it, and adjustTime
 * keeps start before end. Preview playback runs through the row's MediaPlayer: a polling thread
 * sends the position to the row's main-looper Handler, and the progress listener pauses the row at
 * the cut end. Waveform pictures are rendered one file after another by a chained FFmpeg job, and
 * merging is allowed only after the last one is set. Pressing merge calls processTrack for index
 * 0, which converts that track, cuts it to whole seconds and passes the index and the track count
 * on to CutSubscriber.
 */
package com.selvanor.audio.tool.merge

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.ad.util.DeviceUtils
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.dialog.DealMergeDialog
import com.selvanor.audio.dialog.MergeDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.tool.blank.BlankActivity
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.view.CutCenterView
import com.selvanor.audio.wave.AudioWaveView
import com.selvanor.audio.wave.MP3RadioStreamDelegate
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_merge.*
import kotlinx.android.synthetic.main.include_merge_audio.view.*
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * 合并音频
 *
 * Merges audio files: draws wave pictures and builds FFmpeg command lists to convert,
 * cut, fade, change the speed of and merge audio, and plays the music while reporting
 * its position.
 *
 * Screen for up to ten tracks. Each slot index ties together one include view, one MediaPlayer,
 * one MP3RadioStreamPlayer, one Timer and one end flag, and that index matches the track's
 * position in mMusicList and mDataList.
 */
class MergeActivity : MainBaseViewActivity() {
    private lateinit var waveView: AudioWaveView

    @Volatile
    private var isStop = false
    /**
     * Paths of the waveform pictures, appended in initWavesPic's onComplete in the order the files
     * finish rendering. The picture at index i is set on row i. This lines up as long as each
     * rendering chain runs to its end before the next starts, because a later chain begins at the
     * first row it adds.
     */
    private lateinit var wavePicList: MutableList<String>
    /**
     * Filled in initView from include_one to include_ten, so index i is the (i + 1)-th row on
     * screen. initIncludeView, adjustTime, initWavesPic and onActivityResult reach a row's views
     * only through this index.
     */
    private lateinit var mIncludeList: MutableList<View>
    /**
     * Gets one false per track present when initLoadData runs; rows added later through
     * onActivityResult get no entry.
     */
    private lateinit var isPlay: MutableList<Boolean>

    /**
     * One MergeData per row, at the same index as its Music in mMusicList. It holds the cut start
     * and end as separate minute, second and millisecond parts, plus the volume, speed and fade
     * values the row's sliders store. processTrack reads the minute and second parts when it cuts
     * the track.
     */
    lateinit var mDataList: MutableList<MergeData>

    //操作弹框
    private var mVolumeDialog: OperationDialog? = null
    private var mSpeedDialog: OperationDialog? = null
    private var mFadeDialog: OperationDialog? = null
    private var mMergeDialog: OperationDialog? = null
    private var mCutDialog: OperationDialog? = null

    /**
     * Output path of the format conversion for the track processTrack is working on. It is written
     * before the conversion starts and read again in that run's onComplete. A second processTrack
     * started in between would therefore make the cut read the other track's converted file.
     */
    private var mFormatTargetPath: String = ""

    /**
     * Tracks in row order, taken first from the "list" extra and then grown by onActivityResult.
     * Its size sets how many rows are shown, how far initWavesPic and the merge walk, and which
     * players onDestroy resets.
     */
    lateinit var mMusicList: MutableList<Music>
    lateinit var mFinalList: MutableList<String>

    /**
     * Set on the merge press and replaced in processTrack's onComplete by the path of the current
     * track's cut file. Being internal, it is readable by other classes of the module.
     */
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
     * Stream-end flags of the waveform players, one per row. While a flag is true, the row's
     * one-second timer leaves the progress bar alone. For row one, the delegate in setOneWaveView
     * raises the flag when firstPlayer stops and clears it when playback starts or fails.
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

    /**
     * Progress dialog for the merge, created on the merge press with the track count. Every call
     * on it goes through ?., so a step that runs while it is null just skips the dialog updates.
     */
    internal var dealMergeDialog: DealMergeDialog? = null

    lateinit var mergeDialog: MergeDialog

    /**
     * Cut-end flags, one per row. The row's progress listener sets its flag and pauses the player
     * once progress reaches the rounded cut end. The row's play button then seeks back to the
     * rounded cut start before starting and clears the flag, instead of resuming where playback
     * stopped.
     */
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

    /**
     * One Timer per row, each with its own background thread. All are created and scheduled at the
     * end of initView to copy the waveform players' positions into the row progress bars once a
     * second.
     */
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
    private val screenWidth: Int = ScreenUtils.getScreenWidth()
    private val screenHeight: Int = ScreenUtils.getAppScreenHeight()

    var timer: Timer? = null

    /**
     * The ten row players in row order, filled in initView. volume and speed reach a row's player
     * through this list by index, and onDestroy resets and releases through it.
     */
    lateinit var mediaPlayerList: MutableList<MediaPlayer>

    inner class TimerTaskTh : TimerTask() {
        override fun run() {
            mFourHandler.sendEmptyMessage(mediaPlayer.currentPosition)
        }
    }

    private var seekbar: SeekBar? = null
    /**
     * Player used by onActivityResult only to measure the length of a file returned by
     * BlankActivity; it is reset before each use and released in onDestroy.
     */
    private val mediaPlayer = MediaPlayer()

    private var mStartMinTime: Int = 0//开始位置分钟
    private var mStartSecondTime: Int = 0//开始位置毫秒数
    private var mStartMillisecondTime: Int = 0//开始位置毫秒位数
    private var mEndMinTime: Int = 0
    private var mEndSecondTime: Int = 0
    private var mEndMillisecondTime: Int = 0
    /**
     * Start and end of a chosen range in milliseconds; updateTime keeps them between 0 and
     * duration.
     */
    private var mChooseStartTime: Int = 0
    private var mChooseEndTime: Int = 0

    private var duration: Int = 0

    /**
     * True until the row's play button is first pressed. That first press loads the file through
     * playMediaPlay and flips the flag. Later presses only toggle pause and resume, or restart
     * from the cut start, on the player that is already loaded.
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

    /**
     * Waveform stream players, one per row, created in initView before the timers first fire one
     * second later. The timers read these properties on every tick, so replacing one, as
     * setOneWaveView does for firstPlayer, takes effect without rescheduling the timer.
     */
    private lateinit var firstPlayer: MP3RadioStreamPlayer
    private lateinit var twoPlayer: MP3RadioStreamPlayer
    private lateinit var threePlayer: MP3RadioStreamPlayer
    private lateinit var fourPlayer: MP3RadioStreamPlayer
    private lateinit var fivePlayer: MP3RadioStreamPlayer
    private lateinit var sixPlayer: MP3RadioStreamPlayer
    private lateinit var sevenPlayer: MP3RadioStreamPlayer
    private lateinit var eightPlayer: MP3RadioStreamPlayer
    private lateinit var ninePlayer: MP3RadioStreamPlayer
    private lateinit var tenPlayer: MP3RadioStreamPlayer
    /**
     * There are ten players, one per row. oneMediaPlayer serves include_one and index 0 of
     * mMusicList and mDataList; twoMediaPlayer serves include_two and index 1, and so on up to
     * tenMediaPlayer at index 9. They are created with the activity and never reassigned. Play,
     * pause and seekTo expect the player to already hold its track and be prepared; MediaPlayer
     * treats those calls as invalid in the Idle state.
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

    /**
     * Set true only on the UI thread, after the last waveform picture of a chain has been put on
     * its row. It is cleared when onActivityResult adds rows and again in onDestroy. While it is
     * false, the merge button only shows a toast.
     */
    private var isWaveComplete: Boolean = false // wave是否播放完毕

    /**
     * Layout for this screen. It has to contain include_one to include_ten and the add, back and
     * merge controls that initView and initEvent look up by id.
     */
    override fun getLayoutView(): Int {
        return R.layout.activity_merge
    }

    /**
     * Builds the per-row state, and the order matters. mMusicList must be filled before mDataList
     * is derived from it, mIncludeList before initIncludeView indexes it, and the stream players
     * before the timers that read them.
     */
    override fun initView() {
        super.initView()

        mMusicList = arrayListOf()
        mDataList = arrayListOf()
        mFinalList = arrayListOf()

        wavePicList = arrayListOf()
        mediaPlayerList = arrayListOf()
        isPlay = arrayListOf()
        mergeDialog = MergeDialog()
        mIncludeList = arrayListOf()

        // Unchecked cast: the starting intent must carry a serializable MutableList<Music> under
        // "list". The cast is to a non-null type, so it throws if the extra is absent.
        mMusicList = intent.getSerializableExtra("list") as MutableList<Music>

        mChooseEndTime = duration

        // Rows are added in layout order, so mIncludeList[0] is include_one and mIncludeList[9] is
        // include_ten. Every index-based helper relies on this order.
        mIncludeList.add(findViewById<View>(R.id.include_one))
        mIncludeList.add(findViewById<View>(R.id.include_two))
        mIncludeList.add(findViewById<View>(R.id.include_three))
        mIncludeList.add(findViewById<View>(R.id.include_four))
        mIncludeList.add(findViewById<View>(R.id.include_five))
        mIncludeList.add(findViewById<View>(R.id.include_six))
        mIncludeList.add(findViewById<View>(R.id.include_seven))
        mIncludeList.add(findViewById<View>(R.id.include_eight))
        mIncludeList.add(findViewById<View>(R.id.include_nine))
        mIncludeList.add(findViewById<View>(R.id.include_ten))

        // Same order as mIncludeList, so mediaPlayerList[i] is the player that row i's play button
        // drives and that volume and speed reach with index i.
        mediaPlayerList.add(oneMediaPlayer)
        mediaPlayerList.add(twoMediaPlayer)
        mediaPlayerList.add(threeMediaPlayer)
        mediaPlayerList.add(fourMediaPlayer)
        mediaPlayerList.add(fiveMediaPlayer)
        mediaPlayerList.add(sixMediaPlayer)
        mediaPlayerList.add(sevenMediaPlayer)
        mediaPlayerList.add(eightMediaPlayer)
        mediaPlayerList.add(nineMediaPlayer)
        mediaPlayerList.add(tenMediaPlayer)

        // Each starting track gets a cut range from zero to its full length. The three start parts
        // are 0, and the end parts come from the MusicUtils helpers applied to the duration. The
        // trailing 1, 1, 3, 3 are the row's other starting values.
        for (i in 0 until mMusicList.size) {
            val min: Int = MusicUtils.formatTimeMin(mMusicList[i].duration)
            val second: Int = MusicUtils.formatTimeSecond(mMusicList[i].duration)
            val millisecond: Int = MusicUtils.formatTimeMillisecond(mMusicList[i].duration)

            val data = MergeData(
                0,
                0,
                0,
                min,
                second,
                millisecond,
                1,
                1,
                3,
                3
            )
            mDataList.add(data)
        }
        //初始化控制View
        initIncludeView()

        firstPlayer = MP3RadioStreamPlayer()
        twoPlayer = MP3RadioStreamPlayer()
        threePlayer = MP3RadioStreamPlayer()
        fourPlayer = MP3RadioStreamPlayer()
        fivePlayer = MP3RadioStreamPlayer()
        sixPlayer = MP3RadioStreamPlayer()
        sevenPlayer = MP3RadioStreamPlayer()
        eightPlayer = MP3RadioStreamPlayer()
        ninePlayer = MP3RadioStreamPlayer()
        tenPlayer = MP3RadioStreamPlayer()

        // Each of the ten timers ticks every 1000 ms after a first delay of 1000 ms, on its own
        // thread. Row one's task reads firstPlayer anew on each tick, and onePlayEnd freezes the
        // bar once that player stops. setProgress fires the row's OnSeekBarChangeListener with
        // fromUser false. That updates the label and can pause the row at the cut end, but it does
        // not seek.
        oneTimer = Timer()
        oneTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!onePlayEnd){
                    val curPosition = firstPlayer.getCurPosition()
                    // Positions of 0 or less are skipped, so a stream player that has not started
                    // yet does not pull the bar back to the beginning.
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row two's copy of the timer above, driven by twoPlayer and include_two and gated by
        // twoPlayEnd.
        twoTimer = Timer()
        twoTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!twoPlayEnd){
                    val curPosition = twoPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row three's timer: threePlayer's position goes to include_three's bar unless
        // threePlayEnd is set.
        threeTimer = Timer()
        threeTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!threePlayEnd){
                    val curPosition = threePlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row four's timer, reading fourPlayer and gated by fourPlayEnd.
        fourTimer = Timer()
        fourTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!fourPlayEnd){
                    val curPosition = fourPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row five's timer, reading fivePlayer and gated by fivePlayEnd.
        fiveTimer = Timer()
        fiveTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!fivePlayEnd){
                    val curPosition = fivePlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row six's timer, reading sixPlayer and gated by sixPlayEnd.
        sixTimer = Timer()
        sixTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!sixPlayEnd){
                    val curPosition = sixPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row seven's timer, reading sevenPlayer and gated by sevenPlayEnd.
        sevenTimer = Timer()
        sevenTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!sevenPlayEnd){
                    val curPosition = sevenPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row eight's timer, reading eightPlayer and gated by eightPlayEnd.
        eightTimer = Timer()
        eightTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!eightPlayEnd){
                    val curPosition = eightPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row nine's timer, reading ninePlayer and gated by ninePlayEnd.
        nineTimer = Timer()
        nineTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!ninePlayEnd){
                    val curPosition = ninePlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Row ten's timer, reading tenPlayer and gated by tenPlayEnd. As with the others, it keeps
        // ticking whether or not row ten is in use.
        tenTimer = Timer()
        tenTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!tenPlayEnd){
                    val curPosition = tenPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
    }

    //初始化多个音频显示效果
    private fun initIncludeView() {
        // The loop walks only the rows in use, so rows at mMusicList.size and above keep whatever
        // visibility the layout gives them. The method runs again after every addition, and rows
        // already set up are simply rewritten.
        if (0 < mMusicList.size) {
            for (i in 0 until mMusicList.size) {
                mIncludeList[i].visibility = View.VISIBLE
                val tvTitle = mIncludeList[i].findViewById<TextView>(R.id.tv_merge_title)
                // The title is the file name without extension, and the end label shows the full
                // track length.
                tvTitle.text = FileUtils.getFileNameNoExtension(mMusicList[i].path)
                val tvEnd = mIncludeList[i].findViewById<TextView>(R.id.tv_merge_progress_end)
                tvEnd.text = MusicUtils.formatTime(mMusicList[i].duration)
                val tvNo = mIncludeList[i].findViewById<TextView>(R.id.tv_merge_no)
                // Row numbers shown to the user start at 1, while list indexes start at 0.
                tvNo.text = (i + 1).toString()
                // adjustTime fills this row's start, end and length labels from its mDataList
                // entry, so a newly added row shows its whole range right away.
                adjustTime(i)
            }
        }
        // With ten rows every slot is taken, so the add bar is hidden. For any smaller count it is
        // shown again.
        if (mMusicList.size == 10) {
            findViewById<LinearLayout>(R.id.ll_merge_add).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_merge_add).visibility = View.VISIBLE
        }
    }

    override fun initLoadData() {
        super.initLoadData()
        // Clamps the chosen range into its bounds before the rows are prepared.
        updateTime()
        //设置音频进度条最大值
        if (0 < mMusicList.size) {
            // Each progress maximum equals the track length, so a progress value is a position in
            // milliseconds. The play buttons multiply this maximum by the slider's start fraction
            // to find where to seek.
            for (i in 0 until mMusicList.size) {
                val sbProgress = mIncludeList[i].findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                sbProgress.max = mMusicList[i].duration
            }
        }
        //初始化音频播放状态
        if (0 < mMusicList.size) {
            // One not-playing entry per track present at this point.
            for (i in 0 until mMusicList.size) {
                isPlay.add(false)
            }
        }
        //初始化选择区域音频波形
        initWavesPic(0, mMusicList)
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Row count before this result. Every index from here on is a new row, and both the
        // progress-maximum loop and initWavesPic below start at it.
        val addedFrom = mMusicList.size
        // A silence file from BlankActivity is measured with the probe player before it becomes a
        // row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val path:String? = data?.getStringExtra("path")
            //获取音频播放时长
            val duration = try {
                // The player may hold the silence added before, so it goes back to idle first.
                mediaPlayer.reset()
                if (path != null) {
                    mediaPlayer.setDataSource(path)
                }
                // prepare is synchronous, so the duration can be read right after it. A null path
                // leaves the player idle, prepare then throws IllegalStateException, and the catch
                // makes the duration 0 while the row is still added.
                mediaPlayer.prepare()
                mediaPlayer.duration
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
                0
            }
            // The new Music carries the file name without extension, the path, two empty strings,
            // 0L and the measured duration.
            val music = Music(FileUtils.getFileNameNoExtension(path), path, "", "", 0L, duration)
            mMusicList.add(music)
            // Same starting range as in initView: from zero to the measured duration, with the
            // same 1, 1, 3, 3 defaults.
            val mergeData = MergeData(
                0, 0, 0,
                MusicUtils.formatTimeMin(duration),
                MusicUtils.formatTimeSecond(duration),
                MusicUtils.formatTimeMillisecond(duration),
                1, 1, 3, 3
            )
            mDataList.add(mergeData)
            // Refreshes every visible row. Existing rows keep their ranges because adjustTime
            // rebuilds their labels from their own unchanged mDataList entries.
            initIncludeView()
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The cast expects an "addList" extra on every RESULT_OK answer to request 2; the list
            // may be empty, in which case no rows are added.
            val addList = data?.getSerializableExtra("addList") as MutableList<Music>
            // Each picked track is appended with a MergeData covering its whole length, so
            // mMusicList and mDataList grow by the same count.
            if (0 < addList.size) {
                for (i in addList.indices) {
                    mMusicList.add(addList[i])
                    val mergeData = MergeData(
                        0, 0, 0,
                        MusicUtils.formatTimeMin(addList[i].duration),
                        MusicUtils.formatTimeSecond(addList[i].duration),
                        MusicUtils.formatTimeMillisecond(addList[i].duration),
                        1, 1, 3, 3
                    )
                    mDataList.add(mergeData)
                }
            }
            initIncludeView()
        }
        // The added rows get their progress maximum and waveform picture as initLoadData gives the
        // first ones; merging waits for the new pictures.
        if (addedFrom < mMusicList.size) {
            for (i in addedFrom until mMusicList.size) {
                // New rows get their progress maximum here, because initLoadData only set it for
                // the rows present at start.
                mIncludeList[i].findViewById<SeekBar>(R.id.sb_merge_audio_progress).max = mMusicList[i].duration
            }
            // Cleared before rendering starts, so the merge button also waits for the new rows'
            // pictures.
            isWaveComplete = false
            // Renders only from the first new row; earlier pictures are already in wavePicList at
            // their row indexes.
            initWavesPic(addedFrom, mMusicList)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Closing the screen leads to onDestroy, which stops the position threads and releases the
        // players.
        findViewById<ImageView>(R.id.iv_merge_back).onClick {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_merge_music_add).onClick {
            // Free slots left, passed as "sum": with 7 rows the picker is told 3. At 10 rows
            // initIncludeView has already hidden the add bar.
            val add = 10 - mMusicList.size
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtra("sum", add)
            intent.putExtra("title", "拼接/合并")
            intent.putExtra("mode", "merge_add")
            // Request code 2 is handled by the list branch of onActivityResult.
            startActivityForResult(intent, 2)
        }
        findViewById<LinearLayout>(R.id.ll_merge_blank_add).onClick {
            // BlankActivity answers request code 1 with one path, which onActivityResult measures
            // before adding the row.
            val intent = Intent(this, BlankActivity::class.java)
            intent.putExtra("mode", "add")
            startActivityForResult(intent,1)
        }
        //切点改变
        findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // The fractions are read back from the slider through getStart and getEnd instead
                // of from startPer and endPer. They are multiplied by the track length and split
                // into the six time fields. With a 200000 ms track and fractions 0.25 and 0.75,
                // start is 50000 and end is 150000.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                    val start = (mMusicList[0].duration *
                            findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).getStart()).toInt()
                    val end: Int = (mMusicList[0].duration *
                            findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).getEnd()).toInt()
                    mDataList[0].startMinTime = MusicUtils.formatTimeMin(start)
                    mDataList[0].startSecondTime = MusicUtils.formatTimeSecond(start)
                    mDataList[0].startMillSecondTime = MusicUtils.formatTimeMillisecond(start)
                    mDataList[0].endMinTime = MusicUtils.formatTimeMin(end)
                    mDataList[0].endSecondTime = MusicUtils.formatTimeSecond(end)
                    mDataList[0].endMillSecondTime = MusicUtils.formatTimeMillisecond(end)
                    // adjustTime keeps start before end and rewrites the row's labels from the new
                    // parts.
                    adjustTime(0)
                    // Setting the progress fires the bar's listener with fromUser false. That
                    // moves the time marker and pauses the row if the new start already lies at or
                    // past the rounded cut end.
                    findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    oneMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row two's slider handler, the same as row one's but on index 1 and
                // twoMediaPlayer. A 90000 ms track with fractions 0.1 and 0.9 gives a start of
                // 9000 and an end of 81000.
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
                    adjustTime(1)
                    findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    twoMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row three's slider handler on index 2. A 60000 ms track with fractions 0.5 and
                // 1.0 gives a start of 30000 and an end of 60000.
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
                    findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    threeMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row four's slider handler on index 3. A 240000 ms track with a start fraction of
                // 0.125 gives a start of 30000.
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
                    findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    fourMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row five's slider handler on index 4 and fiveMediaPlayer; the converted start
                // also moves the bar, which is what redraws the time marker.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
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
                // Row six's slider handler on index 5 and sixMediaPlayer; toInt truncates, so
                // 0.3333 of 100000 gives 33330.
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
                    findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_audio_progress).progress = start
                    sixMediaPlayer.seekTo(start)
                }
            })
        findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container)
            .setOnCutViewSlideListener(object : CutCenterView.OnCutViewSlideListener {
                // Row seven's slider handler on index 6 and sevenMediaPlayer.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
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
                // Row eight's slider handler on index 7 and eightMediaPlayer.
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
                // Row nine's slider handler on index 8 and nineMediaPlayer.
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
                // Row ten's slider handler on index 9 and tenMediaPlayer. mMusicList[9] exists
                // only when all ten rows are in use.
                override fun OnCutViewSlide(startPer: Double, endPer: Double) {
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
                    tenMediaPlayer.seekTo(start)
                }
            })

        // Collapses row one's detail and time-picker panels. The arrow icon is left as it is,
        // unlike the toggle on ll_merge_show.
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            include_one.ll_merge_detail.visibility = View.GONE
            include_one.rl_merge_time_pick.visibility = View.GONE
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            // Cut start in milliseconds: the bar's maximum, which is the track length, times the
            // slider's start fraction. With a maximum of 125300 and a start of 0.3, this gives
            // 37590.
            val playPos =
                (include_one.sb_merge_audio_progress.max *( include_one.cv_merge_container.start)).toInt()
            // First press: playMediaPlay resets the player, loads the file and starts it once it
            // is prepared. The player is then sent to the cut start and the icon switches to
            // pause.
            if (oneFirstPlay) {
                playMediaPlay(oneMediaPlayer, mMusicList[0].path, mOneHandler)
                oneMediaPlayer.seekTo(playPos)
                ThreadUtils.runOnUiThread {
                    include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                }
                oneFirstPlay = false
            } else {
                // On later presses a playing player is paused and the play icon returns.
                if (oneMediaPlayer.isPlaying) {
                    oneMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_play)
                    }
                } else {
                    // While the row has not reached its cut end, playback resumes at the current
                    // position.
                    if (!isOneEnd) {
                        oneMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // replay from the selected start, rounded to whole seconds
                        oneMediaPlayer.seekTo(((((include_one.cv_merge_container.start * mMusicList[0].duration).toFloat() / 1000).roundToInt()) * 1000))
                        oneMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                        // Clearing the flag lets the progress listener detect the next arrival at
                        // the cut end.
                        isOneEnd = false
                    }
                }
            }
        }
        // Volume slider: each change stores the row's volume and applies it at once to row one's
        // player through volume().
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volume(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Speed slider: each change stores the row's speed and, on API 23 and up, applies it to
        // row one's player.
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_speed).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    speed(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // The fade sliders only store their values in mDataList; the preview player does not
        // change.
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_fade_start)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    fadeStart(progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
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
            // The twelve buttons below each step one part of the cut start or end by one unit.
            // Each helper clamps its part and then calls adjustTime.
            startMinReduce(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(0)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(0)
        }
        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(0)
        }
        //隐藏展示
        findViewById<View>(R.id.include_one).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                // Toggles the detail and time-picker panels together and flips the arrow: up when
                // they are open, down when they are closed.
                if (include_one.ll_merge_detail.visibility == View.GONE) {
                    include_one.ll_merge_detail.visibility = View.VISIBLE
                    include_one.rl_merge_time_pick.visibility = View.VISIBLE
                    include_one.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
                } else {
                    include_one.ll_merge_detail.visibility = View.GONE
                    include_one.rl_merge_time_pick.visibility = View.GONE
                    include_one.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs for user drags and for every setProgress from the position handler, the
                // timer and the slider. It updates the start label and the time marker, and pauses
                // at the cut end. It seeks only when fromUser is true, so updates made in code do
                // not feed back into the player.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_one).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_one).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[0].duration)
                    // The cut end in milliseconds, rounded to whole seconds. With an end of 0.5 on
                    // a 125300 ms track, 62650 becomes 62.65, rounds to 63, and the row pauses
                    // once progress reaches 63000.
                    if (progress >= ((findViewById<View>(R.id.include_one)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[0].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        oneMediaPlayer.pause()
                        isOneEnd = true
                    }
                    if (fromUser) {
                        oneMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            include_two.ll_merge_detail.visibility = View.GONE
            include_two.rl_merge_time_pick.visibility = View.GONE
        }
        // Row two's play button, the same three cases as row one: first load, pause, and resume or
        // restart.
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            // playPos stays a Double here and is truncated by toInt at the seek, which gives the
            // same millisecond as row one's calculation.
            val playPos = include_two.sb_merge_audio_progress.max * include_two.cv_merge_container.start
            if (twoFirstPlay) {
                playMediaPlay(twoMediaPlayer, mMusicList[1].path, mTwoHandler)
                twoMediaPlayer.seekTo(playPos.toInt())
                ThreadUtils.runOnUiThread {
                    include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                }
                twoFirstPlay = false
            } else {
                // A playing player is paused and the play icon returns.
                if (twoMediaPlayer.isPlaying) {
                    twoMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_play)
                    }
                } else {
                    // Not at the cut end, so playback just resumes.
                    if (!isTwoEnd) {
                        twoMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // replay from the selected start, rounded to whole seconds
                        twoMediaPlayer.seekTo(((((include_two.cv_merge_container.start * mMusicList[1].duration).toFloat() / 1000).roundToInt()) * 1000))
                        twoMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                        isTwoEnd = false
                    }
                }
            }
        }
        // Volume, speed and fade sliders of row two, all on index 1.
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
            startMinReduce(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(1)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(1)
        }
        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(1)
        }
        //隐藏展示
        findViewById<View>(R.id.include_two).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                if (include_two.ll_merge_detail.visibility == View.GONE) {
                    include_two.ll_merge_detail.visibility = View.VISIBLE
                    include_two.rl_merge_time_pick.visibility = View.VISIBLE
                    include_two.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
                } else {
                    include_two.ll_merge_detail.visibility = View.GONE
                    include_two.rl_merge_time_pick.visibility = View.GONE
                    include_two.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
                }
            }
        //播放进度控制
        findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row two's progress handler, the same as row one's on index 1 and twoMediaPlayer.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_two).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_two).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[1].duration)
                    // An end of 0.8 on a 90000 ms track gives 72000, which is already a whole
                    // second, so row two pauses at 72000.
                    if (progress >= ((findViewById<View>(R.id.include_two)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[1].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        findViewById<View>(R.id.include_two).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        twoMediaPlayer.pause()
                        isTwoEnd = true
                    }
                    if (fromUser) {
                        twoMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Row three looks its views up by id on each call instead of through the synthetic
        // properties; the effect is the same.
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_three).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            // Start fraction times the bar's maximum, the same value rows one and two compute.
            val playPos = findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).start *
                    findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
            // The first-play branch is tested before isPlaying, so the first press loads the file
            // whatever state the player is in.
            when {
                threeFirstPlay -> {
                    playMediaPlay(threeMediaPlayer, mMusicList[2].path, mThreeHandler)
                    threeMediaPlayer.seekTo(playPos.toInt())
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    threeFirstPlay = false
                }
                // A playing player is paused.
                threeMediaPlayer.isPlaying -> {
                    threeMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                    }
                }
                else -> {
                    // A stopped player either resumes or, after the cut end was reached, restarts
                    // from the rounded cut start.
                    if (!isThreeEnd) {
                        threeMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // Restart from the selected start position, rounded to whole seconds
                        val restartPos = (mMusicList[2].duration * findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).start / 1000).roundToInt() * 1000
                        threeMediaPlayer.seekTo(restartPos)
                        threeMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                        isThreeEnd = false
                    }
                }
            }
        }
        // Volume, speed and fade sliders of row three, all on index 2.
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
            startMinReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(2)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(2)
        }
        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(2)
        }
        //隐藏展示
        findViewById<View>(R.id.include_three).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                // Toggles row three's panels and arrow as row one's handler does.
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
        //播放进度控制
        findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row three's progress handler. An end of 0.333 on a 60000 ms track gives 19980,
                // which is 19.98 seconds and rounds to 20, so the row pauses at 20000.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_three).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_three).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[2].duration)
                    if (progress >= ((findViewById<View>(R.id.include_three)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[2].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        findViewById<View>(R.id.include_three).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        threeMediaPlayer.pause()
                        isThreeEnd = true
                    }
                    if (fromUser) {
                        threeMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_four).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
        }
        // Row four's play button, written as a when with the same branch order as row three.
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            // Cut start in milliseconds from the slider fraction and the bar maximum.
            val playPos = findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).start *
                    findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
            when {
                fourFirstPlay -> {
                    playMediaPlay(fourMediaPlayer, mMusicList[3].path, mFourHandler)
                    fourMediaPlayer.seekTo(playPos.toInt())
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
                        val restartPos = (mMusicList[3].duration * findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).start / 1000).roundToInt() * 1000
                        fourMediaPlayer.seekTo(restartPos)
                        fourMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                        isFourEnd = false
                    }
                }
            }
        }
        // Volume, speed and fade sliders of row four, all on index 3.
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
            startMinReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(3)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(3)
        }
        findViewById<View>(R.id.include_four).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(3)
        }
        //隐藏展示
        findViewById<View>(R.id.include_four).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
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
        //播放进度控制
        findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row four's progress handler. An end of 0.25 on a 240000 ms track gives 60000 and
                // a pause at 60000.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_four).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_four).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[3].duration)
                    if (progress >= ((findViewById<View>(R.id.include_four)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[3].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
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
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            findViewById<View>(R.id.include_five).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            findViewById<View>(R.id.include_five).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
        }
        // Row five's play button, with the same when structure as rows three and four.
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            val playPos = findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).start *
                    findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
            when {
                fiveFirstPlay -> {
                    playMediaPlay(fiveMediaPlayer, mMusicList[4].path, mFiveHandler)
                    fiveMediaPlayer.seekTo(playPos.toInt())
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
                        val restartPos = (mMusicList[4].duration * findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).start / 1000).roundToInt() * 1000
                        fiveMediaPlayer.seekTo(restartPos)
                        fiveMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                        }
                        isFiveEnd = false
                    }
                }
            }
        }
        // Volume, speed and fade sliders of row five, all on index 4.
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
            startMinReduce(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(4)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(4)
        }
        findViewById<View>(R.id.include_five).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(4)
        }
        //隐藏展示
        findViewById<View>(R.id.include_five).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                // Row five's toggle goes back to the synthetic include_five properties.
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
        //播放进度控制
        findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row five's progress handler. An end of 0.6 on a 45000 ms track gives 27000 and a
                // pause at 27000.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_five).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_five).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[4].duration)
                    if (progress >= ((findViewById<View>(R.id.include_five)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[4].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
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
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            hideSixDetail()
        }
        // Row six splits the start calculation into named steps and moves the icon changes into
        // helpers; otherwise it behaves like row one.
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            val start: Double = include_six.cv_merge_container.getStart()
            val maxTime = include_six.sb_merge_audio_progress.max
            val position = start * maxTime
            if (sixFirstPlay) { //如果是第一次播放
                playMediaPlay(sixMediaPlayer, mMusicList[5].path, mSixHandler)
                sixMediaPlayer.seekTo(position.toInt())
                ThreadUtils.runOnUiThread { setSixAudioPauseIcon() }
                sixFirstPlay = false
            } else {//如果不是第一播放
                if (sixMediaPlayer.isPlaying) {
                    sixMediaPlayer.pause()
                    ThreadUtils.runOnUiThread { setSixAudioPlayIcon() }
                } else {
                    // The end flag is tested before the plain resume, the reverse of rows one to
                    // five, with the same outcome.
                    if (isSixEnd) {
                        // 播放结束后从起点（取整到秒）重新播放
                        val sec = (include_six.cv_merge_container.getStart() * mMusicList[5].duration).toFloat()
                        // The start rounded to whole seconds and scaled back: 0.3 of 125300 is
                        // 37590, which is 37.59 seconds, rounds to 38 and seeks to 38000.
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
        // Volume, speed and fade sliders of row six, all on index 5.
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
            startMinReduce(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(5)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(5)
        }
        findViewById<View>(R.id.include_six).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(5)
        }
        //隐藏展示
        findViewById<View>(R.id.include_six).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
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
        //播放进度控制
        findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row six's progress handler. An end of 0.75 on a 100000 ms track gives 75000 and
                // a pause at 75000.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_six).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_six).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[5].duration)
                    if (progress >= ((findViewById<View>(R.id.include_six)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[5].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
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
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            hideSevenDetail()
        }
        // Row seven's play button, with the same layout as row six.
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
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
                        // The same rounding as row six: 0.5 of 61000 is 30.5 seconds, roundToInt
                        // rounds half up to 31, and the seek goes to 31000.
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
        // Volume, speed and fade sliders of row seven, all on index 6.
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
            startMinReduce(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            startMinAdd(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            startSecondReduce(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            startSecondAdd(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            startMillisecondReduce(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            startMillisecondAdd(6)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            endMinReduce(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            endMinAdd(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            endSecondReduce(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            endSecondAdd(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            endMillisecondReduce(6)
        }
        findViewById<View>(R.id.include_seven).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            endMillisecondAdd(6)
        }
        //隐藏展示
        findViewById<View>(R.id.include_seven).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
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
        //播放进度控制
        findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row seven's progress handler, on index 6 and sevenMediaPlayer.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_seven).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_seven).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[6].duration)
                    if (progress >= ((findViewById<View>(R.id.include_seven)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[6].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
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
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            eightHideDetail()
        }
        // Rows eight to ten hand their play, hide, show and step buttons to named methods further
        // down; the logic matches row one.
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            eightPlayClick()
        }
        // Volume, speed and fade sliders of row eight, all on index 7.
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
            // Row eight's step buttons go through wrappers that call the shared helpers with index
            // 7.
            eightStartMinReduceClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            eightStartMinAddClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            eightStartSecondReduceClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            eightStartSecondAddClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            eightStartMillisecondReduceClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            eightStartMillisecondAddClick()
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            eightEndMinReduceClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            eightEndMinAddClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            eightEndSecondReduceClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            eightEndSecondAddClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            eightEndMillisecondReduceClick()
        }
        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            eightEndMillisecondAddClick()
        }
        //隐藏展示
        findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                eightShowDetail()
            }
        //播放进度控制
        findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row eight's progress handler, on index 7 and eightMediaPlayer.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_eight).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[7].duration)
                    if (progress >= ((findViewById<View>(R.id.include_eight)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[7].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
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
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            nineHideDetail()
        }
        // Row nine's play button, handled by ninePlayClick.
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            ninePlayClick()
        }
        // Volume, speed and fade sliders of row nine, all on index 8.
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
            nineStartMinReduceClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            nineStartMinAddClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            nineStartSecondReduceClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            nineStartSecondAddClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            nineStartMillisecondReduceClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            nineStartMillisecondAddClick()
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            nineEndMinReduceClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            nineEndMinAddClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            nineEndSecondReduceClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            nineEndSecondAddClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            nineEndMillisecondReduceClick()
        }
        findViewById<View>(R.id.include_nine).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            nineEndMillisecondAddClick()
        }
        //隐藏展示
        findViewById<View>(R.id.include_nine).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                nineShowDetail()
            }
        //播放进度控制
        findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row nine's progress handler, on index 8 and nineMediaPlayer.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_nine).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_nine).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[8].duration)
                    if (progress >= ((findViewById<View>(R.id.include_nine)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[8].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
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
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_hide).onClick {
            tenHideDetail()
        }
        // Row ten's play button, handled by tenPlayClick.
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).onClick {
            tenPlayClick()
        }
        // Volume, speed and fade sliders of row ten, all on index 9.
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
            // Row ten's wrappers receive the activity and the clicked view. Only the activity is
            // used, to call the shared helper with index 9.
            tenStartMinReduceClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_start_add).onClick {
            tenStartMinAddClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_start_reduce).onClick {
            tenStartSecondReduceClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_start_add).onClick {
            tenStartSecondAddClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_start_reduce).onClick {
            tenStartMillisecondReduceClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_start_add).onClick {
            tenStartMillisecondAddClick(this, it)
        }
        //结束游标精准控制
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_end_reduce).onClick {
            tenEndMinReduceClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_min_end_add).onClick {
            tenEndMinAddClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_end_reduce).onClick {
            tenEndSecondReduceClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_second_end_add).onClick {
            tenEndSecondAddClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_end_reduce).onClick {
            tenEndMillisecondReduceClick(this, it)
        }
        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_millisecond_end_add).onClick {
            tenEndMillisecondAddClick(this, it)
        }
        //隐藏展示
        findViewById<View>(R.id.include_ten).findViewById<LinearLayout>(R.id.ll_merge_show)

            .onClick {
                // Row ten's panel toggle is handled by tenShowDetail.
                tenShowDetail(this, it)
            }
        //播放进度控制
        findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Row ten's progress handler, on index 9 and tenMediaPlayer.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<View>(R.id.include_ten).findViewById<TextView>(R.id.tv_merge_progress_start)
                        .setText(MusicUtils.formatTime(progress.toLong()))
                    findViewById<View>(R.id.include_ten).findViewById<CutCenterView>(R.id.cv_merge_container).setTimeRect(progress.toDouble() / mMusicList[9].duration)
                    if (progress >= ((findViewById<View>(R.id.include_ten)
                            .findViewById<CutCenterView>(R.id.cv_merge_container).getEnd() * mMusicList[9].duration).toFloat() / 1000).roundToInt() * 1000
                    ) {
                        findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                        tenMediaPlayer.pause()
                        isTenEnd = true
                    }
                    if (fromUser) {
                        tenMediaPlayer.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        // Merging starts only after every row's waveform picture is in place; otherwise a toast
        // asks the user to wait.
        findViewById<TextView>(R.id.tv_merge_merge).onClick {
            if (isWaveComplete) {
                val fileName = FileUtils.getFileNameNoExtension(mMusicList[0].path)
                // This cutPath is built from the first track's name and is replaced in
                // processTrack's onComplete before the cut runs.
                cutPath = externalCacheDir.toString() + File.separator + fileName+ "@Speed1" + ".mp3"
                try {
                    // The dialog is created with the track count; an exception from newInstance is
                    // only logged, and the dialog then stays as it was.
                    if (mMusicList.size != 0)
                        dealMergeDialog = DealMergeDialog.newInstance(mMusicList.size)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                }
                // Processing starts at index 0 and covers all mMusicList.size tracks; the files of
                // an earlier merge are not joined again.
                mFinalList.clear()
                processTrack(0, mMusicList.size)
            } else {
                Toast.makeText(this, "请等待音乐文件加载完成", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Collapses row six's panels; as with the other hide buttons, the arrow icon is not changed.
     */
    private fun hideSixDetail() {
        include_six.ll_merge_detail.visibility = View.GONE
        include_six.rl_merge_time_pick.visibility = View.GONE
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

    /**
     * Collapses row eight's panels.
     */
    private fun eightHideDetail() {
        findViewById<View>(R.id.include_eight).findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
        findViewById<View>(R.id.include_eight).findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
    }

    /**
     * Row eight's play toggle, with the same three cases as row one. The first press loads the
     * file and seeks, a playing player is paused, and a stopped one resumes or restarts from the
     * rounded cut start.
     */
    private fun eightPlayClick() {
        val startPositionMs = findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() *
                findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress).max
        if (eightFirstPlay) {
            playMediaPlay(eightMediaPlayer, mMusicList[7].path, mEightHandler)
            eightMediaPlayer.seekTo(startPositionMs.toInt())
            ThreadUtils.runOnUiThread {
                findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
            }
            eightFirstPlay = false
        } else {
            if (eightMediaPlayer.isPlaying) {
                eightMediaPlayer.pause()
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_play)
                }
            } else {
                if (!isEightEnd) {
                    eightMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                } else {
                    // Cut start in seconds as a Double. A start of 0.3 on a 125300 ms track gives
                    // 37.59, which the seek rounds to 38 and scales to 38000 ms.
                    val startPosition = findViewById<View>(R.id.include_eight).findViewById<CutCenterView>(R.id.cv_merge_container).getStart() * mMusicList[7].duration / 1000
                    //根据图标指针位置（注意不要让图标超过进度条区域）控制歌曲播放位置（注意毫秒转换成秒）
                    eightMediaPlayer.seekTo((startPosition.roundToInt()) * 1000)
                    eightMediaPlayer.start()
                    ThreadUtils.runOnUiThread {
                        findViewById<View>(R.id.include_eight).findViewById<ImageView>(R.id.iv_merge_audio_play).setImageResource(R.mipmap.icon_pause)
                    }
                    isEightEnd = false
                }
            }
        }
    }

    /**
     * Thin wrappers that bind the shared time helpers to row eight's index 7.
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

    /**
     * The same panel-and-arrow toggle as row one's ll_merge_show handler, for include_eight.
     */
    private fun eightShowDetail() {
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
     * Row nine's play toggle, the same as eightPlayClick with index 8, nineMediaPlayer and
     * mNineHandler.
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
                    // A start of 0.5 on a 61000 ms track gives 30.5, which rounds half up to 31
                    // and seeks to 31000.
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

    /**
     * Thin wrappers that bind the shared time helpers to row nine's index 8.
     */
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

    /**
     * The same panel-and-arrow toggle for include_nine.
     */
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
     * Row ten's play toggle, the same as eightPlayClick with index 9, tenMediaPlayer and
     * mTenHandler.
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
                    // A start of 0.2 on a 200000 ms track gives 40.0 seconds, so the restart goes
                    // to 40000.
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

    private fun tenShowPauseIcon(mActivity: MergeActivity) {
        mActivity.findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play)
            .setImageResource(R.mipmap.icon_pause)
    }

    /**
     * Row ten's wrappers call the shared helpers on the given activity with index 9; the view
     * argument is not used.
     */
    private fun tenStartMinReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.startMinReduce(9)
    }

    private fun tenStartMinAddClick(mActivity: MergeActivity, view: View) {
        mActivity.startMinAdd(9)
    }

    private fun tenStartSecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.startSecondReduce(9)
    }

    private fun tenStartSecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.startSecondAdd(9)
    }

    private fun tenStartMillisecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.startMillisecondReduce(9)
    }

    private fun tenStartMillisecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.startMillisecondAdd(9)
    }

    private fun tenEndMinReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.endMinReduce(9)
    }

    private fun tenEndMinAddClick(mActivity: MergeActivity, view: View) {
        mActivity.endMinAdd(9)
    }

    private fun tenEndSecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.endSecondReduce(9)
    }

    private fun tenEndSecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.endSecondAdd(9)
    }

    private fun tenEndMillisecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.endMillisecondReduce(9)
    }

    private fun tenEndMillisecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.endMillisecondAdd(9)
    }

    /**
     * The same panel-and-arrow toggle as the other rows, going through the passed activity to
     * reach include_ten.
     */
    private fun tenShowDetail(mActivity: MergeActivity, view: View) {
        if (mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<LinearLayout>(R.id.ll_merge_detail).visibility
            == View.GONE
        ) {
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<LinearLayout>(R.id.ll_merge_detail).visibility =
                View.VISIBLE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility =
                View.VISIBLE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<ImageView>(R.id.iv_merge_show)
                .setImageResource(R.drawable.ic_white_arrow_up_20)
        } else {
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<ImageView>(R.id.iv_merge_show)
                .setImageResource(R.drawable.ic_white_arrow_down_20)
        }
    }

    /**
     * Maps slider progress to a gain with a floor of 0.5. Progress 80 gives 0.8, while progress 30
     * gives 0.3 and is raised to 0.5. roundToInt on a value built from an Int returns that Int, so
     * the result is just progress / 100.
     */
    private fun volume(progress: Int, position: Int) {
        var volume = progress.toDouble().roundToInt() / 100.00
        if (volume < 0.5) {
            volume = 0.5
        }
        mDataList[position].volume = volume
        // The preview plays at half the stored value on both channels: a stored 0.8 plays at 0.4,
        // and the floor of 0.5 plays at 0.25.
        mediaPlayerList[position].setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
    }

    /**
     * Same mapping and floor as volume: progress 150 gives 1.5, and progress 20 becomes 0.5. The
     * value is stored first, so it is kept even when the live player rejects it.
     */
    private fun speed(progress: Int, position: Int) {
        var speed = progress.toDouble().roundToInt() / 100.00
        if (speed < 0.5) {
            speed = 0.5
        }
        mDataList[position].speed = speed
        // PlaybackParams exists from API 23 on; on older devices only the stored value changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The player's current params are read, only the speed is changed, and they
                    // are written back, so the other settings carry over. An IllegalStateException
                    // on either side is logged and the stored speed stays.
                    val playbackParams: PlaybackParams =
                        mediaPlayerList[position].playbackParams
                    playbackParams.speed = speed.toFloat()
                    try {
                        mediaPlayerList[position].playbackParams = playbackParams
                    } catch (e: IllegalStateException) {
                        Log.e("guo", "setPlaySpeed: ", e)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the fade-in slider value for the row as it is; the audio is not touched here.
     */
    private fun fadeStart(progress: Int, position: Int) {
        mDataList[position].startFade = progress
    }

    /**
     * Stores the fade-out slider value for the row as it is.
     */
    private fun fadeEnd(progress: Int, position: Int) {
        mDataList[position].endFade = progress
    }

    /**
     * Moves the cut start back one minute, stopping at 0, then lets adjustTime reorder and
     * relabel. The mStart and mEnd fields only hold the working value between the read and the
     * write.
     */
    private fun startMinReduce(position: Int) {
        mStartMinTime = mDataList[position].startMinTime - 1
        // 最小为0
        if (mStartMinTime < 0) mStartMinTime = 0
        mDataList[position].startMinTime = mStartMinTime
        adjustTime(position)
    }

    /**
     * Moves the cut start forward one minute, at most to the end minute. With start 1:50 and end
     * 2:10 the result is 2:50, which is past the end, so adjustTime sets start to one millisecond
     * before end, 2:09.999.
     */
    private fun startMinAdd(position: Int) {
        mStartMinTime = mDataList[position].startMinTime + 1
        // 最大为结束时间
        if (mStartMinTime > mDataList[position].endMinTime) mStartMinTime =
            mDataList[position].endMinTime
        Log.i("guo", mStartMinTime.toString())
        mDataList[position].startMinTime = mStartMinTime
        adjustTime(position)
    }

    /**
     * Steps the start second back, stopping at 0 without borrowing from the minute, so 1:00 stays
     * at 1:00.
     */
    private fun startSecondReduce(position: Int) {
        mStartSecondTime = mDataList[position].startSecondTime - 1
        // 最小为0
        if (mStartSecondTime < 0) mStartSecondTime = 0
        mDataList[position].startSecondTime = mStartSecondTime
        adjustTime(position)
    }

    /**
     * Steps the start second forward. When start and end share a minute it stops at the end
     * second, and it never goes past 59 or carries into the minute. Start 2:58 with end 2:59 moves
     * to 2:59 and then stays there.
     */
    private fun startSecondAdd(position: Int) {
        mStartSecondTime = mDataList[position].startSecondTime + 1
        // 最大为结束时间
        val startMinTime = mDataList[position].startMinTime
        if (startMinTime == mDataList[position].endMinTime) {
            if (mStartSecondTime > mDataList[position].endSecondTime) mStartSecondTime =
                mDataList[position].endSecondTime
        }
        // 最大为59
        if (mStartSecondTime > 59) mStartSecondTime = 59
        mDataList[position].startSecondTime = mStartSecondTime
        adjustTime(position)
    }

    /**
     * Steps the start millisecond back by one, stopping at 0.
     */
    private fun startMillisecondReduce(position: Int) {
        mStartMillisecondTime = mDataList[position].startMillSecondTime - 1
        // 最小为0
        if (mStartMillisecondTime < 0) mStartMillisecondTime = 0
        mDataList[position].startMillSecondTime = mStartMillisecondTime
        adjustTime(position)
    }

    /**
     * Steps the start millisecond forward by one. It is capped at the end millisecond only when
     * minute and second both match the end, otherwise at 999, with no carry into the second.
     */
    private fun startMillisecondAdd(position: Int) {
        mStartMillisecondTime = mDataList[position].startMillSecondTime + 1
        // 最大为结束时间
        val startMinTime = mDataList[position].startMinTime
        if (startMinTime == mDataList[position].endMinTime) {
            val startSecondTime = mDataList[position].startSecondTime
            if (startSecondTime == mDataList[position].endSecondTime) {
                if (mStartMillisecondTime > mDataList[position].endMillSecondTime) mStartMillisecondTime =
                    mDataList[position].endMillSecondTime
            }
        }
        // 最大为999
        if (mStartMillisecondTime > 999) mStartMillisecondTime = 999
        mDataList[position].startMillSecondTime = mStartMillisecondTime
        adjustTime(position)
    }

    /**
     * Steps the end minute back, stopping at 0. If that puts end before start, adjustTime moves
     * start to one millisecond before end.
     */
    private fun endMinReduce(position: Int) {
        mEndMinTime = mDataList[position].endMinTime - 1
        // 最小为0
        if (mEndMinTime < 0) mEndMinTime = 0
        mDataList[position].endMinTime = mEndMinTime
        adjustTime(position)
    }

    /**
     * Steps the end minute forward, capped at the minute part that MusicUtils.formatTimeMin gives
     * for the track length.
     */
    private fun endMinAdd(position: Int) {
        mEndMinTime = mDataList[position].endMinTime + 1
        // 最大为总时间
        if (mEndMinTime > MusicUtils.formatTimeMin(mMusicList[position].duration)) mEndMinTime =
            MusicUtils.formatTimeMin(mMusicList[position].duration)
        mDataList[position].endMinTime = mEndMinTime
        adjustTime(position)
    }

    /**
     * Steps the end second back, stopping at 0 without borrowing from the minute.
     */
    private fun endSecondReduce(position: Int) {
        mEndSecondTime = mDataList[position].endSecondTime - 1
        // 最小为0
        if (mEndSecondTime < 0) mEndSecondTime = 0
        mDataList[position].endSecondTime = mEndSecondTime
        adjustTime(position)
    }

    /**
     * Steps the end second forward. In the track's last minute it is capped at the track's own
     * second part, and otherwise at 59, with no carry into the minute.
     */
    private fun endSecondAdd(position: Int) {
        mEndSecondTime = mDataList[position].endSecondTime + 1
        // 最大为总时间
        val endMinTime = mDataList[position].endMinTime
        if (endMinTime == MusicUtils.formatTimeMin(mMusicList[position].duration)) {
            if (mEndSecondTime > MusicUtils.formatTimeSecond(mMusicList[position].duration)) mEndSecondTime = MusicUtils.formatTimeSecond(mMusicList[position].duration)
        }
        // 最大为59
        if (mEndSecondTime > 59) mEndSecondTime = 59
        mDataList[position].endSecondTime = mEndSecondTime
        adjustTime(position)
    }

    //第一个波形播放
    private fun setOneWaveView(path: String, view: AudioWaveView) {
        // Replaces firstPlayer with a new stream player for path and attaches it to the wave view.
        // The delegate keeps onePlayEnd and row one's bar in step: start clears the flag and sets
        // the bar's maximum and progress on the UI thread, stop raises it and shows the play icon,
        // and error clears it. The view gets the player before startView, and play comes last; an
        // IOException from play is only logged.
        firstPlayer = MP3RadioStreamPlayer()
        firstPlayer.stop()
        firstPlayer.release()

        firstPlayer = MP3RadioStreamPlayer()
        firstPlayer.setUrlString(path)
        firstPlayer.setDelegate(object : MP3RadioStreamDelegate {
            override fun onRadioPlayerBuffering(player: MP3RadioStreamPlayer) {
                Log.i("guo", "player.curPosition : " + player.getCurPosition())
            }

            override fun onRadioPlayerPlaybackStarted(player: MP3RadioStreamPlayer) {
                onePlayEnd = false
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        .max = player.duration.toInt()
                    findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        .progress = player.curPosition.toInt()
                }
            }

            override fun onRadioPlayerStopped(player: MP3RadioStreamPlayer?) {
                onePlayEnd = true
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play)
                        .setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onRadioPlayerError(player: MP3RadioStreamPlayer?) {
                onePlayEnd = false
            }
        })

        // Wave width in dp: the screen width in pixels divided by the pixel size of 1 dp, so 1080
        // px at 3 px per dp gives 360.
        val waveWidth = ScreenUtils.getScreenWidth() / DeviceUtils.dp2px(this, 1F)
        firstPlayer.setDataList(view.recList, waveWidth)

        view.setBaseRecorder(firstPlayer)
        view.startView()
        try {
            firstPlayer.play()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Clamps the chosen range in a fixed order: start up to 0, start down to end, then end into
     * the range from 0 to duration. Start -5 with end 3000 and duration 2000 ends as start 0 and
     * end 2000.
     */
    private fun updateTime() {
        if (mChooseStartTime < 0) {
            mChooseStartTime = 0
        }
        if (mChooseStartTime > mChooseEndTime) {
            mChooseStartTime = mChooseEndTime
        }
        if (mChooseEndTime < 0) {
            mChooseEndTime = 0
        }
        if (mChooseEndTime > duration) {
            mChooseEndTime = duration
        }
    }

    /**
     * Steps the end millisecond back by one, stopping at 0 without borrowing from the second.
     */
    private fun endMillisecondReduce(position: Int) {
        mEndMillisecondTime = mDataList[position].endMillSecondTime
        mEndMillisecondTime -= 1
        if (mEndMillisecondTime < 0) {
            mEndMillisecondTime = 0
        }
        mDataList[position].endMillSecondTime = mEndMillisecondTime
        adjustTime(position)
    }

    /**
     * Steps the end millisecond forward by one. Only when the end minute and second equal the
     * track's own parts does the track's millisecond part cap it; otherwise 999 does, with no
     * carry into the second.
     */
    private fun endMillisecondAdd(position: Int) {
        mEndMillisecondTime = mDataList[position].endMillSecondTime
        mEndMillisecondTime += 1
        if (mDataList[position].endMinTime == MusicUtils.formatTimeMin(
                mMusicList[position].duration
            ) && mDataList[position].endSecondTime == MusicUtils.formatTimeSecond(
                mMusicList[position].duration
            ) && mEndMillisecondTime > MusicUtils.formatTimeMillisecond(mMusicList[position].duration)
        ) {
            mEndMillisecondTime = MusicUtils.formatTimeMillisecond(mMusicList[position].duration)
        }
        if (mEndMillisecondTime > 999) {
            mEndMillisecondTime = 999
        }
        mDataList[position].endMillSecondTime = mEndMillisecondTime
        adjustTime(position)
    }

    //显示时间，有进位逻辑，开始时间不能大于结束时间
    private fun adjustTime(position: Int) {
        // Folds each end into a single millisecond total: start 1:05.200 is (1 × 60 + 5) × 1000 +
        // 200 = 65200. The totals are then split back into the six fields through the MusicUtils
        // helpers, so the stored parts and the labels come from the same numbers.
        var startTime =
            (mDataList[position].startMinTime * 60 + mDataList[position].startSecondTime) * 1000 + mDataList[position].startMillSecondTime
        var endTime = (mDataList[position].endMinTime * 60 + mDataList[position].endSecondTime) * 1000 + mDataList[position].endMillSecondTime
        // When start passes end, start moves to one millisecond before end: start 65200 with end
        // 60000 becomes 59999.
        if (startTime > endTime) {
            startTime = endTime - 1
        }
        if (endTime < startTime) {
            endTime = startTime + 1
        }

        mDataList[position].startMinTime = MusicUtils.formatTimeMin(startTime)
        mDataList[position].startSecondTime = MusicUtils.formatTimeSecond(startTime)
        mDataList[position].startMillSecondTime = MusicUtils.formatTimeMillisecond(startTime)

        mDataList[position].endMinTime = MusicUtils.formatTimeMin(endTime)
        mDataList[position].endSecondTime = MusicUtils.formatTimeSecond(endTime)
        mDataList[position].endMillSecondTime = MusicUtils.formatTimeMillisecond(endTime)

        // Three labels: the start, the selected length (end minus start) and the end. With 59999
        // and 60000, the length shows 1 ms.
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_start_time).text =
            MusicUtils.formatTime(startTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_choose_time).text =
            MusicUtils.formatTime(endTime - startTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_end_time).text =
            MusicUtils.formatTime(endTime)

        // The six picker fields show the stored parts through padTwoDigits.
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_min_start).text =
            MusicUtils.padTwoDigits(mDataList[position].startMinTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_second_start).text =
            MusicUtils.padTwoDigits(mDataList[position].startSecondTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_millisecond_start).text =
            MusicUtils.padTwoDigits(mDataList[position].startMillSecondTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_min_end).text =
            MusicUtils.padTwoDigits(mDataList[position].endMinTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_second_end).text =
            MusicUtils.padTwoDigits(mDataList[position].endSecondTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_millisecond_end).text =
            MusicUtils.padTwoDigits(mDataList[position].endMillSecondTime)
    }

    /**
     * Renders the waveform picture for pathList[position] and, from its onComplete, calls itself
     * for the next index, so files are handled strictly one after another. currentPosition is
     * captured by the subscriber and advanced before the recursive call. The pictures reach the
     * rows only when the last file is done.
     */
    private fun initWavesPic(position: Int, pathList: List<Music>) {
        var currentPosition = position
        // The picture width is the screen width in pixels, passed to getWavesPic along with the
        // input and target paths.
        val screenWidth = ScreenUtils.getScreenWidth()
        val targetFile = FileUtils.getFileNameNoExtension(pathList[currentPosition].path)
        // The cache file is named after the input without its extension; -y in the command lets a
        // later run overwrite a picture of the same name.
        val targetPath = "$externalCacheDir${File.separator}${targetFile}@wave.jpg"
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(getWavesPic(pathList[currentPosition].path, screenWidth, targetPath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onFinish() {}

                override fun onProgress(progress: Int, progressTime: Long) {}

                override fun onCancel() {}

                override fun onError(message: String?) {

                }

                // Wave pictures are made one at a time: each finished run starts the next file.
                // Only after the last one are the pictures set on the UI thread and isWaveComplete
                // raised. onError does nothing, so a failed run ends the chain there, and the merge
                // button keeps showing the waiting toast.
                override fun onComplete() {
                    super.onComplete()
                    wavePicList.add(targetPath)
                    // More files are left, so the next index starts from this callback.
                    if (currentPosition < pathList.size - 1) {
                        currentPosition++
                        initWavesPic(currentPosition, pathList)
                    } else {
                        ThreadUtils.runOnUiThread {
                            val size = wavePicList.size
                            // Sets every picture collected so far on the row with the same index,
                            // then opens merging.
                            if (size > 0) {
                                for (index in 0 until size) {
                                    mIncludeList[index].findViewById<ImageView>(R.id.iv_merge_detail_wave)
                                        .setImageBitmap(
                                            BitmapFactory.decodeFile(wavePicList[index])
                                        )
                                }
                            }
                            isWaveComplete = true
                        }
                    }
                }
            })
    }

    /**
     * Resets the probe player and the players of the used rows, then stops the polling threads and
     * blocks merging. Last, it releases the probe player and all ten row players. Release frees
     * their native resources, so nothing may call them after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.reset()
        // Only indexes below mMusicList.size are reset; the release below covers all ten players.
        mMusicList.forEachIndexed { index, _ ->
            mediaPlayerList[index].reset()
        }

        // isStop ends the position thread started in playMediaPlay. Clearing isWaveComplete blocks
        // the merge button from here on.
        isStop = true
        isWaveComplete = false
        // the players go with the screen
        mediaPlayer.release()
        mediaPlayerList.forEach { it.release() }
    }

    /**
     * Builds -y -i path -filter_complex showwavespic=s=WIDTHx240 -frames:v 1 targetFile. With a
     * width of 1080 the filter reads showwavespic=s=1080x240, and limiting the output to one frame
     * yields a single still image.
     */
    private fun getWavesPic(path: String, screenWidth: Int, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
        // -y: the cache files of an earlier run (every step's, named after the input) are overwritten
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(path) // 文件地址
        commandList.append("-filter_complex")
        // 生成宽为屏幕宽度、高为 240 的波形图
        commandList.append("showwavespic=s=${screenWidth}x240")
        // 视频帧数为 1 帧，注意这里是视频帧数
        commandList.append("-frames:v")
        commandList.append("1")
        // 目标地址
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * FFmpeg picks the output format from targetFile's extension, which is .mp3 where processTrack
     * calls this.
     */
    private fun getFormat(path: String, targetFile: String): Array<String?> {
        // The arguments are -y -i path targetFile; no codec options are given.
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(path)
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * Builds a cut in which -ss and -t follow the input and are given in whole seconds. The audio
     * stream is copied without re-encoding, and video is dropped. For a range of 1:05 to 3:10,
     * processTrack passes a start of 65 and a length of 125.
     */
    private fun getSaveAudio(
        audioPath: String,
        startTime: Int,
        continuedTime: Int,
        targetFile: String
    ): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(audioPath)
        commandList.append("-vn")
        commandList.append("-acodec")
        commandList.append("copy")
        commandList.append("-ss")
        commandList.append("$startTime")
        commandList.append("-t")
        commandList.append("$continuedTime")
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * Applies a gain with the volume filter: a sum of 0.8 gives the argument "volume= 0.8", with
     * the space after = coming from the template.
     */
    fun getVolume(srcFile: String, sum: Double, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-filter:a")
        commandList.append("volume= $sum")
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * Changes tempo with atempo: a sum of 1.5 gives "atempo=1.5", and -vn keeps any video or cover
     * stream out of the output.
     */
    fun getSpeed(srcFile: String, sum: Double, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-filter:a")
        commandList.append("atempo=$sum")
        commandList.append("-vn")
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * startEndFade is the point in seconds where the fade-out begins, while startFade and endFade
     * are durations in seconds.
     */
    fun getFade(
        srcFile: String,
        startFade: Int,
        startEndFade: Double,
        endFade: Int,
        targetFile: String
    ): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-filter_complex")
        // Two chained afade filters: fade in from 0 s for startFade seconds, then fade out from
        // startEndFade for endFade seconds. Only the second filter's output [b] is mapped. With 3,
        // 2.5, 0 the filter reads "afade=t=in:st=0:ns=1:d=3" then "afade=t=out:st=2.5:ns=1:d=0". ns=1
        // keeps a fade of 0 from fading at all (with d=0 afade falls back to 44100 samples).
        commandList.append("[0:a] afade=t=in:st=0:ns=1:d=$startFade [a];[a] afade=t=out:st=$startEndFade:ns=1:d=$endFade [b]")
        commandList.append("-map")
        commandList.append("[b]")
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * Joins the inputs end to end. Two files give -y -i f0 -i f1 -filter_complex
     * "[0:0][1:0]concat=n=2:v=0:a=1 [a]" -map [a] target. The input order and the stream labels
     * both follow the list, so the output plays the files in list order.
     */
    internal fun getMerge(mList: List<String>, targetFile: String?): Array<String?> {
        val size = mList.size
        var resultStr = ""
        // 每个输入取第一条流，再拼接成一条音频
        val inputStreams = StringBuilder()
        for (index in mList.indices) {
            inputStreams.append("[$index:0]")
        }
        resultStr = inputStreams.toString() + "concat=n=" + mList.size + ":v=0:a=1" + " [a]"
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        // An empty list adds no -i arguments, and the filter then reads concat=n=0.
        if (size > 0) {
            for (index in mList.indices) {
                commandList.append("-i")
                commandList.append(mList[index])
            }
        }
        commandList.append("-filter_complex")
        commandList.append("$resultStr")
        commandList.append("-map")
        commandList.append("[a]")
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * First step for the track at currentPosition: it converts the track to an MP3 in the cache,
     * then cuts the converted file to the row's range. The cut result goes to CutSubscriber with
     * the same index and the same size, the track count fixed on the merge press.
     */
    internal fun processTrack(currentPosition: Int, size: Int) {
        // setAll runs on the UI thread whichever thread calls processTrack.
        ThreadUtils.runOnUiThread {
            dealMergeDialog?.setAll(size)
        }
        // The conversion target is the track's base name plus a fixed suffix; .mp3 is added on the
        // next line.
        val targetFile = "${
            FileUtils.getFileNameNoExtension(mMusicList[currentPosition].path)
        }@转换"
        // Written here and read in this run's onComplete below, so it has to survive until the
        // conversion ends.
        mFormatTargetPath = "$externalCacheDir${File.separator}${targetFile}.mp3"
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(getFormat(mMusicList[currentPosition].path, mFormatTargetPath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onFinish() {

                }

                // Progress of the running FFmpeg job feeds the dialog.
                override fun onProgress(progress: Int, progressTime: Long) {
                    dealMergeDialog?.setContent(progress)
                }

                override fun onCancel() {
                    dealMergeDialog?.setContent(0)
                }

                // On error the message, or "null", is logged, and the dialog is reset and closed.
                // The cut is not started, so the chain stops at this track.
                override fun onError(message: String?) {
                    if (message != null) {
                        Log.i("guo", message)
                    } else {
                        Log.i("guo", "null")
                    }
                    dealMergeDialog?.setContent(0)
                    dealMergeDialog?.dismissAllowingStateLoss()
                }

                // The dialog is shown and labelled when the run starts and dismissed on error or
                // completion, so each processTrack call shows it once.
                override fun onStart() {
                    super.onStart()
                    dealMergeDialog?.show(supportFragmentManager, "dialog")
                    dealMergeDialog?.setNow(currentPosition + 1)
                    dealMergeDialog?.setTitle("正在解析音频")
                    ToastUtils.showShort("正在解析音频，请稍等片刻")
                }

                override fun onComplete() {
                    super.onComplete()
                    // On success the dialog closes and the cut starts from mFormatTargetPath,
                    // which still holds this track's converted file.
                    dealMergeDialog?.setContent(0)
                    dealMergeDialog?.dismissAllowingStateLoss()
                    val fileNameNoExtension = FileUtils.getFileNameNoExtension(
                        mMusicList[currentPosition].path
                    )
                    // The cut output is the base name plus a fixed suffix, and it replaces cutPath
                    // for this track.
                    cutPath = "$externalCacheDir${File.separator}${fileNameNoExtension}@剪切.mp3"
                    // The range is in whole seconds with the millisecond parts dropped: 1:05.200
                    // to 3:10.900 gives a startTime of 65, an endTime of 190 and a cut length of
                    // 125.
                    val startTime =
                        mDataList[currentPosition].getStartMinTime() * 60 + mDataList[currentPosition].getStartSecondTime()
                    val endTime =
                        mDataList[currentPosition].getEndMinTime() * 60 + mDataList[currentPosition].getEndSecondTime()
                    Log.i("guo", "startTime :$startTime")
                    Log.i("guo", "endTime :$endTime")
                    // CutSubscriber receives the activity, the index wrapped in a Ref.IntRef and
                    // the total count.
                    RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(
                            getSaveAudio(
                                mFormatTargetPath, startTime, endTime - startTime, cutPath
                            )
                        ).subscribe(
                            CutSubscriber(
                                this@MergeActivity, Ref.IntRef().apply { element = currentPosition }, size
                            )
                        )
                }
            })
    }

    /**
     * Loads path into mediaPlayer and starts it once it is prepared, then starts a thread that
     * posts the player's position to handler every 80 ms until isStop is set. Each call starts
     * another such thread, and each thread keeps reading the player it was given.
     */
    private fun playMediaPlay(mediaPlayer: MediaPlayer, path: String, handler: Handler) {
        // 从路径的第五段起拼到 /sdcard 下
        val pathList = path.split("/")
        // Example: /storage/emulated/0/Music/a.mp3 splits into "", storage, emulated, 0, Music and
        // a.mp3; keeping index 4 onward gives /sdcard/Music/a.mp3.
        val pathStr = StringBuilder().append("/sdcard")
        for (index in 4 until pathList.size) {
            pathStr.append("/${pathList[index]}")
        }
        // reset returns the player to idle, so a new data source may be set on it.
        mediaPlayer.reset()
        try {
            val file = File(pathStr.toString())
            // The data source is set only when the rebuilt path names an existing file.
            if (file.exists()) {
                mediaPlayer.setDataSource("$pathStr")
            }
            // prepareAsync returns at once; the track starts in the prepared listener set just
            // below.
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }
        // 页面关闭前每 80 毫秒发送一次当前播放位置
        Thread(Runnable {
            while (!isStop) {
                // The position in milliseconds travels as the message code, and the row's handler
                // writes it to the bar and the start label.
                handler.sendEmptyMessage(mediaPlayer.currentPosition)
                try {
                    Thread.sleep(80)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    /**
     * Runs on the main looper. msg.what is the position in ms from the thread started in
     * playMediaPlay; it is written to row one's bar, which fires its listener with fromUser false,
     * and to the start label.
     */
    private val mOneHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_one).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_one).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row two's position handler, writing msg.what to include_two's bar and start label.
     */
    private val mTwoHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_two).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_two).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row three's position handler, writing msg.what to include_three's bar and start label.
     */
    private val mThreeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_three).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_three).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row four's position handler; TimerTaskTh posts to it as well, with the probe player's
     * position.
     */
    private val mFourHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_four).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_four).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row five's position handler, writing msg.what to include_five's bar and start label.
     */
    private val mFiveHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_five).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_five).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row six's position handler, writing msg.what to include_six's bar and start label.
     */
    private val mSixHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_six).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_six).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row seven's position handler, writing msg.what to include_seven's bar and start label.
     */
    private val mSevenHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_seven).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_seven).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row eight's position handler, used by eightPlayClick.
     */
    private val mEightHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_eight).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_eight).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row nine's position handler, used by ninePlayClick.
     */
    private val mNineHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ThreadUtils.runOnUiThread {
                (findViewById<View>(R.id.include_nine).findViewById<View>(R.id.sb_merge_audio_progress) as SeekBar).progress = msg.what
                (findViewById<View>(R.id.include_nine).findViewById<View>(R.id.tv_merge_progress_start) as TextView).text = MusicUtils.formatTime(msg.what)
            }
        }
    }

    /**
     * Row ten's position handler, used by tenPlayClick.
     */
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

/**
 * Click listener in lambda form for the row controls of initEvent; the lambda gets the clicked view.
 */
private fun View.onClick(action: (View) -> Unit) {
    // Wraps the lambda in a View.OnClickListener and passes the clicked view on to it.
    setOnClickListener { action(it) }
}
