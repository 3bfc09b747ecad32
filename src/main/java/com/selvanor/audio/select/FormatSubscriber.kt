/*
 * Drives a progress dialog owned by SelectActivity from RxFFmpeg callbacks for a format job. Start
 * shows the dialog and progress updates it. Error and cancel reset it to 0. Completion opens
 * CompleteActivity with the activity's target path and duration, then stops playback. Every dialog
 * call is posted through ThreadUtils.runOnUiThread, so callbacks may arrive on any thread.
 */
package com.selvanor.audio.select

import android.content.Intent

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class FormatSubscriber(val activity: SelectActivity) : RxFFmpegSubscriber() {
    override fun onFinish() {
    }

    override fun onStart() {
        super.onStart()
        // Posted to the UI thread because showing a fragment dialog has to happen on the main
        // thread.
        ThreadUtils.runOnUiThread {
            activity.mPatternDialog.show(activity.supportFragmentManager,"dialog")
        }
    }

    override fun onComplete() {
        super.onComplete()
        ThreadUtils.runOnUiThread {
            // The dialog is held by the activity, so its progress is reset to 0 before it is
            // dismissed.
            activity.mPatternDialog.setContent(0)
            activity.mPatternDialog.dismissAllowingStateLoss()
            val intent = Intent(activity, CompleteActivity::class.java)
            intent.putExtra("path", activity.mFormatTargetPath)
            intent.putExtra("duration", activity.mFormatTargetDuration)
            activity.startActivity(intent)
            activity.stopMediaPlayer()
        }
        // This runs right away on the calling thread, with no guarantee that the posted UI block
        // has run first.
        activity.myFormatRxFFmpegSubscriber.dispose()
    }

    override fun onError(message: String?) {
        ThreadUtils.runOnUiThread {
            activity.mPatternDialog.setContent(0)
            activity.mPatternDialog.dismissAllowingStateLoss()
        }
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        ThreadUtils.runOnUiThread {
            activity.mPatternDialog.setContent(progress)
        }
    }

    override fun onCancel() {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort("用户取消")
            activity.mPatternDialog.setContent(0)
        }
    }
}
