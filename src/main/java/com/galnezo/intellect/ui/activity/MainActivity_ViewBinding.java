/*
 * Binds MainActivity's bottom navigation bar from the root view into its field and nulls the field
 * on unbind. The parent binding is set up first and released last. The one-argument form uses the
 * window's decor view as the root, and a second unbind throws.
 */
package com.galnezo.intellect.ui.activity;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Binding fails here if the layout lacks this id or the view is not a BottomNavigationView.
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'mBottomNavigationView'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigationView = null;

    super.unbind();
  }
}
