/*
 * Binds the three HealthDataActivity view fields to views under a layout root and clears them
 * again in unbind. It sits on BaseActivity_ViewBinding, whose constructor runs first and whose
 * unbind runs last. A binding is constructed once, and a second unbind throws.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;

public class HealthDataActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HealthDataActivity target;

  /**
   * Uses the window's decor view as the root, so each id is looked up across the whole activity
   * window.
   */
  public HealthDataActivity_ViewBinding(HealthDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HealthDataActivity_ViewBinding(HealthDataActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
    target.ll_line_chart_container = Utils.findRequiredView(source, R.id.ll_line_chart_container, "field 'll_line_chart_container'");
    target.iv_data = Utils.findRequiredView(source, R.id.iv_data, "field 'iv_data'");
  }

  @Override
  public void unbind() {
    HealthDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineChart = null;
    target.ll_line_chart_container = null;
    target.iv_data = null;

    super.unbind();
  }
}
