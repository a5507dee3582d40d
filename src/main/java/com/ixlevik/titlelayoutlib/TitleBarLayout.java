/*
 * Title bar view that inflates a fixed layout into itself, keeps references to its parts and
 * configures them once from XML attributes in readAttributes. The text and image setters hide a
 * part when given empty text or a null drawable, so callers show or hide a side just by setting or
 * clearing it. A tap on the left part goes to the listener set through setLeftClickListener. When
 * no listener is set and the bar is a back view, the tap finishes the Activity found by unwrapping
 * the context. readAttributes must run after the findViewById calls, because it writes into those
 * views.
 */
package com.ixlevik.titlelayoutlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar used at the top of the screens: a left part (back arrow or image and/or text), a
 * centred title with an optional subtitle, a right part (text and/or image) and an optional line
 * below. Its content is {@code R.layout.title_bar_layout}; the {@code d_*} attributes are read
 * through the app's {@code R.styleable.TitleBarLayout}.
 * <p>
 * With {@code d_is_back_view} (default true) the left part shows {@code icon_back} and, while no
 * left listener is set, a tap on it finishes the hosting Activity.
 */
public class TitleBarLayout extends LinearLayout {

    /**
     * These are the values of the *_style attributes; anything other than 1 or 2 is treated as
     * normal.
     */
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_BOLD = 1;
    private static final int STYLE_ITALIC = 2;

    /**
     * Inner bar whose height d_title_layout_height changes. This is separate from the status-bar
     * padding, which is added to this outer view.
     */
    private View mTitleBar;
    private View mLeftLayout;
    private View mRightLayout;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    private TextView mLeftText;
    private TextView mRightText;
    private TextView mTitleText;
    private TextView mSubTitleText;
    private View mLine;

    /**
     * readAttributes overwrites this value from d_is_back_view, which also defaults to true.
     */
    private boolean mIsBackView = true;
    /**
     * While this is null, a left tap does the default back action.
     */
    private OnClickListener mLeftClickListener;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views become children of this vertical
        // LinearLayout, so the orientation has to be set first.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this, true);
        mTitleBar = findViewById(R.id.rl_title_bar_height);
        mLeftLayout = findViewById(R.id.rl_left);
        mRightLayout = findViewById(R.id.rl_right);
        mLeftImage = findViewById(R.id.iv_left);
        mRightImage = findViewById(R.id.iv_right);
        mLeftText = findViewById(R.id.tv_left);
        mRightText = findViewById(R.id.tv_right);
        mTitleText = findViewById(R.id.tv_title);
        mSubTitleText = findViewById(R.id.tv_sub_title);
        mLine = findViewById(R.id.view_line);
        // Runs after every view reference is assigned, because the attribute setters write into
        // those views.
        readAttributes(context, attrs, defStyleAttr);

        // The listener reads mLeftClickListener and mIsBackView on every tap. A listener set later
        // therefore takes effect without registering again.
        mLeftLayout.setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick(v);
            } else if (mIsBackView) {
                // getContext() may be a wrapper such as a theme wrapper, so the chain is walked to
                // find the Activity; when there is none, the tap does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray has to be recycled once read, which the finally block does.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.galnezo.intellect.R.styleable.TitleBarLayout, defStyleAttr, 0);
        try {
            // bar
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_layout_background)) {
                Drawable background = a.getDrawable(com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_layout_background);
                setBackground(background);
            } else if (getBackground() == null) {
                setBackgroundColor(0xFFFFFFFF);
            }
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_layout_height)) {
                int height = a.getDimensionPixelSize(com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_layout_height, 0);
                ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
                // The dimension is already in pixels, and it replaces the height the layout
                // declared.
                lp.height = height;
                mTitleBar.setLayoutParams(lp);
            }
            if (a.getBoolean(com.galnezo.intellect.R.styleable.TitleBarLayout_d_is_immersive_state_bar, false)) {
                // Adds the platform status-bar height to the top padding, so the bar's content
                // sits below a status bar that it draws under.
                setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight(), getPaddingRight(), getPaddingBottom());
            }

            // title and subtitle
            setTitle(a.getString(com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_text));
            // Only the colour, size and style attributes that are present override the styling
            // from the layout.
            applyTextAppearance(a, mTitleText,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_color,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_size,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_title_style);
            setSubTitle(a.getString(com.galnezo.intellect.R.styleable.TitleBarLayout_d_subtitle_text));
            applyTextAppearance(a, mSubTitleText,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_subtitle_color,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_subtitle_size,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_subtitle_style);

            // left
            mIsBackView = a.getBoolean(com.galnezo.intellect.R.styleable.TitleBarLayout_d_is_back_view, true);
            Drawable leftImage = a.getDrawable(com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_image);
            // A back view with no custom image gets icon_back. With d_is_back_view false and no
            // image, setLeftImage(null) hides the left image.
            if (leftImage == null && mIsBackView) {
                leftImage = getContext().getResources().getDrawable(R.drawable.icon_back, getContext().getTheme());
            }
            setLeftImage(leftImage);
            // The single width attribute sets both width and height, so the image is square.
            setImageWidth(a, mLeftImage, com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_image_width);
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_image_padding_start)) {
                int padding = a.getDimensionPixelSize(com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_image_padding_start, 0);
                // Relative padding, so the start side follows the layout direction; the other
                // sides keep their current values.
                mLeftLayout.setPaddingRelative(padding, mLeftLayout.getPaddingTop(), mLeftLayout.getPaddingEnd(), mLeftLayout.getPaddingBottom());
            }
            setLeftText(a.getString(com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_text));
            applyTextAppearance(a, mLeftText,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_text_color,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_text_size,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_text_style);
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_text_padding_start)) {
                int padding = a.getDimensionPixelSize(com.galnezo.intellect.R.styleable.TitleBarLayout_d_left_text_padding_start, 0);
                // Sets only the start padding; top, end and bottom become 0 rather than keeping
                // the layout's values.
                mLeftText.setPaddingRelative(padding, 0, 0, 0);
            }

            // right
            setRightImage(a.getDrawable(com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_image));
            setImageWidth(a, mRightImage, com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_image_width);
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_image_padding_end)) {
                int padding = a.getDimensionPixelSize(com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_image_padding_end, 0);
                // Changes only the end padding of the right container and keeps its start, top and
                // bottom values.
                mRightLayout.setPaddingRelative(mRightLayout.getPaddingStart(), mRightLayout.getPaddingTop(), padding, mRightLayout.getPaddingBottom());
            }
            setRightText(a.getString(com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_text));
            applyTextAppearance(a, mRightText,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_text_color,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_text_size,
                    com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_text_style);
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_text_padding_end)) {
                int padding = a.getDimensionPixelSize(com.galnezo.intellect.R.styleable.TitleBarLayout_d_right_text_padding_end, 0);
                // As on the left, only the end padding is kept, and the other sides become 0.
                mRightText.setPaddingRelative(0, 0, padding, 0);
            }

            // line
            mLine.setVisibility(a.getBoolean(com.galnezo.intellect.R.styleable.TitleBarLayout_d_have_line, true) ? VISIBLE : GONE);
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_line_background)) {
                mLine.setBackground(a.getDrawable(com.galnezo.intellect.R.styleable.TitleBarLayout_d_line_background));
            }
            if (a.hasValue(com.galnezo.intellect.R.styleable.TitleBarLayout_d_line_height)) {
                ViewGroup.LayoutParams lp = mLine.getLayoutParams();
                lp.height = a.getDimensionPixelSize(com.galnezo.intellect.R.styleable.TitleBarLayout_d_line_height, 1);
                mLine.setLayoutParams(lp);
            }
        } finally {
            // Recycling in finally returns the array even if one of the setters above throws.
            a.recycle();
        }
    }

    private static void applyTextAppearance(TypedArray a, TextView textView, int colorIndex, int sizeIndex, int styleIndex) {
        if (a.hasValue(colorIndex)) {
            textView.setTextColor(a.getColor(colorIndex, textView.getCurrentTextColor()));
        }
        if (a.hasValue(sizeIndex)) {
            // getDimensionPixelSize already converts sp or dp to pixels, so the size is applied as
            // PX to avoid scaling twice. For example, 18sp at a scaled density of 3 is 54px;
            // applied with the default sp unit it would become 162px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(sizeIndex, (int) textView.getTextSize()));
        }
        if (a.hasValue(styleIndex)) {
            switch (a.getInt(styleIndex, STYLE_NORMAL)) {
                case STYLE_BOLD:
                    // setTypeface with Typeface.DEFAULT replaces any font family the layout set on
                    // this view.
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case STYLE_ITALIC:
                    textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    break;
                default:
                    textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    break;
            }
        }
    }

    private static void setImageWidth(TypedArray a, ImageView imageView, int index) {
        if (a.hasValue(index)) {
            int width = a.getDimensionPixelSize(index, 0);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = width;
            lp.height = width;
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; an id of 0 means it is absent,
     * and the height is then 0.
     */
    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until an Activity is found. The walk stops at the first context
        // that is not a ContextWrapper, so a chain with no Activity, such as the application
        // context, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void setTextAndVisibility(TextView textView, CharSequence text) {
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, and both hide the view.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private static void setImageAndVisibility(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    // ---- title ----

    /** Sets the centred title; null or empty shows no title. */
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public String getTitle() {
        // Returns an empty string when no title has been set.
        return mTitleText.getText().toString();
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setSubTitle(String subTitle) {
        setTextAndVisibility(mSubTitleText, subTitle);
    }

    // ---- left ----

    public void setLeftText(String text) {
        setTextAndVisibility(mLeftText, text);
    }

    public void setLeftImage(Drawable drawable) {
        setImageAndVisibility(mLeftImage, drawable);
    }

    public void setLeftImageResource(int resId) {
        // A resId of 0 clears and hides the image; any other id is loaded with the current theme.
        setLeftImage(resId == 0 ? null : getContext().getResources().getDrawable(resId, getContext().getTheme()));
    }

    /** Replaces the default left action (finishing the Activity of a back view). */
    public void setLeftClickListener(OnClickListener listener) {
        // Only stored here; the constructor's click handler reads it at tap time. Passing null
        // brings back the default back action.
        mLeftClickListener = listener;
    }

    // ---- right ----

    public void setRightText(String text) {
        setTextAndVisibility(mRightText, text);
    }

    public void setRightImage(Drawable drawable) {
        setImageAndVisibility(mRightImage, drawable);
    }

    public void setRightImageResource(int resId) {
        setRightImage(resId == 0 ? null : getContext().getResources().getDrawable(resId, getContext().getTheme()));
    }

    /** Listener of the right text (also used by the screens to close themselves). */
    public void setRightTextClickListener(OnClickListener listener) {
        // The listener is attached to the text view alone, not to the right container, so only
        // taps on the text trigger it.
        mRightText.setOnClickListener(listener);
    }

    public void setRightImageClickListener(OnClickListener listener) {
        // The image gets its own listener, separate from the right text's, so the two can do
        // different things.
        mRightImage.setOnClickListener(listener);
    }

    // ---- line ----

    public void setLineVisible(boolean visible) {
        // Overrides, at run time, whatever d_have_line set during construction.
        mLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
