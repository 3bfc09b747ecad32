// Stand-in for the RxFFmpeg library's io.microshow.rxffmpeg.RxFFmpegSubscriber (the library is not
// served here): an RxJava 2 subscriber of RxFFmpegInvoke.runCommandRxJava that turns the events of
// one ffmpeg run into the callbacks the app overrides.
//
// Order of one run (all on the Android main thread, see RxFFmpegInvoke):
//   onStart (when subscribed) -> onProgress(percent, out time in us)* -> then exactly one of
//   - success: onProgress(100, ..) -> onFinish -> onComplete
//   - failure: onError(ffmpeg's last stderr lines)            (no onFinish, no onComplete)
//   - exit():  onCancel                                       (no onFinish, no onComplete)
// Why onFinish and then onComplete both on success: the app's subscribers each do their success
// work in one of the two (SelectActivity's anonymous ones in onFinish, the 50-odd others in
// onComplete after super.onComplete(); none does work in both), so one successful run passes each
// subscriber once through its success path. onFinish is the last item of the stream and
// onComplete its end, so onComplete comes last, and a subscriber that disposes itself in
// onComplete has nothing left to miss.
// After onError and onCancel the subscriber disposes itself: the app reuses a subscriber only
// while isDisposed is false (it disposes it itself in onComplete), and a subscriber that has
// already had a subscription cannot be subscribed again, so a retry after an error or a cancel
// then gets a new one.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress event) {
        switch (event.state) {
            case RxFFmpegProgress.STATE_PROGRESS:
                onProgress(event.progress, event.progressTime);
                break;
            case RxFFmpegProgress.STATE_FINISH:
                onFinish();
                break;
            case RxFFmpegProgress.STATE_CANCEL:
                onCancel();
                dispose();
                break;
        }
    }

    @Override
    public void onError(Throwable t) {
        String message = t.getMessage();
        onError(message != null ? message : t.toString());
        dispose();
    }

    @Override
    public void onComplete() {
    }
}
