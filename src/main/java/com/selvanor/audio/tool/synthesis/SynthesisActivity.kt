/*
 * Lets the user preview a video, pick a background audio file and produce a new MP4 in the
 * external cache directory that carries that audio, then records the result in the Realm store and
 * opens RecordActivity. The source path and duration come either from intent extras or from the
 * intent's data URI. The VideoView, the seek bar and a once-a-second runnable keep the playback
 * time in sync, and the position is persisted under "video_time". With the switch on (isOriginal),
 * one FFmpeg run mixes the video's own audio with the chosen track; with it off, a first run
 * strips the audio and a second run muxes the chosen track in. targetPath, noBgmPath and mBgmPath
 * are shared between click handlers and asynchronous subscriber callbacks, so each must be set
 * before the command that reads it starts.
 */
package com.selvanor.audio.tool.synthesis

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.db.VideoRealmDB
import com.selvanor.audio.dialog.ClearDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.dialog.SynthesisDialog
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.util.MusicUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_synthesis.*
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar

class SynthesisActivity : MainBaseViewActivity() {

    /**
     * Shown when a synthesis command starts, fed its progress and dismissed on completion or
     * error. It is public because the nested subscriber classes reach it through the activity.
     */
    lateinit var mSynthesisDialog: SynthesisDialog
    private lateinit var mClearDialog: ClearDialog
    /**
     * True means the video's own audio is kept and mixed with the chosen track; false means that
     * audio is removed first. The switch also uses it to set the music stream to 70% or 0.
     */
    private var isOriginal = true
    private var mVideoPath = ""
    /**
     * Set from the picker's result in onActivityResult and stays empty until a track is chosen.
     */
    private var mBgmPath = ""
    /**
     * Output file of the latest synthesis. It is written before each final FFmpeg run and read
     * back when that run completes, to name the database record.
     */
    var targetPath = ""
    /**
     * Silent intermediate copy of the video, written by the strip step and used as input to the
     * mux step.
     */
    private var noBgmPath = ""
    /**
     * Length in milliseconds. It serves as the seek bar maximum and is stored with the output
     * record.
     */
    var mVideoDuration = 0
    lateinit var mVideoRealmDB: VideoRealmDB
    private lateinit var mRxFFmpegInvoke: RxFFmpegInvoke
    private lateinit var mLoadDialog: OperationDialog

    private lateinit var myClearRxFFmpegSubscriber: MyClearRxFFmpegSubscriber
    /**
     * Replaced with a new instance whenever it has been disposed, since each instance disposes
     * itself once a run ends.
     */
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber

    /**
     * Built on the thread that creates the activity, so the runnable and its view updates run on
     * the main thread.
     */
    private val handler = Handler()
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            // Updates only while playing, so a paused or finished video keeps its last shown
            // position; the runnable keeps reposting regardless.
            if (vv_synthesis_preview.isPlaying) {
                sb_synthesis_progress.progress = vv_synthesis_preview.currentPosition
                tv_synthesis_current_time.text = MusicUtils.formatTime(vv_synthesis_preview.currentPosition)
            }
            handler.postDelayed(this, 1000) //每隔1s执行
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_synthesis
    }

    override fun initView() {
        super.initView()
        mSynthesisDialog = SynthesisDialog()
        mClearDialog = ClearDialog()
        // There are two entry paths: an internal caller passes "mode", "path" and a Long
        // "duration", while any other launch must carry a file URI in the intent data.
        if (intent.getStringExtra("mode") != null) {
            mVideoPath = intent.getStringExtra("path").toString()
            // The Long extra is narrowed to Int. A missing extra gives 0, which makes the seek bar
            // maximum 0.
            mVideoDuration = intent.getLongExtra("duration", 0).toInt()
        } else {
            val data: Uri? = intent.data
            // A null or unresolvable URI leads to a NullPointerException on file.path below, which
            // the outer handler catches.
            val file = UriUtils.uri2File(data)
            if (intent != null) {
                try {
                    mVideoPath = file.path
                    if (File(mVideoPath).exists()) {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(FileInputStream(File(mVideoPath).absolutePath).fd)
                            // The duration metadata is a string of milliseconds. If it is missing,
                            // Long.valueOf throws NumberFormatException, a RuntimeException, and
                            // the first catch closes the activity.
                            mVideoDuration = java.lang.Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).toInt()
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                            ToastUtils.showShort("选定文件不存在")
                            finish()
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            ToastUtils.showShort("无法获取文件信息，请确定是否打开应用相应权限")
                            finish()
                        }
                    } else {
                        ToastUtils.showShort("选定文件不存在")
                        finish()
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    ToastUtils.showShort("无法获取文件信息，请稍后再试")
                    finish()
                }
            }
        }
        // Reached even after finish() in the branches above, because finish() only schedules
        // closing and does not return from initView.
        tv_synthesis_title.text = FileUtils.getFileNameNoExtension(mVideoPath)
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        myClearRxFFmpegSubscriber = MyClearRxFFmpegSubscriber(this)
        mVideoRealmDB = VideoRealmDB()
        mRxFFmpegInvoke = RxFFmpegInvoke.getInstance()
    }

    /**
     * Relies on initView having set mVideoPath and mVideoDuration. It starts playback and the
     * position runnable with no delay.
     */
    override fun initLoadData() {
        super.initLoadData()
        // The listener ignores the answer.
        mLoadDialog = OperationDialog.newInstance("淡入淡出", "淡入淡出")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {}
        })
        vv_synthesis_preview.setVideoPath(mVideoPath)
        // Seek bar units are milliseconds, matching VideoView positions, so a 90000 ms video gives
        // a range of 0 to 90000.
        sb_synthesis_progress.max = mVideoDuration
        handler.postDelayed(runnable, 0)
        tv_synthesis_complete_time.text = MusicUtils.formatTime(mVideoDuration)
        tv_synthesis_current_time.text = MusicUtils.formatTime(vv_synthesis_preview.getCurrentPosition())
        vv_synthesis_preview.start()
    }

    override fun initEvent() {
        super.initEvent()

        iv_synthesis_back.setOnClickListener {
            finish()
        }

        // Only resets the icon; the play button restarts playback.
        vv_synthesis_preview.setOnCompletionListener {
            iv_synthesis_play.setImageResource(R.drawable.ic_red_play_arrow)
        }

        iv_synthesis_play.setOnClickListener {
            if (vv_synthesis_preview.isPlaying) {
                vv_synthesis_preview.pause()
                iv_synthesis_play.setImageResource(R.drawable.ic_red_play_arrow)
            } else {
                vv_synthesis_preview.start()
                iv_synthesis_play.setImageResource(R.drawable.ic_red_pause)
            }
        }

        sb_synthesis_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_synthesis_current_time.text = MusicUtils.formatTime(progress)
                // Only user drags seek the video, so the runnable's own progress updates never
                // feed back into seekTo.
                if (fromUser) {
                    vv_synthesis_preview.seekTo(progress)
                }
                // Stored on every change, including runnable updates, so onResume can return to
                // the last shown position.
                SPStaticUtils.put("video_time", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Changes the device's music stream volume, not the audio written to the output. The
        // output path is chosen from isOriginal at synthesis time.
        sw_synthesis_bgm_isOpen.setOnClickListener {
            isOriginal = !isOriginal
            if (isOriginal) {
                setVoiceVolume(0.7f,this)
            } else {
                setVoiceVolume(0f,this)
            }
        }

        // Request code 0x1 is matched in onActivityResult.
        rl_synthesis_choose.setOnClickListener {
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtra("mode", "synthesis")
            intent.putExtra("sum", 1)
            intent.putExtra("title", "背景音乐")
            startActivityForResult(intent, 0x1)
        }

        tv_synthesis_synthesis.setOnClickListener {
            // onActivityResult replaces this label with the chosen file's name, so a label still
            // equal to the literal means no track was picked.
            if (tv_synthesis_music.text!="选择音乐"){
                if (isOriginal) {
                    // The same video always maps to the same output name, and the -y flag in the
                    // command overwrites an earlier result.
                    val fileName = FileUtils.getFileNameNoExtension(mVideoPath) + "@Synthesis"
                    targetPath = externalCacheDir.toString() + File.separator + fileName + ".mp4"
                    // A disposed subscriber cannot be subscribed again, so the previous run's
                    // instance is swapped for a fresh one.
                    if (myRxFFmpegSubscriber.isDisposed) {
                        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
                    }
                    RxFFmpegInvoke.getInstance().runCommandRxJava(getOriginalBgm(mVideoPath, mBgmPath, targetPath)).subscribe(myRxFFmpegSubscriber)
                }  else {
                    synthesisNoBgm()
                }
            } else {
                Toast.makeText(this, "请选择背景音乐", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs two chained FFmpeg commands. The first copies the video stream without audio into
     * noBgmPath behind mClearDialog. Only when that file exists does the second mux it with
     * mBgmPath into targetPath behind mSynthesisDialog. The second run's onComplete repeats the
     * record-and-leave steps of MyRxFFmpegSubscriber.onComplete, so a change to one should be
     * mirrored in the other.
     */
    private fun synthesisNoBgm() {
        val fileName = FileUtils.getFileNameNoExtension(mVideoPath) + "@Clear"
        noBgmPath = externalCacheDir.toString() + File.separator + fileName + ".mp4"
        RxFFmpegInvoke.getInstance().runCommandRxJava(clearOriginalBgm(mVideoPath, noBgmPath)).subscribe(
            object : RxFFmpegSubscriber() {
                override fun onFinish() {}
                override fun onProgress(progress: Int, progressTime: Long) {
                    ThreadUtils.runOnUiThread { mClearDialog.setContent(progress) }

                }

                override fun onCancel() {}
                override fun onError(message: String?) {
                    mClearDialog.setContent(0)
                    mClearDialog.dismissAllowingStateLoss()
                }

                override fun onStart() {
                    super.onStart()
                    ThreadUtils.runOnUiThread {
                        mClearDialog.show(this@SynthesisActivity.supportFragmentManager, "Dialog")
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    try {
                        mClearDialog.setContent(0)
                        mClearDialog.dismissAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    // If the strip step produced no file, the chain stops here with its dialog
                    // closed and no message shown.
                    if (File(noBgmPath).exists()) {
                        // This suffix differs from the mixing path, so the two modes write
                        // different files for the same video.
                        val fileName = FileUtils.getFileNameNoExtension(mVideoPath) + "@Synthesis123"
                        targetPath = externalCacheDir.toString() + File.separator + fileName + ".mp4"
                        RxFFmpegInvoke.getInstance().runCommandRxJava(getNoBgm(noBgmPath, mBgmPath, targetPath)).subscribe(
                            object : RxFFmpegSubscriber() {
                                override fun onFinish() {}
                                override fun onProgress(progress: Int, progressTime: Long) {
                                    ThreadUtils.runOnUiThread {
                                        mSynthesisDialog.setContent(progress)
                                    }
                                }

                                override fun onCancel() {
                                    ToastUtils.showShort("onCancel")
                                }

                                override fun onError(message: String?) {
                                    ToastUtils.showShort("onError")
                                }

                                override fun onError(t: Throwable?) {
                                    super.onError(t)
                                    mSynthesisDialog.setContent(0)
                                    mSynthesisDialog.dismissAllowingStateLoss()
                                }

                                override fun onStart() {
                                    super.onStart()
                                    ThreadUtils.runOnUiThread {
                                        mSynthesisDialog.show(this@SynthesisActivity.supportFragmentManager, "Dialog")
                                    }
                                }

                                override fun onComplete() {
                                    super.onComplete()
                                    mSynthesisDialog.setContent(0)
                                    mSynthesisDialog.dismissAllowingStateLoss()
                                    val curDate = TimeUtils.getNowDate()
                                    val calendar = Calendar.getInstance()
                                    calendar.time = curDate
                                    // The format is the year, "-", the month plus one (Calendar
                                    // months start at 0), " -" and the day of month, with no zero
                                    // padding; month index 0 becomes 1.
                                    val time = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + " -" + calendar.get(Calendar.DATE)
                                    // Deleting any record with the same file name first keeps one
                                    // record per output name, since reruns overwrite the same
                                    // file.
                                    if (mVideoRealmDB.QueryByKey("videoName", FileUtils.getFileName(targetPath))) {
                                        mVideoRealmDB.deleteByKeyCollectData("videoName", FileUtils.getFileName(targetPath))
                                    }
                                    mVideoRealmDB.addCollectToDB(FileUtils.getFileName(targetPath), targetPath, time, mVideoDuration)
                                    val intent = Intent(this@SynthesisActivity, RecordActivity::class.java)
                                    intent.putExtra("fragment", 2)
                                    startActivity(intent)
                                    // A caller that started this activity for a result receives
                                    // RESULT_OK before the activity closes.
                                    setResult(Activity.RESULT_OK)
                                    finish()

                                }
                            }
                        )
                    }
                }

            }
        )

    }

    /**
     * Sets STREAM_MUSIC to a truncated fraction of its maximum. For example, with a maximum of 15,
     * a fraction of 0.7 gives 10.5, stored as 10. Errors from the audio service are logged and
     * ignored.
     */
    private fun setVoiceVolume(fraction: Float, context: Context) {
        try {
            val audioManager = context.getSystemService(AUDIO_SERVICE) as AudioManager
            var nCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            nCurrentVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (fraction)).toInt()
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolume, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or a cancelled picker leave mBgmPath and the label unchanged.
        if (requestCode == 0x1 && resultCode == Activity.RESULT_OK) {
            mBgmPath = data?.getStringExtra("path").toString()
            tv_synthesis_music.text = FileUtils.getFileNameNoExtension(mBgmPath)
            // The red background marks the synthesis button as ready.
            tv_synthesis_synthesis.background = getDrawable(R.color.commonRed)
        }
    }

    /**
     * Also runs after initLoadData on first start. After a pause, it returns to the position saved
     * under "video_time".
     */
    override fun onResume() {
        super.onResume()
        vv_synthesis_preview.start()
        vv_synthesis_preview.seekTo(SPStaticUtils.getInt("video_time"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the stored position keeps the next opened video from starting at this one's
        // offset.
        SPStaticUtils.put("video_time", 0)
        mVideoRealmDB.close()
        mVideoRealmDB.closeTransaction()
        // Ends the progress runnable, which would otherwise post itself for ever.
        handler.removeCallbacks(runnable)

    }

    /**
     * Mixes the audio of both inputs. Each is converted to 44.1 kHz stereo float, the video's
     * track is scaled to 0.8 and the chosen track kept at 1.0, and amix with duration=first ends
     * the mix with the video's audio. The video stream is copied unchanged from the first input.
     * The filter reads [0:a], so a source without an audio track makes the command fail and reach
     * onError.
     */
    private fun getOriginalBgm(srcFilePath: String, bgmPath: String?, targetFilePath: String
    ): Array<String> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(srcFilePath)
        commandList.append("-i")
        commandList.append(bgmPath)
        commandList.append("-filter_complex")
        commandList.append("[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=0.8[a0];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=1.0[a1];[a0][a1]amix=inputs=2:duration=first[aout]")
        commandList.append("-map")
        commandList.append("[aout]")
        commandList.append("-ac")
        commandList.append("2")
        commandList.append("-c:v")
        commandList.append("copy")
        commandList.append("-map")
        commandList.append("0:v:0")
        commandList.append("-preset")
        commandList.append("superfast")
        commandList.append(targetFilePath)
        return commandList.build()
    }

    /**
     * Muxes without re-encoding: both codecs are copied and no -map is given, so FFmpeg's default
     * selection picks the streams. With a silent first input, the audio comes from the chosen
     * track, whose codec has to be one the MP4 container accepts for the copy to succeed.
     */
    private fun getNoBgm(srcFilePath: String, bgmPath: String?, targetFilePath: String
    ): Array<String> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(srcFilePath)
        commandList.append("-i")
        commandList.append(bgmPath)
        commandList.append("-vcodec")
        commandList.append("copy")
        commandList.append("-acodec")
        commandList.append("copy")
        commandList.append(targetFilePath)
        return commandList.build()
    }


    /**
     * Copies the video stream and drops every audio stream (-an), giving the mux step its silent
     * input.
     */
    private fun clearOriginalBgm(srcFilePath: String, targetFilePath: String
    ): Array<String> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-y")
        commandList.append("-i")
        commandList.append(srcFilePath)
        commandList.append("-vcodec")
        commandList.append("copy")
        commandList.append("-an")
        commandList.append(targetFilePath)
        return commandList.build()

    }


    /**
     * On completion it builds the mix command with noBgmPath as the video input, hands it to the
     * shared myRxFFmpegSubscriber, then disposes itself. Its dialog work is posted with
     * runOnUiThread.
     */
    class MyClearRxFFmpegSubscriber(private val activity: SynthesisActivity) : RxFFmpegSubscriber() {
        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mSynthesisDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mSynthesisDialog.setContent(0)
                activity.mSynthesisDialog.dismissAllowingStateLoss()
                val fileName =
                    FileUtils.getFileNameNoExtension(activity.mVideoPath) + "@Synthesis"
                activity.targetPath =
                    activity.externalCacheDir.toString() + File.separator + fileName + ".mp4"
                if (activity.myRxFFmpegSubscriber.isDisposed) {
                    activity.myRxFFmpegSubscriber = MyRxFFmpegSubscriber(activity)
                }
                RxFFmpegInvoke.getInstance().runCommandRxJava(
                    activity.getOriginalBgm(
                        activity.noBgmPath,
                        activity.mBgmPath,
                        activity.targetPath
                    )
                ).subscribe(activity.myRxFFmpegSubscriber)
            }

            // Runs right away, before the posted block, so disposal does not wait for the next
            // command to start.
            activity.myClearRxFFmpegSubscriber.dispose()
        }

        override fun onFinish() {}
        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread { activity.mSynthesisDialog.setContent(progress) }

        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mSynthesisDialog.setContent(0)
            }

        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                activity.mSynthesisDialog.setContent(0)
                activity.mSynthesisDialog.dismissAllowingStateLoss()
            }

        }

    }

    /**
     * Drives mSynthesisDialog for the final command. On completion it records the output and
     * leaves for RecordActivity. It disposes itself after completion, error or cancel, so the next
     * run needs a fresh instance.
     */
    class MyRxFFmpegSubscriber(private val activity: SynthesisActivity) : RxFFmpegSubscriber() {


        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mSynthesisDialog.show(activity.supportFragmentManager, "Dialog")
                Log.i("guo", "onStart")

            }

        }

        override fun onFinish() {
            Log.i("guo", "onFinish")
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mSynthesisDialog.setContent(progress)

            }

        }

        override fun onCancel() {
            Log.i("guo", "onCancel")
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mSynthesisDialog.setContent(0)

            }
            // Disposed like after onComplete, so that the next run gets a new subscriber.
            activity.myRxFFmpegSubscriber.dispose()
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                Log.i("guo", "onError")
                if (message != null) {
                    Log.i("guo", message)
                }
                activity.mSynthesisDialog.setContent(0)
                activity.mSynthesisDialog.dismissAllowingStateLoss()
            }
            // Disposed outside the posted block, so disposal happens at once on the callback's
            // thread.
            activity.myRxFFmpegSubscriber.dispose()
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mSynthesisDialog.setContent(0)
                activity.mSynthesisDialog.dismissAllowingStateLoss()
                val curDate = TimeUtils.getNowDate()
                val calendar = Calendar.getInstance()
                calendar.time = curDate
                // Same date format as in synthesisNoBgm.
                val time =
                    calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + " -" + calendar[Calendar.DATE]
                if (activity.mVideoRealmDB.QueryByKey(
                        "videoName",
                        FileUtils.getFileName(activity.targetPath)
                    )
                ) {
                    activity.mVideoRealmDB.deleteByKeyCollectData(
                        "videoName",
                        FileUtils.getFileName(activity.targetPath)
                    )
                }
                // The stored duration is the source video's, as read in initView.
                activity.mVideoRealmDB.addCollectToDB(
                    FileUtils.getFileName(activity.targetPath),
                    activity.targetPath,
                    time,
                    activity.mVideoDuration
                )
                val intent = Intent(activity, RecordActivity::class.java)
                intent.putExtra("fragment", 2)
                activity.startActivity(intent)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()

            }

            activity.myRxFFmpegSubscriber.dispose()
        }
    }


    /**
     * On message 1, runs the mix command with noBgmPath as the video input, synchronously on the
     * main looper and with no progress listener.
     */
    @SuppressLint("HandlerLeak")
    private val mhandle: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what==1){
                Log.i("guo","clear")
                mRxFFmpegInvoke.runCommand(getOriginalBgm(noBgmPath, mBgmPath, targetPath), null)
            }
        }
    }


}
