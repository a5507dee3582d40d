/*
 * Binds ApLinkActivity's view fields by resource id when constructed and clears them on unbind;
 * the one-argument constructor searches from the window's decor view.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.ixlevik.titlelayoutlib.TitleBarLayout;

public class ApLinkActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ApLinkActivity target;

  public ApLinkActivity_ViewBinding(ApLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ApLinkActivity_ViewBinding(ApLinkActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type, so a layout that drops one of these ids breaks binding.
    target.mSsid = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'mSsid'", TextView.class);
    target.mSsidPWdEt = Utils.findRequiredViewAsType(source, R.id.ssid_pwd, "field 'mSsidPWdEt'", EditText.class);
    target.mCurrentDeviceTv = Utils.findRequiredViewAsType(source, R.id.current_device_tv, "field 'mCurrentDeviceTv'", TextView.class);
    target.mSsidFrequency = Utils.findRequiredViewAsType(source, R.id.ssid_frequency, "field 'mSsidFrequency'", TextView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
    target.button_connect = Utils.findRequiredView(source, R.id.button_connect, "field 'button_connect'");
  }

  @Override
  public void unbind() {
    ApLinkActivity target = this.target;
    // unbind works once: target is nulled first, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSsid = null;
    target.mSsidPWdEt = null;
    target.mCurrentDeviceTv = null;
    target.mSsidFrequency = null;
    target.title_layout = null;
    target.button_connect = null;

    // Base bindings are released after this class's own fields.
    super.unbind();
  }
}
