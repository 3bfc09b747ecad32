/*
 * Reports a stereo FFmpeg job through SelectActivity's stereo dialog. Once the job completes, it
 * stores the single output file in the activity's audio database, opens RecordActivity and
 * finishes. Progress goes straight to the dialog. Error and cancel both reset the dialog to 0, and
 * only error also dismisses it.
 */
package com.selvanor.audio.select

import android.content.Intent
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.selvanor.audio.record.RecordActivity

import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.util.Calendar

class StereoSubscriber(val activity: SelectActivity, private val targetPath: String) : RxFFmpegSubscriber() {

    override fun onFinish() {

    }

    override fun onError(message: String?) {
        activity.mStereoDialog.setContent(0)
        activity.mStereoDialog.dismissAllowingStateLoss()
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        activity.mStereoDialog.setContent(progress)
    }

    override fun onCancel() {
        activity.mStereoDialog.setContent(0)

    }

    override fun onStart() {
        super.onStart()
        activity.mStereoDialog.show(activity.supportFragmentManager,"Dialog")
    }

    override fun onComplete() {
        super.onComplete()
        activity.mStereoDialog.setContent(0)
        activity.mStereoDialog.dismissAllowingStateLoss()
        Log.i("guo", "targetPath : $targetPath ")
        // The duration is read from the finished output file itself, not taken from the activity's
        // list.
        val duration = activity.retrieveDuration(targetPath)

        val date = TimeUtils.getNowDate()
        val c = Calendar.getInstance()
        c.time = date
        // Builds the same date string as the separate subscriber: the zero-based month plus one.
        val time = c.get(Calendar.YEAR).toString() + "-" + (c.get(Calendar.MONTH) + 1) +
                " -" + c.get(Calendar.DAY_OF_MONTH)

        // replace any existing record for this file
        if (activity.mAudioRealmDB.QueryByKey("audioName", FileUtils.getFileName(targetPath))) {
            activity.mAudioRealmDB.deleteByKeyCollectData("audioName", FileUtils.getFileName(targetPath))
        }

        // A null duration is stored as 0, and any other is converted with toInt; deleting first
        // keeps one record per file name.
        when (duration) {

            null -> activity.mAudioRealmDB.addCollectToDB(FileUtils.getFileName(targetPath),
                FileUtils.getFileName(targetPath),
                targetPath, time, 0)
            else -> activity.mAudioRealmDB.addCollectToDB(FileUtils.getFileName(targetPath),
                FileUtils.getFileName(targetPath),
                targetPath, time, duration.toInt())
        }
        val intent = Intent(activity, RecordActivity::class.java)
        intent.putExtra("fragment", 0)
        // Differs from the separation flow only in the mark extra, which is 1 here instead of 2.
        intent.putExtra("mark", 1)
        activity.startActivity(intent)
        activity.stopMediaPlayer()
        activity.finish()
    }
}
