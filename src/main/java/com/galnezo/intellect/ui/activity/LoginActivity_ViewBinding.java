/*
 * Binds the login screen's views into the fields of a LoginActivity and clears them again on
 * unbind. The views are the phone and code inputs, the login and get-code buttons, the
 * registration and password-login views, and the policy links and checkbox. The parent binding is
 * built first and unbound last, so its own fields live for the whole time these do.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The default root is the window's decor view, so the activity's layout must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails here if the id is missing from the layout or, in the typed form, the view
    // has another class. The quoted text names the field in that error.
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.tv_reg = Utils.findRequiredView(source, R.id.tv_reg, "field 'tv_reg'");
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.bt_use_password_login = Utils.findRequiredView(source, R.id.bt_use_password_login, "field 'bt_use_password_login'");
    target.bt_get_verification_code = Utils.findRequiredViewAsType(source, R.id.bt_get_verification_code, "field 'bt_get_verification_code'", Button.class);
    target.bt_policy = Utils.findRequiredView(source, R.id.bt_policy, "field 'bt_policy'");
    target.bt_user_agree = Utils.findRequiredView(source, R.id.bt_user_agree, "field 'bt_user_agree'");
    target.ck_policy = Utils.findRequiredViewAsType(source, R.id.ck_policy, "field 'ck_policy'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A binding can be cleared only once: the first unbind nulls target, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_login = null;
    target.tv_reg = null;
    target.et_verification_code = null;
    target.et_phone = null;
    target.bt_use_password_login = null;
    target.bt_get_verification_code = null;
    target.bt_policy = null;
    target.bt_user_agree = null;
    target.ck_policy = null;

    // The parent is released only after this class has cleared its own fields.
    super.unbind();
  }
}
