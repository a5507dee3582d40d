/*
 * Drives the weight query screen: fetch turns a QueryBean into a time range, asks the server for
 * per-period average weights to draw a line chart and an average, and pages through the raw weight
 * records. Results go out through the inherited fetchDataCallback as message ids with a payload.
 * The query range, page index and fetch generation are static fields shared by every request, so
 * only one query is tracked at a time. For the day type (2), the page query waits until the chart
 * reply has fixed the end time. For the month (1) and year (0) types, both requests are sent at
 * once.
 */
package com.galnezo.intellect.helper;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.galnezo.intellect.model.domain.WeightAvgBean;
import com.galnezo.intellect.model.domain.WeightPageBean;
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

public class QueryWeightDataHelper extends QueryDataBaseHelper {

    private static int pageIndex = 1, pageSize = 10;
    private static long startTimeMillis, endTimeMillis;
    /**
     * Bumped by each fetch; a chart reply compares the value it captured against this to tell
     * whether a newer fetch has begun since.
     */
    private static int fetchGeneration;

    /**
     * Resets the range and starts a new generation before branching. A type other than 0, 1 or 2
     * sends no messages and no requests.
     */
    public static void fetch(QueryBean queryBean) {
        startTimeMillis = endTimeMillis = 0;
        fetchGeneration++;
        if (queryBean.getType() == 2) {
            //日数据
            String qBeginTime = "查询起始时间：" + TimeUtils.formatDateTime(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, qBeginTime);
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, "1");
            String qChartTime = queryBean.getDayCount() + "天内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, qChartTime);
            startTimeMillis = queryBean.getStartTime();
            // The end time is left at 0 here; the day-chart reply in queryChartLineData fills it
            // in before the first page is requested.
            endTimeMillis = 0;
            pageIndex = 1;
            // Chart request type 3 with the day count. No page query is made here, because it
            // needs the end time the reply derives.
            queryChartLineData(3, queryBean.getDayCount());
        } else if (queryBean.getType() == 1) {
            //月数据
            String qBeginTime = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, qBeginTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(queryBean.getStartTime());
            int sy = calendar.get(Calendar.YEAR);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(queryBean.getEndTime());
            int ey = calendar1.get(Calendar.YEAR);
            // Span counts calendar years inclusively: a start in year Y and an end in Y+2 give 3.
            int qSpan = ey - sy + 1;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, qSpan + "");
            String qChartTime = qSpan + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, qChartTime);
            // Widens the range to whole years, from 1 January 00:00:00 of the start year to 31
            // December 23:59:59 of the end year. Milliseconds are not cleared and keep the values
            // of the given times.
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MONTH, 11);
            calendar1.set(Calendar.DAY_OF_MONTH, 31);
            calendar1.set(Calendar.HOUR_OF_DAY, 23);
            calendar1.set(Calendar.MINUTE, 59);
            calendar1.set(Calendar.SECOND, 59);
            startTimeMillis = calendar.getTimeInMillis();
            endTimeMillis = calendar1.getTimeInMillis();
            queryChartLineData(2, 0);
            // Set after the chart call, which is fine because queryChartLineData does not read
            // pageIndex. It must be set before queryWeightPage, which sends it.
            pageIndex = 1;
            queryWeightPage();
        } else if (queryBean.getType() == 0) {
            //年数据
            String qBeginTime = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, qBeginTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(queryBean.getStartTime());
            int sy = calendar.get(Calendar.YEAR);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(queryBean.getEndTime());
            int ey = calendar1.get(Calendar.YEAR);
            int qSpan = ey - sy + 1;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, qSpan + "");
            String qChartTime = qSpan + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, qChartTime);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MONTH, 11);
            calendar1.set(Calendar.DAY_OF_MONTH, 31);
            calendar1.set(Calendar.HOUR_OF_DAY, 23);
            calendar1.set(Calendar.MINUTE, 59);
            calendar1.set(Calendar.SECOND, 59);
            startTimeMillis = calendar.getTimeInMillis();
            endTimeMillis = calendar1.getTimeInMillis();
            // Identical to the month branch except that the chart request type is 1.
            queryChartLineData(1, 0);
            pageIndex = 1;
            queryWeightPage();
        }

    }

    /**
     * 查询下一页
     */
    public static void queryWeightNextPage() {
        // Rolled back in the reply if this page comes back empty or the request fails.
        pageIndex++;
        queryWeightPage();
    }

    /**
     * Posts the current range, user number, role id and page position as JSON and converts each
     * record into a weight list entity. Every reply path, failures included, sends
     * MSG_ID_QUERY_PAGE_DATA, with an empty list when there is nothing to show. An exception
     * thrown while the request is being built is only printed, and no message is sent.
     */
    private static void queryWeightPage() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        try {
            JSONObject body = new JSONObject();
            body.put("startTime", startTimeMillis);
            body.put("endTime", endTimeMillis);
            body.put("userno", loginInfo.getUserno());
            body.put("roleid", roleId);
            body.put("pageIndex", pageIndex);
            body.put("pageSize", pageSize);
            retrofit2.Call call = service.getWtByPage(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString()));
            call.enqueue(new Callback<WeightPageBean>() {
                @Override
                public void onResponse(Call<WeightPageBean> call, Response<WeightPageBean> response) {
                    System.out.println(response.body());
                    if (response.isSuccessful()) {
                        WeightPageBean wtPage = response.body();
                        if (wtPage != null && wtPage.getData() != null) {
                            List<WeightPageBean.DataBean> dataBeans = wtPage.getData();
                            List<QueryDataEntity> entities = new ArrayList<>();
                            // An empty page means the previous page was the last, so the index
                            // steps back; it never goes below 1.
                            if (dataBeans.size() <= 0) {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, entities);
                                return;
                            }
                            for (WeightPageBean.DataBean item : dataBeans) {
                                QueryDataEntity entity = new QueryDataEntity();
                                // Weight arrives as a string and is parsed to a float. Timestamp
                                // is copied unchanged.
                                entity.setWeight(Float.parseFloat(item.getWeight()));
                                entity.setTime(item.getTimestamp());
                                entity.setLayoutType(IntellectConfig.LAYOUT_TYPE_WEIGHT);
                                entity.setTitle("体重");
                                entities.add(entity);
                            }
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, entities);
                        } else {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                        }
                    } else {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                    }
                }

                @Override
                public void onFailure(Call<WeightPageBean> call, Throwable t) {
                    t.printStackTrace();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the average series for the given type, together with the shared range and the day
     * count. A successful reply with data always updates the average, and updates the chart when
     * there are at least two points. Failures are only printed.
     */
    private static void queryChartLineData(int type, int day) {
        ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        try {
            JSONObject body = new JSONObject();
            body.put("userno", loginInfo.getUserno());
            body.put("roleid", roleId);
            body.put("type", type);
            body.put("startTime", startTimeMillis);
            body.put("endTime", endTimeMillis);
            body.put("day", day);
            // Captured now so the reply can detect a newer fetch that started while this request
            // was in flight.
            final int generation = fetchGeneration;
            retrofit2.Call call = service.getAvgWt(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString()));
            call.enqueue(new Callback<WeightAvgBean>() {
                @Override
                public void onResponse(Call<WeightAvgBean> call, Response<WeightAvgBean> response) {
                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        WeightAvgBean avgBean = response.body();
                        if (avgBean != null && avgBean.getData() != null) {
                            calcAvg(avgBean);
                            showChartLine(avgBean, type);
                            // Only for the day type, and only if no newer fetch has run, does the
                            // reply set the page range end and start paging. With an empty series,
                            // no page query is made at all.
                            if (type == 3 && generation == fetchGeneration && avgBean.getData().size() > 0) {
                                List<WeightAvgBean.DataBean> recList = avgBean.getData();
                                endTimeMillis = Long.parseLong(recList.get(recList.size() - 1).getDate());
                                // Adds one day minus one second (86,400,000 − 1,000 = 86,399,000
                                // ms) to the last record's date, so records later on that day fall
                                // inside the range.
                                endTimeMillis = endTimeMillis + 24 * 60 * 60 * 1000 - 1000;
                                queryWeightPage();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<WeightAvgBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 计算平均值
     *
     * @param avgBean
     */
    private static void calcAvg(WeightAvgBean avgBean) {
        List<WeightAvgBean.DataBean> avgBeans = avgBean.getData();
        if (avgBeans.size() <= 0) {
            return;
        }
        int qCount = 0;
        float sumF = 0;
        for (int i = 0; i < avgBeans.size(); i++) {
            WeightAvgBean.DataBean avgBean1 = avgBeans.get(i);
            sumF += Float.parseFloat(avgBean1.getAvgData());
            if (Float.parseFloat(avgBean1.getAvgData()) > 0) {
                qCount++;
            }
        }
        if (qCount > 0) {
            float a = sumF / qCount;
            String avg = String.format(Locale.getDefault(), "%.1f", a);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_WEIGHT, avg);
        } else {
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_WEIGHT, "0");
        }
    }

    /**
     * 默认显示最近的12个表数据
     *
     * @param avgBean
     */
    private static void showChartLine(WeightAvgBean avgBean, int type) {
        List<WeightAvgBean.DataBean> avgBeans = avgBean.getData();
        if (avgBeans.size() < 2) {
            return;
        }
        List<String> xl = new ArrayList<>();
        List<String> hl = new ArrayList<>();
        int count = 0;
        List<WeightAvgBean.DataBean> recList = new ArrayList<>();
        for (int i = avgBeans.size() - 1; i >= 0; i--) {
            count++;
            if (count > 12) {
                break;
            }
            recList.add(avgBeans.get(i));
        }
        for (int i = recList.size() - 1; i >= 0; i--) {
            String xTime = recList.get(i).getDate();
            if (type == 3) {
                xl.add(TimeUtils.getDayOfMonth(Long.parseLong(xTime)));
            } else if (type == 4) {
                xl.add(TimeUtils.getMinuteAndSec(Long.parseLong(xTime)));
            } else {
                xl.add(xTime);
            }
            hl.add(recList.get(i).getAvgData());
        }
        handleData(hl, xl);
    }

    /**
     * 赋值
     *
     * @param hl
     * @param xl
     */
    private static void handleData(List<String> hl, List<String> xl) {
        // The chart init message, carrying the x labels, is sent before the data set so the axis
        // exists before the line is added.
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART,
                new LineChartInitBean(
                        xl.size() - 1,
                        0,
                        xl.size() - 1,
                        0f,
                        -1f,
                        -1,
                        xl, null, null));
        // 初始化体重
        List<Entry> entries3 = new ArrayList<>();
        // Each entry's x is its list index, which lines it up with the label at that same position
        // in xl.
        for (int i = 0; i < hl.size(); i++) {
            float soa = Float.parseFloat(hl.get(i));
            entries3.add(new Entry(i, soa));
        }
        LineDataSet lineDataSet3 = LineChartHelper.getDefaultLineDataSet("体重", entries3, "#6A98F6");
        LineChartInitBean lineChartInitBean3 = new LineChartInitBean();
        lineChartInitBean3.setLineDataSet1(lineDataSet3);
        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART, lineChartInitBean3);
    }

}
