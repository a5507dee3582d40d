/*
 * Binds the fragment's view fields to views found by id in the inflated layout, and clears them
 * again on unbind.
 */
package com.galnezo.intellect.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;

public class PageReadHeartFragment_ViewBinding implements Unbinder {
  private PageReadHeartFragment target;

  /**
   * Uses findRequiredView or findRequiredViewAsType for each lookup. These fail with the field
   * name in the message if the view is missing or has another type, so all ten ids must exist in
   * the layout.
   */
  public PageReadHeartFragment_ViewBinding(PageReadHeartFragment target, View source) {
    this.target = target;

    target.rl_statistics = Utils.findRequiredView(source, R.id.rl_statistics, "field 'rl_statistics'");
    target.iv_connect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'iv_connect'", ImageView.class);
    target.ll_quick_check = Utils.findRequiredView(source, R.id.ll_quick_check, "field 'll_quick_check'");
    target.ll_sustain_check = Utils.findRequiredView(source, R.id.ll_sustain_check, "field 'll_sustain_check'");
    target.tv_heart = Utils.findRequiredViewAsType(source, R.id.tv_heart, "field 'tv_heart'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.container_chart = Utils.findRequiredViewAsType(source, R.id.container_chart, "field 'container_chart'", ViewGroup.class);
    target.btn_stop = Utils.findRequiredView(source, R.id.btn_stop, "field 'btn_stop'");
    target.tv_heart_check_time = Utils.findRequiredViewAsType(source, R.id.tv_heart_check_time, "field 'tv_heart_check_time'", TextView.class);
    target.ll_offline_check = Utils.findRequiredView(source, R.id.ll_offline_check, "field 'll_offline_check'");
  }

  /**
   * Can run only once: the target is nulled first, so a second call throws IllegalStateException.
   * Every bound field is then set to null, so the fragment no longer holds the views.
   */
  @Override
  public void unbind() {
    PageReadHeartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_statistics = null;
    target.iv_connect = null;
    target.ll_quick_check = null;
    target.ll_sustain_check = null;
    target.tv_heart = null;
    target.tv_desc = null;
    target.container_chart = null;
    target.btn_stop = null;
    target.tv_heart_check_time = null;
    target.ll_offline_check = null;
  }
}
