/*
 * Non-cancelable progress dialog that shows a text message beside an image spinning endlessly. The
 * constructor keeps the message and onCreate applies it, inflating the custom layout and attaching
 * the rotation; dismiss stops that animation.
 */
package com.galnezo.intellect.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnezo.intellect.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends ProgressDialog {

    private View rootView;
    private ImageView imageView;
    private TextView textViewContent;
    String mContent = null;

    public LoadingDialog(Context context, String content) {
        super(context);
        mContent = content;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches do not close it; only a dismiss call does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), R.layout.dialog_loading_custom, null);
        setContentView(rootView);
        textViewContent = (TextView) rootView.findViewById(R.id.textViewContent);
        textViewContent.setText(mContent);
        imageView = (ImageView) rootView.findViewById(R.id.imageViewLoading);
        // Rotation pivots on the image's own centre, half its width and half its height, making
        // one full turn every 1100 ms.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);//创建旋转动画
        anim.setRepeatCount(Animation.INFINITE);//动画的重复次数
        anim.setDuration(1100);//设置动画持续时间
        anim.setInterpolator(new LinearInterpolator());// 不停顿
        imageView.setAnimation(anim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the endlessly repeating rotation set up in onCreate.
        imageView.clearAnimation();
    }
}
