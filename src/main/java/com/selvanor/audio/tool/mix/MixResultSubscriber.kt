/*
 * Follows the final FFmpeg mix run and keeps the UI in step with it. On start it shows the mix
 * dialog, and it passes each progress value on to that dialog. On completion it dismisses the
 * dialog, opens the result screen with the output path, and releases every player before asking
 * the activity to renew them. Each callback first moves to the UI thread through ThreadUtils,
 * because the dialog and activity calls run there.
 */
package com.selvanor.audio.tool.mix

import android.content.Intent

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class MixResultSubscriber(private val activity: MixActivity) : RxFFmpegSubscriber() {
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
     * Cancelling resets the progress and shows a toast, but the dialog stays on screen.
     */
    override fun onCancel() {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort("用户取消")
            activity.mMixDialog.setContent(0)
        }
    }

    /**
     * The error text is not used, so the user sees only the dialog close.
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
            intent.putExtra("path", activity.targetPath)
            activity.startActivity(intent)
            // Every player is released here and can be played again only as a new instance, which
            // the end of this block puts in its place.
            activity.firstPlayer.stop()
            activity.firstPlayer.release()
            // Each player except firstPlayer is reset, then stopped, then released, while
            // firstPlayer is only stopped and released.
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
            // The timer is nullable, so it is cancelled only if the activity holds one.
            activity.timer?.cancel()
            activity.renewPlayers()
        }
    }
}
