/*
 * Loads blood-oxygen history for a query in two asynchronous parts. A summary call returns
 * per-period averages that become an overall average and a line chart of up to 12 points, and
 * paged detail records carry oxygen, pulse and temperature. fetch resets the shared static window
 * and page and bumps fetchGeneration. Year and month queries request the first detail page
 * immediately, while the day query requests it only after the summary reply sets the end time. The
 * generation counter stops a summary reply from an older fetch from starting that day-query detail
 * request; all output goes to fetchDataCallback as messages.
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
import com.galnezo.intellect.model.domain.SpoAvgBean;
import com.galnezo.intellect.model.domain.SpoPageBean;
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

/**
 * 功能描述：血氧查询
 */

public class QuerySpoDataHelper extends QueryDataBaseHelper {

    /**
     * Shared page state; an empty or failed page reply steps pageIndex back by one, but not below
     * 1.
     */
    private static int pageIndex = 1, pageSize = 10;
    /**
     * Epoch-millisecond window sent with both calls; 0 marks an unset bound, and for day queries
     * endTimeMillis is filled in from the summary reply.
     */
    private static long startTimeMillis, endTimeMillis;
    /**
     * Incremented by every fetch; queryChartLineData captures it so its reply can tell whether a
     * newer fetch has started since.
     */
    private static int fetchGeneration;

    public static void fetch(QueryBean queryBean) {
        startTimeMillis = 0;
        endTimeMillis = 0;
        // Bumped before any request goes out, so replies to earlier fetches now carry an older
        // number.
        fetchGeneration++;
        // Day query: the statistics count is "1" and no detail page is requested yet; that request
        // follows from the summary reply once the last day is known.
        if (queryBean.getType() == 2) {
            //查询的起始时间
            String message = "查询起始时间：" + TimeUtils.formatDateTime(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, message);
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, "1");
            //图表标题：X天
            String chartTitle = queryBean.getDayCount() + "天内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);
            startTimeMillis = queryBean.getStartTime();
            endTimeMillis = 0;
            // Reset before the summary call, because that reply loads page 1 directly.
            pageIndex = 1;
            queryChartLineData(3, queryBean.getDayCount());
        } else if (queryBean.getType() == 1) {
            //查询为月数据
            String message = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, message);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(queryBean.getStartTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(queryBean.getEndTime());
            //持续时间：X年
            int duration = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, duration + "");
            //图表标题：X年
            String chartTitle = duration + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);
            // Round the start down to 1 January 00:00:00 and the end up to 31 December 23:59:59 of
            // their years, so whole years are queried.
            startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
            endCalendar.set(Calendar.DAY_OF_MONTH, 31);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
            startTimeMillis = startCalendar.getTimeInMillis();
            endTimeMillis = endCalendar.getTimeInMillis();
            // Both bounds are known, so summary type 2 and the first detail page go out together,
            // and their replies may arrive in either order.
            queryChartLineData(2, 0);
            pageIndex = 1;
            querySpoPage();
        } else if (queryBean.getType() == 0) {
            //查询为年数据
            String message = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, message);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(queryBean.getStartTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(queryBean.getEndTime());
            //持续时间：X年
            int duration = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, duration + "");
            //图表标题：X年
            String chartTitle = duration + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);
            startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
            endCalendar.set(Calendar.DAY_OF_MONTH, 31);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
            startTimeMillis = startCalendar.getTimeInMillis();
            endTimeMillis = endCalendar.getTimeInMillis();
            // Same as the month branch except for summary type 1.
            queryChartLineData(1, 0);
            pageIndex = 1;
            querySpoPage();
        }
    }

    /**
     * 显示下一页血氧数据
     */
    public static void querySpoNextPage() {
        // An empty or failed reply undoes this increment, so calling again retries the same page
        // number.
        pageIndex++;
        querySpoPage();
    }

    /**
     * 查询血氧历史明细数据
     */
    private static void querySpoPage() {
        // Reads the window and page at call time; the reply handler later rolls back the shared
        // pageIndex, whatever page this request carried.
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        JSONObject objectReq = null;
        try {
            objectReq = new JSONObject();
            objectReq.put("startTime", startTimeMillis);
            objectReq.put("endTime", endTimeMillis);
            objectReq.put("userno", loginInfo.getUserno());
            objectReq.put("roleid", roleId);
            objectReq.put("pageIndex", pageIndex);
            objectReq.put("pageSize", pageSize);
            // Asynchronous POST of the JSON body; the callback below sends one page message for
            // each reply or failure.
            Call<SpoPageBean> snoreDataPageBeanCall = apiService.getBoByPage(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), objectReq.toString()));
            snoreDataPageBeanCall.enqueue(new Callback<SpoPageBean>() {
                @Override
                public void onResponse(Call<SpoPageBean> call, Response<SpoPageBean> response) {
                    System.out.println(response.body());
                    if (response.isSuccessful()) {
                        SpoPageBean bean = response.body();
                        if (bean != null && bean.getData() != null) {
                            List<SpoPageBean.DataBean> entityList = bean.getData();
                            List<QueryDataEntity> queryDataEntities = new ArrayList<>();
                            // Empty page: step back unless already on page 1, then send an empty
                            // list.
                            if (entityList.size() <= 0) {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, queryDataEntities);
                                return;
                            }
                            // Each record becomes a list row with oxygen, pulse, temperature and
                            // timestamp under the oxygen layout type and a fixed title.
                            for (SpoPageBean.DataBean dataBean : entityList) {
                                QueryDataEntity queryDataEntity = new QueryDataEntity();
                                queryDataEntity.setBox(dataBean.getBloodOxygen());
                                queryDataEntity.setPulse(dataBean.getPlus());
                                queryDataEntity.setTemperature(dataBean.getTemperature());
                                queryDataEntity.setTime(dataBean.getTimestamp());
                                queryDataEntity.setLayoutType(IntellectConfig.LAYOUT_TYPE_SPO);
                                queryDataEntity.setTitle("血氧");
                                queryDataEntities.add(queryDataEntity);
                            }
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, queryDataEntities);
                        } else {
                            // A missing body or data list counts as an empty page.
                            if (pageIndex > 1) pageIndex--;
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                        }
                    } else {
                        // A non-2xx status is handled like an empty page.
                        if (pageIndex > 1) pageIndex--;
                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                    }
                }

                @Override
                public void onFailure(Call<SpoPageBean> call, Throwable t) {
                    t.printStackTrace();
                    // A failure also rolls back the page and sends an empty list.
                    if (pageIndex > 1) pageIndex--;
                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                }
            });
        } catch (Exception e) {
            // Errors while building the request are printed, and no page message is sent.
            e.printStackTrace();
        }
    }

    /**
     * 查询图表展示数据(type 1,2,3)
     */
    private static void queryChartLineData(int type, int day) {
        // Asks for per-period averages; type is 3 for days, 2 for the month query and 1 for the
        // year query, and day is non-zero only for type 3.
        ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleID = IntellectDao.queryRoleId();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleID);
            jsonObject.put("type", type);
            jsonObject.put("startTime", startTimeMillis);
            jsonObject.put("endTime", endTimeMillis);
            jsonObject.put("day", day);
            // Snapshot of the generation at request time, which the reply compares with the
            // current counter.
            final int generation = fetchGeneration;
            Call<SpoAvgBean> avgBeanCall = service.getAvgBo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()));
            avgBeanCall.enqueue(new Callback<SpoAvgBean>() {
                @Override
                public void onResponse(Call<SpoAvgBean> call, Response<SpoAvgBean> response) {
                    // A non-2xx status, a null body or a null data list sends nothing, and a
                    // failure is only printed.
                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        SpoAvgBean bean = response.body();
                        if (bean != null && bean.getData() != null) {
                            // The average and chart are still sent for a reply from an older
                            // fetch; only the follow-up detail request below depends on the
                            // generation check.
                            calcAvg(bean);
                            showChartLine(bean, type);
                            // Example: fetch A (generation 1), then fetch B (generation 2) before
                            // A's summary arrives; A's reply sees 1, not 2, so it neither
                            // overwrites endTimeMillis nor loads details.
                            if (type == 3 && generation == fetchGeneration) {
                                if (bean.getData().size() > 0) {//按天查询时，以最后一天的结束作为截止时间再查询明细
                                    List<SpoAvgBean.DataBean> dataBeans = bean.getData();
                                    String lastDay = dataBeans.get(dataBeans.size() - 1).getDate();
                                    // The last entry's date is the epoch-millisecond start of that
                                    // day; adding 86,399,000 ms (23:59:59) makes the window end at
                                    // that day's last second.
                                    endTimeMillis = Long.parseLong(lastDay);
                                    endTimeMillis += 86399000L;
                                    querySpoPage();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SpoAvgBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算平均值
     */
    private static void calcAvg(SpoAvgBean data) {
        // Empty data sends no average message.
        List<SpoAvgBean.DataBean> dataBeans = data.getData();
        if (dataBeans.size() <= 0) {
            return;
        }
        // Zero periods are skipped in the count but still summed: 97.5, 0 and 98.5 give 196 / 2 =
        // "98.00".
        int count = 0;
        float sum = 0;
        for (int i = 0; i < dataBeans.size(); i++) {
            SpoAvgBean.DataBean dataBean = dataBeans.get(i);
            sum += Float.parseFloat(dataBean.getAvgData());
            if (Float.parseFloat(dataBean.getAvgData()) > 0) {
                count++;
            }
        }
        if (count > 0) {
            // Two decimals in the device locale; "0" is sent when no value is positive.
            String avg = String.format(Locale.getDefault(), "%.2f", sum / count);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SPO, avg);
        } else {
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SPO, "0");
        }
    }

    /**
     * 显示图表线
     */
    private static void showChartLine(SpoAvgBean data, int type) {
        List<SpoAvgBean.DataBean> dataBeans = data.getData();
        // At least two periods are needed for a line; otherwise no chart message is sent.
        if (dataBeans.size() < 2) {
            //去除只有一条数据的情况
            return;
        }
        List<String> time = new ArrayList<>();
        List<String> datas = new ArrayList<>();
        //最多显示12条数据
        int index = 0;
        List<SpoAvgBean.DataBean> tempList = new ArrayList<>();//从最近到之前存储
        // Collect up to the 12 most recent entries newest first; the next loop reads them back in
        // reverse so the chart runs oldest to newest.
        for (int i = dataBeans.size() - 1; i >= 0; i--) {
            index++;
            if (index > 12) {
                break;
            }
            tempList.add(dataBeans.get(i));
        }
        for (int i = tempList.size() - 1; i >= 0; i--) {
            String date = tempList.get(i).getDate();
            // Day-query dates are epoch milliseconds passed to TimeUtils.getDayOfMonth for the
            // label; other dates are used as given.
            if (type == 3) {//按天查询时显示为日
                time.add(TimeUtils.getDayOfMonth(Long.parseLong(date)));
            } else {
                time.add(date);
            }
            datas.add(tempList.get(i).getAvgData());
        }
        handleData(datas, time);
    }

    private static void handleData(List<String> datas, List<String> xVals) {
        //处理图表初始相关
        LineChartInitBean bean = new LineChartInitBean(xVals.size() - 1, 0, xVals.size() - 1, 0, -1, -1, xVals, null, null);
        // The setup message goes out before the data message; its bean is built from the labels
        // and their count minus one.
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART, bean);
        //处理图表数据相关
        List<Entry> entries = new ArrayList<>();
        // x is the point's position and y its parsed average; non-numeric text makes parseFloat
        // throw NumberFormatException.
        for (int i = 0; i < datas.size(); i++) {
            float cur = Float.parseFloat(datas.get(i)) ;
            Entry entry = new Entry(i, cur);
            entries.add(entry);
        }
        // One data set titled for oxygen saturation in a fixed colour, sent in a new bean that
        // holds only it.
        LineDataSet lineDataSet = LineChartHelper.getDefaultLineDataSet("血氧饱和度", entries, "#6A98F6");
        LineChartInitBean lineChartInitBean = new LineChartInitBean();
        lineChartInitBean.setLineDataSet1(lineDataSet);
        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART, lineChartInitBean);
    }
}
