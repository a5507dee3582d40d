/*
 * Shows a live heart-rate readout and a seven-day heart-rate chart for a bound bed device, with a
 * HeartPresenter doing the work and reporting back through the IHeartBreatheView callbacks. The
 * connect icon's tag ("0" or "1") records whether polling is on, and a click on the icon flips it.
 * queryBedStatusFlag decides whether arriving bed-state results are shown. Each shown result
 * updates the value and the in-bed text, then appends a sample to mHeartList, which feeds the
 * dynamic chart: the first sample builds the chart and later ones are appended. The weekly chart
 * is filled by initData and queried again on every later onStart.
 */
package com.galnezo.intellect.ui.fragment.hb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.manager.QueryDataDialogCreator;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.IncomeBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.presenter.HeartPresenter;
import com.galnezo.intellect.ui.activity.PopularScienceActivity;
import com.galnezo.intellect.view.IHeartBreatheView;
import com.sellavia.publicbase.utils.SpUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 心率
 */
public class HeartFragment extends BaseFragment<HeartPresenter> implements IHeartBreatheView {

    LineChart mLineChartSevenDay;
    View ivQuery;
    ImageView ivConnect;
    View viewPopularScience;
    TextView tvBedStatus;
    TextView tvHeartValue;
    LineChart lineChartDynamic;

    /**
     * True until the first weekly result is drawn; afterwards each onStart asks for the week
     * again.
     */
    private boolean queryRecentSevenDayDatasFlag = true;
    //判断是否需要查询床的状态
    private boolean queryBedStatusFlag = false;
    /**
     * Heart-rate samples in arrival order; list index and chart x value are kept equal so the axis
     * formatter can find each point's time label.
     */
    private List<IncomeBean> mHeartList = new ArrayList<>();

    public static HeartFragment getInstance() {
        return new HeartFragment();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hb_heart, container, false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivQuery.setOnClickListener(this);
        ivConnect.setOnClickListener(this);
        viewPopularScience.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_query:
                showStatisticsDialog();
                break;
            case R.id.iv_connect:
                connect();
                break;
            case R.id.ll_popular_science:
                PopularScienceActivity.newInstance(mActivity, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示查询数据对话框
     */
    private void showStatisticsDialog() {
        QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_HEART_BREATHE).showDialog();
    }

    /**
     * 设置连接状态
     *
     * @param flag true:连接中 false:无连接
     */
    private void setConnectStatus(boolean flag) {
        // Guards against calls after unbinding, when the binder has set ivConnect to null.
        if (ivConnect == null) {
            return;
        }
        if (flag) {
            ivConnect.setImageResource(R.drawable.img_temp_connect_select);
            // connect() reads this tag to decide between connecting and disconnecting, so the tag
            // must be set here in initView before any click.
            ivConnect.setTag("1");
        } else {
            ivConnect.setImageResource(R.drawable.img_temp_connect_black);
            ivConnect.setTag("0");
        }
    }

    /**
     * 连接床
     */
    private void connect() {
        String tag = (String) ivConnect.getTag();
        switch (tag) {
            case "1":
                // Cleared before disconnecting so queryBedStateResult ignores results still in
                // flight.
                queryBedStatusFlag = false;
                mPresenter.disconnect();
                RxToast.info("已断开连接");
                setConnectStatus(false);
                tvHeartValue.setText("0");
                tvBedStatus.setText("无连接");
                break;
            case "0":
                // Raised before the key check so a poll started from queryBoundDevicesListResult,
                // when one device is found, is still accepted.
                queryBedStatusFlag = true;
                String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
                String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
                // Without a stored product key and device name, the bound devices are queried and
                // the icon is left unconnected; queryBoundDevicesListResult takes it from there.
                if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
                    //无设备，查询已绑定的设备
                    mPresenter.QueryBoundDevicesList();
                    return;
                }
                tvBedStatus.setText("检测中");
                setConnectStatus(true);
                mPresenter.pollBedInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start initData has already queried, so this runs only after a weekly result
        // has been drawn.
        if (!queryRecentSevenDayDatasFlag) {
            //切换时，再次查询一下一周的数据
            mPresenter.queryWeekHeartBreatheData();
        }
    }

    @Override
    protected void initView() {
        setStateSuccess();
        // Gives the icon its initial "0" tag, without which connect() has no state to switch on.
        setConnectStatus(false);
        LineChartHelper.initLineChart(mActivity, lineChartDynamic);
    }

    @Override
    protected void initData() {
        mPresenter.queryWeekHeartBreatheData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new HeartPresenter(this);
    }

    @Override
    public void queryWeekHeartBreatheDataResult(LineChartInitBean bean) {
        // All axis bounds and label counts are taken from the bean; this page draws
        // getLineDataSet1, while the breathing page draws getLineDataSet2.
        LineChartHelper.initLineChart(mActivity, mLineChartSevenDay, bean.getXAxisList(), bean.getLabelCount(), bean.getAxisMinimum(), bean.getAxisMaximum(), bean.getYAxisMinimum(), bean.getYAxisMaximum(), bean.getYLabelCount());
        LineChartHelper.setLineData(mLineChartSevenDay, bean.getLineDataSet1(), null);
        queryRecentSevenDayDatasFlag = false;
    }

    @Override
    public void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> list) {
        hideLoading();
        // Null means the lookup failed; an empty list means nothing is bound, so the flag is
        // cleared and later results are dropped.
        if (list == null) {
            RxToast.error("查询失败");
            return;
        }
        if (list.size() <= 0) {
            RxToast.warning("没有绑定任何设备！");
            queryBedStatusFlag = false;
            return;
        }
        // A single device is saved as the bed to use and polled after 100 ms; the icon changes to
        // connected only once a successful bed-state result is shown.
        if (list.size() == 1) {
            BedDevicesListBean.DataBean bean = list.get(0);
            String productkey = bean.getProductkey();
            String devicename = bean.getDevicename();
            SpUtils.setString(IntellectConfig.BED_PRODUCT_KEY, productkey);
            SpUtils.setString(IntellectConfig.BED_DEVICE_NAME, devicename);
            ivConnect.postDelayed(() -> mPresenter.pollBedInfo(), 100L);
            return;
        }
        // Several devices are bound and none is chosen here, so the user is sent to settings and
        // the flag is cleared.
        RxToast.warning("请在我的设置页面中选择测试设备");
        queryBedStatusFlag = false;
    }

    @Override
    public void queryBedStateResult(BedStateBean bean) {
        // Null results, and any result while no connection is wanted, are ignored.
        if (bean == null) return;
        if (!queryBedStatusFlag) return;
        BedStateBean.DataBean data = bean.getData();
        // A failed result disconnects only when its content is the device-unbound message; other
        // failures change nothing on screen.
        if (!data.isResult()) {
            if ("设备已经解绑".equals(data.getContent())) {
                RxToast.warning("设备已经解绑");
                mPresenter.disconnect();
                tvHeartValue.setText("0");
                tvBedStatus.setText("无连接");
                setConnectStatus(false);
            }
            return;
        }

        setConnectStatus(true);
        int l_heart_rate = data.getL_heart_rate();
        tvHeartValue.setText(String.valueOf(l_heart_rate));

        // 0 is displayed as off the bed, and any other value as on the bed.
        if (data.getOutorin_bed() == 0) {
            tvBedStatus.setText("离床");
        } else {
            tvBedStatus.setText("在床");
        }

        //更新折线图
        IncomeBean incomeBean = new IncomeBean(TimeUtils.getCurrentMinuteAndSec(), (float) l_heart_rate);
        // The first sample creates the chart's data set through updateLineChart, because addData
        // reads data set 0 and needs it to exist; later samples are appended.
        if (mHeartList.size() <= 0) {
            mHeartList.add(incomeBean);
            //初始化折线图
            updateLineChart();
        } else {
            mHeartList.add(incomeBean);
            addData(incomeBean);
        }
    }

    /**
     * 向折线图中添加心率数据
     */
    public void addData(IncomeBean bean) {
        LineData lineData = lineChartDynamic.getData();
        ILineDataSet set = lineData.getDataSetByIndex(0);
        //往已有的线数据中添加数据
        lineData.addEntry(new Entry(set.getEntryCount(), bean.getHeartValue()), 0);
        lineChartDynamic.notifyDataSetChanged();
        //设置X轴上的可见范围
        lineChartDynamic.setVisibleXRangeMaximum(6);
        // move to the latest entry
        lineChartDynamic.moveViewToX(lineData.getEntryCount());
        //图表刷新需要一点时间，添加要切换的方法到视图队列中，在适当的时间让这个runnable被执行（在制图后）
        lineChartDynamic.postDelayed(lineChartDynamic::invalidate, 1000L);
    }


    /**
     * 更新折线图
     */
    public void updateLineChart() {
        XAxis xAxis = lineChartDynamic.getXAxis();
        xAxis.setLabelCount(7);
        //设置X轴的最小值
        xAxis.setAxisMinimum(0);
        // Turns an axis value into the stored time of the sample at that index, so 1.0 gives
        // mHeartList.get(1)'s label; -1, negatives, NaN and values beyond the list give an empty
        // label.
        xAxis.setValueFormatter((value, axis) -> {
            if (value == -1) return "";
            if (mHeartList.size() == 0 || value >= mHeartList.size() || !(value >= 0))
                return "";
            return mHeartList.get((int) value).getTradeDate();
        });
        List<Entry> yVals = new ArrayList<>();
        // Builds one entry per sample with x equal to its index, the numbering addData then
        // continues.
        for (int i = 0; i < mHeartList.size(); i++) {
            IncomeBean bean = mHeartList.get(i);
            yVals.add(new Entry(i, bean.getHeartValue()));
        }
        LineDataSet mLineSet = LineChartHelper.getDefaultLineDataSet("心率", yVals, "#6A98F6");
        LineChartHelper.setLineData(lineChartDynamic, mLineSet);
    }

}
