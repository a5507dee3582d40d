// Stand-in for the unavailable RxUI library (com.vondear.rxui.view.RxRulerWheelView): a
// horizontal ruler that draws one tick and label per item with the selected item in the centre.
// Dragging scrolls it (onWheelItemChanged while the centre item changes), releasing or tapping an
// item settles on it and reports onWheelItemSelected. selectIndex() moves the selection from code
// and reports only onWheelItemChanged.
package com.vondear.rxui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class RxRulerWheelView extends View {

    public interface OnWheelItemSelectedListener {
        /** The wheel settled on this item after a user gesture. */
        void onWheelItemSelected(RxRulerWheelView wheelView, int position);

        /** The centre item changed (while dragging, or through selectIndex). */
        void onWheelItemChanged(RxRulerWheelView wheelView, int position);
    }

    private List<String> mItems = new ArrayList<>();
    private int mSelectedIndex = 0;
    /** Fractional index shown in the centre; equals mSelectedIndex when not dragging. */
    private float mPosition = 0;
    private OnWheelItemSelectedListener mListener;

    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemWidth;
    private final float mTickHeight;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownPosition;
    private boolean mDragging;

    public RxRulerWheelView(Context context) {
        this(context, null);
    }

    public RxRulerWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxRulerWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Custom XML attributes are not read in this stub, so tick spacing, sizes and colours stay
        // fixed; the library reads its own attributes for them.
        mItemWidth = dp(48);
        mTickHeight = dp(16);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTickPaint.setColor(Color.GRAY);
        mTickPaint.setStrokeWidth(dp(1));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mCenterPaint.setColor(0xFFFF5722);
        mCenterPaint.setStrokeWidth(dp(2));
        setClickable(true);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    public List<String> getItems() {
        return mItems;
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<>() : items;
        mSelectedIndex = clamp(mSelectedIndex);
        mPosition = mSelectedIndex;
        requestLayout();
        invalidate();
    }

    /** Centres the item at index; reports onWheelItemChanged when the selection changes. */
    public void selectIndex(int index) {
        int target = clamp(index);
        mPosition = target;
        boolean changed = target != mSelectedIndex;
        mSelectedIndex = target;
        invalidate();
        if (changed && mListener != null && !mItems.isEmpty()) {
            mListener.onWheelItemChanged(this, target);
        }
    }

    private int clamp(int index) {
        if (mItems.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(mItems.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int wanted = (int) (getPaddingTop() + mTickHeight * 2 + dp(6) + (fm.descent - fm.ascent)
                + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = getPaddingTop();
        float baseline = top + mTickHeight * 2 + dp(6) - mTextPaint.getFontMetrics().ascent;
        for (int i = 0; i < mItems.size(); i++) {
            float x = centerX + (i - mPosition) * mItemWidth;
            if (x < -mItemWidth || x > getWidth() + mItemWidth) {
                continue;
            }
            boolean selected = i == Math.round(mPosition);
            canvas.drawLine(x, top, x, top + (selected ? mTickHeight * 1.5f : mTickHeight), mTickPaint);
            mTextPaint.setColor(selected ? mCenterPaint.getColor() : Color.DKGRAY);
            canvas.drawText(mItems.get(i), x, baseline, mTextPaint);
            // half-way minor tick
            if (i < mItems.size() - 1) {
                float half = x + mItemWidth / 2;
                canvas.drawLine(half, top, half, top + mTickHeight / 2, mTickPaint);
            }
        }
        canvas.drawLine(centerX, top, centerX, top + mTickHeight * 2, mCenterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = mPosition;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float pos = mDownPosition - dx / mItemWidth;
                    mPosition = Math.max(0, Math.min(mItems.size() - 1, pos));
                    int center = Math.round(mPosition);
                    if (center != mSelectedIndex) {
                        mSelectedIndex = center;
                        if (mListener != null) {
                            mListener.onWheelItemChanged(this, center);
                        }
                    }
                    invalidate();
                }
                return true;
            }
            // Releasing snaps to the nearest item with no fling in this stub, unlike the library,
            // where a fast swipe keeps the ruler scrolling before it settles.
            case MotionEvent.ACTION_UP: {
                int target;
                if (mDragging) {
                    target = Math.round(mPosition);
                } else {
                    // a tap selects the item under the finger
                    target = clamp(Math.round(mPosition + (event.getX() - getWidth() / 2f) / mItemWidth));
                    performClick();
                }
                settle(target);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                settle(Math.round(mPosition));
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settle(int target) {
        mDragging = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        boolean changed = target != mSelectedIndex;
        mSelectedIndex = target;
        mPosition = target;
        invalidate();
        if (mListener != null) {
            if (changed) {
                mListener.onWheelItemChanged(this, target);
            }
            mListener.onWheelItemSelected(this, target);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
