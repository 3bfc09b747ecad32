/*
 * Reports a channel-separation FFmpeg job through SelectActivity's separate dialog. On completion
 * it records both output files in the activity's audio database and moves to RecordActivity.
 * Unlike the format subscriber, its callbacks call the dialog directly instead of posting to the
 * UI thread. Completion runs in a fixed order: dismiss the dialog, write both records, start the
 * next screen, stop playback, then finish.
 */
package com.selvanor.audio.select

import android.content.Intent
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.selvanor.audio.record.RecordActivity

import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.util.Calendar

class SeparateSubscriber(val activity: SelectActivity, private val targetLeftPath: String, private val targetRightPath: String) :RxFFmpegSubscriber(){
    override fun onError(message: String?) {
        activity.mSeparateDialog.setContent(0)
        activity.mSeparateDialog.dismissAllowingStateLoss()
    }

    override fun onCancel() {
        activity.mSeparateDialog.setContent(0)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        activity.mSeparateDialog.setContent(progress)
    }

    override fun onStart() {
        super.onStart()
        activity.mSeparateDialog.show(activity.supportFragmentManager,"Dialog")
    }

    override fun onFinish() {
    }

    override fun onComplete() {
        super.onComplete()
        activity.mSeparateDialog.setContent(0)
        activity.mSeparateDialog.dismissAllowingStateLoss()

        val date = TimeUtils.getNowDate()
        val c = Calendar.getInstance()
        c.time = date
        // Calendar.MONTH counts from zero, so adding 1 makes January read as 1; the string joins
        // year, month and day of month.
        val time = c.get(Calendar.YEAR).toString() + "-" + (c.get(Calendar.MONTH) + 1) +
                " -" + c.get(Calendar.DAY_OF_MONTH)
        Log.i("guo", "time : " + time)

        // replace any existing record for the left channel file
        if (activity.mAudioRealmDB.QueryByKey("audioName", FileUtils.getFileName(targetLeftPath))) {
            activity.mAudioRealmDB.deleteByKeyCollectData("audioName", FileUtils.getFileName(targetLeftPath))
        }
        // Both records take their duration from mMoreList[0], so that list must be non-empty here
        // or indexing throws; the file name fills both name fields.
        activity.mAudioRealmDB.addCollectToDB(FileUtils.getFileName(targetLeftPath), FileUtils.getFileName(targetLeftPath),
                targetLeftPath, time, activity.mMoreList[0].duration)

        // replace any existing record for the right channel file
        if (activity.mAudioRealmDB.QueryByKey("audioName", FileUtils.getFileName(targetRightPath))) {
            activity.mAudioRealmDB.deleteByKeyCollectData("audioName", FileUtils.getFileName(targetRightPath))
        }
        activity.mAudioRealmDB.addCollectToDB(FileUtils.getFileName(targetRightPath), FileUtils.getFileName(targetRightPath),
                targetRightPath, time, activity.mMoreList[0].duration)
        val intent = Intent(activity, RecordActivity::class.java)
        intent.putExtra("fragment", 0)
        // These extras differ from the stereo flow only in mark, which is 2 here.
        intent.putExtra("mark", 2)
        activity.startActivity(intent)
        activity.stopMediaPlayer()
        // Finishing removes SelectActivity from the back stack, so going back from RecordActivity
        // does not return here.
        activity.finish()
    }
}
