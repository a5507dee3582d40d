/*
 * Connects SleepFragment's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each id in source and assigns the result to the matching field.
 * ButterKnife's findRequiredView and findRequiredViewAsType fail when an id is missing or a view
 * has the wrong type, and the quoted field name identifies the field in that error. unbind drops
 * the fragment reference and sets every bound field to null. A second unbind throws
 * IllegalStateException.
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

public class SleepFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null here marks the bindings as already cleared.
   */
  private SleepFragment target;

  public SleepFragment_ViewBinding(SleepFragment target, View source) {
    this.target = target;

    // Typed lookups check and cast to TextView, LineChart, BarChart or ImageView. Fields declared
    // as plain View use findRequiredView, so any view type fits them.
    target.tvSleepScore = Utils.findRequiredViewAsType(source, R.id.tv_sleepScore, "field 'tvSleepScore'", TextView.class);
    target.tvFallASleepTime = Utils.findRequiredViewAsType(source, R.id.tv_fallASleepTime, "field 'tvFallASleepTime'", TextView.class);
    target.tvGetupTime = Utils.findRequiredViewAsType(source, R.id.tv_getupTime, "field 'tvGetupTime'", TextView.class);
    target.tvGotoBedTime = Utils.findRequiredViewAsType(source, R.id.tv_gotoBedTime, "field 'tvGotoBedTime'", TextView.class);
    target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleepTime, "field 'tvSleepTime'", TextView.class);
    target.tvSleepQualityPercent = Utils.findRequiredViewAsType(source, R.id.tv_sleepQualityPercent, "field 'tvSleepQualityPercent'", TextView.class);
    target.tvBodyMoveCount = Utils.findRequiredViewAsType(source, R.id.tv_bodyMoveCount, "field 'tvBodyMoveCount'", TextView.class);
    target.ivSleepTimeEqual = Utils.findRequiredView(source, R.id.iv_sleepTime_equal, "field 'ivSleepTimeEqual'");
    target.ivSleepTimeDown = Utils.findRequiredView(source, R.id.iv_sleepTime_down, "field 'ivSleepTimeDown'");
    target.ivSleepTimeUp = Utils.findRequiredView(source, R.id.iv_sleepTime_up, "field 'ivSleepTimeUp'");
    target.ivSleepQualityEqual = Utils.findRequiredView(source, R.id.iv_sleepQuality_equal, "field 'ivSleepQualityEqual'");
    target.ivSleepQualityDown = Utils.findRequiredView(source, R.id.iv_sleepQuality_down, "field 'ivSleepQualityDown'");
    target.ivSleepQualityUp = Utils.findRequiredView(source, R.id.iv_sleepQuality_up, "field 'ivSleepQualityUp'");
    target.ivBodyMoveEqual = Utils.findRequiredView(source, R.id.iv_bodyMove_equal, "field 'ivBodyMoveEqual'");
    target.ivBodyMoveUp = Utils.findRequiredView(source, R.id.iv_bodyMove_up, "field 'ivBodyMoveUp'");
    target.ivBodyMoveDown = Utils.findRequiredView(source, R.id.iv_bodyMove_down, "field 'ivBodyMoveDown'");
    target.lineChartServenDay = Utils.findRequiredViewAsType(source, R.id.lineChart_seven_day, "field 'lineChartServenDay'", LineChart.class);
    target.ivChooseTimePicker = Utils.findRequiredView(source, R.id.iv_chooseTimePicker, "field 'ivChooseTimePicker'");
    target.barChartOneDay = Utils.findRequiredViewAsType(source, R.id.barChart_one_day, "field 'barChartOneDay'", BarChart.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivQuery = Utils.findRequiredViewAsType(source, R.id.iv_query, "field 'ivQuery'", ImageView.class);
    target.viewPopularScience = Utils.findRequiredView(source, R.id.ll_popular_science, "field 'viewPopularScience'");
  }

  @Override
  public void unbind() {
    SleepFragment target = this.target;
    // Guards against a second unbind, since the target reference is gone after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    // With the fields nulled, the fragment no longer references the old views. Any later access to
    // a view field throws NullPointerException.
    target.tvSleepScore = null;
    target.tvFallASleepTime = null;
    target.tvGetupTime = null;
    target.tvGotoBedTime = null;
    target.tvSleepTime = null;
    target.tvSleepQualityPercent = null;
    target.tvBodyMoveCount = null;
    target.ivSleepTimeEqual = null;
    target.ivSleepTimeDown = null;
    target.ivSleepTimeUp = null;
    target.ivSleepQualityEqual = null;
    target.ivSleepQualityDown = null;
    target.ivSleepQualityUp = null;
    target.ivBodyMoveEqual = null;
    target.ivBodyMoveUp = null;
    target.ivBodyMoveDown = null;
    target.lineChartServenDay = null;
    target.ivChooseTimePicker = null;
    target.barChartOneDay = null;
    target.tvDate = null;
    target.ivQuery = null;
    target.viewPopularScience = null;
  }
}
