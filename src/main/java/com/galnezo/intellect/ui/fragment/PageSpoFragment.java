/*
 * Displays blood-oxygen, pulse and temperature readings and drives a Bluetooth connection to a
 * device through SpoPresenter, which calls back through the ISpoView methods. On load, initData
 * asks the presenter for the last stored record, whose values fill the text views and set the
 * round progress bar through processLoadingAnimation. While connected, receiveSpoValue either
 * shows a data packet and hands it to the presenter for upload, or averages a wave packet into
 * AVERAGE and posts a message to AveHandler, whose handler appends that average to the scrolling
 * line chart. The connect icon's tag, "0" or "1", holds the connection state that connectBluetooth
 * switches on, and EventBus Boolean events update it.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.manager.QueryDataDialogCreator;
import com.galnezo.intellect.model.domain.SpoDataBean;
import com.galnezo.intellect.presenter.SpoPresenter;
import com.galnezo.intellect.ui.widget.RxRoundProgress;
import com.galnezo.intellect.util.SizeUtils;
import com.galnezo.intellect.view.ISpoView;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.Spo2PackageData;
import com.quataro.sdk.resolve.Spo2PackageHRV;
import com.quataro.sdk.resolve.Spo2PackageWave;
import com.vondear.rxtool.view.RxToast;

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

public class PageSpoFragment extends BaseFragment<SpoPresenter> implements ISpoView {
    /**
     * Injected by PageSpoFragment_ViewBinding; these fields are null before binding and after
     * unbind.
     */
    @BindView(R.id.roundProgressBar)
    RxRoundProgress roundProgressBar;
    @BindView(R.id.ll_result_container)
    View ll_result_container;
    @BindView(R.id.iv_spo_record)
    View iv_spo_record;
    @BindView(R.id.rl_statistics)
    View rl_statistics;

    @BindView(R.id.tv_spo_score)
    TextView tv_spo_score;
    @BindView(R.id.iv_connect)
    ImageView iv_connect;
    @BindView(R.id.tv_spo)
    TextView tv_spo;
    @BindView(R.id.tv_pulse)
    TextView tv_pulse;
    @BindView(R.id.tv_temp)
    TextView tv_temp;
    @BindView(R.id.tv_spo_check_time)
    TextView tv_spo_check_time;
    @BindView(R.id.container_chart)
    ViewGroup container_chart;

    /**
     * The chart view, its dataset, its single series and its renderer are created together in
     * initChart and changed only by updateChart.
     */
    private GraphicalView chart;
    private XYMultipleSeriesDataset mDataset;
    private XYSeries series;
    private XYMultipleSeriesRenderer renderer;
    /**
     * addX starts at -1 and is post-incremented in updateChart, so the first point lands at x = -1
     * and each later point one step to the right.
     */
    private int addX = -1;
    private double addY = 0.0;
    /**
     * yMax is raised to 100 in initView before the chart is built; xMax is the width of the
     * visible x window.
     */
    private int yMax = 20;
    private int xMax = 80;
    private int xMin = 0;
    private int yMin = 0;

    /**
     * buffer collects wave samples between averages, index counts how many it holds and is reset
     * to 0 after each average, and AVERAGE keeps the latest mean for updateChart.
     */
    Handler avgHandler;
    double[] buffer = new double[500];
    public int index = 0;
    public double AVERAGE = 0.0;

    public static PageSpoFragment newInstance() {
        return new PageSpoFragment();
    }


    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page_spo, container, false);
    }


    @Override
    protected void initView() {
        roundProgressBar.setCricleColor(getResources().getColor(R.color.config_color_10_black));
        roundProgressBar.setRoundWidth(SizeUtils.dp2px(8));

        // A no-argument Handler binds to the looper of the thread running initView, so updateChart
        // later runs on that thread.
        avgHandler = new AveHandler();

        // Set before initChart so the y axis spans 0 to 100.
        yMax = 100;
        initChart(null, null, xMin, xMax, yMin, yMax);

        // Sets the icon's tag to "0", so the first tap on it starts the connect flow.
        setConnectStatus(false);

        setState(0);
    }

    /**
     * 构建Results的Renderer,可自定义曲线颜色，数据点形状，是否显示连接线等
     */
    protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style, boolean fill) {
        // Only one XYSeriesRenderer is added, matching the single series in the dataset, so it
        // styles that series.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setPointStyle(style);
        r.setFillPoints(fill);
        r.setLineWidth(3f);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * 设置Results的外观属性
     *
     * @param renderer
     * @param xTitle
     * @param yTitle
     * @param xMin
     * @param xMax
     * @param yMin
     * @param yMax
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin,
                                    double yMax, int axesColor, int labelsColor) {
        // xTitle doubles as the chart title; initChart passes null for both titles.
        renderer.setChartTitle(xTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        renderer.setBackgroundColor(Color.WHITE);
        renderer.setShowGrid(true);
        renderer.setGridColor(getResources().getColor(R.color.md_green_200));

        renderer.setXLabels(20);//x轴刻度总数
        renderer.setYLabels(20);//y轴刻度总数

        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setPointSize(2f);//设置点的大小(图上显示的点的大小和图例中点的大小都会被设置)
        renderer.setShowLegend(false);//隐藏图例说明
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);

        // 坐标轴连接处颜色
        renderer.setMarginsColor(Color.WHITE);
        renderer.setZoomButtonsVisible(false);//设置放大缩小按钮的隐藏
        renderer.setPanEnabled(false);//不让拖动
        renderer.setZoomEnabled(false);//不让放缩

        renderer.setLabelsTextSize(SizeUtils.dp2px(4));

    }


    /**
     * Appends AVERAGE as the next point; once addX passes xMax the axis slides so the newest xMax
     * units stay visible. For example, with xMax 80, after the point at x = 80 addX is 81, and the
     * axis runs from 1 to 81.
     */
    private void updateChart() {
        addY = AVERAGE;

        mDataset.removeSeries(series);

        series.add(addX++, addY);
        if (addX > xMax) {
            renderer.setXAxisMin(addX - xMax);
            renderer.setXAxisMax(addX);
        }

        mDataset.addSeries(series);
        // updateChart runs from AveHandler, so the invalidate happens on that handler's thread.
        chart.invalidate();
    }


    /**
     * 初始化图表
     *
     * @param xTitle
     * @param yTitle
     * @param xMin
     * @param xMax
     * @param yMin
     * @param yMax
     */
    private void initChart(String xTitle, String yTitle, int xMin, int xMax, int yMin, int yMax) {
        series = new XYSeries("历史曲线");//随便起一个名前
        mDataset = new XYMultipleSeriesDataset();
        mDataset.addSeries(series);

        int color = Color.RED;
        PointStyle style = PointStyle.CIRCLE;//点的样式
        renderer = buildRenderer(color, style, true);//构建renderer
        // setChartSettings never reads axesColor or labelsColor, so the -1 values have no effect.
        setChartSettings(renderer, xTitle, yTitle, xMin, xMax, yMin, yMax, -1, -1);

        // Builds the line chart view and adds it to container_chart, filling that container.
        chart = ChartFactory.getLineChartView(mActivity, mDataset, renderer);
        container_chart.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }


    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three views send their clicks to onClick below.
        rl_statistics.setOnClickListener(this);
        iv_spo_record.setOnClickListener(this);
        iv_connect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.iv_connect) {
            connectBluetooth();
        } else if (vId == R.id.rl_statistics) {
            showStatisticsDialog();
        }
    }

    private void connectBluetooth() {
        // The tag is set by setConnectStatus: "0" starts the connect flow and "1" disconnects.
        switch ((String) iv_connect.getTag()) {
            case "0":
                // Checks run in order: hardware support, then whether Bluetooth is on. If it is
                // off, the presenter launches the enable request, and onActivityResult calls this
                // method again on RESULT_OK.
                if (!mPresenter.checkSupported()) {
                    RxToast.error("您的设备暂不支持蓝牙相关操作！");
                    return;
                }
                if (!mPresenter.checkEnable()) {
                    //请求打开蓝牙
                    mPresenter.gotoRequestEnableActivity(PageSpoFragment.this);
                } else {
                    RxToast.info("操作中。请稍后");
                    // When Bluetooth is on, the presenter is initialised and scans for devices
                    // named IntellectConfig.QUATARO_SPO2; results come back through
                    // startBluetoothDiscoverFinish.
                    mPresenter.initBluetooth();
                    mPresenter.searchDeviceList(IntellectConfig.QUATARO_SPO2);
                }
                break;
            case "1":
                mPresenter.disconnect();
                RxToast.info("已断开连接");
                setConnectStatus(false);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Boolean isConnect) {
        setConnectStatus(isConnect);
        if (!isConnect) {
            if (mPresenter != null)
                mPresenter.closeResolveManager();

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while the fragment
        // is paused.
        EventBus.getDefault().register(PageSpoFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PageSpoFragment.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntellectConfig.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                connectBluetooth();
            } else {
                RxToast.error("蓝牙需要开启后才能进行相关操作！");
            }
        }
    }

    /**
     * The tag written here is what connectBluetooth switches on; the method returns early when the
     * views are not bound.
     */
    private void setConnectStatus(boolean isConnect) {
        if (iv_connect == null)
            return;

        if (isConnect) {
            iv_connect.setImageResource(R.drawable.img_temp_connect_select);
            iv_connect.setTag("1");
        } else {
            iv_connect.setImageResource(R.drawable.img_temp_connect_black);
            iv_connect.setTag("0");
        }
    }

    private void showStatisticsDialog() {
        QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_SPO).showDialog();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private int progress;

    /**
     * Hides the result block, animates the bar toward progressCutTarget, then reveals the block.
     * With target 0 the bar is reset and only the reveal is posted. Otherwise a background thread
     * adds 1 (1% of max 100) every 8 ms for 100 steps, about 0.8 s whatever the target. It draws
     * only values below the target, then sets the exact target; for target 97 it draws 1 to 96,
     * then 97.
     */
    private void processLoadingAnimation(int progressCutTarget) {
        ll_result_container.setVisibility(View.INVISIBLE);
        if (progressCutTarget == 0) {
            roundProgressBar.setProgress(0);
            //如果是0，直接显示动画
            new Handler(Looper.getMainLooper()).post(() -> {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.dkmnew_dialog_in);
                ll_result_container.setVisibility(View.VISIBLE);
                ll_result_container.startAnimation(animation);
            });
            return;
        }

        progress = 0;
        roundProgressBar.setProgress(0);
        roundProgressBar.setMax(100);
        new Thread(() -> {
            while (progress < roundProgressBar.getMax()) {
                progress += (int) (roundProgressBar.getMax() * 0.01);
                if (progress < progressCutTarget) {
                    roundProgressBar.setProgress(progress);
                }
                SystemClock.sleep(8);
            }
            roundProgressBar.setProgress(progressCutTarget);
            // The reveal is posted to a main-looper Handler because visibility and animation
            // changes must happen on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.dkmnew_dialog_in);
                ll_result_container.setVisibility(View.VISIBLE);
                ll_result_container.startAnimation(animation);
            });
        }).start();
    }

    @Override
    protected void initData() {
        mPresenter.fetchLastTimeData();
    }

    @Override
    public void queryLastTimeDataResult(SpoDataBean spoDataBean) {
        //query last spo data
        if (spoDataBean==null){
            //显示默认的状态
            processLoadingAnimation(0);
            return;
        }
        SpoDataBean.DataBean data = spoDataBean.getData();
        // The record holds its values as strings, which are parsed here; an oxygen or pulse value
        // of 127 is displayed as 0.
        int spoValue=Integer.parseInt(data.getBloodOxygen());
        int pulseValue=Integer.parseInt(data.getPlus());
        float tempValue=Float.parseFloat(data.getTemperature());
        if (spoValue == 127) {
            tv_spo.setText("0");
            tv_spo_score.setText("血氧得分：0");
        } else {
            tv_spo.setText((spoValue + ""));
            tv_spo_score.setText("血氧得分：" + spoValue);
        }
        if (pulseValue == 127) {
            tv_pulse.setText("0");
        } else {
            tv_pulse.setText(pulseValue + "");
        }
        // Formats the temperature to one decimal place, so 37 shows as "37.0°C".
        tv_temp.setText(String.format("%.1f", tempValue) + "°C");
        String timeStr= TimeUtils.formatAllDateTime(data.getTimestamp());
        tv_spo_check_time.setText("最近一次检测时间："+timeStr);
        // The oxygen value becomes the progress target; 98, for example, fills the bar to 98 of
        // 100.
        processLoadingAnimation(spoValue);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SpoPresenter(this);
    }


    //SpoPresenter 蓝牙回调
    @Override
    public void startBluetoothDiscoverFinish(List<SearchResult> bleDeviceList) {
        // Stops scanning and connects to the first result whose name equals QUATARO_SPO2. If none
        // matches, it shows an error and resets the icon; the first loop only prints each device's
        // name and address.
        boolean isFind = false;
        for (SearchResult searchResult : bleDeviceList) {
            System.out.println(searchResult.device.getName() + "..." + searchResult.device.getAddress());
        }
        for (SearchResult bleDevice : bleDeviceList) {
            if (IntellectConfig.QUATARO_SPO2.equals(bleDevice.device.getName())) {
                mPresenter.stopLeScan();
                isFind = true;
                mPresenter.connect(bleDevice.device);
                break;
            }
        }
        if (!isFind) {
            RxToast.error("未能扫描到指定的设备。请重试！");
            setConnectStatus(false);
        }
    }

    @Override
    public void onStartConnect() {
        //开始连接
        RxToast.info("开始连接");
        // Keeps the icon disconnected until onConnectSuccess sets it to connected.
        setConnectStatus(false);
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        //连接成功
        RxToast.success("连接成功");
        setConnectStatus(true);

    }

    @Override
    public void onConnectFail(BluetoothDevice device, String msg) {
        //连接失败
        RxToast.warning("连接超时。请重新连接");
        setConnectStatus(false);
    }

    @Override
    public void onDisconnected() {
        setConnectStatus(false);
    }

    @Override
    public void onWriteFinish(int position) {
        // Position 0 is logged as a successful write and any other value as a failure.
        if (position == 0) {
            LogUtils.d(TAG, "写入成功");
        } else {
            LogUtils.d(TAG, "写入失败");
        }
    }


    private boolean isFirst = false;

    /**
     * Stores one sample at index; receiveSpoValue resets index after each average, so buffer holds
     * only the current packet's samples.
     */
    public void giveAverage(double values) {
        buffer[index] = values;
        index++;
    }

    @Override
    public void receiveSpoValue(Spo2PackageData data, Spo2PackageWave ppg, Spo2PackageHRV hrv) {
        // Each call handles one packet kind: ppg is read only when data is null, and hrv is never
        // read.
        if (data != null) {
            if (data.getBox() == 127) {
                tv_spo.setText("0");
            } else {
                tv_spo.setText(data.getBox() + "");
            }
            if (data.getPulse() == 127) {
                tv_pulse.setText("0");
            } else {
                tv_pulse.setText(data.getPulse() + "");
            }
            tv_temp.setText(data.getTemperature() + "°C");
            //数据上传
            mPresenter.uploadSpoData(data);
        } else if (ppg != null) {
            for (Integer integer : ppg.getSpo2Wave()) {
                giveAverage(integer);
            }
            // Averages the buffered samples, so 10, 20 and 30 give 20.0. An empty packet leaves
            // AVERAGE unchanged, and the chart still gets a point.
            if (index != 0) {
                double sum = 0.0;
                for (int i = 0; i < index; i++) {
                    sum += buffer[i];
                }
                AVERAGE = sum / new Double(index);
                index = 0;
            }
            // Posting hands updateChart to the handler's looper instead of running it on the
            // calling thread.
            avgHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Any message, whatever its what value, triggers one chart update.
     */
    private class AveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateChart();
        }
    }
}
