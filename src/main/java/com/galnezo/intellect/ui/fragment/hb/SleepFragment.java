/*
 * Shows one day's sleep summary for a chosen date, plus two charts: a line chart of recent
 * seven-day averages and a bar chart of deep and light sleep for one day. initData sets
 * mCurrentTimeMillis to now, writes the date label and asks SleepPresenter for detail, one-day and
 * seven-day data. The presenter answers through the ISleepView callbacks getSleepDetailData,
 * getOneDaySleepData and queryRecentSevenDayDatas, which fill text views, switch comparison arrows
 * and build chart datasets. Picking a date replaces mCurrentTimeMillis and requests detail and
 * one-day data again. The seven-day chart is requested again only in onStart, and only after its
 * last load failed.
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
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.SleepDataAWeekBean;
import com.galnezo.intellect.model.domain.SleepDataOneDayBean;
import com.galnezo.intellect.model.domain.SleepDetailDataBean;
import com.galnezo.intellect.presenter.SleepPresenter;
import com.galnezo.intellect.ui.activity.PopularScienceActivity;
import com.galnezo.intellect.util.Console;
import com.galnezo.intellect.view.ISleepView;
import com.sellavia.publicbase.utils.TimeUtils;
import com.vondear.rxtool.view.RxToast;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import butterknife.BindView;

/**
 * Implements ISleepView so SleepPresenter can push results back into this fragment. The click
 * listeners are this fragment itself, so every click passes through onClick below.
 */
public class SleepFragment extends BaseFragment<SleepPresenter> implements ISleepView {

    /**
     * 初始化获取页面
     */
    public static SleepFragment getInstance() {
        // The new fragment carries no arguments. Each field starts at its default and is filled
        // later by initData and the presenter callbacks.
        SleepFragment fragment = new SleepFragment();
        return fragment;
    }

    @BindView(R.id.tv_sleepScore)
    TextView tvSleepScore;
    @BindView(R.id.tv_fallASleepTime)
    TextView tvFallASleepTime;
    @BindView(R.id.tv_getupTime)
    TextView tvGetupTime;
    @BindView(R.id.tv_gotoBedTime)
    TextView tvGotoBedTime;
    @BindView(R.id.tv_sleepTime)
    TextView tvSleepTime;
    @BindView(R.id.tv_sleepQualityPercent)
    TextView tvSleepQualityPercent;
    @BindView(R.id.tv_bodyMoveCount)
    TextView tvBodyMoveCount;
    @BindView(R.id.iv_sleepTime_equal)
    View ivSleepTimeEqual;
    @BindView(R.id.iv_sleepTime_down)
    View ivSleepTimeDown;
    @BindView(R.id.iv_sleepTime_up)
    View ivSleepTimeUp;
    @BindView(R.id.iv_sleepQuality_equal)
    View ivSleepQualityEqual;
    @BindView(R.id.iv_sleepQuality_down)
    View ivSleepQualityDown;
    @BindView(R.id.iv_sleepQuality_up)
    View ivSleepQualityUp;
    @BindView(R.id.iv_bodyMove_equal)
    View ivBodyMoveEqual;
    @BindView(R.id.iv_bodyMove_up)
    View ivBodyMoveUp;
    @BindView(R.id.iv_bodyMove_down)
    View ivBodyMoveDown;
    @BindView(R.id.lineChart_seven_day)
    LineChart lineChartServenDay;
    @BindView(R.id.iv_chooseTimePicker)
    View ivChooseTimePicker;
    @BindView(R.id.barChart_one_day)
    BarChart barChartOneDay;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_query)
    ImageView ivQuery;
    @BindView(R.id.ll_popular_science)
    View viewPopularScience;

    /**
     * The date currently shown, as epoch millis. initData sets it to now and each picked date
     * replaces it. showTimePicker also reads it, so the dialog reopens on the last chosen day.
     */
    private long mCurrentTimeMillis;
    /**
     * Stays true until a seven-day load fails. When it is false, onStart sends the seven-day query
     * again, and a later successful callback sets it back to true. Because it starts true, onStart
     * sends no query of its own until a failure has been seen.
     */
    private boolean queryRecentSevenDayDatasFlag = true;

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hb_sleep, container, false);
    }

    @Override
    protected void initView() {

        // Called before any data is requested. The results fill the views later through the
        // presenter callbacks.
        setStateSuccess();

    }

    @Override
    protected void initListener() {
        super.initListener();

        // All three views share this fragment as their listener, and onClick tells them apart by
        // view id.
        ivChooseTimePicker.setOnClickListener(this);
        ivQuery.setOnClickListener(this);
        viewPopularScience.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click, then the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_chooseTimePicker:
                showTimePicker();
                break;
            case R.id.iv_query:
                showStatisticsDialog();
                break;
            case R.id.ll_popular_science:
                PopularScienceActivity.newInstance(mActivity, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Opens a date dialog preset to mCurrentTimeMillis. On a pick it stores the new date, reloads
     * that day's detail and bar data, and rewrites the date label.
     */
    private void showTimePicker() {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mCurrentTimeMillis);
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {

            // Starts from the current instant and overwrites only year, month and day. The stored
            // millis therefore keep the time of day at which the pick was made.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Only the two per-day queries use the new date. The seven-day chart is not reloaded
            // here.
            mCurrentTimeMillis = calendar.getTimeInMillis();
            mPresenter.querySleepDetailData(mCurrentTimeMillis);
            mPresenter.getOneDaySleepData(mCurrentTimeMillis);

            // monthOfYear is zero-based like Calendar.MONTH, so 1 is added. There is no zero
            // padding, so month index 2 and day 7 end the label in -3-7, the same format initData
            // writes.
            String format = String.format("%s-%s-%s", year, (monthOfYear + 1), dayOfMonth);
            tvDate.setText(format);
        };

        DatePickerDialog dateDialog = DatePickerDialog.newInstance(listener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        // Shown through the child fragment manager, so the dialog is attached to this fragment
        // under the given tag.
        dateDialog.show(getChildFragmentManager(),"Datepickerdialog");

    }

    @Override
    protected void initPresenter() {
        // The presenter gets this view and reports back through the ISleepView callbacks.
        // mPresenter must be set before initData or the date picker use it.
        mPresenter = new SleepPresenter(this);
    }

    @Override
    public void setStateLoading(String msg) {
        // Uses the base class's loading indicator. In this class only getSleepDetailData hides it
        // again.
        showLoading(msg);
    }

    @Override
    protected void initData() {

        // Today's date drives the first load.
        mCurrentTimeMillis = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mCurrentTimeMillis);

        int year = mCalendar.get(Calendar.YEAR);
        int monthOfYear = mCalendar.get(Calendar.MONTH);
        int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        String format = String.format("%s-%s-%s", year, (monthOfYear + 1), dayOfMonth);
        tvDate.setText(format);

        // The three requests are independent. Each callback fills its own views and none reads
        // another's result.
        mPresenter.querySleepDetailData(mCurrentTimeMillis);
        mPresenter.getOneDaySleepData(mCurrentTimeMillis);
        mPresenter.queryRecentSevenDayDatas();

    }

    /**
     * Fills the summary views from one day's detail. A null bean shows an error toast, the
     * placeholder no in each text field, zero for score and body moves, and the equal arrow for
     * all three comparisons.
     */
    @Override
    public void getSleepDetailData(SleepDetailDataBean.DataBean dataBean) {
        // Hides the loading indicator whether or not data arrived.
        hideLoading();

        String no = "未知";

        if (dataBean == null) {

            RxToast.error("获取数据失败");
            tvSleepScore.setText("0");
            tvFallASleepTime.setText(getString(R.string.txt_format_fall_a_sleep_time, no));
            tvGetupTime.setText(getString(R.string.txt_format_getup_time, no));
            tvGotoBedTime.setText(no);
            tvSleepTime.setText(no);
            tvSleepQualityPercent.setText(no);
            tvSleepScore.setText("0");
            tvBodyMoveCount.setText("0次");

            // Passing 0 selects the equal arrow for each metric.
            setSleepTimeLevel(0);
            setSleepQualityLevel(0);
            setBodyMoveLevel(0);

        } else {

            Console.log(dataBean.toString());

            // 睡眠得分
            int sleepQualityScore = dataBean.getSleepQualityScore();
            // 入睡时间
            String fallASleepFormatTime = dataBean.getFallASleepFormatTime();
            // 起床时间
            String getupFormatTime = dataBean.getGetupFormatTime();
            // 上床时间
            String gotoBedFormatTime = dataBean.getGotoBedFormatTime();
            // 累计睡眠时间
            String sleepFormatTime = dataBean.getSleepFormatTime();
            // 比昨日比较结果
            int sleepFormatTimeComp = dataBean.getSleepFormatTimeComp();
            // 睡眠质量百分比
            String sleepQualityPercent = dataBean.getSleepQualityPercent();
            // 睡眠质量比较
            int sleepQualityComp = dataBean.getSleepQualityComp();
            // 体动次数
            int bodyMoveCount = dataBean.getBodyMoveCount();
            // 体动次数比较
            int bodyMoveCountComp = dataBean.getBodyMoveCountComp();

            tvSleepScore.setText(String.valueOf(sleepQualityScore));
            // Null or empty strings fall back to the placeholder. The fall-asleep and get-up times
            // are wrapped in format resources, while bed time, sleep time and quality percent are
            // shown bare.
            tvFallASleepTime.setText(getString(R.string.txt_format_fall_a_sleep_time, TextUtils.isEmpty(fallASleepFormatTime)
                    ? no : fallASleepFormatTime));
            tvGetupTime.setText(getString(R.string.txt_format_getup_time, TextUtils.isEmpty(getupFormatTime)
                    ? no : getupFormatTime));
            tvGotoBedTime.setText(TextUtils.isEmpty(gotoBedFormatTime) ? no : gotoBedFormatTime);
            tvSleepTime.setText(TextUtils.isEmpty(sleepFormatTime) ? no : sleepFormatTime);
            tvSleepQualityPercent.setText(TextUtils.isEmpty(sleepQualityPercent) ? no : sleepQualityPercent);
            // The body move count is an int, so it never needs the placeholder and is always
            // formatted with the count resource.
            tvBodyMoveCount.setText(getString(R.string.txt_format_bodymove_count, String.valueOf(bodyMoveCount)));

            // Comparison codes outside -1..1 reach the default case of each setter and leave that
            // metric's arrows as they were.
            setSleepTimeLevel(sleepFormatTimeComp);
            setSleepQualityLevel(sleepQualityComp);
            setBodyMoveLevel(bodyMoveCountComp);

        }

    }

    /**
     * 设置 "累积睡眠时间" 提示箭头
     *
     * @param sleepFormatTimeComp: 表示 总睡眠时间（等于 1 为比前一天多, 等于 0 为与前一天相等, 等于 -1 为比前一天少）
     */
    private void setSleepTimeLevel(int sleepFormatTimeComp) {
        // For -1, 0 or 1, exactly one of the three arrows ends up visible; for example, 1 shows up
        // and hides equal and down. Any other value changes nothing, so the previous arrow stays
        // on screen.
        switch (sleepFormatTimeComp) {
            case -1:
                ivSleepTimeDown.setVisibility(View.VISIBLE);
                ivSleepTimeEqual.setVisibility(View.GONE);
                ivSleepTimeUp.setVisibility(View.GONE);

                break;

            case 0:
                ivSleepTimeEqual.setVisibility(View.VISIBLE);
                ivSleepTimeUp.setVisibility(View.GONE);
                ivSleepTimeDown.setVisibility(View.GONE);

                break;

            case 1:
                ivSleepTimeUp.setVisibility(View.VISIBLE);
                ivSleepTimeEqual.setVisibility(View.GONE);
                ivSleepTimeDown.setVisibility(View.GONE);

                break;

            default:

                break;
        }
    }

    /**
     * 设置 "睡眠质量" 提示箭头
     *
     * @param sleepQualityComp: 表示 睡眠质量（等于 1 为比前一天多, 等于 0 为与前一天相等, 等于 -1 为比前一天少）
     */
    private void setSleepQualityLevel(int sleepQualityComp) {
        // Same -1/0/1 arrow selection as setSleepTimeLevel, applied to the sleep quality arrows.
        switch (sleepQualityComp) {
            case -1:
                ivSleepQualityDown.setVisibility(View.VISIBLE);
                ivSleepQualityEqual.setVisibility(View.GONE);
                ivSleepQualityUp.setVisibility(View.GONE);

                break;

            case 0:
                ivSleepQualityEqual.setVisibility(View.VISIBLE);
                ivSleepQualityUp.setVisibility(View.GONE);
                ivSleepQualityDown.setVisibility(View.GONE);

                break;

            case 1:
                ivSleepQualityUp.setVisibility(View.VISIBLE);
                ivSleepQualityEqual.setVisibility(View.GONE);
                ivSleepQualityDown.setVisibility(View.GONE);

                break;

            default:

                break;
        }
    }

    /**
     * 设置 "体动次数" 提示箭头
     *
     * @param bodyMoveCountComp: 表示 体动次数（等于 1 为比前一天多, 等于 0 为与前一天相等, 等于 -1 为比前一天少）
     */
    private void setBodyMoveLevel(int bodyMoveCountComp) {
        // Same -1/0/1 arrow selection, applied to the body move arrows. Other values leave them
        // untouched.
        switch (bodyMoveCountComp) {
            case -1:
                ivBodyMoveDown.setVisibility(View.VISIBLE);
                ivBodyMoveEqual.setVisibility(View.GONE);
                ivBodyMoveUp.setVisibility(View.GONE);

                break;

            case 0:
                ivBodyMoveEqual.setVisibility(View.VISIBLE);
                ivBodyMoveUp.setVisibility(View.GONE);
                ivBodyMoveDown.setVisibility(View.GONE);

                break;

            case 1:
                ivBodyMoveUp.setVisibility(View.VISIBLE);
                ivBodyMoveEqual.setVisibility(View.GONE);
                ivBodyMoveDown.setVisibility(View.GONE);
                break;

            default:

                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends the seven-day query again only after a failed load. The first query is sent by
        // initData.
        if (!queryRecentSevenDayDatasFlag) {
            mPresenter.queryRecentSevenDayDatas();
        }

    }

    @Override
    public void queryRecentSevenDayDatas(List<SleepDataAWeekBean.DataBean> dataBeans) {

        // On failure the chart is left as it was, and clearing the flag makes the next onStart
        // retry.
        if (dataBeans == null) {
            RxToast.warning("获取最近7天睡眠数据失败。");
            queryRecentSevenDayDatasFlag = false;
            return;
        }

        queryRecentSevenDayDatasFlag = true;

        List<String> xLabelList = new ArrayList<>();
        List<String> yLabelList = new ArrayList<>();

        for (int i = 0; i < dataBeans.size(); i++) {
            SleepDataAWeekBean.DataBean dataBean = dataBeans.get(i);
            // Each date string is parsed as epoch millis and shown as its day of month. A
            // non-numeric date throws NumberFormatException.
            xLabelList.add(TimeUtils.getDayOfMonth(Long.parseLong(dataBean.getDate())));
            yLabelList.add(dataBean.getAvgData());
        }

        final int axisMinimum = 0;
        // This is the last x index, so points sit at 0..n-1. With seven days it is 6.
        int axisMaximum = xLabelList.size() - 1;

        final float yAxisMinimum = 0;
        final float yAxisMaximum = -1;
        final int yLabelCount = -1;

        // Holds the same value as axisMaximum and is passed as the bean's first constructor
        // argument.
        int size = xLabelList.size() - 1;

        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < yLabelList.size(); i++) {
            // The average arrives as a string and is parsed here. x is the list index, so point i
            // lines up with label i in xLabelList.
            float y = Float.parseFloat(yLabelList.get(i));
            Entry entry = new Entry(i, y);
            values.add(entry);
        }

        LineDataSet dataSet = LineChartHelper.getDefaultLineDataSet("睡眠得分",
                values, "#6A98F6");

        // The bean groups the axis settings and the dataset. Its getters feed initLineChart and
        // setLineData below.
        LineChartInitBean chartInitBean = new LineChartInitBean(size, axisMinimum, axisMaximum,
                yAxisMinimum, yAxisMaximum, yLabelCount, xLabelList, dataSet, null);

        // The axes and labels are set up before the data is attached in the next call.
        LineChartHelper.initLineChart(mActivity, lineChartServenDay,
                chartInitBean.getXAxisList(), chartInitBean.getLabelCount(),
                chartInitBean.getAxisMinimum(), chartInitBean.getAxisMaximum(),
                chartInitBean.getYAxisMinimum(), chartInitBean.getYAxisMaximum(),
                chartInitBean.getYLabelCount());

        // 给图表设置数据
        LineChartHelper.setLineData(lineChartServenDay, chartInitBean.getLineDataSet1());

    }

    @Override
    public void getOneDaySleepData(List<SleepDataOneDayBean.DataBean> dataBeans) {

        // Unlike the seven-day callback, a failure here sets no retry flag. It only warns and
        // leaves the bar chart unchanged.
        if (dataBeans == null) {
            RxToast.warning("获取最近24小时睡眠数据失败.");
            return;
        }

        List<String> xLabels = new ArrayList<>();
        List<String> lightSleep = new ArrayList<>();
        List<String> deepSleep = new ArrayList<>();

        for (int i = 0; i < dataBeans.size(); i++) {
            SleepDataOneDayBean.DataBean dataBean = dataBeans.get(i);

            // The date is used as the x label exactly as received, with no parsing.
            xLabels.add(dataBean.getDate());
            // Values are turned into strings here and parsed back to float below. Index i is
            // shared by both series, so the deep and light bars for one slot line up.
            lightSleep.add(String.valueOf(dataBean.getLightSleep()));
            deepSleep.add(String.valueOf(dataBean.getDeepSleep()));

        }

        final int axisMinimum = 0;
        int axisMaximum = xLabels.size() - 1;

        final float yAxisMinimum = 0;
        final float yAxisMaximum = -1;
        final int yLabelCount = -1;

        // 深睡时间
        List<BarEntry> deepBarData = new ArrayList<>();
        for (int i = 0; i < deepSleep.size(); i++) {
            float y = Float.parseFloat(deepSleep.get(i));
            BarEntry barEntry = new BarEntry(i, y);
            deepBarData.add(barEntry);
        }

        // The deep-sleep set is passed first to setBarChartData, followed by the light-sleep set.
        BarDataSet deepBarDataSet = BarChartHelper.getDefaultBarDataSet("深睡眠", deepBarData, "#6A98F6");

        // 浅睡时间
        List<BarEntry> lightBarData = new ArrayList<>();
        for (int i = 0; i < lightSleep.size(); i++) {
            float y = Float.parseFloat(lightSleep.get(i));
            BarEntry barEntry = new BarEntry(i, y);
            lightBarData.add(barEntry);
        }

        BarDataSet lightBarDataSet = BarChartHelper.getDefaultBarDataSet("浅睡眠", lightBarData, "#42B689");

        // Here the bean carries only axis settings. Both dataset slots are null because the bar
        // datasets go straight to setBarChartData.
        LineChartInitBean chartInitBean = new LineChartInitBean(xLabels.size() - 1, axisMinimum, axisMaximum,
                yAxisMinimum, yAxisMaximum, yLabelCount, xLabels, null, null);

        BarChartHelper.initBarChart(mActivity, barChartOneDay,
                chartInitBean.getXAxisList(), chartInitBean.getLabelCount(),
                chartInitBean.getAxisMinimum(), chartInitBean.getAxisMaximum(),
                chartInitBean.getYAxisMinimum(), chartInitBean.getYAxisMaximum(),
                chartInitBean.getYLabelCount());

        // 给图表设置数据
        BarChartHelper.setBarChartData(barChartOneDay, 2, deepBarDataSet, lightBarDataSet);

    }

    /**
     * 显示查询数据的弹窗
     */
    private void showStatisticsDialog() {
        // Opens the data-query dialog, configured with the sleep layout type from IntellectConfig.
        QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_SLEEP)
                .showDialog();
    }

}
