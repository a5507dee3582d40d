/*
 * Connects the views of a blood pressure page fragment to its fields. The constructor looks up
 * each view by id in the inflated layout and stores it on the target, and unbind later clears the
 * same fields. The constructor must run before unbind, and unbind may run only once per instance.
 */
package com.galnezo.intellect.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.ui.widget.ComonSeekBar;

public class PageBloodFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private PageBloodFragment target;

  public PageBloodFragment_ViewBinding(PageBloodFragment target, View source) {
    this.target = target;

    // Views held as plain View fields use findRequiredView; the rest use findRequiredViewAsType,
    // which also checks the view's class. The quoted field name goes into the exception
    // ButterKnife throws when the id is missing from the layout.
    target.iv_statistics = Utils.findRequiredView(source, R.id.iv_statistics, "field 'iv_statistics'");
    target.rl_statistics = Utils.findRequiredView(source, R.id.rl_statistics, "field 'rl_statistics'");
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
    target.comon_seek_bar = Utils.findRequiredViewAsType(source, R.id.comon_seek_bar, "field 'comon_seek_bar'", ComonSeekBar.class);
    target.btn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.iv_connect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'iv_connect'", ImageView.class);
    target.tv_pressure_value = Utils.findRequiredViewAsType(source, R.id.tv_pressure_value, "field 'tv_pressure_value'", TextView.class);
    target.tv_pulse = Utils.findRequiredViewAsType(source, R.id.tv_pulse, "field 'tv_pulse'", TextView.class);
    target.tv_dbp = Utils.findRequiredViewAsType(source, R.id.tv_dbp, "field 'tv_dbp'", TextView.class);
    target.tv_sbp = Utils.findRequiredViewAsType(source, R.id.tv_sbp, "field 'tv_sbp'", TextView.class);
    target.tv_data_time = Utils.findRequiredViewAsType(source, R.id.tv_data_time, "field 'tv_data_time'", TextView.class);
  }

  @Override
  public void unbind() {
    PageBloodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_statistics = null;
    target.rl_statistics = null;
    target.mLineChart = null;
    target.comon_seek_bar = null;
    target.btn_add = null;
    target.iv_connect = null;
    target.tv_pressure_value = null;
    target.tv_pulse = null;
    target.tv_dbp = null;
    target.tv_sbp = null;
    target.tv_data_time = null;
  }
}
