/*
 * Connects PageStepFragment's four view fields to views found by id under the given root, and
 * clears them again on unbind. Every lookup is required, so a layout lacking one of these ids
 * fails at construction with the field name in the message, and the typed lookups also check the
 * view class. unbind drops its target reference first, so a second call throws
 * IllegalStateException.
 */
package com.galnezo.intellect.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

public class PageStepFragment_ViewBinding implements Unbinder {
  private PageStepFragment target;

  public PageStepFragment_ViewBinding(PageStepFragment target, View source) {
    this.target = target;

    // Each id must exist in the view passed as source, normally the inflated
    // fragment_detail_page_step layout.
    target.mColorfulRingProgressView = Utils.findRequiredViewAsType(source, R.id.crpv, "field 'mColorfulRingProgressView'", ColorfulRingProgressView.class);
    target.tv_step = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tv_step'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
    target.btn_allowStepCount = Utils.findRequiredView(source, R.id.btn_allowStepCount, "field 'btn_allowStepCount'");
  }

  @Override
  public void unbind() {
    PageStepFragment target = this.target;
    // Guards against a second unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorfulRingProgressView = null;
    target.tv_step = null;
    target.mLineChart = null;
    target.btn_allowStepCount = null;
  }
}
