/*
 * Has the same callbacks as MixResultSubscriber, and MixStepSubscriber attaches it when three
 * collected files are mixed instead of two. It shows the mix dialog on start and updates its
 * progress on the UI thread. On completion it dismisses the dialog and opens the result screen
 * with targetPath. It then releases all seven players and cancels any timer, and renewPlayers
 * replaces the released players last.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class MixResultSubscriberAlt(private val activity: MixActivity) : RxFFmpegSubscriber() {
    override fun onFinish() {}
    override fun onStart() {
        super.onStart()
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.show(activity.supportFragmentManager, "Dialog")
        }
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.setContent(progress)
        }
    }

    /**
     * The dialog is not dismissed here; only its progress goes back to 0 after the toast.
     */
    override fun onCancel() {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort("用户取消")
            activity.mMixDialog.setContent(0)
        }
    }

    /**
     * Failure resets and closes the dialog without showing the message or starting the result
     * screen.
     */
    override fun onError(message: String) {
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.setContent(0)
            activity.mMixDialog.dismissAllowingStateLoss()
        }
    }

    override fun onComplete() {
        super.onComplete()
        ThreadUtils.runOnUiThread {
            activity.mMixDialog.setContent(0)
            activity.mMixDialog.dismissAllowingStateLoss()
            val intent = Intent(activity, CompleteActivity::class.java)
            // targetPath was set by MixStepSubscriber just before this run, so the result screen
            // gets the file this command wrote.
            intent.putExtra("path", activity.targetPath)
            // The result screen is started before the players are released; released ones cannot be
            // reused, so new ones take their places at the end.
            activity.startActivity(intent)
            activity.firstPlayer.stop()
            activity.firstPlayer.release()
            activity.srcOriginMediaPlayer.reset()
            activity.srcOriginMediaPlayer.stop()
            activity.srcOriginMediaPlayer.release()
            activity.mixOriginMediaPlayer.reset()
            activity.mixOriginMediaPlayer.stop()
            activity.mixOriginMediaPlayer.release()
            activity.mixNextOriginMediaPlayer.reset()
            activity.mixNextOriginMediaPlayer.stop()
            activity.mixNextOriginMediaPlayer.release()
            activity.srcMediaPlayer.reset()
            activity.srcMediaPlayer.stop()
            activity.srcMediaPlayer.release()
            activity.mixMediaPlayer.reset()
            activity.mixMediaPlayer.stop()
            activity.mixMediaPlayer.release()
            activity.mixNextMediaPlayer.reset()
            activity.mixNextMediaPlayer.stop()
            activity.mixNextMediaPlayer.release()
            // The safe call skips cancelling when the activity has no timer.
            activity.timer?.cancel()
            activity.renewPlayers()
        }
    }
}
