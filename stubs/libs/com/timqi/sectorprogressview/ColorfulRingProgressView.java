// Stand-in for the unavailable SectorProgressView library (com.timqi.sectorprogressview): a ring
// that keeps a percent and draws that share of a full circle (clockwise from 12 o'clock, capped
// at a full ring) in a two-colour sweep gradient over a grey track.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ColorfulRingProgressView extends View {

    private float mPercent = 0;
    private final int mStartColor = 0xFFFFB74D;
    private final int mEndColor = 0xFFFF5722;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Custom XML attributes are not read in this stub, so the colours, stroke width and
        // starting percent stay fixed; the library takes these from its own attributes.
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getPercent() {
        return mPercent;
    }

    /** Percent of the ring to fill (0..100; more fills the whole ring). */
    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mRingPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(), mStartColor, mEndColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        float sweep = Math.max(0, Math.min(100, mPercent)) * 3.6f;
        if (sweep > 0) {
            canvas.save();
            canvas.rotate(-90, mOval.centerX(), mOval.centerY());
            canvas.drawArc(mOval, 0, sweep, false, mRingPaint);
            canvas.restore();
        }
    }
}
