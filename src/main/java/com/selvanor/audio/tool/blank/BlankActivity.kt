/*
 * Lets the user pick a length on three wheels (minutes, seconds, and milliseconds in 50 ms steps)
 * and writes a silent MP3 of that length into the external cache directory by running an FFmpeg
 * command through RxFFmpeg. The save click turns the wheel positions into milliseconds, builds the
 * command with getBlank and subscribes MyRxFFmpegSubscriber, which shows and updates BlankDialog
 * on the main thread while the command runs. On completion the subscriber either returns the file
 * path to the caller when mode is "add", or records the file in AudioRealmDB and opens
 * RecordActivity. Both branches finish the screen.
 */
package com.selvanor.audio.tool.blank

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.contrarywind.view.WheelView
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.dialog.BlankDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.record.RecordActivity

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.util.Calendar

class BlankActivity : MainBaseViewActivity() {

    private lateinit var mSecondList: MutableList<Int>

    /**
     * These hold the values last picked on each wheel and are set by the selection listeners. They
     * feed only the heading and mChooseTime in updateTimePick.
     */
    private var mChooseMin = 0
    private var mChooseSecond = 0
    private var mChooseMilliSecond = 0
    /**
     * This is the chosen length in milliseconds. Both updateTimePick and the save click write it.
     */
    private var mChooseTime = 0

    private lateinit var mBlankDialog: BlankDialog

    /**
     * Set just before each run and read by the subscriber when that run completes.
     */
    private var targetPath = ""
    /**
     * This length in milliseconds goes both into the FFmpeg command and into addCollectToDB, so
     * the stored value matches the file.
     */
    private var mDuration = 0
    private var mode = ""

    private lateinit var mAudioRealmDB: AudioRealmDB

    private lateinit var mLoadDialog: OperationDialog

    /**
     * onComplete disposes it after each successful run, so it is replaced whenever it is found
     * disposed.
     */
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber

    private lateinit var mMinList: MutableList<Int>

    private lateinit var mMillisecondList: MutableList<Int>

    override fun getLayoutView(): Int {
        return R.layout.activity_blank
    }

    override fun initView() {
        super.initView()

        // getStringExtra gives null when the extra is missing, and Kotlin's toString on null
        // yields "null". So mode is never null, and a missing extra takes the non-"add" branch on
        // completion.
        mode = intent.getStringExtra("mode").toString()

        mMinList = ArrayList()
        mSecondList = ArrayList()
        mMillisecondList = ArrayList()

        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)

        mAudioRealmDB = AudioRealmDB()

        mBlankDialog = BlankDialog()

        // The test reads the old index before the increment and the body adds index - 1, so this
        // fills 0 through 60 (61 entries). The next loops give 0..59 and 0, 50, ..., 950 (20
        // entries).
        var index = 0
        while (index++ <= 60){
            mMinList.add(index - 1)
        }

        index = 0
        while (index++ < 60){
            mSecondList.add(index - 1)
        }

        index = 0
        while (index++ < 20){
            mMillisecondList.add((index - 1) * 50)
        }

        findViewById<WheelView>(R.id.wv_blank_min).isCyclic = false
        // The wheels show these lists by index, so currentItem later gives an index. For minutes
        // and seconds the index equals the value, and for milliseconds the value is the index ×
        // 50.
        findViewById<WheelView>(R.id.wv_blank_min).adapter = ArrayWheelAdapter(mMinList)
        findViewById<WheelView>(R.id.wv_blank_min).setTextColorCenter(Color.parseColor("#FE3A6C"))
        findViewById<WheelView>(R.id.wv_blank_min).setTextColorOut(Color.parseColor("#80FFFFFF"))

        findViewById<WheelView>(R.id.wv_blank_second).isCyclic = false
        findViewById<WheelView>(R.id.wv_blank_second).adapter = ArrayWheelAdapter(mSecondList)
        findViewById<WheelView>(R.id.wv_blank_second).setTextColorCenter(Color.parseColor("#FE3A6C"))
        findViewById<WheelView>(R.id.wv_blank_second).setTextColorOut(Color.parseColor("#80FFFFFF"))

        findViewById<WheelView>(R.id.wv_blank_millisecond).isCyclic = false
        findViewById<WheelView>(R.id.wv_blank_millisecond).adapter = ArrayWheelAdapter(mMillisecondList)
        findViewById<WheelView>(R.id.wv_blank_millisecond).setTextColorCenter(Color.parseColor("#FE3A6C"))
        findViewById<WheelView>(R.id.wv_blank_millisecond).setTextColorOut(Color.parseColor("#80FFFFFF"))
    }

    override fun initLoadData() {
        super.initLoadData()
        mLoadDialog = OperationDialog.newInstance("生成空白文件", "生成空白文件")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {

            }
        })
    }

    override fun initEvent() {
        super.initEvent()

        findViewById<ImageView>(R.id.iv_blank_back).setOnClickListener { finish() }

        // The heading follows the wheels; the save below reads them itself.
        findViewById<WheelView>(R.id.wv_blank_min).setOnItemSelectedListener { mChooseMin = mMinList[it]; updateTimePick() }
        // As on the minute wheel, `it` is the selected index, and the list lookup turns it into
        // the value shown.
        findViewById<WheelView>(R.id.wv_blank_second).setOnItemSelectedListener { mChooseSecond = mSecondList[it]; updateTimePick() }
        findViewById<WheelView>(R.id.wv_blank_millisecond).setOnItemSelectedListener { mChooseMilliSecond = mMillisecondList[it]; updateTimePick() }

        findViewById<RelativeLayout>(R.id.rl_blank_save).setOnClickListener {
            // The result is in milliseconds and includes the millisecond wheel. For example, 2 min
            // 5 s gives 125000. Only a pick of all zeros is rejected.
            mChooseTime = findViewById<WheelView>(R.id.wv_blank_min).currentItem * 60000 +
                    findViewById<WheelView>(R.id.wv_blank_second).currentItem * 1000 +
                    findViewById<WheelView>(R.id.wv_blank_millisecond).currentItem * 50
            if (mChooseTime == 0) {
                ToastUtils.showShort("请选择合适的音频时长")
            } else {
                // The current time in milliseconds gives each save its own file name.
                val stamp = TimeUtils.getNowMills().toString()
                // This uses the same formula as mChooseTime. The largest pick gives 60 × 60000 +
                // 59 × 1000 + 19 × 50 = 3659950 ms.
                mDuration = findViewById<WheelView>(R.id.wv_blank_min).currentItem * 60 * 1000 +
                        findViewById<WheelView>(R.id.wv_blank_second).currentItem * 1000 +
                        findViewById<WheelView>(R.id.wv_blank_millisecond).currentItem * 50

                targetPath = "$externalCacheDir${File.separator}$stamp@blank.mp3"

                // A disposed subscriber is not subscribed again. A fresh one is made so that this
                // run's callbacks reach the dialog and the completion logic.
                if (myRxFFmpegSubscriber.isDisposed) {
                    myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
                }
                // The command gets mDuration, so the file is as long as the stored duration.
                RxFFmpegInvoke.getInstance().runCommandRxJava(getBlank(mDuration, targetPath))
                    .subscribe(myRxFFmpegSubscriber)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // This makes the same check as before a save, so the field holds an undisposed subscriber
        // again when the screen comes back.
        if (myRxFFmpegSubscriber.isDisposed) {
            myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
        }
    }

    private fun updateTimePick() {
        // The raw values are joined without padding. For example, 2 min, 5 s and 50 ms show as
        // "2:5:50".
        findViewById<TextView>(R.id.tv_blank_time).text = "$mChooseMin:$mChooseSecond:$mChooseMilliSecond"
        // This stores milliseconds in mChooseTime, as the save handler does.
        mChooseTime = mChooseMin * 60000 + mChooseSecond * 1000 + mChooseMilliSecond
    }

    /**
     * This builds an FFmpeg command that reads the lavfi anullsrc silent source for `time`
     * milliseconds. Because -t comes before -i, it limits that input. -y overwrites an existing target.
     */
    private fun getBlank(time: Int, targetPath: String): Array<String?> {
        val cmdList = RxFFmpegCommandList()
        cmdList.append("-f")
        cmdList.append("lavfi")
        cmdList.append("-t")
        // Milliseconds become seconds for -t. For example, 125000 gives "125.0" and 50 gives
        // "0.05".
        cmdList.append((time / 1000.0).toString())
        cmdList.append("-i")
        cmdList.append("anullsrc")
        cmdList.append(targetPath)
        cmdList.append("-y")
        return cmdList.build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // a run still going reports to no destroyed screen and no closed database
        myRxFFmpegSubscriber.dispose()
        mAudioRealmDB.close()
        mAudioRealmDB.closeTransaction()
    }

    /**
     * As a nested class rather than an inner one, it reaches the activity only through the
     * reference it is given. Every callback that touches the dialog or the activity switches to
     * the main thread through ThreadUtils.runOnUiThread.
     */
    class MyRxFFmpegSubscriber(private val activity: BlankActivity) : RxFFmpegSubscriber() {
        override fun onFinish() {}

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread {
                // The integer division runs before the multiply, so the value moves in steps of 2.
                // For example, progressTime 25000000 gives 25000000 / 10000000 = 2, times 2 = 4,
                // and anything under 10000000 gives 0.
                activity.mBlankDialog.setContent(0 + progressTime.toInt() / 10000000 * 2)
            }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                // This resets the dialog content but does not dismiss it.
                activity.mBlankDialog.setContent(0)
            }
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                activity.mBlankDialog.setContent(0)
                // dismissAllowingStateLoss does not throw when the activity has already saved its
                // state, which can happen if a run ends while the screen is in the background.
                activity.mBlankDialog.dismissAllowingStateLoss()
            }
        }

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                // The dialog appears when the run starts, not at the save click.
                activity.mBlankDialog.show(activity.supportFragmentManager, "Dialog")
            }
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                activity.mBlankDialog.setContent(0)
                activity.mBlankDialog.dismissAllowingStateLoss()
                // Only the exact string "add" returns the path through setResult. Any other mode,
                // including "null", stores the file in the database and opens RecordActivity.
                if (activity.mode == "add") {
                    val intent = Intent()
                    intent.putExtra("path", activity.targetPath)
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                } else {
                    val savingTime = TimeUtils.getNowDate()
                    val calendar = Calendar.getInstance()
                    calendar.time = savingTime

                    val year = calendar[Calendar.YEAR]
                    // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for
                    // December.
                    val month = calendar[Calendar.MONTH] + 1
                    val day = calendar[Calendar.DAY_OF_MONTH]
                    val fileTime = "$year-$month -$day"
                    // The file name taken from targetPath is passed twice, followed by the full
                    // path, the date string and the length in milliseconds.
                    activity.mAudioRealmDB.addCollectToDB(
                        FileUtils.getFileName(activity.targetPath),
                        FileUtils.getFileName(activity.targetPath),
                        activity.targetPath,
                        fileTime,
                        activity.mDuration
                    )
                    val intent = Intent(activity, RecordActivity::class.java)
                    intent.putExtra("fragment", 0)
                    intent.putExtra("mark", 1)
                    activity.startActivity(intent)
                    activity.finish()
                }

                // The subscriber is disposed after the result is handled. A later save or onResume
                // replaces it with a fresh one.
                activity.myRxFFmpegSubscriber.dispose()
            }
        }

    }
}
