/*
 * Holds the settings of one merge segment as mutable fields: a start time and an end time, each
 * split into minutes, seconds and milliseconds, plus volume, speed, fade-in and fade-out values.
 * The constructor sets every field at once, and each field has a plain getter and setter. Nothing
 * here combines the three time parts or checks that the end comes after the start.
 */
package com.selvanor.audio.bean;

public class MergeData {
    // 开始的分钟
    private int startMinTime;
    // 开始的秒钟
    private int startSecondTime;
    // 开始的毫秒数
    private int startMillSecondTime;
    // 结束的分钟
    private int endMinTime;
    // 结束的秒钟
    private int endSecondTime;
    // 结束的毫秒数
    private int endMillSecondTime;
    // 音量
    private double volume;
    // 速度
    private double speed;
    // 渐入
    private int startFade;
    // 渐出
    private int endFade;


    /**
     * Volume and speed arrive as ints and are widened into the double fields, so values set here
     * are whole numbers, while setVolume and setSpeed also accept fractions such as 0.5. Time
     * parts are stored as given with no range check. For example, a start of 1:05.250 is passed as
     * 1, 5, 250, and a seconds value of 75 would stay 75 rather than carry over into minutes.
     */
    public MergeData(int startMinTime, int startSecondTime, int startMillSecondTime, int endMinTime, int endSecondTime, int endMillSecondTime, int volume, int speed, int startFade, int endFade) {
        this.startMinTime = startMinTime;
        this.startSecondTime = startSecondTime;
        this.startMillSecondTime = startMillSecondTime;
        this.endMinTime = endMinTime;
        this.endSecondTime = endSecondTime;
        this.endMillSecondTime = endMillSecondTime;
        this.volume = volume;
        this.speed = speed;
        this.startFade = startFade;
        this.endFade = endFade;
    }

    public int getStartMinTime() {
        return startMinTime;
    }

    public void setStartMinTime(int startMinTime) {
        this.startMinTime = startMinTime;
    }

    public int getStartSecondTime() {
        return startSecondTime;
    }

    public void setStartSecondTime(int startSecondTime) {
        this.startSecondTime = startSecondTime;
    }

    public int getStartMillSecondTime() {
        return startMillSecondTime;
    }

    public void setStartMillSecondTime(int startMillSecondTime) {
        this.startMillSecondTime = startMillSecondTime;
    }

    public int getEndMinTime() {
        return endMinTime;
    }

    public void setEndMinTime(int endMinTime) {
        this.endMinTime = endMinTime;
    }

    public int getEndSecondTime() {
        return endSecondTime;
    }

    public void setEndSecondTime(int endSecondTime) {
        this.endSecondTime = endSecondTime;
    }

    public int getEndMillSecondTime() {
        return endMillSecondTime;
    }

    public void setEndMillSecondTime(int endMillSecondTime) {
        this.endMillSecondTime = endMillSecondTime;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getStartFade() {
        return startFade;
    }

    public void setStartFade(int startFade) {
        this.startFade = startFade;
    }

    public int getEndFade() {
        return endFade;
    }

    public void setEndFade(int endFade) {
        this.endFade = endFade;
    }
}
