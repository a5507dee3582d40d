/*
 * Attaches the settings screen's views to the fields of a SettingActivity and clears them again.
 * The one-argument constructor searches the activity's whole window decor view, and the
 * two-argument one searches any given root after the base binding has bound its own fields. Each
 * lookup is required, so a layout that lacks one of these ids fails during construction instead of
 * leaving a null field. unbind may run once: it nulls the target fields and then hands off to the
 * base class.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.ixlevik.titlelayoutlib.TitleBarLayout;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only until unbind, which nulls it; a null here marks the binding as already cleared and
   * makes a second unbind throw.
   */
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
    // The AsType variants also cast the found view, so an id that points at a different widget
    // class fails here too, while the plain findRequiredView calls keep the field a generic View.
    target.lv_listView_app = Utils.findRequiredViewAsType(source, R.id.lv_listView_app, "field 'lv_listView_app'", ListView.class);
    target.layout_changepwd = Utils.findRequiredView(source, R.id.layout_changepwd, "field 'layout_changepwd'");
    target.layout_unbind_device = Utils.findRequiredView(source, R.id.layout_unbind_device, "field 'layout_unbind_device'");
    target.layout_change_status = Utils.findRequiredView(source, R.id.layout_change_status, "field 'layout_change_status'");
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.btn_logout = Utils.findRequiredView(source, R.id.btn_logout, "field 'btn_logout'");
    target.layout_modify_role_info = Utils.findRequiredView(source, R.id.layout_modify_role_info, "field 'layout_modify_role_info'");
    target.layout_devices_list = Utils.findRequiredView(source, R.id.layout_devices_list, "field 'layout_devices_list'");
    target.layout_bind_device = Utils.findRequiredView(source, R.id.layout_bind_device, "field 'layout_bind_device'");
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_layout = null;
    target.lv_listView_app = null;
    target.layout_changepwd = null;
    target.layout_unbind_device = null;
    target.layout_change_status = null;
    target.tv_status = null;
    target.btn_logout = null;
    target.layout_modify_role_info = null;
    target.layout_devices_list = null;
    target.layout_bind_device = null;

    super.unbind();
  }
}
