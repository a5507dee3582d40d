/*
 * Shows a one-button alert whose whole view tree is built in code inside onCreate. The type fixed
 * at construction decides, in applyIcon, whether the icon is a coloured circle with a symbol or is
 * hidden. The title is kept in a field so that setTitleText works both before the views exist and
 * after. Tapping the confirm text dismisses the dialog, and dp converts every size from
 * density-independent pixels to pixels.
 */
package com.galnezo.intellect.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small alert dialog: an icon for its type (none for NORMAL_TYPE), a title and a "确定" button
 * that closes it. The views are built in code.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * These values are read by applyIcon: ERROR_TYPE, SUCCESS_TYPE and WARNING_TYPE get an icon,
     * and NORMAL_TYPE or any other int falls to its default branch, which hides the icon.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /**
     * Set once in the constructor and read only when onCreate builds the icon, so the icon cannot
     * change after the dialog is shown.
     */
    private final int mAlertType;
    /**
     * Holds the title apart from the view, so that a title set before show() can be copied in when
     * onCreate builds the views.
     */
    private String mTitleText;
    /**
     * This view and mTitleView stay null until onCreate runs.
     */
    private TextView mIconView;
    private TextView mTitleView;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
    }

    public int getAlertType() {
        return mAlertType;
    }

    public String getTitleText() {
        return mTitleText;
    }

    /** Sets the title; may be called before or after show(). */
    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        // Before onCreate the view does not exist yet; the text waits in mTitleText and onCreate
        // copies it in.
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as requestWindowFeature requires, so that the window
        // gets no platform title area above the built layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The rounded corners only show because the window background is made transparent at the
        // end of onCreate.
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        root.setMinimumWidth(dp(260));

        mIconView = new TextView(context);
        mIconView.setGravity(Gravity.CENTER);
        mIconView.setTextColor(Color.WHITE);
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mIconView.setTypeface(Typeface.DEFAULT_BOLD);
        // mIconView must be assigned before this call. A GONE icon takes no space, and that
        // includes its 16dp bottom margin.
        applyIcon();
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        iconParams.bottomMargin = dp(16);
        root.addView(mIconView, iconParams);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.parseColor("#575757"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Copies any title set before show(); a null title leaves the view empty.
        mTitleView.setText(mTitleText);
        root.addView(mTitleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#AEDEF4"));
        buttonBackground.setCornerRadius(dp(4));
        confirm.setBackground(buttonBackground);
        confirm.setPadding(dp(24), dp(8), dp(24), dp(8));
        confirm.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmParams.topMargin = dp(20);
        root.addView(confirm, confirmParams);

        setContentView(root);
        Window window = getWindow();
        // getWindow() is null-checked. The transparent background lets the white rounded drawable
        // appear without the default window frame around it.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Picks a symbol and a circle colour for the three known types. For any other type it sets the
     * view to GONE and returns before setting any text or background.
     */
    private void applyIcon() {
        String symbol;
        int color;
        switch (mAlertType) {
            case ERROR_TYPE:
                symbol = "×";
                color = Color.parseColor("#F27474");
                break;
            case SUCCESS_TYPE:
                symbol = "✓";
                color = Color.parseColor("#A5DC86");
                break;
            case WARNING_TYPE:
                symbol = "!";
                color = Color.parseColor("#F8BB86");
                break;
            default:
                mIconView.setVisibility(View.GONE);
                return;
        }
        mIconView.setText(symbol);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        mIconView.setBackground(circle);
        // Set explicitly so that the result does not depend on the view's earlier visibility.
        mIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, so the result rounds to the
     * nearest pixel. For example, at density 2.625, dp(20) gives 52.5 + 0.5 = 53.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
