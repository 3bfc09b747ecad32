/*
 * Runs a chain of FFmpeg steps, one input at a time, and then a final mix. Each step shows the
 * front dialog with its one-based step number. When a step completes, it appends mergePath to
 * allList, then either advances the shared position and calls mixMusic for the next step, or,
 * after the last step, mixes the collected files. Position is an IntRef, so the increment made
 * here is seen by every holder of the same reference. Unlike the result subscribers, these
 * callbacks touch the dialog without switching threads.
 */
package com.selvanor.audio.tool.mix

import android.widget.Toast

import com.blankj.utilcode.util.FileUtils

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

import kotlin.jvm.internal.Ref

class MixStepSubscriber(private val activity: MixActivity, private val position: Ref.IntRef, private val total: Int) : RxFFmpegSubscriber() {
    override fun onFinish() {}
    override fun onStart() {
        super.onStart()
        activity.mMixFrontDialog.show(activity.supportFragmentManager, "Dialog")
        // Position is zero-based, so step 0 shows 1.
        activity.mMixFrontDialog.setNow(position.element + 1)
        activity.mMixFrontDialog.setOperation("正在拼接视频")
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        activity.mMixFrontDialog.setContent(progress)
    }

    override fun onCancel() {
        activity.mMixFrontDialog.setContent(0)
    }

    override fun onError(message: String) {
        activity.mMixFrontDialog.setContent(0)
        activity.mMixFrontDialog.dismissAllowingStateLoss()
    }

    override fun onComplete() {
        super.onComplete()
        activity.mMixFrontDialog.setContent(0)
        activity.mMixFrontDialog.dismissAllowingStateLoss()
        activity.allList.add(activity.mergePath)
        // With total 3, completions at positions 0 and 1 each start the next step, and the
        // completion at position 2 falls through to the final mix.
        if (position.element < total - 1) {
            position.element++
            activity.mixMusic(position.element, total)
        } else {
            // Only sizes 1, 2 and 3 are handled, and any other count ends the chain silently.
            when (activity.allList.size) {
                1 -> Toast.makeText(activity, "请选择至少两个音频进行混音操作", Toast.LENGTH_SHORT).show()
                2 -> {
                    val fileNameNoExtension = FileUtils.getFileNameNoExtension(activity.srcPath)
                    // The output goes in the external cache directory, named after the source file
                    // without its extension, followed by a fixed suffix and .mp3.
                    activity.targetPath = "" + activity.externalCacheDir + File.separator + fileNameNoExtension + "@混音.mp3"
                    // The two-input mix reports through MixResultSubscriber, which later reads
                    // targetPath set on the line above.
                    RxFFmpegInvoke.getInstance().runCommandRxJava(activity.getMixAudio(activity.allList[0], activity.allList[1], activity.targetPath)).subscribe(MixResultSubscriber(activity))
                }
                3 -> {
                    val fileNameNoExtension = FileUtils.getFileNameNoExtension(activity.srcPath)
                    activity.targetPath = "" + activity.externalCacheDir + File.separator + fileNameNoExtension + "@混音.mp3"
                    // The three-input mix uses getThirdMixAudio and reports through
                    // MixResultSubscriberAlt.
                    RxFFmpegInvoke.getInstance().runCommandRxJava(activity.getThirdMixAudio(activity.allList[0], activity.allList[1], activity.allList[2], activity.targetPath)).subscribe(MixResultSubscriberAlt(activity))
                }
            }
        }
    }
}
