/*
 * Plays one audio file with looping on-screen animations and lets the user pick fade-in and
 * fade-out lengths of 0 to 5 seconds. Saving builds an FFmpeg command that writes a faded copy
 * into the external cache directory, then opens CompleteActivity with that path. initView resolves
 * the path and the duration from intent extras, from the intent's data uri, or from the values
 * stored on an earlier launch; initLoadData then starts playback and the animations, and initEvent
 * wires the controls. A background thread polls the player's position every 80 ms and hands it to
 * a main-thread handler that moves the seek bar. The nested subscriber shows FFmpeg progress in
 * the fade dialog and, once disposed, is replaced in onResume.
 */
package com.selvanor.audio.tool.fade

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.SeekBar

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.dialog.FadeDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.util.MusicUtils

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import kotlinx.android.synthetic.main.activity_fade.*

import java.io.File
import java.io.IOException

class FadeActivity : MainBaseViewActivity() {

    private var db = 5
    private var path = ""
    private var targetPath = ""
    /**
     * Length of the track in milliseconds; it also becomes the seek bar's max, so seek bar
     * progress and player positions share one unit.
     */
    private var duration = 0
    /**
     * Written on the main thread in onDestroy and read by the polling thread in play; volatile
     * makes the write visible there, so the loop ends.
     */
    @Volatile
    private var isStop = false

    private lateinit var mLoadDialog: OperationDialog

    private val mediaPlayer = MediaPlayer()

    /**
     * Gates startFadeAnimation: while false, the chain does not post itself again.
     */
    private var isAnimating = true

    val mhandler = Handler()
    private lateinit var animationDrawable: AnimationDrawable

    /**
     * Fade-in and fade-out lengths in whole seconds, kept within 0..5 by the four click handlers
     * below.
     */
    private var mStartFade = 0
    private var mEndFade = 0

    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber
    private lateinit var mFadeDialog: FadeDialog

    /**
     * 当播放进度改变时，更新TextView和SeekBar
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // msg.what carries the player position in milliseconds, not a message kind, so a message
        // sent at 65000 ms sets progress to 65000 and formats that same value for the label.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            sb_fade_progress.progress = msg.what
            tv_fade_current.text = MusicUtils.formatTime(msg.what)
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_fade
    }

    override fun initView() {
        super.initView()

        mFadeDialog = FadeDialog()

        // Three sources in turn: extras when a "mode" extra exists, otherwise the intent's data
        // uri; if there is no intent, the path and duration stored by an earlier launch.
        intent?.let {
            intent.getStringExtra("mode")?.let {
                path = "${intent.getStringExtra("path")}"
                duration = intent.getIntExtra("duration",0)

                // Stored so that a later launch without an intent can fall back to this track.
                SPStaticUtils.put("last_music_path",path)
                SPStaticUtils.put("last_music_duration",duration)

            } ?: kotlin.run {

                val fromUri = UriUtils.uri2File(intent.data)

                intent?.let {
                    // uri2File gives null for a uri it cannot map to a file.
                    path = fromUri?.path ?: ""

                    val mmr =  MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(path)
                    } catch (e: IllegalArgumentException) {
                        ToastUtils.showShort("文件解析出错啦，请尝试其他文件")
                        finish()
                    }
                    val durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                    // METADATA_KEY_DURATION is a string of milliseconds, matching the unit that
                    // extras and the seek bar use. A file the retriever could not read has none: 0
                    // while the screen closes.
                    duration = Integer.parseInt(durationText ?: "0")

                    SPStaticUtils.put("last_music_path",path)
                    SPStaticUtils.put("last_music_duration",duration)

                }
            }
        }?:kotlin.run {
            path = SPStaticUtils.getString("last_music_path")
            duration = SPStaticUtils.getInt("last_music_duration")
        }

        // onResume reads this field, so it must be set before the first resume.
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)

        tv_fade_title.text = FileUtils.getFileNameNoExtension(path)
        tv_fade_max.text = MusicUtils.formatTime(duration)
        // With max equal to the duration in ms, each progress value can go straight to
        // mediaPlayer.seekTo.
        sb_fade_progress.max = duration

        iv_fade_draw.setImageResource(R.drawable.animal_playing)
        // The cast needs animal_playing to be an animation-list drawable; any other drawable
        // throws ClassCastException here.
        animationDrawable = iv_fade_draw.drawable as AnimationDrawable
    }

    override fun initLoadData() {
        super.initLoadData()

        mLoadDialog = OperationDialog.newInstance("淡入淡出","淡入淡出")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {

            }
        })

        // play starts the player and the polling thread, and the three visual effects follow so
        // that they run together from the start.
        play()
        startRotate()
        startFadeAnimation()
        animationDrawable.start()
    }


    private fun startRotate() {
        // Spins the image about its own centre once every 2000 ms, repeating without end; pausing
        // clears it, and resuming builds a new one.
        val animation = RotateAnimation(
            0F, 360F,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        //设置匀速动画效果
        animation.interpolator = LinearInterpolator()
        animation.duration = 2000
        //设置无限重复动画
        animation.repeatCount = Animation.INFINITE
        //不回到起始位置
        animation.fillAfter = true
        animation.startOffset = 10
        iv_fade_anim.animation = animation
    }

    private fun startFadeAnimation() {
        // The chain re-posts itself every 1500 ms while isAnimating is true. Setting it false ends
        // the chain at its next check.
        if (isAnimating){
            // Each round fades the three images one after another, at 0, 500 and 1000 ms, each
            // over 1000 ms, and the next round begins at 1500 ms.
            val animation = AlphaAnimation(1F, 0F)
            iv_fade_one.startAnimation(animation)
            animation.fillAfter = true
            animation.duration = 1000

            mhandler.postDelayed(Runnable {
                val animation = AlphaAnimation(1F, 0F)
                iv_fade_two.startAnimation(animation)
                animation.fillAfter = true
                animation.duration = 1000
            },500)
            mhandler.postDelayed(Runnable {
                val animation = AlphaAnimation(1F, 0F)
                iv_fade_three.startAnimation(animation)
                animation.fillAfter = true
                animation.duration = 1000
            },1000)

            mhandler.postDelayed(Runnable {
                startFadeAnimation()
            },1500)

        }
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()

        iv_fade_back.setOnClickListener {
            finish()
        }
        iv_fade_play.setOnClickListener {
            when{
                mediaPlayer.isPlaying ->{
                    mediaPlayer.pause()
                    animationDrawable.stop()
                    iv_fade_anim.clearAnimation()
                    // Stops the fade chain only at its next 1500 ms check; steps already posted
                    // still run.
                    isAnimating = false
                    iv_fade_play.setImageResource(R.mipmap.icon_play)
                }
                else ->{
                    mediaPlayer.start()
                    startRotate()
                    // Must be set before startFadeAnimation, which returns at once while the flag
                    // is false.
                    isAnimating = true
                    startFadeAnimation()
                    animationDrawable.start()
                    iv_fade_play.setImageResource(R.mipmap.icon_pause)
                }
            }
        }

        sb_fade_progress.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

                tv_fade_current.text = MusicUtils.formatTime(progress)

                // Progress set by mHandler also lands here; seeking only on user moves keeps those
                // updates from being fed back into the player.
                if (fromUser)
                    mediaPlayer.seekTo(progress)

                // Reaching the max is taken as the end of the track, so the visuals stop and the
                // button shows play again.
                if (progress == sb_fade_progress.max){
                    iv_fade_anim.clearAnimation()
                    isAnimating = false
                    animationDrawable.stop()
                    iv_fade_play.setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        iv_fade_start_reduce.setOnClickListener {
            // Clamped at 0: pressing reduce at 0 keeps it at 0.
            mStartFade = when{
                mStartFade < 1 -> {
                    0
                }
                else ->{
                    mStartFade - 1
                }
            }
            upDateStartFade()
        }
        iv_fade_start_add.setOnClickListener {
                // Clamped at 5: pressing add at 5 keeps it at 5, which is why a single leading "0"
                // is enough for the label.
                mStartFade = when{
                    mStartFade < 5 -> {
                        mStartFade + 1
                    }
                    else ->{
                        5
                    }
                }
            upDateStartFade()
        }
        iv_fade_end_reduce.setOnClickListener {
            mEndFade = when{
                mEndFade < 1 -> {
                    0
                }
                else ->{
                    mEndFade - 1
                }
            }
            upDateEndFade()
        }
        iv_fade_end_add.setOnClickListener {
            mEndFade = when{
                mEndFade < 5 -> {
                    mEndFade + 1
                }
                else ->{
                    5
                }
            }
            upDateEndFade()
        }

        rl_fade_save.setOnClickListener {

            val fileName = FileUtils.getFileNameNoExtension(path) + "@Fade"

            targetPath = externalCacheDir.toString() + File.separator + fileName + ".mp3"

            // The first value is scaled by 60 and added to the second, giving a whole-second
            // length less the fade-out, so the fade-out ends at that length; if they gave 3 and 25
            // and mEndFade is 4, the fade-out starts at 201 s and runs to 205 s.
            val fadeOutStart = MusicUtils.formatTimeMin(duration) *60 + MusicUtils.formatTimeSecond(duration) -mEndFade

            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getFade(path,mStartFade,fadeOutStart,mEndFade,targetPath))
                .subscribe(myRxFFmpegSubscriber)
        }


    }

    override fun onResume() {
        super.onResume()
        // onCancel, onComplete and onError each dispose the subscriber, and a disposed subscriber
        // is replaced so that the next save has a live one.
        if (myRxFFmpegSubscriber.isDisposed)
            myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)

    }

    /**
     * The player is prepared synchronously on the calling thread before it starts; an IOException
     * is only printed.
     */
    private fun play() {
        try {
            mediaPlayer.setDataSource(path)

            mediaPlayer.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        mediaPlayer.start()
        Thread(Runnable {
            // Runs until onDestroy sets isStop, sending the position about 12 times a second.
            while (!isStop) {
                //把播放进度作为消息码发送到主线程
                mHandler.sendEmptyMessage(mediaPlayer.currentPosition)
                try {
                    Thread.sleep(80)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()

    }

    /**
     * Every UI change goes through runOnUiThread, so these callbacks may arrive on any thread.
     */
    class  MyRxFFmpegSubscriber(private val activity: FadeActivity) : RxFFmpegSubscriber() {

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mFadeDialog.show(activity.supportFragmentManager,"Dialog")
            }
        }

        override fun onFinish() {

        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mFadeDialog.setContent(progress)
            }

        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mFadeDialog.setContent(0)
            }
            // Disposed like after onComplete, so that the next save gets a new subscriber.
            activity.myRxFFmpegSubscriber.dispose()
        }

        override fun onComplete() {
            // Order here: clear and dismiss the dialog, open the result screen with targetPath,
            // dispose this subscriber, then pause playback; dismissAllowingStateLoss tolerates the
            // activity having already saved its state.
            super.onComplete()

            ThreadUtils.runOnUiThread {
                activity.mFadeDialog.setContent(0)
                activity.mFadeDialog.dismissAllowingStateLoss()
                val intent = Intent(activity, CompleteActivity::class.java).apply {
                    putExtra("path",activity.targetPath)
                }
                activity.startActivity(intent)
                activity.myRxFFmpegSubscriber.dispose()
                // Paused, not stopped: back on this screen the play button starts it again.
                activity.mediaPlayer.pause()
            }
        }

        /**
         * Only logs and closes the dialog; the user gets no message, and disposing lets onResume
         * supply a new subscriber.
         */
        override fun onError(message: String) {
            ThreadUtils.runOnUiThread {
                Log.i("guo","----------error----------")
                activity.mFadeDialog.setContent(0)
                activity.mFadeDialog.dismissAllowingStateLoss()
            }
            activity.myRxFFmpegSubscriber.dispose()
        }
    }

    private fun upDateStartFade() {
        // Shows 3 as "03秒"; values never exceed 5, so the label stays two digits.
        tv_fade_start_detail.text = "0$mStartFade"+"秒"
    }
    private fun upDateEndFade() {
        tv_fade_end_detail.text = "0$mEndFade"+"秒"
    }


    /**
     * @param srcFile: 原音频文件路径
     * @param startFade: 前多少秒开始淡入
     * @param startEndFade: 淡出开始的时间点（秒）
     * @param endFade: 后多少秒开始淡出
     * @param targetFile: 导出文件路径
     */
    fun getFade(srcFile: String,
                      startFade: Int, startEndFade: Int, endFade: Int, targetFile: String): Array<String> {
        // With startFade 2, startEndFade 201 and endFade 4, the filter becomes "[0:a]
        // afade=t=in:st=0:ns=1:d=2 [a];[a] afade=t=out:st=201:d=4 [b]", fading in then out, and
        // only the final stream [b] is written.
        val command = RxFFmpegCommandList()
        command.append("-y") // a later save writes the same file again
            .append("-i") // 输入文件，可以多个输入；
            .append(srcFile) // 原音频文件路径；
            .append("-filter_complex") // 加滤镜；
            // ns=1 keeps a startFade of 0 from fading at all (with d=0 afade falls back to its
            // default length of 44100 samples).
            .append(
                "[0:a] afade=t=in:st=0:ns=1:d=" + startFade +
                        " [a];[a]" +
                        " afade=t=out:st=" + startEndFade + ":d=" + endFade +
                        " [b]"
            ) // afade=t=in:st=0:d=5 0秒开始，5秒淡入；
            // afade=t=out:st=40:d=10 40秒开始，10秒淡出。
            .append("-map") // 选择输出的流
            .append("[b]")
            .append(targetFile) // 输出文件
        // Returns the arguments as an array, the form runCommandRxJava takes.
        return command.build()
    }

    override fun onDestroy() {
        super.onDestroy()

        // isStop ends the polling thread at its next check, so it stops sending positions.
        mediaPlayer.stop()
        isStop = true
        mediaPlayer.release()
        // Ends the fade chain of startFadeAnimation, which would otherwise post itself for ever.
        mhandler.removeCallbacksAndMessages(null)
    }
}
