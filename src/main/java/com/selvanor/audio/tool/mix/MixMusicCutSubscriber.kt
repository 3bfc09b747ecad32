/*
 * Tracks the FFmpeg cut of the track at the shared position and chooses what follows. Start and
 * progress drive the dialog on MixActivity, and error and completion reset it to 0 and dismiss it.
 * On completion, a start of 0 hands the cut straight to MixStepSubscriber. Any other start first
 * writes silence built from that start value and leaves the merge to MixMusicBlankSubscriber.
 */
package com.selvanor.audio.tool.mix

import com.blankj.utilcode.util.FileUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import kotlin.jvm.internal.Ref

class MixMusicCutSubscriber(private val mixActivity: MixActivity, private val position: Ref.IntRef, private val size: Int) :
    RxFFmpegSubscriber() {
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
        mixActivity.mMixFrontDialog.setOperation("正在裁切视频")
    }

    override fun onComplete() {
        super.onComplete()
        mixActivity.mMixFrontDialog.setContent(0)
        mixActivity.mMixFrontDialog.dismissAllowingStateLoss()
        // A track starting at 0 needs no silence in front (anullsrc with -t 0 never ends): its cut
        // goes on to the next step as it is.
        if (mixActivity.startList[position.element] == 0) {
            mixActivity.mergePath = mixActivity.cutPath
            // onComplete is called directly, with no FFmpeg command behind it, so that
            // subscriber's onStart never runs for this step.
            MixStepSubscriber(mixActivity, position, size).onComplete()
            return
        }
        mixActivity.blankPath =
            "${mixActivity.externalCacheDir}${File.separator}${FileUtils.getFileNameNoExtension(mixActivity.pathList[position.element])}mix@blank.mp3"
        // Generate the leading silence for this track before merging
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(mixActivity.getBlank(mixActivity.startList[position.element], mixActivity.blankPath))
            .subscribe(MixMusicBlankSubscriber(mixActivity, position, size))
    }

    override fun onFinish() {
    }
}
