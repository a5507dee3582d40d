/*
 * Binds the weight page fragment's views. The constructor looks up thirteen views by resource id
 * and assigns them to the fragment's package-visible fields, and unbind nulls the same thirteen
 * fields. The fragment reads these fields from its click handlers and presenter callbacks, so they
 * are usable only between construction and unbind.
 */
package com.galnezo.intellect.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;

public class PageWeightFragment_ViewBinding implements Unbinder {


    private PageWeightFragment target;

    public PageWeightFragment_ViewBinding(PageWeightFragment target, View source) {
        this.target = target;

        // iv_statistics is bound as a plain View because the fragment only attaches a click
        // listener to it. The other lookups cast to their widget type and throw if the id is
        // missing or the widget has another type.
        target.iv_statistics = Utils.findRequiredView(source, R.id.iv_statistics, "field 'iv_statistics'");
        target.iv_connect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'iv_connect'", ImageView.class);
        target.tv_bone = Utils.findRequiredViewAsType(source, R.id.tv_bone, "field 'tv_bone'", TextView.class);
        target.tv_bmi = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'tv_bmi'", TextView.class);
        target.tv_dci = Utils.findRequiredViewAsType(source, R.id.tv_dci, "field 'tv_dci'", TextView.class);
        target.tv_muscle = Utils.findRequiredViewAsType(source, R.id.tv_muscle, "field 'tv_muscle'", TextView.class);
        target.tv_visceralfat = Utils.findRequiredViewAsType(source, R.id.tv_visceralfat, "field 'tv_visceralfat'", TextView.class);
        target.tv_bodywater = Utils.findRequiredViewAsType(source, R.id.tv_bodywater, "field 'tv_bodywater'", TextView.class);
        target.tv_bodyfat = Utils.findRequiredViewAsType(source, R.id.tv_bodyfat, "field 'tv_bodyfat'", TextView.class);
        target.tv_target_weight = Utils.findRequiredViewAsType(source, R.id.tv_target_weight, "field 'tv_target_weight'", TextView.class);
        target.tv_weiget = Utils.findRequiredViewAsType(source, R.id.tv_weiget, "field 'tv_weiget'", TextView.class);
        target.tv_last_test_time = Utils.findRequiredViewAsType(source, R.id.tv_last_test_time, "field 'tv_last_test_time'", TextView.class);
        target.tv_comp = Utils.findRequiredViewAsType(source, R.id.tv_comp, "field 'tv_comp'", TextView.class);
    }

    @Override
    public void unbind() {
        PageWeightFragment target = this.target;
        // Nulling this.target first makes a repeated unbind throw instead of clearing the fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_statistics = null;
        target.iv_connect = null;
        target.tv_bone = null;
        target.tv_bmi = null;
        target.tv_dci = null;
        target.tv_muscle = null;
        target.tv_visceralfat = null;
        target.tv_bodywater = null;
        target.tv_bodyfat = null;
        target.tv_target_weight = null;
        target.tv_weiget = null;
        target.tv_last_test_time = null;
        target.tv_comp = null;
    }

}
