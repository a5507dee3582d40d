/*
 * Test screen that animates a container's background from white to the sienna color resource over
 * two seconds when btn_testAnimation is invoked.
 */
package com.galnezo.intellect.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;

public class TestActivity extends BaseActivity {

    public void btn_testAnimation(View view) {
        View animationView = findViewById(R.id.ll_container);

        // As an ARGB int, -1 is 0xFFFFFFFF, which is full alpha with every color channel at
        // maximum.
        int colorFrom = -1;//白色
        int colorTo = getResources().getColor(R.color.sienna);
        // ArgbEvaluator blends each channel separately, so the intermediate values stay valid ARGB
        // ints; each update casts the animated value back to int and paints it as the background.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (int) animator.getAnimatedValue();
                animationView.setBackgroundColor(animatedValue);
            }
        });
        //选择加速器
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.setDuration(2000);
        colorAnimation.start();
    }

    @Override
    protected void initView() {
        super.initView();
        String[] orders = {"高压","低压"};
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_test2;
    }
}
