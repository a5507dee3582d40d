/*
 * Assigns the dialog's three view fields by looking up their ids in a root view, and sets them
 * back to null on unbind.
 */
package com.galnezo.intellect.ui.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnezo.intellect.R;

public class InputPwdDialog_ViewBinding implements Unbinder {
  private InputPwdDialog target;

  public InputPwdDialog_ViewBinding(InputPwdDialog target) {
    // Uses the dialog's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InputPwdDialog_ViewBinding(InputPwdDialog target, View source) {
    this.target = target;

    // The required lookups throw if an id is missing from the layout or, for the typed ones, the
    // view has a different type.
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.btn_inputpwd = Utils.findRequiredView(source, R.id.btn_inputpwd, "field 'btn_inputpwd'");
  }

  @Override
  public void unbind() {
    InputPwdDialog target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_pwd = null;
    target.iv_close = null;
    target.btn_inputpwd = null;
  }
}
