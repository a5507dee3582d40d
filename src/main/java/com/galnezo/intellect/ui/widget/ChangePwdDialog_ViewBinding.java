/*
 * Connects ChangePwdDialog's package-visible view fields to the views with matching ids, as the
 * ButterKnife binder for that dialog. The constructor fills every field, and unbind clears them
 * and can run only once per binder.
 */
package com.galnezo.intellect.ui.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;

public class ChangePwdDialog_ViewBinding implements Unbinder {
  private ChangePwdDialog target;

  public ChangePwdDialog_ViewBinding(ChangePwdDialog target) {
    // Searches the whole window's decor view, so the dialog's content has to be set before this
    // binder is created.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdDialog_ViewBinding(ChangePwdDialog target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has the wrong type. The quoted field name is
    // used only in that error message.
    target.et_oldpwd = Utils.findRequiredViewAsType(source, R.id.et_oldpwd, "field 'et_oldpwd'", EditText.class);
    target.et_newpwd = Utils.findRequiredViewAsType(source, R.id.et_newpwd, "field 'et_newpwd'", EditText.class);
    target.et_surepwd = Utils.findRequiredViewAsType(source, R.id.et_surepwd, "field 'et_surepwd'", EditText.class);
    target.dkm_iv_new_password_delete = Utils.findRequiredViewAsType(source, R.id.dkm_iv_new_password_delete, "field 'dkm_iv_new_password_delete'", ImageView.class);
    target.dkm_iv_sure_password_delete = Utils.findRequiredViewAsType(source, R.id.dkm_iv_sure_password_delete, "field 'dkm_iv_sure_password_delete'", ImageView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.dkm_iv_new_pwd_see = Utils.findRequiredViewAsType(source, R.id.dkm_iv_new_pwd_see, "field 'dkm_iv_new_pwd_see'", ImageView.class);
    target.dkm_iv_sure_pwd_see = Utils.findRequiredViewAsType(source, R.id.dkm_iv_sure_pwd_see, "field 'dkm_iv_sure_pwd_see'", ImageView.class);
    // Bound as a plain View, so any widget type with this id is accepted.
    target.btn_changepwd = Utils.findRequiredView(source, R.id.btn_changepwd, "field 'btn_changepwd'");
  }

  @Override
  public void unbind() {
    ChangePwdDialog target = this.target;
    // The target is cleared on the first call, so a second unbind fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views once they are no longer
    // needed.
    target.et_oldpwd = null;
    target.et_newpwd = null;
    target.et_surepwd = null;
    target.dkm_iv_new_password_delete = null;
    target.dkm_iv_sure_password_delete = null;
    target.iv_close = null;
    target.dkm_iv_new_pwd_see = null;
    target.dkm_iv_sure_pwd_see = null;
    target.btn_changepwd = null;
  }
}
