/*
 * Drives a bed-controller screen: it finds or binds a device, checks whether it is online, then
 * sends grouped control commands and mirrors the device's polled state back onto the buttons.
 * Startup either fetches the bound-device list or goes straight to a detail check, and the detail
 * result picks which of three containers (bind, controls, getting info) is shown and starts or
 * stops the presenter's two polls. Each toggle button stores its on/off state in its view tag as
 * "0" or "1", which click handlers read and rewrite before building a group bean for
 * mPresenter.sendControl.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.manager.CallPhoneManager;
import com.galnezo.intellect.model.domain.BedDeviceDetailBean;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.DevicesListBean;
import com.galnezo.intellect.model.domain.IntellectBedGroupFour;
import com.galnezo.intellect.model.domain.IntellectBedGroupOne;
import com.galnezo.intellect.model.domain.IntellectBedGroupThree;
import com.galnezo.intellect.model.domain.IntellectBedGroupTwo;
import com.galnezo.intellect.presenter.IntellectBedPresenter;
import com.galnezo.intellect.ui.adapter.DevicesListAdapter;
import com.galnezo.intellect.ui.widget.CommonDialog;
import com.galnezo.intellect.view.IntellectBedView;
import com.sellavia.publicbase.utils.LogUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.vondear.rxtool.view.RxToast;

import butterknife.BindView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screen is the view side of IntellectBedPresenter: user actions call presenter methods, and
 * the presenter answers through the IntellectBedView callbacks implemented further down, such as
 * queryBoundDevicesListResult, queryDeviceDetailResult, queryBedStateResult and sendControlResult.
 */
public class IntellectBedActivity extends BaseActivity<IntellectBedPresenter> implements IntellectBedView {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, IntellectBedActivity.class));
    }

    @Override
    protected void initPresenter() {
        // The presenter is created with this activity as its view, so every result callback in
        // this class is reached through it.
        mPresenter = new IntellectBedPresenter(IntellectBedActivity.this);
    }
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_intellect_bad;
    }

    /**
     * Only the case of a denial that may still be asked again produces feedback, a warning toast;
     * a grant or a permanent refusal passes silently and no new request is made from here.
     */
    @Override
    public void accept(Permission permission) {
        //permission.granted=true当用户同意权限，
        //permission.granted=false 并且permission.shouldShowRequestPermissionRationale=false当用户拒绝权限并且选中了不再提示
        //permission.granted=false 并且permission.shouldShowRequestPermissionRationale=true 当用户拒绝权限
        if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
            // 用户拒绝了该权限，没有选中『不再询问』
            RxToast.warning("亲爱的用户，如果不给权限，那么通话时无法提醒您断开蓝牙设备操作。", 1);
        }
    }

    // 是否是发送信息
    private boolean sendFlag = false;
    /**
     * Cleared once the first online detail result has started the bed-state poll, and set back to
     * true whenever the device is found unbound, offline or without data, so the next online
     * result starts that poll again.
     */
    private boolean firstQueryBedStateFlag = true; // 是否第一次查询状态
    /**
     * Plays the same role for the device-detail poll: the first detail result after it is true
     * starts pollDeviceDetail and clears it, and the unbound, offline and missing-data paths set
     * it back.
     */
    private boolean firstQueryDeviceDetailFlag = true;
    /**
     * True only while the last detail result said the device is online; queryBedStateResult
     * ignores every state while it is false, and onStart restarts polling only when it is true.
     */
    private boolean deviceOnLineStateFlag = false; // 设备在线与否状态
    /**
     * Set on every pause and never cleared, so after the first pause each later onStart is allowed
     * to restart the polls.
     */
    private boolean onPauseFlag = false;


    /**
     * The phone-call receiver is set up and the phone permission requested before any device
     * lookup. If the presenter reports no stored product key and device name, the bound list is
     * fetched so one can be chosen; otherwise the stored device goes straight to the detail check,
     * whose result drives the rest of the screen.
     */
    @Override
    protected void initData() {
        super.initData();
        CallPhoneManager.initReceiver();
        mPresenter.requestPhonePermission(IntellectBedActivity.this);
        // 1.检查设备详情
        if (mPresenter.checkLocalStorageDevicesProductKeyAndDeviceNameEmpty()) {
            mPresenter.queryBoundDevicesList();
        } else {
            mPresenter.checkDeviceDetail();
        }
    }

    /**
     * Chooses the next step by how many bound devices came back: none shows the bind container,
     * exactly one is selected automatically, and several show the bind container with a picker
     * dialog on top.
     */
    @Override
    public void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> data) {
        hideLoading();
        if (data != null) {
            // An empty list leaves the user only the bind container, where the scan button starts
            // binding.
            if (data.size() <= 0) {
                container_bind.setVisibility(View.VISIBLE);
                container_server.setVisibility(View.INVISIBLE);
                container_getting_info.setVisibility(View.INVISIBLE);
            } else if (data.size() == 1) {
                container_bind.setVisibility(View.INVISIBLE);
                container_server.setVisibility(View.INVISIBLE);
                container_getting_info.setVisibility(View.VISIBLE);
                BedDevicesListBean.DataBean dataBean = data.get(0);
                String productKey = dataBean.getProductkey();
                String deviceName = dataBean.getDevicename();
                mPresenter.setCurrentDevicesProductKeyAndDeviceName(productKey, deviceName);
                container_getting_info.postDelayed(() -> {
                    // 1.检查设备详情
                    mPresenter.checkDeviceDetail();
                }, 100);
            } else {
                // For two or more devices the picker is posted 100 ms later rather than opened at
                // once; whichever device the user confirms there becomes the current device.
                container_bind.setVisibility(View.VISIBLE);
                container_server.setVisibility(View.INVISIBLE);
                container_getting_info.setVisibility(View.INVISIBLE);
                container_getting_info.postDelayed(() -> showDevicesListDialog(data), 100);
            }
        } else {
            // A null list is treated as a failed query: an error toast is shown and the
            // getting-info container stays visible so the user can retry through its button.
            RxToast.error("查询失败");
            container_bind.setVisibility(View.INVISIBLE);
            container_server.setVisibility(View.INVISIBLE);
            container_getting_info.setVisibility(View.VISIBLE);

        }
    }

    private void showDevicesListDialog(List<BedDevicesListBean.DataBean> data) {
        // Any picker already open is dismissed first, so at most one device dialog is held in
        // mDevicesListCommonDialog.
        destroyCommDialog();
        // 设备列表
        List<DevicesListBean> deviceList = new ArrayList<>();
        // Entries with an empty device name are dropped; each remaining one is copied into an
        // unchecked DevicesListBean carrying its product key and nickname, so the adapter and the
        // select button share the same deviceList.
        data.stream().filter(item -> !TextUtils.isEmpty(item.getDevicename())).map(item -> {
            String deviceName = item.getDevicename();
            String version = item.getProductkey();
            String nickname = item.getNickname();
            DevicesListBean devicesListBean = new DevicesListBean();
            devicesListBean.setChecked(false);
            devicesListBean.setDeviceName(deviceName);
            devicesListBean.setProductKey(version);
            devicesListBean.setNickname(nickname);
            return devicesListBean;
        }).forEach(deviceList::add);

        mDevicesListCommonDialog = new CommonDialog(R.layout.dialog_device_list)
                .setDailogCancelable(false)
                .setOnGetChildViewListener((dialogView, dialog) -> {
                    // 获取蓝牙设备-显示弹窗-关闭
                    dialogView.findViewById(R.id.iv_device_close).setOnClickListener(v -> destroyCommDialog());
                    // 获取蓝牙设备-显示弹窗-选择
                    Button button = (Button) dialogView.findViewById(R.id.btn_device_sure);
                    button.setText("选择该设备");
                    // Takes the first checked entry; if the user pressed the button without
                    // tapping any row, a warning is shown and the dialog stays open.
                    button.setOnClickListener(v -> {
                        DevicesListBean first = deviceList.stream().filter(DevicesListBean::isChecked).findFirst().orElse(null);
                        if (first == null) {
                            RxToast.warning("获取设备信息失败");
                            return;
                        }
                        destroyCommDialog();
                        String productKey = first.getProductKey();
                        String deviceName = first.getDeviceName();
                        // The chosen device becomes current before the detail check, because
                        // checkDeviceDetail works on whatever key and name the presenter holds.
                        mPresenter.setCurrentDevicesProductKeyAndDeviceName(productKey, deviceName);
                        // 1.检查设备详情
                        mPresenter.checkDeviceDetail();
                    });

                    // 获取蓝牙设备-条目
                    RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(IntellectBedActivity.this));
                    // 获取蓝牙设备-条目-适配器
                    DevicesListAdapter adapter = new DevicesListAdapter(IntellectBedActivity.this, deviceList);
                    // Keeps exactly one row checked: every entry is unchecked and only the one
                    // whose device name matches is checked again, then the list is redrawn.
                    // Tapping row B after row A leaves only B checked.
                    adapter.setOnChangeClickedListener(deviceName -> {
                        for (DevicesListBean devicesListBean : deviceList) {
                            devicesListBean.setChecked(false);
                            if (deviceName.equals(devicesListBean.getDeviceName())) devicesListBean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    });
                    recyclerView.setAdapter(adapter);
                });
        // Applied after the builder chain, so this setCancelable call is the last cancelable
        // setting made before the dialog is shown.
        mDevicesListCommonDialog.setCancelable(true);
        mDevicesListCommonDialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    protected void onPause() {
        // Both polls stop while the screen is paused, so no state or detail result arrives for a
        // screen in the background.
        super.onPause();
        // 当页面暂停时,停止轮询设备状态
        mPresenter.stopPollBedState();
        mPresenter.stopPollDeviceDetail();
        onPauseFlag = true;
    }

    /**
     * Polling resumes only when the screen has been paused before and the device was online at
     * that time; on the very first start initData drives the lookup instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (onPauseFlag) {
            // 当页面启动时,开启轮询设备状态
            if (deviceOnLineStateFlag) {
                // Each poll is stopped right before it is started again, so a restart does not
                // depend on whether an earlier poll is still running.
                mPresenter.stopPollBedState();
                mPresenter.pollBedState();

                mPresenter.stopPollDeviceDetail();
                mPresenter.pollDeviceDetail();
            }
        }
    }

    public void finishSelf(View view) {
        finish();
    }

// -----------------智能床UI-----------------

    @BindView(R.id.switch_device)
    SwitchCompat switch_device;

    // 服务
    @BindView(R.id.ll_service)
    View ll_service;
    @BindView(R.id.btn_heat)
    View btnHeat;

    @BindView(R.id.tv_real_warm_value)
    TextView tvRealWarmValue;

    @BindView(R.id.btn_warm)
    View btnWarm;
    @BindView(R.id.btn_desiccant)
    View btnDesiccant;

    @BindView(R.id.btn_remove_mites)
    View btnRemoveMites;

    // 捶背、腰部按摩
    @BindView(R.id.btn_tow)
    View btnTow;
    @BindView(R.id.btn_waist)
    View btnWaist;

    @BindView(R.id.btn_prevent_bedsore)
    View btnPreventBedsore;

    @BindView(R.id.btn_back_up)
    View btnBackUp;
    @BindView(R.id.btn_legs_up)
    View btnLegsUp;
    @BindView(R.id.btn_sync_up)
    View btnSyncUp;
    @BindView(R.id.btn_back_down)
    View btnBackDown;
    @BindView(R.id.btn_legs_down)
    View btnLegsDown;
    @BindView(R.id.btn_sync_down)
    View btnSyncDown;

    @BindView(R.id.btn_massage_type_all)
    View btnMassageTypeAll;
    @BindView(R.id.btn_massage_type_up)
    View btnMassageTypeUp;
    @BindView(R.id.btn_massage_type_down)
    View btnMassageTypeDown;
    @BindView(R.id.btn_heating_time_three)
    View btnHeatingTimeThree;
    @BindView(R.id.btn_heating_time_five)
    View btnHeatingTimeFive;
    @BindView(R.id.btn_heating_time_eight)
    View btnHeatingTimeEight;
    @BindView(R.id.btn_heating_time_ten)
    View btnHeatingTimeTen;
    @BindView(R.id.btn_heating_time_twelve)
    View btnHeatingTimeTwelve;

    @BindView(R.id.btn_warm_twentySix)
    View btnWarmTwentySix;
    @BindView(R.id.btn_warm_thirtyEight)
    View btnWarmThirtyEight;
    @BindView(R.id.btn_warm_forty)
    View btnWarmForty;
    @BindView(R.id.btn_warm_fifty)
    View btnWarmFifty;
    @BindView(R.id.btn_warm_sixty)
    View btnWarmSixty;

    @BindView(R.id.btn_massage_fifteen)
    View btnMassageFifteen;
    @BindView(R.id.btn_massage_thirty)
    View btnMassageThirty;
    @BindView(R.id.btn_massage_sixty)
    View btnMassageSixty;
    @BindView(R.id.btn_massage_eighty)
    View btnMassageEighty;
    @BindView(R.id.btn_massage_ninety)
    View btnMassageNinety;

    @BindView(R.id.btn_music_status)
    Button btnMusicStatus;

    @BindView(R.id.btn_music_pre)
    View btnMusicPre;

    @BindView(R.id.btn_music_next)
    View btnMusicNext;

    @BindView(R.id.btn_physiotherapy)
    View btnPhysiotherapy;

    @BindView(R.id.btn_sleep)
    View btnSleep;

    @BindView(R.id.btn_release)
    View btnRelease;

    // 未绑定设备-视图容器
    @BindView(R.id.container_bind)
    View container_bind;
    // 绑定设备-按钮
    @BindView(R.id.btn_binding)
    View btn_binding;
    // 已绑定设备-视图容器
    @BindView(R.id.container_server)
    View container_server;
    // 已绑定设备-显示详情-视图容器
    @BindView(R.id.container_getting_info)
    View container_getting_info;
    // 获取设备详情-按钮
    @BindView(R.id.btn_getting_info)
    View btn_getting_info;

    @BindView(R.id.btn_heating_time_value)
    Button btnHeatingTimeValue;

    @BindView(R.id.btn_warm_value)
    Button btnWarmValue;

    @BindView(R.id.btn_massage_value)
    Button btnMassageValue;

    /**
     * The main power switch sends a group-four command with only the power field set to 1 or 0;
     * song, song control, temperature and mode are filled with -1, as every command builder in
     * this class does for fields it does not drive. The service area is shown or hidden at once,
     * without waiting for the device.
     */
    CompoundButton.OnCheckedChangeListener mSwitchDeviceListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Marks a pending user command so the next polled state that reaches the sendFlag
            // check is skipped instead of overwriting the switch.
            sendFlag = true;
            IntellectBedGroupFour intellectBedGroupFour = new IntellectBedGroupFour();
            intellectBedGroupFour.setSong_control(-1);
            intellectBedGroupFour.setSong(-1);
            intellectBedGroupFour.setSet_l_temperatrue(-1);
            intellectBedGroupFour.setL_mode(-1);

            if (isChecked) {
                intellectBedGroupFour.setFg_primary_sw(1);
                ll_service.setVisibility(View.VISIBLE);
            } else {
                intellectBedGroupFour.setFg_primary_sw(0);
                ll_service.setVisibility(View.INVISIBLE);
            }
            // Request code 100 is what makes sendControlResult clear sendFlag and query the state
            // right away, which no other command in this class asks for.
            mPresenter.sendControl(intellectBedGroupFour, 100);
        }
    };

    /**
     * The power switch gets its own listener; every other button, including bind and getting-info,
     * is routed through onClick below.
     */
    @Override
    protected void initListener() {
        super.initListener();
        switch_device.setOnCheckedChangeListener(mSwitchDeviceListener);
        btnHeat.setOnClickListener(this);
        btnWarm.setOnClickListener(this);
        btnDesiccant.setOnClickListener(this);
        btnRemoveMites.setOnClickListener(this);

        btnTow.setOnClickListener(this);
        btnWaist.setOnClickListener(this);

        btnPreventBedsore.setOnClickListener(this);

        btnBackUp.setOnClickListener(this);
        btnLegsUp.setOnClickListener(this);
        btnSyncUp.setOnClickListener(this);
        btnBackDown.setOnClickListener(this);
        btnLegsDown.setOnClickListener(this);
        btnSyncDown.setOnClickListener(this);
        btnMassageTypeAll.setOnClickListener(this);
        btnMassageTypeUp.setOnClickListener(this);
        btnMassageTypeDown.setOnClickListener(this);

        btnHeatingTimeThree.setOnClickListener(this);
        btnHeatingTimeFive.setOnClickListener(this);
        btnHeatingTimeEight.setOnClickListener(this);
        btnHeatingTimeTen.setOnClickListener(this);
        btnHeatingTimeTwelve.setOnClickListener(this);

        btnWarmTwentySix.setOnClickListener(this);
        btnWarmThirtyEight.setOnClickListener(this);
        btnWarmForty.setOnClickListener(this);
        btnWarmFifty.setOnClickListener(this);
        btnWarmSixty.setOnClickListener(this);

        btnMassageFifteen.setOnClickListener(this);
        btnMassageThirty.setOnClickListener(this);
        btnMassageSixty.setOnClickListener(this);
        btnMassageEighty.setOnClickListener(this);
        btnMassageNinety.setOnClickListener(this);


        btnMusicStatus.setOnClickListener(this);
        btnMusicPre.setOnClickListener(this);
        btnMusicNext.setOnClickListener(this);

        btnPhysiotherapy.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnRelease.setOnClickListener(this);

        btnHeatingTimeValue.setOnClickListener(this);
        btnWarmValue.setOnClickListener(this);
        btnMassageValue.setOnClickListener(this);

        // 未绑定设备-扫描二维码-按钮
        btn_binding.setOnClickListener(this);
        // 已绑定设备-显示详情-获取设备详情-按钮
        btn_getting_info.setOnClickListener(this);
    }

    /**
     * Every click sets sendFlag before dispatching, even clicks that only open a dialog or start
     * binding, so the next state result that reaches the sendFlag check is discarded whatever
     * button was pressed.
     */
    @Override
    public void onClick(View v) {
        sendFlag = true;
        switch (v.getId()) {
            case R.id.btn_heat:
            case R.id.btn_warm:
            case R.id.btn_remove_mites:
            case R.id.btn_desiccant:
                handleGroupOne(v);
                break;

            case R.id.btn_back_up:
            case R.id.btn_legs_up:
            case R.id.btn_sync_up:
            case R.id.btn_back_down:
            case R.id.btn_legs_down:
            case R.id.btn_sync_down:
                handleGroupTwo(v);
                break;

            case R.id.btn_tow:
            case R.id.btn_waist:
            case R.id.btn_prevent_bedsore:
                handleGroupThree(v);
                break;

            case R.id.btn_massage_type_all:
            case R.id.btn_massage_type_up:
            case R.id.btn_massage_type_down:
                handleMassageControl(v);
                break;

            case R.id.btn_heating_time_three:
            case R.id.btn_heating_time_five:
            case R.id.btn_heating_time_eight:
            case R.id.btn_heating_time_ten:
            case R.id.btn_heating_time_twelve:
                handleHeatingTime(v);
                break;

            case R.id.btn_warm_twentySix:
            case R.id.btn_warm_thirtyEight:
            case R.id.btn_warm_forty:
            case R.id.btn_warm_fifty:
            case R.id.btn_warm_sixty:
                handleWarmTime(v);
                break;

            case R.id.btn_massage_fifteen:
            case R.id.btn_massage_thirty:
            case R.id.btn_massage_sixty:
            case R.id.btn_massage_eighty:
            case R.id.btn_massage_ninety:
                handleMassageTime(v);
                break;

            case R.id.btn_music_status:
            case R.id.btn_music_next:
            case R.id.btn_music_pre:
                handleMusicTime(v);
                break;

            case R.id.btn_physiotherapy:
            case R.id.btn_sleep:
            case R.id.btn_release:
                handlePhysiotherapySleepAndRelease(v);
                break;

            case R.id.btn_getting_info:
                getBedDeviceDetail();
                break;

            case R.id.btn_binding:
                scanCode();
                break;

            // The second argument selects the range check and command in showSettingValueDialog: 0
            // is heating time, 1 is temperature, 2 is massage time.
            case R.id.btn_heating_time_value:
                showSettingValueDialog("设置加热时间", 0);
                break;
            case R.id.btn_warm_value:
                showSettingValueDialog("设置温度", 1);
                break;
            case R.id.btn_massage_value:
                showSettingValueDialog("设置按摩时间", 2);
                break;
        }
    }

    // 设备弹窗-屏幕中间-对话框
    private CommonDialog mDevicesListCommonDialog;

    /**
     * Dismisses the device picker and drops the reference, so calling it twice or with no picker
     * open does nothing.
     */
    private void destroyCommDialog() {
        if (mDevicesListCommonDialog != null) {
            mDevicesListCommonDialog.dismiss();
            mDevicesListCommonDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed and the call receiver released when the activity goes away; the
        // polls are already stopped by onPause, which runs before onDestroy.
        super.onDestroy();
        dismissDialog();
        destroyCommDialog();
        CallPhoneManager.destroyBroadcastReceiver();
    }


    private AlertDialog settingValueDialog;

    /**
     * Same pattern as destroyCommDialog for the free-value input dialog: dismiss, then null the
     * field so a repeat call is a no-op.
     */
    private void dismissDialog() {
        if (settingValueDialog != null) {
            settingValueDialog.dismiss();
            settingValueDialog = null;
        }
    }

    /**
     * Opens a fresh input dialog whose hint is also the warning shown on bad input. On confirm,
     * the text is parsed and range-checked for the given type; a valid value closes the dialog,
     * sends one command, sets sendFlag and updates the matching preset buttons.
     */
    private void showSettingValueDialog(String hintMsg, final int type) {
        // 1.关闭
        dismissDialog();
        // 2.初始化
        View inflate = LayoutInflater.from(IntellectBedActivity.this).inflate(R.layout.dialog_input_set_value, null);
        TextView etInput = inflate.findViewById(R.id.et_input);
        etInput.setHint(hintMsg);

        inflate.findViewById(R.id.iv_close).setOnClickListener(v -> dismissDialog());
        inflate.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // Empty text, non-digits and numbers too large for an int all throw
            // NumberFormatException, which only shows the hint as a warning and leaves the dialog
            // open.
            String inPutStr = etInput.getText().toString().trim();
            int inPutInt;
            try {
                inPutInt = Integer.parseInt(inPutStr);
            } catch (NumberFormatException e) {
                // 输入为空或不是数字
                RxToast.warning(hintMsg);
                return;
            }
            switch (type) {
                // Massage time must be within 0 to 99; for example 45 is sent as knead time 45,
                // and updateMassageTimeView then highlights no preset but shows "45" on the value
                // button.
                case 2: {
                    if (inPutInt > 99 || inPutInt < 0) {
                        RxToast.warning("按摩时间不能大于99度或者小于0度");
                        return;
                    }
                    dismissDialog();
                    IntellectBedGroupThree intellectBedGroupThree = new IntellectBedGroupThree();
                    intellectBedGroupThree.setL_knead_time(inPutInt);
                    intellectBedGroupThree.setL_tow(-1);
                    intellectBedGroupThree.setL_knead_sw(-1);
                    sendFlag = true;
                    mPresenter.sendControl(intellectBedGroupThree);
                    updateMassageTimeView(inPutInt);
                    break;
                }
                // Temperature must be within 0 to 70; 75 is rejected with a warning, while 50 is
                // sent and highlights the 50 preset.
                case 1: {
                    if (inPutInt > 70 || inPutInt < 0) {
                        RxToast.warning("温度不能大于70度或者小于0度");
                        return;
                    }
                    dismissDialog();
                    IntellectBedGroupFour intellectBedGroupFour = new IntellectBedGroupFour();
                    intellectBedGroupFour.setSet_l_temperatrue(inPutInt);
                    intellectBedGroupFour.setL_mode(-1);
                    intellectBedGroupFour.setSong(-1);
                    intellectBedGroupFour.setSong_control(-1);
                    intellectBedGroupFour.setFg_primary_sw(-1);
                    sendFlag = true;
                    mPresenter.sendControl(intellectBedGroupFour);
                    updateWarmTimeView(inPutInt);
                    break;
                }
                // Heating time must be within 0 to 24. The command carries the new heat time with
                // the mite-removal field set to -1.
                case 0: {
                    if (inPutInt > 24 || inPutInt < 0) {
                        RxToast.warning("加热时间不能大于24度或者小于0度");
                        return;
                    }
                    dismissDialog();
                    IntellectBedGroupOne intellectBedGroupOne = new IntellectBedGroupOne();
                    intellectBedGroupOne.setL_remove_mites(-1);
                    intellectBedGroupOne.setL_heat_time(inPutInt);
                    sendFlag = true;
                    mPresenter.sendControl(intellectBedGroupOne);
                    updateHeatTimeView(inPutInt);

                    // The stored heating time is first written as 0 and then as the new value, the
                    // same two-step sequence handleGroupOne uses when a heating mode is switched
                    // on.
                    mPresenter.updateLocalStorageHeatingTimeAndStart(0);
                    mPresenter.updateLocalStorageHeatingTimeAndStart(inPutInt);
                    break;
                }
            }
        });
        settingValueDialog = new AlertDialog.Builder(IntellectBedActivity.this).setView(inflate).create();
        settingValueDialog.show();
    }


    /**
     * All five massage presets are unchecked first, then only an exact match of 15, 30, 60, 80 or
     * 90 is highlighted; any other value leaves none highlighted, while the value button always
     * shows the number.
     */
    private void updateMassageTimeView(int time) {
        setRoundBtnBackgroundAndTag(false, btnMassageFifteen);
        setRoundBtnBackgroundAndTag(false, btnMassageThirty);
        setRoundBtnBackgroundAndTag(false, btnMassageSixty);
        setRoundBtnBackgroundAndTag(false, btnMassageEighty);
        setRoundBtnBackgroundAndTag(false, btnMassageNinety);
        switch (time) {
            case 15:
                setRoundBtnBackgroundAndTag(true, btnMassageFifteen);
                break;
            case 30:
                setRoundBtnBackgroundAndTag(true, btnMassageThirty);
                break;
            case 60:
                setRoundBtnBackgroundAndTag(true, btnMassageSixty);
                break;
            case 80:
                setRoundBtnBackgroundAndTag(true, btnMassageEighty);
                break;
            case 90:
                setRoundBtnBackgroundAndTag(true, btnMassageNinety);
                break;
        }
        btnMassageValue.setText(String.valueOf(time));
    }

    /**
     * Works like updateMassageTimeView for the temperature presets 26, 38, 40, 50 and 60, and
     * writes the number onto the temperature value button.
     */
    private void updateWarmTimeView(int time) {
        setRoundBtnBackgroundAndTag(false, btnWarmTwentySix);
        setRoundBtnBackgroundAndTag(false, btnWarmThirtyEight);
        setRoundBtnBackgroundAndTag(false, btnWarmForty);
        setRoundBtnBackgroundAndTag(false, btnWarmFifty);
        setRoundBtnBackgroundAndTag(false, btnWarmSixty);
        switch (time) {
            case 26:
                setRoundBtnBackgroundAndTag(true, btnWarmTwentySix);
                break;
            case 38:
                setRoundBtnBackgroundAndTag(true, btnWarmThirtyEight);
                break;
            case 40:
                setRoundBtnBackgroundAndTag(true, btnWarmForty);
                break;
            case 50:
                setRoundBtnBackgroundAndTag(true, btnWarmFifty);
                break;
            case 60:
                setRoundBtnBackgroundAndTag(true, btnWarmSixty);
                break;
        }
        btnWarmValue.setText(String.valueOf(time));
    }

    /**
     * Highlights the heating-time preset matching 3, 5, 8, 10 or 12 after clearing all five.
     * Unlike the two methods above it writes no text; the heating value label is set only through
     * updateHeatTimeFormat.
     */
    private void updateHeatTimeView(int time) {
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeThree);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeFive);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeEight);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeTen);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeTwelve);
        switch (time) {
            case 3: {
                setRoundBtnBackgroundAndTag(true, btnHeatingTimeThree);
                break;
            }
            case 5: {
                setRoundBtnBackgroundAndTag(true, btnHeatingTimeFive);
                break;
            }
            case 8: {
                setRoundBtnBackgroundAndTag(true, btnHeatingTimeEight);
                break;
            }
            case 10: {
                setRoundBtnBackgroundAndTag(true, btnHeatingTimeTen);
                break;
            }
            case 12: {
                setRoundBtnBackgroundAndTag(true, btnHeatingTimeTwelve);
                break;
            }
        }
    }

    private void handlePhysiotherapySleepAndRelease(View view) {
        // Only a tag of "0" means the scene is off and is being switched on; any other tag,
        // including none, takes the switch-off path.
        boolean isCheck = "0".equals(view.getTag());
        // Switching a scene on first clears the other two scene buttons, so at most one of
        // physiotherapy, sleep and release is lit by this handler.
        switch (view.getId()) {
            case R.id.btn_physiotherapy:
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                }
                break;
            case R.id.btn_sleep:
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                }
                break;
            case R.id.btn_release:
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                }
                break;
        }
        // Each scene is a timed sequence of ordinary button handlers: a heating mode at once, a
        // second function after 800 ms, and music after a further 800 ms, about 1.6 s in all. Each
        // step runs only if its button's tag still shows the opposite state when the timer fires,
        // so a button the user already set is left alone.
        switch (view.getId()) {
            case R.id.btn_physiotherapy:
                if (isCheck) {
                    // Physiotherapy on turns on heat, then bedsore prevention, then music; these
                    // are the three flags queryBedStateResult checks to light this scene again
                    // from a polled state.
                    if ("0".equals(btnHeat.getTag())) {
                        handleGroupOne(btnHeat);
                    }
                    Disposable disposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                if ("0".equals(btnPreventBedsore.getTag())) {
                                    handleGroupThree(btnPreventBedsore);
                                }
                                Disposable disposable1 = Observable.timer(800, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong1 -> {
                                            if ("0".equals(btnMusicStatus.getTag())) {
                                                handleMusicTime(btnMusicStatus);
                                            }
                                        });
                                // Both the outer and the inner timer are added to
                                // mCompositeDisposable, the same container used for every timer in
                                // this method.
                                mCompositeDisposable.add(disposable1);
                            });
                    mCompositeDisposable.add(disposable);
                } else {
                    if ("1".equals(btnHeat.getTag())) {
                        handleGroupOne(btnHeat);
                    }
                    Disposable disposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                if ("1".equals(btnPreventBedsore.getTag())) {
                                    handleGroupThree(btnPreventBedsore);
                                }
                                Disposable disposable1 = Observable.timer(800, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong1 -> {
                                            if ("1".equals(btnMusicStatus.getTag())) {
                                                handleMusicTime(btnMusicStatus);
                                            }
                                        });
                                mCompositeDisposable.add(disposable1);
                            });
                    mCompositeDisposable.add(disposable);
                }
                break;
            // The sleep scene uses foot warming instead of heat, then bedsore prevention and
            // music, matching the warm, bedsore and song check in queryBedStateResult.
            case R.id.btn_sleep:
                if (isCheck) {
                    if ("0".equals(btnWarm.getTag())) {
                        handleGroupOne(btnWarm);
                    }
                    Disposable disposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                if ("0".equals(btnPreventBedsore.getTag())) {
                                    handleGroupThree(btnPreventBedsore);
                                }
                                Disposable disposable1 = Observable.timer(800, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong1 -> {
                                            if ("0".equals(btnMusicStatus.getTag())) {
                                                handleMusicTime(btnMusicStatus);
                                            }
                                        });
                                mCompositeDisposable.add(disposable1);
                            });
                    mCompositeDisposable.add(disposable);
                } else {
                    if ("1".equals(btnWarm.getTag())) {
                        handleGroupOne(btnWarm);
                    }
                    Disposable disposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                if ("1".equals(btnPreventBedsore.getTag())) {
                                    handleGroupThree(btnPreventBedsore);
                                }
                                Disposable disposable1 = Observable.timer(800, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong1 -> {
                                            if ("1".equals(btnMusicStatus.getTag())) {
                                                handleMusicTime(btnMusicStatus);
                                            }
                                        });
                                mCompositeDisposable.add(disposable1);
                            });
                    mCompositeDisposable.add(disposable);
                }
                break;
            // The release scene uses heat, then the full-body massage type instead of bedsore
            // prevention, then music; handleMassageControl with btnMassageTypeAll sends massage on
            // with mode 1, the combination queryBedStateResult reads as release.
            case R.id.btn_release:
                if (isCheck) {
                    if ("0".equals(btnHeat.getTag())) {
                        handleGroupOne(btnHeat);
                    }
                    Disposable disposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                if ("0".equals(btnMassageTypeAll.getTag())) {
                                    handleMassageControl(btnMassageTypeAll);
                                }
                                Disposable disposable1 = Observable.timer(800, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong1 -> {
                                            if ("0".equals(btnMusicStatus.getTag())) {
                                                handleMusicTime(btnMusicStatus);
                                            }
                                        });
                                mCompositeDisposable.add(disposable1);
                            });
                    mCompositeDisposable.add(disposable);
                } else {
                    if ("1".equals(btnHeat.getTag())) {
                        handleGroupOne(btnHeat);
                    }
                    Disposable disposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                if ("1".equals(btnMassageTypeAll.getTag())) {
                                    handleMassageControl(btnMassageTypeAll);
                                }
                                Disposable disposable1 = Observable.timer(800, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong1 -> {
                                            if ("1".equals(btnMusicStatus.getTag())) {
                                                handleMusicTime(btnMusicStatus);
                                            }
                                        });
                                mCompositeDisposable.add(disposable1);
                            });
                    mCompositeDisposable.add(disposable);
                }
                break;
        }
        // The scene button's own tag is set at once, before any timer fires, so a second click
        // within the 1.6 s sequence already sees the new state.
        setDefaultBtnBackgroundAndTag(isCheck, view);
    }

    /**
     * Updates the music buttons first and then sends a group-four command. Play/pause toggles song
     * between 1 and 0, while previous and next act only when their own tag is "0" and send song 1
     * with song control 1 or 2.
     */
    private void handleMusicTime(View view) {
        boolean isCheck = "0".equals(view.getTag());
        switch (view.getId()) {
            case R.id.btn_music_status:
                if (isCheck) {
                    // Starting music, or pressing previous or next, always shows the pause label
                    // and marks the status button on; stopping resets all three music buttons.
                    btnMusicStatus.setText("暂停");
                    setDefaultBtnBackgroundAndTag(true, btnMusicStatus);
                } else {
                    btnMusicStatus.setText("开始");
                    setDefaultBtnBackgroundAndTag(false, btnMusicStatus);
                    setDefaultBtnBackgroundAndTag(false, btnMusicPre);
                    setDefaultBtnBackgroundAndTag(false, btnMusicNext);
                }
                break;
            case R.id.btn_music_pre:
                if (isCheck) {
                    btnMusicStatus.setText("暂停");
                    setDefaultBtnBackgroundAndTag(true, btnMusicStatus);
                    setDefaultBtnBackgroundAndTag(true, btnMusicPre);
                    setDefaultBtnBackgroundAndTag(false, btnMusicNext);
                }
                break;
            case R.id.btn_music_next:
                if (isCheck) {
                    btnMusicStatus.setText("暂停");
                    setDefaultBtnBackgroundAndTag(true, btnMusicStatus);
                    setDefaultBtnBackgroundAndTag(false, btnMusicPre);
                    setDefaultBtnBackgroundAndTag(true, btnMusicNext);
                }
                break;
        }
        IntellectBedGroupFour intellectBedGroupFour = new IntellectBedGroupFour();
        switch (view.getId()) {
            case R.id.btn_music_status:
                if (isCheck) {
                    intellectBedGroupFour.setSong(1);
                    intellectBedGroupFour.setSong_control(-1);
                    intellectBedGroupFour.setSet_l_temperatrue(-1);
                    intellectBedGroupFour.setL_mode(-1);
                    intellectBedGroupFour.setFg_primary_sw(-1);
                } else {
                    intellectBedGroupFour.setSong(0);
                    intellectBedGroupFour.setSong_control(-1);
                    intellectBedGroupFour.setSet_l_temperatrue(-1);
                    intellectBedGroupFour.setL_mode(-1);
                    intellectBedGroupFour.setFg_primary_sw(-1);
                    // Stopping music also clears all three scene buttons, since every scene
                    // includes music.
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                }
                mPresenter.sendControl(intellectBedGroupFour);
                break;
            // Previous and next are one-shot: once previous is tagged "1" another press sends
            // nothing until next or stop resets it. Two volume-up presses in a row send one
            // command; volume-up then volume-down send control 1 then control 2.
            case R.id.btn_music_pre:
                if (isCheck) {
                    intellectBedGroupFour.setSong(1);
                    intellectBedGroupFour.setSong_control(1);
                    intellectBedGroupFour.setSet_l_temperatrue(-1);
                    intellectBedGroupFour.setL_mode(-1);
                    intellectBedGroupFour.setFg_primary_sw(-1);
                    mPresenter.sendControl(intellectBedGroupFour);
                }
                break;
            case R.id.btn_music_next:
                if (isCheck) {
                    intellectBedGroupFour.setSong(1);
                    intellectBedGroupFour.setSong_control(2);
                    intellectBedGroupFour.setSet_l_temperatrue(-1);
                    intellectBedGroupFour.setL_mode(-1);
                    intellectBedGroupFour.setFg_primary_sw(-1);
                    mPresenter.sendControl(intellectBedGroupFour);
                }
                break;
        }
    }

    /**
     * 刷新加热时间的标签
     */
    @Override
    public void updateHeatTimeFormat(String format) {
        // Called by the presenter with an already formatted heating-time text; it only sets the
        // label.
        btnHeatingTimeValue.setText(format);
    }

    /**
     * The pressed preset is always highlighted after clearing the others, but a command is sent
     * only when that preset was not already selected. Pressing 60 while 30 is lit sends knead time
     * 60; pressing 60 again only redraws it.
     */
    private void handleMassageTime(View view) {
        boolean isCheck = "0".equals(view.getTag());
        setRoundBtnBackgroundAndTag(false, btnMassageFifteen);
        setRoundBtnBackgroundAndTag(false, btnMassageThirty);
        setRoundBtnBackgroundAndTag(false, btnMassageSixty);
        setRoundBtnBackgroundAndTag(false, btnMassageEighty);
        setRoundBtnBackgroundAndTag(false, btnMassageNinety);
        setRoundBtnBackgroundAndTag(true, view);
        if (isCheck) {
            int time = 15;
            switch (view.getId()) {
                case R.id.btn_massage_fifteen:
                    time = 15;
                    break;
                case R.id.btn_massage_thirty:
                    time = 30;
                    break;
                case R.id.btn_massage_sixty:
                    time = 60;
                    break;
                case R.id.btn_massage_eighty:
                    time = 80;
                    break;
                case R.id.btn_massage_ninety:
                    time = 90;
                    break;
            }
            IntellectBedGroupThree intellectBedGroupThree = new IntellectBedGroupThree();
            intellectBedGroupThree.setL_knead_time(time);
            intellectBedGroupThree.setL_tow(-1);
            intellectBedGroupThree.setL_knead_sw(-1);
            mPresenter.sendControl(intellectBedGroupThree);
            btnMassageValue.setText(String.valueOf(time));
        }
    }

    /**
     * Same selection pattern as handleMassageTime for heating time; a newly chosen preset is first
     * stored through updateLocalStorageHeatingTimeAndStart and then sent as the heat time with
     * mite removal set to -1.
     */
    private void handleHeatingTime(View view) {
        boolean isCheck = "0".equals(view.getTag());
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeThree);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeFive);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeEight);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeTen);
        setRoundBtnBackgroundAndTag(false, btnHeatingTimeTwelve);
        setRoundBtnBackgroundAndTag(true, view);
        if (isCheck) {
            int time = 3;
            switch (view.getId()) {
                case R.id.btn_heating_time_three:
                    time = 3;
                    break;
                case R.id.btn_heating_time_five:
                    time = 5;
                    break;
                case R.id.btn_heating_time_eight:
                    time = 8;
                    break;
                case R.id.btn_heating_time_ten:
                    time = 10;
                    break;
                case R.id.btn_heating_time_twelve:
                    time = 12;
                    break;
            }

            mPresenter.updateLocalStorageHeatingTimeAndStart(time);

            IntellectBedGroupOne intellectBedGroupOne = new IntellectBedGroupOne();
            intellectBedGroupOne.setL_remove_mites(-1);
            intellectBedGroupOne.setL_heat_time(time);
            mPresenter.sendControl(intellectBedGroupOne);
        }
    }

    /**
     * Same selection pattern for the temperature presets; the chosen value is sent as the set
     * temperature with every other group-four field at -1 and written onto the temperature value
     * button.
     */
    private void handleWarmTime(View view) {
        boolean isCheck = "0".equals(view.getTag());
        setRoundBtnBackgroundAndTag(false, btnWarmTwentySix);
        setRoundBtnBackgroundAndTag(false, btnWarmThirtyEight);
        setRoundBtnBackgroundAndTag(false, btnWarmForty);
        setRoundBtnBackgroundAndTag(false, btnWarmFifty);
        setRoundBtnBackgroundAndTag(false, btnWarmSixty);
        setRoundBtnBackgroundAndTag(true, view);
        if (isCheck) {
            // Starts at 3, but any view reaching this method is one of the five temperature
            // presets routed from onClick, so one case always replaces it.
            int time = 3;
            switch (view.getId()) {
                case R.id.btn_warm_twentySix:
                    time = 26;
                    break;
                case R.id.btn_warm_thirtyEight:
                    time = 38;
                    break;
                case R.id.btn_warm_forty:
                    time = 40;
                    break;
                case R.id.btn_warm_fifty:
                    time = 50;
                    break;
                case R.id.btn_warm_sixty:
                    time = 60;
                    break;
            }
            IntellectBedGroupFour intellectBedGroupFour = new IntellectBedGroupFour();
            intellectBedGroupFour.setSet_l_temperatrue(time);
            intellectBedGroupFour.setL_mode(-1);
            intellectBedGroupFour.setSong(-1);
            intellectBedGroupFour.setSong_control(-1);
            intellectBedGroupFour.setFg_primary_sw(-1);
            mPresenter.sendControl(intellectBedGroupFour);
            btnWarmValue.setText(String.valueOf(time));
        }
    }

    /**
     * The three massage types are mutually exclusive, and they also clear the back-tapping, waist
     * and bedsore buttons, since those are switched off in the same command.
     */
    private void handleMassageControl(View view) {
        boolean isCheck = "0".equals(view.getTag());
        setDefaultBtnBackgroundAndTag(false, btnMassageTypeAll);
        setDefaultBtnBackgroundAndTag(false, btnMassageTypeUp);
        setDefaultBtnBackgroundAndTag(false, btnMassageTypeDown);

        setDefaultBtnBackgroundAndTag(isCheck, view);

        setDefaultBtnBackgroundAndTag(false, btnTow);
        setDefaultBtnBackgroundAndTag(false, btnWaist);
        setDefaultBtnBackgroundAndTag(false, btnPreventBedsore);

        IntellectBedGroupThree intellectBedGroupThree = new IntellectBedGroupThree();
        // Switching on sends massage on with a fixed 30-minute knead time and mode 1 (full), 2
        // (upper) or 3 (lower), plus back-tapping, waist and bedsore off. The upper and lower
        // modes also clear the scene buttons; full does not, because the release scene is built on
        // it.
        if (isCheck) {
            int l_mode = 1;
            int id = view.getId();
            switch (id) {
                case R.id.btn_massage_type_up:
                    l_mode = 2;
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
                case R.id.btn_massage_type_down:
                    l_mode = 3;
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
            }

            intellectBedGroupThree.setL_knead_sw(1);
            intellectBedGroupThree.setL_knead_time(30);
            intellectBedGroupThree.setL_mode(l_mode);
            intellectBedGroupThree.setL_tow(0);
            intellectBedGroupThree.setL_waist(0);
            intellectBedGroupThree.setL_prevent_bedsore(0);
            // 更新
            updateMassageTimeView(30);
        } else {
            // Turning off the full type also clears the release scene that depends on it; the
            // command switches massage off and fills tow and knead time with -1.
            if (view.getId() == R.id.btn_massage_type_all) {
                setDefaultBtnBackgroundAndTag(false, btnRelease);
            }
            intellectBedGroupThree.setL_knead_sw(0);
            intellectBedGroupThree.setL_tow(-1);
            intellectBedGroupThree.setL_knead_time(-1);
        }
        mPresenter.sendControl(intellectBedGroupThree);
    }

    private void getBedDeviceDetail() {
        // The getting-info button restarts from the bound-device list rather than checking the
        // stored device directly, so a single device is reselected and several reopen the picker.
        mPresenter.queryBoundDevicesList();
    }

    private void scanCode() {
        mPresenter.scanCode();
    }

    @Override
    public void setStateLoading(String msg) {
        showLoading(msg);
    }

    /**
     * 加热、暖脚、干燥、除螨
     */
    private void handleGroupOne(View view) {
        // Heat, foot warming, drying and mite removal are mutually exclusive: all four are
        // unchecked and only the pressed one may be checked again, and the command is built for
        // that one alone.
        boolean isCheck = "0".equals(view.getTag());
        setDefaultBtnBackgroundAndTag(false, btnHeat);
        setDefaultBtnBackgroundAndTag(false, btnWarm);
        setDefaultBtnBackgroundAndTag(false, btnDesiccant);
        setDefaultBtnBackgroundAndTag(false, btnRemoveMites);

        setDefaultBtnBackgroundAndTag(isCheck, view);

        IntellectBedGroupOne intellectBedGroupOne = new IntellectBedGroupOne();

        // Each mode comes with a fixed target temperature: heat 40, warm 38, mite removal 60,
        // drying 50. Pressing heat from off sends heat 1, temperature 40 and heat time 1,
        // highlights the 40 preset and, since 1 is not a heating preset, none of those.
        if (isCheck) {
            int set_l_temperatrue = 40;
            switch (view.getId()) {
                case R.id.btn_heat:
                    intellectBedGroupOne.setL_heat(1);
                    intellectBedGroupOne.setSet_l_temperatrue(40);
                    set_l_temperatrue = 40;
                    // Each mode clears the scene buttons that do not contain it: heat keeps
                    // physiotherapy and release, warm keeps sleep, while drying and mite removal
                    // belong to no scene and clear all three.
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    break;
                case R.id.btn_warm:
                    intellectBedGroupOne.setL_warm(1);
                    intellectBedGroupOne.setSet_l_temperatrue(38);
                    set_l_temperatrue = 38;
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
                case R.id.btn_remove_mites:
                    intellectBedGroupOne.setL_remove_mites(1);
                    intellectBedGroupOne.setSet_l_temperatrue(60);
                    set_l_temperatrue = 60;
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
                case R.id.btn_desiccant:
                    intellectBedGroupOne.setL_desiccant(1);
                    intellectBedGroupOne.setSet_l_temperatrue(50);
                    set_l_temperatrue = 50;
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
            }

            intellectBedGroupOne.setL_heat_time(1);

            updateHeatTimeView(1);
            updateWarmTimeView(set_l_temperatrue);

            // The stored heating time is set to 0 and then to 1, matching the heat time of 1 sent
            // in this command.
            mPresenter.updateLocalStorageHeatingTimeAndStart(0);
            mPresenter.updateLocalStorageHeatingTimeAndStart(1);
        } else {
            // Turning off heat clears the two scenes built on it, and turning off warm clears
            // sleep; the command then switches all four modes off together with temperature and
            // heat time at -1.
            switch (view.getId()) {
                case R.id.btn_heat:
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
                case R.id.btn_warm:
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    break;
            }

            intellectBedGroupOne.setL_remove_mites(0);
            intellectBedGroupOne.setL_desiccant(0);
            intellectBedGroupOne.setL_warm(0);
            intellectBedGroupOne.setL_heat(0);
            intellectBedGroupOne.setSet_l_temperatrue(-1);
            intellectBedGroupOne.setL_heat_time(-1);
        }
        mPresenter.sendControl(intellectBedGroupOne);
    }

    /**
     * 上背、上腿、上同步、下同步、下背、下腿
     */
    private void handleGroupTwo(View view) {
        // Movement buttons are toggled one by one, with up and down on the same axis never both
        // lit. The command is then built from the tags of all six buttons rather than from the
        // pressed one alone.
        boolean isCheck = "0".equals(view.getTag());
        setDefaultBtnBackgroundAndTag(isCheck, view);

        int id = view.getId();
        switch (id) {
            case R.id.btn_back_up: {
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnBackDown);
                    setDefaultBtnBackgroundAndTag(false, btnSyncDown);
                } else {// 0
                    setDefaultBtnBackgroundAndTag(false, btnSyncUp);
                }
                break;
            }
            case R.id.btn_legs_up: {
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnLegsDown);
                    setDefaultBtnBackgroundAndTag(false, btnSyncDown);
                } else {// 0
                    setDefaultBtnBackgroundAndTag(false, btnSyncUp);
                }
                break;
            }
            // Sync up lights back up and legs up together and clears every down button; turning it
            // off clears the two it lit. Sync down mirrors this for the down buttons.
            case R.id.btn_sync_up: {
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(true, btnBackUp);
                    setDefaultBtnBackgroundAndTag(true, btnLegsUp);
                    setDefaultBtnBackgroundAndTag(false, btnBackDown);
                    setDefaultBtnBackgroundAndTag(false, btnLegsDown);
                    setDefaultBtnBackgroundAndTag(false, btnSyncDown);
                } else {// 0
                    setDefaultBtnBackgroundAndTag(false, btnBackUp);
                    setDefaultBtnBackgroundAndTag(false, btnLegsUp);
                }
                break;
            }
            case R.id.btn_back_down: {
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnBackUp);
                    setDefaultBtnBackgroundAndTag(false, btnSyncUp);
                } else {// 0
                    setDefaultBtnBackgroundAndTag(false, btnSyncDown);
                }
                break;
            }
            case R.id.btn_legs_down: {
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(false, btnLegsUp);
                    setDefaultBtnBackgroundAndTag(false, btnSyncUp);
                } else {// 0
                    setDefaultBtnBackgroundAndTag(false, btnSyncDown);
                }
                break;
            }
            case R.id.btn_sync_down: {
                if (isCheck) {
                    setDefaultBtnBackgroundAndTag(true, btnBackDown);
                    setDefaultBtnBackgroundAndTag(true, btnLegsDown);
                    setDefaultBtnBackgroundAndTag(false, btnBackUp);
                    setDefaultBtnBackgroundAndTag(false, btnLegsUp);
                    setDefaultBtnBackgroundAndTag(false, btnSyncUp);
                } else {// 0
                    setDefaultBtnBackgroundAndTag(false, btnBackDown);
                    setDefaultBtnBackgroundAndTag(false, btnLegsDown);
                }
                break;
            }
        }

        // Fields of buttons that are off are never set here. Later checks win, so a down tag
        // overrides an up tag on the same axis. From all off, pressing sync up gives back 1, legs
        // 1 and sync 1.
        IntellectBedGroupTwo intellectBedGroupTwo = new IntellectBedGroupTwo();
        if ("1".equals(btnBackUp.getTag())) {
            intellectBedGroupTwo.setL_back(1);
        }
        if ("1".equals(btnLegsUp.getTag())) {
            intellectBedGroupTwo.setL_legs(1);
        }
        if ("1".equals(btnSyncUp.getTag())) {
            intellectBedGroupTwo.setL_sync(1);
        }
        if ("1".equals(btnBackDown.getTag())) {
            intellectBedGroupTwo.setL_back(2);
        }
        if ("1".equals(btnLegsDown.getTag())) {
            intellectBedGroupTwo.setL_legs(2);
        }
        if ("1".equals(btnSyncDown.getTag())) {
            intellectBedGroupTwo.setL_sync(2);
        }
        mPresenter.sendControl(intellectBedGroupTwo);
    }

    /**
     * 捶背、腰部按摩
     */
    private void handleGroupThree(View view) {
        // Back tapping, waist massage and bedsore prevention are mutually exclusive with each
        // other and with the three massage types, so all six are cleared before the pressed one is
        // re-checked.
        boolean isCheck = "0".equals(view.getTag());
        setDefaultBtnBackgroundAndTag(false, btnTow);
        setDefaultBtnBackgroundAndTag(false, btnWaist);
        setDefaultBtnBackgroundAndTag(false, btnPreventBedsore);

        setDefaultBtnBackgroundAndTag(false, btnMassageTypeAll);
        setDefaultBtnBackgroundAndTag(false, btnMassageTypeUp);
        setDefaultBtnBackgroundAndTag(false, btnMassageTypeDown);

        setDefaultBtnBackgroundAndTag(isCheck, view);

        IntellectBedGroupThree intellectBedGroupThree = new IntellectBedGroupThree();
        if (isCheck) {
            // Each function switched on carries a fixed 30-minute knead time. Tapping and waist
            // clear all three scenes, while bedsore prevention clears only release, since
            // physiotherapy and sleep both include it.
            switch (view.getId()) {
                case R.id.btn_tow:
                    intellectBedGroupThree.setL_tow(1);
                    intellectBedGroupThree.setL_knead_time(30);
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
                case R.id.btn_waist:
                    intellectBedGroupThree.setL_waist(1);
                    intellectBedGroupThree.setL_knead_time(30);
                    setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                    setDefaultBtnBackgroundAndTag(false, btnSleep);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
                case R.id.btn_prevent_bedsore:
                    intellectBedGroupThree.setL_prevent_bedsore(1);
                    intellectBedGroupThree.setL_knead_time(30);
                    setDefaultBtnBackgroundAndTag(false, btnRelease);
                    break;
            }
            // The knead switch is sent as 0 together with the chosen function, matching the
            // massage-type buttons already cleared above, and the massage time presets are redrawn
            // at 30.
            intellectBedGroupThree.setL_knead_sw(0);
            // 更新
            updateMassageTimeView(30);
        } else {
            // Turning bedsore prevention off clears the two scenes that contain it; the off
            // command sets all three functions to 0 with knead switch and knead time at -1.
            if (view.getId() == R.id.btn_prevent_bedsore) {
                setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
                setDefaultBtnBackgroundAndTag(false, btnSleep);
            }
            intellectBedGroupThree.setL_tow(0);
            intellectBedGroupThree.setL_waist(0);
            intellectBedGroupThree.setL_prevent_bedsore(0);

            intellectBedGroupThree.setL_knead_sw(-1);
            intellectBedGroupThree.setL_knead_time(-1);
        }
        mPresenter.sendControl(intellectBedGroupThree);
    }

    @Override
    public void sendControlResult(boolean result, String msg, int requestCode) {
        // A success clears sendFlag and queries the state immediately only for request code 100,
        // the power switch; other successful sends leave sendFlag set for the next poll result to
        // consume.
        hideLoading();
        if (result) {
            if (requestCode == 100) {
                sendFlag = false;
                mPresenter.queryBedStateNow();
            }
        } else {
            // An unbound reply returns the screen to the bind container, stops both polls, resets
            // the online and first-query flags and clears the current device, the same reset done
            // by the state and detail callbacks.
            if ("设备已经解绑".equals(msg)) {
                RxToast.error("设备已经解绑");
                container_bind.setVisibility(View.VISIBLE);
                container_server.setVisibility(View.INVISIBLE);
                container_getting_info.setVisibility(View.INVISIBLE);

                mPresenter.stopPollBedState();
                mPresenter.stopPollDeviceDetail();
                deviceOnLineStateFlag = false;
                firstQueryBedStateFlag = true;
                firstQueryDeviceDetailFlag = true;
                mPresenter.setCurrentDevicesProductKeyAndDeviceName("", "");
            } else {
                RxToast.error("发送失败");
            }
        }
    }

    @Override
    public void sendControlLoading() {
        showLoading("发送中。请稍等..");
    }

    @Override
    public void scanResult(int result, String productKey, String deviceName) {
        hideLoading();
        // result为-1则表示扫描错误
        if (result == -1) {
            RxToast.error("获取二维码内容失败");
        } else {
            container_bind.postDelayed(() -> mPresenter.bindDevice(productKey, deviceName), 200);
        }
    }

    @Override
    public void bindLoading() {
        showLoading("绑定中...");
    }

    @Override
    public void bindingFail() {
        hideLoading();
        RxToast.error("绑定失败。");
    }

    @Override
    public void bindingSuccess(String productKey, String deviceName) {
        hideLoading();
        RxToast.success("绑定成功");

        container_bind.setVisibility(View.INVISIBLE);
        container_server.setVisibility(View.INVISIBLE);
        container_getting_info.setVisibility(View.VISIBLE);

        mPresenter.setCurrentDevicesProductKeyAndDeviceName(productKey, deviceName);

        container_getting_info.postDelayed(() -> {
            // 1.检查设备详情
            mPresenter.checkDeviceDetail();
        }, 500);
    }

    @Override
    public void queryBedStateResult(BedStateBean bedStateBean) {
        hideLoading();
        // States arriving while the device is not known to be online are dropped, even though
        // loading was already hidden above.
        if (!deviceOnLineStateFlag) {
            return;
        }
        // Skips exactly one state after a user command, so a poll taken before the command reached
        // the device does not undo the buttons the user just set.
        if (sendFlag) {
            sendFlag = false;
            return;
        }
        LogUtils.d("queryBedState：" + bedStateBean);
        if (bedStateBean == null) {
            return;
        }

        BedStateBean.DataBean data = bedStateBean.getData();

        // A failed result changes the screen only when its content is the unbound message; any
        // other failure is ignored until the next poll.
        if (!data.isResult()) {
            if ("设备已经解绑".equals(data.getContent())) {
                RxToast.warning("设备已经解绑");
                container_bind.setVisibility(View.VISIBLE);
                container_server.setVisibility(View.INVISIBLE);
                container_getting_info.setVisibility(View.INVISIBLE);

                deviceOnLineStateFlag = false;
                firstQueryBedStateFlag = true;
                firstQueryDeviceDetailFlag = true;
                mPresenter.stopPollBedState();
                mPresenter.stopPollDeviceDetail();
                mPresenter.setCurrentDevicesProductKeyAndDeviceName("", "");
            }
            return;
        }

        int fgPrimarySw = data.getFg_primary_sw();
        // The listener is detached while the switch is set, so syncing it from the device does not
        // send a power command back. With power off nothing else is mirrored and the service area
        // is hidden.
        if (fgPrimarySw == 0) {
            switch_device.setOnCheckedChangeListener(null);
            switch_device.setChecked(false);
            RxToast.warning("设备已经关闭");
            switch_device.setOnCheckedChangeListener(mSwitchDeviceListener);
            ll_service.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (!switch_device.isChecked()) {
                switch_device.setOnCheckedChangeListener(null);
                switch_device.setChecked(true);
                ll_service.setVisibility(View.VISIBLE);
                switch_device.setOnCheckedChangeListener(mSwitchDeviceListener);
            }
        }


        // Each device flag is copied to its button tag, 1 meaning on and anything else off; back,
        // legs and sync use 1 for up and 2 for down, so at most one of each pair is lit.
        if (data.getL_remove_mites() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnRemoveMites);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnRemoveMites);
        }

        if (data.getL_desiccant() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnDesiccant);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnDesiccant);
        }

        if (data.getL_warm() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnWarm);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnWarm);
        }

        if (data.getL_heat() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnHeat);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnHeat);
        }

        if (data.getL_back() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnBackUp);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnBackUp);
        }

        if (data.getL_back() == 2) {
            setDefaultBtnBackgroundAndTag(true, btnBackDown);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnBackDown);
        }

        if (data.getL_legs() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnLegsUp);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnLegsUp);
        }

        if (data.getL_legs() == 2) {
            setDefaultBtnBackgroundAndTag(true, btnLegsDown);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnLegsDown);
        }

        if (data.getL_sync() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnSyncUp);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnSyncUp);
        }

        if (data.getL_sync() == 2) {
            setDefaultBtnBackgroundAndTag(true, btnSyncDown);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnSyncDown);
        }

        if (data.getL_tow() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnTow);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnTow);
        }

        if (data.getL_waist() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnWaist);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnWaist);
        }

        if (data.getL_prevent_bedsore() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnPreventBedsore);
        } else {
            setDefaultBtnBackgroundAndTag(false, btnPreventBedsore);
        }

        // With massage on, the mode picks the lit type, where 2 is upper, 3 is lower, and 1 or any
        // unknown value falls back to full.
        if (data.getL_knead_sw() == 1) {
            setDefaultBtnBackgroundAndTag(false, btnMassageTypeAll);
            setDefaultBtnBackgroundAndTag(false, btnMassageTypeUp);
            setDefaultBtnBackgroundAndTag(false, btnMassageTypeDown);
            int l_mode = data.getL_mode();
            switch (l_mode) {
                case 1: {
                    setDefaultBtnBackgroundAndTag(true, btnMassageTypeAll);
                    break;
                }
                case 2: {
                    setDefaultBtnBackgroundAndTag(true, btnMassageTypeUp);
                    break;
                }
                case 3: {
                    setDefaultBtnBackgroundAndTag(true, btnMassageTypeDown);
                    break;
                }
                default:
                    setDefaultBtnBackgroundAndTag(true, btnMassageTypeAll);

                    break;
            }
        } else {
            setDefaultBtnBackgroundAndTag(false, btnMassageTypeAll);
            setDefaultBtnBackgroundAndTag(false, btnMassageTypeUp);
            setDefaultBtnBackgroundAndTag(false, btnMassageTypeDown);
        }

        // The song flag is also handed to CallPhoneManager before the music buttons are redrawn
        // from it.
        CallPhoneManager.putSongBit(data.getSong());
        if (data.getSong() == 1) {
            btnMusicStatus.setText("暂停");
            setDefaultBtnBackgroundAndTag(true, btnMusicStatus);
        } else {
            btnMusicStatus.setText("开始");
            setDefaultBtnBackgroundAndTag(false, btnMusicStatus);
            setDefaultBtnBackgroundAndTag(false, btnMusicPre);
            setDefaultBtnBackgroundAndTag(false, btnMusicNext);
        }

        // 设备的真实的温度
        tvRealWarmValue.setText(String.valueOf(data.getL_temperature()));
        // 设备的真实的按摩时间
        int l_knead_time = data.getL_knead_time();
        // Massage time, set temperature and heating time light their presets only when the
        // reported value equals one of them; the real temperature is shown as plain text.
        updateMassageTimeView(l_knead_time);
        // 设备设定的温度
        int l_temperatrue = data.getSet_l_temperatrue();
        updateWarmTimeView(l_temperatrue);
        int l_heat_time = data.getL_heat_time();
        updateHeatTimeView(l_heat_time);

        // Scene buttons are not reported by the device, so they are derived: heat, bedsore and
        // song lit gives physiotherapy; warm, bedsore and song gives sleep; heat, massage on with
        // mode 1 and song gives release. The first match wins, so heat with bedsore and full
        // massage shows physiotherapy.
        setDefaultBtnBackgroundAndTag(false, btnPhysiotherapy);
        setDefaultBtnBackgroundAndTag(false, btnSleep);
        setDefaultBtnBackgroundAndTag(false, btnRelease);

        if (data.getL_heat() == 1 && data.getL_prevent_bedsore() == 1 && data.getSong() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnPhysiotherapy);
        } else if (data.getL_warm() == 1 && data.getL_prevent_bedsore() == 1 && data.getSong() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnSleep);
        } else if (data.getL_heat() == 1 && data.getL_knead_sw() == 1 && data.getL_mode() == 1 && data.getSong() == 1) {
            setDefaultBtnBackgroundAndTag(true, btnRelease);
        }

        // The stored heating time is synced from the device on every applied state, without the
        // 0-then-value sequence used when the user sets it.
        mPresenter.updateLocalStorageHeatingTimeAndStart(data.getL_heat_time()); // 同步时间
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed as previous and next track, so they do not change the phone
        // volume while this screen is in front; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                handleMusicTime(btnMusicPre);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                handleMusicTime(btnMusicNext);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询设备详情的结果:
     * 0:在线
     * 1:离线
     * 2:未激活
     * 3:禁用
     */
    @Override
    public void queryDeviceDetailResult(BedDeviceDetailBean bedDeviceDetailBean, boolean silent) {
        // 当设备绑定后,开启轮询查询状态
        if (firstQueryDeviceDetailFlag) {
            // The first detail result after a reset starts the detail poll, whatever that result
            // contains, so an error result still leaves polling running until a branch below stops
            // it.
            firstQueryDeviceDetailFlag = false;
            mPresenter.pollDeviceDetail();
        }

        hideLoading();
        // A null bean only toasts when the check was not silent, which keeps repeated poll
        // failures quiet.
        if (bedDeviceDetailBean == null) {
            if (!silent) {
                RxToast.error("获取设备信息失败。");
            }
            return;
        }

        // 第一种异常处理
        String code = bedDeviceDetailBean.getCode();
        // Code "500" is an error reply whose message is shown, or a generic text when it is empty;
        // only the unbound message resets the screen, stops both polls and clears the current
        // device.
        if ("500".equals(code)) {
            String msg = bedDeviceDetailBean.getMsg();

            String msgStr = TextUtils.isEmpty(msg) ? "获取设备信息失败。" : msg;
            if ("设备已经解绑".equals(msgStr)) {
                RxToast.error(msgStr);
                container_bind.setVisibility(View.VISIBLE);
                container_server.setVisibility(View.INVISIBLE);
                container_getting_info.setVisibility(View.INVISIBLE);

                mPresenter.stopPollBedState();
                mPresenter.stopPollDeviceDetail();

                // 当绑定设备解绑后,重置为true
                firstQueryBedStateFlag = true;
                deviceOnLineStateFlag = false;
                firstQueryDeviceDetailFlag = true;

                mPresenter.setCurrentDevicesProductKeyAndDeviceName("", "");
            } else {
                if (!silent) {
                    RxToast.error(msgStr);
                }
            }
            return;
        }

        // 第二种异常处理:
        BedDeviceDetailBean.DataBean data = bedDeviceDetailBean.getData();
        // Missing data is handled like an offline device: the getting-info container is shown,
        // both polls stop, and both first-query flags reset so the next successful check starts
        // polling again.
        if (data == null) {
            container_bind.setVisibility(View.INVISIBLE);
            container_server.setVisibility(View.INVISIBLE);
            container_getting_info.setVisibility(View.VISIBLE);
            RxToast.error("获取状态失败");
            deviceOnLineStateFlag = false;
            mPresenter.stopPollBedState();
            mPresenter.stopPollDeviceDetail();
            firstQueryBedStateFlag = true;
            firstQueryDeviceDetailFlag = true;
            return;
        }

        // 第三种异常处理
        String status = data.getStatus();
        // An empty status is reported without changing containers or polling, so the running polls
        // continue.
        if (TextUtils.isEmpty(status)) {
            if (!silent) {
                RxToast.error("获取设备信息失败。");
            }
            return;
        }

        // 第四种异常处理
        int deviceStatusCode = -1;
        // The status text is mapped to 0 online, 1 offline, 2 not activated, 3 disabled; any other
        // text keeps -1 and, like 1 to 3, is treated below as offline.
        switch (status) {
            case "ONLINE": // 在线
                deviceStatusCode = 0;
                break;
            case "OFFLINE": // 离线
                deviceStatusCode = 1;
                break;
            case "UNACTIVE": // 未激活
                deviceStatusCode = 2;
                break;
            case "DISABLE": // 禁用
                deviceStatusCode = 3;
                break;
        }

        // 更新UI
        String content;
        boolean deviceOnLineStatus;
        switch (deviceStatusCode) {
            case 0:
                content = "设备状态：在线";
                deviceOnLineStatus = true;
                break;
            default:
                deviceOnLineStatus = false;
                content = "设备状态：离线";
                break;
        }

        // 第五种异常处理
        if (container_bind == null) {
            mPresenter.stopPollBedState();
            return;
        }

        // 最终处理
        if (deviceOnLineStatus) { // 在线
            container_bind.setVisibility(View.INVISIBLE);
            container_server.setVisibility(View.VISIBLE);
            container_getting_info.setVisibility(View.INVISIBLE);

            deviceOnLineStateFlag = true;
            // 当设备绑定后,开启轮询查询状态
            if (firstQueryBedStateFlag) {
                mPresenter.pollBedState();
                firstQueryBedStateFlag = false;
            }
        } else {
            // Offline, not activated, disabled or unknown all show the getting-info container with
            // the offline text, stop both polls and reset the flags so a later retry starts from
            // the beginning.
            container_bind.setVisibility(View.INVISIBLE);
            container_server.setVisibility(View.INVISIBLE);
            container_getting_info.setVisibility(View.VISIBLE);
            RxToast.warning(content);

            deviceOnLineStateFlag = false;
            mPresenter.stopPollBedState();
            mPresenter.stopPollDeviceDetail();

            firstQueryBedStateFlag = true;
            firstQueryDeviceDetailFlag = true;
        }
    }

    /**
     * Rectangular buttons: the checked or plain background is applied and the tag set to "1" or
     * "0", and that tag is what every handler and the state mirror read as the button's state.
     */
    private void setDefaultBtnBackgroundAndTag(boolean isCheck, View view) {
        if (isCheck) {
            view.setBackgroundResource(R.drawable.shape_bed_btn_bg_checked);
        } else {
            view.setBackgroundResource(R.drawable.shape_bed_btn_bg);
        }
        view.setTag(isCheck ? "1" : "0");
    }

    /**
     * Round preset buttons use the same "1"/"0" tag rule with round backgrounds, so preset
     * handlers can test the tag the same way.
     */
    private void setRoundBtnBackgroundAndTag(boolean isCheck, View view) {
        if (isCheck) {
            view.setBackgroundResource(R.drawable.shape_bed_btn_round_bg_checked);
        } else {
            view.setBackgroundResource(R.drawable.shape_bed_btn_round_bg);
        }
        view.setTag(isCheck ? "1" : "0");
    }

    @Override
    public void setStateEmpty() {
        // Hides loading and shows a retry message when the presenter reports an empty reply.
        hideLoading();
        RxToast.error("发送失败！请重试");
    }
}
