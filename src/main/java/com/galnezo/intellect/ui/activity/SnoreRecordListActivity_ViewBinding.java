/*
 * Binds the snore record screen's list, refresh container and title bar to
 * SnoreRecordListActivity's fields, which its initView and initListener then use without null
 * checks. Lookups are required and typed, so a missing id or a different widget class fails at
 * construction. unbind nulls all three fields and the target, then calls the base unbind, and a
 * second call throws.
 */
package com.galnezo.intellect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ixlevik.titlelayoutlib.TitleBarLayout;

public class SnoreRecordListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SnoreRecordListActivity target;

  public SnoreRecordListActivity_ViewBinding(SnoreRecordListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SnoreRecordListActivity_ViewBinding(SnoreRecordListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
  }

  @Override
  public void unbind() {
    SnoreRecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.title_layout = null;

    super.unbind();
  }
}
