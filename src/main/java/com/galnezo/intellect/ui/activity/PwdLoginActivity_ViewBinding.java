/*
 * Binds PwdLoginActivity's views into its fields and nulls them again on unbind. The views are the
 * title bar, login button, show-password checkbox, phone and password inputs, and policy links and
 * checkbox. The parent binding is constructed first and unbound last. The one-argument constructor
 * takes the window's decor view as the root, so the layout must be set before it runs.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.ixlevik.titlelayoutlib.TitleBarLayout;

public class PwdLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PwdLoginActivity target;

  public PwdLoginActivity_ViewBinding(PwdLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PwdLoginActivity_ViewBinding(PwdLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup is required: a missing id, or a typed view of another class, fails the binding
    // at construction. The quoted text names the field in that error.
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.cb_pwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'cb_pwd'", CheckBox.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.bt_policy = Utils.findRequiredView(source, R.id.bt_policy, "field 'bt_policy'");
    target.bt_user_agree = Utils.findRequiredView(source, R.id.bt_user_agree, "field 'bt_user_agree'");
    target.ck_policy = Utils.findRequiredViewAsType(source, R.id.ck_policy, "field 'ck_policy'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PwdLoginActivity target = this.target;
    // Nulling target makes the binding single-use, so a repeated unbind throws here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_layout = null;
    target.btn_login = null;
    target.cb_pwd = null;
    target.et_phone = null;
    target.et_password = null;
    target.bt_policy = null;
    target.bt_user_agree = null;
    target.ck_policy = null;

    // The base binding is released after this class's fields are cleared.
    super.unbind();
  }
}
