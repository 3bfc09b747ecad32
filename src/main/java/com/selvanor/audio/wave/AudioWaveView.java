/*
 * Pairs a view with an MP3RadioStreamPlayer. The player's thread appends amplitudes to the list
 * this view owns. A Runnable that posts itself again invalidates the view, so onDraw copies and
 * paints the list. The loop ends once the player is no longer active, and attaching to or
 * detaching from the window restarts or cancels it.
 */
package com.selvanor.audio.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the amplitudes of recList as vertical bars, one per dp from the left, centred on the
 * middle line; a full-scale value (32767) fills the height. After startView it redraws about every
 * 50 ms while the player given by setBaseRecorder is playing.
 */
public class AudioWaveView extends View {

    private static final long FRAME_MS = 50;

    private final ArrayList<Short> mRecList = new ArrayList<>();
    private MP3RadioStreamPlayer mPlayer;
    private Paint mWavePaint;
    private float mStep;

    /**
     * Invalidates before checking the player, so one last frame is drawn after playback ends.
     */
    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            invalidate();
            MP3RadioStreamPlayer player = mPlayer;
            if (player != null && player.isActive()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is pixels per dp, so each step is one dp. At density 3 the bars sit at x = 1.5,
        // 4.5, 7.5 and are 1.5 px wide.
        mStep = context.getResources().getDisplayMetrics().density;
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(Color.parseColor("#FE3A6C"));
        mWavePaint.setStrokeWidth(Math.max(1f, mStep / 2));
    }

    /**
     * The amplitude list to hand to the player's setDataList.
     */
    public ArrayList<Short> getRecList() {
        return mRecList;
    }

    public void setBaseRecorder(MP3RadioStreamPlayer player) {
        mPlayer = player;
    }

    /**
     * Starts redrawing; it ends by itself when the player stops or is released.
     */
    public void startView() {
        // Removing first keeps a second call from starting a second redraw loop.
        removeCallbacks(mRedraw);
        post(mRedraw);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a row scrolled back into view picks up the redrawing again
        if (mPlayer != null && mPlayer.isActive()) {
            startView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRedraw);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Short[] values;
        synchronized (mRecList) {
            // Copied under the list's lock, the same lock the player holds while adding and
            // trimming, so drawing works on a stable snapshot.
            values = mRecList.toArray(new Short[0]);
        }
        float centerY = getHeight() / 2f;
        for (int i = 0; i < values.length; i++) {
            float x = i * mStep + mStep / 2;
            if (x > getWidth()) {
                break;
            }
            // On a 200 px view, a value of 16384 gives about 50 px above and below the centre.
            // Silence still draws a 1 px line.
            float half = Math.max(0.5f, values[i] / (float) Short.MAX_VALUE * centerY);
            canvas.drawLine(x, centerY - half, x, centerY + half, mWavePaint);
        }
    }
}
