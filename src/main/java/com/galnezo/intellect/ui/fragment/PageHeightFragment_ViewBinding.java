/*
 * Binds the height page views by id into the fragment's fields and clears them on unbind.
 */
package com.galnezo.intellect.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;

public class PageHeightFragment_ViewBinding implements Unbinder {
  private PageHeightFragment target;

  public PageHeightFragment_ViewBinding(PageHeightFragment target, View source) {
    this.target = target;

    // iv_refresh and btn_add are plain View fields, so only their presence is checked. The others
    // are also checked against TextView or LineChart.
    target.iv_refresh = Utils.findRequiredView(source, R.id.iv_refresh, "field 'iv_refresh'");
    target.tv_height = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tv_height'", TextView.class);
    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.tv_update_time = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tv_update_time'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    PageHeightFragment target = this.target;
    // target doubles as a bound flag. It is set to null before the fields, so any later unbind
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_refresh = null;
    target.tv_height = null;
    target.btn_add = null;
    target.tv_update_time = null;
    target.mLineChart = null;
  }
}
