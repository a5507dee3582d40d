/*
 * Binds PopularScienceActivity's content text view from the root view into its field and nulls it
 * on unbind. The parent binding comes first on bind and last on unbind. The one-argument form uses
 * the decor view as the root, and a second unbind throws.
 */
package com.galnezo.intellect.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;

public class PopularScienceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PopularScienceActivity target;

  public PopularScienceActivity_ViewBinding(PopularScienceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PopularScienceActivity_ViewBinding(PopularScienceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Binding fails if tv_content is missing or is not a TextView.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    PopularScienceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    super.unbind();
  }
}
