/*
 * Holds six values set once by the constructor and read only through getters. There are no
 * setters, so an instance never changes after it is built.
 */
package com.selvanor.audio.bean;

import java.io.Serializable;

/**
 * One audio file as the pickers list it. Serializable, because the chosen lists travel to the
 * tool screens as the "list" extra. Java, so callers that hold a nullable path can still build
 * one while the others read the fields as plain Strings.
 */
public class Music implements Serializable {
    private String name;
    private String path;
    private String album;
    private String artist;
    // 文件大小（字节）
    private long size;
    // 时长（毫秒）
    private int duration;

    /**
     * The arguments are stored without checks, so any String field may be null.
     */
    public Music(String name, String path, String album, String artist, long size, int duration) {
        this.name = name;
        this.path = path;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }
}
