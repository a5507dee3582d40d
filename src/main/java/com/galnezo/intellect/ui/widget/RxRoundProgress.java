/*
 * Draws the ring on each onDraw call. The max and progress pair is guarded by the instance lock,
 * so a setter on any thread and a draw on the UI thread see consistent values. Every setter
 * redraws through postInvalidate.
 */
package com.galnezo.intellect.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring progress view: a full ring in the circle colour with an arc over it, clockwise from the
 * top, for progress / max. setProgress may be called from a worker thread (it redraws with
 * postInvalidate).
 */
public class RxRoundProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mCricleColor = Color.parseColor("#E0E0E0");
    private int mCricleProgressColor = Color.parseColor("#29B6F6");
    private float mRoundWidth;
    private int mMax = 100;
    private int mProgress;

    public RxRoundProgress(Context context) {
        this(context, null);
    }

    public RxRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default width is 5 dp converted to pixels, for example 10 px on a screen whose
        // density is 2.0.
        mRoundWidth = 5 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Colour of the ring behind the progress arc. */
    public void setCricleColor(int cricleColor) {
        mCricleColor = cricleColor;
        postInvalidate();
    }

    /** Width of the ring in pixels. */
    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        postInvalidate();
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        mMax = max;
        // Lowering max pulls progress down with it, so the arc never passes a full turn. For
        // example, progress 80 with a new max of 50 becomes 50.
        if (mProgress > max) {
            mProgress = max;
        }
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /** Sets the progress, kept within 0..max. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the square.
        float half = mRoundWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn until the padded square is larger than the stroke, which also covers a
        // zero size before layout.
        if (size <= mRoundWidth) {
            return;
        }
        // Centres the square in the padded area. For example, a padded 200 x 100 area gives size
        // 100 and a left edge of paddingLeft + 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);

        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCricleColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        int max;
        int progress;
        // Reading both values under the lock keeps a concurrent setter from changing one of them
        // between the check and the division.
        synchronized (this) {
            max = mMax;
            progress = mProgress;
        }
        // The max > 0 test avoids dividing by zero after setMax(0). For example, progress 25 of
        // 100 sweeps 90 degrees from the top.
        if (max > 0 && progress > 0) {
            mPaint.setColor(mCricleProgressColor);
            canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
        }
    }
}
