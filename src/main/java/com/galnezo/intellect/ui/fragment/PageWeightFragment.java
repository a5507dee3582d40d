/*
 * Drives the weight page: it shows the latest stored weight reading, asks for height, birthday and
 * sex when no personal record exists, and runs the Bluetooth scale connection through the
 * WeightPresenter. A tap on the connect icon either disconnects or asks the presenter for the
 * personal record. queryWHDataResult then checks Bluetooth support and enablement and starts a
 * scan, and startBluetoothDiscoverFinish connects to the first device whose name matches the
 * configured scale name. Connection callbacks and EventBus Boolean events keep the icon's tag at
 * "0" (disconnected) or "1" (connected), and that tag is the only connection state the fragment
 * consults. A finished measurement is uploaded, and uploadComplate re-queries the latest record so
 * the display refreshes.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.manager.QueryDataDialogCreator;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.model.domain.WeightDataBean;
import com.galnezo.intellect.presenter.WeightPresenter;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.util.DialogUtils;
import com.galnezo.intellect.view.IWeightView;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.quataro.sdk.resolve.WeighInfo;
import com.quataro.sdk.resolve.WeighResolve;
import com.vondear.rxtool.view.RxToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class PageWeightFragment extends BaseFragment<WeightPresenter> implements IWeightView {


    /**
     * Kept so insertWHDataResult can close the personal-info dialog once the save succeeds. It is
     * null before the first showInfoDialog call and after a successful save.
     */
    private Dialog mEditRoleInfoDialog;
    /**
     * Birthday chosen in the date picker, in epoch milliseconds. A value of 0 means no date has
     * been picked yet, which blocks saving.
     */
    private long ageTimeMillis;
    /**
     * Progress dialog shown while the personal info is being saved; insertWHDataResult dismisses
     * and clears it.
     */
    private LoadingDailog mLoadingDialog;

    public static PageWeightFragment newInstance() {
        PageWeightFragment fragment = new PageWeightFragment();
        return fragment;
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page_weight, container, false);
    }

    @Override
    protected void initView() {
        setState(0);
    }

    @Override
    protected void initData() {
        // Sets the icon tag to "0" before any click, so connectBluetooth and queryWHDataResult
        // always find a tag to compare. It then requests the last stored record, which is answered
        // in queryLastTimeDataResult.
        setConnectStatus(false);
        mPresenter.queryLastInsertWeightInfo();
    }

    @Override
    public void queryLastTimeDataResult(WeightDataBean baseBean) {
        // A missing bean, missing data or a weight below 1 counts as no reading, so 0.5 kg shows
        // "0" with an unknown test time. In that case the difference and body-composition texts
        // keep whatever they showed before.
        if (baseBean != null && baseBean.getData() != null && !(baseBean.getData().getWeight() < 1)) {
            WeightDataBean.DataBean dataBean = baseBean.getData();
            WeightDataBean.DataBean.WeighInfoBean weighInfoBean = dataBean.getWeighInfo();
            // For example, 65.34 becomes "65.3", using the device locale's decimal separator.
            tv_weiget.setText(String.format(Locale.getDefault(), "%.1f", dataBean.getWeight()));
            double compare = dataBean.getCompare();
            // Positive differences get an explicit plus sign: 1.5 shows "+1.5公斤", -0.3 shows
            // "-0.3公斤", and 0 shows "0.0公斤" with no sign.
            if (compare > 0) tv_comp.setText("+" + compare + "公斤");
            else
                tv_comp.setText(compare + "公斤");
            String lastCTime = TimeUtils.formatDateTimeForYMD(dataBean.getTimeStamp());
            tv_last_test_time.setText("最近一次测试时间：" + lastCTime);
            // Without body-composition info, only weight, difference and time are updated, and the
            // seven composition fields keep their previous text.
            if (weighInfoBean != null) {
                float bmi = weighInfoBean.getBmi();
                float bone = weighInfoBean.getBone();
                float dci = weighInfoBean.getDci();
                float muscle = weighInfoBean.getMuscle();
                float visceralfat = weighInfoBean.getVisceralfat();
                float bodywater = weighInfoBean.getBodywater();
                float bodyfat = weighInfoBean.getBodyfat();

                tv_bmi.setText(bmi + "");
                tv_bone.setText(bone + "");
                tv_dci.setText(dci + "");
                tv_muscle.setText(muscle + "");
                tv_visceralfat.setText(visceralfat + "");
                tv_bodywater.setText(bodywater + "");
                tv_bodyfat.setText(bodyfat + "");
            }

        } else {
            tv_weiget.setText("0");
            tv_last_test_time.setText("最近一次测试时间：未知");
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new WeightPresenter(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both icons report to this fragment's onClick, which forwards to the base class before
        // dispatching on the view id.
        iv_statistics.setOnClickListener(this);
        iv_connect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_connect:
                connectBluetooth();
                break;
            case R.id.iv_statistics:
                showStatisticsDialog();
                break;
        }
    }

    /**
     * 显示输入个人信息的Dialog
     */
    private void showInfoDialog() {
        // Builds a fresh dialog on every call and hides the role-name row, so only sex, height and
        // birthday are asked for.
        View mEditRoleInfoView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_input_info, null);
        mEditRoleInfoDialog = new Dialog(mActivity, R.style.Dialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEditRoleInfoDialog.setCanceledOnTouchOutside(false);
        mEditRoleInfoDialog.addContentView(mEditRoleInfoView, layoutParams);
        mEditRoleInfoView.findViewById(R.id.roleNameEditLayout).setVisibility(View.GONE);

        RadioButton radioMale = (RadioButton) mEditRoleInfoView.findViewById(R.id.radioMale);
        RadioButton radioFemale = mEditRoleInfoView.findViewById(R.id.radioFemale);
        EditText bmiInputHeight = (EditText) mEditRoleInfoView.findViewById(R.id.bmiInputHeight);
        TextView tvBirthday = mEditRoleInfoView.findViewById(R.id.tv_birthdayText);
        mEditRoleInfoView.findViewById(R.id.negativeButton).setOnClickListener(v -> mEditRoleInfoDialog.dismiss());
        tvBirthday.setOnClickListener(v -> {
            // The picker range runs from 1 January 1920 (at the current time of day) to now, and
            // the picker opens on the current date.
            Calendar nowCanNot = Calendar.getInstance();
            nowCanNot.setTimeInMillis(System.currentTimeMillis());
            nowCanNot.set(Calendar.YEAR, 1920);
            nowCanNot.set(Calendar.MONTH, Calendar.JANUARY);
            nowCanNot.set(Calendar.DAY_OF_MONTH, 1);

            TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMillseconds(nowCanNot.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setTitleStringId("出生日期")
                    .setCallBack((timePickerView, millseconds) -> {
                        // Stored in the field so the save button's listener, created outside this
                        // lambda, can read the chosen date.
                        ageTimeMillis = millseconds;
                        tvBirthday.setText(TimeUtils.formatDateTimeForYMD(millseconds));
                    })
                    .build();
            mDialogAll.show(mActivity.getSupportFragmentManager(), "day");
        });
        mEditRoleInfoView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputHeight = bmiInputHeight.getText().toString().trim();
                // Saving needs both a height and a picked birthday; a zero ageTimeMillis means the
                // picker callback has not fired.
                if (TextUtils.isEmpty(inputHeight) || ageTimeMillis == 0) {
                    RxToast.warning("请输入完整的信息");
                    return;
                }
                int height = Integer.parseInt(inputHeight);
                // Both bounds are exclusive: 175 passes, while 60 and 190 are rejected.
                if (height <= 60 || height >= 190) {
                    RxToast.warning("请输入正常的身高值");
                    return;
                }
                // Male is sent as 1 and any other choice as 0. The height goes to the presenter as
                // the trimmed text, not as the parsed int.
                int sex = radioMale.isChecked() ? 1 : 0;
                // The loading dialog stays up until the presenter answers through
                // insertWHDataResult.
                mLoadingDialog = DialogUtils.showLoadingDialog(mActivity, "更新中..");
                mPresenter.insertWtHtRela(inputHeight, ageTimeMillis, sex);
            }
        });
        mEditRoleInfoDialog.show();
        // The keyboard request is delayed by 500 ms so it runs after the dialog has been shown.
        bmiInputHeight.postDelayed(() -> AppUtils.showKeyboard(mActivity), 500);
    }

    @Override
    public void insertWHDataResult(boolean isSuccess) {
        // The loading dialog is closed whether or not the save worked.
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (isSuccess) {
            RxToast.success("保存成功");
            // On success the info dialog is closed and dropped. On failure it stays open, so the
            // user can correct the input and press save again.
            if (null != mEditRoleInfoDialog) {
                mEditRoleInfoDialog.dismiss();
                mEditRoleInfoDialog = null;
            }
        } else {
            RxToast.showToast("保存失败");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void queryWHDataResult(boolean isSuccess, WHDataBean baseBean) {
        // Reached after connectBluetooth asks for the personal record. A failed query stops here,
        // and a missing record opens the info dialog instead of connecting.
        if (!isSuccess) {
            RxToast.warning("获取信息失败。");
            return;
        }
        if (baseBean == null) {
            RxToast.warning("请先设置个人信息");
            showInfoDialog();
            return;
        }
        // The tag is "0" or "1" as set by setConnectStatus; "1" means the icon showed connected,
        // so that branch disconnects.
        switch ((String) iv_connect.getTag()) {
            case "0":
                if (!mPresenter.checkSupported()) {
                    RxToast.error("您的设备暂不支持蓝牙相关操作！");
                    return;
                }
                // When Bluetooth is off, the presenter starts the enable request. A RESULT_OK for
                // request code 2 in onActivityResult then restarts the flow through
                // connectBluetooth.
                if (!mPresenter.checkEnable()) {//开启蓝牙
                    mPresenter.gotoRequestEnableActivity(this);
                } else {
                    RxToast.info("操作中。请稍后");
                    mPresenter.initBluetooth();
                    // Scan results arrive in startBluetoothDiscoverFinish, which matches against
                    // the same configured name.
                    mPresenter.searchDeviceList(IntellectConfig.QUATARO_BMI);
                }
                break;
            case "1":
                mPresenter.disconnect();
                RxToast.info("已断开连接");
                setConnectStatus(false);
                break;
        }
    }

    private void connectBluetooth() {
        // A connected icon disconnects at once. Otherwise the personal record is fetched first,
        // and the flow continues in queryWHDataResult.
        String connect_status = (String) iv_connect.getTag();
        if ("1".equals(connect_status)) {
            mPresenter.disconnect();
            RxToast.info("已断开连接");
            setConnectStatus(false);
        } else {
            mPresenter.queryWHDataInfo();
        }
    }

    /**
     * 连接状态变化事件
     *
     * @param isOpen 是否已连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Boolean isOpen) {
        // Any Boolean posted on the default EventBus lands here on the main thread. A false value
        // also closes the presenter's resolve manager, guarded in case the presenter has not been
        // created yet.
        setConnectStatus(isOpen);
        if (!isOpen && null != mPresenter) {
            mPresenter.closeResolveManager();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy; events posted outside that
        // window are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // RESULT_OK restarts the whole flow, including the personal-record query, instead
                // of scanning directly.
                if (resultCode == Activity.RESULT_OK) {//授予开启权限
                    connectBluetooth();
                } else {
                    RxToast.error("蓝牙需要开启后才能进行相关操作！");
                }
                break;
        }
    }

    /**
     * 改变图标的连接状态
     *
     * @param isConnected 是否已连接
     */
    private void setConnectStatus(boolean isConnected) {
        // Returns early when the view is not bound, for example if an event arrives before binding
        // or after unbind.
        if (iv_connect == null) return;
        if (isConnected) {
            iv_connect.setImageResource(R.drawable.img_temp_connect_select);
            // The tag carries the connection state that connectBluetooth and queryWHDataResult
            // switch on.
            iv_connect.setTag("1");//已连接
        } else {
            iv_connect.setImageResource(R.drawable.img_temp_connect_black);
            iv_connect.setTag("0");//未连接
        }
    }

    private void showStatisticsDialog() {
        QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_WEIGHT).showDialog();
    }

    @Override
    public void startBluetoothDiscoverFinish(List<SearchResult> devices) {
        // Each found device is printed with its name and address before matching.
        for (SearchResult device : devices) {
            System.out.println(device.device.getName() + "..." + device.device.getAddress());
        }
        boolean isHaveDevice = false;//是否搜索到设备
        for (SearchResult device : devices) {
            // Only the first device whose name equals the configured scale name is used: scanning
            // stops before connecting, and break skips any later matches.
            if (IntellectConfig.QUATARO_BMI.equals(device.device.getName())) {
                mPresenter.stopLeScan();
                isHaveDevice = true;
                mPresenter.connect(device.device);
                break;
            }
        }
        // With no match, the icon is reset to disconnected so the next tap starts over.
        if (!isHaveDevice) {
            RxToast.error("未能扫描到指定的设备。请重试！");
            setConnectStatus(false);
        }
    }

    @Override
    public void onStartConnect() {
        RxToast.info("开始连接");
        // The icon stays in the disconnected state until onConnectSuccess sets it.
        setConnectStatus(false);
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        RxToast.success("连接成功");
        setConnectStatus(true);
        // Composition fields are zeroed on connect so values from the previous stored record are
        // not taken for the coming measurement.
        tv_bmi.setText("0");
        tv_bone.setText("0");
        tv_dci.setText("0");
        tv_muscle.setText("0");
        tv_visceralfat.setText("0");
        tv_bodywater.setText("0");
        tv_bodyfat.setText("0");

    }

    @Override
    public void onConnectFail(BluetoothDevice device, String errorContent) {
        RxToast.warning("连接超时。请重新连接");
        setConnectStatus(false);
    }

    @Override
    public void onWriteFinish(int code) {
        // Code 0 is logged as a successful write, and any other code as a failure.
        if (code == 0) {
            LogUtils.d(TAG, "写入成功");
        } else {
            LogUtils.d(TAG, "写入失败");
        }
    }

    @Override
    public void onDisconnected() {
        setConnectStatus(false);

    }

    @Override
    public void receiveWeightValue(WeighResolve entity, WeighInfo info) {
        LogUtils.d(info.toString());
        // Every reading is logged, but only one whose measure status equals the "measurement
        // finished" text is uploaded, so intermediate readings are ignored.
        if ("测量完成".equals(entity.getMeasureStatus())) {
            mPresenter.uploadWeightData(entity);
            RxToast.success("测量完成");
        }
    }

    @Override
    public void uploadComplate(boolean isSuccess) {
        // The toast shows the success flag, then the latest record is reloaded so
        // queryLastTimeDataResult refreshes weight, difference and composition.
        RxToast.success("上传完成。" + isSuccess);
        mPresenter.queryLastInsertWeightInfo();
    }

    /**
     * Assigned by PageWeightFragment_ViewBinding, which is why these fields are package-visible;
     * they are null outside the bound period.
     */
    View iv_statistics;
    ImageView iv_connect;

    TextView tv_bone;
    TextView tv_bmi;
    TextView tv_dci;
    TextView tv_muscle;
    TextView tv_visceralfat;
    TextView tv_bodywater;
    TextView tv_bodyfat;
    TextView tv_target_weight;
    TextView tv_weiget;
    TextView tv_last_test_time;
    TextView tv_comp;


}
