/*
 * Each path joins the external storage root with one app's fixed folder, once, at class load.
 */
package com.selvanor.audio.constants;

import android.os.Environment;

/**
 * The folders the download tab scans for mp3 files: where each music app and chat app saves the
 * files it downloads or receives, under the external storage root.
 */
public class Constants {
    /**
     * This must stay above the paths, because static fields initialize in textual order. With a
     * root of /storage/emulated/0, mQQPath becomes /storage/emulated/0/tencent/QQfile_recv.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath();

    // QQ音乐
    public static final String mQQMusicPath = ROOT + "/qqmusic/song";
    // 网易云音乐
    public static final String mCloudMusicPath = ROOT + "/netease/cloudmusic/Music";
    // 酷狗音乐
    public static final String mKuGouMusicPath = ROOT + "/kgmusic/download";
    // 咪咕音乐
    public static final String mMiGuMusicPath = ROOT + "/12530/download";
    // 酷我音乐
    public static final String mKuWoMusicPath = ROOT + "/KuwoMusic/music";
    // QQ接收的文件
    public static final String mQQPath = ROOT + "/tencent/QQfile_recv";
    // 微信接收的文件
    public static final String mWXPath = ROOT + "/tencent/MicroMsg/Download";
}
