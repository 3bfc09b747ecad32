/*
 * Draws a horizontally scrollable timeline of one to three coloured audio bars under a seconds
 * ruler, and lets the user drag either the whole timeline or a single bar. Size changes set the
 * pixel unit scaleWidth (one ruler second); onDraw places the ruler, bars and progress line from
 * that unit, the scroll offsetX and each bar's pixel start/end. onTouchEvent runs the hit tests on
 * ACTION_DOWN to decide what the gesture moves, then shifts offsetX or one bar's start/end on
 * every ACTION_MOVE and redraws. The public setters feed in bar count, names, lengths and playback
 * position, and the getters report bar positions in seconds.
 */
package com.selvanor.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class MixView extends View {


    /**
     * View size in pixels, recorded in onSizeChanged; maxWidth is also the right edge of each
     * label band.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Pixels per ruler second, the view width divided by 45 with integer truncation; every
     * vertical and horizontal position in this view is a multiple of it.
     */
    private int scaleWidth;
    private int centerWidth;

    /**
     * How many bars onDraw paints, from the top down; the switch in onDraw handles only 1, 2 and
     * 3.
     */
    private int sum = 1;
    private boolean isdouble = false;

    private String firstName = "all.mp3";
    private String secondName = "all.mp3";
    private String thirdName = "all.mp3";

    /**
     * offsetX is the horizontal scroll of the ruler and bars in pixels; touch dragging keeps it
     * between -1155 * scaleWidth and 0.
     */
    private float rawX = 0, lastX = 0, offsetX = 0;
    private int nowTime = 0;
    private int deflectionX = 0;

    private int firstTime = 0, secondTime = 0, thirdTime = 0;   //存放秒
    /**
     * Pixel shifts of each bar's left and right edges; a bar drag adds the same amount to both, so
     * the bar's length stays scaleWidth times its seconds.
     */
    private int topStartTime = 0, topEndTime = 0;
    private int midStartTime = 0, midEndTime = 0;
    private int bottomStartTime = 0, bottomEndTime = 0;

    private boolean isTopLeft = false, isTopRight = false;
    private boolean isMidLeft = false, isMidRight = false;
    private boolean isBottomLeft = false, isBottomRight = false;

    private boolean isWholeView = false;
    private boolean isFirstMusic = false;
    private boolean isSecondMusic = false;
    private boolean isThirdMusic = false;

    private long time = 0;

    // 画笔
    private Paint timePaint;    //时间条
    private Paint textPaint;    //文字
    private Paint FirstPaint, SecondPaint, ThirdPaint;  //配乐条
    private Paint progressBarPaint; //进度条
    private Paint topPlayPaint, middlePlayPaint, bottomPlayPaint;    //上中下三个可拖动播放条

    public MixView(Context context) {
        this(context, null);
    }

    public MixView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MixView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 初始化画笔
     */
    private void initView() {
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setStrokeWidth(4);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setColor(Color.parseColor("#FFFFFF"));

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(12);
        textPaint.setAntiAlias(true);

        FirstPaint = new Paint();
        FirstPaint.setAntiAlias(true);
        FirstPaint.setStrokeWidth(12);
        FirstPaint.setStyle(Paint.Style.FILL);
        FirstPaint.setColor(Color.parseColor("#33FE3A6C"));

        SecondPaint = new Paint();
        SecondPaint.setAntiAlias(true);
        SecondPaint.setStrokeWidth(12);
        SecondPaint.setStyle(Paint.Style.FILL);
        SecondPaint.setColor(Color.parseColor("#33DE681B"));

        ThirdPaint = new Paint();
        ThirdPaint.setAntiAlias(true);
        ThirdPaint.setStrokeWidth(12);
        ThirdPaint.setStyle(Paint.Style.FILL);
        ThirdPaint.setColor(Color.parseColor("#330080FF"));

        progressBarPaint = new Paint();
        progressBarPaint.setAntiAlias(true);
        progressBarPaint.setStrokeWidth(4);
        progressBarPaint.setStyle(Paint.Style.FILL);
        progressBarPaint.setColor(Color.parseColor("#5A5A5A"));

        topPlayPaint = new Paint();
        topPlayPaint.setAntiAlias(true);
        topPlayPaint.setStrokeWidth(4);
        topPlayPaint.setStyle(Paint.Style.FILL);
        topPlayPaint.setColor(Color.parseColor("#FE3A6C"));

        middlePlayPaint = new Paint();
        middlePlayPaint.setAntiAlias(true);
        middlePlayPaint.setStrokeWidth(4);
        middlePlayPaint.setStyle(Paint.Style.FILL);
        middlePlayPaint.setColor(Color.parseColor("#DE681B"));

        bottomPlayPaint = new Paint();
        bottomPlayPaint.setAntiAlias(true);
        bottomPlayPaint.setStrokeWidth(4);
        bottomPlayPaint.setStyle(Paint.Style.FILL);
        bottomPlayPaint.setColor(Color.parseColor("#0080FF"));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        time = System.currentTimeMillis();
        // 画时间条和时间
        for (int i = 0; i <= 1200; i++) {
            // Ticks are one second (scaleWidth pixels) apart over 0 to 1200 seconds; every fifth
            // is 50 px tall with an m:ss label to its right, the rest 10 px.
            if (i % 5 == 0) {
                canvas.drawLine(offsetX + scaleWidth * i, 0, offsetX + scaleWidth * i, 50, timePaint);
                String timeStr = formatTime(i * 1000);
                textPaint.setTextSize(SizeUtils.sp2px(8f));
                textPaint.setColor(Color.WHITE);
                textPaint.measureText(timeStr);
                canvas.drawText(timeStr, offsetX + scaleWidth * i + 10, 50, textPaint);
            } else {
                canvas.drawLine(offsetX + scaleWidth * i, 0, offsetX + scaleWidth * i, 10, timePaint);
            }
        }

        // 画3根音频条
        Log.i("guo", "sum" + sum);
        // Values of sum other than 1, 2 or 3 match no case, so only the ruler and progress line
        // are drawn.
        switch (sum) {
            case 1:
                // Bars sit at y = 3, 14 and 25 scaleWidth plus 50, each 8 scaleWidth tall; the
                // play rectangle is drawn first so the translucent full-width label band is
                // painted over it.
                drawPlayRect(canvas, scaleWidth * 3 + 50, topStartTime, topEndTime, firstTime, topPlayPaint);
                drawRect(canvas, scaleWidth * 3 + 50, FirstPaint, textPaint, firstName);
                break;
            case 2:
                drawPlayRect(canvas, scaleWidth * 3 + 50, topStartTime, topEndTime, firstTime, topPlayPaint);
                drawPlayRect(canvas, scaleWidth * 14 + 50, midStartTime, midEndTime, secondTime, middlePlayPaint);
                drawRect(canvas, scaleWidth * 3 + 50, FirstPaint, textPaint, firstName);
                drawRect(canvas, scaleWidth * 14 + 50, SecondPaint, textPaint, secondName);
                break;
            case 3:
                drawPlayRect(canvas, scaleWidth * 3 + 50, topStartTime, topEndTime, firstTime, topPlayPaint);
                drawPlayRect(canvas, scaleWidth * 14 + 50, midStartTime, midEndTime, secondTime, middlePlayPaint);
                drawPlayRect(canvas, scaleWidth * 25 + 50, bottomStartTime, bottomEndTime, thirdTime, bottomPlayPaint);
                drawRect(canvas, scaleWidth * 3 + 50, FirstPaint, textPaint, firstName);
                drawRect(canvas, scaleWidth * 14 + 50, SecondPaint, textPaint, secondName);
                drawRect(canvas, scaleWidth * 25 + 50, ThirdPaint, textPaint, thirdName);
                break;
        }

        // 画进度条的线
        drawProgressBar(canvas, nowTime);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting while the press is classified, so a scrolling
                // parent does not take the gesture at once.
                getParent().requestDisallowInterceptTouchEvent(true);
                time = System.currentTimeMillis();
                lastX = event.getX();
                // All four tests run on each press; their flags stay set until the next
                // ACTION_DOWN and steer every move of this gesture.
                isWholeView(event.getY());
                isFirstMusic(event.getX(), event.getY());
                isSecondMusic(event.getX(), event.getY());
                isThirdMusic(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // After the first move the parent is allowed to intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);

                rawX = event.getX();
                // The whole-view flag is checked first, so where its band overlaps the top bar's
                // band (y between 2 and 2 scaleWidth + 50) the timeline scrolls instead of the bar
                // moving.
                if (isWholeView) {
                    if (offsetX != rawX - lastX) {
                        offsetX += (rawX - lastX);
                    }

                    // 触发不超过移动的范围（画布左边缘和右边缘）
                    if (offsetX > 0) {
                        // Scrolling right past the start pins the first tick to the left edge.
                        offsetX = 0;
                    }
                    // The ruler spans 1200 scaleWidth, so this limit leaves 45 seconds visible;
                    // with scaleWidth 20 the offset stops at -23100 and the 1200-second tick lands
                    // at 24000 - 23100 = 900, the right edge of a 900 px view.
                    if (offsetX < -scaleWidth * 1155) {
                        offsetX = -scaleWidth * 1155;
                    }

                } else if (isFirstMusic) {
                    Log.i("guo", "firsttime " + firstTime);
                    // A bar pushed left of zero is pulled back on the next move, shifting both
                    // edges by the same amount; start -7, end -3 becomes start 0, end 4.
                    if (topStartTime >= 0) {
                        topStartTime += (int) (rawX - lastX);
                        topEndTime += (int) (rawX - lastX);
                    } else {
                        // 超出左边界
                        topEndTime += -topStartTime;
                        topStartTime = 0;
                    }
                } else if (isSecondMusic) {
                    if (midStartTime >= 0) {
                        midStartTime += (int) (rawX - lastX);
                        midEndTime += (int) (rawX - lastX);
                    } else {
                        midEndTime += -midStartTime;
                        midStartTime = 0;
                    }
                } else if (isThirdMusic) {
                    if (bottomStartTime >= 0) {
                        bottomStartTime += (int) (rawX - lastX);
                        bottomEndTime += (int) (rawX - lastX);
                    } else {
                        bottomEndTime += -bottomStartTime;
                        bottomStartTime = 0;
                    }

                }
                // Each move applies only the change since the previous event. The bars move by
                // whole pixels, so the part of a pixel they did not move is kept for the next move.
                lastX = isWholeView ? rawX : lastX + (int) (rawX - lastX);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the rest of each
        // gesture it is sent.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        maxWidth = w;
        maxHeight = h;
        // For a 1080 px wide view scaleWidth is 24 and centerWidth 540.
        scaleWidth = maxWidth / 45;
        centerWidth = maxWidth / 2;
    }

    /****************************************自定义方法*************************************/

    /**
     * 毫秒格式化0:00
     *
     * @param time 毫秒
     */
    private String formatTime(int time) {
        // Truncates to whole seconds; 65000 gives "1:05" and 600000 gives "10:00".
        int seconds = time / 1000;
        int sec = seconds % 60;
        if (sec < 10) {
            return seconds / 60 + ":0" + sec;
        } else {
            return seconds / 60 + ":" + sec;
        }
    }

    /**
     * Fills a full-width band 8 scaleWidth tall from startY and writes the name at x = 3
     * scaleWidth, vertically centred in the band.
     */
    private void drawRect(Canvas canvas, int startY, Paint paint, Paint textPaint, String text) {
        canvas.drawRect(0, startY, maxWidth, startY + scaleWidth * 8, paint);
        textPaint.setTextSize(SizeUtils.sp2px(14f));
        textPaint.setColor(Color.WHITE);
        // ascent is negative and descent positive, so half their summed size shifts the baseline
        // to put the text's middle on the band's centre line.
        float absHeight = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, scaleWidth * 3, startY + scaleWidth * 4 + absHeight, textPaint);
    }

    /**
     * Draws a bar from its left pixel shift to scaleWidth * time plus its right pixel shift, both
     * moved by the scroll, and adds edge lines that stick out one scaleWidth above and below.
     */
    private void drawPlayRect(Canvas canvas, int startY, int startX, int endX, int time, Paint paint) {
        canvas.drawRect(offsetX + startX, startY, offsetX + scaleWidth * time + endX, startY + scaleWidth * 8, paint);

        canvas.drawLine(offsetX + startX, startY - scaleWidth, offsetX + startX, startY + scaleWidth * 9, paint);
        canvas.drawLine(offsetX + scaleWidth * time + endX, startY - scaleWidth, offsetX + scaleWidth * time + endX, startY + scaleWidth * 9, paint);
    }

    private void drawProgressBar(Canvas canvas, int time) {
        float startX;
        // The line follows time in pixels until it reaches 22 scaleWidth, about the middle of the
        // view, and stays there; with scaleWidth 20 it stops at x = 440.
        if (time > scaleWidth * 22) {
            startX = scaleWidth * 22;
        } else {
            startX = time;
        }
        // The line runs from the top to 35 scaleWidth + 50, past the bottom of the third bar.
        canvas.drawLine(startX, 0, startX, scaleWidth * 35 + 50, progressBarPaint);
    }

    /**
     * Presses above 2 scaleWidth + 50 (the ruler) or below 34 scaleWidth count as timeline
     * scrolls.
     */
    private void isWholeView(float y) {
        if (y < 2 * scaleWidth + 50 || y > 34 * scaleWidth) {
            isWholeView = true;
            Log.i("guo", "isWholeView");
        } else {
            isWholeView = false;
        }
    }

    /**
     * A press hits the top bar when it lies in the band 2 to 12 scaleWidth and within 50 px
     * outside either drawn edge; the third-bar and second-bar tests repeat this with their own
     * bands and fields.
     */
    private void isFirstMusic(float x, float y) {
        if (x > offsetX + topStartTime - 50 && x < offsetX + scaleWidth * firstTime + topEndTime + 50
                && y > 2 * scaleWidth && y < 12 * scaleWidth) {
            isFirstMusic = true;
            Log.i("guo", "isFirstMusic");
        } else {
            isFirstMusic = false;
        }
    }

    private void isSecondMusic(float x, float y) {
        if (x > offsetX + midStartTime - 50 && x < offsetX + scaleWidth * secondTime + midEndTime + 50
                && y > 13 * scaleWidth && y < 23 * scaleWidth) {
            isSecondMusic = true;
            Log.i("guo", "isSecond");
        } else {
            isSecondMusic = false;
        }
    }

    /**
     * Uses the bottom band, 24 to 34 scaleWidth.
     */
    private void isThirdMusic(float x, float y) {
        if (x > offsetX + bottomStartTime - 50 && x < offsetX + scaleWidth * thirdTime + bottomEndTime + 50
                && y > 24 * scaleWidth && y < 34 * scaleWidth) {
            isThirdMusic = true;
            Log.i("guo", "isThird");
        } else {
            isThirdMusic = false;
        }
    }

    /**
     * Tests for a press within 50 px of the top bar's left edge; the other edge tests below do the
     * same for their edge and band.
     */
    private void isTopLeft(float x, float y) {
        if (x > offsetX + topStartTime - 50 && x < offsetX + topStartTime + 50
                && y > 2 * scaleWidth && y < 12 * scaleWidth) {
            isTopLeft = true;
            Log.i("guo", "isTopLeft");
        } else {
            isTopLeft = false;
        }
    }

    private void isTopRight(float x, float y) {
        if (x > offsetX + scaleWidth * firstTime + topEndTime - 50 && x < offsetX + scaleWidth * firstTime + topEndTime + 50
                && y > 2 * scaleWidth && y < 12 * scaleWidth) {
            isTopRight = true;
            Log.i("guo", "isTopRight");
        } else {
            isTopRight = false;
        }
    }

    private void isMidLeft(float x, float y) {
        if (x > offsetX + midStartTime - 50 && x < offsetX + midStartTime + 50
                && y > 13 * scaleWidth && y < 23 * scaleWidth) {
            isMidLeft = true;
            Log.i("guo", "isMidLeft");
        } else {
            isMidLeft = false;
        }
    }

    private void isMidRight(float x, float y) {
        if (x > offsetX + scaleWidth * secondTime + midEndTime - 50 && x < offsetX + scaleWidth * secondTime + midEndTime + 50
                && y > 13 * scaleWidth && y < 23 * scaleWidth) {
            isMidRight = true;
            Log.i("guo", "isMidRight");
        } else {
            isMidRight = false;
        }
    }

    private void isBottomLeft(float x, float y) {
        if (x > offsetX + bottomStartTime - 50 && x < offsetX + bottomStartTime + 50
                && y > 24 * scaleWidth && y < 34 * scaleWidth) {
            isBottomLeft = true;
            Log.i("guo", "isBottomLeft");
        } else {
            isBottomLeft = false;
        }
    }

    private void isBottomRight(float x, float y) {
        if (x > offsetX + scaleWidth * thirdTime + bottomEndTime - 50 && x < offsetX + scaleWidth * thirdTime + bottomEndTime + 50
                && y > 24 * scaleWidth && y < 34 * scaleWidth) {
            isBottomRight = true;
            Log.i("guo", "isBottomRight");
        } else {
            isBottomRight = false;
        }
    }

    /**
     * Milliseconds to whole seconds, truncating; 185500 gives 185.
     */
    private int getSecond(int time) {
        return time / 1000;
    }

    /**********************************************************向外提供方法*********************************************/

    public void setSum(int sum) {
        // Accepts any value, but only 1 to 3 draw bars.
        this.sum = sum;
        invalidate();
    }

    public void setFirstMusicName(String name) {
        firstName = name;
        invalidate();
    }

    public void setSecondMusicName(String name) {
        secondName = name;
        invalidate();
    }

    public void setThirdMusicName(String name) {
        thirdName = name;
        invalidate();
    }

    /**
     * nowTime is used as a pixel x for the progress line, not as milliseconds.
     */
    public void setNowTime(int nowTime) {
        this.nowTime = nowTime;
        invalidate();
    }

    public void resetOffset() {
        offsetX = 0;
        invalidate();
    }

    /**
     * Writes offsetX directly, without the range limit that dragging applies.
     */
    public void setLayoutDeflection(int deflection) {
        offsetX = deflection;
        invalidate();
    }

    /**
     * Takes milliseconds and keeps whole seconds, which set the top bar's drawn length to
     * scaleWidth px per second.
     */
    public void setTopMusicTime(int time) {
        firstTime = getSecond(time);
        invalidate();
    }

    public void setMidMusicTime(int time) {
        secondTime = getSecond(time);
        invalidate();
    }

    public void setBottomMusicTime(int time) {
        thirdTime = getSecond(time);
        invalidate();
    }

    public int getScaleWidth() {
        return scaleWidth;
    }

    /**
     * Turns a pixel shift into seconds with integer division, truncating toward zero; scaleWidth
     * must be non-zero (view laid out at least 45 px wide) or the division throws
     * ArithmeticException.
     */
    public int getTopStartTime() {
        return topStartTime / scaleWidth;
    }

    public int getTopEndTime() {
        return topEndTime / scaleWidth;
    }

    public int getMidStartTime() {
        return midStartTime / scaleWidth;
    }

    public int getMidEndTime() {
        return midEndTime / scaleWidth;
    }

    public int getBottomStartTime() {
        return bottomStartTime / scaleWidth;
    }

    public int getBottomEndTime() {
        return bottomEndTime / scaleWidth;
    }
}
