/*
 * Blood pressure screen that pairs with a Bluetooth monitor and shows stored and live readings.
 * initData asks BloodPresenter for the last stored reading and a seven-day chart, which come back
 * in queryLastCheckTimeResult and fetchRecentlySevenDayData. Tapping the connect icon runs support
 * and enable checks, then starts a scan whose results pick the monitor and start a connection.
 * Connection callbacks and Boolean bus events keep the icon's "0"/"1" tag in step with the link.
 * Each decoded packet updates the live values, and completion or failure packets set the time,
 * move the seek bar and trigger the upload.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.manager.QueryDataDialogCreator;
import com.galnezo.intellect.model.domain.BloodDataBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.presenter.BloodPresenter;
import com.galnezo.intellect.ui.widget.CommonDialog;
import com.galnezo.intellect.ui.widget.ComonSeekBar;
import com.galnezo.intellect.view.IBloodView;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.NibpResolve;
import com.vondear.rxtool.view.RxToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

/**
 * Blood pressure page that shows the last stored reading, a seven-day chart and live readings from
 * a Bluetooth monitor named "QUATARO-NIBP". failFlag and completeFlag ensure each measurement's
 * finish or failure is handled only once.
 */
public class PageBloodFragment extends BaseFragment<BloodPresenter> implements IBloodView {
    // 测量失败标记
    int failFlag = 0;
    // 测量完成标记
    int completeFlag = 0;
    @BindView(R.id.tv_data_time)
    TextView tv_data_time;
    @BindView(R.id.tv_pressure_value)
    TextView tv_pressure_value;
    /**
     * Its tag is "0" when disconnected and "1" when connected. connectBluetooth reads only this
     * tag to decide what to do, and only setConnectStatus writes it.
     */
    @BindView(R.id.iv_connect)
    ImageView iv_connect;
    /**
     * Moved to a point chosen from the latest systolic and diastolic pair by updateComonSeekBar.
     */
    @BindView(R.id.comon_seek_bar)
    ComonSeekBar comon_seek_bar;
    @BindView(R.id.tv_sbp)
    TextView tv_sbp;
    @BindView(R.id.tv_dbp)
    TextView tv_dbp;
    @BindView(R.id.tv_pulse)
    TextView tv_pulse;
    @BindView(R.id.lineChart)
    LineChart mLineChart;
    @BindView(R.id.btn_add)
    View btn_add;
    @BindView(R.id.rl_statistics)
    View rl_statistics;
    @BindView(R.id.iv_statistics)
    View iv_statistics;

    public static PageBloodFragment newInstance() {
        return new PageBloodFragment();
    }


    @Override
    protected void initData() {
        // 查询最近一次血压数据
        mPresenter.queryBloodLastCheckTime();
        // 查询最近7天血压数据
        mPresenter.fetchRecentlySevenDayData();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page_blood, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BloodPresenter(this);
    }

    @Override
    protected void initView() {
        // Sets the icon's tag to "0", so the first tap on it takes the connect branch.
        setConnectStatus(false);
        setState(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 查看统计记录
        rl_statistics.setOnClickListener(this);
        // 添加数据
        btn_add.setOnClickListener(this);
        // 搜索设置
        iv_connect.setOnClickListener(this);
    }

    /**
     * 涉及到蓝牙断开连接操作。实现只有在Fragment在页面上过之后才会回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Boolean isConnected) {
        // Runs on the main thread for any Boolean posted to the default bus while the fragment is
        // registered. A false value also closes the presenter's resolve manager.
        setConnectStatus(isConnected);
        if (!isConnected) {
            if (mPresenter != null) {
                mPresenter.closeResolveManager();
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 添加数据
            case R.id.btn_add:
                // 弹出弹窗
                showCommonDialog();
                break;
            // 连接、断开连接蓝牙设备
            case R.id.iv_connect:
                connectBluetooth();
                break;
            // 查看统计记录
            case R.id.rl_statistics:
                showStatisticsDialog();
                break;
        }


    }

    /**
     * 连接或断开连接蓝牙
     */
    private void connectBluetooth() {
        // The cast holds because setConnectStatus only ever stores String tags.
        String tag = (String) iv_connect.getTag();
        if ("0".equals(tag)) {
            // 没有连接，需要连接
            if (!mPresenter.checkSupported()){
                RxToast.error("您的设备暂不支持蓝牙相关操作！");
                return;
            }

            // When Bluetooth is off, the answer to the enable request arrives in onActivityResult,
            // which calls this method again if the user agreed.
            if (!mPresenter.checkEnable()){
                mPresenter.gotoRequestEnableActivity(this);
            }else {
                RxToast.info("操作中。请稍后");
                // Initialise before scanning. The scan results arrive in
                // startBluetoothDiscoverFinish, which picks the monitor by its name.
                mPresenter.initBluetooth();
                mPresenter.searchDeviceList(IntellectConfig.QUATARO_NIBP);
            }

        } else if ("1".equals(tag)) {
            // 已经连接，需要断开连接
            mPresenter.disconnect();
            // The disconnected icon is shown at once, without waiting for onDisconnected. This
            // also resets both measurement flags.
            RxToast.info("已断开连接");
            setConnectStatus(false);
        }
    }

    /**
     * 设置界面连接状态（本质是修改连接按钮图标、连接按钮标识）
     */
    private void setConnectStatus(boolean isConnected) {
        // The view is null before binding and after release, so late callbacks and bus events
        // leave the screen alone.
        if (iv_connect == null) {
            return;
        }
        if (isConnected) {
            // 设置连接状态
            iv_connect.setImageResource(R.drawable.img_temp_connect_select);
            iv_connect.setTag("1");
        } else {
            iv_connect.setImageResource(R.drawable.img_temp_connect_black);
            iv_connect.setTag("0");
            // 重置测量状态标记
            failFlag = 0;
            completeFlag = 0;
        }
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  结果码，-1 表示蓝牙已开启
     * @param data        数据对象附件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here. RESULT_OK (-1) runs connectBluetooth again; any
        // other code, such as a cancel, only shows an error.
        if (requestCode == IntellectConfig.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // 开启了蓝牙操作
                connectBluetooth();
            } else {
                // 没有开启蓝牙
                RxToast.error("蓝牙需要开启后才能进行相关操作！");
            }
        }
    }


    /**
     * 在Fragment当中向EventBus注册。
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is paired with unregister in onDestroy, so events can still arrive
        // after onDestroyView when the views are null. setConnectStatus and updateComonSeekBar
        // check for that case.
        EventBus.getDefault().register(this);
    }

    /**
     * 在Fragment中当中向EventBus注销。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示统计记录
     */
    private void showStatisticsDialog() {
        // 查询数据集
        QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_BLOOD).showDialog();
    }

    /**
     * 显示添加血压数据弹窗
     */
    private void showCommonDialog() {
        // The button listener receives three strings in the order dbp, sbp, pulse, which is not
        // the sbp-first order used elsewhere in this class.
        CommonDialog commonDialog = new CommonDialog().setDailogCancelable(false)
                .setType(2)
                .setonBloodBtnClickListener(new CommonDialog.onBloodBtnClickListener() {
                    @Override
                    public void onBloodBtnClick(String dbp, String sbp, String pulse) {
                        System.out.println(dbp);
                        System.out.println(sbp);
                        System.out.println(pulse);

                    }
                });
        commonDialog.setCancelable(true);
        // Shown through the activity's fragment manager under the tag "CommonDialog", so mActivity
        // must be set by this point.
        commonDialog.show(mActivity.getSupportFragmentManager(), "CommonDialog");
    }


    @Override
    public void queryLastCheckTimeResult(boolean isOk, BloodDataBean bloodDataBean) {
        if (isOk) {
            BloodDataBean.DataBean data = bloodDataBean.getData();
            long timestamp = data.getTimestamp();
            String bloodPressure = data.getBloodPressure();
            String lowPressure = data.getLowPressure();
            String pulse = data.getPulse();
            String formatAllDateTime = TimeUtils.formatAllDateTime(timestamp);

            tv_data_time.setText(formatAllDateTime);
            tv_sbp.setText(bloodPressure + " mmHg");
            tv_dbp.setText(lowPressure + " mmHg");
            tv_pulse.setText(pulse);
            // Both strings must be decimal integers. For example, "120" and "80" put the seek bar
            // at 32, while "120.5" throws NumberFormatException.
            updateComonSeekBar(Integer.parseInt(bloodPressure), Integer.parseInt(lowPressure));
        } else {
            // On failure, placeholders are shown and the seek bar is not moved.
            tv_data_time.setText("未知");
            tv_sbp.setText("0 mmHg");
            tv_dbp.setText("0 mmHg");
            tv_pulse.setText("0");
        }

    }

    /**
     * 折线图
     *
     * @param bean 获取里面的值，分别初始化各个参数
     */
    @Override
    public void fetchRecentlySevenDayData(LineChartInitBean bean) {
        // 初始化lineChart
        LineChartHelper.initLineChart(mActivity, mLineChart, bean.getXAxisList(), bean.getLabelCount(), bean.getAxisMinimum(), bean.getAxisMaximum(), bean.getYAxisMinimum(), bean.getYAxisMaximum(), bean.getYLabelCount());
        // 初始化线状图数据
        LineChartHelper.setLineData(mLineChart, bean.getLineDataSet1(), bean.getLineDataSet2());
    }


    /**
     * 开始蓝牙发现设备完成
     */
    @Override
    public void startBluetoothDiscoverFinish(List<SearchResult> list) {
        // Every result is printed before filtering. An empty list skips both loops and ends with
        // the not-found toast.
        for (SearchResult result : list) {
            System.out.println(result.device.getName() + "..." + result.device.getAddress());
        }
        //临时设置的标记，标记是否扫中指定蓝牙设备。QUATARO-NIBP
        boolean targetBlueToonthName = false;
        // 过滤得到血压测量仪
        for (SearchResult result : list) {
            // The first device whose name is exactly "QUATARO-NIBP" wins. A device with a null
            // name never matches, and scanning stops before the connect call.
            if (IntellectConfig.QUATARO_NIBP.equals(result.device.getName())) {
                // 找到其中一个后退出
                targetBlueToonthName = true;
                // 停止扫描并连接设备
                mPresenter.stopLeScan();
                // Only one device is connected per scan. Progress then arrives through
                // onStartConnect, onConnectSuccess or onConnectFail.
                mPresenter.connect(result.device);
                break;
            }
        }
        // 设置中断连接状态
        if (!targetBlueToonthName) {
            RxToast.error("未能扫描到指定的设备。请重试！");
            // Setting the tag back to "0" lets the next tap start a fresh scan.
            setConnectStatus(false);
        }
    }

    @Override
    public void onStartConnect() {
        RxToast.info("开始连接");
        // The tag stays "0" while connecting, so a tap during this phase starts another scan
        // rather than a disconnect.
        setConnectStatus(false);
    }

    @Override
    public void onConnectSuccess(BluetoothDevice mBluetoothDevice) {
        RxToast.success("连接成功");
        // Only a successful connect sets the tag to "1", which makes the next icon tap disconnect.
        setConnectStatus(true);
    }

    @Override
    public void onConnectFail(BluetoothDevice bluetoothDevice, String errorString) {
        RxToast.warning("连接超时。请重新连接");
        setConnectStatus(false);
    }


    @Override
    public void onDisconnected() {
        // 蓝牙断开连接。设置连接状态为false
        setConnectStatus(false);

    }


    /**
     * 写入完成
     */
    @Override
    public void onWriteFinish(int errorCode) {
        // The result is only logged: 0 counts as a successful write, and any other code is logged
        // as a failure.
        if (errorCode == 0) {
            LogUtils.d(TAG, "写入成功");
        } else {
            LogUtils.d(TAG, "写入失败");
        }
    }

    /**
     * 本质是：接收蓝牙返回的数据
     */
    @Override
    public void receiveBloodValue(NibpResolve nibpResolve) {
        //实时压力
        tv_pressure_value.setText(nibpResolve.getPressure() + "");
        //脉率
        tv_pulse.setText(nibpResolve.getPulse() + "");
        // 收缩压、舒张压
        tv_sbp.setText(nibpResolve.getSbp() + " mmHg");
        // Every packet, whatever its type, overwrites the live pressure, pulse and both pressures,
        // so the screen follows the device during a measurement.
        tv_dbp.setText(nibpResolve.getDbp() + " mmHg");
        // 测量完成
        if ("测量完成".equals(nibpResolve.getType()) && completeFlag == 0) {
            // 标记已完成，避免重复处理
            completeFlag = 1;
            RxToast.success("测量完成");
            // The time shown is the phone's clock at the moment the completion packet arrives, not
            // a time sent by the device.
            String formatAllDateTime = TimeUtils.formatAllDateTime(System.currentTimeMillis());
            tv_data_time.setText(formatAllDateTime);
            updateComonSeekBar(nibpResolve.getSbp(), nibpResolve.getDbp());
            // The seek bar update and upload happen only for the first "测量完成" packet, until "准备中..."
            // or a disconnect resets completeFlag.
            mPresenter.uploadBloodData(nibpResolve);
        } else if ("测量失败".equals(nibpResolve.getType()) && failFlag == 0) {
            // The flag is set before the delayed toast, so later failure packets in the same
            // measurement are ignored.
            failFlag = 1;
            // 测量失败
            RxToast.error("测量失败");
            // 延迟600毫秒显示错误类型
            Handler handler = new Handler(Looper.getMainLooper());
            // The error type is shown as a second toast on the main looper, 600 ms after the
            // generic failure toast.
            handler.postDelayed(() -> {
                if (nibpResolve != null) {
                    String errorType = nibpResolve.getErrorType();
                    RxToast.error(errorType, 1);
                }

            }, 600);
        } else if (NibpResolve.NIBP_TYPE_READY.equals(nibpResolve.getType())) {
            // 重置测量状态标记
            failFlag = 0;
            completeFlag = 0;
        }
    }

    /**
     * @param sbp 收缩压
     * @param dbp 舒张压
     */
    private void updateComonSeekBar(int sbp, int dbp) {
        // The null check is repeated inside the posted task because the view can be released
        // between posting and running.
        if (comon_seek_bar == null) {
            return;
        }
        comon_seek_bar.post(() -> {
            if (comon_seek_bar == null) {
                return;
            }
            // The ranges are tested in order and the first match wins. sbp 120/dbp 80 gives 32,
            // sbp 150/dbp 70 gives 52, sbp 125/dbp 105 gives 72, and sbp 185/dbp 60 gives 92. sbp
            // 85/dbp 70 matches none of these and ends at 13.
            if ((sbp >= 90 && sbp <= 139) && (dbp >= 60 && dbp <= 89)) {
                // 设置档位
                comon_seek_bar.setPoint(32);
            } else if ((sbp >= 140 && sbp <= 159) || (dbp >= 90 && dbp <= 99)) {
                comon_seek_bar.setPoint(52);
            } else if ((sbp >= 160 && sbp <= 179) || (dbp >= 100 && dbp <= 109)) {
                comon_seek_bar.setPoint(72);
            } else if (sbp >= 180 || dbp >= 110) {
                comon_seek_bar.setPoint(92);
            } else if (sbp >= 90 && dbp >= 60) {
            } else {
                comon_seek_bar.setPoint(13);
            }
        });
    }


}
