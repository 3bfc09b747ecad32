// Stand-in for the RxFFmpeg library's io.microshow.rxffmpeg.RxFFmpegCommandList (the library is not
// served here): collects the arguments of one ffmpeg command. The app appends only the options, so
// the list starts with the program name "ffmpeg" as argv[0]; RxFFmpegInvoke runs it with the host's
// ffmpeg.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    private final List<String> args = new ArrayList<>();

    public RxFFmpegCommandList() {
        // Adds only "ffmpeg"; RxFFmpeg's own constructor adds "-y" as well.
        args.add("ffmpeg");
    }

    public RxFFmpegCommandList append(String arg) {
        args.add(arg);
        return this;
    }

    public String[] build() {
        return args.toArray(new String[0]);
    }
}
