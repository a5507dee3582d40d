/*
 * Connects IntellectBedActivity's control fields to views found by id under a root view, and
 * releases them in unbind. The constructor first lets BaseActivity_ViewBinding run with the same
 * target and root, then assigns each field. unbind clears this binding's fields first and hands
 * off to the superclass last, so the base fields are released after the subclass ones. A binding
 * serves one bind and at most one unbind, because a second unbind throws.
 */
package com.galnezo.intellect.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity_ViewBinding;

public class IntellectBedActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity only between construction and unbind. unbind sets it to null, which lets a
   * repeated call be detected and drops the reference to the activity.
   */
  private IntellectBedActivity target;

  /**
   * Binds against the activity's decor view, so every id below must exist somewhere in the
   * activity's window.
   */
  public IntellectBedActivity_ViewBinding(IntellectBedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup uses ButterKnife's required variant. If an id is absent from the layout,
   * construction fails with a message naming the field instead of leaving that field null.
   */
  public IntellectBedActivity_ViewBinding(IntellectBedActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btnPhysiotherapy = Utils.findRequiredView(source, R.id.btn_physiotherapy, "field 'btnPhysiotherapy'");
    target.btnSleep = Utils.findRequiredView(source, R.id.btn_sleep, "field 'btnSleep'");
    target.btnRelease = Utils.findRequiredView(source, R.id.btn_release, "field 'btnRelease'");
    target.btnHeat = Utils.findRequiredView(source, R.id.btn_heat, "field 'btnHeat'");
    target.btnWarm = Utils.findRequiredView(source, R.id.btn_warm, "field 'btnWarm'");
    target.btnDesiccant = Utils.findRequiredView(source, R.id.btn_desiccant, "field 'btnDesiccant'");
    target.btnRemoveMites = Utils.findRequiredView(source, R.id.btn_remove_mites, "field 'btnRemoveMites'");
    // The heating-time value button is fetched with a Button type check. The five preset buttons
    // after it (ids three, five, eight, ten, twelve) stay plain Views.
    target.btnHeatingTimeValue = Utils.findRequiredViewAsType(source, R.id.btn_heating_time_value, "field 'btnHeatingTimeValue'", Button.class);
    target.btnHeatingTimeThree = Utils.findRequiredView(source, R.id.btn_heating_time_three, "field 'btnHeatingTimeThree'");
    target.btnHeatingTimeFive = Utils.findRequiredView(source, R.id.btn_heating_time_five, "field 'btnHeatingTimeFive'");
    target.btnHeatingTimeEight = Utils.findRequiredView(source, R.id.btn_heating_time_eight, "field 'btnHeatingTimeEight'");
    target.btnHeatingTimeTen = Utils.findRequiredView(source, R.id.btn_heating_time_ten, "field 'btnHeatingTimeTen'");
    target.btnHeatingTimeTwelve = Utils.findRequiredView(source, R.id.btn_heating_time_twelve, "field 'btnHeatingTimeTwelve'");
    // The warm group follows the same pattern: the value holder is a typed Button and the five
    // presets are untyped Views.
    target.btnWarmValue = Utils.findRequiredViewAsType(source, R.id.btn_warm_value, "field 'btnWarmValue'", Button.class);
    target.btnWarmTwentySix = Utils.findRequiredView(source, R.id.btn_warm_twentySix, "field 'btnWarmTwentySix'");
    target.btnWarmThirtyEight = Utils.findRequiredView(source, R.id.btn_warm_thirtyEight, "field 'btnWarmThirtyEight'");
    target.btnWarmForty = Utils.findRequiredView(source, R.id.btn_warm_forty, "field 'btnWarmForty'");
    target.btnWarmFifty = Utils.findRequiredView(source, R.id.btn_warm_fifty, "field 'btnWarmFifty'");
    target.btnWarmSixty = Utils.findRequiredView(source, R.id.btn_warm_sixty, "field 'btnWarmSixty'");
    // tvRealWarmValue is bound as a TextView, so a layout that puts another widget type at this id
    // fails the type check here.
    target.tvRealWarmValue = Utils.findRequiredViewAsType(source, R.id.tv_real_warm_value, "field 'tvRealWarmValue'", TextView.class);
    target.btnTow = Utils.findRequiredView(source, R.id.btn_tow, "field 'btnTow'");
    target.btnWaist = Utils.findRequiredView(source, R.id.btn_waist, "field 'btnWaist'");
    target.btnPreventBedsore = Utils.findRequiredView(source, R.id.btn_prevent_bedsore, "field 'btnPreventBedsore'");
    target.btnMassageTypeAll = Utils.findRequiredView(source, R.id.btn_massage_type_all, "field 'btnMassageTypeAll'");
    target.btnMassageTypeUp = Utils.findRequiredView(source, R.id.btn_massage_type_up, "field 'btnMassageTypeUp'");
    target.btnMassageTypeDown = Utils.findRequiredView(source, R.id.btn_massage_type_down, "field 'btnMassageTypeDown'");
    // The massage value button is typed, while the five presets below it and the three
    // massage-type buttons above it are all untyped.
    target.btnMassageValue = Utils.findRequiredViewAsType(source, R.id.btn_massage_value, "field 'btnMassageValue'", Button.class);
    target.btnMassageFifteen = Utils.findRequiredView(source, R.id.btn_massage_fifteen, "field 'btnMassageFifteen'");
    target.btnMassageThirty = Utils.findRequiredView(source, R.id.btn_massage_thirty, "field 'btnMassageThirty'");
    target.btnMassageSixty = Utils.findRequiredView(source, R.id.btn_massage_sixty, "field 'btnMassageSixty'");
    target.btnMassageEighty = Utils.findRequiredView(source, R.id.btn_massage_eighty, "field 'btnMassageEighty'");
    target.btnMassageNinety = Utils.findRequiredView(source, R.id.btn_massage_ninety, "field 'btnMassageNinety'");
    // Six buttons, up and down for back, legs and sync, are bound grouped by direction: all three
    // up ids first, then all three down ids.
    target.btnBackUp = Utils.findRequiredView(source, R.id.btn_back_up, "field 'btnBackUp'");
    target.btnLegsUp = Utils.findRequiredView(source, R.id.btn_legs_up, "field 'btnLegsUp'");
    target.btnSyncUp = Utils.findRequiredView(source, R.id.btn_sync_up, "field 'btnSyncUp'");
    target.btnBackDown = Utils.findRequiredView(source, R.id.btn_back_down, "field 'btnBackDown'");
    target.btnLegsDown = Utils.findRequiredView(source, R.id.btn_legs_down, "field 'btnLegsDown'");
    target.btnSyncDown = Utils.findRequiredView(source, R.id.btn_sync_down, "field 'btnSyncDown'");
    // btnMusicStatus is the only music control bound as a Button; previous and next stay plain
    // Views.
    target.btnMusicStatus = Utils.findRequiredViewAsType(source, R.id.btn_music_status, "field 'btnMusicStatus'", Button.class);
    target.btnMusicPre = Utils.findRequiredView(source, R.id.btn_music_pre, "field 'btnMusicPre'");
    target.btnMusicNext = Utils.findRequiredView(source, R.id.btn_music_next, "field 'btnMusicNext'");
    // The container and action views for the bind and getting-info sections follow, and
    // switch_device is checked to be a SwitchCompat.
    target.container_server = Utils.findRequiredView(source, R.id.container_server, "field 'container_server'");
    target.container_bind = Utils.findRequiredView(source, R.id.container_bind, "field 'container_bind'");
    target.btn_binding = Utils.findRequiredView(source, R.id.btn_binding, "field 'btn_binding'");
    target.container_getting_info = Utils.findRequiredView(source, R.id.container_getting_info, "field 'container_getting_info'");
    target.btn_getting_info = Utils.findRequiredView(source, R.id.btn_getting_info, "field 'btn_getting_info'");
    target.switch_device = Utils.findRequiredViewAsType(source, R.id.switch_device, "field 'switch_device'", SwitchCompat.class);
    target.ll_service = Utils.findRequiredView(source, R.id.ll_service, "field 'll_service'");
  }

  /**
   * Mirrors the constructor field for field. A field added to the constructor needs a matching
   * null assignment here, or the activity keeps that view reference after unbind.
   */
  @Override
  public void unbind() {
    IntellectBedActivity target = this.target;
    // this.target is cleared right after this check, so any second call arrives with null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPhysiotherapy = null;
    target.btnSleep = null;
    target.btnRelease = null;
    target.btnHeat = null;
    target.btnWarm = null;
    target.btnDesiccant = null;
    target.btnRemoveMites = null;
    target.btnHeatingTimeValue = null;
    target.btnHeatingTimeThree = null;
    target.btnHeatingTimeFive = null;
    target.btnHeatingTimeEight = null;
    target.btnHeatingTimeTen = null;
    target.btnHeatingTimeTwelve = null;
    target.btnWarmValue = null;
    target.btnWarmTwentySix = null;
    target.btnWarmThirtyEight = null;
    target.btnWarmForty = null;
    target.btnWarmFifty = null;
    target.btnWarmSixty = null;
    target.tvRealWarmValue = null;
    target.btnTow = null;
    target.btnWaist = null;
    target.btnPreventBedsore = null;
    target.btnMassageTypeAll = null;
    target.btnMassageTypeUp = null;
    target.btnMassageTypeDown = null;
    target.btnMassageValue = null;
    target.btnMassageFifteen = null;
    target.btnMassageThirty = null;
    target.btnMassageSixty = null;
    target.btnMassageEighty = null;
    target.btnMassageNinety = null;
    target.btnBackUp = null;
    target.btnLegsUp = null;
    target.btnSyncUp = null;
    target.btnBackDown = null;
    target.btnLegsDown = null;
    target.btnSyncDown = null;
    target.btnMusicStatus = null;
    target.btnMusicPre = null;
    target.btnMusicNext = null;
    target.container_server = null;
    target.container_bind = null;
    target.btn_binding = null;
    target.container_getting_info = null;
    target.btn_getting_info = null;
    target.switch_device = null;
    target.ll_service = null;

    // Called last so the superclass releases its own bindings after this class's fields are
    // cleared.
    super.unbind();
  }
}
