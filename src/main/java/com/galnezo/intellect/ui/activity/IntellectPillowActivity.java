/*
 * Runs the control screen for a Bluetooth device with heating, massage, shake, temperature and
 * music controls. After permission is handled, it scans for devices, connects to the first one
 * whose name equals the configured name, then reads music and state data from the device and
 * copies it into checkboxes, switches, seek bars and a temperature wheel. User actions on those
 * widgets go to the presenter as device commands, and the presenter calls the view-interface
 * methods here to report results. mIntellectState is the shared guard: it is 1 while device data
 * is written into widgets, so that most command-sending listeners stay silent, and 2 otherwise. A
 * loading dialog covers scanning and connecting, and an unsupported adapter, refusal to enable
 * Bluetooth, no matching device or a failed connection each close the screen.
 */
package com.galnezo.intellect.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.fennevio.view.ExpandLayout;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.domain.IntellectPillowEntity;
import com.galnezo.intellect.model.domain.MusicBean;
import com.galnezo.intellect.presenter.IntellectPillowPresenter;
import com.galnezo.intellect.util.DialogUtils;
import com.galnezo.intellect.view.IntellectPillowView;
import com.sellavia.publicbase.config.PlatformConfig;
import com.sellavia.publicbase.utils.LogUtils;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;
import com.tbruyelle.rxpermissions2.Permission;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.RxRulerWheelView;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:智能枕界面
 */

public class IntellectPillowActivity extends BaseActivity<IntellectPillowPresenter> implements IntellectPillowView {

    Toolbar toolbar;
    NestedScrollView scrollView;
    ExpandLayout expand_layout_temp, expand_layout_music, expand_layout_massage, expand_layout_shake;

    View rl_icon_heating, btn_previous, btn_next;
    View rl_icon_source;
    View rl_icon_drag;
    View rl_icon_music_sync;
    View rl_toolbar_title;
    View iv_back;
    BubbleSeekBar seek_bar_time, seek_bar_shake, seek_bar_massage;
    RxRulerWheelView wheelview_temp;
    SwitchCompat switchcompat_massage, switchcompat_music, switchcompat_shake;
    SmoothRadioGroup radioGroup_auto;
    SmoothRadioGroup radioGroup_music_mode;
    TextView tv_temp;
    SeekBar volume_seekbar;

    /**
     * Only value 2 scrolls to the bottom when the music panel finishes expanding. It is 2 after
     * the user flips the music switch, 1 when music sync or device state changes the switch, and
     * 3 from initView until the first flip.
     */
    private int mSwitchState = 2;

    /**
     * True only while queryMusicInfoFinish sets the music switch, so the switch listener can tell
     * a device-driven change from a user flip and record mSwitchState 1 instead of 2.
     */
    private boolean mMusicSwitchFromDevice;

    public static void startActivity(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, IntellectPillowActivity.class));
    }

    private List<MusicBean> mMusicList = new ArrayList<>();//音乐列表
    private int mMusicCount;//总的音乐列表数目
    /**
     * This index is 1-based, because showPlayInfo reads mMusicList at mCurrentPlayIndex - 1 and
     * playPrevious never goes below 1.
     */
    private int mCurrentPlayIndex;//当前播放的音乐的索引
    /**
     * The heating, source, drag, sync, seek bar, massage and shake switch, auto mode and
     * temperature handlers send commands only when this is 2. fetchStateDataResult sets it to 1
     * while it pushes device values into those widgets.
     */
    private int mIntellectState = 2;//枕头当前的状态，1正在初始化数据，2正常的状态

    @Override
    protected void initView() {
        super.initView();
        // A value of 3 keeps the music panel's end-of-animation handler from scrolling until the
        // first real switch change sets mSwitchState to 1 or 2.
        mSwitchState = 3;
        expand_layout_massage.initExpand(false);
        expand_layout_shake.initExpand(false);
        expand_layout_music.initExpand(false);
        expand_layout_temp.initExpand(true);
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The same name constant is matched against scanned device names in
        // startBluetoothDiscoverFinish.
        mPresenter = new IntellectPillowPresenter(this, IntellectConfig.NAME_BLUETOOTH_BLUETRUM);
    }

    @Override
    protected void initData() {
        super.initData();
        // The duration bar runs from 5 to 30 with 5 sections, so seekBySection snaps it to marks
        // 5, 10, 15, 20, 25 and 30. fetchStateDataResult clamps device values to this range.
        seek_bar_time.getConfigBuilder()
                .min(5)
                .max(30)
                .progress(5)
                .sectionCount(5)
                .trackColor(ContextCompat.getColor(this, R.color.md_grey_300))
                .secondTrackColor(ContextCompat.getColor(this, R.color.md_light_blue_300))
                .thumbColor(ContextCompat.getColor(this, R.color.md_light_blue_300))
                .showSectionText()

                .sectionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .sectionTextSize(15)
                .showThumbText()
                .touchToSeek()
                .thumbTextColor(ContextCompat.getColor(this, R.color.md_red_300))
                .thumbTextSize(13)
                .hideBubble()//隐藏bubble上部的气泡
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(2)
                .build();
        // With a range of 1 to 3 and 2 sections, the shake intensity snaps to 1, 2 or 3.
        seek_bar_shake.getConfigBuilder()
                .min(1)
                .max(3)
                .progress(1)
                .sectionCount(2)
                .trackColor(ContextCompat.getColor(this, R.color.md_grey_300))
                .secondTrackColor(ContextCompat.getColor(this, R.color.md_light_blue_300))
                .thumbColor(ContextCompat.getColor(this, R.color.md_light_blue_300))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .sectionTextSize(15)
                .showThumbText()
                .touchToSeek()
                .thumbTextColor(ContextCompat.getColor(this, R.color.md_red_300))
                .thumbTextSize(13)
                .hideBubble()//隐藏bubble上部的气泡
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(2)
                .build();
        // The massage intensity uses the same 1 to 3 range with three marks as shake.
        seek_bar_massage.getConfigBuilder()
                .min(1)
                .max(3)
                .progress(1)
                .sectionCount(2)
                .trackColor(ContextCompat.getColor(this, R.color.md_grey_300))
                .secondTrackColor(ContextCompat.getColor(this, R.color.md_light_blue_300))
                .thumbColor(ContextCompat.getColor(this, R.color.md_light_blue_300))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .sectionTextSize(15)
                .showThumbText()
                .touchToSeek()
                .thumbTextColor(ContextCompat.getColor(this, R.color.md_red_300))
                .thumbTextSize(13)
                .hideBubble()//隐藏bubble上部的气泡
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(2)
                .build();

        // Asks for the temperature list. fetchTempDataResult is the view callback that fills the
        // wheel with its items.
        mPresenter.fetchIntellectPillowTemp();

        //权限申请
        mPresenter.requestPermission(this);

    }

    @Override
    public void onClick(View view) {
        // Only the four icon rows and the two track buttons are handled here. Each icon row
        // toggles its checkbox and may send a command through changeState(View).
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_icon_heating:
            case R.id.rl_icon_source:
            case R.id.rl_icon_drag:
            case R.id.rl_icon_music_sync:
                changeState(view);
                break;
            case R.id.btn_previous:
                playPrevious();
                break;
            case R.id.btn_next:
                playNext();
                break;
        }
    }

    /**
     * Flips the first CheckBox child of the clicked row, then sends the matching command. The loop
     * breaks after that child, so a row with several checkboxes only changes its first one.
     */
    private void changeState(View view) {
        ViewGroup groups = (ViewGroup) view;
        for (int i = 0; i < groups.getChildCount(); i++) {
            View child = groups.getChildAt(i);
            if (child instanceof CheckBox) {
                boolean checked = !((CheckBox) child).isChecked();
                ((CheckBox) child).setChecked(checked);
                // Turning sync on also turns the music switch on. The listener is removed around
                // setChecked so it does not toggle the panel again or send its own play commands,
                // and the panel is expanded directly. mSwitchState 1 stops the expansion from
                // scrolling the page.
                if (view == rl_icon_music_sync) {//音乐同步
                    if (((CheckBox) child).isChecked()) {
                        RxToast.info("音乐同步已开启");
                        if (!switchcompat_music.isChecked()) {
                            mSwitchState = 1;
                            switchcompat_music.setOnCheckedChangeListener(null);
                            switchcompat_music.setChecked(true);
                            expand_layout_music.expand();
                            switchcompat_music.setOnCheckedChangeListener(mSwitchcompatMusicListener);
                        }
                        // The enable toast shows every time, but play and sync value 2 are sent
                        // only in normal state. Turning sync off sends value 1.
                        if (mIntellectState == 2) {
                            mPresenter.setMusicPlayStatus(true);
                            mPresenter.setMusicSyncCntl(2);
                        }

                    } else {
                        if (mIntellectState == 2) {
                            RxToast.info("音乐同步已关闭");
                            mPresenter.setMusicSyncCntl(1);
                        }
                    }

                } else if (view == rl_icon_source) {
                    if (mIntellectState == 2) {
                        // This row is inverted: a checked box sends cntlSource(false) and an
                        // unchecked one sends true. fetchStateDataResult checks the box when
                        // getReserved3() is 1.
                        if (((CheckBox) child).isChecked()) {
                            mPresenter.cntlSource(false);
                        } else {
                            mPresenter.cntlSource(true);
                        }
                    }
                } else if (view == rl_icon_heating) {
                    if (mIntellectState == 2) {
                        if (((CheckBox) child).isChecked()) {
                            mPresenter.setHeatingCntl(true);
                        } else {
                            mPresenter.setHeatingCntl(false);
                        }
                    }
                } else if (view == rl_icon_drag) {
                    if (mIntellectState == 2) {
                        if (((CheckBox) child).isChecked()) {
                            mPresenter.setDragCntl(true);
                        } else {
                            mPresenter.setDragCntl(false);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan that is still running. dialogDismiss removes the dismiss listener first,
        // so closing the dialog here does not call finish again.
        mPresenter.stopLeScan();
        dialogDismiss();
    }

    @Override
    protected void initListener() {
        super.initListener();


        // getProgressOnFinally reports the value only when a seek finishes, so a drag sends one
        // command rather than one per step. Programmatic updates in fetchStateDataResult are
        // blocked by the state check if they reach here.
        seek_bar_time.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                super.getProgressOnFinally(bubbleSeekBar, progress, progressFloat, fromUser);
                if (mIntellectState == 2) {
                    mPresenter.setTimeMinute(progress);
                }
            }
        });
        seek_bar_massage.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                super.getProgressOnFinally(bubbleSeekBar, progress, progressFloat, fromUser);
                if (mIntellectState == 2) {
                    mPresenter.setMassageIntensity(progress);
                }
            }
        });
        seek_bar_shake.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                super.getProgressOnFinally(bubbleSeekBar, progress, progressFloat, fromUser);
                if (mIntellectState == 2) {
                    mPresenter.setShakeIntensity(progress);
                }
            }
        });


        // The panel toggles on every change, including changes from fetchStateDataResult.
        // CompoundButton only calls the listener when the checked state really changes, so the
        // panel stays in step with the switch.
        switchcompat_massage.setOnCheckedChangeListener((compoundButton, b) -> {
            expand_layout_massage.toggleExpand();
            if (mIntellectState == 2) {
                mPresenter.setMassageCntl(b);
            }


        });
        switchcompat_shake.setOnCheckedChangeListener((compoundButton, b) -> {
            expand_layout_shake.toggleExpand();
            if (mIntellectState == 2) {
                mPresenter.setShakeCntl(b);
            }

        });


        switchcompat_music.setOnCheckedChangeListener(mSwitchcompatMusicListener);

        // The page scrolls to the bottom only after a user flip of the music switch (mSwitchState
        // 2), so the newly opened music controls come into view.
        expand_layout_music.setAnimationListener(new ExpandLayout.AnimationListener() {
            @Override
            public void onAnimationEnd(Animator mAnimation) {
                if (mSwitchState == 2) {
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }
        });

        // The three buttons map to auto types 1, 2 and 3, and state is queried again afterwards.
        // The state check matters because fetchStateDataResult calls check() on this group, and
        // without it each refresh would send the type and query back to the device.
        radioGroup_auto.setOnCheckedChangeListener(new SmoothRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothRadioGroup smoothRadioGroup, int i) {

                if (mIntellectState == 2) {
                    switch (radioGroup_auto.getCheckedRadioButtonId()) {
                        case R.id.rb_treat:
                            mPresenter.setAutoType(1);
                            break;
                        case R.id.rb_release:
                            mPresenter.setAutoType(2);
                            break;
                        case R.id.rb_sleep:
                            mPresenter.setAutoType(3);
                            break;
                    }
                    mPresenter.queryState();
                }

            }
        });

        // Volume is sent once, when the user lets go of the bar. Changes made by
        // receiveMusicVolumeInfo call setProgress without a touch, so they send nothing.
        volume_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mPresenter.setMusicVolumeValue(progress);
            }
        });


        wheelview_temp.setOnWheelItemSelectedListener(new RxRulerWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(RxRulerWheelView view, int position) {
                // The text before the last "°" is parsed as the temperature. For example, an item
                // "38°" sends 38. An item with no "°" makes substring throw, and a prefix that is
                // not a number makes parseInt throw.
                String item = view.getItems().get(position);
                item = item.substring(0, item.lastIndexOf("°"));
                System.out.println(item);

                if (mIntellectState == 2) {
                    int parseInt = Integer.parseInt(item);
                    mPresenter.setTemp(parseInt);
                }

            }

            @Override
            public void onWheelItemChanged(RxRulerWheelView view, int position) {

            }
        });

        radioGroup_music_mode.setOnCheckedChangeListener(new SmoothRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothRadioGroup smoothRadioGroup, int i) {

                // The button IDs map to play modes 0 and 4, the same values receiveMusicVolumeInfo
                // reads back as the current mode.
                switch (radioGroup_music_mode.getCheckedRadioButtonId()) {
                    case R.id.rb_bt:
                        mPresenter.setMusicPlayMode(0);
                        break;
                    case R.id.rb_tf:
                        mPresenter.setMusicPlayMode(4);
                        break;
                }

            }
        });

        rl_icon_heating.setOnClickListener(this);
        rl_icon_source.setOnClickListener(this);
        rl_icon_drag.setOnClickListener(this);
        rl_icon_music_sync.setOnClickListener(this);
        btn_previous.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    /**
     * mSwitchState is taken from mMusicSwitchFromDevice first, so the panel's end-of-animation
     * handler knows whether to scroll. The switch then opens or closes the panel.
     */
    CompoundButton.OnCheckedChangeListener mSwitchcompatMusicListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isck) {
            mSwitchState = mMusicSwitchFromDevice ? 1 : 2;
            expand_layout_music.toggleExpand();
            // Turning music off stops playback and also clears the sync checkbox if it is checked,
            // because sync cannot stay on without music. The sync-off command is sent only in
            // normal state.
            if (!isck) {//停止播放音乐
                mPresenter.setMusicPlayStatus(false);
                ViewGroup groups = (ViewGroup) rl_icon_music_sync;
                for (int i = 0; i < groups.getChildCount(); i++) {
                    View child = groups.getChildAt(i);
                    if (child instanceof CheckBox) {
                        if (((CheckBox) child).isChecked()) {
                            ((CheckBox) child).setChecked(false);
                            RxToast.info("音乐同步已关闭");
                            if (mIntellectState == 2) {
                                mPresenter.setMusicSyncCntl(1);
                            }
                        }
                        break;
                    }
                }

            } else {
                // Turning music on starts playback and asks for system info again.
                mPresenter.setMusicPlayStatus(true);
                mPresenter.querySystemInfo();
            }
        }
    };

    /**
     * 关闭当前页面
     *
     * @param view
     */
    public void finishSelf(View view) {
        finish();
    }

    private IntellectPillowEntity mIntellectPillowEntity;

    @Override
    public void fetchStateDataResult(IntellectPillowEntity mIntellectPillowEntity) {
        // A null or not-OK snapshot is ignored, and the widgets and mIntellectState keep their
        // values.
        if (mIntellectPillowEntity != null) {
            boolean ok = mIntellectPillowEntity.isOk();
            if (ok) {
                this.mIntellectPillowEntity = mIntellectPillowEntity;
                // From here until the state returns to 2, the widget updates below still fire
                // their listeners, but the gated ones send nothing back to the device.
                mIntellectState = 1;

                // The two-argument changeState only sets each checkbox, so these row updates send
                // no commands even before the guard.
                if (mIntellectPillowEntity.getIsDrag() == 1) {
                    changeState(rl_icon_drag, true);
                } else {
                    changeState(rl_icon_drag, false);
                }

                if (mIntellectPillowEntity.getReserved3() == 1) {
                    changeState(rl_icon_source, true);
                } else {
                    changeState(rl_icon_source, false);
                }

                if (mIntellectPillowEntity.getIsHeating() == 1) {
                    changeState(rl_icon_heating, true);
                } else {
                    changeState(rl_icon_heating, false);
                }

                // Sync shows as on only when the music status is 2. The music switch itself is
                // left unchanged here.
                if (mIntellectPillowEntity.getMusicStat() == 2) {
                    changeState(rl_icon_music_sync, true);

                } else {
                    changeState(rl_icon_music_sync, false);
                }
                {
                    {
                        byte autoMode = mIntellectPillowEntity.getAutoMode();
                        // An auto mode other than 1, 2 or 3 leaves the current radio selection as
                        // it is.
                        if (autoMode == 1) {
                            radioGroup_auto.check(R.id.rb_treat);
                        } else if (autoMode == 2) {
                            radioGroup_auto.check(R.id.rb_release);
                        } else if (autoMode == 3) {
                            radioGroup_auto.check(R.id.rb_sleep);
                        }


                        byte timeMinute = mIntellectPillowEntity.getTimeMinute();
                        // Values outside the bar's range fall back to the minimum. For example, a
                        // duration of 0 or 45 shows as 5, and 12 shows as 12 and then snaps to a
                        // section mark.
                        if (!(timeMinute < 5 || timeMinute > 30)) {
                            seek_bar_time.setProgress(timeMinute);
                        } else {
                            seek_bar_time.setProgress(5);
                        }

                        if (mIntellectPillowEntity.getIsMassage() == 1) {
                            switchcompat_massage.setChecked(true);
                        } else {
                            switchcompat_massage.setChecked(false);
                        }
                        byte massageStrength = mIntellectPillowEntity.getMassageStrength();
                        if (!(massageStrength < 1 || massageStrength > 3)) {
                            seek_bar_massage.setProgress(massageStrength);
                        } else {
                            seek_bar_massage.setProgress(1);
                        }

                        if (mIntellectPillowEntity.getIsShake() == 1) {
                            switchcompat_shake.setChecked(true);
                        } else {
                            switchcompat_shake.setChecked(false);
                        }
                        byte shakeStrength = mIntellectPillowEntity.getShakeStrength();
                        if (!(shakeStrength < 1 || shakeStrength > 3)) {
                            seek_bar_shake.setProgress(shakeStrength);
                        } else {
                            seek_bar_shake.setProgress(1);
                        }
                        byte temperature = mIntellectPillowEntity.getTemperature();
                        tv_temp.setText("当前实际温度 " + temperature);

                        byte tempParamSetting = mIntellectPillowEntity.getTempParamSetting();
                        // Only settings from 26 to 48 move the wheel, using the presenter's index
                        // for that value. Any other value leaves the wheel where it is.
                        if (!(tempParamSetting < 26 || tempParamSetting > 48)) {
                            int index = mPresenter.getTempIndex(tempParamSetting);
                            wheelview_temp.selectIndex(index);
                        }

                    }
                }
                // Normal state comes back only after every widget has been updated, so user edits
                // made after this point are sent again.
                mIntellectState = 2;
            }

        }

    }

    /**
     * Sets the first CheckBox child of the row to flag without sending anything. Only the
     * one-argument changeState sends commands.
     */
    private void changeState(View view, boolean flag) {
        ViewGroup groups = (ViewGroup) view;
        for (int i = 0; i < groups.getChildCount(); i++) {
            View child = groups.getChildAt(i);
            if (child instanceof CheckBox) {
                ((CheckBox) child).setChecked(flag);
                break;
            }
        }
    }

    @Override
    public void fetchTempDataResult(List<String> modelList) {
        // Replacing the items resets the selection to the first entry until a state snapshot picks
        // the device's setting.
        wheelview_temp.setItems(modelList);
        wheelview_temp.selectIndex(0);
    }

    /**
     * RxPermissions对象申请蓝牙权限成功
     *
     * @param permission
     * @throws Exception
     */
    @Override
    public void accept(Permission permission) throws Exception {
        // In debug builds no scan starts and no dialog appears, so the screen stays open with no
        // device connected.
        if (PlatformConfig.DEBUG) return;
        // Granting and denying the permission both start the same flow. initBluetooth may still
        // close the screen if Bluetooth is missing.
        showLoadingDialog("扫描设备中...");
        initBluetooth();
    }


    private LoadingDailog mLoadingDialog = null;

    /**
     * The dismiss listener is cleared before dismissing, so closing the dialog from code does not
     * finish the activity. Only a dismissal by the user reaches mDismissListener.
     */
    public void dialogDismiss() {
        if (mLoadingDialog != null) {
            mLoadingDialog.setOnDismissListener(null);
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showLoadingDialog(String msg) {
        // Any earlier dialog is closed first, so at most one loading dialog is tracked. The scan
        // dialog is replaced by the connect dialog in onStartConnect.
        dialogDismiss();
        mLoadingDialog = DialogUtils.showLoadingDialog(this, msg);
        mLoadingDialog.setOnDismissListener(mDismissListener);
    }

    DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // When the user dismisses the loading dialog, for example with Back, the screen closes
            // and the scan or connection is abandoned.
            finish();
        }
    };

    /**
     * RxPermissions对象申请蓝牙权限失败
     *
     * @param permissions
     */
    @Override
    public void noRequiredPermission(String[] permissions) {
        if (PlatformConfig.DEBUG) return;
        showLoadingDialog("扫描设备中...");
        initBluetooth();
    }


    @Override
    public void startBluetoothDiscover() {
        LogUtils.d("IntellectPillowActivity", "开始扫描蓝牙设备");
    }

    @Override
    public void startBluetoothDiscoverFinish(List<BluetoothDevice> devices) {
        LogUtils.d("IntellectPillowActivity", "扫描蓝牙设备结束");

        // Every scanned name and address is printed before matching.
        for (BluetoothDevice mBluetoothDevice : devices) {
            System.out.println(mBluetoothDevice.getName() + "..." + mBluetoothDevice.getAddress());
        }
        boolean anyMatch = false;
        // Only the first device with an exactly equal name is connected. An empty list or no match
        // shows an error and closes the screen.
        for (BluetoothDevice mBluetoothDevice : devices) {
            if (IntellectConfig.NAME_BLUETOOTH_BLUETRUM.equals(mBluetoothDevice.getName())) {
                anyMatch = true;
                mPresenter.connect(mBluetoothDevice);
                break;
            }
        }

        if (!anyMatch) {
            RxToast.error("未能扫描到指定的设备。请重试！");
            finish();
        }

    }

    @Override
    public void onStartConnect() {
        LogUtils.d("IntellectPillowActivity", "开始连接蓝牙设备");
        showLoadingDialog("连接设备...");
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        dialogDismiss();
        RxToast.success("连接成功");
        LogUtils.d("IntellectPillowActivity", "onConnectSuccess: " + device.getName());
        // After connecting, the flow continues with the music total query. The state and music
        // info callbacks below update the widgets afterwards.
        mPresenter.queryMusicTotal();
    }

    @Override
    public void onConnectFail(BluetoothDevice bluetoothDevice, String errorInfo) {
        LogUtils.e("IntellectPillowActivity", "onConnectFail: " + errorInfo);
        dialogDismiss();
        RxToast.error("连接超时");
        finish();
    }

    @Override
    public void onWriteFinish(int errorCode) {
        // Only codes 0 and 1 are handled. Any other code is ignored.
        switch (errorCode) {
            case 0:
                LogUtils.d("IntellectPillowActivity", "发送数据成功");
                break;
            case 1:
                RxToast.error("发送蓝牙数据失败！");
                break;
        }
    }

    @Override
    public void queryMusicListFinish(List<MusicBean> musicList) {
        // New entries are appended in arrival order, and contains uses equals, so a repeated query
        // does not add duplicates. The list is what showPlayInfo indexes.
        for (MusicBean model : musicList) {
            if (!mMusicList.contains(model)) {
                mMusicList.add(model);
            }
        }
    }

    @Override
    public void queryMusicInfoFinish(int index, int position, int playStatus) {
        // The index argument is stored as the total track count and position as the current
        // 1-based track. playNext and playPrevious use both values.
        mCurrentPlayIndex = position;
        mMusicCount = index;
        mPresenter.queryMusicList();
        // The flag is set only around these setChecked calls, so the switch listener records
        // mSwitchState 1 and the page does not scroll. Play status 1 turns music off, 2 turns it
        // on, and any other value leaves the switch unchanged.
        mMusicSwitchFromDevice = true;
        if (playStatus == 1) {
            switchcompat_music.setChecked(false);
        } else if (playStatus == 2) {
            switchcompat_music.setChecked(true);
        }
        mMusicSwitchFromDevice = false;
        mPresenter.queryState();
    }

    @Override
    public void receiveMusicInfoEx(int index) {
    }

    @Override
    public void receiveMusicVolumeInfo(int maxVolume, int currentVolume, int currentMode) {
        // SeekBar.setMin exists only from API 26. On older versions the minimum stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            volume_seekbar.setMin(0);
        }
        volume_seekbar.setMax(maxVolume);
        volume_seekbar.setProgress(currentVolume);
        if (currentMode == 0) {
            radioGroup_music_mode.check(R.id.rb_bt);
        } else if (currentMode == 4) {
            radioGroup_music_mode.check(R.id.rb_tf);
        }
    }

    @Override
    public boolean isMusicOpen() {
        // Returns false until the switch view is bound.
        return switchcompat_music != null ? switchcompat_music.isChecked() : false;
    }


    private void initBluetooth() {
        //在继续之前，必须确定您的设备具有蓝牙功能和启用
        if (!mPresenter.checkSupported()) {
            dialogDismiss();
            RxToast.error("您的设备暂不支持蓝牙相关操作！");
            finish();
            return;
        }
        if (!mPresenter.checkEnable()) {
            mPresenter.gotoRequestEnableActivity(this);
            return;
        }
        //开始扫描
        mPresenter.getDeviceList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 is the enable-Bluetooth answer. OK starts the device scan, and any
            // other result closes the screen.
            case 2://蓝牙请求返回
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.getDeviceList();
                } else {//取消了开启蓝牙的操作
                    dialogDismiss();
                    RxToast.error("蓝牙需要开启后才能进行相关操作！");
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume down moves to the next track and volume up to the previous one. Returning
            // true consumes the key, so the phone's own volume does not change.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                playNext();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                playPrevious();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void playPrevious() {
        // The index is decremented first and never drops below 1. For example, 4 becomes 3, and 1
        // becomes 0 and is reset to 1.
        if (--mCurrentPlayIndex <= 1) {
            mCurrentPlayIndex = 1;
        }
        mPresenter.setPlayIndex(mCurrentPlayIndex);
        showPlayInfo();
    }

    private void showPlayInfo() {

        try {
            // Shows the track name without its ".mp3" suffix. If the list is not loaded yet or the
            // name has no ".mp3", the exception is caught and no toast appears.
            MusicBean model = mMusicList.get(mCurrentPlayIndex - 1);
            String name = model.getName();
            RxToast.info("当前正在播放：" + name.substring(0, name.lastIndexOf(".mp3")));
        } catch (Exception e) {
        }
    }

    private void playNext() {
        // At or past the last track, the index is set to count - 1 so the increment leaves it at
        // count. For example, with 10 tracks, index 10 stays 10 and index 3 becomes 4. With a
        // count of 0, the index sent is 0.
        if (mCurrentPlayIndex >= mMusicCount) {
            mCurrentPlayIndex = mMusicCount - 1;
        }
        mPresenter.setPlayIndex(++mCurrentPlayIndex);
        showPlayInfo();
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_intellect_pillow2;
    }
}
