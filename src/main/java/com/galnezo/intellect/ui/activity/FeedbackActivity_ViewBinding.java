/*
 * Binds FeedbackActivity's view fields by resource id when constructed and clears them on unbind;
 * the one-argument constructor searches from the window's decor view.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.ixlevik.titlelayoutlib.TitleBarLayout;

public class FeedbackActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type, so a layout that drops one of these ids breaks binding.
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
    target.btn_commit = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
    target.ck_feedback = Utils.findRequiredViewAsType(source, R.id.ck_feedback, "field 'ck_feedback'", CheckBox.class);
    target.et_feedback_content = Utils.findRequiredViewAsType(source, R.id.et_feedback_content, "field 'et_feedback_content'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // unbind works once: target is nulled first, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_layout = null;
    target.btn_commit = null;
    target.ck_feedback = null;
    target.et_feedback_content = null;
    target.et_phone = null;
    target.et_name = null;

    // Base bindings are released after this class's own fields.
    super.unbind();
  }
}
