package com.selvanor.audio.tool.merge

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.dialog.DealMergeDialog
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_merge.*
import java.io.File
import java.io.IOException

// Merges audio files: draws wave pictures and builds FFmpeg command lists to convert,
// cut, fade, change the speed of and merge audio, and plays the music while reporting
// its position.
class MergeActivity : MainBaseViewActivity() {
    lateinit var mDataList: List<MergeData>
    lateinit var mMusicList: List<Music>
    lateinit var mediaPlayerList: List<MediaPlayer>
    private var mFormatTargetPath = ""
    var cutPath = ""
    private lateinit var wavePicList: MutableList<String>
    private lateinit var mIncludeList: List<View>
    /**
     * Set only once every wave picture is drawn. The edit listeners check it and otherwise show a
     * waiting toast.
     */
    private var isWaveComplete = false

    @SuppressLint("ClickableViewAccessibility")
    override fun initEvent() {
        setOnClickListener(ivBack, {
            finish()
        }, {
            ActivityUtils.finishToActivity(MainActivity::class.java, false)
        })

        wavePicList = mutableListOf()
        mIncludeList = listOf(include1, include2)
        // The "data_list" extra must be present; !! throws when it is missing.
        mMusicList = intent.extras?.getParcelableArrayList("data_list")!!
        initWavesPic(0, mMusicList)

        mDataList = listOf(
            MergeData(tvStartMin1, tvStartSecond1, tvEndMin1,
                tvEndSecond1, tvContinuedTime1, sbStart1, sbEnd1, ivStartMinAdd1, ivStartMinDec1,
                ivStartSecondAdd1, ivStartSecondDec1, ivEndMinAdd1, ivEndMinDec1, ivEndSecondAdd1,
                ivEndSecondDec1),
            MergeData(tvStartMin2, tvStartSecond2, tvEndMin2,
                tvEndSecond2, tvContinuedTime2, sbStart2, sbEnd2, ivStartMinAdd2, ivStartMinDec2,
                ivStartSecondAdd2, ivStartSecondDec2, ivEndMinAdd2, ivEndMinDec2, ivEndSecondAdd2,
                ivEndSecondDec2)
        )
        try {
            // Index i of mMusicList pairs with mediaPlayerList[i], mDataList[i] and
            // mIncludeList[i]. mDataList and mIncludeList hold two entries each.
            mMusicList.forEachIndexed { index, music ->
                mediaPlayerList[index].setDataSource(music.path)
                mediaPlayerList[index].prepareAsync()
                // Duration is valid only once the player is prepared, so the time fields and
                // listeners are set up here.
                mediaPlayerList[index].setOnPreparedListener {
                    // Duration is in milliseconds, and integer division truncates: 125 700 ms
                    // becomes 125 s.
                    val allTime = (mediaPlayerList[index].duration / 1000)
                    mIncludeList[index].tv_merge_detail_time_all.text =
                        mDataList[index].formatTime(allTime)
                    mDataList[index].initData(allTime)
                    mDataList[index].initAllTextView()
                    mDataList[index].initListener()
                    mIncludeList[index].setOnTouchListener { _, motionEvent ->
                        mDataList[index].initWaveTouchListener(motionEvent, mIncludeList[index])
                        // Returning false leaves the touch unconsumed, so the view's own handling
                        // still runs.
                        false
                    }
                }
            }


            sb_volume.setOnSeekBarChangeListener(object : CustomSeekBar.OnSeekBarChangeListener {
                @SuppressLint("SetTextI18n")
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        // progress / max maps to a 0..1 gain: 50 of 100 gives 0.5 on both
                        // channels. Changes not made by the user show 0.
                        mediaPlayer.setVolume(
                            progress.toFloat() / sb.max, progress.toFloat() / sb.max
                        )
                        tv_volume.text = "音量\n${progress}"
                    } else {
                        tv_volume.text = "音量\n${0}"
                    }
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    // Divides by 100 rather than max, which matches onProgressChanged when max is
                    // 100.
                    mediaPlayer.setVolume(sb.progress / 100F, sb.progress / 100F)
                }

            })

            sb_speed.setOnSeekBarChangeListener(object : CustomSeekBar.OnSeekBarChangeListener {
                @SuppressLint("SetTextI18n")
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        mediaPlayer.setVolume(
                            progress.toFloat() / sb.max, progress.toFloat() / sb.max
                        )
                        // The label shows progress / 20, so 30 shows 1.5. Changes not made by the
                        // user show "1", from integer division of 20 by 20.
                        tv_speed.text = "速度\n${progress.toFloat() / 20}"
                    } else {
                        tv_speed.text = "速度\n${20 / 20}"
                    }
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    // Confirm lowers the speed by 0.1 through setSpeed(0); cancel raises it by 0.1
                    // through setSpeed(1).
                    DialogUtils.get(this@MergeActivity, true, "请选择当前进度条的部分内容")
                        .apply {
                            setConfirm {
                                if (isWaveComplete) {
                                    FileUtils.delete(mFormatTargetPath)
                                    setSpeed(0)
                                } else {
                                    ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                                }
                            }
                            setCancel {
                                if (isWaveComplete) {
                                    FileUtils.delete(mFormatTargetPath)
                                    setSpeed(1)
                                } else {
                                    ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                                }
                            }
                        }.show(supportFragmentManager, "test_dialog")
                }

            })

            sb_fade_start.setOnSeekBarChangeListener(object :
                CustomSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    DialogUtils.get(this@MergeActivity, true).setTitle("淡入")
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    DialogUtils.get(this@MergeActivity, true, "请选择当前进度条的部分内容")
                        .apply {
                            setConfirm {
                                if (isWaveComplete) {
                                    FileUtils.delete(mFormatTargetPath)
                                    setFade(0, sb)
                                } else {
                                    ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                                }
                            }
                            setCancel {
                                if (isWaveComplete) {
                                    FileUtils.delete(mFormatTargetPath)
                                    setFade(1, sb)
                                } else {
                                    ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                                }
                            }
                        }.show(supportFragmentManager, "test_dialog")
                }

            })

            sb_fade_end.setOnSeekBarChangeListener(object : CustomSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        tv_fade_start.text = "淡出"
                    } else {
                        tv_fade_start.text = "淡出"
                    }
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    DialogUtils.get(this@MergeActivity, true, "请选择当前进度条的部分内容")
                        .apply {
                            setConfirm {
                                if (isWaveComplete) {
                                    FileUtils.delete(cutPath)
                                    // Both buttons run the same fade-out, with the first clip's
                                    // end time in whole seconds.
                                    val endAudioTime = mDataList[0].getEndAudioAllTime(
                                        mediaPlayerList[0].duration / 1000
                                    )
                                    setFade(endAudioTime, sb)
                                } else {
                                    ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                                }
                            }
                            setCancel {
                                if (isWaveComplete) {
                                    FileUtils.delete(cutPath)
                                    val endAudioTime = mDataList[0].getEndAudioAllTime(
                                        mediaPlayerList[0].duration / 1000
                                    )
                                    setFade(endAudioTime, sb)
                                } else {
                                    ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                                }
                            }
                        }.show(supportFragmentManager, "test_dialog")
                }
            })

            sb_cut.setOnSeekBarChangeListener(object : CustomSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        tv_cut.text = "剪切"
                    } else {
                        tv_cut.text = "剪切"
                    }
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    if (isWaveComplete) {
                        FileUtils.delete(mFormatTargetPath)
                        // Cut and copy act on the first clip only.
                        mDataList[0].setCutAudio()
                    } else {
                        ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                    }
                }

            })

            sb_copy.setOnSeekBarChangeListener(object : CustomSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        tv_copy.text = "复制"
                    } else {
                        tv_copy.text = "复制"
                    }
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    if (isWaveComplete) {
                        FileUtils.delete(mFormatTargetPath)
                        mDataList[0].setCopyAudio()
                    } else {
                        ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                    }
                }

            })

            sb_contrary.setOnSeekBarChangeListener(object :
                CustomSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    tv: TextView?,
                    sb: CustomSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        tv_contrary.text = "倒顺"
                    } else {
                        tv_contrary.text = "倒顺"
                    }
                }

                override fun onStartTrackingTouch(sb: CustomSeekBar) {
                }

                override fun onStopTrackingTouch(sb: CustomSeekBar) {
                    if (isWaveComplete) {
                        FileUtils.delete(mFormatTargetPath)
                        findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                    } else {
                        ToastUtils.showShort("当前图片初始化中，请稍等片刻")
                    }
                }

            })
        } catch (e: IOException) {
            e.printStackTrace()
        }

        tvLastStep!!.setOnClickListener {
            DialogUtils.get(this@MergeActivity, true, "最终制作将采用剪辑的结果，还是将选中段单独生成成品？")
                .apply {
                    setConfirm {
                        // A fresh dialog is assigned before each run, since setVideo reports
                        // progress through dealMergeDialog. Confirm passes 1, cancel passes 2, and
                        // the save button passes 0.
                        dealMergeDialog = DealMergeDialog()
                        setAudioFix(1)
                    }
                    setCancel {
                        dealMergeDialog = DealMergeDialog()
                        setAudioFix(2)
                    }
                }.show(supportFragmentManager, "test_dialog")
        }

        tvLastSave!!.setOnClickListener {
            dealMergeDialog = DealMergeDialog()
            setAudioFix(0)
        }
    }

    var dealMergeDialog: DealMergeDialog? = null

    private fun initWavesPic(position: Int, pathList: List<Music>) {
        var currentPosition = position
        val screenWidth = ScreenUtils.getScreenWidth()
        val targetFile = FileUtils.getFileNameNoExtension(pathList[currentPosition].path)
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
                // raised. onError does nothing, so a failed run ends the chain there, and the edit
                // actions keep showing the waiting toast.
                override fun onComplete() {
                    super.onComplete()
                    wavePicList.add(targetPath)
                    if (currentPosition < pathList.size - 1) {
                        currentPosition++
                        initWavesPic(currentPosition, pathList)
                    } else {
                        ThreadUtils.runOnUiThread {
                            // wavePicList[i] goes to mIncludeList[i], so the pictures follow
                            // mMusicList order.
                            val size = wavePicList.size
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

    private val mediaPlayer = MediaPlayer()
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.reset()
        mMusicList.forEachIndexed { index, _ ->
            mediaPlayerList[index].reset()
        }

        // isStop ends the position thread started in playMediaPlay. Clearing isWaveComplete blocks
        // the edit actions from here on.
        isStop = true
        isWaveComplete = false
    }

    /**
     * Makes one image, screen width by 240 px. On a 1080 px screen the filter reads
     * "showwavespic=s=1080x240".
     */
    private fun getWavesPic(path: String, screenWidth: Int, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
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
     * FFmpeg picks the output format from targetFile's extension, which is .mp3 where setVideo
     * calls this.
     */
    private fun getFormat(path: String, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(path)
        commandList.append(targetFile)
        return commandList.build()
    }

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
        // -ss and -t come after -i, so they apply to the output: start at startTime seconds and
        // keep continuedTime seconds. -acodec copy skips re-encoding, -vn drops video streams, and
        // -y overwrites targetFile.
        commandList.append("-ss")
        commandList.append("$startTime")
        commandList.append("-t")
        commandList.append("$continuedTime")
        commandList.append(targetFile)
        return commandList.build()
    }

    fun getVolume(srcFile: String, sum: Double, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-filter:a")
        // volume scales the audio by sum: 0.5 halves the amplitude and 2.0 doubles it.
        commandList.append("volume= $sum")
        commandList.append(targetFile)
        return commandList.build()
    }

    fun getSpeed(srcFile: String, sum: Double, targetFile: String): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-filter:a")
        // atempo changes speed without changing pitch. -vn drops any video stream, such as cover
        // art.
        commandList.append("atempo=$sum")
        commandList.append("-vn")
        commandList.append(targetFile)
        return commandList.build()
    }

    fun getFade(
        srcFile: String,
        startFade: Int,
        startEndFade: Int,
        endFade: Int,
        targetFile: String
    ): Array<String?> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-filter_complex")
        // Two chained afade filters: fade in from 0 s for startFade seconds, then fade out from
        // startEndFade for endFade seconds. Only the second filter's output [b] is mapped. With 3,
        // 0, 0 the filter reads "afade=t=in:st=0:d=3" then "afade=t=out:st=0:d=0".
        commandList.append("[0:a] afade=t=in:st=0:d=$startFade [a];[a] afade=t=out:st=$startEndFade:d=$endFade [b]")
        commandList.append("-map")
        commandList.append("[b]")
        commandList.append(targetFile)
        return commandList.build()
    }

    internal fun getMerge(mList: List<String>, targetFile: String?): Array<String?> {
        val size = mList.size
        var resultStr = ""
        // 每个输入取第一条流，再拼接成一条音频
        val inputVideoNum = StringBuilder()
        for (index in mList.indices) {
            inputVideoNum.append("[$index:0]")
        }
        // For two files this gives "[0:0][1:0]concat=n=2:v=0:a=1 [a]": the first stream of each
        // input, joined end to end into no video and one audio stream labelled [a], which -map
        // selects. List order is the order in the result.
        resultStr = inputVideoNum.toString() + "concat=n=" + mList.size + ":v=0:a=1" + " [a]"
        val commandList = RxFFmpegCommandList()
        // With an empty list no -i is added, while the filter still reads "concat=n=0".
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

    fun setSpeed(speed: Int) {
        if (speed == 0) {
            // Steps by 0.1. Any result below 0.6 snaps to 0.5 and any above 1.9 snaps to 2.0, so
            // SPEED stays within 0.5..2.0 and rounding drift from repeated 0.1 steps never passes
            // either end. For example, 0.6 minus 0.1 gives exactly 0.5.
            SPEED -= 0.1
            if (SPEED < 0.6) SPEED = 0.5
            ToastUtils.showShort("当前速度设置为$SPEED")
        } else {
            SPEED += 0.1
            if (SPEED > 1.9) SPEED = 2.0
            ToastUtils.showShort("当前速度设置为$SPEED")
        }
        // Reads the cut clip and writes the tempo-changed copy to mFormatTargetPath. getSpeed
        // passes no -y, so an existing target would not be overwritten silently; the listener
        // deletes it first.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(getSpeed(cutPath, SPEED, mFormatTargetPath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onFinish() {

                }

                override fun onProgress(progress: Int, progressTime: Long) {

                }

                override fun onCancel() {
                }

                override fun onError(message: String?) {
                    if (message != null) {
                        Log.i("guo", message)
                    } else {
                        Log.i("guo", "null")
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    ToastUtils.showShort("当前音量设置完成")
                }
            })
    }

    /**
     * Property initializers run at construction, when cutPath is still empty. Later assignments to
     * cutPath do not reach these two fields.
     */
    var fadeStartTemp = cutPath
    var fadeEndTemp = cutPath
    /**
     * Each fade reads the last output of the other kind. A fade-in starts from fadeEndTemp and
     * records its result in fadeStartTemp, and a fade-out does the reverse, so the two stack on
     * one file. Both write to mFormatTargetPath, which the listeners delete first.
     */
    fun setFade(type: Int, sb: CustomSeekBar) {
        // Any type other than 0 takes the fade-out branch. The sb_fade_end listener passes the
        // clip's end time in seconds here, so it fades out unless that time is 0.
        if (type == 0) {
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(
                    getFade(
                        fadeEndTemp, sb.progress, 0, 0, mFormatTargetPath
                    )
                ).subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {

                    }

                    override fun onProgress(progress: Int, progressTime: Long) {

                    }

                    override fun onCancel() {
                    }

                    override fun onError(message: String?) {
                        if (message != null) {
                            Log.i("guo", message)
                        } else {
                            Log.i("guo", "null1")
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        ToastUtils.showShort("当前淡入设置完成")
                        fadeStartTemp = mFormatTargetPath
                    }
                })
        } else {
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(
                    getFade(
                        fadeStartTemp, 0, 0, sb.progress, mFormatTargetPath
                    )
                ).subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {

                    }

                    override fun onProgress(progress: Int, progressTime: Long) {

                    }

                    override fun onCancel() {
                    }

                    override fun onError(message: String?) {
                        if (message != null) {
                            Log.i("guo", message)
                        } else {
                            Log.i("guo", "null2")
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        ToastUtils.showShort("当前淡出设置完成")
                        fadeEndTemp = mFormatTargetPath
                    }
                })
        }
    }

    internal fun setVideo(currentPosition: Int, size: Int) {
        var currentPosition1 = currentPosition
        // setAll runs on the UI thread whichever thread calls setVideo.
        ThreadUtils.runOnUiThread {
            dealMergeDialog?.setAll(size)
        }
        // Each clip is converted to its own "<name>@转换.mp3" in the external cache.
        // mFormatTargetPath holds only the path for the clip being processed now.
        val targetFile = "${
            FileUtils.getFileNameNoExtension(mMusicList[currentPosition1].path)
        }@转换"
        mFormatTargetPath = "$externalCacheDir${File.separator}${targetFile}.mp3"
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(getFormat(mMusicList[currentPosition1].path, mFormatTargetPath))
            .subscribe(object : RxFFmpegSubscriber() {
                override fun onFinish() {

                }

                override fun onProgress(progress: Int, progressTime: Long) {
                    dealMergeDialog?.setContent(progress)
                }

                override fun onCancel() {
                    dealMergeDialog?.setContent(0)
                }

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
                // completion, so each setVideo call shows it once.
                override fun onStart() {
                    super.onStart()
                    dealMergeDialog?.show(supportFragmentManager, "dialog")
                    dealMergeDialog?.setNow(currentPosition1 + 1)
                    dealMergeDialog?.setTitle("正在解析音频")
                    ToastUtils.showShort("正在解析音频，请稍等片刻")
                }

                override fun onComplete() {
                    super.onComplete()
                    dealMergeDialog?.setContent(0)
                    dealMergeDialog?.dismissAllowingStateLoss()
                    val fileNameNoExtension = FileUtils.getFileNameNoExtension(
                        mMusicList[currentPosition1].path
                    )
                    // The converted file is then cut into "<name>@剪切.mp3". cutPath is the input
                    // that setSpeed later reads.
                    cutPath = "$externalCacheDir${File.separator}${fileNameNoExtension}@剪切.mp3"
                    // Times are whole seconds built from the minute and second fields. A start of
                    // 1:30 and an end of 2:45 give 90 and 165, so getSaveAudio keeps 75 s.
                    val startTime =
                        mDataList[currentPosition1].getStartMinTime() * 60 + mDataList[currentPosition1].getStartSecondTime()
                    val endTime =
                        mDataList[currentPosition1].getEndMinTime() * 60 + mDataList[currentPosition1].getEndSecondTime()
                    Log.i("guo", "startTime :$startTime")
                    Log.i("guo", "endTime :$endTime")
                    RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(
                            getSaveAudio(
                                mFormatTargetPath, startTime, endTime - startTime, cutPath
                            )
                        ).subscribe(
                            SetVideoCompleteSubscriber(
                                this@MergeActivity, currentPosition1, size
                            )
                        )
                }
            })
    }

    private var isStop = false
    private fun playMediaPlay(mediaPlayer: MediaPlayer, path: String, mHandler: Handler) {
        // 从路径的第五段起拼到 /sdcard 下
        val pathList = path.split("/")
        val pathStr = StringBuilder().append("/sdcard")
        // Keeps the path from its fifth "/" piece on and roots it at /sdcard. For example,
        // "/storage/emulated/0/Music/a.mp3" splits into "", "storage", "emulated", "0", "Music"
        // and "a.mp3", and becomes "/sdcard/Music/a.mp3". A path that splits into four or fewer
        // pieces yields plain "/sdcard".
        for (index in 4 until pathList.size) {
            pathStr.append("/${pathList[index]}")
        }
        mediaPlayer.reset()
        try {
            val file = File(pathStr.toString())
            if (file?.exists()!!) {
                mediaPlayer.setDataSource("$pathStr")
            }
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }
        // 页面关闭前每 80 毫秒发送一次当前播放位置
        Thread(Runnable {
            // Polls until onDestroy sets isStop. Each message's what field carries the play
            // position in milliseconds, sent every 80 ms, which is about 12 updates a second.
            while (!isStop) {
                mHandler.sendEmptyMessage(mediaPlayer.currentPosition)
                try {
                    Thread.sleep(80)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_merge
    }


}
