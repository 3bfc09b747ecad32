/*
 * Follows the final two-input ffmpeg mix started by Mix2ActivityMixFrontSubscriber and shows its
 * progress in mMixDialog. Every callback posts its work through ThreadUtils.runOnUiThread, which
 * keeps dialog and activity calls on the main thread. On completion it dismisses the dialog, opens
 * CompleteActivity with targetPath, releases every player on the activity, cancels the timer and
 * calls renewPlayers. Error dismisses the dialog and leaves the players alone. Cancel shows a
 * toast and zeroes the dialog.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class Mix2ActivityMixAudioSubscriber(private val mix2Activity: Mix2Activity): RxFFmpegSubscriber(){
    override fun onStart() {
        super.onStart()
        // RxFFmpeg callbacks may arrive off the main thread, so showing the dialog is posted to
        // the UI thread.
        ThreadUtils.runOnUiThread { showDialogOnUi(mix2Activity) }
    }
    private fun showDialogOnUi(mix2Activity: Mix2Activity) {
        mix2Activity.mMixDialog.show(mix2Activity.supportFragmentManager, "Dialog")
    }

    override fun onFinish() {
    }

    override fun onComplete() {
        super.onComplete()
        ThreadUtils.runOnUiThread { completeOnUi(mix2Activity) }
    }
    private fun completeOnUi(mix2Activity: Mix2Activity) {
        mix2Activity.mMixDialog.setContent(0)
        mix2Activity.mMixDialog.dismissAllowingStateLoss()
        // targetPath was set just before this mix began, so CompleteActivity receives the file
        // that was written, under the key path.
        val intent = Intent(mix2Activity, CompleteActivity::class.java)
        intent.putExtra("path", mix2Activity.targetPath)
        mix2Activity.startActivity(intent)

        // The mix is done, so every player is released; new ones take their places at the end.
        mix2Activity.firstPlayer.stop()
        mix2Activity.firstPlayer.release()

        // The three players below are each wrapped in their own try, so an IllegalStateException
        // from one is printed and the next player is still released.
        mix2Activity.srcOriginMediaPlayer.reset()
        mix2Activity.srcOriginMediaPlayer.stop()
        mix2Activity.srcOriginMediaPlayer.release()
        mix2Activity.mixOriginMediaPlayer.reset()
        mix2Activity.mixOriginMediaPlayer.stop()
        mix2Activity.mixOriginMediaPlayer.release()

        mix2Activity.mixNextOriginMediaPlayer.reset()
        mix2Activity.mixNextOriginMediaPlayer.stop()
        mix2Activity.mixNextOriginMediaPlayer.release()

        try {
            mix2Activity.srcMediaPlayer.reset()
            mix2Activity.srcMediaPlayer.stop()
            mix2Activity.srcMediaPlayer.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        try {
            mix2Activity.mixMediaPlayer.reset()
            mix2Activity.mixMediaPlayer.stop()
            mix2Activity.mixMediaPlayer.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        try {
            mix2Activity.mixNextMediaPlayer.reset()
            mix2Activity.mixNextMediaPlayer.stop()
            mix2Activity.mixNextMediaPlayer.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        // timer is nullable, so cancel is skipped when no timer exists.
        mix2Activity.timer?.cancel()
        mix2Activity.renewPlayers()
    }

    /**
     * message is not used; the dialog is cleared and dismissed, and the players stay as they are.
     */
    override fun onError(message: String) {
        ThreadUtils.runOnUiThread { errorOnUi(mix2Activity) }
    }
    private fun errorOnUi(mix2Activity: Mix2Activity) {
        mix2Activity.mMixDialog.setContent(0)
        mix2Activity.mMixDialog.dismissAllowingStateLoss()
    }

    /**
     * progress goes straight to setContent; progressTime is not used.
     */
    override fun onProgress(progress: Int, progressTime: Long) {
        ThreadUtils.runOnUiThread { progressOnUi(mix2Activity, progress) }
    }

    private fun progressOnUi(mix2Activity: Mix2Activity,progress: Int) {
        mix2Activity.mMixDialog.setContent(progress)
    }

    /**
     * Unlike onError, this resets the dialog's content but leaves the dialog shown.
     */
    override fun onCancel() {
        ThreadUtils.runOnUiThread { cancelOnUi(mix2Activity) }
    }
    private fun cancelOnUi(mix2Activity: Mix2Activity) {
        ToastUtils.showShort("用户取消")
        mix2Activity.mMixDialog.setContent(0)
    }
}
