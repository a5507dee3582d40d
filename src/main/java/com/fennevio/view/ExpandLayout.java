/*
 * A container that animates its own height between zero and its natural content height. After
 * construction it registers a layout listener that measures the unconstrained content height into
 * viewHeight. collapse, expand and toggleExpand set the isExpand flag first, then start a
 * ValueAnimator that rewrites the view's layout height on every frame. An optional
 * AnimationListener is told when each animation ends. The layout starts expanded with a 300 ms
 * duration; initExpand(false) snaps it shut with a near-instant animation.
 */
package com.fennevio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class ExpandLayout extends RelativeLayout {

    private AnimationListener mListener = null;
    private View layoutView;
    /**
     * Holds the target state: it changes as soon as an animation starts, so during an animation it
     * already reports the end state.
     */
    private boolean isExpand;
    /**
     * Natural content height in pixels; stays 0 until a layout pass has measured it.
     */
    private int viewHeight;
    private long animationDuration;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        layoutView = this;
        isExpand = true;
        animationDuration = 300;
        setViewDimensions();
    }

    /**
     * With false, a 10 ms animation gives a 5 ms delay and a 5 ms run down to height 0; with true,
     * only the flag is set.
     */
    public void initExpand(boolean expand) {
        isExpand = expand;
        if (!expand) {
            animateToggle(10);
        }
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    // Measures the full content height once the layout has a non-zero size
    private void setViewDimensions() {
        layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // Both specs are UNSPECIFIED with size 0, so the measured height is the content's
                // own height, free of the parent's limits.
                layoutView.measure(widthSpec, heightSpec);
                viewHeight = layoutView.getMeasuredHeight();
                // While the measurement is still 0, the listener stays registered and measures
                // again on the next layout pass.
                if (viewHeight != 0) {
                    layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public static void setViewHeight(View view, int height) {
        // Needs layout params, so the view must already be in a parent; requestLayout makes the
        // new height take effect.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.requestLayout();
    }

    private void animateToggle(long duration) {
        ValueAnimator valueAnimator;
        // isExpand must already hold the target state, because it picks which way the height runs.
        if (isExpand) {
            valueAnimator = ValueAnimator.ofFloat(0, viewHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(viewHeight, 0);
        }
        // Half the duration is spent waiting and half animating; with the default 300 this gives a
        // 150 ms delay and a 150 ms run.
        valueAnimator.setDuration(duration / 2);
        valueAnimator.setStartDelay(duration / 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields Float values, which are truncated to whole pixels.
                float value = (float) animation.getAnimatedValue();
                setViewHeight(layoutView, (int) value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd(animation);
                }
            }
        });
        valueAnimator.start();
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void collapse() {
        isExpand = false;
        animateToggle(animationDuration);
    }

    public void expand() {
        isExpand = true;
        animateToggle(animationDuration);
    }

    public void toggleExpand() {
        if (isExpand) {
            collapse();
        } else {
            expand();
        }
    }

    public interface AnimationListener {
        void onAnimationEnd(Animator animation);
    }
}
