/*
 * Assigns the tab strip and pager views of the tabbed page fragment by id, and sets them back to
 * null on unbind. A second unbind throws because target is already cleared.
 */
package com.galnezo.intellect.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;

public class PageHeartBreatheFragment_ViewBinding implements Unbinder {
  private PageHeartBreatheFragment target;

  public PageHeartBreatheFragment_ViewBinding(PageHeartBreatheFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view has another
    // type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PageHeartBreatheFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;
  }
}
