/*
 * Binds the five annotated view fields of HomeFragment from an inflated layout, and releases them
 * later. The four card views are looked up as plain Views, while the carousel is also checked to
 * be a Banner. Any missing id throws an exception that names the field. unbind nulls the stored
 * fragment before clearing its fields, so a second call throws IllegalStateException.
 */
package com.galnezo.intellect.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.container_cardView = Utils.findRequiredView(source, R.id.container_cardView, "field 'container_cardView'");
    target.tv_intellect_pillow = Utils.findRequiredView(source, R.id.tv_intellect_pillow, "field 'tv_intellect_pillow'");
    target.tv_health_data = Utils.findRequiredView(source, R.id.tv_health_data, "field 'tv_health_data'");
    target.tv_intellect_bed = Utils.findRequiredView(source, R.id.tv_intellect_bed, "field 'tv_intellect_bed'");
    // Only this lookup checks the view's class, because the field's type is Banner rather than
    // View.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container_cardView = null;
    target.tv_intellect_pillow = null;
    target.tv_health_data = null;
    target.tv_intellect_bed = null;
    target.mBanner = null;
  }
}
