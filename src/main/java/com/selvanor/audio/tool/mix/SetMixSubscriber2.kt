/*
 * Handles the same mix-command callbacks as SetMixSubscriber, with identical bodies. Every UI
 * change is posted to the main thread through ThreadUtils. Progress flows into
 * mMixDialog.setContent, and success dismisses the dialog, passes targetPath to CompleteActivity
 * and stops then releases firstPlayer. An error dismisses the dialog quietly. A cancel toasts and
 * zeroes progress without closing the dialog.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity
import io.microshow.rxffmpeg.RxFFmpegSubscriber

class SetMixSubscriber2(private val activity: Mix2Activity) : RxFFmpegSubscriber() {
    override fun onStart() {
        super.onStart()
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.show(activity.supportFragmentManager, "Dialog")
        }
    }

    override fun onComplete() {
        super.onComplete()
        ThreadUtils.runOnUiThread {
            // Progress is zeroed before dismissal, so a reused dialog starts from zero.
            activity.mMixDialog.setContent(0)
            activity.mMixDialog.dismissAllowingStateLoss()
            val intent = Intent(activity, CompleteActivity::class.java)
            intent.putExtra("path", activity.targetPath)
            activity.startActivity(intent)
            // The player is stopped and released only on success, not on error or cancel.
            activity.firstPlayer.stop()
            activity.firstPlayer.release()
        }
    }

    override fun onError(message: String?) {
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.setContent(0)
            activity.mMixDialog.dismissAllowingStateLoss()
        }
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.setContent(progress)
        }
    }

    override fun onCancel() {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort("用户取消")
            activity.mMixDialog.setContent(0)
        }
    }

    override fun onFinish() {

    }
}
