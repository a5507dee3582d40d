/*
 * A text view that shows a fixed text followed by a cycling row of zero to three dots. startAnim
 * posts a message to a main-thread Handler, and each message rebuilds the text and reposts itself
 * 500 ms later. The loop keeps running until the view is detached, which clears all pending
 * messages.
 */
package com.quataren.popup.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AnimTextView extends AppCompatTextView {
    private static final String showText = "努力加载中";
    private StringBuilder builder = new StringBuilder();
    /**
     * Tick counter; its value modulo 4 gives the dot count: 0 gives none, 1 gives ".", 2 gives
     * "..", 3 gives "...", then 4 starts again with none.
     */
    private int number;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            builder.delete(0, builder.length());
            builder.append(showText);
            int numberSplit = number % 4;
            // Resetting at MAX_VALUE before the increment keeps the counter from overflowing; the
            // dot count for this tick was already taken.
            if (number == Integer.MAX_VALUE) {
                number = 0;
            }
            number++;
            switch (numberSplit) {
                case 3:
                    builder.append("...");
                    break;
                case 2:
                    builder.append("..");
                    break;
                case 1:
                    builder.append(".");
                    break;
                default:
                    break;
            }
            setText(builder.toString());
            // Each tick schedules the next, so one startAnim call drives the animation
            // indefinitely.
            handler.sendEmptyMessageDelayed(0, 500);
        }
    };

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimTextView(Context context) {
        this(context, null);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startAnim() {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
