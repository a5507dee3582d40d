/*
 * Binds HeartFragment's view fields to the views of its inflated layout and clears them again. The
 * constructor looks up each required view by id, casting where a specific type is needed, and
 * throws if a view is missing; unbind sets every field back to null and may be called only once.
 */
package com.galnezo.intellect.ui.fragment.hb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;

public class HeartFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment; set to null once bindings are cleared.
   */
  private HeartFragment target;

  public HeartFragment_ViewBinding(HeartFragment target, View source) {
    this.target = target;

    target.mLineChartSevenDay = Utils.findRequiredViewAsType(source, R.id.lineChart_seven_day, "field 'mLineChartSevenDay'", LineChart.class);
    target.ivQuery = Utils.findRequiredView(source, R.id.iv_query, "field 'ivQuery'");
    target.ivConnect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'ivConnect'", ImageView.class);
    target.viewPopularScience = Utils.findRequiredView(source, R.id.ll_popular_science, "field 'viewPopularScience'");
    target.tvBedStatus = Utils.findRequiredViewAsType(source, R.id.tv_bed_status, "field 'tvBedStatus'", TextView.class);
    target.tvHeartValue = Utils.findRequiredViewAsType(source, R.id.tv_heart_value, "field 'tvHeartValue'", TextView.class);
    target.lineChartDynamic = Utils.findRequiredViewAsType(source, R.id.lineChart_dynamic, "field 'lineChartDynamic'", LineChart.class);
  }

  @Override
  public void unbind() {
    HeartFragment target = this.target;
    // Calling unbind a second time finds target null and throws, so it must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's views are null and must not be touched; setConnectStatus checks
    // for that.
    target.mLineChartSevenDay = null;
    target.ivQuery = null;
    target.ivConnect = null;
    target.viewPopularScience = null;
    target.tvBedStatus = null;
    target.tvHeartValue = null;
    target.lineChartDynamic = null;
  }
}
