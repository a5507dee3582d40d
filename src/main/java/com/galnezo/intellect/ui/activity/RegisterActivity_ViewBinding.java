/*
 * Connects RegisterActivity's annotated view fields to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as that
 * root. The two-argument constructor lets the base binding attach first, then fills each field and
 * fails if a view is missing or has the wrong type. unbind may run only once: it clears its own
 * target and the activity's fields before letting the base class release its bindings.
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

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Becomes null after unbind, so a second unbind call sees this and throws.
   */
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType checks the view's class as well as its presence. The quoted field
    // name appears in the error message.
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
    // Plain View lookups: the activity only sets click listeners on this field and on the two link
    // views, so no cast is needed.
    target.bt_sure_reg = Utils.findRequiredView(source, R.id.bt_sure_reg, "field 'bt_sure_reg'");
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.cb_pwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'cb_pwd'", CheckBox.class);
    target.ck_policy = Utils.findRequiredViewAsType(source, R.id.ck_policy, "field 'ck_policy'", CheckBox.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.bt_get_verification_code = Utils.findRequiredViewAsType(source, R.id.bt_get_verification_code, "field 'bt_get_verification_code'", Button.class);
    target.bt_policy = Utils.findRequiredView(source, R.id.bt_policy, "field 'bt_policy'");
    target.bt_user_agree = Utils.findRequiredView(source, R.id.bt_user_agree, "field 'bt_user_agree'");
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call throws at the check above.
    this.target = null;

    target.title_layout = null;
    target.bt_sure_reg = null;
    target.et_phone = null;
    target.et_password = null;
    target.cb_pwd = null;
    target.ck_policy = null;
    target.et_verification_code = null;
    target.bt_get_verification_code = null;
    target.bt_policy = null;
    target.bt_user_agree = null;

    // The base bindings are released last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
