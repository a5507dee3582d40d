/*
 * Shows the stored history of one measurement type, chosen by the QueryBean passed in the
 * launching Intent. initView reads that bean, shows one of two summary panels and sets the title
 * and icon. initData then starts the presenter calls for that type. The presenter's output reaches
 * the screen through the IQueryDataView methods, which fill the averages, counts, chart and paged
 * list. Pulling up on the refresh layout requests the next page, and fetchQueryByPage appends it.
 * mQueryBean is assigned only in initView, so initData, the load-more listener and every callback
 * that reads it depend on initView having run first.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.galnezo.intellect.presenter.QueryRecordDataPresenter;
import com.galnezo.intellect.ui.adapter.QueryDataAdapter;
import com.galnezo.intellect.view.IQueryDataView;
import com.sellavia.publicbase.utils.TimeUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

public class QueryRecordDataActivity extends BaseActivity<QueryRecordDataPresenter> implements IQueryDataView {


    /**
     * Stores the bean as a Serializable extra under IntellectConfig.INTENT_QUERY_BEAN, the same
     * key initView reads it back with, so both sides must keep using that key.
     */
    public static void startActivity(Activity from, QueryBean mQueryBean) {
        Intent intent = new Intent(from, QueryRecordDataActivity.class);
        intent.putExtra(IntellectConfig.INTENT_QUERY_BEAN, mQueryBean);
        from.startActivity(intent);
    }


    @BindView(R.id.lineChart)
    LineChart mLineChart;
    /**
     * Read from the launching Intent in initView; its getLayoutType value selects the branch in
     * initView, initData, the load-more handler and the per-type callbacks.
     */
    private QueryBean mQueryBean;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Backing list handed to queryDataAdapter; fetchQueryByPage changes it in place and then
     * notifies the adapter, rather than replacing it.
     */
    private List<QueryDataEntity> queryDataEntities = new ArrayList<>();
    private QueryDataAdapter queryDataAdapter;
    /**
     * Two-value summary panel, used by the heart/breathe and blood types; setVisible shows either
     * this panel or layout_activity_query_other.
     */
    @BindView(R.id.layout_activity_query_data_heart)
    View layout_activity_query_data_heart;
    /**
     * Single-value summary panel, used by every other type listed in initView's switch.
     */
    @BindView(R.id.layout_activity_query_other)
    View layout_activity_query_other;
    @BindView(R.id.tv_query_title)
    TextView tv_query_title;
    @BindView(R.id.tv_avg_title_other)
    TextView tv_avg_title_other;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.tv_statistics_year_count_other)
    TextView tv_statistics_year_count_other;
    @BindView(R.id.tv_statistics_year_count)
    TextView tv_statistics_year_count;
    @BindView(R.id.tv_avg_other)
    TextView tv_avg_other;
    @BindView(R.id.tv_avg_heart)
    TextView tv_avg_heart;
    @BindView(R.id.tv_avg_breathe)
    TextView tv_avg_breathe;
    @BindView(R.id.tv_check_time_other)
    TextView tv_check_time_other;
    @BindView(R.id.tv_check_time)
    TextView tv_check_time;
    @BindView(R.id.tv_chart_desc)
    TextView tv_chart_desc;
    @BindView(R.id.tv_query_time_title)
    TextView tv_query_time_title;
    @BindView(R.id.tv_avg_heart_title)
    TextView tv_avg_heart_title;
    @BindView(R.id.tv_avg_breathe_title)
    TextView tv_avg_breathe_title;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;


    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter is given this activity as its view.
        mPresenter = new QueryRecordDataPresenter(this);
    }

    /**
     * Both panels are hidden first and the given one is shown last, so exactly one stays visible
     * when showView is one of the two; showing before hiding would have the hide undo it.
     */
    private void setVisible(View showView) {
        layout_activity_query_data_heart.setVisibility(View.GONE);
        layout_activity_query_other.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        super.initView();
        // Only pull-up load-more is enabled, which is why onRefresh below is empty and paging is
        // the only gesture handled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        queryDataEntities.clear();
        queryDataAdapter = new QueryDataAdapter(R.layout.item_activity_query_data, queryDataEntities);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(queryDataAdapter);
        Intent intent = getIntent();
        if (intent != null) {
            // The cast expects the extra that startActivity put; when getIntent returns null,
            // mQueryBean stays unassigned.
            mQueryBean = (QueryBean) intent.getSerializableExtra(IntellectConfig.INTENT_QUERY_BEAN);
            switch (mQueryBean.getLayoutType()) {
                // Heart/breathe and blood use the two-value panel, and all other listed types use
                // the single-value panel. A type matching no case changes neither panel, title nor
                // icon.
                case IntellectConfig.LAYOUT_TYPE_HEART_BREATHE:
                    //心率，呼吸率
                    tv_query_title.setText("心率呼吸率");
                    setVisible(layout_activity_query_data_heart);
                    iv_img.setImageResource(R.drawable.home_heart_rate_test);
                    break;
                case IntellectConfig.LAYOUT_TYPE_BLOOD:
                    //血压
                    tv_query_title.setText("血压");
                    // Blood reuses the heart and breathe average fields for its two values, so
                    // fetchQueryBloodSbpAvg and fetchQueryBloodDbpAvg write under these relabelled
                    // titles.
                    tv_avg_heart_title.setText("收缩压");
                    tv_avg_breathe_title.setText("舒张压");
                    setVisible(layout_activity_query_data_heart);
                    iv_img.setImageResource(R.drawable.home_blood_pressure_test);
                    break;
                case IntellectConfig.LAYOUT_TYPE_SPO:
                    //血氧
                    tv_query_title.setText("血氧");
                    tv_avg_title_other.setText("血氧平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.home_blood_oxygen_test);
                    break;
                case IntellectConfig.LAYOUT_TYPE_TEMP:
                    //体温
                    tv_query_title.setText("体温");
                    tv_avg_title_other.setText("体温平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.home_blood_pressure_test);
                    break;
                case IntellectConfig.LAYOUT_TYPE_WEIGHT:
                    //体重
                    tv_query_title.setText("体重");
                    tv_avg_title_other.setText("体重平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.img_weight);
                    break;
                case IntellectConfig.LAYOUT_TYPE_STEP:
                    //步数
                    tv_query_title.setText("步数");
                    tv_avg_title_other.setText("步数平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.img_step);
                    break;
                case IntellectConfig.LAYOUT_TYPE_READ_HEART:
                    //心电图
                    tv_query_title.setText("心电图");
                    tv_avg_title_other.setText("心电图平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.home_heart_rate_test);
                    break;
                case IntellectConfig.LAYOUT_TYPE_SLEEP:
                    //睡眠
                    tv_query_title.setText("睡眠");
                    tv_avg_title_other.setText("睡眠平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.img_sleep_query);
                    break;
                case IntellectConfig.LAYOUT_TYPE_SNORE:
                    //打鼾
                    tv_query_title.setText("打鼾");
                    tv_avg_title_other.setText("打鼾平均值");
                    setVisible(layout_activity_query_other);
                    iv_img.setImageResource(R.drawable.img_sonre);
                    break;
                default:
                    break;
            }

        }
        // The loading indicator appears only after 500 ms; initData posts its dismissal on a 2000
        // ms timer, not on any presenter result.
        mLineChart.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading("查询数据中...");
            }
        }, 500);
    }


    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The next page is requested 1 s after the gesture. Types 6 and 7 have no paging
                // call here, so their spinner is ended directly; otherwise fetchQueryByPage ends it.
                QueryRecordDataActivity.this.refreshLayout.postDelayed(() -> {
                    // Guards against an unset bean, because this runnable runs a second after the
                    // gesture, outside initView's flow.
                    if (null == mQueryBean) return;
                    final int layoutType = mQueryBean.getLayoutType();
                    switch (layoutType) {
                        case IntellectConfig.LAYOUT_TYPE_HEART_BREATHE:
                            mPresenter.queryHbNextPage();
                            break;
                        case IntellectConfig.LAYOUT_TYPE_BLOOD:
                            mPresenter.queryBloodNextPage();
                            break;
                        case IntellectConfig.LAYOUT_TYPE_SPO:
                            mPresenter.querySpoNextPage();
                            break;
                        case IntellectConfig.LAYOUT_TYPE_TEMP:
                            mPresenter.queryTempNextPage();
                            break;
                        case IntellectConfig.LAYOUT_TYPE_WEIGHT:
                            mPresenter.queryWeightNextPage();
                            break;
                        case IntellectConfig.LAYOUT_TYPE_SLEEP:
                            mPresenter.querySleepNextPage();
                            break;
                        case IntellectConfig.LAYOUT_TYPE_SNORE:
                            mPresenter.querySnoreNextPage();
                            break;
                        default:
                            QueryRecordDataActivity.this.refreshLayout.finishLoadmore();
                            break;

                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Each branch starts that type's queries. A type with no branch here, such as
        // LAYOUT_TYPE_STEP, starts none, and only the loading timer runs.
        if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_HEART_BREATHE) {// 心率，呼吸率
            initHeartBreatheData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_TEMP) {//体温
            initTempData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_SPO) {// 血氧
            initSpoData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_BLOOD) {// 血压
            initBloodData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_WEIGHT) {// 体重
            initWeightData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_READ_HEART) {// 心电图
            initReadHeartData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_SLEEP) {// 睡眠
            initSleepData();
        } else if (mQueryBean.getLayoutType() == IntellectConfig.LAYOUT_TYPE_SNORE) {// 打鼾
            initSnoreData();
        }

        // The indicator is hidden on a fixed 2000 ms delay whether or not the presenter has
        // delivered anything yet.
        mLineChart.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 2000);
    }

    private void initReadHeartData() {
        // This path takes its check time as a direct return value and writes it straight into the
        // single-value panel's check-time field.
        String lastBloodCheckTime = mPresenter.queryReadHeartLastCheckTime();
        tv_check_time_other.setText(lastBloodCheckTime);
    }

    private void initHeartBreatheData() {
        // Neither call's return value is used here, so anything these init methods produce reaches
        // the screen only through this class's view methods below.
        mPresenter.queryHeartLastCheckTime();
        mPresenter.handleHeartBreatheRecordDatas(mQueryBean);
    }

    private void initSleepData() {
        mPresenter.querySleepLastCheckTime();
        mPresenter.handleSleepRecordDatas(mQueryBean);
    }

    private void initSnoreData() {
        mPresenter.querySnoreLastCheckTime();
        mPresenter.handleSnoreRecordDatas(mQueryBean);
    }

    private void initBloodData() {
        mPresenter.queryBloodLastCheckTime();
        mPresenter.handleBloodRecordDatas(mQueryBean);
    }

    private void initSpoData() {
        mPresenter.querySpoLastCheckTime();
        mPresenter.handleSpoRecordDatas(mQueryBean);
    }

    private void initTempData() {
        mPresenter.queryTempLastCheckTime();
        mPresenter.handleTempRecordDatas(mQueryBean);
    }

    private void initWeightData() {
        mPresenter.queryWeightLastCheckTime();
        mPresenter.handleWeightRecordDatas(mQueryBean);
    }

    @Override
    public void queryLastCheckTimeResult(boolean result, long lastTime) {
        // Picks the target by raw type number. For example, layoutType 4 writes to the
        // single-value panel's tv_check_time_other and layoutType 1 writes to the two-value
        // panel's tv_check_time. Values 3, 4, 5, 8 and 9 choose the former, and any other value
        // the latter. The local variable shadows the field of the same name.
        int layoutType = mQueryBean.getLayoutType();
        final TextView tv_check_time_other =
                layoutType == 3 ? this.tv_check_time_other :
                        layoutType == 4 ? this.tv_check_time_other :
                                layoutType == 5 ? this.tv_check_time_other :
                                        layoutType == 8 ? this.tv_check_time_other :
                                                layoutType == 9 ? this.tv_check_time_other : tv_check_time;
        // lastTime is used only on success, formatted by TimeUtils.formatDateTimeForYMD; on
        // failure a fixed placeholder text is shown instead.
        if (result) {
            String dateTimeForYMD = TimeUtils.formatDateTimeForYMD(lastTime);
            tv_check_time_other.setText(dateTimeForYMD);
        } else {
            tv_check_time_other.setText("未知");
        }

    }

    @Override
    public void fetchQueryTileTitle(String tilteString) {
        // Heading text for the query period, supplied by the presenter.
        tv_query_time_title.setText(tilteString);
    }

    @Override
    public void fetchQueryLineChartDesc(String desc) {
        // Caption under the line chart, supplied by the presenter.
        tv_chart_desc.setText(desc);
    }

    @Override
    public void fetchStatisticsCount(String result) {
        final int layoutType = mQueryBean.getLayoutType();
        if (layoutType == 3) {
            tv_statistics_year_count_other.setText(result);
        }
        if (layoutType == 4) {
            tv_statistics_year_count_other.setText(result);
        }
        if (layoutType == 5) {
            tv_statistics_year_count_other.setText(result);
        }
        if (layoutType == 8) {
            tv_statistics_year_count_other.setText(result);
        }
        if (layoutType == 9) {
            tv_statistics_year_count_other.setText(result);
        } else {
            tv_statistics_year_count.setText(result);
        }
    }

    @Override
    public void fetchQueryHeartAvg(String avgHeart) {
        // Heart/breathe writes here; blood's systolic average writes to the same field through
        // fetchQueryBloodSbpAvg.
        tv_avg_heart.setText(avgHeart);
    }

    @Override
    public void fetchQueryBreatheAvg(String avgBreathe) {
        tv_avg_breathe.setText(avgBreathe);
    }

    @Override
    public void fetchQuerySpoAvg(String avgSpo) {
        // The spo, temp, weight, sleep and snore averages all write to this one single-value
        // field.
        tv_avg_other.setText(avgSpo);
    }

    @Override
    public void fetchQueryTempAvg(String avgTemp) {
        tv_avg_other.setText(avgTemp);
    }

    @Override
    public void fetchQueryWeightAvg(String avg) {
        tv_avg_other.setText(avg);
    }

    @Override
    public void fetchQuerySleepAvg(String avg) {
        tv_avg_other.setText(avg);
    }

    @Override
    public void fetchQuerySnoreAvg(String avg) {
        tv_avg_other.setText(avg);
    }

    @Override
    public void fetchQueryByPage(List<QueryDataEntity> entities) {
        // The load-more spinner is ended before the page is checked, so it stops even when a null
        // or empty page arrives.
        refreshLayout.finishLoadmore();
        // A null or empty page counts as the end of the data: nothing is appended, and a warning
        // toast is shown for each such load-more.
        if (entities != null && entities.size() > 0) {
            // Pages accumulate: each successful load-more grows the list by one page, and earlier
            // rows stay.
            queryDataEntities.addAll(entities);
            queryDataAdapter.notifyDataSetChanged();
        } else {
            RxToast.warning("没有更多详细数据");
        }
    }

    @Override
    public void initLineChart(LineChartInitBean bean) {
        // Only configures the chart's axes, ranges and label counts from the bean; setLineChart
        // supplies the plotted data separately.
        LineChartHelper.initLineChart(this, mLineChart, bean.getXAxisList(), bean.getLabelCount(), bean.getAxisMinimum(), bean.getAxisMaximum(), bean.getYAxisMinimum(), bean.getYAxisMaximum(), bean.getYLabelCount());
    }

    @Override
    public void setLineChart(LineChartInitBean bean) {
        // Plots the two data sets carried in the bean onto the chart configured by initLineChart.
        LineChartHelper.setLineData(mLineChart, bean.getLineDataSet1(), bean.



                getLineDataSet2());
    }

    @Override
    public void fetchQueryBloodSbpAvg(String blood) {
        // Shares tv_avg_heart with the heart average, shown under the title initView sets for the
        // blood type.
        tv_avg_heart.setText(blood);
    }

    @Override
    public void fetchQueryBloodDbpAvg(String blood) {
        // Shares tv_avg_breathe with the breathe average, shown under the title initView sets for
        // the blood type.
        tv_avg_breathe.setText(blood);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // This layout must hold every id that QueryRecordDataActivity_ViewBinding looks up.
        return R.layout.activity_query_data;
    }
}
