// Stand-in for the RxFFmpeg library's io.microshow.rxffmpeg.RxFFmpegInvoke (the library is not
// served here): hands each command the app builds (argv[0] "ffmpeg", see RxFFmpegCommandList) to the
// host's ffmpeg (/usr/bin/ffmpeg, else "ffmpeg" on the PATH) through ProcessBuilder, with
// "-nostdin -hide_banner -nostats -progress pipe:1" added as global options. Progress is the
// percent of the longest input "Duration:" that ffmpeg's out_time_us has reached (0..100); exit
// code 0 finishes, any other code is an error carrying ffmpeg's last output lines, and exit() stops
// the running processes, which then report a cancel. The command is passed on as built: like
// ffmpeg itself, a command without "-y" fails when its output file already exists.
// Threads: runCommandRxJava runs the process on an RxJava io thread and delivers every event on the
// Android main thread (observeOn(AndroidSchedulers.mainThread())), so under Robolectric the main
// looper must be idled until the subscriber has had onComplete, onError or onCancel.
// runCommand runs the command on the calling thread and returns ffmpeg's exit code.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    /** Receives the events of a run started with runCommand. */
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final String FFMPEG =
            new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg";
    private static final Pattern DURATION =
            Pattern.compile("^\\s*Duration: (\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    /** A key=value line of the -progress output, as opposed to ffmpeg's log lines. */
    private static final Pattern PROGRESS_LINE = Pattern.compile("^[a-z0-9_]+=.*");
    /** How many of ffmpeg's last log lines an error message carries. */
    private static final int ERROR_LINES = 4;

    private final Set<Job> running = ConcurrentHashMap.newKeySet();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return flowable(command)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** One run of the command on the subscribing thread, its events as the subscriber gets them. */
    Flowable<RxFFmpegProgress> flowable(final String[] command) {
        return Flowable.create(emitter -> execute(command, new IFFmpegListener() {
            @Override
            public void onFinish() {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, 0));
                emitter.onComplete();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_PROGRESS, progress, progressTime));
            }

            @Override
            public void onCancel() {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
            }

            @Override
            public void onError(String message) {
                emitter.tryOnError(new RuntimeException(message));
            }
        }), BackpressureStrategy.BUFFER);
    }

    public int runCommand(String[] command, IFFmpegListener listener) {
        return execute(command, listener);
    }

    /** Stops every command that is running; each of them reports onCancel. */
    public void exit() {
        for (Job job : running) {
            job.cancel();
        }
    }

    private static final class Job {
        final Process process;
        volatile boolean cancelled;

        Job(Process process) {
            this.process = process;
        }

        void cancel() {
            cancelled = true;
            process.destroy();
        }
    }

    /** Runs the command to its end on this thread and returns ffmpeg's exit code (-1: not started). */
    private int execute(String[] command, IFFmpegListener listener) {
        List<String> argv = new ArrayList<>(Arrays.asList(command));
        // Swaps argv[0] for the host binary and runs it as a child process; RxFFmpeg itself runs
        // the ffmpeg it bundles through native code inside the app's own process.
        argv.set(0, FFMPEG);
        argv.addAll(1, Arrays.asList("-nostdin", "-hide_banner", "-nostats", "-progress", "pipe:1"));
        Process process;
        try {
            process = new ProcessBuilder(argv).redirectErrorStream(true).start();
        } catch (IOException e) {
            if (listener != null) {
                listener.onError("cannot run " + FFMPEG + ": " + e.getMessage());
            }
            return -1;
        }
        Job job = new Job(process);
        running.add(job);
        try {
            long durationUs = 0;
            long timeUs = 0;
            ArrayDeque<String> lastLines = new ArrayDeque<>();
            try (BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = out.readLine()) != null) {
                    if (PROGRESS_LINE.matcher(line).matches()) {
                        if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                            timeUs = Long.parseLong(line.substring("out_time_us=".length()).trim());
                            if (listener != null) {
                                listener.onProgress(percent(timeUs, durationUs), timeUs);
                            }
                        }
                        continue;
                    }
                    Matcher m = DURATION.matcher(line);
                    if (m.find()) {
                        long us = (long) ((Long.parseLong(m.group(1)) * 3600
                                + Long.parseLong(m.group(2)) * 60
                                + Double.parseDouble(m.group(3))) * 1_000_000);
                        durationUs = Math.max(durationUs, us);
                    }
                    if (!line.trim().isEmpty()) {
                        lastLines.addLast(line.trim());
                        if (lastLines.size() > ERROR_LINES) {
                            lastLines.removeFirst();
                        }
                    }
                }
            } catch (IOException e) {
                // The pipe closes when exit() destroys the process; the exit code tells the rest.
            }
            int code;
            try {
                code = process.waitFor();
            } catch (InterruptedException e) {
                // The subscriber went away while ffmpeg was still running: stop it.
                Thread.currentThread().interrupt();
                job.cancel();
                code = -1;
            }
            if (listener != null) {
                if (job.cancelled) {
                    listener.onCancel();
                } else if (code == 0) {
                    listener.onProgress(100, timeUs);
                    listener.onFinish();
                } else {
                    listener.onError(lastLines.isEmpty()
                            ? "ffmpeg exited with code " + code : String.join("\n", lastLines));
                }
            }
            return code;
        } finally {
            running.remove(job);
        }
    }

    private static int percent(long timeUs, long durationUs) {
        if (durationUs <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, timeUs * 100 / durationUs));
    }
}
