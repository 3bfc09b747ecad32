/*
 * Drives a chain of ffmpeg runs, one for each index from 0 to total-1, sharing the position IntRef
 * with mixMusic. Each successful run adds mergePath to allList. While more indices remain, it
 * advances position and calls mixMusic for the next one. After the last run, the size of allList
 * picks the final step: 1 shows a toast, and 2 or 3 start the two- or three-input mix with its own
 * subscriber. Unlike those subscribers, these callbacks touch the dialog directly and do not post
 * to the UI thread.
 */
package com.selvanor.audio.tool.mix

import android.widget.Toast

import com.blankj.utilcode.util.FileUtils

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

import kotlin.jvm.internal.Ref

class Mix2ActivityMixFrontSubscriber(private val mix2Activity: Mix2Activity,
                                     private val position:Ref.IntRef,
                                     private val total:Int): RxFFmpegSubscriber(){
    override fun onFinish() {
    }

    override fun onError(message: String) {
        // The dialog is cleared and dismissed, and this subscriber does not call mixMusic again.
        mix2Activity.mMixFrontDialog.setContent(0)
        mix2Activity.mMixFrontDialog.dismissAllowingStateLoss()

    }

    override fun onCancel() {
        mix2Activity.mMixFrontDialog.setContent(0)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        mix2Activity.mMixFrontDialog.setContent(progress)
    }

    override fun onStart() {
        super.onStart()
        mix2Activity.mMixFrontDialog.show(mix2Activity.supportFragmentManager,"Dialog")
        // The dialog counts from one, so position 0 is shown as 1.
        mix2Activity.mMixFrontDialog.setNow(position.element+1)
        mix2Activity.mMixFrontDialog.setOperation("正在拼接视频")
    }

    override fun onComplete() {
        super.onComplete()
        mix2Activity.mMixFrontDialog.setContent(0)
        mix2Activity.mMixFrontDialog.dismissAllowingStateLoss()
        mix2Activity.allList.add(mix2Activity.mergePath)
        // With total 3, positions 0 and 1 each advance and call mixMusic; at position 2 the chain
        // stops and allList is examined.
        if(position.element<total-1) {
            position.element++
            mix2Activity.mixMusic(position.element,total)
        }else{
            // Sizes other than 1, 2 or 3 match no branch, so nothing more runs.
            when (mix2Activity.allList.size) {
                1 -> {
                    Toast.makeText(mix2Activity, "请选择至少两个音频进行混音操作", Toast.LENGTH_SHORT).show()
                }
                2 -> {
                    val prefix=FileUtils.getFileNameNoExtension(mix2Activity.srcPath)
                    mix2Activity.targetPath=""+mix2Activity.externalCacheDir+ File.separator+prefix+"@混音.mp3"
                    RxFFmpegInvoke.getInstance().runCommandRxJava(mix2Activity.getMixAudio(mix2Activity.allList[0],
                        mix2Activity.allList[1],mix2Activity.targetPath)).subscribe(
                        Mix2ActivityMixAudioSubscriber(mix2Activity))
                }
                3 -> {
                    val prefix=FileUtils.getFileNameNoExtension(mix2Activity.srcPath)
                    mix2Activity.targetPath=""+mix2Activity.externalCacheDir+ File.separator+prefix+"@混音.mp3"
                    RxFFmpegInvoke.getInstance().runCommandRxJava(mix2Activity.getThirdMixAudio(mix2Activity.allList[0],
                        mix2Activity.allList[1],mix2Activity.allList[2],mix2Activity.targetPath)).subscribe(
                        Mix2ActivityThirdMixAudioSubscriber(mix2Activity))
                }
            }
        }

    }
}
