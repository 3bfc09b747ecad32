/*
 * Lets the user choose a start and end point in one audio file and build a new file from them with
 * ffmpeg. The new file either has the range removed (cut) or keeps only the range (save), and is
 * then faded in and out. The source path and its length in milliseconds come from the launching
 * intent or from the values stored under last_music_path and last_music_duration. A MediaPlayer
 * plays the file while a background thread posts its position to mHandler every 80 ms, which moves
 * the seek bar and pauses playback at the end of the selection. Cut and save stay blocked until an
 * ffmpeg waveform picture has been drawn. Each run chains three ffmpeg commands: a conversion to
 * an mp3 in the external cache, then the cut or save step handled by MyRxFFmpegSubscriber, then a
 * fade step whose completion opens CompleteActivity with targetPath.
 */
package com.selvanor.audio.tool.cut

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.blankj.utilcode.util.FileUtils.getFileNameNoExtension
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.contrarywind.view.WheelView
import com.selvanor.audio.R
import com.selvanor.audio.ad.util.DeviceUtils
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.dialog.CutDialog
import com.selvanor.audio.dialog.FormatDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.util.MusicUtils.formatTime
import com.selvanor.audio.util.MusicUtils.formatTimeDetail
import com.selvanor.audio.util.MusicUtils.formatTimeMillisecond
import com.selvanor.audio.util.MusicUtils.formatTimeMin
import com.selvanor.audio.util.MusicUtils.formatTimeSecond
import com.selvanor.audio.view.CutCenterView
import com.selvanor.audio.wave.MP3RadioStreamDelegate
import com.selvanor.audio.wave.MP3RadioStreamPlayer

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.io.IOException
import java.util.Timer

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_cut.*

class CutActivity : MainBaseViewActivity(), MP3RadioStreamDelegate {

    // Source audio path taken from the intent or preferences; initView and play rebuild it under
    // /sdcard before reading the file.
    private var path = ""
    // Length of the source in milliseconds; it is the seek bar maximum and the factor that turns
    // the cut view's fractions into times, and it stays 0 when no readable file was found.
    private var duration = 0
    // After the set buttons these hold milliseconds rounded to whole seconds, but cut and save
    // overwrite them with whole seconds, which is the unit the ffmpeg commands read.
    var start = 0
    var end = 0
    // Fade lengths in seconds, copied from the two sliders when cut or save starts and read later
    // by the fade step.
    private var startFade = 0
    private var endFade = 0
    // Length in seconds of the cut or saved file that the fade step reads.
    private var cutLength = 0
    // Intermediate mp3 written by getFormat; the cut and save steps read from it.
    internal var mFormatTargetPath = ""
    // Final faded file that CompleteActivity receives.
    internal var targetPath = ""
    // Output of the cut or save step and input of the fade step; the @cut1 and @cut2 suffixes keep
    // cut and save from writing the same file.
    internal var cutPath = ""
    // Waveform image that ffmpeg renders into the external cache.
    internal var picPath = ""
    // Subscriber for the cut or save step; a new one is made before each run and after it has been
    // disposed.
    internal lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber
    private lateinit var myFadeRxFFmpegSubscriber: MyFadeRxFFmpegSubscriber

    // Split-out parts of the chosen start and end; cut and save build their second values only
    // from the minute and second parts, so the millisecond part never reaches ffmpeg.
    private var mStartMin = 0
    private var mStartSecond = 0
    private var mStartMillisecond = 0
    private var mEndMin = 0
    private var mEndSecond = 0
    private var mEndMillisecond = 0
    private var mChooseStartPer = 0.0
    private var mChooseEndPer = 0.0
    // Chosen start and end of the selection in milliseconds; every control that edits them then
    // calls updateStartTime or updateEndTime.
    private var mChooseStartTime = 0
    private var mChooseEndTime = 0
    // End minus start in milliseconds, shown as the selection length.
    private var mSelectedTime = 0

    var timer: Timer? = null

    // Set only when the waveform bitmap has been handed to the cut view; cut and save refuse to
    // run until then.
    internal var isWaveComplete = false
    private lateinit var player: MP3RadioStreamPlayer
    private var playEnd = false

    // True once playback has reached the selection end, so the next play tap restarts from the
    // selection start.
    private var isEnd = false

    // Ends the progress-polling loop in play; set in onDestroy.
    private var isStop = false

    // Created with the activity; it is reset in onDestroy and after a finished run.
    internal val mediaPlayer = MediaPlayer()

    // Rebuilt on every setDialog call; it is also created in initView, so the lateinit field is
    // always set before use.
    private lateinit var mTimePickDialog: Dialog
    // Wheel values for the time picker, filled in initLoadData; the list index is what setDialog
    // reads back.
    private val mMinItems = mutableListOf<Int>()
    private val mSecondItems = mutableListOf<Int>()
    private val mMillisecondItems = mutableListOf<Int>()

    // mCutDialog shows the cut, save and fade steps; the cut and save conversions each have their
    // own format dialog.
    internal lateinit var mCutDialog: CutDialog
    internal lateinit var mFormatDialog: FormatDialog
    internal lateinit var mSaveFormatDialog: FormatDialog
    private lateinit var mLoadDialog: OperationDialog


    // Runs on the main looper so the polling thread in play can move views; msg.what carries the
    // player position in milliseconds.
    private val mHandler: Handler = object :
        Handler(Looper.getMainLooper()) {


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Setting progress by code also fires onProgressChanged with fromUser false, which is
            // where playback is paused at the selection end.
            sb_audio_progress.progress = msg.what
            tv_cut_progress_start.text =  formatTime(msg.what)

        }
    }


    override fun getLayoutView(): Int = R.layout.activity_cut

    // Resolves path and duration first, because every label and the seek bar maximum set
    // afterwards depend on duration.
    override fun initView() {
        super.initView()



        mCutDialog = CutDialog()
        mFormatDialog = FormatDialog()
        mSaveFormatDialog = FormatDialog()

        if (intent != null) {
            //最近
            if (intent.getStringExtra("mode") != null) {
                // Intent that carries a mode extra also carries path and duration directly, and
                // they are saved as the last opened audio.
                path = intent.getStringExtra("path").toString()
                duration = intent.getIntExtra("duration", 0)
                SPStaticUtils.put("last_music_path", path)
                SPStaticUtils.put("last_music_duration", duration)

            } else {
                //不是从最近跳转过来，记录为上次打开的音频
                val uri = intent.data
                //uri转file
                val file = UriUtils.uri2File(uri)

                // null when the uri maps to no file: path stays empty instead of crashing here
                if (file != null) {
                    // Any other intent gives a content uri, which is resolved to a file before its
                    // length is read.
                    path = file.path
                    //获取音频时长等
                    val retriever = MediaMetadataRetriever()
                    // 将音频文件的路径转换为/sdcard下的文件路径
                    val pathList = path.split("/")

                    // Rebuilds the path from /sdcard plus every segment after the fourth; for
                    // example /storage/emulated/0/Music/a.mp3 splits into an empty segment,
                    // storage, emulated, 0, Music and a.mp3, and becomes /sdcard/Music/a.mp3.
                    var file_path = "/sdcard"
                    for (i in 4 until pathList.size) {
                        file_path = file_path + "/" + pathList[i]
                    }
                    // When the rebuilt path does not exist, duration keeps its previous value of 0
                    // and the whole-file selection is empty.
                    if (File(file_path).exists()) {
                        retriever.setDataSource(file_path)
                        // The retriever returns the duration as a string of milliseconds; the !!
                        // throws if the file has no such entry.
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
                    }
                    SPStaticUtils.put("last_music_path", path)
                    SPStaticUtils.put("last_music_duration", duration)

                }
            }
        } else {
            // With no intent at all, the last saved path and duration are reused.
            path = SPStaticUtils.getString("last_music_path")
            duration = SPStaticUtils.getInt("last_music_duration")
        }
        mTimePickDialog = Dialog(this, R.style.CustomDialog)

        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        myFadeRxFFmpegSubscriber = MyFadeRxFFmpegSubscriber(this)

        // The end of the selection starts at the end of the file, so the first selection covers
        // all of it.
        mChooseEndTime = duration
        updateEndTime()
        tv_cut_progress_end.text = formatTime(duration)
        tv_cut_title.text = getFileNameNoExtension(path)
        tv_cut_start.text = formatTime(0)
        tv_cut_choose.text = formatTime(duration)
        tv_cut_end.text = formatTime(duration)
        // Progress is measured in milliseconds, the same unit as MediaPlayer positions, so
        // positions can be used as progress directly.
        sb_audio_progress.max = duration
    }

    // Fills the picker wheels, starts playback and renders the waveform that unblocks cut and
    // save.
    override fun initLoadData() {
        super.initLoadData()
        // One minute entry per whole minute of the file, starting at 0, so an entry's index equals
        // its value.
        for (i in 0..formatTimeMin(duration)) {
            mMinItems.add(i)
        }
        for (i in 0..59) {
            mSecondItems.add(i)
        }
        // Twenty steps of 50 ms, from 0 to 950; setDialog turns the chosen index back into
        // milliseconds by multiplying it by 50.
        for (i in 0..19) {
            mMillisecondItems.add(i * 50)
        }

        //加载音频文件加载提示框
        mLoadDialog = OperationDialog.newInstance("裁剪", "裁剪")


        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isOk: Boolean) {


            }
        })

        // Starts the MediaPlayer and the progress thread before the waveform is ready.
        try {
            play()
        } catch (e: IOException) {
            e.printStackTrace()
        }

            ThreadUtils.runOnUiThread {
                var nameNoExtension = getFileNameNoExtension(path)

                // The image is named after the audio file with an @wave suffix, so a later run for
                // the same name overwrites it.
                picPath = externalCacheDir.toString() + File.separator + nameNoExtension + "@wave" + ".jpg"
                val screenWidth = ScreenUtils.getScreenWidth()

                // Ffmpeg runs the command asynchronously; only completion is handled, so on an
                // error or cancel isWaveComplete stays false and cut and save remain blocked.
                RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(getWavesPic(this.path, screenWidth, picPath))
                    .subscribe(object : RxFFmpegSubscriber() {
                        override fun onFinish() {

                        }

                        override fun onProgress(progress: Int, progressTime: Long) {

                        }

                        override fun onCancel() {

                        }

                        override fun onError(message: String?) {

                        }

                        override fun onComplete() {
                            super.onComplete()
                            // The decoded image goes to the cut view, and the flag that unlocks
                            // cut and save is set right after.
                            cv_cut_container.setBitmap(BitmapFactory.decodeFile(picPath))
                            isWaveComplete = true
                        }
                    })
            }
    }


    // Builds an MP3RadioStreamPlayer that reports to this activity through the delegate callbacks
    // and feeds the awv_cut_wave view, then starts it.
    private fun setWaveView() {


        player = MP3RadioStreamPlayer()
        player.stop()
        player.release()
        player = MP3RadioStreamPlayer()
        //设置播放的url
        player.setUrlString(path)
        //设置监听
        player.setDelegate(this)

        // Screen width in pixels divided by the value dp2px returns for 1, used as the number of
        // entries the player writes into the wave view's list.
        val waveWidth = ScreenUtils.getScreenWidth() / DeviceUtils.dp2px(this, 1f)
        player.setDataList(awv_cut_wave.getRecList(), waveWidth)
        awv_cut_wave.setBaseRecorder(player)
        awv_cut_wave.startView()

        try {

            player.play()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Wires every control; the selection is held in mChooseStartTime and mChooseEndTime, while
    // start and end are only filled when cut or save runs.
    override fun initEvent() {
        super.initEvent()

        iv_cut_back.setOnClickListener {
            finish()
        }

        iv_cut_help.setOnClickListener {

        }
        cv_cut_container.setOnCutViewSlideListener(object :
            CutCenterView.OnCutViewSlideListener {
            // Reads the view's own start and end fractions rather than the arguments; with
            // duration 200000 and a start fraction of 0.1 the start becomes 20000 ms.
            override fun OnCutViewSlide(startPer: Double, endPer: Double) {
                mChooseStartTime = (duration * cv_cut_container.start).toInt()
                mChooseEndTime = (duration * cv_cut_container.end).toInt()
                updateStartTime()
                updateEndTime()

                sb_audio_progress.progress = mChooseStartTime
                // Dragging a handle also moves playback to the new selection start.
                mediaPlayer.seekTo(mChooseStartTime)

            }

        })

        // Pauses when playing; otherwise it resumes, or, after the selection end was reached,
        // restarts from the selection start.
        iv_cut_audio_play.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                iv_cut_audio_play.setImageResource(R.mipmap.icon_play)
            } else {
                if (!isEnd) {
                    mediaPlayer.start()
                    iv_cut_audio_play.setImageResource(R.mipmap.icon_pause)
                } else {
                    // Selection start rounded to a whole second; a fraction of 0.25 of 10500 ms
                    // gives 2625, which rounds to 3 and seeks to 3000 ms.
                    val progress =
                        ((cv_cut_container.start * duration).toFloat() / 1000).roundToInt() * 1000
                    mediaPlayer.seekTo(progress)
                    mediaPlayer.start()
                    iv_cut_audio_play.setImageResource(R.mipmap.icon_pause)
                    isEnd = false
                }
            }
        }
        sb_audio_progress.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Fires both for user drags and for the 80 ms updates from mHandler, so this is where
            // playback stops at the selection end.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val per = progress.toDouble() / seekBar.max
                // Rounded to whole seconds for the label; with max equal to duration, progress
                // 12345 gives 12345, then 12.345, which rounds to 12 and shows 12000 ms.
                val playTime = ((duration * per).toFloat() / 1000).roundToInt() * 1000
                tv_cut_progress_start.text = formatTime(playTime)
                val startRect = playTime.toDouble() / duration
                // Moves the play marker in the cut view to the same rounded position.
                cv_cut_container.setTimeRect(startRect)
                val endProgress = ((cv_cut_container.end * duration).toFloat() / 1000).roundToInt() * 1000
                // The end is rounded to a whole second as well, so playback can stop up to half a
                // second before or after the exact end.
                if (progress >= endProgress) {
                    iv_cut_audio_play.setImageResource(R.mipmap.icon_play)
                    mediaPlayer.pause()
                    isEnd = true
                }
                // Only user drags seek; seeking on the timer updates would make the player jump
                // back to its own rounded position.
                if (fromUser) {
                    mediaPlayer.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // The start steps down by 1 ms and is clamped at 0.
        iv_cut_start_reduce.setOnClickListener {
            mChooseStartTime -= 1
            if (mChooseStartTime < 0) {
                mChooseStartTime = 0
            }
            updateStartTime()

        }

        // The start steps up by 10 ms.
        iv_cut_start_add.setOnClickListener {
            mChooseStartTime += 10
            updateStartTime()
        }

        ll_cut_choose_start.setOnClickListener {
            setDialog(0)

        }

        iv_cut_end_reduce.setOnClickListener {
            mChooseEndTime -= 1
            if (mChooseEndTime < 0) {
                mChooseEndTime = 0
            }
            updateEndTime()
        }

        iv_cut_end_add.setOnClickListener {
            mChooseEndTime += 10
            updateEndTime()
        }

        ll_cut_choose_end.setOnClickListener {
            setDialog(1)
        }
        // Sets the selection start to the current playback position rounded to whole seconds, then
        // moves the start handle to match.
        tv_cut_start_set.setOnClickListener {
            try {
                // The position as a fraction of max is scaled by duration and rounded to seconds;
                // progress 30400 of max 60000 with duration 60000 gives 30000.
                val progress =
                    (((sb_audio_progress.progress.toDouble() / sb_audio_progress.max) * duration).toFloat() / 1000).roundToInt() * 1000
                start = progress

            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            mChooseStartTime = start
            try {
                // The labels are refreshed from the new value before the cut view is updated.
                updateStartByAudio(start)
                updateStartTime()
                cv_cut_container.setStartRect(mChooseStartTime.toDouble() / duration)

            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        // Same as the start button, but for the selection end and the end handle.
        tv_cut_end_set.setOnClickListener {
            try {
                val progress =
                    (((sb_audio_progress.progress.toDouble() / sb_audio_progress.max) * duration).toFloat() / 1000).roundToInt() * 1000
                end = progress
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            mChooseEndTime = end
            try {
                updateEndByAudio(end)
                updateEndTime()
                cv_cut_container.setEndRect(mChooseEndTime.toDouble() / duration)

            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        // Removes the chosen range: convert the source to mp3, cut out the range into cutPath,
        // then fade into targetPath.
        ll_cut_cut.setOnClickListener {
            if (isWaveComplete) {
                // An empty or reversed selection shows a toast and starts nothing.
                if (mChooseStartTime < mChooseEndTime) {
                    // The previous subscriber is disposed and replaced, so each run gets its own
                    // subscriber.
                    myRxFFmpegSubscriber.dispose()
                    myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
                    val nameNoExtension = getFileNameNoExtension(path)
                    cutPath = externalCacheDir.toString() + File.separator + nameNoExtension + "@cut1" + ".mp3"
                    // Whole seconds from the split-out fields; 1 min 5 s 300 ms becomes 65.
                    start = mStartMin * 60 + mStartSecond
                    end = mEndMin * 60 + mEndSecond
                    // The removed range leaves the part before start and the part from end on.
                    cutLength = formatTimeMin(duration) * 60 + formatTimeSecond(duration) - (end - start)
                    startFade = bsb_cut_start.progress

                    endFade = bsb_cut_end.progress

                    // Shared by cut and save; the -y flag in getFormat lets each run overwrite it.
                    mFormatTargetPath =
                        externalCacheDir.toString() + File.separator + nameNoExtension + ".mp3"


                    // The cut command starts only from this conversion's onComplete, so it always
                    // reads a finished mp3.
                    RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(getFormat(path, mFormatTargetPath))
                        .subscribe(object : RxFFmpegSubscriber() {
                            override fun onFinish() {

                            }

                            override fun onProgress(progress: Int, progressTime: Long) {
                                mFormatDialog.setContent(progress)

                            }

                            override fun onCancel() {
                                mFormatDialog.setContent(0)

                            }

                            // On an error the chain stops here, and neither the cut nor the fade
                            // runs.
                            override fun onError(message: String?) {
                                if (message != null) {
                                    Log.i("guo", message)
                                } else {
                                    Log.i("guo", "null")
                                }
                                mFormatDialog.setContent(0)
                                mFormatDialog.dismissAllowingStateLoss()
                            }

                            override fun onStart() {
                                super.onStart()

                                mFormatDialog.show(supportFragmentManager, "Dialog")
                            }

                            // Hands the converted file to the cut step; myRxFFmpegSubscriber then
                            // starts the fade when the cut completes.
                            override fun onComplete() {
                                super.onComplete()
                                mFormatDialog.setContent(0)
                                mFormatDialog.dismissAllowingStateLoss()
                                val cutAudioCmd = getCutAudio(
                                    mFormatTargetPath,
                                    start, end, cutPath
                                )
                                RxFFmpegInvoke.getInstance()
                                    .runCommandRxJava(cutAudioCmd)
                                    .subscribe(myRxFFmpegSubscriber)
                            }
                        })
                } else {
                    ToastUtils.showShort("请选择合适的裁剪时间")
                }
            } else {
                Toast.makeText(this, "请等待音乐文件加载完成", Toast.LENGTH_SHORT).show()
            }
        }
        // Keeps only the chosen range: convert the source, copy out the range into cutPath, then
        // fade into targetPath.
        ll_cut_save.setOnClickListener {
            if (isWaveComplete) {
                if (mChooseStartTime < mChooseEndTime) {
                    myRxFFmpegSubscriber.dispose()
                    myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
                    val nameNoExtension = getFileNameNoExtension(path)
                    cutPath =
                        externalCacheDir.toString() + File.separator + nameNoExtension + "@cut2" + ".mp3"
                    start = mStartMin * 60 + mStartSecond
                    end = mEndMin * 60 + mEndSecond
                    // The saved length in seconds; it is also the length the fade step works from.
                    var continuedTime = end - start
                    val maxDuration =
                        formatTimeMin(duration) * 60 + formatTimeSecond(duration)//截取的时长不超出音频总时长
                    // Clamped to the file length; with maxDuration 95, start 90 and end 100 the
                    // length falls from 10 to 5.
                    if (start + continuedTime > maxDuration) {
                        continuedTime = maxDuration - start
                    }
                    cutLength = continuedTime

                    startFade = bsb_cut_start.progress
                    endFade = bsb_cut_end.progress

                    mFormatTargetPath =
                        externalCacheDir.toString() + File.separator + nameNoExtension + ".mp3"

                    RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(getFormat(path, mFormatTargetPath))
                        .subscribe(object : RxFFmpegSubscriber() {
                            override fun onFinish() {

                            }

                            override fun onProgress(progress: Int, progressTime: Long) {
                                mSaveFormatDialog.setContent(progress)
                            }

                            override fun onCancel() {
                                mSaveFormatDialog.setContent(0)

                            }

                            override fun onError(message: String?) {
                                if (message != null) {
                                    Log.i("guo", message)
                                } else {
                                    Log.i("guo", "errorMessage : null")
                                }
                                mSaveFormatDialog.setContent(0)
                                mSaveFormatDialog.dismissAllowingStateLoss()
                            }

                            override fun onStart() {
                                super.onStart()
                                mSaveFormatDialog.show(supportFragmentManager, "Dialog")

                            }

                            // The saved length is captured in this closure, so it must be computed
                            // before the conversion starts.
                            override fun onComplete() {
                                super.onComplete()
                                mSaveFormatDialog.setContent(0)
                                mSaveFormatDialog.dismissAllowingStateLoss()
                                val cutAudioCmd =
                                    getSaveAudio(
                                        mFormatTargetPath, start,
                                        continuedTime, cutPath
                                    )
                                RxFFmpegInvoke.getInstance()
                                    .runCommandRxJava(cutAudioCmd)
                                    .subscribe(myRxFFmpegSubscriber)
                            }
                        })
                } else {
                    ToastUtils.showShort("请选择合适的裁剪时间")
                }
            } else {
                Toast.makeText(this, "请等待音乐文件加载完成", Toast.LENGTH_SHORT).show()
            }
        }
    }


    // Replaces subscribers that were disposed while away, so a new run is not subscribed with a
    // disposed one.
    override fun onResume() {
        super.onResume()
        if (myRxFFmpegSubscriber.isDisposed) {
            myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        }
        if (myFadeRxFFmpegSubscriber.isDisposed) {
            myFadeRxFFmpegSubscriber = MyFadeRxFFmpegSubscriber(this)
        }
    }

    // Draws the whole file as a single picture frame, screenWidth pixels wide and 240 pixels high.
    private fun getWavesPic(musicPath: String, screenWidth: Int, picPath: String): Array<String> {
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-i")
        cmdlist.append(musicPath)
        cmdlist.append("-filter_complex")
        cmdlist.append("showwavespic=s=" + screenWidth + "x" + 240)
        cmdlist.append("-frames:v")
        cmdlist.append("1")
        cmdlist.append(picPath)
        return cmdlist.build()
    }

    // Re-encodes the source into targetFile, and ffmpeg picks the output format from its
    // extension; -y overwrites an existing file without prompting.
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-y")
        cmdlist.append("-i")
        cmdlist.append(musicPath)
        cmdlist.append(targetFile)
        return cmdlist.build()
    }

    // start and end are seconds; the first atrim keeps 0 to start and the second keeps end to the
    // close, then concat joins the two audio parts; start 10 and end 40 of a 60 s file give 30 s.
    internal fun getCutAudio(
        audioPath: String,
        start: Int,
        end: Int,
        targetFile: String
    ): Array<String> {
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-y")
        cmdlist.append("-i")
        cmdlist.append(audioPath)
        cmdlist.append("-filter_complex")
        cmdlist.append("[0]atrim=duration=" + start + "[a];[0]atrim=start=" + end + "[b];[a][b]concat=n=2:v=0:a =1")
        cmdlist.append(targetFile)
        return cmdlist.build()
    }

    // With -ss and -t after the input they apply to the output, so the copy starts at startTime
    // and lasts continuedTime seconds; -acodec copy keeps the audio stream without re-encoding,
    // and -vn drops any picture stream.
    internal fun getSaveAudio(
        audioPath: String,
        startTime: Int,
        continuedTime: Int,
        targetFile: String
    ): Array<String> {
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-y")
        cmdlist.append("-i")
        cmdlist.append(audioPath)
        cmdlist.append("-vn")
        cmdlist.append("-acodec")
        cmdlist.append("copy")
        cmdlist.append("-ss")
        cmdlist.append(startTime.toString()) //截取开始时间
        cmdlist.append("-t")
        cmdlist.append(continuedTime.toString()) //截取的时长
        cmdlist.append(targetFile)
        return cmdlist.build()
    }

    // All times are seconds; startEndFade is where the fade-out begins, measured from the start of
    // srcFile.
    fun getFade(
        srcFile: String,
        startFade: Int,
        startEndFade: Int,
        endFade: Int,
        targetFile: String
    ): Array<String> {
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-y")
        cmdlist.append("-i")
        cmdlist.append(srcFile)
        cmdlist.append("-filter_complex")
        // The first afade ramps in from 0 for startFade seconds, and the second ramps out from
        // startEndFade for endFade seconds. Only the [b] label is mapped, so the output holds just
        // this filtered audio. ns=1 keeps a startFade of 0 from fading at all (with d=0 afade
        // falls back to its default length of 44100 samples).
        cmdlist.append(
            "[0:a] afade=t=in:st=0:ns=1:d=" + startFade + " [a];" +
                    "[a] afade=t=out:st=" + startEndFade + ":d=" + endFade + " [b]"
        )
        cmdlist.append("-map")
        cmdlist.append("[b]")
        cmdlist.append(targetFile)
        return cmdlist.build()
    }

    // Points the shared MediaPlayer at the file, starts it once it is prepared, and starts the
    // thread that reports its position.
    private fun play() {

        val pathList = path.split("/")

        // Same /sdcard rebuild as in initView, so a path the rebuild cannot resolve never plays.
        var file_path = "/sdcard"
        for (k in 4 until pathList.size) {
            file_path = file_path + "/" + pathList[k]
        }

        // Reset returns the player to idle, so a data source can be set even if one was set
        // before.
        mediaPlayer.reset()
        try {
            if (File(file_path).exists()) {
                mediaPlayer.setDataSource(file_path)
                // only a player that has its file can be prepared (an idle one throws)
                mediaPlayer.prepareAsync()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        //准备好的监听
        mediaPlayer.setOnPreparedListener {
            // The prepared callback is posted to the looper of the thread that created
            // mediaPlayer, here the main thread, so setting the listener after prepareAsync still
            // receives it.
            mediaPlayer.start() //MediaPlayer准备完毕，开始播放音乐
        }
        //更新进度条的线程
        Thread {
            // Polls until onDestroy sets isStop; the flag is read without synchronization, so the
            // loop can run one more pass.
            while (!isStop) {
                // The position in milliseconds travels as the message's what code and becomes the
                // seek bar progress in mHandler.
                mHandler.sendEmptyMessage(mediaPlayer.currentPosition) //更新进度条
                try {
                    Thread.sleep(80) //每0.08秒更新一次
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    // Splits mChooseStartTime into the start fields and labels, then recomputes the selection
    // length from both ends.
    private fun updateStartTime() {
        mStartMin = formatTimeMin(mChooseStartTime)
        mStartSecond = formatTimeSecond(mChooseStartTime)
        mStartMillisecond = formatTimeMillisecond(mChooseStartTime)
        if (mStartMin < 10) {
            tv_cut_start_min.text = "0$mStartMin"
        } else {
            tv_cut_start_min.text = mStartMin.toString()
        }
        if (mStartSecond < 10) {
            tv_cut_start_second.text = "0$mStartSecond"
        } else {
            tv_cut_start_second.text = mStartSecond.toString()
        }
        // Only a millisecond value of 0 gets a leading zero and shows as 00; other values are
        // shown as returned.
        if (mStartMillisecond < 1) {
            tv_cut_start_millisecond.text = "0$mStartMillisecond"
        } else {
            tv_cut_start_millisecond.text = mStartMillisecond.toString()
        }
        mSelectedTime = mChooseEndTime - mChooseStartTime

        tv_cut_start.text = formatTimeDetail(mChooseStartTime)
        tv_cut_choose.text = formatTimeDetail(mSelectedTime)
    }

    // Fills the start fields from the given time; the length and start labels still read
    // mChooseStartTime, which callers set to the same value first.
    private fun updateStartByAudio(start: Int) {
        mStartMin = formatTimeMin(start)
        mStartSecond = formatTimeSecond(start)
        mStartMillisecond = formatTimeMillisecond(start)
        if (mStartMin < 10) {
            tv_cut_start_min.text = "0$mStartMin"
        } else {
            tv_cut_start_min.text = mStartMin.toString()
        }

        if (mStartSecond < 10) {
            tv_cut_start_second.text = "0$mStartSecond"
        } else {
            tv_cut_start_second.text = mStartSecond.toString()
        }
        if (mStartMillisecond < 1) {
            tv_cut_start_millisecond.text = "0$mStartMillisecond"
        } else {
            tv_cut_start_millisecond.text = mStartMillisecond.toString()
        }
        mSelectedTime = mChooseEndTime - mChooseStartTime

        tv_cut_start.text = formatTimeDetail(mChooseStartTime)
        tv_cut_choose.text = formatTimeDetail(mSelectedTime)
    }

    // Mirror of updateStartTime for the end fields and labels.
    private fun updateEndTime() {
        mEndMin = formatTimeMin(mChooseEndTime)
        mEndSecond = formatTimeSecond(mChooseEndTime)
        mEndMillisecond = formatTimeMillisecond(mChooseEndTime)
        if (mEndMin < 10) {
            tv_cut_end_min.text = "0$mEndMin"
        } else {
            tv_cut_end_min.text = mEndMin.toString()
        }
        if (mEndSecond < 10) {
            tv_cut_end_second.text = "0$mEndSecond"
        } else {
            tv_cut_end_second.text = mEndSecond.toString()
        }
        if (mEndMillisecond < 1) {
            tv_cut_end_millisecond.text = "0$mEndMillisecond"
        } else {
            tv_cut_end_millisecond.text = mEndMillisecond.toString()
        }
        mSelectedTime = mChooseEndTime - mChooseStartTime

        tv_cut_end.text = formatTimeDetail(mChooseEndTime)
        tv_cut_choose.text = formatTimeDetail(mSelectedTime)
    }

    // Mirror of updateStartByAudio; callers set mChooseEndTime to the same value before calling.
    private fun updateEndByAudio(end: Int) {
        mEndMin = formatTimeMin(end)

        mEndSecond = formatTimeSecond(end)

        mEndMillisecond = formatTimeMillisecond(end)
        if (mEndMin < 10) {
            tv_cut_end_min.text = "0$mEndMin"
        } else {
            tv_cut_end_min.text = mEndMin.toString()
        }
        if (mEndSecond < 10) {
            tv_cut_end_second.text = "0$mEndSecond"
        } else {
            tv_cut_end_second.text = mEndSecond.toString()
        }
        if (mEndMillisecond < 1) {
            tv_cut_end_millisecond.text = "0$mEndMillisecond"
        } else {
            tv_cut_end_millisecond.text = mEndMillisecond.toString()
        }
        mSelectedTime = mChooseEndTime - mChooseStartTime

        tv_cut_end.text = formatTimeDetail(mChooseEndTime)
        tv_cut_choose.text = formatTimeDetail(mSelectedTime)
    }

    // Opens a bottom picker with minute, second and 50 ms wheels; a mode of 0 edits the start, and
    // any other mode edits the end.
    private fun setDialog(mode: Int) {
        windowManager.defaultDisplay.width
        //创建时间选择弹窗
        mTimePickDialog = Dialog(this, R.style.CustomDialog)
        mTimePickDialog.setCanceledOnTouchOutside(true)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_time_pick, null)
        val wv_timePick_min = view.findViewById<WheelView>(R.id.wv_timePick_min)
        val wv_timePick_second = view.findViewById<WheelView>(R.id.wv_timePick_second)
        val wv_timePick_millisecond = view.findViewById<WheelView>(R.id.wv_timePick_millisecond)
        val tv_timePick_cancel = view.findViewById<TextView>(R.id.tv_timePick_cancel)
        val tv_timePick_apply = view.findViewById<TextView>(R.id.tv_timePick_apply)
        //设置监听
        tv_timePick_cancel.setOnClickListener { mTimePickDialog.dismiss() }
        //确认选择的时间
        tv_timePick_apply.setOnClickListener {
            mTimePickDialog.dismiss()
            if (mode == 0) {
                // The wheel index is stored, which equals the value for minutes and seconds
                // because both lists start at 0 and rise in steps of 1.
                mStartMin = wv_timePick_min.currentItem //获取点击确认后的当前item
                mStartSecond = wv_timePick_second.currentItem //获取点击确认后的当前item
                mStartMillisecond = wv_timePick_millisecond.currentItem //获取点击确认后的当前item

                // With minute 1, second 5 and millisecond index 3, the start is 3 * 50 + 5 * 1000
                // + 60000 = 65150 ms.
                mChooseStartTime =
                    mStartMillisecond * 50 + mStartSecond * 1000 + mStartMin * 60000
                // The start is clamped to the end, so a start past the end collapses the selection
                // to zero length, which cut and save then refuse.
                if (mChooseStartTime >= mChooseEndTime) {
                    mChooseStartTime = mChooseEndTime
                }
                updateStartTime()
                cv_cut_container.setStartRect(mChooseStartTime.toDouble() / duration)
            } else {
                mEndMin = wv_timePick_min.currentItem //获取点击确认后的当前item
                mEndSecond = wv_timePick_second.currentItem //获取点击确认后的当前item
                mEndMillisecond = wv_timePick_millisecond.currentItem //获取点击确认后的当前item
                mChooseEndTime =
                    mEndMillisecond * 50 + mEndSecond * 1000 + mEndMin * 60000
                // The end is clamped to the file length; it is not checked against the start here.
                if (mChooseEndTime >= duration) {
                    mChooseEndTime = duration
                }
                updateEndTime()
                cv_cut_container.setEndRect(mChooseEndTime.toDouble() / duration)
            }


        }
        //设置WheelView
        wv_timePick_min.isCyclic = false
        wv_timePick_second.isCyclic = false
        wv_timePick_millisecond.isCyclic = false
        // The adapters wrap the lists filled in initLoadData, so the wheels are empty if the
        // picker opens before that runs.
        wv_timePick_min.adapter = ArrayWheelAdapter(mMinItems)
        wv_timePick_second.adapter = ArrayWheelAdapter(mSecondItems)
        wv_timePick_millisecond.adapter = ArrayWheelAdapter(mMillisecondItems)
        mTimePickDialog.setContentView(view)
        //获取当前Dialog所在的窗体
        val dialogWindow = mTimePickDialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)
        //获得窗体的属性
        val layoutParams = dialogWindow?.attributes
        if (layoutParams != null) {
            // The dialog spans the full width and is as tall as its measured content.
            layoutParams.width = resources.displayMetrics.widthPixels //设置窗体宽度为全屏
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layoutParams.height = view.measuredHeight //设置窗体高度为恰好包含内容
            layoutParams.alpha = 9f //设置窗体透明度为全不透
        }
        //将属性设置给窗体
        if (dialogWindow != null) {
            // The attributes are applied before show, and setLayout afterwards enforces full width
            // and content height on the shown window.
            dialogWindow.attributes = layoutParams
            mTimePickDialog.show()
            mTimePickDialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // Releases playback state and stops the polling thread, which sees the flag within one 80 ms
    // sleep.
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.reset()
        isStop = true


    }

    // Subscriber for the cut or save step; on completion it starts the fade command and opens
    // CompleteActivity once the fade completes.
    class MyRxFFmpegSubscriber(activity: CutActivity) :
        RxFFmpegSubscriber() {
        /**
         * Reaches into the activity's dialogs, paths, fade values and player.
         */
        internal val activity: CutActivity

        init {
            this.activity = activity
        }

        override fun onFinish() {}

        /**
         * The isAdded check keeps the shared dialog from being shown while it is already added.
         */
        override fun onStart() {
            super.onStart()
            // Dialog and toast work is posted to the main thread, because these callbacks are not
            // assumed to arrive on it.
            ThreadUtils.runOnUiThread {
                if (!activity.mCutDialog.isAdded) {
                    activity.mCutDialog.show(activity.supportFragmentManager, "Dialog")
                }
            }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mCutDialog.setContent(0)
                activity.mCutDialog.dismissAllowingStateLoss()
            }
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                activity.mCutDialog.setContent(0)
                activity.mCutDialog.dismissAllowingStateLoss()
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread { activity.mCutDialog.setContent(progress) }
        }

        /**
         * Closes the progress dialog, then runs the fade command on cutPath and writes the result
         * to targetPath.
         */
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mCutDialog.setContent(0)
                activity.mCutDialog.dismissAllowingStateLoss()
                // Keeps a usable fade subscriber in the field; the fade command below subscribes
                // its own anonymous subscriber.
                if (activity.myFadeRxFFmpegSubscriber.isDisposed) {
                    activity.myFadeRxFFmpegSubscriber = MyFadeRxFFmpegSubscriber(activity)
                }
                // The final file is named after the source with an @裁剪 suffix in the external
                // cache, so repeated runs overwrite it.
                val nameNoExtension = getFileNameNoExtension(activity.path) + "@裁剪"
                activity.targetPath =
                    activity.externalCacheDir.toString() + File.separator + nameNoExtension + ".mp3"
                // The fade-out starts endFade seconds before the end of the cut or saved file. Saving
                // start 10, end 40 with endFade 3 fades from 27 s to 30 s of the output.
                val fadeAudioCmd = activity.getFade(
                    activity.cutPath,
                    activity.startFade,
                    activity.cutLength - activity.endFade,
                    activity.endFade,
                    activity.targetPath
                )
                RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(fadeAudioCmd)
                    .subscribe(object : RxFFmpegSubscriber() {
                        override fun onFinish() {

                        }

                        override fun onStart() {
                            super.onStart()
                            ThreadUtils.runOnUiThread {
                                if (activity.mCutDialog.isAdded) {
                                    activity.mCutDialog.show(activity.supportFragmentManager, "Dialog")
                                }
                            }
                        }

                        override fun onProgress(progress: Int, progressTime: Long) {
                            ThreadUtils.runOnUiThread { activity.mCutDialog.setContent(progress) }
                        }

                        override fun onCancel() {
                            ThreadUtils.runOnUiThread {
                                ToastUtils.showShort("用户取消")
                                activity.mCutDialog.setContent(0)
                                activity.mCutDialog.dismissAllowingStateLoss()
                            }
                        }

                        override fun onError(message: String?) {
                            ThreadUtils.runOnUiThread {
                                if (message != null) {
                                    Log.i("guo", message)
                                }
                                activity.mCutDialog.setContent(0)
                                activity.mCutDialog.dismissAllowingStateLoss()
                            }
                        }

                        // On success the result opens in CompleteActivity, and the player is reset
                        // so the source stops playing.
                        override fun onComplete() {
                            super.onComplete()
                            ThreadUtils.runOnUiThread {
                                activity.mCutDialog.setContent(0)
                                activity.mCutDialog.dismissAllowingStateLoss()
                                val intent = Intent(activity, CompleteActivity::class.java)
                                intent.putExtra("path", activity.targetPath)
                                activity.startActivity(intent)
                                activity.mediaPlayer.reset()
                            }
                        }
                    })
                // Disposes this subscriber right after the fade is subscribed; the next cut or
                // save makes a new one.
                activity.myRxFFmpegSubscriber.dispose()
            }
        }


    }

    // Fade-step subscriber with the same dialog handling as the cut step; on completion it opens
    // CompleteActivity with targetPath and disposes itself.
    class MyFadeRxFFmpegSubscriber(activity: CutActivity) :
        RxFFmpegSubscriber() {
        private val activity: CutActivity

        init {
            this.activity = activity
        }

        override fun onFinish() {

        }

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                if (activity.mCutDialog.isAdded) {
                    activity.mCutDialog.show(activity.supportFragmentManager, "Dialog")
                }
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread { activity.mCutDialog.setContent(progress) }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mCutDialog.setContent(0)
                activity.mCutDialog.dismissAllowingStateLoss()
            }
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                if (message != null) {
                    Log.i("guo", message)
                }
                activity.mCutDialog.setContent(0)
                activity.mCutDialog.dismissAllowingStateLoss()

            }
        }

        /**
         * Opens the result, then disposes this subscriber so onResume or the cut step can replace
         * it.
         */
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mCutDialog.setContent(0)
                activity.mCutDialog.dismissAllowingStateLoss()
                val intent = Intent(activity, CompleteActivity::class.java)
                intent.putExtra("path", activity.targetPath)
                activity.startActivity(intent)
                activity.myFadeRxFFmpegSubscriber.dispose()
                activity.mediaPlayer.reset()
            }
        }

    }

    // Called by MP3RadioStreamPlayer when it starts; the seek bar takes that player's duration and
    // position, and the !! throws if the player is null.
    override fun onRadioPlayerPlaybackStarted(player: MP3RadioStreamPlayer?) {
        playEnd = false
        sb_audio_progress.max = player!!.duration.toInt()
        sb_audio_progress.progress = player.curPosition.toInt()
        sb_audio_progress.isEnabled = true

    }

    // Marks the stream player as finished and shows the play icon again.
    override fun onRadioPlayerStopped(player: MP3RadioStreamPlayer?) {
        playEnd = true
        iv_cut_audio_play.setImageResource(R.mipmap.icon_play)

    }

    override fun onRadioPlayerError(player: MP3RadioStreamPlayer?) {
        playEnd = false


    }

    override fun onRadioPlayerBuffering(player: MP3RadioStreamPlayer?) {

    }

}
