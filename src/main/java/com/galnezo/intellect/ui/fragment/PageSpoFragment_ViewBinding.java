/*
 * Wires PageSpoFragment's eleven bound fields to views found under the inflated root and clears
 * them again on unbind. The three fields declared as plain View use findRequiredView, and the rest
 * are looked up and cast to their declared widget types. unbind nulls every field and throws
 * IllegalStateException if called again on the same instance.
 */
package com.galnezo.intellect.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.ui.widget.RxRoundProgress;

public class PageSpoFragment_ViewBinding implements Unbinder {
    private PageSpoFragment target;

    @UiThread
    public PageSpoFragment_ViewBinding(PageSpoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another class, and
        // the quoted text names the field in that error.
        target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RxRoundProgress.class);
        // Fields typed as plain View need no cast, so the untyped lookup is enough.
        target.ll_result_container = Utils.findRequiredView(source, R.id.ll_result_container, "field 'll_result_container'");
        target.iv_spo_record = Utils.findRequiredView(source, R.id.iv_spo_record, "field 'iv_spo_record'");
        target.rl_statistics = Utils.findRequiredView(source, R.id.rl_statistics, "field 'rl_statistics'");
        target.tv_spo_score = Utils.findRequiredViewAsType(source, R.id.tv_spo_score, "field 'tv_spo_score'", TextView.class);
        target.iv_connect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'iv_connect'", ImageView.class);
        target.tv_spo = Utils.findRequiredViewAsType(source, R.id.tv_spo, "field 'tv_spo'", TextView.class);
        target.tv_pulse = Utils.findRequiredViewAsType(source, R.id.tv_pulse, "field 'tv_pulse'", TextView.class);
        target.tv_temp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
        target.tv_spo_check_time = Utils.findRequiredViewAsType(source, R.id.tv_spo_check_time, "field 'tv_spo_check_time'", TextView.class);
        target.container_chart = Utils.findRequiredViewAsType(source, R.id.container_chart, "field 'container_chart'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        PageSpoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated call fails at the check above.
        this.target = null;

        // Once the fields are null, PageSpoFragment's own null check on iv_connect in
        // setConnectStatus treats the views as unbound.
        target.roundProgressBar = null;
        target.ll_result_container = null;
        target.iv_spo_record = null;
        target.rl_statistics = null;
        target.tv_spo_score = null;
        target.iv_connect = null;
        target.tv_spo = null;
        target.tv_pulse = null;
        target.tv_temp = null;
        target.tv_spo_check_time = null;
        target.container_chart = null;
    }
}
