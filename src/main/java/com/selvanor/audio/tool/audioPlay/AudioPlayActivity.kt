/*
 * Plays one audio file whose path and duration come from the launching Intent, drives the animated
 * playback visuals, and offers follow-up actions on that file. initView binds the title and the
 * four-column tool grid, and initLoadData prepares the MediaPlayer asynchronously; its prepared
 * listener starts playback, a position-polling thread and the animations. Positions flow from that
 * background thread through mHandler into the seek bar, whose listener updates the time label,
 * seeks on user drags and resets the visuals at the end. The tool grid opens the cut, merge or mix
 * screens and pauses playback, or shows a format dialog that converts the file with FFmpeg into
 * the external cache, records the result in AudioRealmDB and opens RecordActivity. onDestroy ends
 * the polling thread, releases the player, drops posted fade callbacks and closes the database.
 */
package com.selvanor.audio.tool.audioPlay

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.contrarywind.view.WheelView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Music
import com.selvanor.audio.constants.DataProvider
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.dialog.PatternDialog
import com.selvanor.audio.main.complete.CompleteAdapter
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.tool.merge.MergeActivity
import com.selvanor.audio.tool.mix.Mix2Activity
import com.selvanor.audio.util.MapTable
import com.selvanor.audio.util.MusicUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_audio_play.*
import java.io.File
import java.io.Serializable
import java.util.Calendar

class AudioPlayActivity : MainBaseViewActivity() {

    /**
     * Gates the self-reposting fade loop in startFadeAnimation; it starts true so the first
     * prepared callback runs the loop.
     */
    private var isAnimating = true
    private lateinit var mCompleteAdapter: CompleteAdapter
    private lateinit var animationDrawable: AnimationDrawable
    @Volatile
    private var isStop = false
    /**
     * Duration from the Intent (0 if absent); it feeds the max time label and the cut, merge, mix
     * and database calls, while the seek bar max uses the player's own duration.
     */
    var mDuration: Int = 0
    /**
     * Source file path from the Intent; every action on this screen works on this one file.
     */
    var mPath: String = ""
    private lateinit var mFormatDialog: Dialog
    /**
     * Output path of the last format conversion, set just before FFmpeg runs and read again in
     * onComplete.
     */
    var mFormatTargetPath = ""
    lateinit var mPatternDialog: PatternDialog
    lateinit var mAudioRealmDB: AudioRealmDB
    /**
     * Rebuilt to hold only the current file each time the merge tool is chosen.
     */
    private var mMusicList: MutableList<Music> = mutableListOf() // 合并的集合

    /**
     * Wheel labels; their index order must match the index-to-extension switch in setFormatDialog.
     */
    private val mFormatItems: MutableList<String> = mutableListOf()

    /**
     * One player for the activity's lifetime; it is reset before use and released in onDestroy.
     */
    private val mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Handler used only for the fade-dot delays, so onDestroy can cancel them all with
     * removeCallbacksAndMessages.
     */
    val mhandler = Handler()

    /**
     * Receives playback positions from the polling thread and applies them on the main looper,
     * where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The position in milliseconds travels in msg.what, so no Message object carries data.
            sb_audio_play_progress.progress = msg.what
            tv_audio_play_current.text = MusicUtils.formatTime(msg.what)
        }
    }

    /**
     * Runs before the click wiring in initEvent, which uses mCompleteAdapter and animationDrawable
     * set here.
     */
    override fun initView() {
        super.initView()
        // A missing extra turns into the text "null" through toString, so mPath is never a Kotlin
        // null.
        mPath = intent.getStringExtra("path").toString()
        mDuration = intent.getIntExtra("duration",0)
        tv_audio_play_title.text = FileUtils.getFileNameNoExtension(mPath)
        mCompleteAdapter = CompleteAdapter(DataProvider.completeData)
        // Four columns, one per tool; the click handler maps positions 0 to 3 to cut, merge, mix
        // and format.
        rv_audio_play_tool.layoutManager = GridLayoutManager(this,4)
        rv_audio_play_tool.adapter = mCompleteAdapter
        iv_audio_play_draw.setImageResource(R.drawable.animal_playing)
        // The cast holds only while animal_playing is an animation-list drawable.
        animationDrawable = iv_audio_play_draw.drawable as AnimationDrawable
    }

    /**
     * Prepares playback and the dialogs; the player is started only later, from the prepared
     * listener.
     */
    @SuppressLint("SdCardPath")
    override fun initLoadData() {
        super.initLoadData()
        mAudioRealmDB = AudioRealmDB()
        // Keeps the segments from index 4 on and prefixes "/sdcard"; e.g.
        // "/storage/emulated/0/Music/a.mp3" splits into "", "storage", "emulated", "0", "Music",
        // "a.mp3" and becomes "/sdcard/Music/a.mp3".
        val list: List<String> = mPath.split("/")
        var mediaPath = "/sdcard"
        for (i in 4 until list.size) {
            mediaPath = "$mediaPath/" + list[i]
        }
        // reset returns the player to its idle state, where setDataSource is allowed.
        mediaPlayer.reset()
        try {
            val file = File(mediaPath)
            // The rewritten path is used when it exists, else mPath itself (a file on another
            // mount). If that is missing too, setDataSource throws and the catch below closes the
            // screen.
            if (file.exists()) {
                mediaPlayer.setDataSource(mediaPath)
            } else {
                mediaPlayer.setDataSource(mPath)
            }
            // Prepares off the main thread; nothing plays until the prepared listener below fires.
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("音频初始化失败，请稍后再试")
            // Any failure while setting the source or preparing closes the screen after the toast.
            finish()
        }
        // The format dialog is created once and gets new content on each setFormatDialog call.
        mFormatDialog = Dialog(this,R.style.CustomDialog)
        mPatternDialog = PatternDialog()
        mFormatItems.add("MP3")
        mFormatItems.add("WAV")
        mFormatItems.add("AAC")
        mFormatItems.add("FLAC")
        mFormatItems.add("M4A")

        // Registered after prepareAsync, but the callback is posted back to this thread, so it is
        // attached before it can fire.
        mediaPlayer.setOnPreparedListener {
            play()
            startRotate()
            startFadeAnimation()
          animationDrawable.start()
        }

    }

    /**
     * Spins the disc image around its own centre; pausing and reaching the end stop it with
     * clearAnimation.
     */
    private fun startRotate(){
        val animation= RotateAnimation(0f,360f,
            Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
        animation.interpolator= LinearInterpolator()
        animation.duration=2000
        // Repeats forever; with a 2000 ms duration that is one turn every two seconds around the
        // view's centre.
        animation.repeatCount = Animation.INFINITE
        animation.fillAfter = true
        animation.startOffset =10
        iv_audio_play_anim.animation = animation
    }

    private fun startFadeAnimation(){
        // The three dots fade in turn at 0, 500 and 1000 ms, and the cycle restarts every 1500 ms.
        // Clearing isAnimating stops the next cycle, but delays already posted still run once.
        if (isAnimating){
            // Each dot goes from fully opaque to transparent over 1000 ms, and fillAfter keeps it
            // hidden until the next cycle starts it again.
            val alphaAnimation = AlphaAnimation(1f,0f)
            iv_audio_play_one.startAnimation(alphaAnimation)
            alphaAnimation.fillAfter=true
            alphaAnimation.duration=1000
            mhandler.postDelayed({
                val alphaAnimation2 = AlphaAnimation(1f,0f)
                iv_audio_play_two.startAnimation(alphaAnimation2)
                alphaAnimation2.fillAfter=true
                alphaAnimation2.duration=1000
            },500)
            mhandler.postDelayed({
                val alphaAnimation3 = AlphaAnimation(1f,0f)
                iv_audio_play_three.startAnimation(alphaAnimation3)
                alphaAnimation3.fillAfter=true
                alphaAnimation3.duration=1000
            },1000)
            mhandler.postDelayed({
                startFadeAnimation()
            },1500)
        }
    }

    @SuppressLint("WrongConstant")
    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()
        iv_audio_play_finish.setOnClickListener {
            finish()
        }
        // Shares the file through a content URI, so the receiving app gets read access without a
        // raw file path.
        iv_audio_play_share.setOnClickListener {
            val shareIntent =  Intent()
            shareIntent.action = Intent.ACTION_SEND
            // getUriForFile needs a FileProvider declared with the authority
            // "<package>.fileProvider" whose paths cover mPath, or it throws.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileProvider", File(mPath)))
            //设置分享文件的类型
            shareIntent.type = MapTable.getMIMEType(mPath)
            //如果不指定分享的类型的话，系统会显示所有类型的分享时的方式
            Log.i("AudioPlay", "type : ${MapTable.getMIMEType(mPath)}")
            startActivity(Intent.createChooser(shareIntent, "分享音频至..."))
        }
        iv_audio_play_play.setOnClickListener {
            // Toggles playback together with all three animations and the button icon.
            if (mediaPlayer.isPlaying){
                mediaPlayer.pause()
                animationDrawable.stop()
                iv_audio_play_anim.clearAnimation()
                // Pausing clears isAnimating so the fade cycle does not restart; resuming sets it
                // again before starting a new cycle.
                isAnimating = false
                iv_audio_play_play.setImageResource(R.mipmap.icon_play)
            }else{
                // The polling thread from play keeps running while paused, so the seek bar picks
                // up the new position without another thread.
                mediaPlayer.start()
                startRotate()
                isAnimating =true
                startFadeAnimation()
                animationDrawable.start()
                iv_audio_play_play.setImageResource(R.mipmap.icon_pause)
            }
        }
        // Called for both polled updates and user drags; fromUser tells them apart.
        sb_audio_play_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tv_audio_play_current.text = MusicUtils.formatTime(progress)
                if (fromUser){
                    // Only user drags seek; polled updates would otherwise seek to the position
                    // they just reported.
                    mediaPlayer.seekTo(progress)
                }
                // At the end, e.g. max 180000 and progress 180000, the visuals stop and the icon
                // shows play; the player itself is not paused here.
                if (progress == sb_audio_play_progress.max){
                    iv_audio_play_anim.clearAnimation()
                    isAnimating=false
                    animationDrawable.stop()
                    iv_audio_play_play.setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
        // Setting the default alarm sound needs WRITE_SETTINGS, so setAlarm runs only from the
        // granted callback.
        tv_audio_play_ring.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.WRITE_SETTINGS)
                .request(object : OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        setAlarm(mPath)
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        super.onDenied(permissions, doNotAskAgain)
                        Toast.makeText(this@AudioPlayActivity,"请授予应用相关权限",Toast.LENGTH_SHORT).show()
                    }
                })
        }
        // Positions follow the order of DataProvider.completeData in the grid.
        mCompleteAdapter.setOnItemClickListener(object : CompleteAdapter.OnItemClickListener{
            override fun onItemClick(v: View, position: Int) {
                when (position) { // 四个裁剪，合并，混音，格式转化
                    0 -> { // 裁剪
                        val intent =  Intent(this@AudioPlayActivity,CutActivity::class.java)
                        intent.putExtra("path",mPath)
                        intent.putExtra("duration",mDuration)
                        intent.putExtra("mode","cut")
                        startActivity(intent)
                        // The player is paused when another tool screen opens, so this screen stops
                        // playing in the background and its play button starts it again on return.
                        mediaPlayer.pause()
                    }
                    1 -> { // 合并
                        // Wraps the current file as the merge list's only entry; clearing first
                        // keeps repeated taps from stacking duplicates.
                        val music = Music(FileUtils.getFileName(mPath),mPath,"","",0,mDuration)
                        mMusicList.clear()
                        mMusicList.add(music)
                        val intent =  Intent(this@AudioPlayActivity,MergeActivity::class.java)
                        // mutableListOf builds an ArrayList, which is Serializable, so the cast
                        // holds.
                        intent.putExtra("list", mMusicList as Serializable)
                        startActivity(intent)
                        mediaPlayer.pause()
                    }
                    2 -> { // 混音
                        // Mix2Activity gets this file as its single source, with mode "complete"
                        // and size 1.
                        val intent =  Intent(this@AudioPlayActivity,Mix2Activity::class.java)
                        intent.putExtra("mode", "complete")
                        intent.putExtra("size", 1)
                        intent.putExtra("srcName", FileUtils.getFileName(mPath))
                        intent.putExtra("srcPath", mPath)
                        intent.putExtra("srcDuration", mDuration)
                        startActivity(intent)
                        mediaPlayer.pause()
                    }
                    3 -> { // 转换格式
                        // Unlike the other tools, this one leaves playback running while the
                        // dialog is open.
                        setFormatDialog()
                    }
                }
            }
        })
    }

    /**
     * Called once per prepare; it starts playback and a thread that reports the position every 80
     * ms, about 12 updates a second, until isStop is set.
     */
    private fun play(){
        // The label shows the Intent duration while the seek bar range uses the player's measured
        // duration, so the two can differ.
        tv_audio_play_max.text= MusicUtils.formatTime(mDuration)
        sb_audio_play_progress.max = mediaPlayer.duration
        mediaPlayer.start()
        // A plain thread polls currentPosition and hands each value to mHandler, which updates the
        // views on the main thread.
        Thread{
            while (!isStop){
                mHandler.sendEmptyMessage(mediaPlayer.currentPosition)
                try {
                    Thread.sleep(80)
                }catch (e:InterruptedException){
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Builds the bottom sheet for picking an output format and starts the FFmpeg conversion when
     * save is tapped.
     */
    private fun setFormatDialog(){
        windowManager.defaultDisplay.width
        mFormatDialog.setCanceledOnTouchOutside(true)
        // A new layout is inflated on every call and replaces the dialog content, so the listeners
        // always belong to the views on screen.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_format, null)
        val layout = view as LinearLayout
        val wv_format_format = layout.findViewById<WheelView>(R.id.wv_format_format)
        layout.findViewById<ImageView>(R.id.iv_format_close).setOnClickListener { // 关闭
            mFormatDialog.dismiss()
        }
        layout.findViewById<RelativeLayout>(R.id.rl_format_save).setOnClickListener {// 保存
            val fileNameNoExtension = FileUtils.getFileNameNoExtension(mPath)
            // The wheel index maps to the extension in the same order as mFormatItems: 0 mp3, 1
            // wav, 2 aac, 3 flac, 4 m4a.
            val selection = wv_format_format.currentItem
            var outputFormat = ""
            when(selection){
                0 -> {
                    outputFormat = "mp3"
                }
                1 -> {
                    outputFormat = "wav"
                }
                2 -> {
                    outputFormat = "aac"
                }
                3 -> {
                    outputFormat = "flac"
                }
                4 -> {
                    outputFormat = "m4a"
                }
            }
            // e.g. mPath ".../song.wav" with index 0 gives "<externalCacheDir>/song.mp3"; the same
            // name again replaces the earlier output because of -y.
            mFormatTargetPath = "$externalCacheDir"+File.separator+fileNameNoExtension+"."+outputFormat
            // Conversion runs asynchronously; every callback below switches to the UI thread
            // before touching the progress dialog or views.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getFormat(mPath,mFormatTargetPath))
                .subscribe(object : RxFFmpegSubscriber(){
                    override fun onFinish() {
                    }

                    // Forwards FFmpeg's progress value to the progress dialog.
                    override fun onProgress(progress: Int, progressTime: Long) {
                        ThreadUtils.runOnUiThread {
                            mPatternDialog.setContent(progress)}
                    }

                    override fun onCancel() {
                        ThreadUtils.runOnUiThread {
                            mPatternDialog.setContent(0)
                        }
                    }

                    // On failure the progress dialog is reset and closed; the activity stays open
                    // and no database change is made.
                    override fun onError(message: String?) {
                        ThreadUtils.runOnUiThread {
                            mPatternDialog.setContent(0)
                            mPatternDialog.dismissAllowingStateLoss()
                        }
                    }

                    // Shows the progress dialog as the conversion begins; dismissAllowingStateLoss
                    // later closes it even after state is saved.
                    override fun onStart() {
                        super.onStart()
                        ThreadUtils.runOnUiThread {
                            mPatternDialog.show(supportFragmentManager,"Dialog") }
                    }

                    // On success: close the progress dialog, replace the database records, open
                    // the record list and finish this screen.
                    override fun onComplete() {
                        super.onComplete()
                        ThreadUtils.runOnUiThread {
                            mPatternDialog.setContent(0)
                            mPatternDialog.dismissAllowingStateLoss()
                            // Builds the date text stored with the new record from the current
                            // year, 1-based month and day.
                            val date = TimeUtils.getNowDate()
                            val calendar = Calendar.getInstance()
                            calendar.time = date
                            val year: Int = calendar[Calendar.YEAR]
                            val month: Int = calendar[Calendar.MONTH] + 1
                            val day: Int = calendar[Calendar.DAY_OF_MONTH]
                            var time: String
                            time = "$year-$month -$day"

                            // Removes any record already named like the output, then the source's
                            // record, then adds the output, so the converted file replaces the
                            // source in the list.
                            if (mAudioRealmDB.QueryByKey(
                                    "audioName",
                                    FileUtils.getFileName(mFormatTargetPath)
                                )
                            ) {
                                mAudioRealmDB.deleteByKeyCollectData(
                                    "audioName",
                                    FileUtils.getFileName(mFormatTargetPath)
                                )
                            }
                            mAudioRealmDB.deleteByKeyCollectData(
                                "audioName",
                                FileUtils.getFileName(mPath)
                            )
                            mAudioRealmDB.addCollectToDB(
                                FileUtils.getFileName(mFormatTargetPath),
                                "" + FileUtils.getFileName(mFormatTargetPath),
                                mFormatTargetPath, time,
                                mDuration
                            )

                            // RecordActivity is opened with fragment 0 and mark 1, and finish
                            // closes this screen so back does not return to it.
                            val intent = Intent(this@AudioPlayActivity,RecordActivity::class.java)
                            intent.putExtra("fragment",0)
                            intent.putExtra("mark", 1)
                            startActivity(intent)
                            finish()
                        }
                    }

                })
        }
        wv_format_format.setCyclic(false)
        // The wheel does not wrap, so index 0 is always the first format.
        wv_format_format.setAdapter(ArrayWheelAdapter(mFormatItems))
        mFormatDialog.setContentView(layout)
        val window = mFormatDialog.window

        window?.setGravity(Gravity.BOTTOM)
        val params = window?.attributes

        if (params != null) {
            // Width is the full screen width and height the measured height of the unconstrained
            // layout.
            params.width = resources.displayMetrics.widthPixels
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            params.height = layout.measuredHeight
            params.alpha = 9f
        }

        if (window != null) {
            window.attributes = params
            mFormatDialog.show()
            // The dialog is full width and wraps its content height.
            mFormatDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Only an input and an output path (and -y) are given, so FFmpeg picks the codec and container
     * from the target file's extension.
     */
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        // e.g. getFormat("/a/song.wav", "/c/song.mp3") builds the arguments -y -i /a/song.wav
        // /c/song.mp3.
        val commandList = RxFFmpegCommandList()
        commandList.append("-y") // a file an earlier conversion left is written again
        commandList.append("-i")
        commandList.append(musicPath)
        commandList.append(targetFile)
        return commandList.build()
    }

    /**
     * Inserts a MediaStore audio row for the file, flagged as an alarm, and makes the returned URI
     * the default alarm sound.
     */
    fun setAlarm(path:String){
        val file = File(path)
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        contentValues.put(MediaStore.MediaColumns.TITLE, file.name)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*")
        contentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, true)
        // The collection URI is chosen from the file's path; a null result shows a failure toast
        // and inserts nothing.
        val collectionUri: Uri? = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
        if (collectionUri == null){
            ToastUtils.showShort("设置失败，请稍后重试")
        }else{
            try {
                // The row points at the file through the DATA column, which holds the absolute
                // path.
                val uri = contentResolver.insert(collectionUri,contentValues)
                Log.i("AudioPlay", "闹钟 ： $uri")
                // Needs the WRITE_SETTINGS grant obtained in initEvent before this call.
                RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_ALARM,
                    uri
                )
                Toast.makeText(applicationContext,"设置闹钟铃声成功！",Toast.LENGTH_SHORT).show()
            }catch (e: IllegalArgumentException){
                e.printStackTrace()
                ToastUtils.showShort("设置闹钟铃声失败")
            }catch (e:RemoteException){
                e.printStackTrace()
                ToastUtils.showShort("设置闹钟铃声失败")
            }
        }
    }

    /**
     * Tears down what play, startFadeAnimation and initLoadData started.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.reset()
        // Ends the polling loop at its next check, at most about 80 ms later.
        isStop = true
        mediaPlayer.release()
        // Ends the fade chain of startFadeAnimation, which would otherwise post itself for ever.
        mhandler.removeCallbacksAndMessages(null)
        // mAudioRealmDB is lateinit and set in initLoadData, so this assumes initLoadData ran.
        mAudioRealmDB.close()
        mAudioRealmDB.closeTransaction()
    }

    /**
     * Layout whose views the synthetic imports above refer to.
     */
    override fun getLayoutView(): Int = R.layout.activity_audio_play
}
