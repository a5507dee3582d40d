/*
 * Draws a five-band scale: for each band a grey text label and, below it, a thick coloured line
 * segment, then an arrow bitmap under the bands whose x position follows a 0–100 value. setPoint
 * stores that value in pointY and invalidates, so onDraw recomputes the whole layout from the
 * current view width and height each time. init reads the screen size once, and onMeasure uses it
 * to fix the view size whatever the parent's measure specs say.
 */
package com.galnezo.intellect.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.galnezo.intellect.R;
import com.galnezo.intellect.util.SizeUtils;

public class ComonSeekBar extends View {
    private String TAG = ComonSeekBar.class.getSimpleName();
    private Paint paint = new Paint();
    private int pointY = 0;
    final Resources resources = getResources();
    private String[] labels = new String[]{"偏低","正常", "偏高", "中度", "重度"};
    /**
     * Sample pointer values, one inside each band of 20: 13 falls in 0–20, 32 in 20–40, 52 in
     * 40–60, 72 in 60–80 and 92 in 80–100.
     */
    public static final int POINT_LOW = 13;
    public static final int POINT_NORMAL = 32;
    public static final int POINT_LIGHT = 52;
    public static final int POINT_MIDDLE = 72;
    public static final int POINT_GRAVE = 92;
    
    int screen_width;
    int screen_height;

    public ComonSeekBar(Context context) {
        super(context);
        init();
    }

    public ComonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ComonSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so screen_width and screen_height are set before onMeasure
     * reads them.
     */
    private void init() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        screen_width=  wm.getDefaultDisplay().getWidth();
       screen_height = wm.getDefaultDisplay().getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int[] colors = new int[]{resources.getColor(R.color.blue_circle),resources.getColor(R.color.green_circle), resources.getColor(R.color.yellow_light_circle), resources.getColor(R.color.yellow_deep_circle), resources.getColor(R.color.red_circle)};
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.k_arrows);
        float arrow_width= bitmap.getWidth();
        float width = (float)(this.getWidth()-SizeUtils.dp2px(20));
        float height = this.getHeight();


        float lineWidth = height / 4.0f;
        float textY = height / 3.0f;
        float left = 58;// 起点的x轴坐标
        float gap = 8;// 各段线条间距
        // The usable width minus 100 px is split into six parts, and five of them become segments;
        // e.g. width 1000 gives inc 150, so segment i runs from 58 + i*158 to that plus 150.
        float inc = (width - 80 - 20) / 6;// 每一段线条的宽度
        float labelY = height / 3.0f;// 提示文字的y坐标

        for (int i = 0; i < 5; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            float right = left + inc;

            String label = labels[i];
            paint.setStrokeWidth(30);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Height from font top to descent plus 2 px; the label is shifted right by half of it
            // and the colour line sits 1.5 of it below textY.
            float textHeight = (float) (Math.ceil(fm.descent - fm.top) + 2);
            paint.setColor(resources.getColor(R.color.md_grey_600));
            canvas.drawText(label, left + textHeight / 2, labelY, paint);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(colors[i]);
            float textY_;
            textY_ = (float)(textY + textHeight * 1.5);
            canvas.drawLine(left, textY_, right, textY_, paint);
            left = right + gap;
        }

        // Band k covers pointY 20k up to 20k+19 and maps linearly onto one segment width: x =
        // k*inc + 40 + 8k + (pointY-20k)*inc/20, centred by subtracting half the arrow width. With
        // inc 150 and pointY 52, x = 300 + 56 + 90 = 446 before centring. Values below 0 or from
        // 100 up draw no arrow.
        if (pointY >= 0 && pointY < 20) {
            canvas.drawBitmap(bitmap, inc*pointY/20+40 - arrow_width/2, 2*textY, paint);
        } else if (pointY >= 20 && pointY < 40) {
            canvas.drawBitmap(bitmap,inc+48+ (pointY-20) * inc / 20 - arrow_width/2, 2*textY, paint);
        } else if (pointY >= 40 && pointY < 60) {
            canvas.drawBitmap(bitmap,2*inc+56 + (pointY - 40)  * inc / 20 - arrow_width/2, 2*textY, paint);
        } else if (pointY >= 60 && pointY < 80) {
            canvas.drawBitmap(bitmap,3*inc+64 + (pointY - 60)  * inc / 20 - arrow_width/2, 2*textY, paint);
        } else if (pointY >= 80 && pointY < 100) {
            canvas.drawBitmap(bitmap,4*inc+72 + (pointY - 80)  * inc / 20 - arrow_width/2, 2*textY, paint);
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the screen width less 16 dp and height one sixth of the screen height,
        // regardless of the specs passed in.
        setMeasuredDimension(screen_width-SizeUtils.dp2px(16), screen_height/6);
    }
    /**
     * 设置指针位置
     *
     * @param point 指针位置(0-100)
     */
    public void setPoint(int point) {
        // invalidate schedules onDraw, which places the arrow from the new value.
        this.pointY = point;
        invalidate();
    }
}
