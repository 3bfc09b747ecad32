/*
 * Watches the ffmpeg cut command for one track and mirrors its progress into the activity's
 * dealMergeDialog. On success it starts the volume command for the same track, with a
 * VolumeSubscriber attached. All its state lives in MergeActivity: it reads cutPath, mMusicList
 * and mDataList at position.element. It writes volumePath before the volume command is built from
 * it.
 */
package com.selvanor.audio.tool.merge

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Runs the cut step for the item at position.element; the same IntRef and size are passed on to
 * the volume step, so both steps read one shared index.
 */
class CutSubscriber(
    private val activity: MergeActivity,
    private val position: Ref.IntRef,
    private val size: Int,
) : RxFFmpegSubscriber() {
    override fun onFinish() {
        // Only logs; the dialog is handled in onComplete and onError.
        Log.i("guo", "onFinish")

    }

    override fun onProgress(progress: Int, progressTime: Long) {
        Log.i("guo", progress.toString())
        activity.dealMergeDialog?.setContent(progress)
    }

    /**
     * On error the dialog is closed and no volume step is started for this item.
     */
    override fun onError(message: String) {
        activity.dealMergeDialog?.setContent(0)
        activity.dealMergeDialog?.dismissAllowingStateLoss()
    }

    override fun onCancel() {
        Log.i("guo", "onCancel")
        // Cancel only zeroes the progress; the dialog stays shown and no later step starts.
        activity.dealMergeDialog?.setContent(0)
    }

    override fun onStart() {
        super.onStart()
        // Each step's onStart shows the dialog again, after the previous step's onComplete
        // dismissed it.
        activity.dealMergeDialog?.show(activity.supportFragmentManager, "dialog")
        // The dialog counter is 1-based, so position.element 0 shows as 1.
        activity.dealMergeDialog?.setNow(position.element + 1)
        activity.dealMergeDialog?.setTitle("正在裁切")
        ToastUtils.showShort("正在裁切，请稍等片刻")

    }

    override fun onComplete() {
        super.onComplete()
        activity.dealMergeDialog?.setContent(0)
        activity.dealMergeDialog?.dismissAllowingStateLoss()
        // After cutting, adjust the volume of the cut file into the cache directory
        val fileName =
            FileUtils.getFileNameNoExtension(activity.mMusicList[position.element].path) + "@音量"
        activity.volumePath = activity.externalCacheDir.toString() + File.separator + fileName + ".mp3"
        Log.i("guo", "volume : ${activity.volume}")
        // The volume step takes cutPath as its input, so it only starts here, after the cut has
        // completed.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(
                activity.getVolume(
                    activity.cutPath,
                    activity.mDataList[position.element].volume,
                    activity.volumePath
                )
            )
            .subscribe(
                VolumeSubscriber(
                    mergeActivity = activity,
                    position = position,
                    size = size, )
            )
    }
}
