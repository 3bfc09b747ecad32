/*
 * Drives the activity's front dialog through one file's blank-audio step, then chains the next
 * FFmpeg job. Start, progress and end callbacks update that dialog. On success, two paths are
 * added to the activity's mergeList and a merge output path is built in the external cache. The
 * merge command then runs with a Mix2ActivityMixFrontSubscriber that gets the same position
 * object, so both share one counter. An error resets progress and closes the dialog, while a
 * cancel only resets progress.
 */
package com.selvanor.audio.tool.mix

import com.blankj.utilcode.util.FileUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Runs the blank-audio step for the file at position. On completion it starts the merge step and
 * passes position and size on to Mix2ActivityMixFrontSubscriber.
 */
class MixMusicSubscriber(
    private val activity: Mix2Activity,
    private val position: Ref.IntRef,
    private val size: Int
) : RxFFmpegSubscriber() {

    override fun onError(message: String?) {
        activity.mMixFrontDialog.setContent(0)
        activity.mMixFrontDialog.dismissAllowingStateLoss()
    }

    override fun onCancel() {
        activity.mMixFrontDialog.setContent(0)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        activity.mMixFrontDialog.setContent(progress)
    }

    override fun onStart() {
        super.onStart()
        activity.mMixFrontDialog.show(activity.supportFragmentManager, "Dialog")
        // The counter is zero-based, so a position of 0 shows as item 1.
        activity.mMixFrontDialog.setNow(position.element + 1)
        activity.mMixFrontDialog.setOperation("正在生成空白音频")
    }

    override fun onComplete() {
        super.onComplete()
        activity.mMixFrontDialog.setContent(0)
        activity.mMixFrontDialog.dismissAllowingStateLoss()
        // Merge the generated blank audio with the formatted track
        activity.mergeList.add(activity.blankPath)
        activity.mergeList.add(activity.mFormatTargetPath)
        activity.mergePath =
            ("" + activity.externalCacheDir + File.separator + FileUtils.getFileNameNoExtension(activity.pathList[position.element]) + "mix@merge.mp3")
        // The merge only starts after the blank-audio command has completed.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(activity.getMerge(activity.mergeList, activity.mergePath))
            .subscribe(Mix2ActivityMixFrontSubscriber(activity, position, size))
    }

    override fun onFinish() {

    }

}
