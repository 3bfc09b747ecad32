/*
 * Reports the final mix command through mMixDialog, and each callback posts its UI work with
 * ThreadUtils.runOnUiThread. Starting shows the dialog, and progress values are passed straight to
 * setContent. On completion the dialog is reset and dismissed, CompleteActivity opens with
 * targetPath, and firstPlayer is stopped and released. An error resets and dismisses the dialog
 * without a message. A cancel shows a toast and resets progress but leaves the dialog open.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity
import io.microshow.rxffmpeg.RxFFmpegSubscriber

class SetMixSubscriber(private val activity: Mix2Activity) : RxFFmpegSubscriber() {
    override fun onStart() {
        super.onStart()
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.show(activity.supportFragmentManager, "Dialog")
        }
    }

    override fun onComplete() {
        super.onComplete()
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.setContent(0)
            activity.mMixDialog.dismissAllowingStateLoss()
            val intent = Intent(activity, CompleteActivity::class.java)
            intent.putExtra("path", activity.targetPath)
            activity.startActivity(intent)
            // The player is stopped before it is released, and both happen after the new screen is
            // requested.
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
            // Unlike onError, this path does not dismiss the dialog.
            ToastUtils.showShort("用户取消")
            activity.mMixDialog.setContent(0)
        }
    }

    override fun onFinish() {

    }
}
