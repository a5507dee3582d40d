/*
 * Fetches heart-rate and breathing-rate statistics for a picked time range and reports every
 * result through the inherited fetchDataCallback as message IDs: header texts, two averages,
 * line-chart setup and data, and pages of list rows. fetch resets the shared static state, posts
 * the header texts, works out the range and starts the average request, which feeds both calcAvg
 * and showChartLine. For types 0 and 1 the paged list request starts at once with the same range.
 * For type 2 it waits until the average response gives the last day, which becomes the end bound.
 * queryHbNextPage then moves the list forward one page at a time.
 */
package com.galnezo.intellect.helper;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.HBAvgDataBean;
import com.galnezo.intellect.model.domain.HBPageBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QueryHeartBreatheDataHelper extends QueryDataBaseHelper{

    /**
     * Start bound sent in both requests. For types 0 and 1 fetch widens it to 00:00:00 on January
     * 1 of the start year.
     */
    private static long startTimeMillis = 0;//时间选择框选择的开始时间戳,单位毫秒
    private static long endTimeMillis = 0;//时间选择框选择的结束时间戳,单位毫秒
    /**
     * Bumped by every fetch. A pending type-2 average callback compares it with the value it
     * captured, and starts no list query if a newer fetch has begun since.
     */
    private static int fetchGeneration;
    /**
     * Reset to 1 by fetch and raised by queryHbNextPage. Every empty or failed page callback steps
     * it back, but never below 1, so the next call asks for the same index again.
     */
    private static int pageIndex = 1;//列表页页码
    /**
     * Sent unchanged with every page request.
     */
    private static int pageSize = 10;//列表页每页数据条目数

    /**
     * 查询
     * @param queryBean 时间选择框 传递过来的信息
     */
    public static void fetch(QueryBean queryBean) {
        // Clearing both bounds first keeps no range from the previous query. For a type other than
        // 0, 1 or 2 they stay 0 and no request is made.
        startTimeMillis = 0;
        endTimeMillis = 0;
        // Raised before any request, so the end time and list query that an older type-2 average
        // response would set off are skipped.
        fetchGeneration++;
        if (queryBean.getType() == 2) {
            //按天统计
            String str1 = "查询起始时间：" + TimeUtils.formatDateTime(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT,str1);
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, "1");
            // The title takes the day count as given, for example 7 gives "7天内变化曲线图表(…)".
            String chartTitle = queryBean.getDayCount() + "天内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);
            //参数信息
            startTimeMillis = queryBean.getStartTime();
            // The end bound stays 0 here, and no list query starts yet. The average callback fills
            // the end bound from the last returned day and then calls queryHBPage.
            endTimeMillis = 0;
            pageIndex = 1;
            queryChartLineData(3, queryBean.getDayCount());
        } else if (queryBean.getType() == 1) {
            String str1 = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT,str1);
            //按月统计
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(queryBean.getStartTime());
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTimeInMillis(queryBean.getEndTime());
            // Counts calendar years inclusively. A start in year Y and an end in year Y+2 gives 3.
            final int yearCount = calendarEnd.get(Calendar.YEAR) - calendarStart.get(Calendar.YEAR) + 1;
            String str2 = yearCount + "";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT,str2);
            String chartTitle = yearCount + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);
            //参数信息
            calendarStart.set(Calendar.MONTH, 0);
            calendarStart.set(Calendar.DATE, 1);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);

            calendarEnd.set(Calendar.MONTH, 11);
            calendarEnd.set(Calendar.DATE, 31);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);
            startTimeMillis = calendarStart.getTimeInMillis();
            endTimeMillis = calendarEnd.getTimeInMillis();

            // Both requests go out one after the other with the same widened bounds. Their
            // callbacks may arrive in either order.
            queryChartLineData(2, 0);
            pageIndex = 1;
            queryHBPage();
        } else if (queryBean.getType() == 0) {
            String str1 = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT,str1);
            //按年统计
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(queryBean.getStartTime());
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTimeInMillis(queryBean.getEndTime());
            // Computed the same way as in the type-1 branch. The two branches differ only in the
            // chart type sent.
            final int yearCount = calendarEnd.get(Calendar.YEAR) - calendarStart.get(Calendar.YEAR) + 1;
            String str2 = yearCount + "";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, str2);
            String chartTitle = yearCount + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);
            //参数信息
            calendarStart.set(Calendar.MONTH, 0);
            calendarStart.set(Calendar.DATE, 1);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);

            calendarEnd.set(Calendar.MONTH, 11);
            calendarEnd.set(Calendar.DATE, 31);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);
            startTimeMillis = calendarStart.getTimeInMillis();
            endTimeMillis = calendarEnd.getTimeInMillis();

            // Type 1 asks the chart request for yearly grouping over the same whole-year range.
            queryChartLineData(1, 0);
            pageIndex = 1;
            queryHBPage();
        }
    }

    /**
     * 查询下一页数据
     */
    public static void queryHbNextPage() {
        // Moves forward before the request. If that page comes back empty or fails, the callback
        // steps the index back.
        pageIndex++;
        queryHBPage();
    }

    /**
     * Posts the current range, user, role and paging as a JSON body. Each callback outcome ends
     * with one MSG_ID_QUERY_PAGE_DATA message, whose list may be empty.
     */
    private static void queryHBPage() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();

        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("startTime", startTimeMillis);
            jsonObj.put("endTime", endTimeMillis);
            jsonObj.put("userno", loginInfo.getUserno());
            jsonObj.put("roleid", roleId);
            jsonObj.put("pageIndex", pageIndex);
            jsonObj.put("pageSize", pageSize);
            apiService.getBedHbByPage(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObj.toString()))
                    .enqueue(new Callback<HBPageBean>() {
                        @Override
                        public void onResponse(Call<HBPageBean> call, Response<HBPageBean> response) {
                            // A non-2xx response counts as a failure: the page index is rolled
                            // back and an empty list is sent.
                            if (response.isSuccessful()) {
                                HBPageBean hbPageBean = response.body();
                                if (hbPageBean != null && hbPageBean.getData() != null) {
                                    List<HBPageBean.DataBean> dataList = hbPageBean.getData();
                                    List<QueryDataEntity> queryDataEntityList = new ArrayList<>();
                                    // Each row becomes a heart/breathe list entry that carries its
                                    // timestamp, and all of them share the same layout type and
                                    // title.
                                    if (dataList.size() > 0) {
                                        for (HBPageBean.DataBean dataBean : dataList) {
                                            QueryDataEntity queryDataEntity = new QueryDataEntity();
                                            queryDataEntity.setHeart(dataBean.getHeart());
                                            queryDataEntity.setBreathe(dataBean.getBreathe());
                                            queryDataEntity.setTime(dataBean.getTimestamp());
                                            queryDataEntity.setLayoutType(IntellectConfig.LAYOUT_TYPE_HEART_BREATHE);
                                            queryDataEntity.setTitle("心率呼吸率");
                                            queryDataEntityList.add(queryDataEntity);
                                        }
                                    } else {
                                        // A page with no rows means the end of the data. The index
                                        // goes back so the following request repeats this index.
                                        // The empty list is still delivered.
                                        if (pageIndex > 1) pageIndex--;
                                    }
                                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, queryDataEntityList);
                                } else {
                                    //没有数据
                                    if (pageIndex > 1) pageIndex--;
                                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA,new ArrayList<>());
                                }
                            } else {
                                //返回失败
                                if (pageIndex > 1) pageIndex--;
                                fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA,new ArrayList<>());
                            }
                        }

                        @Override
                        public void onFailure(Call<HBPageBean> call, Throwable t) {
                            // Network or conversion failures are handled like an empty page: roll
                            // back and send an empty list.
                            t.printStackTrace();
                            if (pageIndex > 1) pageIndex--;
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA,new ArrayList<>());
                        }
                    });
        } catch (Exception e) {
            // Any exception while building the body, such as a failing getUserno call, is only
            // printed. No page message is sent in that case.
            e.printStackTrace();
        }
    }

    /**
     * 加载曲线图表中的数据
     * @param type 1按年统计 2按月统计 3按天统计
     * @param dayCount 最近几天
     */
    private static void queryChartLineData(final int type, int dayCount) {
        // Unlike queryHBPage, this request always sends the day count. The server uses type to
        // choose yearly, monthly or daily grouping.
        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userno", loginInfo.getUserno());
            jsonObj.put("roleid", roleId);
            jsonObj.put("type", type);//1按年统计 2按月统计 3按天统计
            jsonObj.put("startTime", startTimeMillis);
            jsonObj.put("endTime", endTimeMillis);
            jsonObj.put("day", dayCount);
            // Captured now so the callback can tell whether fetch ran again while this request was
            // in flight.
            final int generation = fetchGeneration;
            apiService.getAvgBedHb(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObj.toString())).enqueue(new Callback<HBAvgDataBean>() {
                @Override
                public void onResponse(Call<HBAvgDataBean> call, Response<HBAvgDataBean> response) {
                    if (response.isSuccessful()) {
                        HBAvgDataBean hbAvgDataBean = response.body();
                        if (hbAvgDataBean != null && hbAvgDataBean.getData() != null) {
                            // Averages and the chart are built from the same returned list. Each
                            // method returns early on its own empty or short-list cases.
                            calcAvg(hbAvgDataBean);
                            showChartLine(hbAvgDataBean, type);

                            // The list query for type 2 starts only here. It needs a non-empty
                            // result that still belongs to the latest fetch.
                            if (type == 3 && generation == fetchGeneration && hbAvgDataBean.getData().size() > 0) {
                                //按天统计时,需要获取列表的起始结束时间,因为没有从时间选择框获取开始,结束时间
                                List<HBAvgDataBean.DataBean> dataList = hbAvgDataBean.getData();
                                HBAvgDataBean.DataBean dataBean = dataList.get(dataList.size() - 1);
                                String dateStr = dataBean.getDate();//最后一天的时间戳,起始时间可以根据后台返回的列表,确定
                                // The last day's date string is read as a millisecond timestamp.
                                // Adding 86,399,000 ms (23:59:59) makes the end bound cover that
                                // whole day. The product fits in an int.
                                endTimeMillis = Long.parseLong(dateStr);
                                endTimeMillis += 86399 * 1000;

                                queryHBPage();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<HBAvgDataBean> call, Throwable t) {
                    // A failure is only printed. No averages or chart are posted, and for type 2
                    // the list request never starts.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算平均值,并显示到UI
     */
    private static void calcAvg(HBAvgDataBean avgDataBean) {
        List<HBAvgDataBean.DataBean> dataBeanList = avgDataBean.getData();

        //计算平均数
        if (dataBeanList.size() <= 0) return;
        float heartSum = 0, breatheSum = 0;
        int validCount = 0;
        for (int i = 0; i < dataBeanList.size(); i ++) {
            HBAvgDataBean.DataBean dataBean = dataBeanList.get(i);
            // Only entries where both values are above 0 are summed and counted. For hearts 60, 0,
            // 80 with breaths 15, 0, 20, the heart average is 140 / 2 = 70.00.
            if (Float.parseFloat(dataBean.getHeart()) > 0 && Float.parseFloat(dataBean.getBreathe()) > 0) {
                heartSum += Float.parseFloat(dataBean.getHeart());
                breatheSum += Float.parseFloat(dataBean.getBreathe());
                validCount++;
            }
        }
        // When no entry has both values above zero, both averages are reported as "0" instead of
        // dividing by zero.
        if (validCount > 0) {
            float averageHeart = heartSum / validCount;
            // Two decimals in the device locale, so some locales show a comma as the decimal
            // separator.
            String averageHeartStr = String.format(Locale.getDefault(),"%.2f",averageHeart);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_HEART,averageHeartStr);
            float averageBreathe = breatheSum / validCount;
            String averageBreatheStr = String.format(Locale.getDefault(),"%.2f",averageBreathe);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_BREATHE,averageBreatheStr);
        } else {
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_HEART,"0");
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_BREATHE,"0");
        }
    }

    /**
     * 在曲线图表上显示数据
     * @param avgDataBean avgDataBean
     * @param type 1年 2月 3天
     */
    private static void showChartLine(HBAvgDataBean avgDataBean, final int type) {
        List<HBAvgDataBean.DataBean> dataBeanList = avgDataBean.getData();
        // With fewer than two points, no chart messages are sent, and any chart already shown is
        // left as it is.
        if (dataBeanList.size() < 2) return;

        List<String> xAxisList = new ArrayList<>();//x轴坐标
        List<String> lineHeartData = new ArrayList<>();//折线点坐标y,心率
        List<String> lineBreatheData = new ArrayList<>();//折线点坐标y,呼吸

        int lastTwelve = 0;
        //只展示最近的12条
        List<HBAvgDataBean.DataBean> lastTwelveList = new ArrayList<>();
        // Walks from the end, so the newest entries come first. For 20 entries it takes indices 19
        // down to 8, then stops.
        for (int i = dataBeanList.size() - 1; i >= 0; i --) {
            lastTwelve++;
            if (lastTwelve <= 12) {
                lastTwelveList.add(dataBeanList.get(i));
            } else {
                break;
            }
        }

        //添加数据
        for (int i = lastTwelveList.size() - 1; i >= 0; i --) {
            String strTime = lastTwelveList.get(i).getDate();
            if (type == 3) {//按天统计
                //x 轴时间日期
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(strTime));
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The day label is always two digits, so day 5 becomes "05".
                if (day < 10) {
                    xAxisList.add("0" + day);
                } else {
                    xAxisList.add(day + "");
                }
            } else {//按月或按年统计
                // For months and years the server's date string is used as the label unchanged.
                xAxisList.add(strTime);
            }

            //折线点坐标y
            lineHeartData.add(lastTwelveList.get(i).getHeart());
            lineBreatheData.add(lastTwelveList.get(i).getBreathe());
        }

        //加载数据到曲线图表
        handleData(lineHeartData, lineBreatheData, xAxisList);
    }

    /**
     * 显示曲线
     */
    private static void handleData(List<String> lineHeartData, List<String> lineBreatheData, List<String> xAxisList) {
        //初始化linechart
        int xAxisDataErrorIndex = xAxisList.size() - 1;
        // Both indices point at the last label, so 12 labels give 11.
        int xAxisDataRightIndex = xAxisList.size() - 1;
        LineChartInitBean lineChartInitBean = new LineChartInitBean(xAxisDataErrorIndex, 0, xAxisDataRightIndex, 0f, -1f, -1, xAxisList,null, null);
        // The chart is set up with the labels first, and the data sets are sent in a separate,
        // later message.
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART,lineChartInitBean);

        List<Entry> entries = new ArrayList<>();
        float value;//折线点y坐标值
        for (int i = 0; i < lineHeartData.size(); i ++) {
            value = Float.parseFloat(lineHeartData.get(i));
            // X is the position in the list, 0 to n-1, so point i lines up with label i in
            // xAxisList.
            entries.add(new Entry(i, value));
        }
        LineDataSet lineDataSet1 = new LineDataSet(entries, "心率");

        List<Entry> entries2 = new ArrayList<>();
        for (int i = 0; i < lineBreatheData.size(); i ++) {
            value = Float.parseFloat(lineBreatheData.get(i));
            entries2.add(new Entry(i, value));
        }
        LineDataSet lineDataSet2 = new LineDataSet(entries2, "呼吸率");
        LineChartInitBean lineChartInitBean1 = new LineChartInitBean();
        lineChartInitBean1.setLineDataSet1(lineDataSet1);
        lineChartInitBean1.setLineDataSet2(lineDataSet2);
        // The second message carries only the two data sets. Everything else in this bean is left
        // at its defaults.
        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART,lineChartInitBean1);
    }
}
