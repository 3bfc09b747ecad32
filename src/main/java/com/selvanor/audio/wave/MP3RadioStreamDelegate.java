package com.selvanor.audio.wave;

/**
 * Listener of an MP3RadioStreamPlayer. Each call arrives on the main thread.
 */
public interface MP3RadioStreamDelegate {
    /**
     * The file is open and its sound has started to play.
     */
    void onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer player);

    /**
     * Playback ended, at the end of the file or after stop().
     */
    void onRadioPlayerStopped(MP3RadioStreamPlayer player);

    /**
     * The file could not be opened, decoded or played; playback has ended.
     */
    void onRadioPlayerError(MP3RadioStreamPlayer player);

    /**
     * The file is being opened and its decoder prepared.
     */
    void onRadioPlayerBuffering(MP3RadioStreamPlayer player);
}
