// Stand-in for the RxFFmpeg library's io.microshow.rxffmpeg.RxFFmpegProgress (the library is not
// served here): one event of a running command, as RxFFmpegInvoke.runCommandRxJava emits it and
// RxFFmpegSubscriber turns it into onProgress, onFinish or onCancel.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    static final int STATE_PROGRESS = 0;
    static final int STATE_FINISH = 1;
    static final int STATE_CANCEL = 2;

    final int state;
    /** Percent of the input's duration written so far, 0..100. */
    final int progress;
    /** Output time reached so far, in microseconds (ffmpeg's out_time_us). */
    final long progressTime;

    RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
