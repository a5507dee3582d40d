// Stand-in for the unavailable BubbleSeekBar library (com.xw.repo): a SeekBar-like view with a
// min..max range split into sections. It draws the track (filled up to the thumb), section marks
// with their values, the thumb and its value; dragging (or tapping, with touchToSeek) moves the
// thumb, and with seekBySection the released thumb snaps to the nearest section. Listeners get
// onProgressChanged while the value changes and getProgressOnFinally when it settles (also after
// setProgress from code, with fromUser false). The floating bubble of the real library is not
// drawn (callers hide it).
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** Empty implementation of OnProgressChangedListener to override selectively. */
    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    private float mMin = 0;
    private float mMax = 100;
    private float mProgress = 0;
    private int mSectionCount = 10;
    private int mTrackColor = Color.LTGRAY;
    private int mSecondTrackColor = 0xFF3F51B5;
    private int mThumbColor = 0xFF3F51B5;
    private boolean mShowSectionText;
    private int mSectionTextColor = Color.GRAY;
    private int mSectionTextSize;
    private boolean mShowThumbText;
    private int mThumbTextColor = 0xFF3F51B5;
    private int mThumbTextSize;
    private boolean mTouchToSeek;
    private boolean mShowSectionMark;
    private boolean mSeekBySection;
    private boolean mAutoAdjustSectionMark;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTrackSize;
    private final int mThumbRadius;
    private boolean mDragging;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only View's own attributes are taken from attrs: none of the library's XML attributes (min,
     * max, colours, section count and so on) are read, unlike the library's BubbleSeekBar, which
     * reads them in its constructor. A bar set up only in layout XML therefore keeps the defaults
     * above until getConfigBuilder() is used and build() is called.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackSize = dp(3);
        mThumbRadius = dp(8);
        mSectionTextSize = sp(14);
        mThumbTextSize = sp(14);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(this);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    /** Moves the thumb from code; listeners are told with fromUser false. */
    public void setProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), mProgress, false);
            mListener.getProgressOnFinally(this, getProgress(), mProgress, false);
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float sectionValue() {
        return (mMax - mMin) / Math.max(1, mSectionCount);
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOf(float value) {
        if (mMax <= mMin) {
            return trackLeft();
        }
        return trackLeft() + (value - mMin) / (mMax - mMin) * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float width = Math.max(1, trackRight() - trackLeft());
        return clamp(mMin + (x - trackLeft()) / width * (mMax - mMin));
    }

    /** Height of thumb plus texts below it. */
    private int contentHeight() {
        int height = mThumbRadius * 2;
        if (mShowSectionText || mShowThumbText) {
            mPaint.setTextSize(Math.max(mSectionTextSize, mThumbTextSize));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            height += dp(4) + (int) Math.ceil(fm.descent - fm.ascent);
        }
        return height;
    }

    /** The track's y, with the content centred vertically between the paddings. */
    private float trackY() {
        int free = getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight();
        return getPaddingTop() + Math.max(0, free / 2) + mThumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.max(getSuggestedMinimumHeight(),
                getPaddingTop() + contentHeight() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float thumbX = xOf(mProgress);

        mPaint.setStrokeWidth(mTrackSize);
        mPaint.setColor(mTrackColor);
        canvas.drawLine(thumbX, y, trackRight(), y, mPaint);
        mPaint.setColor(mSecondTrackColor);
        canvas.drawLine(trackLeft(), y, thumbX, y, mPaint);

        mPaint.setTextSize(mSectionTextSize);
        float textTop = y + mThumbRadius + dp(4);
        for (int i = 0; i <= mSectionCount; i++) {
            float value = mMin + i * sectionValue();
            float x = xOf(value);
            if (mShowSectionMark) {
                mPaint.setColor(value <= mProgress ? mSecondTrackColor : mTrackColor);
                canvas.drawCircle(x, y, mTrackSize * 1.5f, mPaint);
            }
            boolean underThumb = mShowThumbText && Math.abs(value - mProgress) < sectionValue() / 2;
            if (mShowSectionText && !underThumb) {
                mPaint.setColor(mSectionTextColor);
                canvas.drawText(format(value), x, textTop - mPaint.getFontMetrics().ascent, mPaint);
            }
        }

        mPaint.setColor(mThumbColor);
        canvas.drawCircle(thumbX, y, mDragging ? mThumbRadius : mThumbRadius * 0.75f, mPaint);

        if (mShowThumbText) {
            mPaint.setTextSize(mThumbTextSize);
            mPaint.setColor(mThumbTextColor);
            canvas.drawText(String.valueOf(getProgress()), thumbX, textTop - mPaint.getFontMetrics().ascent, mPaint);
        }
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                boolean onThumb = Math.abs(event.getX() - xOf(mProgress)) <= mThumbRadius * 2;
                if (!onThumb && !mTouchToSeek) {
                    return false;
                }
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(valueAt(event.getX()));
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    moveTo(valueAt(event.getX()));
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mSeekBySection || mAutoAdjustSectionMark) {
                    float step = sectionValue();
                    moveTo(clamp(mMin + Math.round((mProgress - mMin) / step) * step));
                }
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (mListener != null) {
                    mListener.getProgressOnFinally(this, getProgress(), mProgress, true);
                }
                return true;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(float value) {
        if (value == mProgress) {
            return;
        }
        mProgress = value;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), mProgress, true);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** Collects settings and applies them to the bar in build(). */
    public static class ConfigBuilder {
        private final BubbleSeekBar mBar;
        private float min;
        private float max;
        private float progress;
        private int sectionCount;
        private int trackColor;
        private int secondTrackColor;
        private int thumbColor;
        private boolean showSectionText;
        private int sectionTextColor;
        private int sectionTextSize;
        private boolean showThumbText;
        private int thumbTextColor;
        private int thumbTextSize;
        private boolean touchToSeek;
        private boolean showSectionMark;
        private boolean seekBySection;
        private boolean autoAdjustSectionMark;

        ConfigBuilder(BubbleSeekBar bar) {
            mBar = bar;
            min = bar.mMin;
            max = bar.mMax;
            progress = bar.mProgress;
            sectionCount = bar.mSectionCount;
            trackColor = bar.mTrackColor;
            secondTrackColor = bar.mSecondTrackColor;
            thumbColor = bar.mThumbColor;
            showSectionText = bar.mShowSectionText;
            sectionTextColor = bar.mSectionTextColor;
            sectionTextSize = bar.mSectionTextSize;
            showThumbText = bar.mShowThumbText;
            thumbTextColor = bar.mThumbTextColor;
            thumbTextSize = bar.mThumbTextSize;
            touchToSeek = bar.mTouchToSeek;
            showSectionMark = bar.mShowSectionMark;
            seekBySection = bar.mSeekBySection;
            autoAdjustSectionMark = bar.mAutoAdjustSectionMark;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public ConfigBuilder showSectionText() {
            this.showSectionText = true;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            this.sectionTextColor = color;
            return this;
        }

        /** Text size in sp. */
        public ConfigBuilder sectionTextSize(int sp) {
            this.sectionTextSize = mBar.sp(sp);
            return this;
        }

        /** Where section texts go; this stand-in always draws them below the track. */
        public ConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        public ConfigBuilder showThumbText() {
            this.showThumbText = true;
            return this;
        }

        public ConfigBuilder thumbTextColor(int color) {
            this.thumbTextColor = color;
            return this;
        }

        /** Text size in sp. */
        public ConfigBuilder thumbTextSize(int sp) {
            this.thumbTextSize = mBar.sp(sp);
            return this;
        }

        public ConfigBuilder touchToSeek() {
            this.touchToSeek = true;
            return this;
        }

        /** No floating bubble is drawn by this stand-in in any case. */
        public ConfigBuilder hideBubble() {
            return this;
        }

        public ConfigBuilder showSectionMark() {
            this.showSectionMark = true;
            return this;
        }

        public ConfigBuilder seekBySection() {
            this.seekBySection = true;
            return this;
        }

        public ConfigBuilder autoAdjustSectionMark() {
            this.autoAdjustSectionMark = true;
            return this;
        }

        /** Applies the settings to the bar (progress is clamped into min..max, no listener call). */
        public void build() {
            BubbleSeekBar bar = mBar;
            bar.mMin = min;
            bar.mMax = Math.max(min, max);
            bar.mSectionCount = Math.max(1, sectionCount);
            bar.mTrackColor = trackColor;
            bar.mSecondTrackColor = secondTrackColor;
            bar.mThumbColor = thumbColor;
            bar.mShowSectionText = showSectionText;
            bar.mSectionTextColor = sectionTextColor;
            bar.mSectionTextSize = sectionTextSize;
            bar.mShowThumbText = showThumbText;
            bar.mThumbTextColor = thumbTextColor;
            bar.mThumbTextSize = thumbTextSize;
            bar.mTouchToSeek = touchToSeek;
            bar.mShowSectionMark = showSectionMark;
            bar.mSeekBySection = seekBySection;
            bar.mAutoAdjustSectionMark = autoAdjustSectionMark;
            bar.mProgress = bar.clamp(progress);
            bar.requestLayout();
            bar.invalidate();
        }
    }
}
