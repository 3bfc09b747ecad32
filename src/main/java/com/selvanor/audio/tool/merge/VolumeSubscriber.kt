/*
 * Carries one track from its volume-adjusted file through speed, fade and, after the last track,
 * the merge of all faded files. This happens as a chain of ffmpeg commands, each started in the
 * previous subscriber's onComplete. All state is shared through MergeActivity. The step paths
 * volumePath, speedPath, fadePath and mergePath are single fields overwritten for each track,
 * mDataList supplies each track's settings, and mFinalList gathers the finished files. The
 * Ref.IntRef position is the one counter for the whole run; the fade step advances it and hands
 * control back to processTrack. Every step reuses dealMergeDialog, shown in onStart and dismissed
 * on completion or error.
 */
package com.selvanor.audio.tool.merge

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.main.complete.CompleteActivity

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Subscriber for the volume step of track position. Each later step (speed, fade, merge) is
 * started from the previous step's onComplete, and its input is the previous step's output file.
 */
class VolumeSubscriber(val mergeActivity: MergeActivity, val position: Ref.IntRef, val size: Int) : RxFFmpegSubscriber() {
    /**
     * Nothing happens on finish; each step acts only in onStart, onProgress, onComplete, onError
     * and onCancel.
     */
    override fun onFinish() {

    }

    /**
     * Every step writes to the same progress bar, which its onComplete sets back to 0 before the
     * next step starts.
     */
    override fun onProgress(progress: Int, progressTime: Long) {
        mergeActivity.dealMergeDialog?.setContent(progress)
    }

    /**
     * Cancel resets the progress but neither dismisses the dialog nor starts a later step.
     */
    override fun onCancel() {
        mergeActivity.dealMergeDialog?.setContent(0)
    }

    /**
     * On error the progress dialog is closed and no later step is started, so the chain stops at
     * this track.
     */
    override fun onError(message: String) {
        mergeActivity.dealMergeDialog?.setContent(0)
        mergeActivity.dealMergeDialog?.dismissAllowingStateLoss()
    }

    override fun onComplete() {
        super.onComplete()
        // Closed here and reopened by the speed subscriber's onStart, so the speed step shows its
        // own title and counter.
        mergeActivity.dealMergeDialog?.setContent(0)
        mergeActivity.dealMergeDialog?.dismissAllowingStateLoss()
        val name=FileUtils.getFileNameNoExtension(mergeActivity.mMusicList[position.element].path) + "@速度"
        mergeActivity.speedPath = mergeActivity.externalCacheDir.toString() + File.separator + name + ".mp3"
        //调速
        Log.i("merge","speed : "+ mergeActivity.mDataList[position.element].speed)
        // The speed step's input is volumePath, which CutSubscriber set before this subscriber was
        // created. The speed factor comes from mDataList at the same index used for mMusicList.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(mergeActivity.getSpeed(mergeActivity.volumePath, mergeActivity.mDataList[position.element].speed, mergeActivity.speedPath)).subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {

                    }

                    override fun onProgress(progress: Int, progressTime: Long) {
                        mergeActivity.dealMergeDialog?.setContent(progress)
                    }

                    // As in every step, cancel keeps the dialog open and starts nothing further.
                    override fun onCancel() {
                        mergeActivity.dealMergeDialog?.setContent(0)
                    }

                    // A failed speed change closes the dialog and ends the run here: no fade, no
                    // later track and no merge.
                    override fun onError(message: String) {
                        mergeActivity.dealMergeDialog?.setContent(0)
                        mergeActivity.dealMergeDialog?.dismissAllowingStateLoss()
                    }

                    // Runs when the speed command starts, right after the volume step's onComplete
                    // dismissed the dialog.
                    override fun onStart() {
                        super.onStart()
                        mergeActivity.dealMergeDialog?.show(mergeActivity.supportFragmentManager, "dialog")
                        // Shows a 1-based track number, while position is 0-based.
                        mergeActivity.dealMergeDialog?.setNow(position.element + 1)
                        mergeActivity.dealMergeDialog?.setTitle("正在调节速度")
                        ToastUtils.showShort("正在调节速度，请稍等片刻")
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Closed before the fade starts; the fade subscriber's onStart shows it
                        // again.
                        mergeActivity.dealMergeDialog?.setContent(0)
                        mergeActivity.dealMergeDialog?.dismissAllowingStateLoss()
                        val name = FileUtils.getFileNameNoExtension(mergeActivity.mMusicList[position.element].path) + "@淡入淡出"
                        // fadePath is one activity field. The fade onComplete adds it to
                        // mFinalList before processTrack can start the next track and overwrite
                        // it.
                        mergeActivity.fadePath = mergeActivity.externalCacheDir.toString() + File.separator + name + ".mp3"
                        //淡入淡出
                        //获取时长

                        var endTime = 1.0
                        // Duration is read from speedPath, not the source track, because the speed
                        // change alters the length the fade must fit.
                        val mmr = MediaMetadataRetriever()
                        try {
                            mmr.setDataSource(mergeActivity.speedPath)//设置资源
                            // The duration comes back as a string of milliseconds, or null when
                            // the file gives none.
                            val speedDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)  // 播放时长单位为毫秒
                            // Seconds where the fade-out begins, so that it ends with the sped-up
                            // file. For example, 95,400 ms with endFade 3 gives 95.4 - 3 = 92.4; a
                            // clip shorter than endFade fades out from 0 (ffmpeg refuses a negative
                            // start). If setDataSource throws IllegalArgumentException, or the file
                            // tells no duration, endTime stays 1.
                            endTime = speedDuration?.let { (it.toInt() - mergeActivity.mDataList[position.element].endFade * 1000).coerceAtLeast(0) / 1000.0 } ?: endTime
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        } finally {
                            // release sits in finally, so the retriever is freed on the success
                            // path and on the exception path alike.
                            mmr.release()
                        }

                        Log.i("merge","startFade : "+ mergeActivity.mDataList[position.element].startFade)
                        // endFade is in seconds, as the multiplication by 1000 against a
                        // millisecond duration above shows.
                        Log.i("merge","endFade : "+ mergeActivity.mDataList[position.element].endFade)
                        Log.i("merge","endTime : "+ endTime)
                        // The fade command reads speedPath, takes startFade, the endTime computed
                        // above and endFade, and writes fadePath.
                        RxFFmpegInvoke.getInstance()
                                .runCommandRxJava(mergeActivity.getFade(mergeActivity.speedPath, mergeActivity.mDataList[position.element].startFade, endTime, mergeActivity.mDataList[position.element].endFade, mergeActivity.fadePath)).subscribe(object : RxFFmpegSubscriber() {
                                    override fun onFinish() {

                                    }

                                    override fun onProgress(progress: Int, progressTime: Long) {
                                        mergeActivity.dealMergeDialog?.setContent(progress)
                                    }

                                    // Cancelling the fade leaves the dialog open and the track out
                                    // of mFinalList.
                                    override fun onCancel() {
                                        mergeActivity.dealMergeDialog?.setContent(0)
                                    }

                                    // A failed fade stops the run: this track's file never reaches
                                    // mFinalList and no merge is started.
                                    override fun onError(message: String) {
                                        mergeActivity.dealMergeDialog?.setContent(0)
                                        mergeActivity.dealMergeDialog?.dismissAllowingStateLoss()
                                    }

                                    // Shows the dialog again for the fade step, which is the last
                                    // per-track step.
                                    override fun onStart() {
                                        super.onStart()
                                        mergeActivity.dealMergeDialog?.show(mergeActivity.supportFragmentManager, "dialog")
                                        mergeActivity.dealMergeDialog?.setNow(position.element + 1)
                                        mergeActivity.dealMergeDialog?.setTitle("正在淡入淡出")
                                        ToastUtils.showShort("正在淡入淡出,请稍等片刻")
                                    }

                                    override fun onComplete() {
                                        super.onComplete()
                                        mergeActivity.dealMergeDialog?.setContent(0)
                                        mergeActivity.dealMergeDialog?.dismissAllowingStateLoss()
                                        // ThreadUtils.runOnUiThread runs the block at once on the
                                        // main thread and posts it otherwise. When posted,
                                        // position.element is read when the block runs, which may
                                        // be after the increment below.
                                        ThreadUtils.runOnUiThread { mergeActivity.dealMergeDialog?.setNow(position.element) }
                                        // Fade outputs are appended in completion order, one per
                                        // track, and getMerge takes mFinalList in that order.
                                        mergeActivity.mFinalList.add(mergeActivity.fadePath)
                                        // size - 1 is the last index. Before it, position is
                                        // advanced in place and processTrack restarts the volume,
                                        // speed and fade chain for the next track. On the last
                                        // track, everything collected is merged.
                                        if (position.element < size - 1) {
                                            // position is one shared IntRef, so every nested
                                            // callback reading position.element after this line
                                            // sees the next track's index.
                                            position.element += 1
                                            mergeActivity.processTrack(position.element, size)
                                        } else {
                                            // The per-step progress dialog is closed before the
                                            // separate merge dialog is shown.
                                            mergeActivity.dealMergeDialog?.dismiss()
                                            //合并
                                            mergeActivity.mergeDialog.show(mergeActivity.supportFragmentManager, "fragment")
                                            // The merged file takes its name from the last track
                                            // in mMusicList.
                                            val name = FileUtils.getFileNameNoExtension(mergeActivity.mMusicList[position.element].path) + "@合并"
                                            mergeActivity.mergePath = mergeActivity.externalCacheDir.toString() + File.separator + name + ".mp3"

                                            // One command merges every collected fade file at once
                                            // into the single output mergePath.
                                            RxFFmpegInvoke.getInstance()
                                                    .runCommandRxJava(mergeActivity.getMerge(mergeActivity.mFinalList, mergeActivity.mergePath)).subscribe(object : RxFFmpegSubscriber() {
                                                        override fun onFinish() {

                                                        }

                                                        override fun onProgress(progress: Int, progressTime: Long) {
                                                            // Merge progress goes to mergeDialog, not
                                                            // dealMergeDialog, which is already dismissed.
                                                            mergeActivity.mergeDialog.setContent(progress)
                                                        }

                                                        // Cancelling the merge does nothing: mergeDialog
                                                        // stays open and the players are not reset.
                                                        override fun onCancel() {

                                                        }

                                                        override fun onError(message: String) {
                                                            // As a merged file that is not there: the
                                                            // dialog closes, the failure is shown and
                                                            // the players are reset.
                                                            mergeActivity.mergeDialog.dismissAllowingStateLoss()
                                                            ToastUtils.showShort("音频合并失败")
                                                            // take yields at most mMusicList.size players, or
                                                            // fewer if mediaPlayerList is shorter, so this reset
                                                            // never indexes past the list.
                                                            mergeActivity.mediaPlayerList.take(mergeActivity.mMusicList.size).forEach { it.reset() }
                                                        }

                                                        override fun onComplete() {
                                                            super.onComplete()
                                                            try {
                                                                // DialogFragment.dismiss throws
                                                                // IllegalStateException once the activity has saved
                                                                // its state; it is caught so the result handling
                                                                // below still runs.
                                                                mergeActivity.mergeDialog.dismiss()
                                                            } catch (e: IllegalStateException) {
                                                                e.printStackTrace()
                                                            }

                                                            // The result travels under the "path" extra, the
                                                            // same key MixActivitySetMixSubscriber uses to open
                                                            // CompleteActivity.
                                                            val intent = Intent(mergeActivity, CompleteActivity::class.java)
                                                            intent.putExtra("path", mergeActivity.mergePath)
                                                            // CompleteActivity is opened only if the merged file
                                                            // is on disk; otherwise a merge-failure toast is
                                                            // shown instead.
                                                            if (File(mergeActivity.mergePath).exists()) {
                                                                mergeActivity.startActivity(intent)
                                                            } else {
                                                                // A command that completes but leaves no output file
                                                                // is reported with the same toast as onError.
                                                                ToastUtils.showShort("音频合并失败")
                                                            }
                                                            //释放MediaPlayer任务的资源
                                                            if (mergeActivity.mMusicList.isNotEmpty()) {
                                                                // Resets mediaPlayerList[0] through
                                                                // mediaPlayerList[mMusicList.size - 1]. For example,
                                                                // three tracks reset players 0, 1 and 2, then i
                                                                // reaches 3 and the loop stops.
                                                                var i = 0
                                                                while (true) {
                                                                    // One MediaPlayer is reset per entry in mMusicList,
                                                                    // so mediaPlayerList must hold at least that many.
                                                                    // The isNotEmpty check above keeps this loop from
                                                                    // touching index 0 of an empty list.
                                                                    mergeActivity.mediaPlayerList[i++].reset()
                                                                    // i counts the players reset so far. Stopping at
                                                                    // mMusicList.size leaves any further players in
                                                                    // mediaPlayerList untouched.
                                                                    if (i >= mergeActivity.mMusicList.size) {
                                                                        break
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    })
                                        }
                                    }
                                })
                    }
                })
    }

    /**
     * Runs when the volume command subscribed in CutSubscriber starts, and reopens the dialog that
     * CutSubscriber.onComplete just dismissed.
     */
    override fun onStart() {
        super.onStart()
        mergeActivity.dealMergeDialog?.show(mergeActivity.supportFragmentManager, "dialog")
        mergeActivity.dealMergeDialog?.setNow(position.element + 1)
        mergeActivity.dealMergeDialog?.setTitle("正在设置声音")
        ToastUtils.showShort("正在设置声音，请稍等片刻")
    }

}
