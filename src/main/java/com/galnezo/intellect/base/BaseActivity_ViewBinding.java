/*
 * Binds the optional rootView into a BaseActivity. The one-argument constructor searches the
 * window's decor view, and the other searches any given view. unbind clears the field and throws
 * if it is called twice.
 */
package com.galnezo.intellect.base;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.galnezo.intellect.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Stays null when the layout has no rootView id, which matches the Nullable field.
    target.mRootView = source.findViewById(R.id.rootView);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
  }
}
