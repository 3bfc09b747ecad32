/*
 * Tracks one FFmpeg run that writes leading silence and, once it succeeds, chains the merge. Start
 * and progress events drive the shared dialog on MixActivity, and error and completion reset it to
 * 0 and dismiss it. Completion appends to mergeList, builds mergePath from the current source name
 * and passes the same IntRef and size on, so every later step reads one shared index.
 */
package com.selvanor.audio.tool.mix

import com.blankj.utilcode.util.FileUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Runs after the silence is generated. It then queues the merge that
 * MixStepSubscriber observes for the same shared position.
 */
class MixMusicBlankSubscriber(private val mixActivity: MixActivity, private val position: Ref.IntRef, private val size: Int) :
    RxFFmpegSubscriber() {
    /**
     * No merge is queued on error, so the chain stops here.
     */
    override fun onError(message: String?) {
        mixActivity.mMixFrontDialog.setContent(0)
        mixActivity.mMixFrontDialog.dismissAllowingStateLoss()
    }

    override fun onCancel() {
        mixActivity.mMixFrontDialog.setContent(0)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        mixActivity.mMixFrontDialog.setContent(progress)
    }

    override fun onStart() {
        super.onStart()
        mixActivity.mMixFrontDialog.show(mixActivity.supportFragmentManager, "Dialog")
        mixActivity.mMixFrontDialog.setNow(position.element + 1)
        mixActivity.mMixFrontDialog.setOperation("正在生成空白音频")
    }

    override fun onComplete() {
        super.onComplete()
        mixActivity.mMixFrontDialog.setContent(0)
        mixActivity.mMixFrontDialog.dismissAllowingStateLoss()
        // Silence is added before the cut so the track starts after its offset in the merged file.
        mixActivity.mergeList.add(mixActivity.blankPath)
        mixActivity.mergeList.add(mixActivity.cutPath)
        mixActivity.mergePath =
            "${mixActivity.externalCacheDir}${File.separator}${FileUtils.getFileNameNoExtension(mixActivity.pathList[position.element])}mix@merge.mp3"
        RxFFmpegInvoke.getInstance().runCommandRxJava(mixActivity.getMerge(mixActivity.mergeList, mixActivity.mergePath))
            .subscribe(MixStepSubscriber(mixActivity, position, size))
    }

    override fun onFinish() {
    }
}
