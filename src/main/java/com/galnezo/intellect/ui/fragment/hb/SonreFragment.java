/*
 * Shows snoring data in two charts and a live bed status readout, fed by SnorePresenter through
 * the ISnoreView callbacks. initData asks the presenter for a 24-hour window ending at noon and a
 * seven-day window, and the results come back to queryOneDaySnoreDatas and
 * queryRecentSevenDayDatas, which turn the beans into bar and line chart entries. The connect
 * button toggles on a "0"/"1" tag stored on ivConnect. "0" uses the stored product key and device
 * name, or fetches the bound device list first when either is empty, then starts bed polling, and
 * "1" disconnects. queryBedStatusFlag gates bed-state results, so replies that arrive after a
 * disconnect or a failed device lookup change nothing.
 */
package com.galnezo.intellect.ui.fragment.hb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.BarChartHelper;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.manager.QueryDataDialogCreator;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.GetSnoreDataSumBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.presenter.SnorePresenter;
import com.galnezo.intellect.ui.activity.PopularScienceActivity;
import com.galnezo.intellect.view.ISnoreView;
import com.sellavia.publicbase.utils.SpUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SonreFragment extends BaseFragment<SnorePresenter> implements ISnoreView {

    /**
     * These view fields are assigned by SonreFragment_ViewBinding from the inflated layout, so
     * they are null before binding and again after unbind().
     */
    BarChart barChartOneDay;
    LineChart lineChartServenDay;
    View ivQuery;
    ImageView ivConnect;
    TextView tvSonre;
    TextView tvBedStatus;
    View viewPopularScience;

    /**
     * Set to false only when a seven-day query returns null, and onStart retries that query while
     * it stays false; it starts true, so no retry happens until a failure has been recorded.
     */
    private boolean queryRecentSevenDayDatasFlag = true;
    /**
     * True while a connection is requested or live; queryBedStateResult drops every result while
     * it is false.
     */
    private boolean queryBedStatusFlag = false;


    public static SonreFragment getInstance() {
        return new SonreFragment();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hb_snore, container, false);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // The fragment itself is the listener for all three views, and onClick dispatches on the
        // view id.
        ivQuery.setOnClickListener(this);
        ivConnect.setOnClickListener(this);
        viewPopularScience.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_query:
                showStatisticsDialog();
                break;
            case R.id.iv_connect:
                connect();
                break;
            case R.id.ll_popular_science:
                PopularScienceActivity.newInstance(mActivity, 1);
                break;
        }
    }

    private void showStatisticsDialog() {
        QueryDataDialogCreator dialog = QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_SNORE);
        dialog.showDialog();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mPresenter = new SnorePresenter(this);
    }

    @Override
    protected void initView() {
        // Starting disconnected also sets ivConnect's tag to "0", which connect() switches on, so
        // the first tap takes the connect branch.
        setStateSuccess();
        setConnectStatus(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!queryRecentSevenDayDatasFlag) {
            //如果上次获取七天内的打鼾数据失败，则再次获取
            Calendar calendar = Calendar.getInstance();
            // The window starts at local midnight seven days back: called on the 10th at 15:30, it
            // starts on the 3rd at 00:00:00.000, and no end time is passed.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long mStartTime = calendar.getTimeInMillis();
            mPresenter.queryRecentSevenDayDatas(mStartTime);
        }

    }

    @Override
    protected void initData() {
        // 查询一天内的数据
        Calendar calendar1 = Calendar.getInstance();
        // The start is yesterday at 12:00:00.000 and calendar2 gives today at 12:00:00.000: called
        // on the 10th at 09:00 or at 18:00, both give the 9th 12:00 to the 10th 12:00, so before
        // noon the window ends later today.
        calendar1.add(Calendar.DAY_OF_YEAR, -1);
        calendar1.set(Calendar.HOUR_OF_DAY, 12);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        long mStartTime1 = calendar1.getTimeInMillis();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 12);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        long mEndTime = calendar2.getTimeInMillis();
        mPresenter.queryOneDaySnoreDatas(mStartTime1, mEndTime);

        // 查询七天内的数据
        Calendar calendar = Calendar.getInstance();
        // This start must match the one rebuilt in onStart for the retry, so change both together.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long mStartTime = calendar.getTimeInMillis();
        mPresenter.queryRecentSevenDayDatas(mStartTime);

    }


    @Override
    public void queryRecentSevenDayDatas(List<GetSnoreDataSumBean.DataBean> daylyReport) {
        // A null list marks a failed request and clears the flag so the next onStart retries; an
        // empty list returns early, leaving the chart untouched and the flag as it was.
        if (daylyReport == null) {
            RxToast.warning("获取最近7天打鼾数据失败。");
            queryRecentSevenDayDatasFlag = false;
            return;
        }
        if (daylyReport.size() <= 0) return;
        queryRecentSevenDayDatasFlag = true;
        List<String> sevenLabel = new ArrayList<>();
        List<String> sevenValue = new ArrayList<>();

        for (int i = 0; i < daylyReport.size(); i++) {
            GetSnoreDataSumBean.DataBean dataBean = daylyReport.get(i);
            // Each date string is parsed as a millisecond timestamp and shown as its day of month;
            // a non-numeric date makes Long.parseLong throw NumberFormatException.
            sevenLabel.add(TimeUtils.getDayOfMonth(Long.parseLong(dataBean.getDate())));
            sevenValue.add(dataBean.getAvgData());
        }
        // Both xLabMax and axisMaximum equal the last entry index, so with 7 days both are 6 and
        // the axis spans 0 to 6.
        int xLabMax = sevenLabel.size() - 1;
        int axisMinimum = 0;
        int axisMaximum = sevenLabel.size() - 1;

        List<Entry> sevenList = new ArrayList<>();
        for (int n = 0; n < sevenValue.size(); n++) {
            float v = Float.parseFloat(sevenValue.get(n));
            // The x value is the list index rather than the date, so each point lines up with
            // sevenLabel by position.
            Entry entry = new Entry(n, v);
            sevenList.add(entry);
        }
        LineDataSet lineDataSet1 = LineChartHelper.getDefaultLineDataSet("打鼾", sevenList, "#6A98F6");

        LineChartInitBean lineChartInitBean = new LineChartInitBean(xLabMax, axisMinimum, axisMaximum, 0, -1, -1, sevenLabel, lineDataSet1, null);
        // The bean only carries values, and its getters feed initLineChart before setLineData
        // attaches the single data set to the seven-day chart.
        LineChartHelper.initLineChart(mActivity, lineChartServenDay, lineChartInitBean.getXAxisList(), lineChartInitBean.getLabelCount(), lineChartInitBean.getAxisMinimum(), lineChartInitBean.getAxisMaximum(),
                lineChartInitBean.getYAxisMinimum(), lineChartInitBean.getYAxisMaximum(), lineChartInitBean.getYLabelCount());
        LineChartHelper.setLineData(lineChartServenDay, lineChartInitBean.getLineDataSet1());
    }

    @Override
    public void queryOneDaySnoreDatas(List<GetSnoreDataSumBean.DataBean> dataList) {
        // Unlike the seven-day path, a failure here sets no retry flag, so onStart never requests
        // the one-day data again.
        if (dataList == null) {
            RxToast.warning("获取最近24小时打鼾数据失败.");
            return;
        }
        List<String> oneLabel = new ArrayList<>();
        List<String> oneValue = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            GetSnoreDataSumBean.DataBean dataBean = dataList.get(i);
            // Dates are used as labels exactly as returned, without the day-of-month conversion of
            // the seven-day chart, and values pass through String.valueOf before being parsed back
            // to float below.
            oneLabel.add(dataBean.getDate());
            oneValue.add(String.valueOf(dataBean.getAvgData()));
        }
        int xLabMax = oneLabel.size() - 1;
        int axisMinimum = 0;
        // An empty list is not skipped, so the chart is set up with axisMaximum -1 and no bars.
        int axisMaximum = oneLabel.size() - 1;

        List<BarEntry> oneList = new ArrayList<>();
        for (int i = 0; i < oneValue.size(); i++) {
            float v = Float.parseFloat(oneValue.get(i));
            BarEntry barEntry = new BarEntry(i, v);
            oneList.add(barEntry);
        }
        BarDataSet barDataSet1 = BarChartHelper.getDefaultBarDataSet("打鼾", oneList, "#6A98F6");
        // The bean is used here only to carry axis settings, so both data set slots are null, and
        // the bar data set goes straight to setBarChartData at index 0.
        LineChartInitBean barChartInitBean = new LineChartInitBean(xLabMax, axisMinimum, axisMaximum, 0, -1, -1, oneLabel, null, null);
        BarChartHelper.initBarChart(mActivity, barChartOneDay, barChartInitBean.getXAxisList(), barChartInitBean.getLabelCount(), barChartInitBean.getAxisMinimum(), barChartInitBean.getAxisMaximum(),
                barChartInitBean.getYAxisMinimum(), barChartInitBean.getYAxisMaximum(), barChartInitBean.getYLabelCount());
        BarChartHelper.setBarChartData(barChartOneDay, 0, barDataSet1);
    }

    private void connect() {
        // The tag written by setConnectStatus holds the connection state: "0" means disconnected
        // and "1" means connected.
        String connectTag = (String) ivConnect.getTag();
        switch (connectTag) {
            case "0": {
                // The flag is set before any lookup so that results from pollBedInfo are accepted
                // by queryBedStateResult.
                queryBedStatusFlag = true;
                String productkey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
                String devicename = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
                // Without a stored device, the bound list is fetched first, and
                // queryBoundDevicesListResult stores it and polls when exactly one is bound; on
                // that path the button turns connected only once a successful bed result arrives.
                if (TextUtils.isEmpty(productkey) || TextUtils.isEmpty(devicename)) {
                    mPresenter.QueryBoundDevicesList();
                } else {
                    // 检测中
                    tvBedStatus.setText("检测中");
                    setConnectStatus(true);
                    mPresenter.pollBedInfo();
                }
                break;
            }
            case "1": {
                mPresenter.disconnect();
                RxToast.info("已断开连接");
                setConnectStatus(false);
                tvSonre.setText("未知");
                tvBedStatus.setText("无连接");
                // With the flag cleared, any bed-state result that still arrives is ignored.
                queryBedStatusFlag = false;
                break;
            }
        }
    }

    @Override
    public void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> beds) {
        hideLoading();
        if (beds != null) {
            if (beds.size() <= 0) {
                RxToast.warning("没有绑定任何设备！");
                queryBedStatusFlag = false;
            } else {
                // A single bound device is saved so later connects skip the list lookup; with
                // several bound, nothing is saved or polled.
                if (beds.size() == 1) {
                    BedDevicesListBean.DataBean bean = beds.get(0);
                    String productkey = bean.getProductkey();
                    String devicename = bean.getDevicename();
                    SpUtils.setString(IntellectConfig.BED_PRODUCT_KEY, productkey);
                    SpUtils.setString(IntellectConfig.BED_DEVICE_NAME, devicename);
                    // Polling starts 100 ms later, posted to ivConnect's message queue instead of
                    // running directly.
                    ivConnect.postDelayed(() -> {
                        mPresenter.pollBedInfo();
                    }, 100);
                } else {
                    queryBedStatusFlag = false;
                    RxToast.warning("请在我的设置页面中选择测试设备");
                }
            }
        } else {
            queryBedStatusFlag = false;
            RxToast.error("查询失败");
        }
    }

    private void setConnectStatus(boolean flag) {
        // This method can run before the views are bound, in which case it changes nothing.
        if (ivConnect == null) return;
        if (flag) {
            ivConnect.setImageResource(R.drawable.img_temp_connect_select);
            ivConnect.setTag("1");
        } else {
            ivConnect.setImageResource(R.drawable.img_temp_connect_black);
            ivConnect.setTag("0");
        }
    }


    @Override
    public void queryBedStateResult(BedStateBean bed) {
        if (bed == null) return;
        if (!queryBedStatusFlag) return;
        BedStateBean.DataBean data = bed.getData();
        // A false result acts only when the content equals the unbind message, disconnecting and
        // resetting the text and button; any other failure leaves the UI unchanged.
        // queryBedStatusFlag and the stored key and name are not cleared here.
        if (!data.isResult()) {
            if ("设备已经解绑".equals(data.getContent())) {
                RxToast.warning("设备已经解绑");
                mPresenter.disconnect();
                tvSonre.setText("未知");
                tvBedStatus.setText("无连接");
                setConnectStatus(false);
            }
            return;
        } else {
            setConnectStatus(true);
        }
        // A value of 0 shows no snoring and any other value shows snoring, and out-of-bed likewise
        // maps 0 to out of bed and anything else to in bed.
        if (data.getL_snoring() == 0) {
            tvSonre.setText("无打鼾");
        } else {
            tvSonre.setText("打鼾");
        }
        if (data.getOutorin_bed() == 0) {
            tvBedStatus.setText("离床");
        } else {
            tvBedStatus.setText("在床");
        }
    }


}
