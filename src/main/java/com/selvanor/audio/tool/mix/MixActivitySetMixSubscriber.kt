/*
 * Reports an ffmpeg mix command to the user through MixActivity's mMixDialog. The dialog is shown
 * at start, fed progress, and reset and closed on completion or error; on completion
 * CompleteActivity opens. firstPlayer is the one piece of activity state it releases, and only
 * after a successful run.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity
import io.microshow.rxffmpeg.RxFFmpegSubscriber

/**
 * Final mix step. Every callback hops to the main thread because the dialog and the activity
 * launch must run there.
 * Same flow as SetMixSubscriber: main-thread callbacks, dialog progress, then CompleteActivity
 * with targetPath.
 */
class MixActivitySetMixSubscriber(private val mixActivity: MixActivity) : RxFFmpegSubscriber() {
    override fun onStart() {
        super.onStart()
        ThreadUtils.runOnUiThread {
            mixActivity.mMixDialog.show(mixActivity.supportFragmentManager, "Dialog")
        }
    }

    override fun onComplete() {
        super.onComplete()
        ThreadUtils.runOnUiThread {
            mixActivity.mMixDialog.setContent(0)
            // dismissAllowingStateLoss closes the dialog even after MixActivity has saved its
            // state, where dismiss would throw.
            mixActivity.mMixDialog.dismissAllowingStateLoss()
            val intent = Intent(mixActivity, CompleteActivity::class.java)
            // targetPath is read only now, after the command has finished, and becomes the "path"
            // extra that CompleteActivity receives.
            intent.putExtra("path", mixActivity.targetPath)
            mixActivity.startActivity(intent)
            // Stopped and released last, after the new activity is started. firstPlayer is
            // unusable once released.
            mixActivity.firstPlayer.stop()
            mixActivity.firstPlayer.release()
        }
    }

    override fun onFinish() {
    }

    /**
     * Errors only reset and close the dialog. No message is shown and the player is not released.
     */
    override fun onError(message: String?) {
        ThreadUtils.runOnUiThread {
            mixActivity.mMixDialog.setContent(0)
            mixActivity.mMixDialog.dismissAllowingStateLoss()
        }
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        ThreadUtils.runOnUiThread {
            mixActivity.mMixDialog.setContent(progress)
        }
    }

    /**
     * Cancel resets progress but leaves the dialog shown.
     */
    override fun onCancel() {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort("用户取消")
            mixActivity.mMixDialog.setContent(0)
        }
    }
}
