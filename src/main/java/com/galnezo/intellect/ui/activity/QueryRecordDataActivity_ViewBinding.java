/*
 * Connects QueryRecordDataActivity's annotated view fields to the views in its window, and later
 * disconnects them. The constructor first lets BaseActivity_ViewBinding bind its part, then finds
 * each id under the source view and assigns it to the matching field. unbind clears those fields
 * and then calls the superclass unbind. The target reference marks the binding as live, so it can
 * be unbound only once.
 */
package com.galnezo.intellect.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class QueryRecordDataActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind call then throws.
   */
  private QueryRecordDataActivity target;

  @UiThread
  public QueryRecordDataActivity_ViewBinding(QueryRecordDataActivity target) {
    // Uses the window's decor view as the search root, so each id may sit anywhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryRecordDataActivity_ViewBinding(QueryRecordDataActivity target, View source) {
    // The base class binds its own views before this class assigns the activity's fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or its view is not of
    // the given class. A layout change that drops or retypes any of these views therefore fails at
    // bind time.
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Both panels are bound as plain Views, since the activity only toggles their visibility.
    target.layout_activity_query_data_heart = Utils.findRequiredView(source, R.id.layout_activity_query_data_heart, "field 'layout_activity_query_data_heart'");
    target.layout_activity_query_other = Utils.findRequiredView(source, R.id.layout_activity_query_other, "field 'layout_activity_query_other'");
    target.tv_query_title = Utils.findRequiredViewAsType(source, R.id.tv_query_title, "field 'tv_query_title'", TextView.class);
    target.tv_avg_title_other = Utils.findRequiredViewAsType(source, R.id.tv_avg_title_other, "field 'tv_avg_title_other'", TextView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_statistics_year_count_other = Utils.findRequiredViewAsType(source, R.id.tv_statistics_year_count_other, "field 'tv_statistics_year_count_other'", TextView.class);
    target.tv_statistics_year_count = Utils.findRequiredViewAsType(source, R.id.tv_statistics_year_count, "field 'tv_statistics_year_count'", TextView.class);
    target.tv_avg_other = Utils.findRequiredViewAsType(source, R.id.tv_avg_other, "field 'tv_avg_other'", TextView.class);
    target.tv_avg_heart = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart, "field 'tv_avg_heart'", TextView.class);
    target.tv_avg_breathe = Utils.findRequiredViewAsType(source, R.id.tv_avg_breathe, "field 'tv_avg_breathe'", TextView.class);
    target.tv_check_time_other = Utils.findRequiredViewAsType(source, R.id.tv_check_time_other, "field 'tv_check_time_other'", TextView.class);
    target.tv_check_time = Utils.findRequiredViewAsType(source, R.id.tv_check_time, "field 'tv_check_time'", TextView.class);
    target.tv_chart_desc = Utils.findRequiredViewAsType(source, R.id.tv_chart_desc, "field 'tv_chart_desc'", TextView.class);
    target.tv_query_time_title = Utils.findRequiredViewAsType(source, R.id.tv_query_time_title, "field 'tv_query_time_title'", TextView.class);
    target.tv_avg_heart_title = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_title, "field 'tv_avg_heart_title'", TextView.class);
    target.tv_avg_breathe_title = Utils.findRequiredViewAsType(source, R.id.tv_avg_breathe_title, "field 'tv_avg_breathe_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QueryRecordDataActivity target = this.target;
    // Rejects a second unbind of the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so the guard above already rejects a repeat
    // call while the fields are still being cleared.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so after unbinding each of these
    // fields reads as null.
    target.mLineChart = null;
    target.recyclerView = null;
    target.layout_activity_query_data_heart = null;
    target.layout_activity_query_other = null;
    target.tv_query_title = null;
    target.tv_avg_title_other = null;
    target.iv_img = null;
    target.tv_statistics_year_count_other = null;
    target.tv_statistics_year_count = null;
    target.tv_avg_other = null;
    target.tv_avg_heart = null;
    target.tv_avg_breathe = null;
    target.tv_check_time_other = null;
    target.tv_check_time = null;
    target.tv_chart_desc = null;
    target.tv_query_time_title = null;
    target.tv_avg_heart_title = null;
    target.tv_avg_breathe_title = null;
    target.refreshLayout = null;

    // The superclass unbinds last, the reverse of the constructor's order.
    super.unbind();
  }
}
