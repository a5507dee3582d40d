/*
 * Binds TempSettingActivity's switch, expandable panel and change-password view from the given
 * root, or from the window decor view when only the activity is passed. All three are required and
 * the first two are also cast, so a layout without them fails at construction. unbind clears the
 * fields once and then the base binding, and a repeat call throws IllegalStateException.
 */
package com.galnezo.intellect.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.fennevio.view.ExpandLayout;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;

public class TempSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TempSettingActivity target;

  public TempSettingActivity_ViewBinding(TempSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TempSettingActivity_ViewBinding(TempSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.switchcompat_temp = Utils.findRequiredViewAsType(source, R.id.switchcompat_temp, "field 'switchcompat_temp'", SwitchCompat.class);
    target.expand_layout_temp = Utils.findRequiredViewAsType(source, R.id.expand_layout_temp, "field 'expand_layout_temp'", ExpandLayout.class);
    target.tv_change_connect_pwd = Utils.findRequiredView(source, R.id.tv_change_connect_pwd, "field 'tv_change_connect_pwd'");
  }

  @Override
  public void unbind() {
    TempSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchcompat_temp = null;
    target.expand_layout_temp = null;
    target.tv_change_connect_pwd = null;

    super.unbind();
  }
}
