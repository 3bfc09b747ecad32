/*
 * Lets the user preview up to three audio tracks placed on a timeline and then renders their mix
 * with FFmpeg. getData reads the tracks from the launching intent, or the last set saved in
 * SPStaticUtils, into the timeline view mv_mix_container. The listen button starts each
 * MediaPlayer after its track's start offset while a Timer moves the cursor. Saving runs a chain
 * of FFmpeg jobs in which each job starts only from the previous job's onComplete: mixMusic
 * converts each track and puts silence in front of it for its start offset, setMix applies each
 * volume, and the last step mixes the files into targetPath and opens CompleteActivity. pathList,
 * allList, mergeList and the per-step path fields are shared by that chain, so its steps must not
 * overlap.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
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
import com.selvanor.audio.wave.MP3RadioStreamDelegate
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_mix2.*
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

class Mix2Activity : MainBaseViewActivity() {
    private var sum = 1 //混音音频个数

    private var mode = ""//complete :从完成页面进入


    //第一个
    private var srcName = ""
    /**
     * Path of the first track; its file name also names the final mix file in setMix.
     */
    internal var srcPath = ""
    private var srcDuration = 0 //音频时长
    /**
     * Whole seconds, derived in getData from srcDuration; used for the preview length and the save
     * end value.
     */
    private var srcDurationSeconds = 0

    //第二个
    private var mixName = ""
    /**
     * Second track; stays empty when only one track was picked, and initPresent and the listen
     * button skip this player when it is empty.
     */
    private var mixPath = ""
    private var mixDuration = 0
    private var mixDurationSeconds = 0


    /**
     * Third track fields, filled only when getData sees three tracks; an empty mixNextPath makes
     * the preview skip this player.
     */
    private var mixNextName = ""
    private var mixNextPath = ""
    private var mixNextDuration = 0
    private var mixNextDurationSeconds = 0


    /**
     * End values recomputed on each save and put into endList.
     */
    private var srcEnd = 0
    private var mixEnd = 0
    private var mixNextEnd = 0

    //第一个
    private var srcStart = 1

    //第二个
    private var mixStart = 1


    /**
     * Start offsets default to 1 in getData; the save button overwrites all three with the
     * timeline start seconds, which mixMusic turns into the length of the silence in front of each
     * track.
     */
    private var mixNextStart = 1


    private lateinit var cutCenterViewList: MutableList<CutView>

    private var firstChooseDuration = 0 //第一个选择的时长
    /**
     * Filled by adjustFirstTime, which keeps the start below the end; the second and third groups
     * below work the same way through their own adjust functions.
     */
    private var firstStartDuration = 0
    private var firstEndDuration = 0

    private var secondChooseDuration = 0 //二个选择的时长
    private var secondStartDuration = 0
    private var secondEndDuration = 0

    private var thirdChooseDuration = 0 //三个选择的时长
    private var thirdStartDuration = 0
    private var thirdEndDuration = 0

    /**
     * Waveform stream player; setFirstWaveView stops, releases and replaces it before each use, so
     * a reference kept elsewhere can point to the old object.
     */
    lateinit var firstPlayer: MP3RadioStreamPlayer

    /**
     * Working inputs of a save: it starts as the picked paths, and mixMusic replaces each entry
     * with its converted or silence-prefixed file, which setMix then reads.
     */
    internal lateinit var pathList: MutableList<String>
    /**
     * Volume-adjusted files in track order, appended by setMix; its size decides between the
     * two-input and three-input mix.
     */
    lateinit var allList: MutableList<String>
    /**
     * Indexed by track position 0 to 2; a save always adds three entries, even with fewer tracks,
     * so the positions line up with pathList.
     */
    private lateinit var startList: MutableList<Int>
    private lateinit var endList: MutableList<Int>
    /**
     * FFmpeg volume factors, each at least 0.5.
     */
    private lateinit var volumeList: MutableList<Double>
    /**
     * The two inputs of one concat step, silence first and then the track; emptied at the start of
     * each mixMusic call.
     */
    lateinit var mergeList: MutableList<String>

    /**
     * Progress dialog for the format conversion step.
     */
    private var mFormatDialog: FormatDialog? = null
    lateinit var mMixDialog: MixDialog
    /**
     * Progress dialog for the volume step, created on each save with the number of tracks.
     */
    lateinit var mMixFrontDialog: MixFrontDialog

    private var mFirstVolume = 0.0
    private var mSecondVolume = 0.0
    private var mThirdVolume = 0.0

    /**
     * One forty-fifth of the container width, set once the view has been laid out.
     */
    private var space = 0

    private var wavePicList: MutableList<String>? = null
    private var isWaveComplete = false

    /**
     * Cleared when the waveform player reports that playback started or an error, and set again
     * when it stops.
     */
    private var onePlay = true
    private var twoPlay = true
    private var threePlay = true

    /**
     * Output of the latest volume step; setMix appends it to allList before moving to the next
     * track.
     */
    private var volumePath = ""
    /**
     * Converted file of the track being processed; it is overwritten for each position, which is
     * why the mixMusic steps run one after another.
     */
    var mFormatTargetPath :String = ""
    private var cutPath = ""
    /**
     * blankPath and mergePath hold the current position's silence and concat outputs and are
     * overwritten for each position.
     */
    var blankPath = ""
    var mergePath = ""

    /**
     * Load-dialog subscriber; it disposes itself after completing, and onResume then replaces it.
     */
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber
    /**
     * Created in initLoadData.
     */
    private lateinit var mLoadDialog: OperationDialog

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

        // The lists must exist before getData, which appends to pathList and hides the unused
        // volume rows.
        getData()
        refreshView()

        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        // The width is 0 before layout, so post waits until the view has been measured.
        mv_mix_container.post { space = mv_mix_container.width / 45 }

    }

    override fun initLoadData() {
        super.initLoadData()
        mLoadDialog = OperationDialog.newInstance("混音", "混音")
        // Either answer in the prompt stops the running FFmpeg job through exit().
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {
                RxFFmpegInvoke.getInstance().exit()
            }
        })
    }

    override fun initPresent() {
        super.initPresent()
        // Prepares the second and third preview players up front when their tracks exist; a
        // failure is only logged and leaves that player unprepared.
        try {
            if (mixPath != "") {
                mixMediaPlayer.setDataSource(mixPath)
                mixMediaPlayer.isLooping = false
                mixMediaPlayer.prepare()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        try {
            if (mixNextPath != "") {
                mixNextMediaPlayer.setDataSource(mixNextPath)
                mixNextMediaPlayer.isLooping = false
                mixNextMediaPlayer.prepare()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }


    }

    override fun initEvent() {
        super.initEvent()

        // From the result screen (mode complete) the back icon returns to MainActivity instead of
        // just closing.
        iv_mix_back.setOnClickListener {
            if (mode == "complete") {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                finish()
            }

        }

        rl_mix_listen.setOnClickListener {

            // isListener true means idle: this branch starts a preview, and the else branch stops
            // it.
            if (isListener) {
                var duration = mv_mix_container.topStartTime + srcDurationSeconds   //最大的时长，可以移动进度条到最大
                //如果第二段不为空
                if (mixPath != "") {
                    // The preview length is the latest end among the tracks: top start 0 with 30 s
                    // and mid start 10 with 25 s give 35.
                    if (duration < mv_mix_container.midStartTime + mixDurationSeconds)
                        duration = mv_mix_container.midStartTime + mixDurationSeconds

                }
                if (mixNextPath != "") {
                    Log.i("guo",
                        "mv_mix_container.bottomStartTime : ${mv_mix_container.bottomStartTime}")
                    if (duration < mv_mix_container.bottomStartTime + mixNextDurationSeconds)
                        duration = mv_mix_container.bottomStartTime + mixNextDurationSeconds
                }
                Log.i("guo", "duration: $duration")
                // The cursor moves one scaleWidth per second and stops after duration seconds.
                startTimer(mv_mix_container.scaleWidth, duration)

                tv_mix_listen.text = "停止"
                isListener = false
                // Every second, once time equals the top track's span, the listen timer is
                // cancelled if the mid span is longer than the top span, or if the bottom span is
                // longer than the mid span and the mid span is longer than the top span.
                val task = object : TimerTask() {
                    override fun run() {
                        // The stop path can null timer while this task is still queued; a null
                        // timer ends the run.
                        val listenTimer = timer ?: return

                        if (time == mv_mix_container.topEndTime - mv_mix_container.topStartTime) {
                            if (mixPath != "") {
                                if (mv_mix_container.midEndTime - mv_mix_container.midStartTime > mv_mix_container.topEndTime - mv_mix_container.topStartTime) {
                                    listenTimer.cancel()
                                }
                            }


                            if (mixNextPath != "") {
                                if (mv_mix_container.bottomEndTime - mv_mix_container.bottomStartTime > mv_mix_container.midEndTime - mv_mix_container.midStartTime && mv_mix_container.midEndTime - mv_mix_container.midStartTime > mv_mix_container.topEndTime - mv_mix_container.topStartTime) {
                                    listenTimer.cancel()
                                }
                            }
                        }

                    }
                }
                // time counts messages received by handler and is zeroed for each preview.
                time = 0
                // A cancelled java.util.Timer rejects new tasks, so the stop path and renewPlayers
                // null it and a fresh one is created here.
                if (timer == null) timer = Timer()

                timer?.schedule(task, 0, 1000)
                // Each track's player starts after its timeline start in seconds; midStartTime 10,
                // for example, starts the second track 10000 ms later. reset comes first so that a
                // player used by an earlier preview is idle again and accepts setDataSource.
                handler.postDelayed({

                    try {
                        srcMediaPlayer.reset()
                        srcMediaPlayer.setDataSource(srcPath)
                        srcMediaPlayer.isLooping = false
                        srcMediaPlayer.prepare()
                        srcMediaPlayer.start()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()

                    }

                }, (mv_mix_container.topStartTime * 1000).toLong())




                if (mixPath != "") {
                    handler.postDelayed({

                        try {
                            mixMediaPlayer.reset()
                            mixMediaPlayer.setDataSource(mixPath)
                            mixMediaPlayer.isLooping = false
                            mixMediaPlayer.prepare()
                            mixMediaPlayer.start()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }, (mv_mix_container.midStartTime * 1000).toLong())
                }


                if (mixNextPath != "") {
                    handler.postDelayed({

                        try {
                            mixNextMediaPlayer.reset()
                            mixNextMediaPlayer.setDataSource(mixNextPath)
                            mixNextMediaPlayer.isLooping = false
                            mixNextMediaPlayer.prepare()
                            mixNextMediaPlayer.start()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }, (mv_mix_container.bottomStartTime * 1000).toLong())
                }
            } else {
                // Stopping drops the track starts still waiting for their offset, and resets the
                // cursor, the scroll offset and the listen timer before the button returns to its
                // idle text.
                handler.removeCallbacksAndMessages(null)
                mv_mix_container.resetOffset()
                stopTimer()
                cursorPosition = 0
                mv_mix_container.setNowTime(0)

                // Cancelling and nulling the listen Timer lets the next preview create a fresh
                // one.
                if (timer != null) {
                    timer?.cancel()
                    timer = null
                }

                tv_mix_listen.text = "试听"
                isListener = true

                // Released players cannot be used again, so each one is replaced with a new
                // MediaPlayer for the next preview.
                try {
                    srcMediaPlayer.reset()
                    srcMediaPlayer.release()
                    srcMediaPlayer = MediaPlayer()
                    mixMediaPlayer.reset()
                    mixMediaPlayer.release()
                    mixMediaPlayer = MediaPlayer()
                    mixNextMediaPlayer.reset()
                    mixNextMediaPlayer.release()
                    mixNextMediaPlayer = MediaPlayer()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }


            }
        }

        sb_mix_progress_first.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The bar gives a factor of progress/100 with a floor of 0.5, and the preview
                // plays at half that factor: progress 80 gives 0.8 and a player volume of 0.4,
                // while progress 20 gives 0.5 and 0.25.
                val volume = (progress.toDouble().roundToInt() / 100.0).let {
                    if (it < 0.5) return@let 0.5
                    else return@let it
                }

                try {
                    // Exceptions from setVolume are logged, so dragging the bar never crashes the
                    // screen.
                    srcMediaPlayer.setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
                } catch (e: Exception) {
                    Log.i("guo", "setvolume$e")
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        sb_mix_progress_second.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Same mapping as the first bar, applied to the second track's preview player.
                val volume = (progress.toDouble().roundToInt() / 100.0).let {
                    if (it < 0.5) return@let 0.5
                    else return@let it
                }

                try {
                    mixMediaPlayer.setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
                } catch (e: Exception) {
                    Log.i("guo", "setvolume$e")
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        sb_mix_progress_third.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Same mapping, applied to the third track's preview player.
                val volume = (progress.toDouble().roundToInt() / 100.0).let {
                    if (it < 0.5) return@let 0.5
                    else return@let it
                }

                try {
                    mixNextMediaPlayer.setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
                } catch (e: Exception) {
                    Log.i("guo", "setvolume$e")
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        tv_mix_save.setOnClickListener {
            // The saved factor uses the same 0.5 floor but is not halved: progress 80 becomes
            // volume=0.8 in the FFmpeg filter.
            mFirstVolume = sb_mix_progress_first.progress.toDouble().roundToInt() / 100.0
            mSecondVolume = sb_mix_progress_second.progress.toDouble().roundToInt() / 100.0
            mThirdVolume = sb_mix_progress_third.progress.toDouble().roundToInt() / 100.0


            if (mFirstVolume < 0.5) mFirstVolume = 0.5
            if (mSecondVolume < 0.5) mSecondVolume = 0.5
            if (mThirdVolume < 0.5) mThirdVolume = 0.5

            Log.i("guo12", "$mFirstVolume")
            Log.i("guo12", "$mSecondVolume")
            Log.i("guo12", "$mThirdVolume")

            // Each save starts again from the picked tracks: the values and files of an earlier save
            // are dropped.
            startList.clear()
            endList.clear()
            volumeList.clear()
            allList.clear()
            pathList.clear()
            // Keeps only the first sum paths; sum 2, for example, keeps the first and second
            // tracks.
            pathList.addAll(listOf(srcPath, mixPath, mixNextPath).subList(0, sum))

            // The timeline start seconds become each track's silence length in mixMusic.
            srcStart = mv_mix_container.topStartTime
            mixStart = mv_mix_container.midStartTime
            mixNextStart = mv_mix_container.bottomStartTime

            srcEnd = mv_mix_container.topEndTime - mv_mix_container.topStartTime + srcDurationSeconds
            mixEnd = mv_mix_container.midEndTime - mv_mix_container.midStartTime + mixDurationSeconds
            mixNextEnd =
                mv_mix_container.bottomEndTime - mv_mix_container.bottomStartTime + mixNextDurationSeconds


            Log.i("guo12", srcStart.toString())
            Log.i("guo12", mixStart.toString())
            Log.i("guo12", mixNextStart.toString())

            // Always three entries, indexed like pathList.
            startList.add(srcStart)
            startList.add(mixStart)
            startList.add(mixNextStart)

            endList.add(srcEnd)
            endList.add(mixEnd)
            endList.add(mixNextEnd)

            volumeList.add(mFirstVolume)
            volumeList.add(mSecondVolume)
            volumeList.add(mThirdVolume)
            // Created before the chain starts, because setMix shows it for each track.
            mMixFrontDialog = MixFrontDialog.newInstance(pathList.size)
            //先转格式
            mixMusic(0, pathList.size)

        }





        // From the result screen, adding a track opens SelectActivity in complete_mix mode, with
        // the current track as the first one and sum 2, and closes this screen; otherwise the
        // screen just closes.
        rl_mix_add_second.setOnClickListener {
            if (mode == "complete") {
                val intent = Intent(this, SelectActivity::class.java)
                intent.putExtra("mode", "complete_mix")
                intent.putExtra("complete_path", srcPath)
                intent.putExtra("complete_duration", srcDuration)
                intent.putExtra("title", "混音")
                intent.putExtra("sum", 2)
                startActivity(intent)
                finish()
            } else {
                finish()
            }


        }
        rl_mix_add_third.setOnClickListener {
            finish()
        }

    }

    /**
     * Prepares one track for mixing: it converts pathList[position] to mp3 in the cache, then for
     * a nonzero start builds that many seconds of silence and joins silence and track into one
     * file. The entry in pathList is replaced with the result, and the next position starts from
     * the completion callback; after position size-1, control passes to setMix(0, size). With
     * starts 0 and 4, track 0 is only converted and track 1 becomes 4 s of silence followed by the
     * track.
     */
    internal fun mixMusic(position: Int, size: Int) {
        // Each concat has exactly two inputs because the list is emptied for each position.
        mergeList.clear()

        // The name comes from the current pathList entry, which is still the picked file at this
        // point.
        val targetFileName = FileUtils.getFileNameNoExtension(pathList.get(position)) + "@转换"
        mFormatTargetPath = "${externalCacheDir}${File.separator}${targetFileName}.mp3"
        RxFFmpegInvoke.getInstance().runCommandRxJava(getFormat(pathList.get(position), mFormatTargetPath)).subscribe(object : RxFFmpegSubscriber() {
            // On error the dialog closes and the chain stops, because no later step is started.
            override fun onError(message: String) {
                mFormatDialog?.setContent(0)
                mFormatDialog?.dismissAllowingStateLoss()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                mFormatDialog?.setContent(progress)
            }

            override fun onCancel() {
                mFormatDialog?.setContent(0)
            }

            override fun onStart() {
                super.onStart()
                mFormatDialog?.show(supportFragmentManager, "Dialog")
            }

            override fun onComplete() {
                super.onComplete()
                try {
                    mFormatDialog?.setContent(0)
                    mFormatDialog?.dismissAllowingStateLoss()
                } catch (e: java.lang.IllegalStateException) {
                    e.printStackTrace()
                }

                val blankName = FileUtils.getFileNameNoExtension(pathList.get(position)) + "mix@blank"
                blankPath = "${externalCacheDir}${File.separator}${blankName}.mp3"
                // A track starting at 0 needs no silence in front (anullsrc with -t 0 never ends):
                // its converted file goes on as it is.
                if (startList.get(position) == 0) {
                    pathList.set(position, mFormatTargetPath)
                    if (position < size - 1) mixMusic(position + 1, size) else setMix(0, size)
                    return
                }


                // The silence lasts for the track's start time in seconds.
                RxFFmpegInvoke.getInstance().runCommandRxJava(getBlank(startList.get(position), blankPath)).subscribe(object : RxFFmpegSubscriber() {
                    // A failure here, or in the concat below, ends the chain: no later step is
                    // started.
                    override fun onError(message: String) {
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {
                    }

                    override fun onCancel() {
                    }

                    override fun onComplete() {
                        super.onComplete()
                        //静音放在前面，用来推迟开始时间
                        mergeList.add(blankPath)
                        mergeList.add(mFormatTargetPath)
                        val mergeName = FileUtils.getFileNameNoExtension(pathList.get(position)) + "mix@merge"
                        mergePath = "${externalCacheDir}${File.separator}${mergeName}.mp3"
                        RxFFmpegInvoke.getInstance().runCommandRxJava(getMerge(mergeList, mergePath)).subscribe(object : RxFFmpegSubscriber() {
                            override fun onError(message: String) {
                            }

                            override fun onProgress(progress: Int, progressTime: Long) {
                            }

                            override fun onCancel() {
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // Later steps read the merged file from pathList.
                                pathList.set(position, mergePath)
                                if (position < size - 1) {
                                    mixMusic(position + 1, size)
                                } else {
                                    setMix(0, size)
                                }
                            }

                            override fun onFinish() {
                            }
                        })
                    }

                    override fun onFinish() {
                    }
                })

            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Applies volumeList[position] to pathList[position] through the volume filter into a cache
     * file, appends that file to allList and continues with the next position; after the last one,
     * it mixes allList into targetPath. allList is not emptied here, so the chain depends on the
     * save button clearing it once per save.
     */
    private fun setMix(position: Int, size: Int) {
        // The name is built from the current file name; a merged file, for example, gives its own
        // name followed by @Speed1.
        val name = FileUtils.getFileNameNoExtension(pathList.get(position)) + "@Speed1"
        volumePath = "${externalCacheDir}${File.separator}${name}.mp3"


        RxFFmpegInvoke.getInstance().runCommandRxJava(getVolume(pathList.get(position), volumeList.get(position), volumePath)).subscribe(object : RxFFmpegSubscriber() {
            override fun onError(message: String) {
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
                // Shows which track, counted from 1, is being processed.
                mMixFrontDialog.setNow(position + 1)
            }

            override fun onComplete() {
                super.onComplete()

                mMixFrontDialog.setContent(0)
                mMixFrontDialog.dismissAllowingStateLoss()

                allList.add(volumePath)
                if (position < size - 1) {
                    setMix(position + 1, size)
                } else {
                    //下一步混合音频
                    if (allList.size == 1) {
                        // one track has nothing to mix with
                        ToastUtils.showShort("请选择至少两个音频进行混音操作")
                    } else if (allList.size == 2) {
                        // The output is named after the first track's original path, and -y in the
                        // mix command overwrites an earlier result with the same name.
                        val name = FileUtils.getFileNameNoExtension(srcPath);
                        targetPath = "${externalCacheDir}${File.separator}${name}@混音.mp3"
                        RxFFmpegInvoke.getInstance().runCommandRxJava(getMixAudio(allList.get(0), allList.get(1), targetPath)).subscribe(object : RxFFmpegSubscriber() {
                            override fun onError(message: String) {
                            }

                            override fun onProgress(progress: Int, progressTime: Long) {
                            }

                            override fun onCancel() {
                            }

                            // The result screen opens only after the mix completes; an error
                            // leaves this screen as it is.
                            override fun onComplete() {
                                super.onComplete()
                                val intent = Intent(this@Mix2Activity, CompleteActivity::class.java)
                                intent.putExtra("path", targetPath)
                                startActivity(intent)
                            }

                            override fun onFinish() {
                            }
                        })
                    } else {
                        val name = FileUtils.getFileNameNoExtension(srcPath);
                        targetPath = "${externalCacheDir}${File.separator}${name}@混音.mp3"
                        // Three-track case: all three volume-adjusted files go into one amix
                        // command.
                        RxFFmpegInvoke.getInstance().runCommandRxJava(getThirdMixAudio(allList.get(0), allList.get(1), allList.get(2), targetPath)).subscribe(object : RxFFmpegSubscriber() {
                            override fun onError(message: String) {
                            }

                            override fun onProgress(progress: Int, progressTime: Long) {
                            }

                            override fun onCancel() {
                            }

                            override fun onComplete() {
                                super.onComplete()
                                val intent = Intent(this@Mix2Activity, CompleteActivity::class.java)
                                intent.putExtra("path", targetPath)
                                startActivity(intent)
                            }

                            override fun onFinish() {
                            }
                        })
                    }
                }

            }

            override fun onFinish() {
            }
        })
    }


    /**
     * Pixel state of the preview cursor, driven by startTimer and zeroed when playback stops.
     */
    private var scrollOffset = 0
    private var cursorPosition = 0
    /**
     * Separate from timer: this Timer moves the cursor, while timer runs the listen checks.
     */
    private var cursorTimer: Timer? = null
    private lateinit var timerTask: TimerTask


    /**
     * Every second after a one-second delay, advances the cursor by scaleWidth. From cursor
     * position scaleWidth*22 on, the layout shifts left by one more scaleWidth on each tick: with
     * scaleWidth 10, the offset becomes 10 at position 220 and 20 at position 230. Each call
     * creates a new Timer, so stopTimer must run before the next start.
     */
    private fun startTimer(scaleWidth: Int, duration: Int) {
        cursorTimer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {

                // TimerTask runs on a background thread, and views may change only on the main
                // thread, hence the post.
                mhandler.post {
                    cursorPosition += scaleWidth
                    mv_mix_container.setNowTime(cursorPosition)

                    if (cursorPosition >= scaleWidth * 11 * 2) {
                        scrollOffset += scaleWidth
                        mv_mix_container.setLayoutDeflection(-scrollOffset)

                    }

                    // Stops at whichever comes first: 1200 units or the playback length. For
                    // example, scaleWidth 10 and duration 45 stop once cursorPosition passes 450, on
                    // the 46th tick.
                    if (cursorPosition >= scaleWidth * 50 * 24 || cursorPosition > scaleWidth * duration) {
                        mv_mix_container.resetOffset()
                        stopTimer()
                        cursorPosition = 0
                        mv_mix_container.setNowTime(0)

                        if (timer != null) {
                            timer?.cancel()
                            timer = null
                        }

                        tv_mix_listen.text = "试听"
                        isListener = true

                        // The players are reset, not released, so the same objects can be prepared
                        // again by the next preview.
                        try {
                            srcMediaPlayer.reset()
                            mixMediaPlayer.reset()
                            mixNextMediaPlayer.reset()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }

                }
            }
        }
        cursorTimer!!.schedule(timerTask, 1000, 1000)
    }

    /**
     * cancel and purge leave cursorTimer non-null; startTimer replaces it with a new Timer.
     */
    private fun stopTimer() {
        if (cursorTimer != null) {
            cursorTimer!!.cancel()
            cursorTimer!!.purge()
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity.
     */
    private val mhandler = Handler()

    /**
     * 获取系统传递的数据
     */
    private fun getData() {
        // Reads sum (1 to 3) and each track's name, path and duration from the intent and stores
        // them in SPStaticUtils as the last set; without an intent, it restores that set. A
        // missing string extra becomes the text null through the string templates.
        if (intent != null) {
            sum = intent.getIntExtra("size", 1)
            // A missing mode extra gives the text null, so only the exact value complete turns on
            // the return to MainActivity.
            mode = "${intent.getStringExtra("mode")}"
            SPStaticUtils.put("last_sum", sum)
            // A sum outside 1 to 3 stores only last_sum and leaves the track fields empty.
            when (sum) {
                1 -> {
                    srcName = "${intent.getStringExtra("srcName")}"
                    srcPath = "${intent.getStringExtra("srcPath")}"
                    srcDuration = intent.getIntExtra("srcDuration", 0)

                    SPStaticUtils.put("last_src_name", srcName)
                    SPStaticUtils.put("last_src_path", srcPath)
                    SPStaticUtils.put("last_src_duration", srcDuration)
                }
                2 -> {
                    srcName = "${intent.getStringExtra("srcName")}"
                    srcPath = "${intent.getStringExtra("srcPath")}"
                    srcDuration = intent.getIntExtra("srcDuration", 0)

                    mixName = "${intent.getStringExtra("mixName")}"
                    mixPath = "${intent.getStringExtra("mixPath")}"
                    mixDuration = intent.getIntExtra("mixDuration", 0)

                    SPStaticUtils.put("last_src_name", srcName)
                    SPStaticUtils.put("last_src_path", srcPath)
                    SPStaticUtils.put("last_src_duration", srcDuration)

                    SPStaticUtils.put("last_mix_name", mixName)
                    SPStaticUtils.put("last_mix_path", srcPath)
                    SPStaticUtils.put("last_mix_duration", srcDuration)
                }
                3 -> {
                    srcName = "${intent.getStringExtra("srcName")}"
                    srcPath = "${intent.getStringExtra("srcPath")}"
                    srcDuration = intent.getIntExtra("srcDuration", 0)

                    mixName = "${intent.getStringExtra("mixName")}"
                    mixPath = "${intent.getStringExtra("mixPath")}"
                    mixDuration = intent.getIntExtra("mixDuration", 0)

                    mixNextName = "${intent.getStringExtra("mixNextName")}"
                    mixNextPath = "${intent.getStringExtra("mixNextPath")}"
                    mixNextDuration = intent.getIntExtra("mixNextDuration", 0)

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
            sum = SPStaticUtils.getInt("last_sum")
            srcName = SPStaticUtils.getString("last_src_name")
            srcPath = SPStaticUtils.getString("last_src_path")
            srcDuration = SPStaticUtils.getInt("last_src_duration")

            mixName = SPStaticUtils.getString("last_mix_name")
            mixPath = SPStaticUtils.getString("last_mix_path")
            mixDuration = SPStaticUtils.getInt("last_mix_duration")

            mixNextName = SPStaticUtils.getString("last_mix_next_name")
            mixNextPath = SPStaticUtils.getString("last_mix_next_path")
            mixNextDuration = SPStaticUtils.getInt("last_mix_next_duration")

        }

        //激活界面
        mv_mix_container.setSum(sum)
        // Gives the timeline view one row per track, with its name and duration.
        when (sum) {
            1 -> {
                mv_mix_container.setFirstMusicName(srcName)
                mv_mix_container.setTopMusicTime(srcDuration)
            }

            2 -> {
                mv_mix_container.setFirstMusicName(srcName)
                mv_mix_container.setSecondMusicName(mixName)
                mv_mix_container.setTopMusicTime(srcDuration)
                mv_mix_container.setMidMusicTime(mixDuration)
            }

            3 -> {
                mv_mix_container.setFirstMusicName(srcName)
                mv_mix_container.setSecondMusicName(mixName)
                mv_mix_container.setThirdMusicName(mixNextName)
                mv_mix_container.setTopMusicTime(srcDuration)
                mv_mix_container.setMidMusicTime(mixDuration)
                mv_mix_container.setBottomMusicTime(mixNextDuration)
            }

        }

        //默认的时长
        srcDurationSeconds = MusicUtils.formatTimeMin(srcDuration) * 60 + MusicUtils.formatTimeSecond(srcDuration)
        // Whole seconds per track, computed as minutes*60 plus seconds from the MusicUtils
        // helpers; 3 min 20 s, for example, gives 200.
        mixDurationSeconds = MusicUtils.formatTimeMin(mixDuration) * 60 + MusicUtils.formatTimeSecond(mixDuration)
        mixNextDurationSeconds = MusicUtils.formatTimeMin(mixNextDuration) * 60 + MusicUtils.formatTimeSecond(mixNextDuration)

        // Defaults that stay until the first save overwrites them from the timeline.
        srcStart = 1
        srcEnd = srcDurationSeconds


        mixStart = 1
        mixEnd = mixDurationSeconds

        mixNextStart = 1
        mixNextEnd = mixNextDurationSeconds



        //默认的时长
        firstEndDuration = srcDuration
        // Each track starts with the range from 0 to its full duration.
        adjustFirstTime(0, firstEndDuration)

        secondEndDuration = mixDuration
        adjustSecondTime(0, secondEndDuration)

        thirdEndDuration = mixNextDuration
        adjustThirdTime(0, thirdEndDuration)






        // pathList gets one entry per track and the volume rows of unpicked tracks are hidden; the
        // save button rebuilds pathList, so this list covers only the time before a save.
        when (sum) {
            1 -> {
                pathList.add(srcPath)

                ll_volume_2.visibility = View.GONE
                ll_volume_3.visibility = View.GONE
            }

            2 -> {
                pathList.add(srcPath)
                pathList.add(mixPath)

                ll_volume_3.visibility = View.GONE
            }

            3 -> {
                pathList.add(srcPath)
                pathList.add(mixPath)
                pathList.add(mixNextPath)
            }
        }


    }

    /**
     * Stores the pair and pulls a start that lies above the end down to one below the end: start
     * 12 with end 10 gives start 9 and end 10.
     */
    private fun adjustFirstTime(startDuration: Int, endDuration: Int) {
        firstStartDuration = startDuration
        firstEndDuration = endDuration

        if (startDuration > endDuration) {
            firstStartDuration = endDuration - 1
        }

        if (endDuration < firstStartDuration) {
            firstEndDuration = firstStartDuration + 1
        }
    }

    /**
     * Same clamp for the second track's pair.
     */
    private fun adjustSecondTime(startDuration: Int, endDuration: Int) {
        secondStartDuration = startDuration
        secondEndDuration = endDuration

        if (startDuration > endDuration) {
            secondStartDuration = endDuration - 1
        }

        if (endDuration < secondStartDuration) {
            secondEndDuration = secondStartDuration + 1
        }
    }

    /**
     * Same clamp for the third track's pair.
     */
    private fun adjustThirdTime(startDuration: Int, endDuration: Int) {
        thirdStartDuration = startDuration
        thirdEndDuration = endDuration

        if (startDuration > endDuration) {
            thirdStartDuration = endDuration - 1
        }

        if (endDuration < thirdStartDuration) {
            thirdEndDuration = thirdStartDuration + 1
        }
    }

    /**
     * 重新布局
     */
    private fun refreshView() {
        // Hides the add buttons for slots that are already filled: one track shows both buttons,
        // two tracks hide the third one, and three tracks hide both.
        when (sum) {
            1 -> {

            }
            2 -> {
                rl_mix_add_third.visibility = View.GONE
            }
            3 -> {
                rl_mix_add_second.visibility = View.GONE
                rl_mix_add_third.visibility = View.GONE
            }
        }
    }

    /**
     * Loads and starts the file synchronously; the player must be idle (new or reset) for
     * setDataSource, and an IOException goes to the caller.
     */
    @Throws(IOException::class)
    private fun playMediaPlay(mediaPlayer: MediaPlayer, path: String) {
        mediaPlayer.setDataSource(path)
        mediaPlayer.prepare()
        mediaPlayer.start()
    }


    private var time = 0//听取时间

    /**
     * Runs on the main looper; each message it receives adds one to time, which the listen
     * TimerTask compares with the top track's span.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time++
        }
    }

    /**
     * Listen timer, shared by the preview, the end of the cursor run in startTimer, and
     * renewPlayers.
     */
    internal var timer: Timer? = null
    /**
     * true while idle; the listen button flips it, and it is set back to true when the cursor run
     * ends.
     */
    private var isListener = true

    private var onePlayEnd = false
    private var twoPlayEnd = false
    private var threePlayEnd = false


    /**
     * Replaces the waveform player with a new one for srcPath and plays it, tracking its state in
     * onePlay.
     */
    private fun setFirstWaveView() {

        firstPlayer.stop()
        firstPlayer.release()
        firstPlayer = MP3RadioStreamPlayer()

        firstPlayer.setUrlString(srcPath)
        firstPlayer.setDelegate(object : MP3RadioStreamDelegate {
            override fun onRadioPlayerPlaybackStarted(player: MP3RadioStreamPlayer) {
                onePlay = false
            }

            override fun onRadioPlayerBuffering(player: MP3RadioStreamPlayer) {
            }

            override fun onRadioPlayerStopped(player: MP3RadioStreamPlayer) {
                onePlay = true

                ThreadUtils.runOnUiThread {
                }

            }

            override fun onRadioPlayerError(player: MP3RadioStreamPlayer) {
                onePlay = false
            }

        })

        //开始播放
        val scaleWidth = ScreenUtils.getScreenWidth() / DeviceUtils.dp2px(this, 1f)
        try {


            firstPlayer.play()


        } catch (e: IOException) {
            e.printStackTrace()

        }

    }

    /**
     * FFmpeg chooses the output encoding from the target file's extension, mp3 for every caller
     * here.
     */
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        val commands = RxFFmpegCommandList()
        // -y: the cache files of an earlier save (every step's, named after the track) are
        // overwritten
        commands.append("-y")
        commands.append("-i")
        commands.append(musicPath)
        commands.append(targetFile)
        return commands.build()
    }


    /**
     * Renders one waveform image, screenWidth pixels wide and 240 high, with the showwavespic
     * filter.
     */
    private fun getWavesPic(musicPath: String, screenWidth: Int, picPath: String): Array<String> {
        val commands = RxFFmpegCommandList()
        commands.append("-i")
        commands.append(musicPath)
        commands.append("-filter_complex")
        commands.append("showwavespic=s=" + screenWidth + "x240")
        commands.append("-frames:v")
        commands.append("1")
        commands.append(picPath)
        return commands.build()
    }

    /**
     * The parameter sum is the volume multiplier: 0.5 halves the amplitude and 1.0 leaves it
     * unchanged.
     */
    fun getVolume(srcFile: String, sum: Double, targetFile: String): Array<String> {
        val commands = RxFFmpegCommandList()
        commands.append("-y")
        commands.append("-i")
        commands.append(srcFile)
        commands.append("-filter:a")
        commands.append("volume= $sum")
        commands.append(targetFile)
        return commands.build()
    }

    /**
     * Generates time seconds of silence from the lavfi anullsrc source; time 4, for example, gives
     * a 4 s silent file.
     */
    private fun getBlank(time: Int, targetPath: String): Array<String> {
        val commands = RxFFmpegCommandList()
        commands.append("-f")
        commands.append("lavfi")
        commands.append("-t")
        commands.append(time.toString())
        commands.append("-i")
        commands.append("anullsrc")
        commands.append(targetPath)
        commands.append("-y")
        return commands.build()
    }

    /**
     * Builds a concat filter over the first stream of each input: for two files the filter is
     * [0:0][1:0]concat=n=2:v=0:a=1 [a], and mapping [a] to the target plays the files back to
     * back.
     */
    internal fun getMerge(mList: List<String>, targetFile: String): Array<String> {
        val size = mList.size

        //合并滤镜的函数
        var desc = ""
        run {
            var i = 0
            val size = mList.size
            while (i < size) {
                desc += "[$i:0]"
                i++
            }
        }

        desc += "concat=n=" + mList.size + ":v=0:a=1 [a]"

        //合并参数
        val commands = RxFFmpegCommandList()
        commands.append("-y")
        var i = 0
        while (i < size) {
            commands.append("-i")
            commands.append(mList[i])
            i++
        }
        commands.append("-filter_complex")
        commands.append(desc)
        commands.append("-map")
        commands.append("[a]")
        commands.append(targetFile)
        return commands.build()
    }


    /**
     * Copies a span without re-encoding: -ss and -t after the input select continuedTime seconds
     * from startTime, so 5 and 10 keep the part from 5 s to 15 s.
     */
    private fun getSaveAudio(
        audioPath: String,
        startTime: Int,
        continuedTime: Int,
        targetFile: String
    ): Array<String> {
        val commands = RxFFmpegCommandList()
        commands.append("-y")


        commands.append("-i")
        commands.append(audioPath)
        commands.append("-vn")
        commands.append("-acodec")
        commands.append("copy")
        commands.append("-ss")
        commands.append(startTime.toString())

        commands.append("-t")
        commands.append(continuedTime.toString())
        commands.append(targetFile)


        return commands.build()
    }

    /**
     * Mixes two inputs with amix; duration=first makes the output as long as the first input, so
     * the first track, including any silence in front of it, sets the length. -strict -2 allows
     * FFmpeg's experimental encoders.
     */
    internal fun getMixAudio(
        srcPath: String,
        mixPath: String,
        targetFile: String
    ): Array<String> {
        val commands = RxFFmpegCommandList()
        commands.append("-y")
        commands.append("-i")
        commands.append(srcPath)
        commands.append("-i")
        commands.append(mixPath)
        commands.append("-filter_complex")
        commands.append("amix=inputs=2:duration=first");
        commands.append("-strict")
        commands.append("-2")
        commands.append(targetFile)



        return commands.build()
    }

    /**
     * Three-input version of the same mix; the first input again sets the length.
     */
    internal fun getThirdMixAudio(
        srcPath: String,
        mixPath: String,
        mixNextPath: String,
        targetFile: String
    ): Array<String> {
        val commands = RxFFmpegCommandList()
        commands.append("-y")
        commands.append("-i")
        commands.append(srcPath)
        commands.append("-i")
        commands.append(mixPath)
        commands.append("-i")
        commands.append(mixNextPath)
        commands.append("-filter_complex")
        commands.append("amix=inputs=3:duration=first");
        commands.append("-strict")
        commands.append("-2")
        commands.append(targetFile)



        return commands.build()
    }

    override fun onResume() {
        super.onResume()
        // The load subscriber disposes itself after completing, so a fresh one is made when the
        // screen returns.
        if (myRxFFmpegSubscriber.isDisposed) {
            myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        }
    }


    //加载对话框
    class MyRxFFmpegSubscriber(private val activity: Mix2Activity) : RxFFmpegSubscriber() {

        override fun onStart() {
            super.onStart()

            // Callbacks may arrive off the main thread, so every dialog change is posted with
            // ThreadUtils.runOnUiThread.
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread { activity.mLoadDialog.setContent(progress) }

        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mLoadDialog.setContent(0)
            }

        }

        /**
         * On error the dialog closes without a message.
         */
        override fun onError(message: String) {
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.setContent(0)
                activity.mLoadDialog.dismissAllowingStateLoss()
            }

        }

        override fun onFinish() {

        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mLoadDialog.setContent(0)
                activity.mLoadDialog.dismissAllowingStateLoss()
                // Opens the result with activity.targetPath, which must already be set when the
                // job completes.
                val intent = Intent(activity, CompleteActivity::class.java)
                intent.putExtra("path", activity.targetPath)
                activity.startActivity(intent)

                // Disposing marks the subscriber for replacement in onResume.
                activity.myRxFFmpegSubscriber.dispose()
            }

        }
    }

    /**
     * The screen stays open under the result screen: a cancelled Timer and released players cannot
     * be used again, so the result subscribers call this after a mix for a later preview or save.
     */
    fun renewPlayers() {
        // A null timer lets the listen button build a new Timer.
        timer = null
        srcOriginMediaPlayer = MediaPlayer()
        mixOriginMediaPlayer = MediaPlayer()
        mixNextOriginMediaPlayer = MediaPlayer()
        srcMediaPlayer = MediaPlayer()
        mixMediaPlayer = MediaPlayer()
        mixNextMediaPlayer = MediaPlayer()
    }

    /**
     * Cancels the listen timer, then stops and releases the players; each player has its own try,
     * so an IllegalStateException from one does not skip the others.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }

        try {
            srcOriginMediaPlayer.stop()
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }

        srcOriginMediaPlayer.release()

        try {
            mixOriginMediaPlayer.stop()
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }

        mixOriginMediaPlayer.release()

        try {
            mixNextOriginMediaPlayer.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        mixNextOriginMediaPlayer.release()


        try {
            srcMediaPlayer.reset()
            srcMediaPlayer.stop()
            srcMediaPlayer.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        try {
            mixMediaPlayer.reset()
            mixMediaPlayer.stop()
            mixMediaPlayer.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        try {
            mixNextMediaPlayer.reset()
            mixNextMediaPlayer.stop()
            mixNextMediaPlayer.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Back from the result screen goes to MainActivity, otherwise the screen closes; the key event
     * is still passed to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == "complete") {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_mix2
    }

    /**
     * Preview players, one per track; the stop path of the listen button and renewPlayers replace
     * them with new objects.
     */
    var srcMediaPlayer: MediaPlayer = MediaPlayer();
    var mixMediaPlayer: MediaPlayer = MediaPlayer();
    var mixNextMediaPlayer: MediaPlayer = MediaPlayer();
    /**
     * Created again by renewPlayers, and stopped and released in onDestroy.
     */
    var srcOriginMediaPlayer: MediaPlayer = MediaPlayer();
    var mixOriginMediaPlayer: MediaPlayer = MediaPlayer();
    var mixNextOriginMediaPlayer: MediaPlayer = MediaPlayer();

    /**
     * Final mix path, set by setMix before the mix job and read by the result subscribers.
     */
    var targetPath = ""
}
