/*
 * Loads blood-pressure query results in two parts: averaged chart data and paged records, both
 * fetched from the server through Retrofit. Every result is reported as a message id and payload
 * through the inherited static callback, so fetchDataCallback must be set before fetch runs. fetch
 * resets the shared static range and bumps a generation counter, sends the header texts, then
 * starts the requests. For type 2 the record range's end is only known once the chart response
 * arrives, so that response sets endTimeMillis and starts the first page request. Types 0 and 1
 * send both requests at once over whole calendar years.
 */
package com.galnezo.intellect.helper;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BloodAvgDataBean;
import com.galnezo.intellect.model.domain.BloodPageBean;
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

public class QueryBloodDataHelper extends QueryDataBaseHelper {

    /**
     * Range sent with both requests; fetch zeroes both, and for type 2 endTimeMillis stays 0 until
     * the chart response fills it in.
     */
    private static long startTimeMillis;
    private static long endTimeMillis;
    /**
     * Bumped by every fetch; a type 3 chart response only starts the page request if no newer
     * fetch has begun since that request was sent.
     */
    private static int fetchGeneration;
    /**
     * One-based page sent to the server; the next-page call increments it, and empty or failed
     * page responses step it back, never below 1.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;

    /**
     * Branches on queryBean.getType() for 2, 1 and 0; any other value only clears the range and
     * bumps the generation, sending no message and no request.
     */
    public static void fetch(QueryBean queryBean){
        startTimeMillis = 0;
        endTimeMillis = 0;
        fetchGeneration++;
        // Day-count query: the year count is fixed at "1", and the page request waits for the
        // chart response because endTimeMillis is still 0 here.
        if(queryBean.getType() == 2) {
            String title = "查询起始时间：" + TimeUtils.formatDateTime(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, title);

            title = "1";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, title);

            title = (queryBean.getDayCount()) + "天内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, title);

            startTimeMillis = queryBean.getStartTime();
            endTimeMillis = 0;
            pageIndex = 1;
            // Chart type 3 carries the day count; the page request is chained from its response.
            queryChartLineData(3, queryBean.getDayCount());
        }else if(queryBean.getType() == 1){
            String title = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, title);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(queryBean.getStartTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(queryBean.getEndTime());
            // Counts calendar years inclusively, e.g. a start in year Y and an end in year Y + 2
            // give (Y + 2) - Y + 1 = 3.
            int count = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
            title = count + "";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, title);

            title = count + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, title);

            // Widens the start to 00:00:00.000 on the first day of its year.
            startCalendar.set(Calendar.MONTH, 0);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);

            // Widens the end to 23:59:59 on the last day of its year; the millisecond field keeps
            // whatever value the end time had.
            endCalendar.set(Calendar.MONTH, 11);
            endCalendar.set(Calendar.DAY_OF_MONTH, 31);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);

            startTimeMillis = startCalendar.getTimeInMillis();
            endTimeMillis = endCalendar.getTimeInMillis();
            // The chart and page requests run concurrently here, so their callbacks may arrive in
            // either order.
            queryChartLineData(2, 0);

            pageIndex = 1;
            queryBloodPage();
        }else if(queryBean.getType() == 0){
            String title = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, title);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(queryBean.getStartTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(queryBean.getEndTime());
            int count = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
            title = count + "";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, title);

            title = count + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, title);

            startCalendar.set(Calendar.MONTH, 0);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);

            endCalendar.set(Calendar.MONTH, 11);
            endCalendar.set(Calendar.DAY_OF_MONTH, 31);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);

            startTimeMillis = startCalendar.getTimeInMillis();
            endTimeMillis = endCalendar.getTimeInMillis();
            queryChartLineData(1, 0);

            pageIndex = 1;
            queryBloodPage();
        }
    }

    /**
     * Reuses the range stored by the last fetch, so it must follow one; queryBloodPage rolls the
     * counter back if this page comes back empty or fails.
     */
    public static void queryBloodNextPage(){
        pageIndex++;
        queryBloodPage();
    }

    /**
     * Posts the stored range and page as JSON to getBpByPage. A failed call, an unsuccessful
     * status, a null body or null data each send an empty list under MSG_ID_QUERY_PAGE_DATA. An
     * exception while the request is being built is only logged, and nothing is sent.
     */
    private static void queryBloodPage(){
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", startTimeMillis);
            jsonObject.put("endTime", endTimeMillis);
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            apiService.getBpByPage(requestBody).enqueue(new Callback<BloodPageBean>() {
                @Override
                public void onResponse(Call<BloodPageBean> call, Response<BloodPageBean> response) {
                    if(response.isSuccessful()){
                        BloodPageBean resBody = response.body();
                        if(resBody != null && resBody.getData() != null){
                            List<BloodPageBean.DataBean> list = resBody.getData();
                            List<QueryDataEntity> entityList = new ArrayList<>();
                            if(list.size() <= 0){
                                // No more data: step back so the next request retries this page
                                if(pageIndex > 1){
                                    pageIndex--;
                                }
                                fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, entityList);
                                return;
                            }
                            // Each server row becomes one blood-layout entity, in the order the
                            // server returned them.
                            for (BloodPageBean.DataBean dataBean : list){
                                QueryDataEntity queryDataEntity = new QueryDataEntity();
                                // Both pressures arrive as strings; a non-numeric value throws
                                // NumberFormatException here, before any list is sent.
                                queryDataEntity.setSbp(Integer.parseInt(dataBean.getBloodPressure()));
                                queryDataEntity.setDbp(Integer.parseInt(dataBean.getLowPressure()));
                                queryDataEntity.setPulse(dataBean.getPulse());
                                queryDataEntity.setTime(dataBean.getTimestamp());
                                queryDataEntity.setLayoutType(IntellectConfig.LAYOUT_TYPE_BLOOD);
                                queryDataEntity.setTitle("血压");
                                entityList.add(queryDataEntity);
                            }
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, entityList);
                        }else{
                            // A null body or null data is handled like an empty page: roll back
                            // and send an empty list.
                            if (pageIndex > 1) pageIndex--;
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                        }
                    }else{
                        // Status outside the 2xx range.
                        if (pageIndex > 1) pageIndex--;
                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                    }
                }

                @Override
                public void onFailure(Call<BloodPageBean> call, Throwable t) {
                    t.printStackTrace();
                    // Network failure also rolls the page back, so the next call asks for the same
                    // page again.
                    if (pageIndex > 1) pageIndex--;
                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * type is passed through as the server's chart code, and dayCount is only non-zero for type 3.
     * On success it reports averages and chart data; an unsuccessful status, a null body or a
     * failed call sends nothing, and failures are only logged.
     */
    private static void queryChartLineData(int type, int dayCount){
        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            jsonObject.put("type", type);
            jsonObject.put("startTime", startTimeMillis);
            jsonObject.put("endTime", endTimeMillis);
            jsonObject.put("day", dayCount);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            // Captures the generation current when the request is sent, to compare when the
            // response arrives.
            final int generation = fetchGeneration;
            apiService.getAvgBp(requestBody).enqueue(new Callback<BloodAvgDataBean>() {
                @Override
                public void onResponse(Call<BloodAvgDataBean> call, Response<BloodAvgDataBean> response) {
                    if(response.isSuccessful()){
                        BloodAvgDataBean body = response.body();
                        if(body != null && body.getData() != null){
                            // Averages and chart messages are sent even for a response whose fetch
                            // has since been superseded; only the page chaining below checks the
                            // generation.
                            calcAvg(body);
                            showChartLine(body, type);
                            if(type == 3 && generation == fetchGeneration){
                                if(body.getData().size() > 0){
                                    List<BloodAvgDataBean.DataBean> list = body.getData();
                                    String date = list.get(list.size() - 1).getDate();
                                    // The last entry's date is parsed as epoch milliseconds, e.g.
                                    // a day starting at D gives an end of D + 86,400,000 - 1,000 =
                                    // D + 86,399,000.
                                    endTimeMillis = Long.parseLong(date);
                                    // Extend the end time to the last second of that day
                                    endTimeMillis = endTimeMillis + (24 * 60 * 60 * 1000) - 1000;
                                    // fetch already reset pageIndex to 1, so this requests the
                                    // first page of the day-count range.
                                    queryBloodPage();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BloodAvgDataBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends mean systolic and diastolic values as strings under MSG_ID_AVG_SBP and MSG_ID_AVG_DBP.
     * Empty data sends neither message, and data with no usable pair sends "0" for both.
     */
    private static void calcAvg(BloodAvgDataBean bloodAvgDataBean){
        List<BloodAvgDataBean.DataBean> dataBeans = bloodAvgDataBean.getData();
        if(dataBeans.size() <= 0){
            return;
        }
        float sumHighPressure = 0f;
        float sumLowPressure = 0f;
        // Only entries with both pressures above zero are summed and counted.
        // Zero rows therefore add nothing and do not dilute the average. Highs 120, 0, 130 give
        // 250 / 2 = 125.00.
        int count = 0;
        for (int i = 0; i < dataBeans.size(); i++) {
            BloodAvgDataBean.DataBean data = dataBeans.get(i);
            // Every value is parsed from a string, so a non-numeric pressure throws here.
            if(Float.parseFloat(data.getHighPressure()) > 0f && Float.parseFloat(data.getLowPressure()) > 0f){
                sumHighPressure += Float.parseFloat(data.getHighPressure());
                sumLowPressure += Float.parseFloat(data.getLowPressure());
                count++;
            }
        }
        if(count > 0) {
            // Formats with the default locale, so the decimal separator follows the device locale,
            // e.g. 125.00 or 125,00.
            String msg = String.format(Locale.getDefault(), "%.2f", (sumHighPressure / count));
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SBP, msg);

            msg = String.format(Locale.getDefault(), "%.2f", (sumLowPressure / count));
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_DBP, msg);
        }else{
            String msg = "0";
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SBP, msg);
            msg = "0";
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_DBP, msg);
        }
    }

    /**
     * Picks the points to plot and turns their dates into x-axis labels; fewer than two entries
     * sends no chart message.
     */
    private static void showChartLine(BloodAvgDataBean bloodAvgDataBean, int type){
        List<BloodAvgDataBean.DataBean> list = bloodAvgDataBean.getData();
        if(list.size() < 2){
            return;
        }
        final List<String> highPressureList = new ArrayList<>();
        final List<String> lowPressureList = new ArrayList<>();
        final List<String> xList = new ArrayList<>();
        int count = 0;
        // Take at most the 12 most recent entries
        List<BloodAvgDataBean.DataBean> selectedList = new ArrayList<>();
        // Walks backward from the newest entry and keeps at most 12; with 15 entries it keeps
        // indices 14 down to 3.
        for (int i = list.size() - 1; i >= 0; i--) {
            count++;
            if(count > 12){
                break;
            }
            selectedList.add(list.get(i));
        }
        // Walks the kept list backward again, so labels and values run from oldest to newest among
        // the kept entries.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            String date = selectedList.get(i).getDate();
            // Type 3 labels each point with its day of month from epoch milliseconds; other types
            // use the date string unchanged.
            if(type == 3){
                xList.add(TimeUtils.getDayOfMonth(Long.parseLong(date)));
            }else {
                xList.add(date);
            }
            highPressureList.add(selectedList.get(i).getHighPressure());
            lowPressureList.add(selectedList.get(i).getLowPressure());
        }
        // The three lists are the same length and aligned by position.
        handleData(highPressureList, lowPressureList, xList);
    }

    /**
     * Sends two messages in order: first the chart setup with the x labels, then both line data
     * sets.
     */
    private static void handleData(List<String> highPressureList, List<String> lowPressureList, final List<String> xList){
        // Uses the last label index, e.g. 11 for 12 points, as both the first and third
        // constructor arguments.
        LineChartInitBean lineChartInitBean = new LineChartInitBean(xList.size() - 1, 0, xList.size() - 1, 0f, -1f, -1, xList, null, null);
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART, lineChartInitBean);

        List<Entry> entryList = new ArrayList<>();
        // The list position is used as the x value, so point i lines up with label i in xList;
        // values are parsed from strings.
        for (int i = 0; i < highPressureList.size(); i++) {
            float aFloat = Float.parseFloat(highPressureList.get(i));
            entryList.add(new Entry(i, aFloat));
        }
        LineDataSet lineDataSet1 = LineChartHelper.getDefaultLineDataSet("收缩压（高压）", entryList, "#6A98F6");

        entryList = new ArrayList<>();
        for (int i = 0; i < lowPressureList.size(); i++) {
            float aFloat = Float.parseFloat(lowPressureList.get(i));
            entryList.add(new Entry(i, aFloat));
        }
        LineDataSet lineDataSet2 = LineChartHelper.getDefaultLineDataSet("舒张压（低压）", entryList, "#42B689");

        // The second message carries only the two data sets, in a separately built bean.
        LineChartInitBean lineChartInitBean1 = new LineChartInitBean();
        lineChartInitBean1.setLineDataSet1(lineDataSet1);
        lineChartInitBean1.setLineDataSet2(lineDataSet2);

        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART, lineChartInitBean1);
    }
}
