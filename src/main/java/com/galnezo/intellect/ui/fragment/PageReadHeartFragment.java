/*
 * Drives a heart-rate screen by passing button taps to ReadHeartPresenter and showing the
 * presenter's callbacks. Connecting starts at the connect icon and runs through the Bluetooth
 * enable request, a device search and a name match in startBluetoothDiscoverFinish. The icon's
 * "0"/"1" tag records whether a device is connected. Each received EcgResolve updates the rate and
 * description on the UI thread, and its wave values are averaged into one point that AveHandler
 * adds to a scrolling AChartEngine line chart. Offline records are listed in a CommonDialog: a tap
 * asks the presenter to read a record, and a long press opens a delete confirmation.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.domain.OfflineDataBean;
import com.galnezo.intellect.presenter.ReadHeartPresenter;
import com.galnezo.intellect.ui.adapter.OffLineDatasAdapter;
import com.galnezo.intellect.ui.widget.CommonDialog;
import com.galnezo.intellect.util.SizeUtils;
import com.galnezo.intellect.view.IReadHeartView;
import com.sellavia.publicbase.utils.LogUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.EcgResolve;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Heart-rate screen: connects to the "QUATARO-ECG" device over Bluetooth, shows the latest rate
 * and description, plots one averaged wave value per received packet, and lists offline records.
 */
public class PageReadHeartFragment extends BaseFragment<ReadHeartPresenter> implements IReadHeartView {

    /**
     * The views below are assigned by PageReadHeartFragment_ViewBinding from the inflated layout
     * and are set back to null on unbind.
     */
    View rl_statistics;
    ImageView iv_connect;
    View ll_quick_check;
    View ll_sustain_check;
    TextView tv_heart;
    TextView tv_desc;
    ViewGroup container_chart;
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer renderer;
    private GraphicalView chart;
    private XYSeries series;
    /**
     * Chart axis ranges. initView raises yMax to 200 before building the chart, and xMax of 80
     * matches the 80-unit window that updateChart keeps.
     */
    private int yMax = 20, xMax = 80;//X, Y轴的范围
    /**
     * X of the next chart point. Starting at -1 puts the first point at x = -1, and later points
     * count up by one per packet.
     */
    private int addX = -1;// 新增的点
    private double addY = 0; //y轴的值
    View btn_stop;
    TextView tv_heart_check_time;
    View ll_offline_check;
    /**
     * Created in initView, so its messages are handled on the thread that ran initView.
     * receiveReadHeartValue sends to it so that updateChart runs there.
     */
    Handler avgHandler;
    /**
     * Number of wave values now held in buffer; it is reset to zero once a packet's average is
     * taken.
     */
    public int index = 0;
    /**
     * Holds one packet's wave values at a time, so a packet's wave list must have at most 500
     * entries.
     */
    double[] buffer = new double[500];
    /**
     * Mean of the last non-empty packet's wave values. It stays unchanged when a packet has no
     * wave values, so the chart then repeats the previous point.
     */
    public double AVERAGE = 0;

    public static PageReadHeartFragment newInstance() {
        return new PageReadHeartFragment();
    }


    /**
     * Routes the six clickable views to onClick. rl_statistics has no case in the switch there, so
     * its click reaches only super.onClick.
     */
    @Override
    protected void initListener() {
        super.initListener();
        rl_statistics.setOnClickListener(this);
        iv_connect.setOnClickListener(this);
        ll_quick_check.setOnClickListener(this);
        ll_sustain_check.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        ll_offline_check.setOnClickListener(this);
    }

    /**
     * The quick, sustain and offline checks each require an existing connection and otherwise only
     * show a toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_connect:
                connectBluetooth();
                break;
            case R.id.ll_quick_check://快速检测
                quickTest();
                break;
            case R.id.ll_sustain_check://持续检测
                sustainTest();
                break;
            case R.id.btn_stop://停止
                stop();
                break;
            case R.id.ll_offline_check:
                readOfflineTest();
                break;
        }
    }

    /**
     * Non-null while the analysis result dialog exists. showResultDialog uses it to avoid stacking
     * a second dialog, and its dismiss listener clears it.
     */
    private AlertDialog resultDialog = null;

    private void readOfflineTest() {
        if (!mPresenter.isConnect()) {
            RxToast.info("请先连接设备");
            return;
        }
        mPresenter.readOfflineTest();
    }

    /**
     * Disables the stop button right away; quickTest and sustainTest enable it again after
     * starting a measurement.
     */
    private void stop() {
        mPresenter.stop();
        RxToast.info("已停止");
        btn_stop.setEnabled(false);
    }

    /**
     * 持续检测
     */
    private void sustainTest() {
        if (!mPresenter.isConnect()) {
            RxToast.info("请先连接设备");
            return;
        }
        mPresenter.sustainTest();
        // The stop button is enabled only once a test has started. It is disabled again by stop,
        // by disconnection or by a finished measurement.
        btn_stop.setEnabled(true);
    }

    /**
     * 快速检测
     */
    private void quickTest() {
        if (!mPresenter.isConnect()) {
            RxToast.info("请先连接设备");
            return;
        }
        mPresenter.quickTest();
        btn_stop.setEnabled(true);
    }

    /**
     * 连接蓝牙。要在 onActivityResult 方法回调：requestCode =2
     */
    private void connectBluetooth() {
        // The tag is the connection state written by setConnectStatus: "1" connected, "0" not.
        // initView sets it before any click can arrive.
        final String tag = (String) iv_connect.getTag();
        switch (tag) {
            case "1"://已连接
                // Disconnecting updates the icon at once rather than waiting for the presenter's
                // disconnect callback.
                mPresenter.disconnect();
                RxToast.info("已断开连接");
                setConnectStatus(false);
                break;
            case "0"://未连接
                if (!mPresenter.checkSupported()) {
                    RxToast.error("您的设备暂不支持蓝牙相关操作！");
                    return;
                }
                // When Bluetooth is off, the enable request answers in onActivityResult. That
                // method calls this one again, so the search starts once Bluetooth is on.
                if (!mPresenter.checkEnable()) {
                    mPresenter.gotoRequestEnableActivity(this);
                } else {
                    RxToast.info("操作中。请稍后");
                    mPresenter.initBluetooth();
                    // The search result arrives in startBluetoothDiscoverFinish, which connects to
                    // the first device with this name.
                    final String key = IntellectConfig.QUATARO_ECG;
                    mPresenter.searchDeviceList(key);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Receives the connection state as a Boolean EventBus event on the main thread. A false event
     * also tells the presenter to close its resolve manager. Events can arrive from
     * onActivityCreated until onDestroy, hence the null check on mPresenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Boolean isConnect) {
        setConnectStatus(isConnect);
        if (!isConnect) {
            if (mPresenter != null) {
                mPresenter.closeResolveManager();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister call in onDestroy, which bounds the period when messageEvent
        // can be called.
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
        // Only the Bluetooth enable request is handled. A result other than RESULT_OK leaves the
        // device disconnected and shows an error toast.
        if (requestCode == IntellectConfig.REQUEST_ENABLE_BT) { //开启蓝牙请求
            if (resultCode == Activity.RESULT_OK) {
                connectBluetooth();
            } else {
                RxToast.error("蓝牙需要开启后才能进行相关操作！");
            }
        }
    }

    /**
     * Keeps the icon image and its tag in step, so connectBluetooth reads the same state the user
     * sees. Returns early when the views are not bound yet. Switching to disconnected also
     * disables the stop button.
     */
    private void setConnectStatus(boolean isConnect) {
        if (iv_connect == null) {
            return;
        }
        if (isConnect) {
            iv_connect.setImageResource(R.drawable.img_temp_connect_select);
            iv_connect.setTag("1");
        } else {
            iv_connect.setImageResource(R.drawable.img_temp_connect_black);
            iv_connect.setTag("0");
            btn_stop.setEnabled(false);
        }
    }


    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page_read_heart, container, false);
    }

    @Override
    protected void initView() {
        setConnectStatus(false);
        avgHandler = new AveHandler();
        yMax = 200;
        // X spans 0 to 80 and Y spans 0 to 200 at the start; updateChart moves the X window as
        // points arrive.
        initChart(null, null, 0, xMax, 0, 200);
        setConnectStatus(false);
        setState(0);

    }

    /**
     * Returns a renderer with a single series renderer, which matches the single series added in
     * initChart. The line width is fixed at 3.
     */
    protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style, boolean fill) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setPointStyle(style);
        r.setFillPoints(fill);
        r.setLineWidth(3);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * Sets the axis ranges, grid and label styling. It turns off the legend, pan, zoom and zoom
     * buttons, so the chart moves only when updateChart shifts the X range.
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String yTitle, double xMin,
                                    double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setBackgroundColor(0xffffffff);
        renderer.setShowGrid(true);
        renderer.setGridColor(getResources().getColor(R.color.md_green_200));
        renderer.setXLabels(20);
        renderer.setYLabels(20);
        renderer.setXTitle(title);
        renderer.setYTitle(yTitle);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setPointSize((float) 2);
        renderer.setShowLegend(false);
        renderer.setXLabelsColor(0xff000000);
        renderer.setYLabelsColor(0, 0xff000000);
        renderer.setMarginsColor(0xffffffff);
        renderer.setZoomButtonsVisible(false);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setLabelsTextSize(SizeUtils.dp2px(4));
    }

    /**
     * Adds AVERAGE at x = addX and then increments addX. Once addX passes 80, the X axis shows
     * only the last 80 units: after the point at x = 80 is added, addX is 81 and the axis becomes
     * 1 to 81. The series is removed from the dataset while it changes and added back before the
     * redraw.
     */
    private void updateChart() {
        addY = AVERAGE;

        mDataset.removeSeries(series);
        series.add(addX++, addY);//添加点
        if (addX > 80) {
            renderer.setXAxisMin(addX - 80);
            //x轴最大值
            renderer.setXAxisMax(addX);
        }
        mDataset.addSeries(series);//增加
        chart.invalidate();

    }

    /**
     * Creates the series, dataset and renderer that updateChart later changes, and adds the chart
     * view to container_chart. Calling it again would add a second chart view and replace the
     * fields that updateChart uses.
     */
    private void initChart(String title, String yTitle, int xMin, int xMax, int yMin, int yMax) {
        series = new XYSeries("历史曲线");
        mDataset = new XYMultipleSeriesDataset();
        mDataset.addSeries(series);
        renderer = buildRenderer(Color.RED, PointStyle.CIRCLE, true);
        setChartSettings(renderer, title, yTitle, xMin, xMax, yMin, yMax, Color.WHITE, Color.WHITE);
        this.chart = ChartFactory.getLineChartView(mActivity, mDataset, renderer);
        container_chart.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {
        // The array from queryLastValue must hold at least two entries: the rate text first and
        // the description second.
        String lastTime = mPresenter.queryLastTime();
        tv_heart_check_time.setText("最近一次检测时间：" + lastTime);
        String[] lastValue = mPresenter.queryLastValue();
        tv_heart.setText(lastValue[0]);
        tv_desc.setText(lastValue[1]);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ReadHeartPresenter(this);
    }

    @Override
    public void startBluetoothDiscover() {

    }

    /**
     * Prints every device found. It then stops scanning and connects to the first result whose
     * name equals the configured device name, using only that first match even if several devices
     * share the name. If there is no match, or the list is empty, it shows an error and marks the
     * state as disconnected.
     */
    @Override
    public void startBluetoothDiscoverFinish(List<SearchResult> searchResults) {
        boolean isDiscover = false;
        for (SearchResult result : searchResults) {
            System.out.println(result.device.getName() + "..." + result.device.getAddress());
        }
        for (SearchResult result : searchResults) {
            if (IntellectConfig.QUATARO_ECG.equals(result.device.getName())) {
                isDiscover = true;
                mPresenter.stopLeScan();
                mPresenter.connect(result.device);
                break;
            }
        }
        if (!isDiscover) {
            RxToast.error("未能扫描到指定的设备。请重试！");
            setConnectStatus(false);
        }
    }

    @Override
    public void onStartConnect() {
        // Shows disconnected while the connection is in progress, so the icon switches to
        // connected only in onConnectSuccess.
        RxToast.info("开始连接");
        setConnectStatus(false);
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        RxToast.success("连接成功");
        setConnectStatus(true);
    }

    @Override
    public void onConnectFail(BluetoothDevice device, String errMsg) {
        // The toast always speaks of a timeout; errMsg is not shown.
        RxToast.warning("连接超时。请重新连接");
        setConnectStatus(false);
    }

    @Override
    public void onDisconnected() {
        setConnectStatus(false);
    }

    @Override
    public void onWriteFinish(int status) {
        // Status 0 is logged as a successful write; any other value is logged as a failure.
        if (status == 0) {
            LogUtils.d(TAG, "写入成功");
        } else {
            LogUtils.d(TAG, "写入失败");
        }
    }

    /**
     * 缓存波形值，用于求均值
     */
    public void giveAverage(double a) {
        buffer[index] = a;
        index = index + 1;
    }

    /**
     * A null resolve is ignored. Otherwise updateView updates the text views, the packet's wave
     * values are averaged, and a message to avgHandler makes updateChart plot that average. For
     * wave values 10, 20 and 30, index reaches 3, the sum is 60 and AVERAGE becomes 20.
     */
    @Override
    public void receiveReadHeartValue(EcgResolve resolve) {
        System.out.println("PageReadHeartFragment -> " + resolve);
        if (resolve == null) {
            return;
        }
        updateView(resolve);

        List<Integer> ecgAllList = resolve.getListWave();
        for (int i = 0; i < ecgAllList.size(); i++) {
            giveAverage(ecgAllList.get(i));
        }
        if (index != 0) {
            double sum = 0;
            for (int i = 0; i < index; i++) {
                sum += buffer[i];
            }
            AVERAGE = sum / (new Double(index));
            index = 0;
        }
        // The chart is updated through avgHandler rather than directly, so updateChart runs on the
        // handler's thread.
        avgHandler.sendEmptyMessage(1);

    }

    /**
     * Ignores the message content; each message adds one chart point.
     */
    private class AveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateChart();
        }
    }

    /**
     * Non-null while the offline record dialog is open; its dismiss listener sets it back to null.
     * testOfflineResult checks it to choose between refreshing the list and building a new dialog.
     */
    private CommonDialog commonDialog = null;
    private OffLineDatasAdapter mOffLineDatasAdapter = null;
    private List<OfflineDataBean> mOfflineDataBeans = new ArrayList<>();
    /**
     * Time of the last accepted offline result; results that arrive within 500 ms of it are
     * dropped.
     */
    private long mCurrentTime;
    AlertDialog mDelDialog;
    AlertDialog mFinishDialog;

    /**
     * The record chosen for deletion. It is kept until delFinish removes it from the list on
     * success, and delFinish clears it either way.
     */
    private OfflineDataBean mOfflineDelDataBean;

    /**
     * Hides the progress bar that was shown when the deletion was confirmed. On success it removes
     * the stored record and refreshes the list; in both cases it clears the stored record.
     */
    @Override
    public void delFinish(boolean isSuccess) {
        if (commonDialog != null) {
            commonDialog.hideProgressBar();
        }
        if (isSuccess) {
            RxToast.success("删除成功");
            mOfflineDataBeans.remove(mOfflineDelDataBean);
            mOffLineDatasAdapter.notifyDataSetChanged();
        } else {
            RxToast.error("删除失败");
        }
        mOfflineDelDataBean = null;
    }

    /**
     * A result that arrives less than 500 ms after the last accepted one is dropped: of results at
     * 1000 ms and 1300 ms, only the first is kept. Accepted data replaces the list contents. If
     * the dialog is already showing, only its adapter is refreshed; otherwise a new adapter and
     * dialog are built.
     */
    @Override
    public void testOfflineResult(List<OfflineDataBean> datas) {
        long now = System.currentTimeMillis();
        if (now - mCurrentTime < 500) {
            return;
        }
        mCurrentTime = now;
        // Clearing and refilling the same list object keeps an existing adapter pointed at the
        // current data.
        mOfflineDataBeans.clear();
        mOfflineDataBeans.addAll(datas);
        if (commonDialog != null && commonDialog.getDialog() != null && commonDialog.getDialog().isShowing()) {
            if (mOffLineDatasAdapter != null) {
                mOffLineDatasAdapter.notifyDataSetChanged();
            }
            return;
        }
        mOffLineDatasAdapter = new OffLineDatasAdapter(R.layout.item_listview_simple, mOfflineDataBeans);
        mOffLineDatasAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap asks the presenter to read the record identified by its date.
                OfflineDataBean offlineDataBean = mOfflineDataBeans.get(position);
                String date = offlineDataBean.getDate();
                mPresenter.getReadFileContent(date);
            }
        });
        mOffLineDatasAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                OfflineDataBean offlineDataBean = mOfflineDataBeans.get(position);
                showDeleteDialog(offlineDataBean);
                return true;
            }
        });
        // The child-view listener connects the list to the adapter, hides the confirm button and
        // makes the close icon dismiss the dialog.
        commonDialog = new CommonDialog(R.layout.dialog_offline_data).setOnGetChildViewListener(new CommonDialog.OnGetChildViewListener() {
            @Override
            public void OnGetChildViewListener(View view, CommonDialog dialog) {
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                recyclerView.setAdapter(mOffLineDatasAdapter);
                View btn_sure = view.findViewById(R.id.btn_sure);
                btn_sure.setVisibility(View.GONE);//隐藏掉确定按钮
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.dismiss();
                    }
                });
            }
        });
        commonDialog.setCancelable(true);
        commonDialog.show(mActivity.getSupportFragmentManager(), "commonDialog");
        // The dismiss listener is set after show. Clearing commonDialog on dismiss lets the next
        // result build a fresh dialog.
        commonDialog.setOnDismissListener(new CommonDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                commonDialog = null;
            }
        });

    }

    /**
     * Posts to tv_heart, so the views change on the UI thread whichever thread delivered the
     * resolve. An analysis-result packet only opens the result dialog. Otherwise a rate from 30 to
     * 300 is shown and any other reads as unknown: 72 is shown, 25 is not. A measurement-complete
     * packet also disables stop, saves the data and opens the finish dialog.
     */
    private void updateView(EcgResolve resolve) {
        if (tv_heart != null) {
            tv_heart.post(() -> {
                if ("分析结果".equals(resolve.getEcgType())) {
                    showResultDialog(resolve);
                    return;
                }
                int ecgRate = resolve.getEcgRate();
                if (ecgRate <= 300 && ecgRate >= 30) {
                    tv_heart.setText("" + ecgRate);
                } else {
                    tv_heart.setText("未知");
                }
                String strBloodPressureRange = resolve.getErrorType();
                if (TextUtils.isEmpty(strBloodPressureRange)) {
                    tv_desc.setText("未知");
                } else {
                    tv_desc.setText(strBloodPressureRange);
                }
                if ("测量完成".equals(resolve.getEcgType())) {
                    RxToast.info("测量完成", Toast.LENGTH_LONG);
                    btn_stop.setEnabled(false);
                    mPresenter.saveReadHeartData(resolve);
                    showFinishDialog(resolve);
                }
            });
        }
    }

    /**
     * Does nothing while a result dialog is already showing, so repeated analysis packets do not
     * stack dialogs. The rate and description follow the same 30 to 300 rule and empty-text rule
     * as updateView.
     */
    private void showResultDialog(EcgResolve resolve) {
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        int ecgRate = resolve.getEcgRate();
        String strEcg = null;
        if (ecgRate <= 300 && ecgRate >= 30) {
            strEcg = "" + ecgRate;
        } else {
            strEcg = "未知";
        }
        String strBloodPressureRange = resolve.getErrorType();
        if (TextUtils.isEmpty(strBloodPressureRange)) {
            strBloodPressureRange = "未知";
        }
        String message = "心率：" + strEcg + "\n" + "描述：" + strBloodPressureRange;
        resultDialog = new AlertDialog.Builder(mActivity).setTitle("分析结果").setCancelable(true).setMessage(message).setPositiveButton("好的", null).create();
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultDialog = null;
            }
        });
        resultDialog.show();
    }

    /**
     * Asks for confirmation in a dialog that back or an outside touch cannot cancel. Confirming
     * shows the list's progress bar, stores the item for delFinish and asks the presenter to
     * delete the record by date. Only one confirmation dialog shows at a time.
     */
    private void showDeleteDialog(OfflineDataBean offlineDataBean) {
        if (mDelDialog != null && mDelDialog.isShowing()) {
            return;
        }
        String date = offlineDataBean.getDate();
        mDelDialog = new AlertDialog.Builder(mActivity).setTitle("删除确认").setCancelable(false).setMessage("您确定要删除 " + date + " 这条记录吗？").setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (commonDialog != null) {
                    commonDialog.showProgressBar();
                }
                // Must be set before the delete request, because delFinish reads it to know which
                // item to remove.
                mOfflineDelDataBean = offlineDataBean;
                mPresenter.delDeviceRecord(date);
                mDelDialog.dismiss();
            }
        }).setNegativeButton("取消", null).create();
        mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDelDialog = null;
            }
        });
        mDelDialog.show();
    }

    /**
     * Works like showResultDialog but with the measurement-result title and labels. The guard
     * keeps one finish dialog at a time.
     */
    private void showFinishDialog(EcgResolve resolve) {
        if (mFinishDialog != null && mFinishDialog.isShowing()) {
            return;
        }
        int ecgRate = resolve.getEcgRate();
        String strEcg = null;
        if (ecgRate <= 300 && ecgRate >= 30) {
            strEcg = "" + ecgRate;
        } else {
            strEcg = "未知";
        }
        String strBloodPressureRange = resolve.getErrorType();
        if (TextUtils.isEmpty(strBloodPressureRange)) {
            strBloodPressureRange = "未知";
        }
        String message = "心率：" + strEcg + "\n" + "结果：" + strBloodPressureRange;
        mFinishDialog = new AlertDialog.Builder(mActivity).setTitle("测量结果").setCancelable(true).setMessage(message).setPositiveButton("好的", null).create();
        mFinishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mFinishDialog = null;
            }
        });
        mFinishDialog.show();
    }

}
