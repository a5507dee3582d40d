/*
 * Binds RichTextActivity's title bar and content text view by id under a root view, which is the
 * decor view by default, and checks each view's type. unbind nulls both fields and clears target,
 * so a second unbind throws.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.ixlevik.titlelayoutlib.TitleBarLayout;

public class RichTextActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RichTextActivity target;

  public RichTextActivity_ViewBinding(RichTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RichTextActivity_ViewBinding(RichTextActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups fail if the view is missing or is not of the given class.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleBarLayout.class);
  }

  @Override
  public void unbind() {
    RichTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.title_layout = null;

    super.unbind();
  }
}
