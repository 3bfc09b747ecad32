/*
 * Runs each playback on its own thread, which alone holds the extractor, codec and AudioTrack from
 * creation to release. Other threads control it only through volatile fields: stop and release set
 * flags that the decode loop polls. The thread posts delegate events to the main looper.
 * AudioWaveView reads isActive and shares the amplitude list, locking it as addAmplitude does.
 */
package com.selvanor.audio.wave;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Plays the audio file at urlString: MediaExtractor reads it, MediaCodec decodes it to 16-bit PCM
 * and an AudioTrack plays the PCM, all on the player's own thread. For every decoded chunk the
 * peak amplitude is added to the list given by setDataList, which keeps the newest maxSize values
 * for an AudioWaveView to draw. The delegate hears buffering, started, stopped and error on the
 * main thread.
 */
public class MP3RadioStreamPlayer {

    private static final String TAG = "MP3RadioStreamPlayer";
    /**
     * Ten milliseconds is the longest wait for a codec buffer, so the loop rechecks mStop at least
     * that often unless an AudioTrack write is blocking.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Codes the decode thread passes to notifyDelegate. A code not listed is delivered as an
     * error.
     */
    private static final int EVENT_BUFFERING = 0;
    private static final int EVENT_STARTED = 1;
    private static final int EVENT_STOPPED = 2;
    private static final int EVENT_ERROR = 3;

    /**
     * Bound to the main looper, so delegate calls run on the main thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mUrlString;
    /**
     * Volatile because the caller's thread sets these while the decode thread reads them.
     */
    private volatile MP3RadioStreamDelegate mDelegate;
    private volatile ArrayList<Short> mDataList;
    private volatile int mMaxSize;

    /**
     * mStop is a request the loop polls. mFinished is set by the decode thread after cleanup, or
     * by play when opening fails. A new player counts as active, because both mFinished and
     * mReleased start false.
     */
    private volatile boolean mStop = false;
    private volatile boolean mFinished = false;
    private volatile boolean mReleased = false;
    private volatile long mCurPosition = 0;
    private volatile long mDuration = 0;

    public MP3RadioStreamPlayer() {
    }

    public String getUrlString() {
        return mUrlString;
    }

    public void setUrlString(String urlString) {
        mUrlString = urlString;
    }

    public void setDelegate(MP3RadioStreamDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The list the amplitudes go into; once it holds maxSize values, the oldest is dropped for
     * each new one.
     */
    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        mDataList = dataList;
        mMaxSize = maxSize;
    }

    /**
     * Position in ms of the sound written to the AudioTrack so far.
     */
    public long getCurPosition() {
        return mCurPosition;
    }

    /**
     * Length of the file in ms, known once the file is open; 0 before.
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Opens the file and starts decoding and playing it on a new thread. A file that cannot be
     * opened throws IOException (the delegate hears onRadioPlayerError too); later failures only
     * reach the delegate.
     */
    public void play() throws IOException {
        // Reset so the player can play again after an earlier playback has finished.
        mStop = false;
        mFinished = false;
        final MediaExtractor extractor = new MediaExtractor();
        try {
            // Opening happens on the caller's thread, so its IOException can be thrown from play.
            // Everything after it runs on the new thread.
            extractor.setDataSource(mUrlString);
        } catch (IOException e) {
            extractor.release();
            mFinished = true;
            notifyDelegate(EVENT_ERROR);
            throw e;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode(extractor);
            }
        }, TAG);
        thread.start();
    }

    /**
     * Asks the playing thread to end; the delegate then hears onRadioPlayerStopped.
     */
    public void stop() {
        mStop = true;
    }

    /**
     * Stops playback and detaches the delegate and the amplitude list, so this player no longer
     * reports or draws anything.
     */
    public void release() {
        // Events already posted but not yet run are dropped too, because notifyDelegate's Runnable
        // reads mDelegate only when it runs.
        mStop = true;
        mReleased = true;
        mDelegate = null;
        mDataList = null;
    }

    /**
     * True until playback has ended or the player is released.
     */
    boolean isActive() {
        return !mFinished && !mReleased;
    }

    /**
     * Runs on the playback thread. Every exit, even a failure before the codec exists, releases
     * what was created and then posts stopped or error.
     */
    private void decode(MediaExtractor extractor) {
        MediaCodec codec = null;
        AudioTrack audioTrack = null;
        boolean failed = false;
        try {
            notifyDelegate(EVENT_BUFFERING);
            MediaFormat format = null;
            // Takes the first track whose MIME type starts with audio/, so a video file plays its
            // sound and any later audio tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + mUrlString);
            }
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                // KEY_DURATION is in microseconds, so 185000000 gives 185000 ms.
                mDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            // The track is first sized from the container's format. The decoder's real output
            // format can differ; the loop handles that.
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            audioTrack = createAudioTrack(sampleRate, channelCount);
            audioTrack.play();
            notifyDelegate(EVENT_STARTED);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // Each pass offers at most one input buffer and takes at most one output buffer. A
            // stop request ends the loop without draining what the codec still holds.
            while (!outputDone && !mStop) {
                if (!inputDone) {
                    // A negative index means no free buffer arrived within the timeout. The pass
                    // moves on to the output side and tries again next time.
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(inBuffer, 0);
                        // readSampleData returns a negative size once the file is exhausted. The
                        // end flag is queued once and input stops, while output keeps draining.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time, in microseconds, passes through the codec and
                            // returns as info.presentationTimeUs.
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    byte[] chunk = null;
                    // A buffer with no bytes, such as a bare end-of-stream buffer, is released
                    // without writing.
                    if (info.size > 0) {
                        ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                        outBuffer.position(info.offset);
                        outBuffer.limit(info.offset + info.size);
                        // The bytes are copied so the buffer can go back to the codec before the
                        // blocking write.
                        chunk = new byte[info.size];
                        outBuffer.get(chunk);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if (chunk != null) {
                        addAmplitude(chunk);
                        // write blocks until the track has room, which paces the decoding
                        audioTrack.write(chunk, 0, chunk.length);
                        // Updated after the write, so the position covers sound already handed to
                        // the track.
                        mCurPosition = info.presentationTimeUs / 1000;
                    }
                    // The end flag can arrive on a buffer that also held data. That data was
                    // written above before the loop ends.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    int newRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int newChannels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // The track is rebuilt only when the rate or channel count really changed. For
                    // example, a format that declared one channel but decodes to two gets a stereo
                    // track.
                    if (newRate != sampleRate || newChannels != channelCount) {
                        sampleRate = newRate;
                        channelCount = newChannels;
                        audioTrack.stop();
                        audioTrack.release();
                        audioTrack = createAudioTrack(sampleRate, channelCount);
                        audioTrack.play();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including the missing-audio-track IOException, ends playback and makes
            // the final event an error.
            Log.e(TAG, "playback of " + mUrlString + " failed", e);
            failed = true;
        } finally {
            if (codec != null) {
                try {
                    // stop can throw when the codec never started. It is caught so that release
                    // still runs.
                    codec.stop();
                } catch (Exception e) {
                    Log.w(TAG, "codec stop", e);
                }
                codec.release();
            }
            extractor.release();
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "audio track stop", e);
                }
                audioTrack.release();
            }
            // Set only after cleanup, so isActive turns false once the resources are gone, and
            // AudioWaveView's redraw loop then ends.
            mFinished = true;
        }
        // Posted after the finally block. A stop request ends with stopped, not error.
        notifyDelegate(failed ? EVENT_ERROR : EVENT_STOPPED);
    }

    private AudioTrack createAudioTrack(int sampleRate, int channelCount) {
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // The minimum buffer keeps little sound queued in the track, so write blocks early and a
        // stop request is seen soon.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Adds the peak of the 16-bit little-endian samples in chunk to the amplitude list.
     */
    private void addAmplitude(byte[] chunk) {
        // Read once, because release may clear the field while this runs. After release, the
        // amplitude is dropped.
        ArrayList<Short> list = mDataList;
        if (list == null) {
            return;
        }
        int peak = 0;
        // Walks the interleaved samples of all channels, two bytes each. An odd trailing byte is
        // skipped.
        for (int i = 0; i + 1 < chunk.length; i += 2) {
            // Low byte masked, high byte shifted with its sign: bytes 0x34, 0x12 give 4660, and
            // 0x00, 0x80 give -32768.
            int sample = (short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
        }
        // The cap matters for -32768, whose absolute value 32768 does not fit a short and becomes
        // 32767.
        short value = (short) Math.min(peak, Short.MAX_VALUE);
        synchronized (list) {
            list.add(value);
            // A maxSize of 0 or less means no limit. With maxSize 3, adding d to [a, b, c] leaves
            // [b, c, d].
            while (mMaxSize > 0 && list.size() > mMaxSize) {
                list.remove(0);
            }
        }
    }

    private void notifyDelegate(final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MP3RadioStreamDelegate delegate = mDelegate;
                if (delegate == null) {
                    return;
                }
                switch (event) {
                    case EVENT_BUFFERING:
                        delegate.onRadioPlayerBuffering(MP3RadioStreamPlayer.this);
                        break;
                    case EVENT_STARTED:
                        delegate.onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer.this);
                        break;
                    case EVENT_STOPPED:
                        delegate.onRadioPlayerStopped(MP3RadioStreamPlayer.this);
                        break;
                    default:
                        delegate.onRadioPlayerError(MP3RadioStreamPlayer.this);
                        break;
                }
            }
        });
    }
}
