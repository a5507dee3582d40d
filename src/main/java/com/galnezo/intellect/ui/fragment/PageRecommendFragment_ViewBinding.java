/*
 * Connects PageRecommendFragment's three spinner fields to views under an inflated layout and
 * clears them again. The constructor looks each id up under source and casts it to
 * AppCompatSpinner; unbind nulls the same fields and can succeed only once per instance.
 */
package com.galnezo.intellect.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;

public class PageRecommendFragment_ViewBinding implements Unbinder {
    private PageRecommendFragment target;

    @UiThread
    public PageRecommendFragment_ViewBinding(PageRecommendFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted text names the field in that error.
        target.recommend_spinner_sex = Utils.findRequiredViewAsType(source, R.id.recommend_spinner_sex, "field 'recommend_spinner_sex'", AppCompatSpinner.class);
        target.recommend_spinner_status = Utils.findRequiredViewAsType(source, R.id.recommend_spinner_status, "field 'recommend_spinner_status'", AppCompatSpinner.class);
        target.recommend_spinner_physique = Utils.findRequiredViewAsType(source, R.id.recommend_spinner_physique, "field 'recommend_spinner_physique'", AppCompatSpinner.class);
    }

    @Override
    public void unbind() {
        PageRecommendFragment target = this.target;
        // A second unbind call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recommend_spinner_sex = null;
        target.recommend_spinner_status = null;
        target.recommend_spinner_physique = null;
    }
}
