/*
 * Plays back one audio file named by the "path" and "duration" extras and offers follow-up actions
 * on it: save under a new name, share, set as a system sound, open the cut, merge and mix tools,
 * or convert its format with FFmpeg. initView prepares a MediaPlayer and the tool grid.
 * initLoadData then fills the wheel items and starts playback, a polling thread that feeds the
 * progress bar through mHandler, and three looping animations. mPath is the file every action
 * works on, and a successful rename moves it; mFormatTargetPath is written by the format dialog
 * and read back by MyFormatRxFFmpegSubscriber when a conversion completes. Saving and finished
 * conversions both replace the database record for the file name, open RecordActivity and finish
 * this screen, while onDestroy stops the polling thread through the volatile isStop flag.
 */
package com.selvanor.audio.main.complete

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.contrarywind.view.WheelView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.selvanor.audio.R
import com.selvanor.audio.ad.advertisement.AdType
import com.selvanor.audio.ad.advertisement.FeedHelper
import com.selvanor.audio.ad.advertisement.InsertHelper
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Music
import com.selvanor.audio.constants.DataProvider
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.dialog.PatternDialog
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.tool.merge.MergeActivity
import com.selvanor.audio.tool.mix.Mix2Activity
import com.selvanor.audio.util.MapTable
import com.selvanor.audio.util.MusicUtils

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegProgress
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.reactivex.Flowable

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * The screen keeps one MediaPlayer for its whole life. The polling thread started in play()
 * releases it once isStop is set.
 */
class CompleteActivity : MainBaseViewActivity() {

    /**
     * Starts as the "duration" extra, or 0 if it is absent, and is replaced by the player's
     * duration in milliseconds when prepare succeeds. It is passed on to the cut, merge and mix
     * screens and to the database calls.
     */
    private var mDuration = 0
    private lateinit var mCompleteAdapter: CompleteAdapter
    private lateinit var mRingDialog: Dialog
    private lateinit var mZeroDialog: Dialog
    private lateinit var mNameDialog: Dialog
    private lateinit var mShareDialog: Dialog
    private lateinit var mFormatDialog: Dialog
    /**
     * Created with the activity and prepared in initView; only the polling thread in play()
     * releases it.
     */
    private val mediaPlayer = MediaPlayer()
    @Volatile
    private var isStop = false
    private lateinit var animationDrawable: AnimationDrawable
    private lateinit var mAudioRealmDB: AudioRealmDB
    private lateinit var mMusicList: MutableList<Music>
    private lateinit var myFormatRxFFmpegSubscriber: MyFormatRxFFmpegSubscriber
    private lateinit var mPatternDialog: PatternDialog

    private var mName: String = ""
    /**
     * Absolute path of the file being shown. Every share, ringtone, tool and save action reads it,
     * and setNameDialog points it at the renamed file.
     */
    var mPath: String = ""
    /**
     * Output path of the latest format conversion. It is set before the FFmpeg command runs and
     * read by MyFormatRxFFmpegSubscriber.onComplete to record the result.
     */
    private var mFormatTargetPath: String = ""
    /**
     * Filled in initLoadData in the index order that setRingDialog's confirm handler switches on:
     * 0 notification, 1 phone ringtone, 2 alarm.
     */
    private val mRingItems: MutableList<String> = ArrayList()
    /**
     * Filled in initLoadData as MP3, WAV, AAC, FLAC, M4A, matching indexes 0 to 4 in
     * setFormatDialog's suffix choice.
     */
    private val mFormatItems: MutableList<String> = ArrayList()
    /**
     * Name typed in the rename dialog, without extension.
     */
    private var mFileName:String = ""
    private var saveNum = 1
    private lateinit var mLoadDialog: OperationDialog
    /**
     * Guards the fade loop in startFadeAnimation: while it is true, each pass posts the next one.
     * Pause clears it, and so does the seek bar reaching its end.
     */
    private var isAnimating = true
    /**
     * Lazy so the container lookup waits until first use in initView, after the layout is set,
     * instead of running at construction.
     */
    private val mFeedAd: FeedHelper by lazy {
        FeedHelper(this, findViewById<FrameLayout>(R.id.mCompleteNativeAdContainer))
    }
    private val insertAd: InsertHelper by lazy {
        InsertHelper(this)
    }

    // 刷新播放进度
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // msg.what carries the player position in milliseconds, sent by the polling thread.
        // Applying it here keeps the SeekBar and label updates on the main looper. Setting
        // progress also fires onProgressChanged, with fromUser false.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            findViewById<SeekBar>(R.id.sb_complete_progress).progress = msg.what
            findViewById<TextView>(R.id.tv_complete_current).text = MusicUtils.formatTime(msg.what)
        }
    }

    private val mMessageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
            }
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_complete
    }

    /**
     * Reads the extras, builds the dialogs and the tool grid, and prepares the player
     * synchronously. initLoadData then starts playback, so it relies on this having run first.
     */
    override fun initView() {
        super.initView()

        // toString() turns a missing extra into the text "null" instead of failing here.
        mPath = intent.getStringExtra("path").toString()
        mDuration = intent.getIntExtra("duration", 0)

        // The dialog fields are lateinit, so they are created here. Each set*Dialog method later
        // assigns a fresh Dialog to its field before showing it.
        mCompleteAdapter = CompleteAdapter(DataProvider.getCompleteData())
        mZeroDialog = Dialog(this@CompleteActivity, R.style.CustomDialog)
        mNameDialog = Dialog(this@CompleteActivity, R.style.CustomDialog)
        //重命名的dialog
        mShareDialog = Dialog(this@CompleteActivity, R.style.CustomDialog)
        //分享的dialog
        mRingDialog = Dialog(this@CompleteActivity, R.style.CustomDialog)
        //铃声的dialog
        mFormatDialog = Dialog(this@CompleteActivity, R.style.CustomDialog)
        //格式转换的dialog
        mPatternDialog = PatternDialog()
        mAudioRealmDB = AudioRealmDB()
        mMusicList = mutableListOf()
        myFormatRxFFmpegSubscriber = MyFormatRxFFmpegSubscriber(this)

        findViewById<RecyclerView>(R.id.rv_complete_tool).layoutManager =
            GridLayoutManager(this@CompleteActivity, 4)
        findViewById<RecyclerView>(R.id.rv_complete_tool).adapter = mCompleteAdapter
        // Rebuilds the path under /sdcard by dropping the first four split parts. For example,
        // "/storage/emulated/0/Music/a.wav" splits into "", "storage", "emulated", "0", "Music",
        // "a.wav" and becomes "/sdcard/Music/a.wav". Only the player uses this form; mPath keeps
        // the original.
        val arr = mPath.split("/")
        var path = "/sdcard"
        for (i in 4 until arr.size) {
            path = "$path/${arr[i]}"
        }
        // prepare() blocks until the file is ready. On IOException a toast is shown and mDuration
        // keeps the extra's value; other exception types are not caught here.
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare() //进行缓冲
            mDuration = mediaPlayer.duration
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showShort("数据解析失败")
        }

        saveNum = SPStaticUtils.getInt("user_use_size", 0)

        // The resource is set just before the cast so that the drawable is an AnimationDrawable;
        // any other drawable would make the cast throw ClassCastException.
        findViewById<ImageView>(R.id.iv_complete_draw).setImageResource(R.drawable.animal_playing)

        animationDrawable = findViewById<ImageView>(R.id.iv_complete_draw).drawable as AnimationDrawable

        // Both ads use the finish-page slot, and onDestroy releases them.
        mFeedAd.showAd(AdType.FINISH_PAGE)
        insertAd.showAd(AdType.FINISH_PAGE)

    }

    /**
     * Adds the wheel labels, prepares the conversion prompt and starts playback and all three
     * animations. The labels are appended on each call, so a second call would list every item
     * twice.
     */
    @SuppressLint("CheckResult")
    override fun initLoadData() {
        super.initLoadData()
        mRingItems.add("通知铃声")
        mRingItems.add("手机铃声")
        mRingItems.add("闹钟铃声")
        mFormatItems.add("MP3")
        mFormatItems.add("WAV")
        mFormatItems.add("AAC")
        mFormatItems.add("FLAC")
        mFormatItems.add("M4A")

        // The prompt listener does nothing, so this dialog's buttons trigger no action here.
        mLoadDialog = OperationDialog.newInstance("转换格式", "转换格式")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {

            }

        })

        // play() needs the player prepared in initView, and animationDrawable.start() needs the
        // drawable fetched there.
        play()
        startRotate()
        startFadeAnimation()

        animationDrawable.start()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Handler for the fade loop only, on the main looper because activities are constructed on the
     * main thread. It is a separate object from mHandler, so onDestroy can clear all of its
     * callbacks without touching progress updates.
     */
    val handler = Handler()
    /**
     * Fades iv_one, iv_two and iv_three from opaque to clear over 1000 ms each, starting 0, 500
     * and 1000 ms apart. It then repeats every 1500 ms while isAnimating stays true.
     */
    private fun startFadeAnimation() {
        if (isAnimating) {
            val animation = AlphaAnimation(1f, 0f)
            findViewById<ImageView>(R.id.iv_one).startAnimation(animation)
            // fillAfter keeps each image transparent after its fade ends, until the next pass
            // starts its animation again.
            animation.fillAfter = true
            animation.duration = 1000
            handler.postDelayed({
                val animation2 = AlphaAnimation(1f, 0f)
                findViewById<ImageView>(R.id.iv_two).startAnimation(animation2)
                animation2.fillAfter = true
                animation2.duration = 1000
            }, 500)

            handler.postDelayed({
                val animation2 = AlphaAnimation(1f, 0f)
                findViewById<ImageView>(R.id.iv_three).startAnimation(animation2)
                animation2.fillAfter = true
                animation2.duration = 1000
            }, 1000)

            handler.postDelayed({
                startFadeAnimation()
            }, 1500)
        }
    }

    // 初始化图片转动动画
    private fun startRotate() {
        // Spins iv_complete_anim a full turn about its own centre every 2000 ms. It repeats until
        // pause, or the seek bar reaching its end, calls clearAnimation; the play button calls
        // this again to restart it.
        val animation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // interpolator为动画变化频率
        animation.interpolator = LinearInterpolator()
        // duration 动画完成的时间
        animation.duration = 2000
        // repeatCount 动画的重复次数
        animation.repeatCount = Animation.INFINITE
        // fillAfter 执行完后是否停止在执行后的状态
        animation.fillAfter = true
        // startOffset 执行前的等待时间
        animation.startOffset = 10
        findViewById<ImageView>(R.id.iv_complete_anim).animation = animation
    }

    /**
     * The back key opens MainActivity and finishes this screen. The event still goes to the
     * default handling, and that result is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initEvent() {
        super.initEvent()
        // Leaves for MainActivity the same way as the back key.
        findViewById<ImageView>(R.id.iv_complete_finish).setOnClickListener {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        //分享
        findViewById<ImageView>(R.id.iv_complete_share).setOnClickListener {
            // FileProvider turns mPath into a content Uri for the chooser. The authority must
            // match the provider declared for the app, and getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured paths.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    this@CompleteActivity, "${packageName}.fileProvider", File(
                        mPath
                    )
                )
            )
            intent.type = MapTable.getMIMEType(mPath)
            Log.i("guo", "type : ${MapTable.getMIMEType(mPath)}")
            startActivity(Intent.createChooser(intent, "分享音频至..."))
        }
        // WRITE_SETTINGS is needed because setActualDefaultRingtoneUri changes a system setting.
        // Once it is granted this goes straight to setAlarm; a refusal only shows a toast.
        findViewById<RelativeLayout>(R.id.rl_complete_Ringing).setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.WRITE_SETTINGS)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        setAlarm(mPath)
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                        Toast.makeText(this@CompleteActivity, "请授予应用相关权限", Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        }
        findViewById<ImageView>(R.id.iv_complete_play).setOnClickListener {
            // Playback and all three animations are toggled together. Clearing isAnimating ends the
            // fade loop once the callbacks already posted have run.
            if (mediaPlayer.isPlaying) {
                findViewById<ImageView>(R.id.iv_complete_anim).clearAnimation()
                isAnimating = false
                animationDrawable.stop()
                mediaPlayer.pause()
                findViewById<ImageView>(R.id.iv_complete_play)
                    .setImageResource(R.mipmap.icon_play)
            } else {
                startRotate()
                isAnimating = true
                startFadeAnimation()
                animationDrawable.start()
                mediaPlayer.start()

                findViewById<ImageView>(R.id.iv_complete_play)
                    .setImageResource(R.mipmap.icon_pause)
            }
        }

        findViewById<SeekBar>(R.id.sb_complete_progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Fires both for user drags and for the progress set by mHandler, so the time label
            // follows playback either way. Seeking happens only for user moves.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_complete_current).text =
                    MusicUtils.formatTime(progress)
                if (fromUser) {
                    mediaPlayer.seekTo(progress)
                }
                // Reaching max counts as finished: the animations stop and the play icon returns.
                // The player itself is not paused or rewound here.
                if (progress == findViewById<SeekBar>(R.id.sb_complete_progress).max) {
                    findViewById<ImageView>(R.id.iv_complete_anim).clearAnimation()
                    isAnimating = false
                    animationDrawable.stop()
                    findViewById<ImageView>(R.id.iv_complete_play)
                        .setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        //保存在我的录音
        findViewById<TextView>(R.id.tv_complete_save).setOnClickListener {
            val isVip = SPStaticUtils.getBoolean("isLogin", false)
            val userId = SPStaticUtils.getString("id", "")
            val vipLevel = SPStaticUtils.getInt("vip_level", 0)
            // The dialog starts with the current name without extension, e.g. "rec" for
            // ".../rec.wav".
            setNameDialog(FileUtils.getFileNameNoExtension(mPath))
        }
        // position is the tapped index in the four-column grid. Branches 0 to 3 open cut, merge,
        // mix and the format dialog, so reordering the grid data changes which action runs.
        mCompleteAdapter.setOnItemClickListener(object : CompleteAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                when (position) {
                    0 -> {
                        val intent = Intent(this@CompleteActivity, CutActivity::class.java)
                        intent.putExtra("path", mPath)
                        intent.putExtra("duration", mDuration)
                        intent.putExtra("mode", "cut")
                        startActivity(intent)
                    }
                    1 -> {
                        // mMusicList is cleared first, so the merge screen receives exactly this
                        // one file whatever was tapped before.
                        val music = Music(FileUtils.getFileName(mPath), mPath, "", "", 0, mDuration)
                        mMusicList.clear()
                        mMusicList.add(music)
                        val intent = Intent(this@CompleteActivity, MergeActivity::class.java)
                        intent.putExtra("list", mMusicList as Serializable)
                        startActivity(intent)
                    }
                    2 -> {
                        // Mix2Activity gets this file as its single source through the src*
                        // extras, with mode "complete".
                        val intent = Intent(this@CompleteActivity, Mix2Activity::class.java)
                        intent.putExtra("mode","complete")
                        intent.putExtra("size",1)
                        intent.putExtra("srcName",FileUtils.getFileName(mPath))
                        intent.putExtra("srcPath",mPath)
                        intent.putExtra("srcDuration",mDuration)
                        startActivity(intent)
                    }
                    3 -> {
                        setFormatDialog()
                    }
                }
            }
        })
    }

    /**
     * 系统铃声设置方法
     * @param path
     */
    fun setRingtone(path: String) {
        /**
         * 译：
        需要定义铃声设置参数
        用于定义铃声文件类型
         */
        val file = File(path)
        // The row marks the file as a ringtone. DATA ties it to the absolute path used in the
        // delete below.
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)

        /**
         * 译：
        使用 getContentUriForPath 获取其 Uri
         */
        val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
        var newUri: Uri? = null
        try {
            val cursor = uri?.let {
                contentResolver.query(
                    it, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(
                        path
                    ), null
                )
            }
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            }
//            更新文件
            uri?.let {
                // Any existing row for the same path is deleted before inserting, so the insert
                // creates a fresh row whose Uri becomes the default ringtone. Exceptions from the
                // query, delete or insert are caught and printed, which leaves newUri null.
                contentResolver.delete(
                    it,
                    MediaStore.MediaColumns.DATA + "=?",
                    arrayOf(file.absolutePath)
                )
            }
            newUri = uri?.let {
                contentResolver.insert(
                    it,
                    values
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // newUri stays null when the lookup or the insert failed; the default then stays as it was.
        if (newUri == null) {
            Toast.makeText(applicationContext, "设置来电铃声失败！", Toast.LENGTH_SHORT).show()
            return
        }
        RingtoneManager.setActualDefaultRingtoneUri(
            this,
            RingtoneManager.TYPE_RINGTONE,
            newUri
        )
        Toast.makeText(applicationContext, "设置来电铃声成功！", Toast.LENGTH_SHORT).show()
        println("setMyRingtone()-----铃声")
    }

    /**
     * Same flow as setRingtone, but IS_NOTIFICATION is set and the result becomes the default
     * notification sound. It is reached from index 0 of the ring wheel.
     */
    fun setNotification(path: String) {
        val file = File(path)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
        var newUri: Uri? = null
        try {
            val cursor = uri?.let {
                contentResolver.query(
                    it, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(
                        path
                    ), null
                )
            }
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            }
            uri?.let {
                contentResolver.delete(
                    it,
                    MediaStore.MediaColumns.DATA + "=?",
                    arrayOf(file.absolutePath)
                )
            }
            newUri = uri?.let {
                contentResolver.insert(
                    it,
                    values
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (newUri == null) {
            Toast.makeText(applicationContext, "设置通知铃声失败！", Toast.LENGTH_SHORT).show()
            return
        }
        RingtoneManager.setActualDefaultRingtoneUri(
            this,
            RingtoneManager.TYPE_NOTIFICATION,
            newUri
        )
        Toast.makeText(applicationContext, "设置通知铃声成功！", Toast.LENGTH_SHORT).show()
    }

    /**
     * Called from the Ringing button after WRITE_SETTINGS is granted, and from index 2 of the ring
     * wheel. Unlike setRingtone, it inserts without first deleting a row for the same path and
     * does not catch exceptions, so an exception from insert reaches the caller. A null result
     * shows the failure toast.
     */
    fun setAlarm(path: String) {
        val file = File(path)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.IS_ALARM, true)
        val uri: Uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)

        val newUri = contentResolver.insert(
            uri,
            values
        )
        Log.i("guo", "闹钟 ： $newUri")
        if (newUri == null) {
            Toast.makeText(applicationContext, "设置闹钟铃声失败！", Toast.LENGTH_SHORT).show()
            return
        }
        RingtoneManager.setActualDefaultRingtoneUri(
            this,
            RingtoneManager.TYPE_ALARM,
            newUri
        )
        Toast.makeText(applicationContext, "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show()


    }

    /**
     * Makes the file the default for one RingtoneManager type. All four MediaStore kind flags are
     * cleared and then only the matching one is set; e.g. TYPE_NOTIFICATION sets IS_NOTIFICATION
     * and keeps the type, while any unrecognised type switches to TYPE_ALL and marks the file as
     * music instead.
     */
    private fun setUserCustomVoice(path: String, type: Int) {
        val file = File(path)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
        values.put(MediaStore.Audio.Media.IS_ALARM, false)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)
        var ringtoneType = type
        when (type) {
            RingtoneManager.TYPE_RINGTONE -> values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            RingtoneManager.TYPE_NOTIFICATION -> values.put(
                MediaStore.Audio.Media.IS_NOTIFICATION,
                true
            )
            RingtoneManager.TYPE_ALARM -> values.put(MediaStore.Audio.Media.IS_ALARM, true)
            else -> {
                ringtoneType = RingtoneManager.TYPE_ALL
                values.put(MediaStore.Audio.Media.IS_MUSIC, true) //铃声类型, 1:来电 2:通知  4:闹钟  7:所有
            }
        }
        println("values: $values")
        println("Ring absPath: ${file.absolutePath}")
        println("RingPath: $path")
        // Here the row is addressed through this app's FileProvider Uri for the file instead of a
        // MediaStore content Uri, and both the delete and the insert go to that Uri.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
        println("uri: $uri")
        contentResolver.delete(uri, null, null)
        val newUri = contentResolver.insert(uri, values)
        println("newUri: $newUri")
        RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri)
    }

    /**
     * Builds the argument list "-i <input> <output>". FFmpeg picks the output format from the
     * output file's extension, so the suffix chosen in setFormatDialog decides the conversion.
     */
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        //获取要执行的命令，里面写命令的字符串会转成String[]数组返回
        return RxFFmpegCommandList().apply {
            append("-i")
            append(musicPath)//输入文件路径
            append(targetFile)//输出文件路径
        }.build()
    }

    /**
     * The seek bar max comes from the player, while the max label shows mDuration. The thread
     * posts the position every 80 ms, about 12 times a second, until onDestroy sets isStop; then it
     * releases the player.
     */
    private fun play() {
        findViewById<TextView>(R.id.tv_complete_max).text = MusicUtils.formatTime(mDuration)
        findViewById<SeekBar>(R.id.sb_complete_progress).max = mediaPlayer.duration
        mediaPlayer.start()
        // 定时把播放位置发给 mHandler 刷新进度
        Thread {
            while (!isStop) {
                mHandler.sendEmptyMessage(mediaPlayer.currentPosition)
                try {
                    Thread.sleep(80)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            mediaPlayer.release()
        }.start()
    }

    /**
     * Builds a new bottom sheet on each call, with a wheel of mRingItems and a confirm button
     * whose selection picks notification, phone ringtone or alarm. Confirm leaves the sheet open;
     * only the close icon or a tap outside dismisses it.
     */
    private fun setRingDialog() {
        val width: Int = windowManager.defaultDisplay.width //屏幕宽度

        mRingDialog = Dialog(this, R.style.CustomDialog)
        mRingDialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_complete_ring, null) as LinearLayout

        val ringWheel = view.findViewById<WheelView>(R.id.wv_complete_ring_detail)

        view.findViewById<ImageView>(R.id.iv_complete_ring_close).setOnClickListener {
            mRingDialog.dismiss()
        }

        view.findViewById<RelativeLayout>(R.id.rl_complete_ring_sure).setOnClickListener {
            when (ringWheel.currentItem) {
                0 -> {
                    setNotification(mPath)
                }
                1 -> {
                    setRingtone(mPath)
                }
                2 -> {
                    setAlarm(mPath)
                }
            }
        }

        // Non-cyclic, so the wheel stops at the first and last items instead of wrapping.
        ringWheel.setCyclic(false)
        ringWheel.adapter = ArrayWheelAdapter(mRingItems)
        mRingDialog.setContentView(view)
        // The pattern shared by every dialog here: bottom gravity, full screen width, and a height
        // set from the content's measured height before show().
        val dialogWindow: Window? = mRingDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = resources.displayMetrics.widthPixels //设定宽度
        // Measured UNSPECIFIED, so measuredHeight is the layout's natural height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        lp?.height = view.measuredHeight

        lp?.alpha = 9f //透明度
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mRingDialog.show()
            // Set after show() so they apply to the window being displayed.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Same bottom sheet pattern with no action of its own.
     */
    private fun setZeroDialog() {
        val width: Int = windowManager.defaultDisplay.width //屏幕宽度

        mZeroDialog = Dialog(this, R.style.CustomDialog)
        mZeroDialog.setCanceledOnTouchOutside(true)
        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_complete_zero, null) as LinearLayout
        view.findViewById<ImageView>(R.id.iv_complete_zero_close).setOnClickListener {
            mZeroDialog.dismiss()
        }
        // The confirm button only dismisses, like the close icon.
        view.findViewById<RelativeLayout>(R.id.rl_complete_zero_sure).setOnClickListener {
            mZeroDialog.dismiss()
        }
        mZeroDialog.setContentView(view)
        val dialogWindow: Window? = mZeroDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = resources.displayMetrics.widthPixels //设定宽度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        lp?.height = view.measuredHeight

        lp?.alpha = 9f //透明度
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mZeroDialog.show()
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Shows the rename-and-save sheet prefilled with name. Confirm renames the file if needed and
     * replaces the database record for the resulting file name. It then opens RecordActivity with
     * fragment 0 and mark 1 and finishes this screen.
     */
    private fun setNameDialog(name: String) {
        val width: Int = windowManager.defaultDisplay.width //屏幕宽度

        mNameDialog = Dialog(this, R.style.CustomDialog)
        mNameDialog.setCanceledOnTouchOutside(true)
        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_complete_name, null) as LinearLayout
        view.findViewById<EditText>(com.valrobex.audio.R.id.et_complete_name_name).setText(name)
        view.findViewById<ImageView>(R.id.iv_complete_name_close).setOnClickListener {
            mNameDialog.dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.rl_complete_name_sure).setOnClickListener {
            mFileName = view.findViewById<EditText>(R.id.et_complete_name_name).text.toString()
            // Renames only when the text changed. The new name is a bare file name kept in the
            // same folder, e.g. "rec.wav" renamed to "abc" gives "abc.wav". mPath follows the file
            // only when the rename succeeded.
            if (mFileName != FileUtils.getFileNameNoExtension(mPath)) {
                val newPath = "$mFileName.${FileUtils.getFileExtension(mPath)}"
                if (FileUtils.rename(mPath, newPath)) {
                    mPath = "${File(mPath).parent}${File.separator}$newPath"
                }
            }
            val now = TimeUtils.getNowDate()
            val calendar = Calendar.getInstance()
            calendar.time = now
            // Calendar.MONTH counts from 0, hence the +1. The stored text has the form year-month
            // -day, with a space before the second dash.
            val date = "${calendar.get(Calendar.YEAR)}-${calendar.get(
                Calendar.MONTH
            ) + 1} -${calendar.get(Calendar.DATE)}"
            // When QueryByKey reports a record under this file name, that record is deleted.
            // addCollectToDB then writes the new one with the current mPath, the date and
            // mDuration.
            if (mAudioRealmDB.QueryByKey("audioName", FileUtils.getFileName(mPath))){
                mAudioRealmDB.deleteByKeyCollectData("audioName", FileUtils.getFileName(mPath))
            }
            mAudioRealmDB.addCollectToDB(FileUtils.getFileName(mPath), FileUtils.getFileName(mPath), mPath, date, mDuration)

                // RecordActivity is started whether or not the rename succeeded. In the failed
                // case the record above holds the unchanged mPath.
                val intent = Intent(
                    this@CompleteActivity,
                    RecordActivity::class.java
                )
                intent.putExtra("fragment", 0)
                intent.putExtra("mark", 1)
                startActivity(intent)
                finish()
        }
        mNameDialog.setContentView(view)
        val dialogWindow: Window? = mNameDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = resources.displayMetrics.widthPixels //设定宽度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        lp?.height = view.measuredHeight

        lp?.alpha = 9f //透明度
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mNameDialog.show()
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Share sheet whose two options only dismiss it. The sharing wired in initEvent goes through
     * the system chooser instead.
     */
    private fun setShareDialog() {
        val width: Int = windowManager.defaultDisplay.width //屏幕宽度

        mShareDialog = Dialog(this, R.style.CustomDialog)
        mShareDialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_complete_share, null) as LinearLayout
        view.findViewById<ImageView>(R.id.iv_complete_share_close).setOnClickListener {
            mShareDialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_share_WX).setOnClickListener {
            mShareDialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_share_QQ).setOnClickListener {
            mShareDialog.dismiss()
        }
        mShareDialog.setContentView(view)
        val dialogWindow: Window? = mShareDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = resources.displayMetrics.widthPixels //设定宽度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        lp?.height = view.measuredHeight

        lp?.alpha = 9f //透明度
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mShareDialog.show()
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Conversion sheet with a wheel of mFormatItems and a save button that starts FFmpeg on mPath.
     * Progress and results come back through MyFormatRxFFmpegSubscriber, which opens
     * mPatternDialog on start.
     */
    private fun setFormatDialog() {
        val width: Int = windowManager.defaultDisplay.width //屏幕宽度

        mFormatDialog = Dialog(this, R.style.CustomDialog)
        mFormatDialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_format, null) as LinearLayout

        val formatWheel = view.findViewById<WheelView>(R.id.wv_format_format)
        view.findViewById<ImageView>(R.id.iv_format_close).setOnClickListener {
            mFormatDialog.dismiss()
        }

        view.findViewById<RelativeLayout>(R.id.rl_format_save).setOnClickListener {
            val fileName = FileUtils.getFileNameNoExtension(mPath)
            // The output goes to the app's external cache dir with the source name and the chosen
            // suffix. For example, ".../rec.wav" with wheel item 0 gives "<cache dir>/rec.mp3".
            mFormatTargetPath = "$externalCacheDir${File.separator}$fileName."
            when (formatWheel.currentItem) {
                0 -> {
                    mFormatTargetPath += "mp3"
                }
                1 -> {
                    mFormatTargetPath += "wav"
                }
                2 -> {
                    mFormatTargetPath += "aac"
                }
                3 -> {
                    mFormatTargetPath += "flac"
                }
                4 -> {
                    mFormatTargetPath += "m4a"
                }
            }

            // A disposed subscriber cannot be subscribed again, and onComplete, onError and onCancel
            // dispose it, so a second conversion needs a new instance.
            if (myFormatRxFFmpegSubscriber.isDisposed){
                myFormatRxFFmpegSubscriber = MyFormatRxFFmpegSubscriber(this)
            }
            // runCommandRxJava returns a Flowable, and subscribing on the next line starts the
            // command; events then arrive on the subscriber.
            val observable: Flowable<RxFFmpegProgress> = RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getFormat(mPath, mFormatTargetPath))
            observable.subscribe(myFormatRxFFmpegSubscriber)
        }

        formatWheel.setCyclic(false)
        formatWheel.adapter = ArrayWheelAdapter(mFormatItems)
        mFormatDialog.setContentView(view)
        val dialogWindow: Window? = mFormatDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = resources.displayMetrics.widthPixels //设定宽度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        lp?.height = view.measuredHeight

        lp?.alpha = 9f //透明度
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mFormatDialog.show()
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroy() {
        // isStop ends the polling thread within one 80 ms sleep; the thread then releases the
        // player. reset() drops the player's data source. The fade loop's callbacks are removed.
        super.onDestroy()
        mediaPlayer.reset()
        isStop = true
        handler.removeCallbacksAndMessages(null)
        mFeedAd.releaseAd()
        insertAd.releaseAd()
        mAudioRealmDB.close()
        mAudioRealmDB.closeTransaction()
    }

    /**
     * Makes the file the default for type. Any other default that pointed at the file's old
     * MediaStore row is moved onto the new row. The old defaults are read first because the delete
     * below removes that row.
     */
    fun setRing(context: Context, type: Int, path: String, title: String?) {
        val oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
        val oldNotificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
        val oldAlarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
        val file = File(path)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        values.put(MediaStore.Audio.Media.IS_ALARM, true)
        values.put(MediaStore.Audio.Media.IS_MUSIC, true)
        val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
        var id = ""
        var newUri: Uri? = null
        try {
            val cursor = uri?.let {
                context.contentResolver.query(
                    it, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(
                        path
                    ), null
                )
            }
            // id keeps the old row's _ID for the comparison below. It stays empty when no row
            // matches the path.
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            }
            uri?.let {
                context.contentResolver.delete(
                    it,
                    MediaStore.MediaColumns.DATA + "=?",
                    arrayOf(file.absolutePath)
                )
            }
            newUri = uri?.let {
                context.contentResolver.insert(
                    it,
                    values
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When the insert failed, no default is changed and no toast is shown.
        if (newUri != null) {
            // For example, if the old ringtone Uri ends in "42" and the file's old row had _ID
            // "42", then with TYPE_ALARM both ringtone and alarm switch to newUri, while
            // notification keeps its old Uri.
            val ringtoneId = if (oldRingtoneUri != null) oldRingtoneUri.lastPathSegment else ""
            val notificationId = if (oldNotificationUri != null) oldNotificationUri.lastPathSegment else ""
            val alarmId = if (oldAlarmUri != null) oldAlarmUri.lastPathSegment else ""
            // 选中的类型，或原本就指向该文件的类型，改用新的 uri
            val ringtoneUri = if (type == RingtoneManager.TYPE_RINGTONE || ringtoneId == id) newUri else oldRingtoneUri
            val notificationUri = if (type == RingtoneManager.TYPE_NOTIFICATION || notificationId == id) newUri else oldNotificationUri
            val alarmUri = if (type == RingtoneManager.TYPE_ALARM || alarmId == id) newUri else oldAlarmUri
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri)
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, notificationUri)
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, alarmUri)
            when (type) {
                RingtoneManager.TYPE_RINGTONE -> {
                    Toast.makeText(context.applicationContext, "设置来电铃声成功！", Toast.LENGTH_SHORT).show()
                }
                RingtoneManager.TYPE_NOTIFICATION -> {
                    Toast.makeText(context.applicationContext, "设置通知铃声成功！", Toast.LENGTH_SHORT).show()
                }
                RingtoneManager.TYPE_ALARM -> {
                    Toast.makeText(context.applicationContext, "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Receives the FFmpeg events for one conversion. UI work is posted with
     * ThreadUtils.runOnUiThread because these callbacks need not arrive on the main thread.
     * onComplete, onError and onCancel dispose the activity's current subscriber field, which is
     * this instance until setFormatDialog replaces it.
     */
    class MyFormatRxFFmpegSubscriber(private val activity: CompleteActivity) :
        RxFFmpegSubscriber() {
        override fun onFinish() {

        }

        /**
         * progress is forwarded to mPatternDialog as it is; progressTime is not used.
         */
        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                activity.mPatternDialog.setContent(progress)
            }
        }

        /**
         * Resets the dialog's progress to 0 but leaves the dialog showing.
         */
        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mPatternDialog.setContent(0)
            }
            //取消任务也意味着结束了
            activity.myFormatRxFFmpegSubscriber.dispose()
        }

        /**
         * On failure the dialog is reset and closed; message is not shown.
         */
        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                activity.mPatternDialog.setContent(0)
                activity.mPatternDialog.dismissAllowingStateLoss()
            }
            activity.myFormatRxFFmpegSubscriber.dispose()
        }

        /**
         * Shows the progress dialog on the main thread. dismissAllowingStateLoss in onComplete or
         * onError closes it again.
         */
        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                activity.mPatternDialog.show(activity.supportFragmentManager,"Dialog")
            }
        }

        /**
         * Records the converted file rather than mPath: the entry uses mFormatTargetPath's name
         * and path with the source's mDuration. It then opens RecordActivity and finishes this
         * screen, as a save does.
         */
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mPatternDialog.setContent(0)
                activity.mPatternDialog.dismissAllowingStateLoss()
                val now = TimeUtils.getNowDate()
                val calendar = Calendar.getInstance()
                calendar.time = now
                val date = "${calendar.get(Calendar.YEAR)}-${calendar.get(
                    Calendar.MONTH
                ) + 1} -${calendar.get(Calendar.DATE)}"

                if (activity.mAudioRealmDB.QueryByKey("audioName", FileUtils.getFileName(activity.mFormatTargetPath))){
                    activity.mAudioRealmDB.deleteByKeyCollectData("audioName", FileUtils.getFileName(activity.mFormatTargetPath))
                }

                activity.mAudioRealmDB.addCollectToDB(FileUtils.getFileName(activity.mFormatTargetPath), FileUtils.getFileName(activity.mFormatTargetPath), activity.mFormatTargetPath, date, activity.mDuration)

                val intent = Intent(activity, RecordActivity::class.java)
                intent.putExtra("fragment", 0)
                intent.putExtra("mark", 1)
                activity.startActivity(intent)
                activity.finish()

            }
            //完成任务也意味着结束了
            activity.myFormatRxFFmpegSubscriber.dispose()
        }
    }

}
