/*
 * Draws a horizontal range selector over an optional bitmap. It has two draggable edges at pixel x
 * positions mStartWidth and mEndWidth, a 50-pixel margin on each side, and a 5-pixel position
 * marker at mTimeWidth. On ACTION_DOWN the touch picks a start, end or middle zone; each
 * ACTION_MOVE moves the edges and invalidates; ACTION_UP turns the edges into fractions of the
 * inner band and passes them to the listener. Fractions only make sense after onSizeChanged has
 * run, because every conversion, including the setters that map fractions back to pixels, uses
 * mMaxWidth minus 100.
 */
package com.selvanor.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CutCenterView extends View {

    private Paint mLeftRectPaint;
    private Paint mStartPaint;
    private Paint mCenterRectPaint;
    private Paint mRightRectPaint;
    private Paint mEndPaint;
    private Paint mTimePaint;

    /**
     * View width from onSizeChanged, zero until the first layout.
     */
    private int mMaxWidth;
    /**
     * These are x coordinates in pixels, not widths, and 50 is the left limit of the inner band.
     * mEndWidth gets its real first value in onSizeChanged.
     */
    private int mStartWidth = 50;
    private int mTimeWidth = 50;
    private int mEndWidth = 50;

    private int mMaxHeight;

    private float downX = 0f;
    private float downY = 0f;

    /**
     * Edge positions captured at ACTION_DOWN. A middle drag adds the finger's offset to these
     * instead of to the live values, so the shift does not build up from move to move.
     */
    private int start = 1;
    private int end = 1;
    private float currentX;
    /**
     * Drag modes set on ACTION_DOWN and cleared only on ACTION_UP.
     */
    private boolean onStartRect;
    private boolean onEndRect;
    private boolean onCenterRect;
    /**
     * Distance between the two edges, used so a middle drag stopped at either limit keeps the
     * band's length.
     */
    private int chooseWidth = 0;
    private int mChooseWidth;
    private int mChooseHeight;
    private Context mContext;
    private Bitmap mBitmap;

    public CutCenterView(Context context) {
        this(context,null);
    }

    public CutCenterView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors end here, so initView runs once for each of them.
     */
    public CutCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public CutCenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private OnCutViewSlideListener mOnCutViewSlideListener;

    public void setOnCutViewSlideListener(OnCutViewSlideListener onCutViewSlideListener){
        mOnCutViewSlideListener = onCutViewSlideListener;
    }

    /**
     * Builds the paints used by onDraw. The left and right overlays share one color string, and
     * the two edge handles share another.
     */
    private void initView() {
        mLeftRectPaint = new Paint();
        mLeftRectPaint.setAntiAlias(true);
        mLeftRectPaint.setStrokeWidth(20f);
        mLeftRectPaint.setStyle(Paint.Style.FILL);
        mLeftRectPaint.setColor(Color.parseColor("#80FFFFFF"));

        mStartPaint = new Paint();
        mStartPaint.setAntiAlias(true);
        mStartPaint.setStrokeWidth(20f);
        mStartPaint.setStyle(Paint.Style.FILL);
        mStartPaint.setColor(Color.parseColor("#FE3A6C"));

        mCenterRectPaint = new Paint();
        mCenterRectPaint.setAntiAlias(true);
        mCenterRectPaint.setStrokeWidth(20f);
        mCenterRectPaint.setStyle(Paint.Style.FILL);
        mCenterRectPaint.setColor(Color.parseColor("#E6FE3A6C"));

        mEndPaint = new Paint();
        mEndPaint.setAntiAlias(true);
        mEndPaint.setStrokeWidth(20f);
        mEndPaint.setStyle(Paint.Style.FILL);
        mEndPaint.setColor(Color.parseColor("#FE3A6C"));

        mRightRectPaint = new Paint();
        mRightRectPaint.setAntiAlias(true);
        mRightRectPaint.setStrokeWidth(20f);
        mRightRectPaint.setStyle(Paint.Style.FILL);
        mRightRectPaint.setColor(Color.parseColor("#80FFFFFF"));

        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setStrokeWidth(20f);
        mTimePaint.setStyle(Paint.Style.FILL);
        mTimePaint.setColor(Color.parseColor("#01CFFF"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the horizontal drag; ACTION_UP and
                // ACTION_CANCEL undo this.
                getParent().requestDisallowInterceptTouchEvent(true);
                float x = event.getX();
                float y = event.getY();
                // The start and end zones overlap when the edges are less than 100 pixels apart,
                // so one press can set both flags, and then both branches run on every move.
                judgeOnStartRect(x,y);
                judgeOnEndRect(x,y);
                judgeOnCenterRect(x,y);
                downX = x;
                downY = y;
                // A center drag moves the band from where it is now.
                start = mStartWidth;
                end = mEndWidth;
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // The start edge follows the finger, kept at 50 or more and at least 100 left of
                // the end: with the end at 400 and the finger at 350, the start lands at 300.
                if (onStartRect){
                    mStartWidth = (int) x;
                    if (mStartWidth < 50){
                        mStartWidth = 50;
                    }
                    if (mStartWidth+50 > mEndWidth - 50){
                        mStartWidth = mEndWidth - 100;
                    }
                    chooseWidth = mEndWidth - mStartWidth;
                    start = mStartWidth;
                }
                // The end edge follows the finger, kept at mMaxWidth-50 or less; closer than 100
                // to the start it snaps to start plus 50, so start 200 and finger 280 give 250.
                if (onEndRect){
                    mEndWidth = (int) x;
                    if (mEndWidth > mMaxWidth - 50){
                        mEndWidth = mMaxWidth - 50;
                    }
                    if (mEndWidth < mStartWidth + 100){
                        mEndWidth = mStartWidth + 50;
                    }
                    chooseWidth = mEndWidth - mStartWidth;
                    end = mEndWidth;
                }
                // Both edges shift by the finger's offset from ACTION_DOWN, and at a limit the
                // band is pinned there at its old length: width 1000 and band 150..850 dragged by
                // -200 end at 50..750.
                if (onCenterRect){
                    mStartWidth = start + (int) (x - downX);
                    mEndWidth = end +  (int) (x-downX);
                    chooseWidth = mEndWidth - mStartWidth;
                    if (mStartWidth < 50){
                        mStartWidth = 50;
                        mEndWidth = chooseWidth + 50;
                    }
                    if (mEndWidth > mMaxWidth - 50){
                        mEndWidth = mMaxWidth - 50;
                        mStartWidth = mMaxWidth - chooseWidth - 50;
                    }
                }
                reDrawRect();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                onStartRect = false;
                onEndRect = false;
                onCenterRect = false;
                // The same fractions of the inner band as getStart and getEnd: width 1000,
                // mStartWidth 150 and mEndWidth 850 report about 0.111 and 0.889.
                double start = getStart();
                double end = getEnd();
                if (mOnCutViewSlideListener != null){
                    mOnCutViewSlideListener.OnCutViewSlide(start,end);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void reDrawRect(){
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // src and dst are the same rectangle, so the bitmap is copied unscaled at its own
        // coordinates, cropped to the inner band.
        if (mBitmap!=null){
            Rect src=new Rect(50,0,mMaxWidth-50,mMaxHeight);//取原图片的哪块
            Rect dst=new Rect(50,0,mMaxWidth-50,mMaxHeight);//显示到哪个块，可以是放大可以是缩小
            canvas.drawBitmap(mBitmap,src,dst, mLeftRectPaint);//创建随意拉伸的缩放效果

        }
        // Drawn after the bitmap so overlays and handles sit on top. The left overlay is empty
        // while mStartWidth is 50, the start handle fills the 50 pixels left of the start edge,
        // and the end handle fills the 50 pixels right of the end edge.
        canvas.drawRect(50,0,mStartWidth,mMaxHeight, mLeftRectPaint);
        canvas.drawRect(mStartWidth-50,0,mStartWidth,mMaxHeight, mStartPaint);
        canvas.drawRect(mEndWidth,0,mEndWidth+50,mMaxHeight, mEndPaint);
        // The right overlay is skipped once the end handle reaches the right margin.
        if (mEndWidth + 50 < mMaxWidth - 50){
            canvas.drawRect(mEndWidth+50,0,mMaxWidth-50,mMaxHeight, mRightRectPaint);
        }
        // The marker is drawn last, so it shows above the overlays and handles.
        canvas.drawRect(mTimeWidth,0,mTimeWidth+5,mMaxHeight, mTimePaint);
    }

    private void moveRectStroke(){

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Puts the end edge at the right limit so the whole band is selected after each size
        // change, and refreshes the snapshots a middle drag reads.
        mMaxWidth = w;
        mMaxHeight = h;
        mEndWidth = mMaxWidth - 50;
        chooseWidth = mEndWidth - mStartWidth;
        start = mStartWidth;
        end = mEndWidth;
    }

    /**
     * The zone runs from 100 left to 50 right of the start edge, so it covers the handle plus 50
     * pixels on either side; y must be strictly inside the view.
     */
    private void judgeOnStartRect(float x, float y){
        if (x > mStartWidth - 100 && x < mStartWidth + 50){
            if (y > 0 && y < mMaxHeight){
                onStartRect = true;
            }
        }
    }

    /**
     * The zone runs from 50 left to 100 right of the end edge, mirroring the start zone.
     */
    private void judgeOnEndRect(float x, float y){
        if (x > mEndWidth - 50 && x < mEndWidth +100){
            if (y > 0 && y < mMaxHeight){
                onEndRect = true;
            }
        }
    }

    /**
     * Bounds are exclusive and meet the other zones exactly, so a middle press never also sets the
     * start or end flag.
     */
    private void judgeOnCenterRect(float x, float y){
        if (x > mStartWidth + 50 && x < mEndWidth - 50){
            if (y > 0 && y < mMaxHeight){
                onCenterRect = true;
            }
        }
    }


    /**
     * Gets the edge fractions as boxed Double values after each ACTION_UP.
     */
    public interface OnCutViewSlideListener{
        void OnCutViewSlide(Double start, Double end);
    }

    /**
     * Maps a fraction of the inner band to pixels: width 1000 and 0.25 give 225 + 50 = 275. Before
     * layout mMaxWidth is 0, so the span used is -100.
     */
    public void setStartRect(double per){
        mStartWidth = (int) (per * (mMaxWidth-100) )+ 50;
        invalidate();
    }

    /**
     * Same mapping as setStartRect, applied to the end edge.
     */
    public void setEndRect(double per){
        mEndWidth = (int) (per * (mMaxWidth-100) )+ 50;
        invalidate();
    }

    /**
     * Same mapping for the marker drawn last in onDraw.
     */
    public void setTimeRect(double per){
        mTimeWidth = (int) (per * (mMaxWidth-100) )+ 50;
        invalidate();
    }

    /**
     * Inverse of setStartRect: width 1000 and mStartWidth 275 give 225 / 900 = 0.25. The int
     * difference is cast first, so the division is done in double, and a width of 100 makes the
     * divisor zero.
     */
    public double getStart(){
        return (double) (mStartWidth - 50)/(mMaxWidth - 100);
    }

    public double getEnd(){
        return (double) (mEndWidth - 50)/(mMaxWidth - 100);
    }

    /**
     * Kept by reference and redrawn; onDraw shows only the part inside the inner band.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        reDrawRect();
    }
}
