/*
 * Previews an audio file with MediaPlayer while the user picks a level from 0 to 256, then runs an
 * FFmpeg command that writes a copy at that level to the external cache and opens CompleteActivity
 * with it. initView resolves the path and duration from intent extras, an opened uri or saved
 * preferences; initLoadData starts playback and the animations; initEvent wires the controls. A
 * polling thread sends the playback position to mHandler, which moves the progress bar, while the
 * nested subscriber feeds FFmpeg progress into the volume dialog. db is shared by the adjust bar,
 * both buttons, the player volume and the command.
 */
package com.selvanor.audio.tool.volume

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.SeekBar
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.dialog.VolumeDialog
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.util.MusicUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_volume.*
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * 音量调节
 */
class VolumeActivity : MainBaseViewActivity() {
    /**
     * Source file: the playback data source, the title text and the FFmpeg input.
     */
    private var path: String = ""
    /**
     * Used as the progress bar maximum, so it must share the millisecond unit of MediaPlayer
     * positions.
     */
    private var duration: Int = 0
    /**
     * Replaced by a new instance before a run whenever the previous one has been disposed.
     */
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber
    private lateinit var mVolumeDialog: VolumeDialog
    private lateinit var mLoadDialog: OperationDialog
    /**
     * Set on each make click and read by the subscriber's onComplete to pass the result on.
     */
    private var targetPath: String = ""
    /**
     * Level from 0 to 256, given to FFmpeg's -vol, where 256 is unchanged volume; 128 previews at
     * player volume 0.5.
     */
    private var db = 128
    /**
     * One player for the activity's lifetime: the data source is set once in play and the player
     * is released in onDestroy.
     */
    private val mediaPlayer = MediaPlayer()
    @Volatile
    private var isStop: Boolean = false
    private var isAnimating = true
    private lateinit var animationDrawable: AnimationDrawable
    override fun getLayoutView(): Int {
        return R.layout.activity_volume
    }

    /**
     * Bound to the looper of the thread that builds the activity; it only carries the fade posts
     * that onDestroy clears.
     */
    val mhandler = Handler()
    /**
     * msg.what carries the position in milliseconds. Setting progress here also calls
     * onProgressChanged with fromUser false, so it never seeks, yet reaching the maximum still
     * stops the animations.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            sb_volume_progress.progress = msg.what
            tv_volume_current.text = MusicUtils.formatTime(msg.what)
        }
    }

    override fun initView() {
        super.initView()
        mVolumeDialog = VolumeDialog()
        // 获取Intent
        if (intent != null) {
            // A "mode" extra means the caller passed path and duration as extras; otherwise the
            // intent data is treated as an opened file.
            if (intent.getStringExtra("mode") != null) {
                path = intent.getStringExtra("path").toString()
                duration = intent.getIntExtra("duration", 0)
                SPStaticUtils.put("last_music_path", path)
                SPStaticUtils.put("last_music_duration", duration)
            } else {
                val uri = intent.data
                // When this returns null, path stays empty and duration 0.
                val file = UriUtils.uri2File(uri)
                if (intent != null && file != null) {
                    path = file.path

                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        // The retriever reads through the descriptor of a FileInputStream opened
                        // on the path.
                        mediaMetadataRetriever.setDataSource(FileInputStream(File(path).absolutePath).fd)
                    } catch (e: IllegalArgumentException) {
                        ToastUtils.showShort("文件解析出错啦，请尝试其他文件")
                        LogUtils.i("@" + e.printStackTrace())
                        finish()
                    }
                    // METADATA_KEY_DURATION is a millisecond string. A file the retriever could not
                    // read has none: 0 while the screen closes.
                    val durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
                    // e.g. "215000" becomes 215000 ms, and so the bar maximum.
                    duration = durationText.toInt()

                    SPStaticUtils.put("last_music_path", path)
                    SPStaticUtils.put("last_music_duration", duration)
                }
            }
        } else {
            // Falls back to the last file that either branch above saved.
            path = SPStaticUtils.getString("last_music_path")
            duration = SPStaticUtils.getInt("last_music_duration")
        }

        tv_volume_detail.setText("$db" + "分贝")
        tv_volume_title.setText(FileUtils.getFileNameNoExtension(path))
        tv_volume_max.setText(MusicUtils.formatTime(duration))
        // With max equal to the duration, each reported position maps straight onto the bar.
        sb_volume_progress.max = duration
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)

        iv_volume_draw.setImageResource(R.drawable.animal_playing)
        // The cast holds only while animal_playing is an animation-list drawable.
        animationDrawable = iv_volume_draw.getDrawable() as AnimationDrawable
    }

    override fun initLoadData() {
        super.initLoadData()
        mLoadDialog = OperationDialog.newInstance("调节音量", "调节音频音量")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {

            }

        })
        // Playback starts before the visuals; the play button's listener later toggles both
        // together.
        play()
        startRotate()
        startFadeAnimation()
        animationDrawable.start()
    }

    private fun startRotate() {
        // One full turn every 2000 ms about the view's own centre, repeating until clearAnimation
        // on pause or at the end.
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        iv_volume_anim.setAnimation(rotateAnimation);
    }

    private fun startFadeAnimation() {
        // Fades the three views 500 ms apart and reschedules itself every 1500 ms while isAnimating
        // is true. Pausing sets it false, so the loop ends at its next tick.
        if (isAnimating) {
            // One tick: the first view fades at 0 ms, the second at 500, the third at 1000, and
            // the next tick starts at 1500; each fade lasts 1000 ms, so they overlap.
            var animation_one = AlphaAnimation(1f, 0f)
            iv_volume_one.startAnimation(animation_one)
            animation_one.fillAfter = true
            animation_one.duration = 1000


            mhandler.postDelayed({
                var animation_two = AlphaAnimation(1f, 0f)
                iv_volume_two.startAnimation(animation_two)
                animation_two.fillAfter = true
                animation_two.duration = 1000
            }, 500)

            mhandler.postDelayed({
                var animation_three = AlphaAnimation(1f, 0f)
                iv_volume_three.startAnimation(animation_three)
                animation_three.fillAfter = true
                animation_three.duration = 1000
            }, 1000)

            mhandler.postDelayed({
                startFadeAnimation()
            }, 1500)
        }
    }

    override fun initEvent() {
        super.initEvent()
        iv_volume_back.setOnClickListener({
            finish()
        })

        iv_volume_play.setOnClickListener(View.OnClickListener {
            // Pausing stops all three animations; resuming restarts them and sets isAnimating
            // before startFadeAnimation, which would otherwise do nothing.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                animationDrawable.stop()
                iv_volume_anim.clearAnimation()
                isAnimating = false
                iv_volume_play.setImageResource(R.mipmap.icon_play)
            } else {
                mediaPlayer.start()
                startRotate()
                isAnimating = true
                startFadeAnimation()
                animationDrawable.start()
                iv_volume_play.setImageResource(R.mipmap.icon_pause)
            }

        })
        sb_volume_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_volume_current.text = MusicUtils.formatTime(progress)
                // Positions from mHandler land here too; seeking only on user input keeps the 80
                // ms updates from seeking the player back.
                if (fromUser)
                    mediaPlayer.seekTo(progress)
                // At the end, the visuals stop and the icon shows play while the player keeps its
                // own state.
                if (progress == sb_volume_progress.max) {
                    iv_volume_anim.clearAnimation()
                    isAnimating = false
                    animationDrawable.stop()

                    iv_volume_play.setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        iv_volume_reduce.setOnClickListener {
            // Clamped at 0: from 0 it stays 0, from 5 it becomes 4.
            if (db >= 1) {
                db -= 1
            } else {
                db = 0
            }
            // Setting the adjust bar makes its listener update the player volume, so both buttons
            // reach the player that way.
            sb_volume_adjust.progress = db
            tv_volume_detail.text = (db.toString() + "分贝")
        }
        iv_volume_add.setOnClickListener {
            // Clamped at 256: 255 becomes 256, and 256 stays 256 through the else branch.
            if (db <= 255) {
                db += 1
            } else {
                db = 256
            }
            sb_volume_adjust.progress = db
            tv_volume_detail.text = (db.toString() + "分贝")
        }
        sb_volume_adjust.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                db = progress
                tv_volume_detail.text = "$db" + "分贝"
                // Same level on both channels as db/256: 64 gives 0.25, 256 gives 1.0.
                mediaPlayer.setVolume(db.toDouble().div(256).toFloat(), db.toDouble().div(256).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        rl_volume_make.setOnClickListener {
            // A disposed subscriber takes no more events, so each run after onComplete, onError or
            // onCancel needs a new one.
            if (myRxFFmpegSubscriber.isDisposed()) {
                myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
            }
            val fileName = FileUtils.getFileNameNoExtension(path)
            targetPath = externalCacheDir.toString() + "" + File.separator + fileName + "@Volume" +
                    ".mp3"
            // The command has no overwrite flag, so a previous output is deleted before the run.
            if (FileUtils.isFileExists(File(targetPath))) {
                FileUtils.delete(File(targetPath))
            }
            // The subscriber's callbacks drive the dialog, and onComplete opens the result.
            RxFFmpegInvoke.getInstance().runCommandRxJava(getVolume(path, db, targetPath)).subscribe(myRxFFmpegSubscriber)

        }
    }


    private fun play() {
        try {
            // prepare is synchronous and runs on the calling thread before playback starts.
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            mediaPlayer.start()
            // Applies the current db, since the adjust bar's listener only sets the volume when
            // the bar changes.
            mediaPlayer.setVolume(db.toDouble().div(256).toFloat(), db.toDouble().div(256).toFloat());
            // Pushes the playback position to the UI until the activity is destroyed
            Thread {
                while (!isStop) {
                    // Each message's what field carries the position in milliseconds.
                    mHandler.sendEmptyMessage(mediaPlayer.currentPosition)
                    try {
                        Thread.sleep(80);
                    } catch (e: InterruptedException) {
                        e.printStackTrace();
                    }
                }
            }.start()
        } catch (e: IOException) {
            // On IOException no polling thread starts and the bar stays at 0.
            e.printStackTrace()
        }
    }


    /**
     * For db 128 this yields -i, srcFile, -vol, 128, targetFile as separate arguments.
     */
    fun getVolume(srcFile: String, sum: Int, targetFile: String): Array<String> {
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(srcFile)
        commandList.append("-vol")
        commandList.append(sum.toString())
        commandList.append(targetFile)
        return commandList.build()
    }


    /**
     * Nested, not inner: it reaches the activity through the constructor reference, including its
     * private members.
     */
    class MyRxFFmpegSubscriber(private val activity: VolumeActivity) : RxFFmpegSubscriber() {

        /**
         * Callbacks can arrive off the main thread, so each dialog change is posted to the UI
         * thread.
         */
        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mVolumeDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        /**
         * Closes the progress dialog, hands targetPath to CompleteActivity and pauses the preview.
         * dismissAllowingStateLoss avoids a crash if state was already saved, and the try catches
         * what dismissal may still throw.
         */
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                try {
                    activity.mVolumeDialog.setContent(0)
                    activity.mVolumeDialog.dismissAllowingStateLoss()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                Log.i("dev", "" + activity.targetPath)
                val intent = Intent(activity, CompleteActivity::class.java)
                intent.putExtra("path", activity.targetPath)
                activity.startActivity(intent)
                // Paused, not stopped: back on this screen the play button starts it again.
                activity.mediaPlayer.pause()
                activity.myRxFFmpegSubscriber.dispose()
            }
        }

        /**
         * Resets the dialog's progress before dismissing it, as onComplete does.
         */
        override fun onError(message: String) {
            ThreadUtils.runOnUiThread {
                activity.mVolumeDialog.setContent(0)
                activity.mVolumeDialog.dismissAllowingStateLoss()


            }
            // Disposed like after onComplete, so that the next run gets a new subscriber.
            activity.myRxFFmpegSubscriber.dispose()
        }

        /**
         * The percentage from RxFFmpeg goes straight to the dialog.
         */
        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mVolumeDialog.setContent(progress)
            }
        }

        /**
         * Shows a toast and resets the dialog's progress to 0.
         */
        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mVolumeDialog.setContent(0)

            }
            activity.myRxFFmpegSubscriber.dispose()
        }

        override fun onFinish() {

        }

    }

    /**
     * Stops the player first, then sets isStop so the polling loop exits on its next check, then
     * releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.stop()
        isStop = true
        mediaPlayer.release()
        // Ends the fade chain of startFadeAnimation, which would otherwise post itself for ever.
        mhandler.removeCallbacksAndMessages(null)
    }
}
