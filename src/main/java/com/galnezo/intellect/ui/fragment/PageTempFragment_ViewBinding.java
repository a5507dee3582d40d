/*
 * Binds the temperature page fragment's views. The constructor looks up each view by resource id
 * in the inflated layout and stores it in the fragment's package-visible fields, and unbind
 * releases them. The fragment keeps this Unbinder and calls unbind once, after which every bound
 * field is null again.
 */
package com.galnezo.intellect.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;

public class PageTempFragment_ViewBinding implements Unbinder {


    private PageTempFragment target;

    public PageTempFragment_ViewBinding(PageTempFragment target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when the id is missing from the source
        // layout, and the quoted field name appears in that error. The typed variant also casts to
        // the given class, so a widget of another type fails here instead of later.
        target.waveView_container = Utils.findRequiredView(source, R.id.waveView_container, "field 'waveView_container'");
        target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'", DonutProgress.class);
        target.tv_temp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
        target.iv_setting = Utils.findRequiredView(source, R.id.iv_setting, "field 'iv_setting'");
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
        target.rl_statistics = Utils.findRequiredView(source, R.id.rl_statistics, "field 'rl_statistics'");
        target.iv_connect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'iv_connect'", ImageView.class);
        target.tv_title_last = Utils.findRequiredViewAsType(source, R.id.tv_title_last, "field 'tv_title_last'", TextView.class);
        target.tv_chart_not_data = Utils.findRequiredViewAsType(source, R.id.tv_chart_not_data, "field 'tv_chart_not_data'", TextView.class);
    }

    @Override
    public void unbind() {
        PageTempFragment target = this.target;
        // Clearing this.target before the fields makes a second unbind call fail with this
        // exception rather than run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.waveView_container = null;
        target.donutProgress = null;
        target.tv_temp = null;
        target.iv_setting = null;
        target.mLineChart = null;
        target.rl_statistics = null;
        target.iv_connect = null;
        target.tv_title_last = null;
        target.tv_chart_not_data = null;
    }

}
