/*
 * Attaches the IntellectPillowActivity fields to views found under a root, and releases them in
 * unbind. Those fields cover a toolbar, expandable sections, switches, seek bars, a ruler wheel
 * and radio groups. Construction runs the BaseActivity_ViewBinding constructor first with the same
 * target and root, then assigns the fields. unbind nulls this class's fields and defers to the
 * superclass last, and only one unbind per binding is allowed.
 */
package com.galnezo.intellect.ui.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fennevio.view.ExpandLayout;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;
import com.vondear.rxui.view.RxRulerWheelView;
import com.xw.repo.BubbleSeekBar;

public class IntellectPillowActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; its null state marks the binding as already cleared.
   */
  private IntellectPillowActivity target;

  /**
   * Searches the decor view, so every id must be present somewhere in the activity's window.
   */
  public IntellectPillowActivity_ViewBinding(IntellectPillowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntellectPillowActivity_ViewBinding(IntellectPillowActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rl_toolbar_title = Utils.findRequiredView(source, R.id.rl_toolbar_title, "field 'rl_toolbar_title'");
    // The field iv_back is filled from the id iv_top_back. Because the field name and the id
    // differ, search by the id when tracing this view in the layout.
    target.iv_back = Utils.findRequiredView(source, R.id.iv_top_back, "field 'iv_back'");
    // Typed lookups like this one fail at bind time if the widget at that id is not a Toolbar. A
    // class mismatch therefore surfaces here rather than later as a cast error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchcompat_massage = Utils.findRequiredViewAsType(source, R.id.switchcompat_massage, "field 'switchcompat_massage'", SwitchCompat.class);
    // Four ExpandLayout sections are bound in total (the massage, temp, shake and music ids), each
    // fetched with its declared view type.
    target.expand_layout_massage = Utils.findRequiredViewAsType(source, R.id.expand_layout_massage, "field 'expand_layout_massage'", ExpandLayout.class);
    target.expand_layout_temp = Utils.findRequiredViewAsType(source, R.id.expand_layout_temp, "field 'expand_layout_temp'", ExpandLayout.class);
    target.wheelview_temp = Utils.findRequiredViewAsType(source, R.id.wheelview_temp, "field 'wheelview_temp'", RxRulerWheelView.class);
    // Three BubbleSeekBar fields (time, massage, shake) come from the third-party seek bar
    // library, while volume_seekbar further down is the platform SeekBar.
    target.seek_bar_time = Utils.findRequiredViewAsType(source, R.id.seek_bar_time, "field 'seek_bar_time'", BubbleSeekBar.class);
    target.seek_bar_massage = Utils.findRequiredViewAsType(source, R.id.seek_bar_massage, "field 'seek_bar_massage'", BubbleSeekBar.class);
    target.expand_layout_shake = Utils.findRequiredViewAsType(source, R.id.expand_layout_shake, "field 'expand_layout_shake'", ExpandLayout.class);
    target.switchcompat_shake = Utils.findRequiredViewAsType(source, R.id.switchcompat_shake, "field 'switchcompat_shake'", SwitchCompat.class);
    target.seek_bar_shake = Utils.findRequiredViewAsType(source, R.id.seek_bar_shake, "field 'seek_bar_shake'", BubbleSeekBar.class);
    // The four rl_icon_* views are bound untyped, so the activity can use only View methods on
    // them without a cast.
    target.rl_icon_heating = Utils.findRequiredView(source, R.id.rl_icon_heating, "field 'rl_icon_heating'");
    target.rl_icon_source = Utils.findRequiredView(source, R.id.rl_icon_source, "field 'rl_icon_source'");
    target.rl_icon_drag = Utils.findRequiredView(source, R.id.rl_icon_drag, "field 'rl_icon_drag'");
    target.rl_icon_music_sync = Utils.findRequiredView(source, R.id.rl_icon_music_sync, "field 'rl_icon_music_sync'");
    target.expand_layout_music = Utils.findRequiredViewAsType(source, R.id.expand_layout_music, "field 'expand_layout_music'", ExpandLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.switchcompat_music = Utils.findRequiredViewAsType(source, R.id.switchcompat_music, "field 'switchcompat_music'", SwitchCompat.class);
    target.btn_previous = Utils.findRequiredView(source, R.id.btn_previous, "field 'btn_previous'");
    target.btn_next = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.radioGroup_auto = Utils.findRequiredViewAsType(source, R.id.radioGroup_auto, "field 'radioGroup_auto'", SmoothRadioGroup.class);
    target.tv_temp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
    target.radioGroup_music_mode = Utils.findRequiredViewAsType(source, R.id.radioGroup_music_mode, "field 'radioGroup_music_mode'", SmoothRadioGroup.class);
    target.volume_seekbar = Utils.findRequiredViewAsType(source, R.id.volume_seekbar, "field 'volume_seekbar'", SeekBar.class);
  }

  /**
   * Nulls the same 25 fields the constructor set, in the same order; keep both lists in step when
   * adding a view.
   */
  @Override
  public void unbind() {
    IntellectPillowActivity target = this.target;
    // A second call finds target already null and throws, so a binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_toolbar_title = null;
    target.iv_back = null;
    target.toolbar = null;
    target.switchcompat_massage = null;
    target.expand_layout_massage = null;
    target.expand_layout_temp = null;
    target.wheelview_temp = null;
    target.seek_bar_time = null;
    target.seek_bar_massage = null;
    target.expand_layout_shake = null;
    target.switchcompat_shake = null;
    target.seek_bar_shake = null;
    target.rl_icon_heating = null;
    target.rl_icon_source = null;
    target.rl_icon_drag = null;
    target.rl_icon_music_sync = null;
    target.expand_layout_music = null;
    target.scrollView = null;
    target.switchcompat_music = null;
    target.btn_previous = null;
    target.btn_next = null;
    target.radioGroup_auto = null;
    target.tv_temp = null;
    target.radioGroup_music_mode = null;
    target.volume_seekbar = null;

    super.unbind();
  }
}
