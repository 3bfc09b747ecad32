/*
 * Loads up to three audio tracks (src, mix and mixNext) and lets the user trim, preview and mix
 * them into one file. getData reads each track's name, path and duration from the launching
 * intent, or from the values it last saved with SPStaticUtils. refreshView hides the rows for
 * tracks that are absent, and initWavesPic renders one FFmpeg waveform image per track before
 * saving is allowed. Each row's CutView sets that track's start and end seconds, and its play
 * button and SeekBar drive that track's own MediaPlayer. The listen button plays all tracks
 * together, while handler messages mute each track outside its window. Saving fills index-aligned
 * lists and starts FFmpeg runs through RxFFmpegInvoke, each begun from the onComplete of the run
 * before it.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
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
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.ad.util.DeviceUtils
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.dialog.FormatDialog
import com.selvanor.audio.dialog.MixDialog
import com.selvanor.audio.dialog.MixFrontDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.view.CutView
import com.selvanor.audio.wave.AudioWaveView
import com.selvanor.audio.wave.MP3RadioStreamDelegate
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import kotlin.jvm.internal.Ref
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * Tracks are addressed by index throughout: 0 is src, 1 is mix and 2 is mixNext. pathList,
 * startList, endList, volumeList, cutCenterViewList and wavePicList all follow that order, so any
 * change to the track set must keep every list aligned.
 */
class MixActivity : MainBaseViewActivity() {

    lateinit var mMixDialog: MixDialog
    lateinit var mMixFrontDialog: MixFrontDialog
    /**
     * Holds the three CutViews in row order. initWavesPic gives bitmap i to entry i, so this list
     * has to be filled before the last waveform run completes.
     */
    private lateinit var cutCenterViewList: MutableList<CutView>

    //获取本地文件
    lateinit var pathList: MutableList<String>
    /**
     * Holds the output paths of the volume step, appended as each run completes. setMix chooses
     * the two-input or three-input mix command from this list's size.
     */
    lateinit var allList: MutableList<String>

    //开始、结束时间
    lateinit var startList: MutableList<Int>
    private lateinit var endList: MutableList<Int>
    private lateinit var volumeList: MutableList<Double>
    lateinit var mergeList: MutableList<String>
    private lateinit var wavePicList: MutableList<String>

    //总数，0-无数据，1-有1条数据，2-有两条数据，3-有三条数据
    private var sum = 1

    /**
     * Copied from the "mode" extra. The value "complete" makes the back button open MainActivity
     * and makes the add-second button reopen SelectActivity. A missing extra becomes the text
     * "null" through toString.
     */
    private var mode = ""

    //所有音频name
    private var srcName = ""
    var srcPath = ""
    private var mixName = ""
    private var mixPath = ""
    private var mixNextName = ""
    private var mixNextPath = ""

    //总时长
    private var srcDuration = 0
    private var mixDuration = 0
    private var mixNextDuration = 0
    /**
     * Whole-second lengths built from the minute and second parts that MusicUtils reports for each
     * duration. The cut handlers measure end positions back from these lengths.
     */
    private var srcDurationSeconds = 0
    private var mixDurationSeconds = 0
    private var mixNextDurationSeconds = 0

    //剪切，开始，结束进度
    private var firstChooseDuration = 0
    private var secondChooseDuration = 0
    private var thirdChooseDuration = 0
    private var firstStartDuration = 0
    private var secondStartDuration = 0
    private var thirdStartDuration = 0
    private var firstEndDuration = 0
    private var secondEndDuration = 0
    private var thirdEndDuration = 0
    /**
     * Window bounds in whole seconds. The listen handler compares its tick count against them, and
     * the save step turns them into the -ss and -t values. getData replaces these initial values
     * with 0 and the full length.
     */
    private var srcStart = 1
    private var mixStart = 1
    private var mixNextStart = 1
    private var srcEnd = 0
    private var mixEnd = 0
    private var mixNextEnd = 0

    //计时器-核算每个进度开始结束时间点
    private var time = 0
    private var onePlayEnd = false
    private var twoPlayEnd = false
    private var threePlayEnd = false

    //试听开始、暂停
    private var onePlay = true
    /**
     * Like onePlay, each flag stays true until its row's player has been given a data source.
     * After that the button only pauses and resumes, because setDataSource cannot be called again
     * on a player that already has one unless it is reset first.
     */
    private var twoPlay = true
    private var threePlay = true

    //音量参数
    private var volumePath = ""
    /**
     * Path of the final mix. setMix assigns it, and MyRxFFmpegSubscriber hands it to
     * CompleteActivity as the "path" extra.
     */
    var targetPath = ""
    /**
     * Scratch paths shared by every track. Each onComplete reads one of these fields after its run
     * ends, so only one chain of FFmpeg runs may be active at a time; otherwise a later run
     * overwrites a path that an earlier run still needs.
     */
    private var mFormatTargetPath = ""
    var cutPath = ""
    var blankPath = ""
    var mergePath = ""

    /**
     * Streams srcPath into the first AudioWaveView's data list. setFirstWaveView stops and
     * releases the current instance before building a new one.
     */
    var firstPlayer: MP3RadioStreamPlayer = MP3RadioStreamPlayer()
    private var mFirstVolume = 0.0
    private var mSecondVolume = 0.0
    private var mThirdVolume = 0.0

    /**
     * These players serve the combined listen preview only. The handler switches their volume
     * between 0 and 1 on each tick.
     */
    var srcMediaPlayer: MediaPlayer = MediaPlayer()
    var mixMediaPlayer: MediaPlayer = MediaPlayer()
    var mixNextMediaPlayer: MediaPlayer = MediaPlayer()

    /**
     * Each row's play button and volume SeekBar drive these players, which are separate from the
     * listen players. A row's volume setting therefore never changes the combined preview.
     */
    var srcOriginMediaPlayer: MediaPlayer = MediaPlayer()
    var mixOriginMediaPlayer: MediaPlayer = MediaPlayer()
    var mixNextOriginMediaPlayer: MediaPlayer = MediaPlayer()

    //加载框
    private lateinit var mLoadDialog: OperationDialog
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber
    private lateinit var mFormatDialog: FormatDialog
    private var mTime: Int = 0
    private var mTimer: Timer? = null
    /**
     * Becomes true only after the last waveform image is attached to its CutView. Until then the
     * save button shows a wait message instead of starting.
     */
    private var isWaveComplete = false

    /**
     * Feeds an FFmpeg run's progress into mLoadDialog and, on success, opens CompleteActivity with
     * targetPath. Each callback posts its dialog work through ThreadUtils.runOnUiThread, so the
     * fragment dialog is only touched on the UI thread.
     */
    class MyRxFFmpegSubscriber(private val activity: MixActivity) : RxFFmpegSubscriber() {
        override fun onFinish() {
        }

        override fun onStart() {
            super.onStart()
            // mLoadDialog is lateinit and is only assigned in initLoadData, so a run that starts
            // before that point throws when it reaches this line.
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.setContent(0)
                activity.mLoadDialog.dismissAllowingStateLoss()
                val intent = Intent(activity, CompleteActivity::class.java)
                intent.putExtra("path", activity.targetPath)
                activity.startActivity(intent)
                // Disposing ends this subscriber. onResume builds a new one when it sees
                // isDisposed, so a later run after returning from CompleteActivity gets a live
                // subscriber.
                activity.myRxFFmpegSubscriber.dispose()
            }
        }

        /**
         * No message is shown to the user: the dialog is reset to 0 and closed, and the app stays
         * on this screen.
         */
        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.setContent(0)
                activity.mLoadDialog.dismissAllowingStateLoss()
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.setContent(progress)
            }
        }

        /**
         * Unlike onError, this leaves the dialog open; only its progress is reset to 0.
         */
        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mLoadDialog.setContent(0)
            }
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_mix
    }

    /**
     * Every list is created before getData, which appends to pathList. The three CutViews are
     * added before initWavesPic starts, because its final callback indexes cutCenterViewList.
     */
    override fun initView() {
        super.initView()
        pathList = ArrayList()
        allList = ArrayList()
        startList = ArrayList()
        endList = ArrayList()
        volumeList = ArrayList()
        mergeList = ArrayList()
        wavePicList = ArrayList()
        cutCenterViewList = ArrayList()
        firstPlayer = MP3RadioStreamPlayer()
        mFormatDialog = FormatDialog()
        mMixDialog = MixDialog()
        getData()
        refreshView()
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        cutCenterViewList.add(findViewById(R.id.cv_mix_first))
        cutCenterViewList.add(findViewById(R.id.cv_mix_second))
        cutCenterViewList.add(findViewById(R.id.cv_mix_three))
        initWavesPic(0, pathList)
    }

    override fun initLoadData() {
        super.initLoadData()
        mLoadDialog = OperationDialog.newInstance("混音", "混音")
        mLoadDialog.setOnPromptListener(MixActivityPromptListener())
    }

    /**
     * Prepares the listen players synchronously with prepare(), so a slow file blocks here and an
     * unreadable one throws. The mix and mixNext players stay idle when their path is empty, as in
     * one-track and two-track projects.
     */
    override fun initPresent() {
        super.initPresent()
        srcMediaPlayer.setDataSource(srcPath)
        srcMediaPlayer.isLooping = false
        srcMediaPlayer.prepare()
        if ("" != mixPath) {
            mixMediaPlayer.setDataSource(mixPath)
            mixMediaPlayer.isLooping = false
            mixMediaPlayer.prepare()
        }
        if ("" != mixNextPath) {
            mixNextMediaPlayer.setDataSource(mixNextPath)
            mixNextMediaPlayer.isLooping = false
            mixNextMediaPlayer.prepare()
        }
    }

    private var isListener = true

    override fun initEvent() {
        super.initEvent()

        findViewById<ImageView>(R.id.iv_mix_back).setOnClickListener {
            if ("complete" == mode) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                finish()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_mix_listen).setOnClickListener {
            // Starting a preview sets the tick counter back to 0 and resets and re-prepares every
            // player from its path, so each preview begins at the start of every track. A new
            // Timer is created if the previous one was cancelled.
            if (isListener) {
                findViewById<TextView>(R.id.tv_mix_listen).text = "停止"
                isListener = false
                this.time = 0
                val task: TimerTask = MixActivityTimerTask(this)
                if (timer == null) {
                    timer = Timer()
                }
                // With delay 0 and period 1000 ms, the task runs at once and then every second.
                timer!!.schedule(task, 0, 1000)
                srcMediaPlayer.reset()
                srcMediaPlayer.setDataSource(srcPath)
                srcMediaPlayer.isLooping = false
                srcMediaPlayer.prepare()
                srcMediaPlayer.start()
                if ("" != mixPath) {
                    mixMediaPlayer.reset()
                    mixMediaPlayer.setDataSource(mixPath)
                    mixMediaPlayer.isLooping = false
                    mixMediaPlayer.prepare()
                    mixMediaPlayer.start()
                }
                if ("" != mixNextPath) {
                    mixNextMediaPlayer.reset()
                    mixNextMediaPlayer.setDataSource(mixNextPath)
                    mixNextMediaPlayer.isLooping = false
                    mixNextMediaPlayer.prepare()
                    mixNextMediaPlayer.start()
                }
            } else {
                // Stopping a preview drops the cancelled Timer, because a cancelled
                // java.util.Timer cannot schedule again. reset returns each player to idle, so the
                // next start can set its data source again.
                timer?.cancel()
                timer = null
                findViewById<TextView>(R.id.tv_mix_listen).text = "试听"
                isListener = true
                srcMediaPlayer.reset()
                mixMediaPlayer.reset()
                mixNextMediaPlayer.reset()
            }
        }

        findViewById<SeekBar>(R.id.sb_mix_progress_first).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Maps progress to progress/100 with a floor of 0.5, then halves the result for the
            // player. For example, progress 30 gives 0.3, which is raised to 0.5, so the player
            // volume is 0.25. Progress 100 gives a player volume of 0.5.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                var volume = (progress.toDouble().roundToInt() / 100.0)
                if (volume < 0.5) {
                    volume = 0.5
                }
                srcOriginMediaPlayer.setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        findViewById<SeekBar>(R.id.sb_mix_progress_second).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Uses the same mapping as the first row, applied to the mix row's own player.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                var volume = (progress.toDouble().roundToInt() / 100.0)
                if (volume < 0.5) {
                    volume = 0.5
                }
                mixOriginMediaPlayer.setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        findViewById<SeekBar>(R.id.sb_mix_progress_third).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                var volume = (progress.toDouble().roundToInt() / 100.0)
                if (volume < 0.5) {
                    volume = 0.5
                }
                mixNextOriginMediaPlayer.setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // In complete mode, this reopens SelectActivity to pick a second track and passes along
        // the current source path and duration. In every mode the screen then finishes.
        findViewById<RelativeLayout>(R.id.rl_mix_add_second).setOnClickListener {
            if ("complete" == mode) {
                val intent2 = Intent(this, SelectActivity::class.java)
                intent2.putExtra("mode", "complete_mix")
                intent2.putExtra("complete_path", srcPath)
                intent2.putExtra("complete_duration", srcDuration)
                intent2.putExtra("title", "混音")
                intent2.putExtra("sum", 2)
                startActivity(intent2)
                finish()
            } else {
                finish()
            }
        }

        // Only closes this screen; no track is chosen here.
        findViewById<RelativeLayout>(R.id.rl_mix_add_third).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_mix_save).setOnClickListener {
            if (isWaveComplete) {
                // These values use the same progress/100 mapping and 0.5 floor as the sliders, but
                // are not halved. For example, progress 80 becomes the FFmpeg volume factor 0.8.
                mFirstVolume =
                    findViewById<SeekBar>(R.id.sb_mix_progress_first).progress.toDouble()
                        .roundToInt() / 100.0
                mSecondVolume =
                    findViewById<SeekBar>(R.id.sb_mix_progress_second).progress.toDouble()
                        .roundToInt() / 100.0
                mThirdVolume =
                    findViewById<SeekBar>(R.id.sb_mix_progress_third).progress.toDouble()
                        .roundToInt() / 100.0
                if (mFirstVolume < 0.5) {
                    mFirstVolume = 0.5
                }
                if (mSecondVolume < 0.5) {
                    mSecondVolume = 0.5
                }
                if (mThirdVolume < 0.5) {
                    mThirdVolume = 0.5
                }
                // Index order must match pathList: 0 is the source, 1 the first mix, 2 the second
                // mix. All three values are appended even when fewer tracks are present. Each save
                // starts from empty lists, so it reads its own values and not an earlier save's.
                startList.clear()
                endList.clear()
                volumeList.clear()
                allList.clear()
                startList.add(srcStart)
                startList.add(mixStart)
                startList.add(mixNextStart)
                endList.add(srcEnd)
                endList.add(mixEnd)
                endList.add(mixNextEnd)
                volumeList.add(mFirstVolume) //音量参数
                volumeList.add(mSecondVolume) //音量参数
                volumeList.add(mThirdVolume) //音量参数
                // The front dialog is sized with the track count. setMix later reports position +
                // 1 to it through setNow.
                mMixFrontDialog = MixFrontDialog.newInstance(pathList.size)
                // Processing starts at track 0. size travels along the chain so the last track can
                // be recognised.
                mixMusic(0, pathList.size)
            } else {
                Toast.makeText(this, "请等待音乐文件加载完成", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<CutView>(R.id.cv_mix_first).setOnCutViewSlideListener(object :
            CutView.OnCutViewSlideListener {
            override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                // Unlike the other two rows, this row reads the view's own start and end
                // properties instead of the callback's startPer and endPer.
                val startDuration =
                    (srcDuration * findViewById<CutView>(R.id.cv_mix_first).start).toInt()
                // endDuration is the length after the end handle, not the end point. With end at
                // 0.75, it measures the trailing quarter of the track. srcEnd becomes the total
                // seconds minus that quarter's seconds, and adjustFirstTime receives srcDuration
                // minus it, which is the end point.
                val endDuration =
                    srcDuration - (srcDuration * findViewById<CutView>(R.id.cv_mix_first).end).toInt()
                srcStart = MusicUtils.formatTimeMin(startDuration) * 60 + MusicUtils.formatTimeSecond(
                    startDuration
                )
                srcEnd =
                    srcDurationSeconds - (MusicUtils.formatTimeMin(endDuration) * 60 + MusicUtils.formatTimeSecond(
                        endDuration
                    ))
                adjustFirstTime(startDuration, srcDuration - endDuration)
            }
        })

        findViewById<ImageView>(R.id.iv_mix_play_first).setOnClickListener {
            // The first press loads srcPath into the row's player. Later presses only pause or
            // resume it, so the data source is set once per player.
            if (onePlay) {
                playMediaPlay(srcOriginMediaPlayer, srcPath)
                findViewById<ImageView>(R.id.iv_mix_play_first).setImageResource(R.mipmap.icon_pause)
                onePlay = false
            } else {
                if (srcOriginMediaPlayer.isPlaying) {
                    srcOriginMediaPlayer.pause()
                    findViewById<ImageView>(R.id.iv_mix_play_first).setImageResource(R.mipmap.icon_play)
                } else {
                    srcOriginMediaPlayer.start()
                    findViewById<ImageView>(R.id.iv_mix_play_first).setImageResource(R.mipmap.icon_pause)
                }
            }
        }

        findViewById<CutView>(R.id.cv_mix_second).setOnCutViewSlideListener(object :
            CutView.OnCutViewSlideListener {
            override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                // Worked example: with mixDuration 120000, startPer 0.25 and endPer 0.75,
                // startDuration is 30000 and endDuration is 120000 - 90000 = 30000.
                // adjustSecondTime then receives 30000 and 90000.
                val startDuration = (mixDuration * startPer).toInt()
                val endDuration = mixDuration - (mixDuration * endPer).toInt()
                mixStart = MusicUtils.formatTimeMin(startDuration) * 60 + MusicUtils.formatTimeSecond(
                    startDuration
                )
                mixEnd =
                    mixDurationSeconds - (MusicUtils.formatTimeMin(endDuration) * 60 + MusicUtils.formatTimeSecond(
                        endDuration
                    ))
                adjustSecondTime(startDuration, mixDuration - endDuration)
            }
        })

        findViewById<ImageView>(R.id.iv_mix_play_second).setOnClickListener {
            if (twoPlay) {
                playMediaPlay(mixOriginMediaPlayer, mixPath)
                findViewById<ImageView>(R.id.iv_mix_play_second).setImageResource(R.mipmap.icon_pause)
                twoPlay = false
            } else {
                if (mixOriginMediaPlayer.isPlaying) {
                    mixOriginMediaPlayer.pause()
                    findViewById<ImageView>(R.id.iv_mix_play_second).setImageResource(R.mipmap.icon_play)
                } else {
                    mixOriginMediaPlayer.start()
                    findViewById<ImageView>(R.id.iv_mix_play_second).setImageResource(R.mipmap.icon_pause)
                }
            }
        }

        findViewById<CutView>(R.id.cv_mix_three).setOnCutViewSlideListener(object :
            CutView.OnCutViewSlideListener {
            override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                // Uses the same arithmetic as the mix row, applied to mixNext.
                val startDuration = (mixNextDuration * startPer).toInt()
                val endDuration = mixNextDuration - (mixNextDuration * endPer).toInt()
                mixNextStart =
                    MusicUtils.formatTimeMin(startDuration) * 60 + MusicUtils.formatTimeSecond(
                        startDuration
                    )
                mixNextEnd =
                    mixNextDurationSeconds - (MusicUtils.formatTimeMin(endDuration) * 60 + MusicUtils.formatTimeSecond(
                        endDuration
                    ))
                adjustThirdTime(startDuration, mixNextDuration - endDuration)
            }
        })

        findViewById<ImageView>(R.id.iv_mix_play_third).setOnClickListener {
            if (threePlay) {
                playMediaPlay(mixNextOriginMediaPlayer, mixNextPath)
                findViewById<ImageView>(R.id.iv_mix_play_third).setImageResource(R.mipmap.icon_pause)
                threePlay = false
            } else {
                if (mixNextOriginMediaPlayer.isPlaying) {
                    mixNextOriginMediaPlayer.pause()
                    findViewById<ImageView>(R.id.iv_mix_play_third).setImageResource(R.mipmap.icon_play)
                } else {
                    mixNextOriginMediaPlayer.start()
                    findViewById<ImageView>(R.id.iv_mix_play_third).setImageResource(R.mipmap.icon_pause)
                }
            }
        }
    }

    private fun initWavesPic(position: Int, pathList: MutableList<String>) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val fileNameNoExtension = FileUtils.getFileNameNoExtension(pathList[position])
        val picPath = externalCacheDir.toString() + File.separator + "$fileNameNoExtension@wave.jpg"
        RxFFmpegInvoke.getInstance().runCommandRxJava(getWavesPic(pathList[position], screenWidth, picPath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onFinish() {
                }

                override fun onError(message: String?) {

                }

                override fun onProgress(progress: Int, progressTime: Long) {

                }

                override fun onCancel() {

                }

                override fun onComplete() {
                    super.onComplete()
                    wavePicList.add(picPath)
                    // For three tracks, indices 0 and 1 recurse and index 2 goes to the else
                    // branch.
                    if (position < pathList.size - 1) {
                        initWavesPic(position + 1, pathList)
                    } else {
                        ThreadUtils.runOnUiThread {
                            // Bitmap i goes to CutView i, so the images follow pathList order on
                            // screen.
                            wavePicList.size.let { size ->
                                repeat(size) { item ->
                                    cutCenterViewList[item].setBitmap(BitmapFactory.decodeFile(wavePicList[item]))
                                }
                            }
                            isWaveComplete = true
                        }
                    }
                }
            })
    }

    /**
     * Renders one track in two FFmpeg runs: convert pathList[position] to mp3, then cut it to the
     * chosen window and pass the result to MixMusicCutSubscriber with the same position and size. startList
     * and endList are read by position, so the save button must fill them before this runs.
     */
    fun mixMusic(position: Int, size: Int) {
        mergeList.clear()
        // The converted file's name comes from the input's name plus the @转换 suffix, so each track
        // always reuses one cache path.
        val fileName = FileUtils.getFileNameNoExtension(pathList[position]) + "@转换"
        mFormatTargetPath = externalCacheDir.toString() + File.separator + "$fileName.mp3"
        RxFFmpegInvoke.getInstance().runCommandRxJava(getFormat(pathList[position], mFormatTargetPath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onError(message: String?) {
                    mFormatDialog.setContent(0)
                    mFormatDialog.dismissAllowingStateLoss()
                }

                override fun onProgress(progress: Int, progressTime: Long) {
                    mFormatDialog.setContent(progress)
                }

                override fun onCancel() {
                    mFormatDialog.setContent(0)
                }

                override fun onStart() {
                    super.onStart()
                    mFormatDialog.show(supportFragmentManager, "Dialog")
                }

                override fun onFinish() {

                }

                override fun onComplete() {
                    super.onComplete()
                    mFormatDialog.setContent(0)
                    mFormatDialog.dismissAllowingStateLoss()
                    val targetFile = FileUtils.getFileNameNoExtension(pathList[position]) + "mix@cut"
                    cutPath = externalCacheDir.toString() + File.separator + targetFile + ".mp3"
                    // The cut keeps end minus start seconds, beginning at startList[position]. For
                    // example, start 10 and end 40 give -ss 10 -t 30, while untouched handles give
                    // -ss 0 and the whole length. The position is passed on in a Ref.IntRef,
                    // together with size.
                    RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(
                            getSaveAudio(
                                mFormatTargetPath,
                                startList[position],
                                endList[position] - startList[position],
                                cutPath
                            )
                        )
                        .subscribe(MixMusicCutSubscriber(this@MixActivity, Ref.IntRef().apply { element = position }, size))
                }
            })
    }

    private fun setMix(position: Int, size: Int) {
        val fileName = FileUtils.getFileNameNoExtension(pathList[position]) + "@Speed1"
        volumePath = externalCacheDir.toString() + File.separator + "$fileName.mp3"
        RxFFmpegInvoke.getInstance().runCommandRxJava(getVolume(pathList[position], volumeList[position], volumePath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onError(message: String?) {
                    mMixFrontDialog.setContent(0)
                    mMixFrontDialog.dismissAllowingStateLoss()
                }

                override fun onCancel() {
                    mMixFrontDialog.setContent(0)
                }

                override fun onProgress(progress: Int, progressTime: Long) {
                    mMixFrontDialog.setContent(progress)
                }

                override fun onStart() {
                    super.onStart()
                    mMixFrontDialog.show(supportFragmentManager, "Dialog")
                    // The step number is 1-based, so track 0 is shown as step 1.
                    mMixFrontDialog.setNow(position + 1)
                }

                override fun onFinish() {

                }

                override fun onComplete() {
                    super.onComplete()
                    mMixFrontDialog.setContent(0)
                    mMixFrontDialog.dismissAllowingStateLoss()
                    // volumePath is read here, before the recursive call overwrites it for the
                    // next track.
                    allList.add(volumePath)
                    if (position < size - 1) {
                        setMix(position + 1, size)//后面数据src+src数据每一条都需加音量后再混音
                    } else {
                        // Exactly two entries use the two-input command; any other count takes the
                        // three-input command.
                        if (allList.size == 2) {
                            val fileNameNoExtension = FileUtils.getFileNameNoExtension(srcPath)
                            targetPath =
                                externalCacheDir.toString() + File.separator + "$fileNameNoExtension@混音.mp3"
                            RxFFmpegInvoke.getInstance().runCommandRxJava(getMixAudio(allList[0], allList[1], targetPath))
                                .subscribe(MixResultSubscriber(this@MixActivity))
                        } else {
                            val fileNameNoExtension = FileUtils.getFileNameNoExtension(srcPath)
                            targetPath =
                                externalCacheDir.toString() + File.separator + "$fileNameNoExtension@混音.mp3"
                            RxFFmpegInvoke.getInstance().runCommandRxJava(getThirdMixAudio(allList[0], allList[1], allList[2], targetPath))
                                .subscribe(MixResultSubscriberAlt(this@MixActivity))
                        }
                    }
                }
            })
    }

    /**
     * Restarts the first row's waveform. The old stream player is stopped and released, a new one
     * reads srcPath, and its delegate keeps onePlay in step with playback so the play icon resets
     * when the stream stops. An IOException from play is only printed.
     */
    private fun setFirstWaveView() {
        firstPlayer.stop()
        firstPlayer.release()
        firstPlayer = MP3RadioStreamPlayer()
        firstPlayer.urlString = srcPath
        firstPlayer.setDelegate(object : MP3RadioStreamDelegate {
            override fun onRadioPlayerPlaybackStarted(player: MP3RadioStreamPlayer?) {
                onePlay = false
            }

            override fun onRadioPlayerStopped(player: MP3RadioStreamPlayer?) {
                onePlay = true
                ThreadUtils.runOnUiThread {
                    findViewById<ImageView>(R.id.iv_mix_play_first).setImageResource(R.drawable.ic_red_play_arrow)
                }
            }

            override fun onRadioPlayerError(player: MP3RadioStreamPlayer?) {
                onePlay = false
            }

            override fun onRadioPlayerBuffering(player: MP3RadioStreamPlayer?) {

            }
        })
        val screenWidth = ScreenUtils.getScreenWidth()
        // rate is the screen width divided by DeviceUtils.dp2px(this, 1F), truncated to an Int
        // before it goes to setDataList together with the wave view's record list.
        val rate = screenWidth / DeviceUtils.dp2px(this, 1F)
        firstPlayer.setDataList(findViewById<AudioWaveView>(R.id.awv_mix_wave_first).getRecList(), rate.toInt())
        findViewById<AudioWaveView>(R.id.awv_mix_wave_first).setBaseRecorder(firstPlayer)
        findViewById<AudioWaveView>(R.id.awv_mix_wave_first).startView()
        try {
            firstPlayer.play()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 格式化
     * @param musicPath     原始路径
     * @param targetFile    输出路径
     */
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        // No codec options are given, so FFmpeg chooses the output format and encoder from the
        // target file's extension, here .mp3.
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y") // a later save or visit writes the same cache file again
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(musicPath)
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * 音频刻画波形
     * @param musicPath
     */
    private fun getWavesPic(musicPath: String, screenWidth: Int, picPath: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y") // a later save or visit writes the same cache file again
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(musicPath)
        rxFFmpegCommandList.append("-filter_complex")
        // showwavespic draws the whole file as a single image, and -frames:v 1 writes exactly one
        // frame. For example, a screen 1080 pixels wide gives s=1080x240.
        rxFFmpegCommandList.append("showwavespic=s=${screenWidth}x240")
        rxFFmpegCommandList.append("-frames:v")
        rxFFmpegCommandList.append("1")
        rxFFmpegCommandList.append(picPath)
        return rxFFmpegCommandList.build()
    }

    /**
     * 调整音频音量
     * @param srcFile       原始文件
     * @param sum           音量因子
     * @param targetFile    输出文件
     */
    fun getVolume(srcFile: String, sum: Double, targetFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y") // a later save or visit writes the same cache file again
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(srcFile)
        rxFFmpegCommandList.append("-filter:a")
        // The factor is inserted as text: 0.8 becomes the filter string "volume= 0.8". At 0.5, the
        // lowest value the save allows, the amplitude is halved.
        rxFFmpegCommandList.append("volume= $sum")
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * 制造一段空音频文件
     * @param time        空白文件时间
     * @param targetPath  空白文件输出路径
     */
    fun getBlank(time: Int, targetPath: String): Array<String> {
        // Creates silence lasting time seconds from the lavfi anullsrc source. For example, time 5
        // gives -t 5.
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-f")
        rxFFmpegCommandList.append("lavfi")
        rxFFmpegCommandList.append("-t")
        rxFFmpegCommandList.append("$time")//播放时间
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append("anullsrc")
        rxFFmpegCommandList.append(targetPath)
        rxFFmpegCommandList.append("-y")
        return rxFFmpegCommandList.build()
    }

    /**
     * 合并音频
     * @param mList         音频输入文件list
     * @param targetFile    合并音频输出文件
     */
    fun getMerge(mList: List<String>, targetFile: String): Array<String> {
        // For three inputs the filter reads "[0:0][1:0][2:0]concat=n=3:v=0:a=1 [a]". This joins
        // the first stream of each input in list order as audio only, and -map [a] makes that the
        // only output.
        val length = mList.size
        var cmdStr = ""
        repeat(length) { item ->
            cmdStr = "$cmdStr[$item:0]"
        }
        cmdStr = cmdStr + "concat=n=" + mList.size + ":v=0:a=1 [a]"
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y") // a later save or visit writes the same cache file again
        repeat(length) { item ->
            rxFFmpegCommandList.append("-i")
            rxFFmpegCommandList.append(mList[item])
        }
        rxFFmpegCommandList.append("-filter_complex")
        rxFFmpegCommandList.append(cmdStr)
        rxFFmpegCommandList.append("-map")
        rxFFmpegCommandList.append("[a]")
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * 分割截取音分割截取音频
     * @param audioPath     原始音频地址
     * @param startTime     开始时间点
     * @param continuedTime 持续时间
     * @param targetFile    输出文件地址
     */
    private fun getSaveAudio(audioPath: String, startTime: Int, continuedTime: Int, targetFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y")
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(audioPath)
        rxFFmpegCommandList.append("-vn") //only audio
        rxFFmpegCommandList.append("-acodec")
        rxFFmpegCommandList.append("copy")
        // -ss and -t come after -i, so they apply to the output: FFmpeg reads from the start of
        // the file and keeps only the window. -acodec copy writes the audio without re-encoding.
        rxFFmpegCommandList.append("-ss")
        rxFFmpegCommandList.append("$startTime")
        rxFFmpegCommandList.append("-t")
        rxFFmpegCommandList.append("$continuedTime")
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * 只混音第一、第二段
     * @param srcPath       原始文件
     * @param mixPath       混音一
     * @param targetFile    输出混音文件
     */
    fun getMixAudio(srcPath: String, mixPath: String, targetFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y") // a later save or visit writes the same cache file again
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(srcPath)
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(mixPath)
        rxFFmpegCommandList.append("-filter_complex")
        // duration=first makes the output as long as the first input, which is the source track.
        // -strict -2 lets FFmpeg use encoders marked as experimental.
        rxFFmpegCommandList.append("amix=inputs=2:duration=first")
        rxFFmpegCommandList.append("-strict")
        rxFFmpegCommandList.append("-2")
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * Same as getMixAudio with a third input; the output length still follows the first input.
     */
    fun getThirdMixAudio(srcPath: String, mixPath: String, mixNextPath: String, targetFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-y") // a later save or visit writes the same cache file again
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(srcPath)
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(mixPath)
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(mixNextPath)
        rxFFmpegCommandList.append("-filter_complex")
        rxFFmpegCommandList.append("amix=inputs=3:duration=first")
        rxFFmpegCommandList.append("-strict")
        rxFFmpegCommandList.append("-2")
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * Shared with the listen toggle. null means no Timer is running, so the next start must create
     * one.
     */
    var timer: Timer? = null
    /**
     * Runs on the main looper, so volume changes happen on the UI thread whichever thread sends
     * the message. Each message is one tick: time rises by one, and a track plays at full volume
     * only while start <= time <= end. For example, a window of 5 to 20 mutes ticks 1 to 4, plays
     * ticks 5 to 20 and mutes from tick 21.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time += 1
            Log.i("guo", time.toString())
            if (time >= srcStart && time <= srcEnd) {
                srcMediaPlayer.setVolume(1f, 1f)
            } else {
                srcMediaPlayer.setVolume(0f, 0f)
            }

            if (time >= mixStart && time <= mixEnd) {
                mixMediaPlayer.setVolume(1f, 1f)
            } else {
                mixMediaPlayer.setVolume(0f, 0f)
            }

            if (time >= mixNextStart && time <= mixNextEnd) {
                mixNextMediaPlayer.setVolume(1f, 1f)
            } else {
                mixNextMediaPlayer.setVolume(0f, 0f)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (myRxFFmpegSubscriber.isDisposed) {
            myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        }
    }

    /**
     * Reads the track count, names, paths and durations from the intent extras chosen by sum, and
     * writes them to SPStaticUtils under last_* keys. With no intent, the same keys are read back.
     * Missing string extras become "null" through toString, and missing durations become 0.
     */
    private fun getData() {
        if (intent != null) {
            // size defaults to 1, so an intent without it is treated as a one-track project.
            this.sum = intent.getIntExtra("size", 1)
            this.mode = intent.getStringExtra("mode").toString()
            SPStaticUtils.put("last_sum", this.sum)
            when (sum) {
                1 -> {
                    this.srcName = intent.getStringExtra("srcName").toString()
                    this.srcPath = intent.getStringExtra("srcPath").toString()
                    this.srcDuration = intent.getIntExtra("srcDuration", 0)
                    SPStaticUtils.put("last_src_name", srcName)
                    SPStaticUtils.put("last_src_path", srcPath)
                    SPStaticUtils.put("last_src_duration", srcDuration)
                }
                2 -> {
                    this.srcName = intent.getStringExtra("srcName").toString()
                    this.srcPath = intent.getStringExtra("srcPath").toString()
                    this.srcDuration = intent.getIntExtra("srcDuration", 0)
                    this.mixName = intent.getStringExtra("mixName").toString()
                    this.mixPath = intent.getStringExtra("mixPath").toString()
                    this.mixDuration = intent.getIntExtra("mixDuration", 0)
                    SPStaticUtils.put("last_src_name", srcName)
                    SPStaticUtils.put("last_src_path", srcPath)
                    SPStaticUtils.put("last_src_duration", srcDuration)
                    SPStaticUtils.put("last_mix_name", mixName)
                    SPStaticUtils.put("last_mix_path", srcPath)
                    SPStaticUtils.put("last_mix_duration", srcDuration)
                }
                3 -> {
                    this.srcName = intent.getStringExtra("srcName").toString()
                    this.srcPath = intent.getStringExtra("srcPath").toString()
                    this.srcDuration = intent.getIntExtra("srcDuration", 0)
                    this.mixName = intent.getStringExtra("mixName").toString()
                    this.mixPath = intent.getStringExtra("mixPath").toString()
                    this.mixDuration = intent.getIntExtra("mixDuration", 0)
                    this.mixNextName = intent.getStringExtra("mixNextName").toString()
                    this.mixNextPath = intent.getStringExtra("mixNextPath").toString()
                    this.mixNextDuration = intent.getIntExtra("mixNextDuration", 0)
                    SPStaticUtils.put("last_src_name", srcName)
                    SPStaticUtils.put("last_src_path", srcPath)
                    SPStaticUtils.put("last_src_duration", srcDuration)
                    SPStaticUtils.put("last_mix_name", mixName)
                    SPStaticUtils.put("last_mix_path", srcPath)
                    SPStaticUtils.put("last_mix_duration", srcDuration)
                    SPStaticUtils.put("last_mix_next_name", mixNextName)
                    SPStaticUtils.put("last_mix_next_path", mixNextPath)
                    SPStaticUtils.put("last_mix_next_duration", mixNextDuration)
                }
            }
        } else {
            this.sum = SPStaticUtils.getInt("last_sum")
            this.srcName = SPStaticUtils.getString("last_src_name")
            this.srcPath = SPStaticUtils.getString("last_src_path")
            this.srcDuration = SPStaticUtils.getInt("last_src_duration")
            this.mixName = SPStaticUtils.getString("last_mix_name")
            this.mixPath = SPStaticUtils.getString("last_mix_path")
            this.mixDuration = SPStaticUtils.getInt("last_mix_duration")
            this.mixNextName = SPStaticUtils.getString("last_mix_next_name")
            this.mixNextPath = SPStaticUtils.getString("last_mix_next_path")
            this.mixNextDuration = SPStaticUtils.getInt("last_mix_next_duration")
        }

        // Total seconds come from MusicUtils' minute and second parts. If they report 3 and 25,
        // the length is 3*60+25 = 205.
        this.srcDurationSeconds = MusicUtils.formatTimeMin(srcDuration) * 60 + MusicUtils.formatTimeSecond(srcDuration)
        this.mixDurationSeconds = MusicUtils.formatTimeMin(mixDuration) * 60 + MusicUtils.formatTimeSecond(mixDuration)
        this.mixNextDurationSeconds = MusicUtils.formatTimeMin(mixNextDuration) * 60 + MusicUtils.formatTimeSecond(mixNextDuration)

        // Start is 0, the track's own start, like a start handle left at the left end: the save
        // cuts from -ss 0, and the handler's first tick (time 1) is already inside the window.
        this.srcStart = 0
        this.srcEnd = srcDurationSeconds
        this.mixStart = 0
        this.mixEnd = mixDurationSeconds
        this.mixNextStart = 0
        this.mixNextEnd = mixNextDurationSeconds

        this.firstEndDuration = srcDuration
        this.secondEndDuration = mixDuration
        this.thirdEndDuration = mixNextDuration

        // Fills each row's start, length and end labels before any handle moves: start is 0, and
        // both length and end equal the full duration.
        adjustFirstTime(0, srcDuration)
        adjustSecondTime(0, mixDuration)
        adjustThirdTime(0, mixNextDuration)
        when (sum) {
            //工程有一条数据
            1 -> {
                pathList.add(srcPath)
            }
            //工程有两条数据
            2 -> {
                pathList.add(srcPath)
                pathList.add(mixPath)
            }
            //工程有三条数据
            3 -> {
                pathList.add(srcPath)
                pathList.add(mixPath)
                pathList.add(mixNextPath)
            }
        }
    }

    /**
     * 变换并显示进度
     * @param startDuration    开始进度
     * @param endDuration      结束进度
     */
    private fun adjustFirstTime(startDuration: Int, endDuration: Int) {
        // Stores the row's start and end in the duration unit and writes three labels through
        // MusicUtils.formatTime: start, selected length and end. For example, 30000 and 90000 show
        // start 30000, length 60000 and end 90000, each in formatTime's format.
        this.firstStartDuration = startDuration
        this.firstEndDuration = endDuration
        //开始时间大于结束时间
        if (startDuration > endDuration) {
            this.firstStartDuration = endDuration - 1
        }
        //结束时间小于开始时间
        if (endDuration < this.firstStartDuration) {
            this.firstEndDuration = this.firstStartDuration + 1
        }
        findViewById<TextView>(R.id.tv_mix_start_first)
            .text = MusicUtils.formatTime(this.firstStartDuration)
        findViewById<TextView>(R.id.tv_mix_choose_first)
            .text = MusicUtils.formatTime(firstEndDuration - this.firstStartDuration)
        findViewById<TextView>(R.id.tv_mix_end_first)
            .text = MusicUtils.formatTime(this.firstEndDuration)
    }

    /**
     * 变换并显示进度
     * @param startDuration    开始进度
     * @param endDuration      结束进度
     */
    private fun adjustSecondTime(startDuration: Int, endDuration: Int) {
        // Follows the same rules as adjustFirstTime, for the mix row's labels.
        this.secondStartDuration = startDuration
        this.secondEndDuration = endDuration
        //开始时间大于结束时间
        if (startDuration > endDuration) {
            this.secondStartDuration = endDuration - 1
        }
        //结束时间小于开始时间
        if (endDuration < this.secondStartDuration) {
            this.secondEndDuration = this.secondStartDuration + 1
        }
        findViewById<TextView>(R.id.tv_mix_start_second)
            .text = MusicUtils.formatTime(this.secondStartDuration)
        findViewById<TextView>(R.id.tv_mix_choose_second)
            .text = MusicUtils.formatTime(secondEndDuration - this.secondStartDuration)
        findViewById<TextView>(R.id.tv_mix_end_second)
            .text = MusicUtils.formatTime(this.secondEndDuration)
    }

    /**
     * 变换并显示进度
     * @param startDuration    开始进度
     * @param endDuration      结束进度
     */
    private fun adjustThirdTime(startDuration: Int, endDuration: Int) {
        // Follows the same rules as adjustFirstTime, for the mixNext row's labels.
        this.thirdStartDuration = startDuration
        this.thirdEndDuration = endDuration
        //开始时间大于结束时间
        if (startDuration > endDuration) {
            this.thirdStartDuration = endDuration - 1
        }
        //结束时间小于开始时间
        if (endDuration < this.thirdStartDuration) {
            this.thirdEndDuration = this.thirdStartDuration + 1
        }
        findViewById<TextView>(R.id.tv_mix_start_third)
            .text = MusicUtils.formatTime(this.thirdStartDuration)
        findViewById<TextView>(R.id.tv_mix_choose_third)
            .text = MusicUtils.formatTime(this.thirdEndDuration - this.thirdStartDuration)
        findViewById<TextView>(R.id.tv_mix_end_third)
            .text = MusicUtils.formatTime(this.thirdEndDuration)
    }

    /**
     * 刷新界面
     */
    private fun refreshView() {
        // Sets the titles and hides the rows beyond sum. With two tracks only the third add button
        // is hidden; with three, both add buttons are hidden.
        when (this.sum) {
            //工程有一条数据
            1 -> {
                findViewById<TextView>(R.id.tv_mix_title_first).text = this.srcName
                findViewById<LinearLayout>(R.id.ll_mix_second).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_mix_third).visibility = View.GONE
            }
            //工程有两条数据
            2 -> {
                findViewById<TextView>(R.id.tv_mix_title_first).text = this.srcName
                findViewById<TextView>(R.id.tv_mix_title_second).text = this.mixName
                findViewById<LinearLayout>(R.id.ll_mix_third).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_mix_add_third).visibility = View.GONE
            }
            //工程有三条数据
            3 -> {
                findViewById<TextView>(R.id.tv_mix_title_first).text = this.srcName
                findViewById<TextView>(R.id.tv_mix_title_second).text = this.mixName
                findViewById<TextView>(R.id.tv_mix_title_third).text = this.mixNextName
                findViewById<RelativeLayout>(R.id.rl_mix_add_second).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_mix_add_third).visibility = View.GONE
            }
        }
    }

    /**
     * 初始化试听
     * @param mediaPlayer   试听类
     * @param path          试听试听地址
     */
    private fun playMediaPlay(mediaPlayer: MediaPlayer, path: String) {
        // Sets the source, prepares it synchronously and starts it in one call. It must only run
        // on a player with no data source yet, and the row flags limit it to the first press.
        mediaPlayer.setDataSource(path)
        mediaPlayer.prepare()
        mediaPlayer.start()
    }

    /**
     * The screen stays open under the result screen: a cancelled Timer and released players cannot
     * be used again, so the result subscribers call this after a mix for a later preview or save.
     */
    fun renewPlayers() {
        timer = null
        // The listen toggle resets and re-prepares its three players on every start, so these new
        // idle players work there directly.
        srcOriginMediaPlayer = MediaPlayer()
        mixOriginMediaPlayer = MediaPlayer()
        mixNextOriginMediaPlayer = MediaPlayer()
        srcMediaPlayer = MediaPlayer()
        mixMediaPlayer = MediaPlayer()
        mixNextMediaPlayer = MediaPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer first stops any further scheduled runs of the listen task before
        // the players are released.
        timer?.cancel()
        srcOriginMediaPlayer.reset()
        srcOriginMediaPlayer.stop()
        srcOriginMediaPlayer.release()
        mixOriginMediaPlayer.reset()
        mixOriginMediaPlayer.stop()
        mixOriginMediaPlayer.release()
        mixNextOriginMediaPlayer.reset()
        mixNextOriginMediaPlayer.stop()
        mixNextOriginMediaPlayer.release()
        srcMediaPlayer.reset()
        srcMediaPlayer.stop()
        srcMediaPlayer.release()
        mixMediaPlayer.reset()
        mixMediaPlayer.stop()
        mixMediaPlayer.release()
        mixNextMediaPlayer.reset()
        mixNextMediaPlayer.stop()
        mixNextMediaPlayer.release()
        isWaveComplete = false
    }
}
