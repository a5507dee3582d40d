/*
 * Settings screen for choosing the current family role, adding or editing a role's profile,
 * listing, binding and unbinding devices, changing the password, logging out, and opening a
 * feedback entry. Each user action asks SettingPresenter to do the work, and the answer comes back
 * through one of the ISettingView overrides, which hides the loading indicator and shows a toast
 * or builds a dialog. The add and edit dialogs share the ageTimeMillis field, and at most one
 * device-list dialog at a time is tracked in mDevicesListDialog. initData must create the
 * presenter before updateRoleInfo runs, because the role label is read through it.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.DevicesListBean;
import com.galnezo.intellect.model.domain.KmFamilyRolesBean;
import com.galnezo.intellect.model.domain.SimpleModel;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.presenter.SettingPresenter;
import com.galnezo.intellect.ui.adapter.DevicesListAdapter;
import com.galnezo.intellect.ui.adapter.SimpleAdapter;
import com.galnezo.intellect.ui.widget.ChangePwdDialog;
import com.galnezo.intellect.ui.widget.CommonDialog;
import com.galnezo.intellect.util.ActivityUtils;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.ISettingView;
import com.sellavia.publicbase.utils.SpUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.view.RxToast;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Most presenter requests started here are answered through an ISettingView method overridden
 * below, so the request and its result are always in two separate methods.
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements ISettingView {

    /**
     * Label showing the current role; written by updateRoleInfo, queryAllRolesNameResult,
     * insertWHDataResult and the role dialog's confirm button.
     */
    TextView tv_status;
    ListView lv_listView_app;
    View btn_logout;
    /**
     * Each row holds a child view with id tv_title whose text initView sets; clicks on every row
     * go to onClick(View), which dispatches by view id.
     */
    View layout_changepwd, layout_change_status, layout_modify_role_info, layout_devices_list, layout_bind_device, layout_unbind_device;

    /**
     * Backing list for the app list view; emptied and refilled on each fetchAppDataResult.
     */
    private List<SimpleModel> mDataAPP = new ArrayList<>();
    /**
     * Birth date in milliseconds picked in the add or edit role dialog; 0 means none picked, and
     * both confirm buttons refuse to submit while it is 0.
     */
    private long ageTimeMillis;
    /**
     * Type codes passed to queryBoundDevicesList and handed back in queryBoundDevicesListResult,
     * choosing between selecting a current device and unbinding one.
     */
    private static final int TYPE_DEVICE_LIST_SELECTION = 0;
    private static final int TYPE_DEVICE_LIST_UNBIND = 1;
    /**
     * Device-list dialog now on screen, or null; destroyCommDialog dismisses it and clears this
     * field.
     */
    private Dialog mDevicesListDialog;
    TitleBarLayout title_layout;

    public static void startActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        mActivity.startActivity(intent);
    }

    public static void startActivity(Activity mActivity, String extras) {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        // The value is stored under the key "type"; nothing in this class reads the extra back.
        intent.putExtra("type", extras);
        mActivity.startActivity(intent);
    }

    @Override
    protected void initListener() {
        super.initListener();

        title_layout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title bar's right text closes this screen.
                finish();
            }
        });

        lv_listView_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only the row at position 0 reacts; taps on any other row do nothing.
                if (i == 0) {
                    FeedbackActivity.startActivity(SettingActivity.this);
                }
            }
        });

        // All rows share onClick(View) below, so a row's layout id must match one of its cases to
        // have any effect.
        btn_logout.setOnClickListener(this);
        layout_changepwd.setOnClickListener(this);
        layout_change_status.setOnClickListener(this);
        layout_unbind_device.setOnClickListener(this);
        layout_modify_role_info.setOnClickListener(this);
        layout_devices_list.setOnClickListener(this);
        layout_bind_device.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Each row reuses the same child id tv_title, so it is searched inside that row rather
        // than in the whole activity.
        TextView tv_unbind = layout_unbind_device.findViewById(R.id.tv_title);
        tv_unbind.setText("解绑设备");

        TextView tv_pwd = layout_changepwd.findViewById(R.id.tv_title);
        tv_pwd.setText("修改密码");

        // This local variable shadows the field; the field remains the role label that
        // updateRoleInfo writes.
        TextView tv_status = layout_change_status.findViewById(R.id.tv_title);
        tv_status.setText("修改当前角色身份");

        TextView tv_info = layout_modify_role_info.findViewById(R.id.tv_title);
        tv_info.setText("修改当前角色信息");


        TextView tv_list = layout_devices_list.findViewById(R.id.tv_title);
        tv_list.setText("获取绑定的设备列表");

        TextView tv_bind = layout_bind_device.findViewById(R.id.tv_title);
        tv_bind.setText("绑定新的设备");

    }

    /**
     * The role is looked up by its role id in the cached role list. With no cached role of that
     * id, the name query runs in "just query" mode and queryAllRolesNameResult fills the label.
     */
    private void updateRoleInfo() {//获取当前角色身份信息
        // Cleared first so that no old role name stays visible while the fallback query is
        // pending.
        tv_status.setText(null);
        // Example: role id 3 with a cached entry whose roleid is 3 sets the label at once; with no
        // such entry, queryAllRolesName(true) runs and the label is filled later in
        // queryAllRolesNameResult.
        int roleId = mPresenter.getRoleId();
        List<KmFamilyRolesBean.DataDTO> data = mPresenter.queryRolesInfo();
        KmFamilyRolesBean.DataDTO dataDTO = findRole(data, roleId);
        if (dataDTO == null) {
            mPresenter.queryAllRolesName(true);
        } else {
            tv_status.setText(String.format("%s%s", "当前角色身份：", dataDTO.getRolename()));

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_devices_list://获取设备列表
                queryBoundDevicesList(TYPE_DEVICE_LIST_SELECTION);
                break;
            case R.id.layout_bind_device://绑定设备
                // The scanned code comes back through scanResult, which then starts the bind.
                mPresenter.scanCode();
                break;
            case R.id.layout_modify_role_info://修改角色人员信息
                modifyRoleInfo();
                break;

            case R.id.layout_change_status://状态设定
                queryAllRolesName();
                break;

            case R.id.layout_changepwd://修改密码
                showPwdDialog();
                break;

            case R.id.btn_logout://注销登录
                logout();
                break;

            case R.id.layout_unbind_device://解绑设备
                queryBoundDevicesList(TYPE_DEVICE_LIST_UNBIND);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the empty "new role" form from the same layout as the edit dialog and submits it
     * through addRolesInfo, answered by addRolesResult.
     */
    private void showAddRolesDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_info, null);
        final Dialog mDialogAppointment = new Dialog(this, R.style.Dialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogAppointment.setCanceledOnTouchOutside(false);
        mDialogAppointment.addContentView(view, layoutParams);

        TextView title = view.findViewById(R.id.title);
        title.setText("新增角色");
        EditText rolenameInput = view.findViewById(R.id.rolenameInput);
        RadioButton radioMale = view.findViewById(R.id.radioMale);
        RadioButton radioFemale = view.findViewById(R.id.radioFemale);
        EditText bmiInputHeight = view.findViewById(R.id.bmiInputHeight);
        TextView tv_birthdayText = view.findViewById(R.id.tv_birthdayText);
        tv_birthdayText.setText("请选择出生日期");
        // Reset so a date picked in an earlier dialog cannot satisfy this dialog's check.
        ageTimeMillis = 0;
        tv_birthdayText.setOnClickListener(view1 -> {
            // The picker's lowest date is 1 January 1920 at the current time of day; its highest
            // and initial value is now, so no future birth date can be chosen.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            instance.set(Calendar.YEAR, 1920);
            instance.set(Calendar.MONTH, Calendar.JANUARY);
            instance.set(Calendar.DAY_OF_MONTH, 1);
            TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMillseconds(instance.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setTitleStringId("出生日期")
                    .setCallBack((timePickerView, millseconds) -> {
                        // Written to the shared field that the confirm button checks and submits.
                        ageTimeMillis = millseconds;
                        tv_birthdayText.setText(TimeUtils.formatDateTimeForYMD(millseconds));
                    })
                    .build();
            mDialogYearMonthDay.show(getSupportFragmentManager(), "day");
        });

        view.findViewById(R.id.negativeButton).setOnClickListener(v -> mDialogAppointment.dismiss());
        view.findViewById(R.id.positiveButton).setOnClickListener(v -> {
            String height = bmiInputHeight.getText().toString().trim();
            String rolenameInputString = rolenameInput.getText().toString().trim();
            // Name and height must be non-empty after trimming, and a birth date must have been
            // picked.
            if (TextUtils.isEmpty(rolenameInputString) || TextUtils.isEmpty(height) || ageTimeMillis == 0) {
                RxToast.warning("请输入完整的信息");
                return;
            }
            final int heightInt = Integer.parseInt(height);
            // Both bounds are excluded: 61 to 189 pass, while 60 and 190 are rejected; for example
            // "175" is accepted and "60" shows the warning.
            if (60 >= heightInt || heightInt >= 190) {
                RxToast.warning("请输入正常的身高值");
                return;
            }
            boolean man = radioMale.isChecked();
            // Gender is sent as 1 for male and 0 otherwise; showRoleInfoDialog reads 0 back as
            // female.
            int whData_Gender = man ? 1 : 0;
            // The dialog closes before the request, so the outcome is shown only by the
            // addRolesResult toast.
            mDialogAppointment.dismiss();
            mPresenter.addRolesInfo(rolenameInputString, height, ageTimeMillis, whData_Gender);

        });

        mDialogAppointment.show();
        // The keyboard request runs 500 ms after show() is called.
        rolenameInput.postDelayed(() -> AppUtils.showKeyboard(SettingActivity.this), 500);
    }

    @Override
    public void addRolesResult(boolean success) {
        if (success) {
            RxToast.success("添加成功");
        } else {
            RxToast.error("添加失败");
        }
    }

    private void modifyRoleInfo() {//修改角色人员信息
        // The presenter answers through queryRolesInfoResult, which opens the edit dialog.
        mPresenter.queryRoleInfo();

    }

    @Override
    public void queryRolesInfoResult(WHDataBean.DataBean infoData, boolean success) {
        hideLoading();
        // On failure a warning is shown, but the edit dialog still opens; with null data it starts
        // empty.
        if (!success) {
            RxToast.warning("获取角色信息失败");
        }
        showRoleInfoDialog(infoData);

    }

    /**
     * Edit form prefilled from infoData; it is submitted through insertWtHtRela and answered by
     * insertWHDataResult.
     */
    private void showRoleInfoDialog(WHDataBean.DataBean infoData) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_info, null);
        final Dialog mDialogAppointment = new Dialog(this, R.style.Dialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogAppointment.setCanceledOnTouchOutside(false);
        mDialogAppointment.addContentView(view, layoutParams);

        EditText rolenameInput = view.findViewById(R.id.rolenameInput);
        RadioButton radioMale = view.findViewById(R.id.radioMale);
        RadioButton radioFemale = view.findViewById(R.id.radioFemale);
        EditText bmiInputHeight = view.findViewById(R.id.bmiInputHeight);
        final TextView tv_birthdayText = view.findViewById(R.id.tv_birthdayText);
        if (infoData != null) {
            // The stored age value is used as a birth timestamp in milliseconds: it is formatted
            // as a date and kept in ageTimeMillis, so the form can be submitted without picking a
            // date again.
            ageTimeMillis = infoData.getAge();
            tv_birthdayText.setText(TimeUtils.formatDateTimeForYMD(ageTimeMillis));
            rolenameInput.setText(infoData.getRolename());
            int gender = infoData.getGender();
            // Gender 0 checks the female button and any other value checks male, matching the 1/0
            // encoding used on submit.
            if (gender == 0) {
                radioFemale.setChecked(true);
            } else {
                radioMale.setChecked(true);
            }
            bmiInputHeight.setText(infoData.getHeight());
        } else {
            // Without data the form behaves like a new entry, and a date must be picked before
            // submitting.
            tv_birthdayText.setText("请选择出生日期");
            ageTimeMillis = 0;
        }

        tv_birthdayText.setOnClickListener(view1 -> {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            instance.set(Calendar.YEAR, 1920);
            instance.set(Calendar.MONTH, Calendar.JANUARY);
            instance.set(Calendar.DAY_OF_MONTH, 1);
            TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMillseconds(instance.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setTitleStringId("出生日期")
                    .setCallBack((timePickerView, millseconds) -> {
                        ageTimeMillis = millseconds;
                        tv_birthdayText.setText(TimeUtils.formatDateTimeForYMD(millseconds));
                    })
                    .build();
            mDialogYearMonthDay.show(getSupportFragmentManager(), "day");
        });

        view.findViewById(R.id.negativeButton).setOnClickListener(v -> mDialogAppointment.dismiss());
        view.findViewById(R.id.positiveButton).setOnClickListener(v -> {
            String height = bmiInputHeight.getText().toString().trim();
            String rolenameInputString = rolenameInput.getText().toString().trim();

            // Same checks as the add dialog: all fields are required, and the height must lie
            // strictly between 60 and 190.
            if (TextUtils.isEmpty(rolenameInputString) || TextUtils.isEmpty(height) || ageTimeMillis == 0) {
                RxToast.warning("请输入完整的信息");
                return;
            }
            final int heightInt = Integer.parseInt(height);
            if (60 >= heightInt || heightInt >= 190) {
                RxToast.warning("请输入正常的身高值");
                return;
            }
            boolean man = radioMale.isChecked();
            int whData_Gender = man ? 1 : 0;
            mDialogAppointment.dismiss();
            mPresenter.insertWtHtRela(rolenameInputString, height, ageTimeMillis, whData_Gender);

        });

        mDialogAppointment.show();
        rolenameInput.postDelayed(() -> AppUtils.showKeyboard(SettingActivity.this), 500);
    }

    @Override
    public void insertWHDataResult(boolean success, String rolename) {
        if (success) {
            RxToast.success("更新成功");
            // On success the label shows the submitted name directly, with no new query.
            tv_status.setText(String.format("%s%s", "当前角色身份：", rolename));
        } else {
            RxToast.error("更新失败");
        }
    }

    private void queryBoundDevicesList(int type) {//获取角色绑定的设备列表
        mPresenter.queryBoundDevicesList(type);
    }

    @Override
    public void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> devicesList, int type) {
        hideLoading();
        if (devicesList != null) {
            if (devicesList.size() <= 0) {
                RxToast.warning("没有绑定任何设备！");
            } else if (devicesList.size() == 1) {
                if (type == TYPE_DEVICE_LIST_UNBIND) {
                    BedDevicesListBean.DataBean dataBean = devicesList.get(0);
                    final String productKey = dataBean.getProductkey();
                    final String deviceName = dataBean.getDevicename();
                    // Posted with a 50 ms delay through the row view, so the unbind starts on the
                    // main thread after this callback returns.
                    layout_unbind_device.postDelayed(() -> mPresenter.unbindDevice(productKey, deviceName), 50);
                } else if (type == TYPE_DEVICE_LIST_SELECTION) {
                    showDevicesListDialog(devicesList, type);
                }

            } else {
                showDevicesListDialog(devicesList, type);
            }
        } else {
            RxToast.error("查询失败");
        }

    }

    /**
     * Does nothing when no dialog is held, which lets it run both before a new dialog is shown and
     * from the close and confirm buttons.
     */
    private void destroyCommDialog() {
        if (mDevicesListDialog != null) {
            mDevicesListDialog.dismiss();
            mDevicesListDialog = null;
        }
    }

    /**
     * Converts the beans into list entries, checks the one matching the product key and device
     * name saved in SpUtils, then shows them in an AlertDialog with a confirm button labelled by
     * type.
     */
    private void showDevicesListDialog(List<BedDevicesListBean.DataBean> devicesList, final int type) {
        // Any earlier device dialog is closed first, so only this one is tracked.
        destroyCommDialog();
        final List<DevicesListBean> devices = new ArrayList<>();
        final String currentBedProductKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
        final String currentBedDeviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
        // Entries with an empty device name are dropped, so the dialog can list fewer devices than
        // devicesList holds.
        devicesList.stream()
                .filter(dataDTO -> !TextUtils.isEmpty(((BedDevicesListBean.DataBean) dataDTO).getDevicename()))
                .map(dataDTO -> {
                    String deviceName = ((BedDevicesListBean.DataBean) dataDTO).getDevicename();
                    String productKey = ((BedDevicesListBean.DataBean) dataDTO).getProductkey();
                    String nickname = ((BedDevicesListBean.DataBean) dataDTO).getNickname();
                    DevicesListBean devicesListBean = new DevicesListBean();
                    devicesListBean.setChecked(false);
                    // Example: with a saved pair of product key "pk1" and device "devA", only that
                    // entry starts checked; if no entry matches, none is checked and confirming
                    // warns until one is tapped.
                    if (currentBedProductKey.equals(productKey) && currentBedDeviceName.equals(deviceName)) {
                        devicesListBean.setChecked(true);
                    }
                    devicesListBean.setDeviceName(deviceName);
                    devicesListBean.setProductKey(productKey);
                    devicesListBean.setNickname(nickname);
                    return devicesListBean;
                }).forEach(device -> devices.add((DevicesListBean) device));
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_list, null);

        view.findViewById(R.id.iv_device_close).setOnClickListener(view1 -> destroyCommDialog());

        Button btn_device_sure = view.findViewById(R.id.btn_device_sure);
        if (type == TYPE_DEVICE_LIST_SELECTION) {
            btn_device_sure.setText("选择该设备");
        } else if (type == TYPE_DEVICE_LIST_UNBIND) {
            btn_device_sure.setText("解绑");
        }

        btn_device_sure.setOnClickListener(view1 -> {
            // Takes the first checked entry; the adapter's listener leaves checked only entries
            // whose name matches the one tapped.
            DevicesListBean isCheckedDevice = (DevicesListBean) devices.stream()
                    .filter(device -> ((DevicesListBean) device).isChecked()).findFirst().orElse(null);
            if (isCheckedDevice == null) {
                RxToast.warning("获取设备信息失败");
                return;
            }
            if (type == TYPE_DEVICE_LIST_SELECTION) {
                destroyCommDialog();
                String productKey = isCheckedDevice.getProductKey();
                String deviceName = isCheckedDevice.getDeviceName();
                // Selection mode hands the chosen pair to the presenter as the current device.
                mPresenter.setCurrentDevicesProductKeyAndDeviceName(productKey, deviceName);

            } else if (type == TYPE_DEVICE_LIST_UNBIND) {
                destroyCommDialog();
                String deviceName = isCheckedDevice.getDeviceName();
                String productKey = isCheckedDevice.getProductKey();
                // Unbind mode closes the dialog first, then starts the unbind 50 ms later, as in
                // the single-device path.
                layout_unbind_device.postDelayed(() -> mPresenter.unbindDevice(productKey, deviceName), 50);
            }
        });

        RecyclerView rv_device_list = view.findViewById(R.id.recyclerView);
        rv_device_list.setLayoutManager(new LinearLayoutManager(this));
        DevicesListAdapter devicesListAdapter = new DevicesListAdapter(this, devices);
        // Receives a device name; unchecks every entry, checks those with that name, then redraws
        // the whole list.
        devicesListAdapter.setOnChangeClickedListener(s -> {
            for (DevicesListBean device : devices) {
                device.setChecked(false);
                if (s.equals(device.getDeviceName())) {
                    device.setChecked(true);
                }
            }
            devicesListAdapter.notifyDataSetChanged();
        });

        rv_device_list.setAdapter(devicesListAdapter);

        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        // Kept so that destroyCommDialog can dismiss it from the close and confirm buttons.
        mDevicesListDialog = alertDialog;
        alertDialog.show();

    }

    @Override
    public void scanResult(int result, String productKey, String deviceName) {
        hideLoading();
        // A result of -1 means the code content could not be read; any other value starts the bind
        // 200 ms later with the scanned pair.
        if (result == -1) {
            RxToast.error("获取二维码内容失败");
        } else {
            layout_devices_list.postDelayed(() -> mPresenter.bindDevice(productKey, deviceName), 200);
        }
    }

    @Override
    public void bindLoading() {
        // Shown while a bind runs; bindingFail or bindingSuccess hides it.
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
    }

    @Override
    public void unbindDevice(boolean success, String errMsg) {
        hideLoading();
        if (!success) {
            RxToast.warning(errMsg);
        } else {
            RxToast.success(errMsg);
        }
    }

    private void queryAllRolesName() {
        // false means the result opens the role-picker dialog instead of only refreshing the
        // label.
        mPresenter.queryAllRolesName(false);
    }

    @Override
    public void queryAllRolesNameResult(List<KmFamilyRolesBean.DataDTO> data, boolean isJustQuery) {
        hideLoading();
        // A null or empty list ends both modes with the same warning.
        if (CollectionUtils.isEmpty(data)) {
            RxToast.warning("获取角色身份信息失败");
            return;
        }
        if (isJustQuery) {
            // Label mode: the role is looked up by the presenter's role id, and the label stays
            // empty if no entry has that id.
            tv_status.setText(null);
            int roleId = mPresenter.getRoleId();
            KmFamilyRolesBean.DataDTO dataDTO = findRole(data, roleId);
            if (dataDTO != null) {
                tv_status.setText(String.format("%s%s", "当前角色身份：", dataDTO.getRolename()));
            }
        } else {
            showStatusDialog(data);
        }

    }

    /**
     * Builds one radio button per role at runtime, keeps each role id in the button's tag, and
     * pre-checks the current role; confirm saves the choice and broadcasts it.
     */
    private void showStatusDialog(List<KmFamilyRolesBean.DataDTO> data) {
        CommonDialog statusDialog = new CommonDialog(R.layout.dialog_status);
        statusDialog.setOnGetChildViewListener((view1, dialog) -> {
            SmoothRadioGroup radioGroup_status = view1.findViewById(R.id.radioGroup_status);
            int roleId = mPresenter.getRoleId();

            for (KmFamilyRolesBean.DataDTO dataDTO : data) {
                SmoothRadioButton radioButton = (SmoothRadioButton) View.inflate(this, R.layout.radio_btn_role, null);
                // Each button needs its own id because the radio group tracks its checked child by
                // id.
                int layout_id = View.generateViewId();
                radioButton.setId(layout_id);
                radioButton.setText(dataDTO.getRolename());
                Integer roleid = dataDTO.getRoleid();
                radioButton.setTag(roleid);

                // The current role's button is checked both on the button itself and through the
                // group, so the group reports it as checked.
                if (roleid == roleId) {
                    radioButton.setChecked(true);
                    radioGroup_status.check(layout_id);
                } else {
                    radioButton.setChecked(false);
                }

                radioGroup_status.addView(radioButton);
            }
            // The add button closes this dialog before opening the add-role form.
            view1.findViewById(R.id.btn_add).setOnClickListener(view -> {
                dialog.dismiss();
                showAddRolesDialog();
            });

            view1.findViewById(R.id.btn_sure).setOnClickListener((View.OnClickListener) view -> {
                // With nothing checked the group returns -1 (View.NO_ID), findViewById returns
                // null, and the user is asked to choose.
                int checkedRadioButtonId = radioGroup_status.getCheckedRadioButtonId();
                View radioButton = radioGroup_status.findViewById(checkedRadioButtonId);
                if (radioButton == null) {
                    RxToast.warning("请选择角色身份");
                    return;
                }
                // The tag was stored as the Integer role id when the button was built.
                int tag = (int) radioButton.getTag();
                tv_status.setText(null);
                // The role is looked up by the role id from the tag.
                KmFamilyRolesBean.DataDTO dataDTO = findRole(data, tag);
                tv_status.setText(String.format("%s%s", "当前角色身份：", dataDTO.getRolename()));
                // The choice is saved through the presenter, then the role id is posted on the
                // default EventBus as an Integer, reaching subscribers for Integer events.
                mPresenter.setLoginInfoStatus(tag);
                EventBus.getDefault().post(Integer.valueOf(tag));
                dialog.dismiss();
            });

        }).show(this.getSupportFragmentManager(), "commonDialog");
    }

    /** The role whose id is roleId, or null when the list has none. */
    private static KmFamilyRolesBean.DataDTO findRole(List<KmFamilyRolesBean.DataDTO> data, int roleId) {
        // Linear scan; entries with a null role id are skipped, and with duplicate ids the first
        // match wins.
        for (KmFamilyRolesBean.DataDTO dataDTO : data) {
            if (dataDTO.getRoleid() != null && dataDTO.getRoleid() == roleId) {
                return dataDTO;
            }
        }
        return null;
    }

    private void showPwdDialog() {
        ChangePwdDialog pwdDialog = new ChangePwdDialog(this);
        pwdDialog.show();
    }

    private void logout() {
        // The outcome arrives through logoutSuccess or logoutFail.
        mPresenter.logout();
    }

    @Override
    public void setStateLoading(String tip) {
        showLoading(tip);
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter receives this activity as its ISettingView, which is how all the result
        // methods above are reached.
        mPresenter = new SettingPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new SettingPresenter(this);
        // The role label is refreshed before the app list is requested; the app list comes back in
        // fetchAppDataResult.
        updateRoleInfo();
        mPresenter.fetchAppData();

    }

    @Override
    public void fetchAppDataResult(List<SimpleModel> data) {
        // The list contents are replaced and a new adapter is set on each call.
        mDataAPP.clear();
        mDataAPP.addAll(data);

        SimpleAdapter appAdapter = new SimpleAdapter(mDataAPP, getApplication());
        lv_listView_app.setAdapter(appAdapter);

    }

    @Override
    public void logoutSuccess() {//注销登陆成功
        RxToast.success("注销成功");
        // Any MainActivity is finished through ActivityUtils, the login screen is started, and
        // then this screen finishes itself.
        ActivityUtils.getDefault().finishActivity(new ComponentName(this, MainActivity.class));
        LoginActivity.startActivity(this);
        finish();
    }

    @Override
    public void logoutFail() {//注销登陆失败
        RxToast.error("注销失败。请重试！");
    }


}
