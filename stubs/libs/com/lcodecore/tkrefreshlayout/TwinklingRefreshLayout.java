// Stand-in for the unavailable TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout):
// a FrameLayout around one content view (e.g. a RecyclerView). Pulling the content up when it
// cannot scroll further down starts a load-more (and pulling down at the top starts a refresh)
// once the pull passes a threshold: a spinner shows in the freed space and the listener's
// onLoadMore / onRefresh runs until finishLoadmore() / finishRefreshing() is called.
// startLoadMore() starts a load-more from code.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {

    private final ProgressBar mHeaderSpinner;
    private final ProgressBar mFooterSpinner;
    private final int mSpinnerSpace;
    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private RefreshListenerAdapter mListener;

    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPullDirection;
    private float mPullOffset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerSpace = dp(56);
        int size = dp(32);
        int margin = (mSpinnerSpace - size) / 2;

        mHeaderSpinner = new ProgressBar(context);
        LayoutParams top = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top.topMargin = margin;
        mHeaderSpinner.setVisibility(View.GONE);
        addView(mHeaderSpinner, top);

        mFooterSpinner = new ProgressBar(context);
        LayoutParams bottom = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = margin;
        mFooterSpinner.setVisibility(View.GONE);
        addView(mFooterSpinner, bottom);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    /** Starts a load-more as if the user had pulled up (no-op when disabled or already loading). */
    public void startLoadMore() {
        if (!mEnableLoadmore || mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        mFooterSpinner.setVisibility(View.VISIBLE);
        offsetContent(-mSpinnerSpace);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /** Ends the load-more: hides the spinner and puts the content back. */
    public void finishLoadmore() {
        mLoadingMore = false;
        mFooterSpinner.setVisibility(View.GONE);
        offsetContent(0);
    }

    /** Ends the refresh: hides the spinner and puts the content back. */
    public void finishRefreshing() {
        mRefreshing = false;
        mHeaderSpinner.setVisibility(View.GONE);
        offsetContent(0);
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderSpinner.setVisibility(View.VISIBLE);
        offsetContent(mSpinnerSpace);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** The first child that is not one of the spinners. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderSpinner && child != mFooterSpinner) {
                return child;
            }
        }
        return null;
    }

    private void offsetContent(float y) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    private boolean canPullUp() {
        View content = getContentView();
        return mEnableLoadmore && !mLoadingMore && !mRefreshing && content != null
                && !content.canScrollVertically(1);
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mEnableRefresh && !mLoadingMore && !mRefreshing && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                mPullOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy < -mTouchSlop && canPullUp()) {
                    mPullDirection = -1;
                    mDownY = ev.getY();
                    return true;
                }
                if (dy > mTouchSlop && canPullDown()) {
                    mPullDirection = 1;
                    mDownY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing under the finger took the gesture; keep it so a pull can be detected.
                mDownY = ev.getY();
                mPullDirection = 0;
                mPullOffset = 0;
                return mEnableLoadmore || mEnableRefresh;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mPullDirection == 0) {
                    if (dy < -mTouchSlop && canPullUp()) {
                        mPullDirection = -1;
                    } else if (dy > mTouchSlop && canPullDown()) {
                        mPullDirection = 1;
                    } else {
                        return true;
                    }
                    mDownY = ev.getY();
                    dy = 0;
                }
                // the content follows the finger at half speed, at most two spinner heights
                mPullOffset = Math.min(Math.max(0, mPullDirection * dy / 2), mSpinnerSpace * 2);
                offsetContent(mPullDirection * mPullOffset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int direction = mPullDirection;
                boolean far = mPullOffset >= mSpinnerSpace && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mPullDirection = 0;
                mPullOffset = 0;
                if (direction == -1 && far) {
                    startLoadMore();
                } else if (direction == 1 && far) {
                    startRefresh();
                } else if (direction != 0) {
                    offsetContent(0);
                }
                return true;
            }
            default:
                return true;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
