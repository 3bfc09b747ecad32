/*
 * Plays one audio file with looping disc, frame and fade animations, lets the user try volume and
 * speed changes live, and on save renders them into a new MP3 with two chained FFmpeg runs.
 * initView picks the file from intent extras, a content URI or the values saved by an earlier
 * visit; initLoadData starts playback and animations; initEvent wires the controls. Two
 * MediaPlayers are kept: playMediaPlayer for main playback, tracked by a polling thread that moves
 * the progress bar, and mediaPlayer for the preview button. Saving runs the volume filter into a
 * cache file, whose subscriber then starts the atempo pass from that file, whose subscriber opens
 * CompleteActivity with the result.
 */
package com.selvanor.audio.tool.speed

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.dialog.SpeedDialog
import com.selvanor.audio.dialog.VolumeDialog
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.util.MusicUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.microshow.rxffmpeg.RxFFmpegCommandList
import kotlinx.android.synthetic.main.activity_speed.*
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Timer
import kotlin.math.roundToInt

/**
 * initLoadData relies on initView having set path, duration and animationDrawable, so initView
 * must run first.
 */
class SpeedActivity : MainBaseViewActivity() {
    /**
     * Milliseconds, and also the max of the progress bar, so bar progress and player positions
     * share one unit.
     */
    private var duration: Int = 0//音频时长
    private var path: String = ""//缓存处理的文件的地址
    private var picPath: String = ""
    /**
     * Set from the speed bar as progress/100, raised to at least 0.5, so 0.5 to 2.0 for progress 0
     * to 200; e.g. progress 125 gives 1.25.
     */
    private var mSpeed = 1.0 //播放速度的variable
    /**
     * Same mapping as mSpeed from the volume bar; the players get half of it (0.25 to 1.0), while
     * the FFmpeg volume filter gets it whole.
     */
    private var mVolume = 1.0//音量的variable
    private var volumePath: String = ""//修改过音量的文件地址
    private var targetPath: String = ""//最终处理好的文件的地址
    /**
     * Runs the volume pass; its onComplete starts the speed pass with mySpeedRxFFmpegSubscriber. A
     * subscriber is disposed when its run ends and replaced before reuse.
     */
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber
    private lateinit var mySpeedRxFFmpegSubscriber: MySpeedRxFFmpegSubscriber
    private lateinit var myPicRxFFmpegSubscriber: MyPicRxFFmpegSubscriber
    private lateinit var mVolumeDialog: VolumeDialog
    private lateinit var mSpeedDialog: SpeedDialog
    @Volatile
    private var isStop = false
    private lateinit var mLoadDialog: OperationDialog
    private lateinit var animationDrawable: AnimationDrawable
    private var pausePosition = 0
    var playEnd = false
    var timer: Timer? = null
    private var resumePosition = 0
    private var recordTime = 0
    private var isAnimating = true
    private val handler = Handler()
    /**
     * Preview player for the listen button, always read from path.
     */
    private var mediaPlayer = MediaPlayer()
    /**
     * Main player, driven by play(), the play button and seeks on the progress bar, and reported
     * by the polling thread.
     */
    private var playMediaPlayer = MediaPlayer()
    /**
     * Carries the delayed steps of startFadeAnimation on the main thread.
     */
    val mhandler = Handler()
    override fun getLayoutView(): Int {
        return R.layout.activity_speed
    }

    override fun initView() {
        super.initView()
        // Three sources: extras from the first-level screen when mode is present, a URI from
        // another module otherwise, or with no intent the path and duration last stored in
        // SPStaticUtils.
        if (intent != null) {
            //此处为一级页面返回的数据
            if (intent.getStringExtra("mode") != null) {
                path = "" + intent.getStringExtra("path")
                duration = intent.getIntExtra("duration", 0)
                // Stored so that a later entry without an intent reopens the same file.
                SPStaticUtils.put("last_music_path", path)
                SPStaticUtils.put("last_music_duration", duration)
            }
            //此处为其他模块点击变速
            else {
                val uri = intent.data
                // uri2File gives null for a uri it cannot map to a file; the path is then empty
                // and reading it fails below.
                val file: File? = UriUtils.uri2File(uri)
                path = if (null != file) file.path else ""
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(FileInputStream(File(path).absolutePath).fd)
                } catch (e: Exception) {
                    ToastUtils.showShort("文件解析出错啦，请尝试其他文件")
                    LogUtils.i("@" + e.printStackTrace())
                    finish()
                }
                // The duration metadata is in milliseconds and drives the seek bar range and the
                // time labels. A file the retriever could not read has none: 0 while the screen
                // closes.
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
                SPStaticUtils.put("last_music_path", path)
                SPStaticUtils.put("last_music_duration", duration)
            }
        } else {
            path = SPStaticUtils.getString("last_music_path")
            duration = SPStaticUtils.getInt("last_music_duration")
        }
        // Each subscriber holds the activity so its callbacks can reach the dialogs, paths and
        // players.
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        mySpeedRxFFmpegSubscriber = MySpeedRxFFmpegSubscriber(this)
        myPicRxFFmpegSubscriber = MyPicRxFFmpegSubscriber(this)
        mVolumeDialog = VolumeDialog()//第一个调节音量的dialog
        mSpeedDialog = SpeedDialog()//第二个变速的dialog
        tv_speed_title.text = FileUtils.getFileNameNoExtension(path)
        tv_speed_max.text = MusicUtils.formatTime(duration)
        // The bar range equals the duration in ms, e.g. 185000 for a 3:05 track, so
        // seekTo(progress) needs no conversion.
        sb_speed_progress.max = duration
        iv_speed_draw.setImageResource(R.drawable.animal_playing)
        // The cast requires animal_playing to be an animation-list drawable; it is started and
        // stopped together with playback.
        animationDrawable = iv_speed_draw.drawable as AnimationDrawable
    }

    override fun initLoadData() {
        super.initLoadData()
        mLoadDialog = OperationDialog.newInstance("变速变调", "变速变调")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {
            }
        })
        // play() prepares asynchronously, so sound starts later, while the three animations start
        // at once.
        play()
        startRotate()
        startFadeAnimation()
        animationDrawable.start()
    }

    private fun startRotate() {
        // One full turn every 2000 ms around the view's centre, repeated forever.
        val rotateAnimation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.interpolator = LinearInterpolator()//旋转的速率变化

        //旋转一次用多少时间
        rotateAnimation.duration = 2000

        rotateAnimation.repeatCount = Animation.INFINITE

        //保持动画状态
        rotateAnimation.fillAfter = true

        rotateAnimation.startOffset = 10

        // clearAnimation in the play and seek handlers removes it, and startRotate attaches a new
        // one.
        iv_speed_anim.animation = rotateAnimation
    }

    /**
     * Fades the three images out at 0, 500 and 1000 ms, then repeats every 1500 ms while
     * isAnimating is true. Setting it to false ends the chain at the next cycle.
     */
    private fun startFadeAnimation() {
        // Each call posts three steps, the last of which calls this method again, so one chain
        // keeps running as long as isAnimating stays true.
        if (isAnimating) {
            val animation = AlphaAnimation(1F, 0F)
            iv_speed_one.startAnimation(animation)
            animation.fillAfter = true
            animation.duration = 1000
            mhandler.postDelayed({
                val animation = AlphaAnimation(1F, 0F)
                iv_speed_two.startAnimation(animation)
                animation.fillAfter = true
                animation.duration = 1000
            }, 500)
            mhandler.postDelayed({
                val animation = AlphaAnimation(1F, 0F)
                iv_speed_three.startAnimation(animation)
                animation.fillAfter = true
                animation.duration = 1000
            }, 1000)
            mhandler.postDelayed({
                startFadeAnimation()
            }, 1500)
        }
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()
        //返回按钮
        iv_speed_back.setOnClickListener {
            finish()
        }
        //试听
        rl_speed_listen.setOnClickListener {
            // The preview restarts from the beginning on each press: reset, synchronous prepare on
            // path, then the current bar values are applied. Speed is only set on API 23 and up,
            // where playbackParams exists.
            if (!mediaPlayer.isPlaying) {
                tv_speed_listener.text = "停止"
                mVolume = sb_speed_volume.progress.toDouble().roundToInt() / 100.0
                mSpeed = sb_speed_speed.progress.toDouble().roundToInt() / 100.0
                if (mSpeed < 0.5) {
                    mSpeed = 0.5
                }
                if (mVolume < 0.5) {
                    mVolume = 0.5
                }
                mediaPlayer.reset()
                mediaPlayer.setDataSource(path)
                mediaPlayer.prepare()
                mediaPlayer.start()
                // Halved so the 2.0 top of the bar maps to MediaPlayer's full volume of 1.0; e.g.
                // progress 80 gives 0.8 and a player volume of 0.4.
                mediaPlayer.setVolume((mVolume / 2).toFloat(), (mVolume / 2).toFloat())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val playbackParams = mediaPlayer.playbackParams
                    playbackParams.speed = mSpeed.toFloat()
                    mediaPlayer.playbackParams = playbackParams
                }
            } else {
                // Reset rather than paused, so the next press prepares the file again.
                mediaPlayer.reset()
                tv_speed_listener.text = "试听"
            }
        }
        //播放
        iv_speed_play.setOnClickListener {
            // Toggles playMediaPlayer together with the rotation, the frame animation and the fade
            // chain; isAnimating false lets the running chain stop at its next cycle.
            if (playMediaPlayer.isPlaying) {
                playMediaPlayer.pause()
                animationDrawable.stop()
                iv_speed_anim.clearAnimation()
                isAnimating = false
                iv_speed_play.setImageResource(R.mipmap.icon_play)
            } else {
                playMediaPlayer.start()
                startRotate()
                isAnimating = true
                startFadeAnimation()
                animationDrawable.start()
                iv_speed_play.setImageResource(R.mipmap.icon_pause)
            }
        }
        //移动播放按钮
        sb_speed_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // seekBar.max equals duration, so doubleProgress equals progress in ms; the label
                // is rounded to whole seconds, e.g. 61499 gives 61.499, rounds to 61 and shows
                // 61000 ms.
                val doubleProgress = progress.toDouble() / seekBar.max * duration
                val roundedProgress = ((doubleProgress.toFloat() / 1000).roundToInt()) * 1000
                tv_speed_current.text = MusicUtils.formatTime(roundedProgress)
                // Only drags by the user seek; updates from the polling thread arrive with
                // fromUser false and must not move the player back.
                if (fromUser) {
                    playMediaPlayer.seekTo(progress)
                }
                // Reaching the end stops the animations and shows the play icon; the player itself
                // is left as it is.
                if (progress == sb_speed_progress.max) {
                    iv_speed_anim.clearAnimation()
                    isAnimating = false
                    animationDrawable.stop()
                    iv_speed_play.setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        //音量
        sb_speed_volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Applied to both players at once, so preview and main playback follow the bar
                // live; progress set by the plus and minus buttons passes through here too.
                mVolume = sb_speed_volume.progress.toDouble().roundToInt() / 100.0
                if (mVolume < 0.5) {
                    mVolume = 0.5
                }
                mediaPlayer.setVolume((mVolume / 2).toFloat(), (mVolume / 2).toFloat())
                playMediaPlayer.setVolume((mVolume / 2).toFloat(), (mVolume / 2).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        //速率
        sb_speed_speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only stores the factor: the main player gets it in onStopTrackingTouch, the
                // preview at its next start and the file at save. The plus and minus buttons
                // change it without touching the player.
                mSpeed = sb_speed_speed.progress.toDouble().roundToInt() / 100.0
                if (mSpeed < 0.5) {
                    mSpeed = 0.5
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//声明要Android最低版本支持 6.0
                {
                    // On the matched brand the player is rebuilt: position taken from the bar,
                    // reset, new source, speed set before prepare, then started and moved back to
                    // that position.
                    if (Build.BRAND.equals("HUAWEI") or Build.MANUFACTURER.equals("HUAWEI"))//关于华为版本播放变速这个地方差异化处理
                    {
                        resumePosition = sb_speed_progress.progress
                        playMediaPlayer.reset()
                        playMediaPlayer.setDataSource(path)
                        try {
                            playMediaPlayer.playbackParams = playMediaPlayer.playbackParams.setSpeed(mSpeed.toFloat())
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                        playMediaPlayer.prepare()
                        playMediaPlayer.start()
                        sb_speed_progress.progress = resumePosition
                        playMediaPlayer.seekTo(resumePosition)
                    } else {
                        // Other devices change the speed of the prepared player in place.
                        try {
                            playMediaPlayer.playbackParams = playMediaPlayer.playbackParams.setSpeed(mSpeed.toFloat())
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    ToastUtils.showShort("对不起请升级手机系统至Android6.0及以上")
                }
            }

        })
        //保存
        tv_speed_save.setOnClickListener {
            // Same mapping and lower clamps as the preview.
            mVolume = sb_speed_volume.progress.toDouble().roundToInt() / 100.0
            mSpeed = sb_speed_speed.progress.toDouble().roundToInt() / 100.0
            if (mSpeed < 0.5) {
                mSpeed = 0.5
            }
            if (mVolume < 0.5) {
                mVolume = 0.5
            }
            val musicFileName = FileUtils.getFileNameNoExtension(path) + "@Speed1"
            volumePath = externalCacheDir.toString() + File.separator + musicFileName + ".mp3"
            // A subscriber disposed by an earlier run is not reused; a new one is made.
            if (myRxFFmpegSubscriber.isDisposed) {
                myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
            }
            // Only the volume pass starts here; the speed pass reads volumePath, so it is started
            // by MyRxFFmpegSubscriber.onComplete once that file is written.
            RxFFmpegInvoke.getInstance().runCommandRxJava(getVolume(path, mVolume, volumePath)).subscribe(myRxFFmpegSubscriber)
        }

        //音量和速度控制按钮
        iv_speed_volume_reduce.setOnClickListener {
            // Each tap moves the bar by one step, 0.01 of the factor, kept within 0 to 200;
            // setting progress fires the bar's listener.
            var volume = sb_speed_volume.progress
            volume--
            volume = if (volume < 0) 0 else volume
            sb_speed_volume.progress = volume
        }
        iv_speed_volume_add.setOnClickListener {
            var volume = sb_speed_volume.progress
            volume++
            volume = if (volume > 200) 200 else volume
            sb_speed_volume.progress = volume
        }
        iv_speed_speed_reduce.setOnClickListener {
            var speed = sb_speed_speed.progress
            speed--
            speed = if (speed < 0) 0 else speed
            sb_speed_speed.progress = speed
        }
        iv_speed_speed_add.setOnClickListener {
            var speed = sb_speed_speed.progress
            speed++
            speed = if (speed > 200) 200 else speed
            sb_speed_speed.progress = speed
        }
    }

    override fun onResume() {
        super.onResume()
        // Recreated when the last run disposed it, e.g. on returning from CompleteActivity.
        if (myRxFFmpegSubscriber.isDisposed) {
            myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        }
    }

    /**
     * Subscriber of the volume pass. Its callbacks reach the dialog through
     * ThreadUtils.runOnUiThread: onStart shows mVolumeDialog, onProgress feeds it, and onComplete,
     * onError and onCancel reset it and dispose this subscriber.
     */
    class MyRxFFmpegSubscriber(private val activity: SpeedActivity) : RxFFmpegSubscriber() {

        override fun onFinish() {

        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mVolumeDialog.setContent(progress)
            }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mVolumeDialog.setContent(0)
            }
            // Disposed like after onComplete, so that the next save gets a new subscriber.
            activity.myRxFFmpegSubscriber.dispose()
        }

        override fun onError(message: String) {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("zuowo")
                activity.mVolumeDialog.setContent(0)
                activity.mVolumeDialog.dismissAllowingStateLoss()
            }
            activity.myRxFFmpegSubscriber.dispose()
        }

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mVolumeDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        /**
         * Chains the second pass: hides the volume dialog, makes sure a live speed subscriber
         * exists, and runs atempo from volumePath to targetPath.
         */
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mVolumeDialog.setContent(0)
                activity.mVolumeDialog.dismissAllowingStateLoss()
                if (activity.mySpeedRxFFmpegSubscriber.isDisposed) {
                    activity.mySpeedRxFFmpegSubscriber = MySpeedRxFFmpegSubscriber(activity)
                }

                //变速
                val musicFileName = FileUtils.getFileNameNoExtension(activity.path) + "@Speed"
                activity.targetPath = activity.externalCacheDir.toString() + File.separator + musicFileName + ".mp3"
                Log.i("guo", activity.targetPath)
                RxFFmpegInvoke.getInstance().runCommandRxJava(activity.getSpeed(activity.volumePath, activity.mSpeed, activity.targetPath)).subscribe(activity.mySpeedRxFFmpegSubscriber)
            }
            // Disposed after posting the chain, so the volume subscriber is recreated before the
            // next save.
            activity.myRxFFmpegSubscriber.dispose()
        }
    }


    /**
     * Second pass of the save. On completion it opens CompleteActivity and resets the preview and
     * pauses the player so nothing keeps playing behind it.
     */
    class MySpeedRxFFmpegSubscriber(private val activity: SpeedActivity) : RxFFmpegSubscriber() {

        override fun onFinish() {

        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mSpeedDialog.setContent(progress)
            }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mSpeedDialog.setContent(0)
            }
            activity.mySpeedRxFFmpegSubscriber.dispose()
        }

        /**
         * On error the dialog is reset and closed without a message.
         */
        override fun onError(message: String) {
            ThreadUtils.runOnUiThread {
                activity.mSpeedDialog.setContent(0)
                activity.mSpeedDialog.dismissAllowingStateLoss()

            }
            activity.mySpeedRxFFmpegSubscriber.dispose()
        }

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mSpeedDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mSpeedDialog.setContent(0)
                activity.mSpeedDialog.dismissAllowingStateLoss()
                Log.i("guo", activity.targetPath)
                val intent = Intent(activity, CompleteActivity::class.java)
                intent.putExtra("path", activity.targetPath)
                // Disposed before leaving, so the next save builds a new speed subscriber.
                activity.mySpeedRxFFmpegSubscriber.dispose()
                activity.startActivity(intent)
                activity.mediaPlayer.reset()
                // Paused, not reset: back on this screen the play button starts it again.
                activity.playMediaPlayer.pause()
            }
        }

    }

    /**
     * Logs each callback under the tag guo; a cancel also shows a toast.
     */
    class MyPicRxFFmpegSubscriber(private val activity: SpeedActivity) : RxFFmpegSubscriber() {
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                Log.i("guo", "onComplete")
            }
        }

        override fun onError(message: String) {
            ThreadUtils.runOnUiThread {
                Log.i("guo", "onError")
            }
        }

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                Log.i("guo", "onStart")
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                Log.i("guo", "onProgress")
            }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
            }
        }

        override fun onFinish() {

        }
    }

    /**
     * 音量控制*/
    fun getVolume(srcFile: String, sum: Double, targetFile: String): Array<String?> {
        // Builds -y -i src -filter:a "volume= <sum>" target; e.g. sum 1.5 scales every sample by
        // 1.5, and the output format follows the .mp3 extension of targetFile.
        val builder = RxFFmpegCommandList()//通过Builder构造一个新的RxFFmpeg命令列表。
        // -y: a later save writes the same file again.
        builder.append("-y")
        builder.append("-i")
        builder.append(srcFile)
        builder.append("-filter:a")
        builder.append("volume= $sum")
        builder.append(targetFile)
        return builder.build()
    }

    /**
     * 改变播放速度
     */
    fun getSpeed(srcFile: String, sum: Double, targetFile: String): Array<String?> {
        // atempo changes the tempo without the pitch; sum is 0.5 to 2.0 from the clamps and the
        // bar max, e.g. 0.75 turns a 60 s file into about 80 s. -vn drops any video stream such as
        // embedded cover art.
        val builder = RxFFmpegCommandList()
        builder.append("-y")
        builder.append("-i")
        builder.append(srcFile)
        builder.append("-filter:a")
        builder.append("atempo=$sum")
        builder.append("-vn")
        builder.append(targetFile)
        return builder.build()
    }

    private fun play() {
        // Maps the path onto /sdcard by keeping the segments from index 4 on:
        // /storage/emulated/0/Music/a.mp3 splits into "", storage, emulated, 0, Music, a.mp3 and
        // becomes /sdcard/Music/a.mp3.
        val spList: List<String> = path.split("/")
        val le = spList.size
        var pos = "/sdcard"
        if (4 < le) {
            for (i in 4 until le) {
                pos = pos + "/" + spList[i]
            }
        }
        playMediaPlayer.reset() //将mediaPlayer回复到初始状态
        try {
            // The rewritten path is used when it exists on disk, else the path itself (a file on
            // another mount).
            if (File(pos).exists()) {
                playMediaPlayer.setDataSource(pos) //设置数据源
            } else {
                playMediaPlayer.setDataSource(path)
            }
            // Returns at once; start is left to the prepared listener set below.
            playMediaPlayer.prepareAsync() //异步准备
        } catch (e: IOException) {
            e.printStackTrace()
        }
        //准备好了之后开启播放
        playMediaPlayer.setOnPreparedListener {
            playMediaPlayer.start() //播放音乐
        }
        //定时刷新播放进度
        Thread {
            while (true) {
                if (!isStop) {
                    mHandler.sendEmptyMessage(playMediaPlayer.currentPosition)
                    try {
                        Thread.sleep(80)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } else {
                    break
                }
            }
        }.start()
    }

    /**
     * Bound to the main looper because it touches views; msg.what is the position in ms, e.g.
     * 65000 moves the bar to 65000 of duration and shows the time of 1:05.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            sb_speed_progress.progress = msg.what
            tv_speed_current.text = MusicUtils.formatTime(msg.what)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.reset()
        playMediaPlayer.reset()
        // Set between reset and release so the polling loop ends at its next check.
        isStop = true
        mediaPlayer.release()
        playMediaPlayer.release()
        // Ends the fade chain of startFadeAnimation, which would otherwise post itself for ever.
        mhandler.removeCallbacksAndMessages(null)
    }
}
