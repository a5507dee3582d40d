/*
 * Binds SonreFragment's seven view fields by id from the inflated layout and clears them again on
 * unbind. The constructor looks up each view and casts it to its field type, and the findRequired
 * lookups throw when an id is missing. unbind works once, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.galnezo.intellect.ui.fragment.hb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;

public class SonreFragment_ViewBinding implements Unbinder {
  private SonreFragment target;

  public SonreFragment_ViewBinding(SonreFragment target, View source) {
    this.target = target;

    target.barChartOneDay = Utils.findRequiredViewAsType(source, R.id.barChart_one_day, "field 'barChartOneDay'", BarChart.class);
    target.lineChartServenDay = Utils.findRequiredViewAsType(source, R.id.lineChart_seven_day, "field 'lineChartServenDay'", LineChart.class);
    target.ivQuery = Utils.findRequiredView(source, R.id.iv_query, "field 'ivQuery'");
    target.ivConnect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'ivConnect'", ImageView.class);
    // Some ids differ from field names (tv_snore feeds tvSonre), so a renamed layout id must be
    // changed here as well.
    target.tvSonre = Utils.findRequiredViewAsType(source, R.id.tv_snore, "field 'tvSonre'", TextView.class);
    target.tvBedStatus = Utils.findRequiredViewAsType(source, R.id.tv_bed_status, "field 'tvBedStatus'", TextView.class);
    target.viewPopularScience = Utils.findRequiredView(source, R.id.ll_popular_science, "field 'viewPopularScience'");
  }

  @Override
  public void unbind() {
    SonreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChartOneDay = null;
    target.lineChartServenDay = null;
    target.ivQuery = null;
    target.ivConnect = null;
    target.tvSonre = null;
    target.tvBedStatus = null;
    target.viewPopularScience = null;
  }
}
