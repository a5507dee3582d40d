/*
 * Loads sleep records for a day, month or year query and reports them through the inherited
 * fetchDataCallback as display text, an average sleep figure, line-chart data and pages of list
 * entries. fetch records the time window in shared static fields and starts two network calls: a
 * summary call that feeds calcAvg and showChartLine, and a paged call that builds list entries.
 * For day queries the paged call is started from the summary response, because its end time comes
 * from the last summary entry. querySleepNextPage and the page callbacks move pageIndex forward
 * and back, so a page request depends on the window that the last fetch set up.
 */
package com.galnezo.intellect.helper;

import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.GetSleepDataSumBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.galnezo.intellect.model.domain.SleepDataPageBean;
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

public class QuerySleepDataHelper extends QueryDataBaseHelper {

    /**
     * Query window in epoch milliseconds, shared by both request builders; fetch resets both to 0
     * before any branch runs.
     */
    private static long startTimeMillis;
    private static long endTimeMillis;
    /**
     * Counter bumped on every fetch; a summary response acts on it only if the value it captured
     * still matches, so a response from an older fetch cannot start a page load for the newer one.
     */
    private static int fetchGeneration;
    /**
     * One-based page number sent with each page request; it is set to 1 for a new query and
     * lowered again when a later page comes back empty or fails.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;

    /**
     * Type 2 is a day query, 1 a month query and 0 a year query; any other type only clears the
     * window and bumps the generation, and no message or request follows.
     */
    public static void fetch(QueryBean queryBean) {
        startTimeMillis = endTimeMillis = 0;
        // Incremented before any request is sent, so callbacks still pending from the previous
        // query see a different generation.
        fetchGeneration++;
        if (queryBean.getType() == 2) {
            //睡眠按天
            String startTimeText = "查询起始时间：" + TimeUtils.formatDateTime(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTimeText);
            // A day query always reports a count of "1", while month and year queries report the
            // number of calendar years the range covers.
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, "1");
            String descText = queryBean.getDayCount() + "天内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, descText);
            // The end time stays 0 here; the day branch starts no page request itself, because the
            // summary callback sets the end time and then loads the first page.
            startTimeMillis = queryBean.getStartTime();
            endTimeMillis = 0;
            pageIndex = 1;
            //调接口绘制折线图
            queryChartLineData(3, queryBean.getDayCount());
        } else if (queryBean.getType() == 1) {
            //睡眠按月
            String startTimeText = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTimeText);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(queryBean.getStartTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(queryBean.getEndTime());
            // Counts calendar years inclusively: a start in 2021 and an end in 2023 give 2023 -
            // 2021 + 1 = 3.
            int year = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, year+"");
            String descText = year + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, descText);
            // Widens the start to January 1 at 00:00:00 of its year, so the query covers whole
            // years and not just the picked instant.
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
            // The window is stored before either request is built, because both builders read
            // these fields rather than taking parameters.
            startTimeMillis = startCalendar.getTimeInMillis();
            endTimeMillis = endCalendar.getTimeInMillis();
            //调接口绘制折线图
            queryChartLineData(2, 0);
            //调分页接口
            pageIndex = 1;
            // The chart call above does not send pageIndex, so it is safe that pageIndex is reset
            // after that call and before this one.
            querySleepPage();
        } else if (queryBean.getType() == 0) {
            //睡眠按年
            String startTimeText = "查询起始时间：" + TimeUtils.formatDateTimeForYear(queryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTimeText);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(queryBean.getStartTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(queryBean.getEndTime());
            int year = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, year+"");
            String descText = year + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, descText);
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
            //调接口绘制折线图
            queryChartLineData(1, 0);
            //调分页接口
            pageIndex = 1;
            querySleepPage();
        }
    }

    /**
     * Asks for the next page of the current window; if that page comes back empty or fails, the
     * callbacks lower pageIndex again, so calling this again asks for the same page.
     */
    public static void querySleepNextPage() {
        pageIndex++;
        querySleepPage();
    }

    /**
     * Retrofit调接口获取数据
     */
    private static void querySleepPage() {
        // Each call reads the login info and role id again, so every request carries the current
        // user.
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleid = IntellectDao.queryRoleId();
        ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        try {
            JSONObject jsonObject = new JSONObject();
            // The body uses the static window and paging fields as they stand when the request is
            // built, not as fetch first set them.
            jsonObject.put("startTime", startTimeMillis);
            jsonObject.put("endTime", endTimeMillis);
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleid);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            Call<SleepDataPageBean> sleepDataSumBeanCall = service.getSleepByPage(body);
            // The response is handled asynchronously; each path through onResponse and onFailure
            // sends a MSG_ID_QUERY_PAGE_DATA message, with an empty list when no data came back.
            sleepDataSumBeanCall.enqueue(new Callback<SleepDataPageBean>() {
                @Override
                public void onResponse(Call<SleepDataPageBean> call, Response<SleepDataPageBean> response) {
                    System.out.println(response.body());
                    if (response.isSuccessful()) {
                        SleepDataPageBean sleepDataSumBean = response.body();
                        if (sleepDataSumBean == null || sleepDataSumBean.getData() == null) {
                            // Steps back one page so the next querySleepNextPage asks for this
                            // page again; page 1 is never lowered below 1.
                            if (pageIndex > 1)
                                pageIndex--;
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                            return;
                        }
                        List<SleepDataPageBean.DataBean> dataBeans = sleepDataSumBean.getData();
                        List<QueryDataEntity> entities = new ArrayList<>();
                        // An empty data list is handled like a missing one: it undoes the page
                        // step and reports an empty list.
                        if (dataBeans.size() <= 0) {
                            if (pageIndex > 1)
                                pageIndex--;
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, entities);
                            return;
                        }
                        for (int i = 0; i < dataBeans.size(); i++) {
                            SleepDataPageBean.DataBean bean = dataBeans.get(i);
                            int sleepStatusType = bean.getStatus();
                            String sleepFormatTime = bean.getSleepTimeFormat();
                            // An empty formatted sleep time is shown as the placeholder "暂无" so
                            // the list row never has a blank value.
                            if (TextUtils.isEmpty(sleepFormatTime)) {
                                sleepFormatTime = "暂无";
                            }
                            QueryDataEntity entity = new QueryDataEntity();
                            entity.setSleepStatusType(sleepStatusType);
                            entity.setSleepFormatTime(sleepFormatTime);
                            entity.setTime(bean.getTimestamp());
                            entity.setLayoutType(IntellectConfig.LAYOUT_TYPE_SLEEP);
                            entity.setTitle("睡眠状态");
                            entities.add(entity);
                        }
                        // Only the current page is sent; adding it to earlier pages is left to the
                        // receiver.
                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, entities);
                    } else {
                        // An unsuccessful HTTP status follows the same rollback and empty-list
                        // path as an empty body.
                        if (pageIndex > 1)
                            pageIndex--;
                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                    }
                }

                @Override
                public void onFailure(Call<SleepDataPageBean> call, Throwable t) {
                    t.printStackTrace();
                    if (pageIndex > 1)
                        pageIndex--;
                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                }
            });
        } catch (Exception e) {
            // If building the request throws, no page message is sent at all, unlike the network
            // failure path.
            e.printStackTrace();
        }
    }

    /**
     * 调接口获取图表数据并绘制
     */
    private static void queryChartLineData(int type, int dayCount) {
        // The type sent here is 1 for year, 2 for month and 3 for day, which differs from the
        // QueryBean type codes used in fetch.
        ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        //type 1按年 2按月 3按天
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
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            // Captured when the request is sent and compared in the callback against the live
            // counter to detect a newer fetch.
            final int generation = fetchGeneration;
            Call<GetSleepDataSumBean> sleepDataSumBeanCall = service.getSumSleepData(body);
            sleepDataSumBeanCall.enqueue(new Callback<GetSleepDataSumBean>() {
                @Override
                public void onResponse(Call<GetSleepDataSumBean> call, Response<GetSleepDataSumBean> response) {
                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        GetSleepDataSumBean getSleepDataSumBean = response.body();
                        // A missing body or data list ends here: no average, no chart and, for a
                        // day query, no page request.
                        if (getSleepDataSumBean == null || getSleepDataSumBean.getData() == null) {
                            return;
                        }
                        //计算睡眠平均时长
                        calcAvg(getSleepDataSumBean);
                        //绘制图表
                        showChartLine(getSleepDataSumBean, type);
                        // Only a day query that is still current and has data continues. It sets
                        // the end time to the last entry's date in milliseconds plus 86,400,000 -
                        // 1,000; for an entry at midnight this gives 23:59:59 of that day. It then
                        // loads the first page with that window.
                        if (type == 3 && generation == fetchGeneration && getSleepDataSumBean.getData().size() > 0) {
                            //按天查询睡眠时调接口获取分页数据
                            List<GetSleepDataSumBean.DataBean> dataBeans = getSleepDataSumBean.getData();
                            //查询结束时间设置为图表里最后一条数据的时间
                            endTimeMillis = Long.parseLong(dataBeans.get(dataBeans.size() - 1).getDate());
                            //截至时间：精确到那一天的最后一秒
                            endTimeMillis += 24 * 60 * 60 * 1000L - 1000;
                            querySleepPage();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetSleepDataSumBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算睡眠平均时长
     *
     * @param getSleepDataSumBean 接口返回的图表内容
     */
    private static void calcAvg(GetSleepDataSumBean getSleepDataSumBean) {
        // The average reads every returned entry, not only the 12 that are drawn.
        List<GetSleepDataSumBean.DataBean> dataBeans = getSleepDataSumBean.getData();
        // An empty list sends no average message, so the last shown value stays on screen.
        if (dataBeans.size() <= 0) {
            return;
        }
        float totalSleepTimeCount = 0;
        int valueEffectiveCount = 0;
        for (int i = 0; i < dataBeans.size(); i++) {
            GetSleepDataSumBean.DataBean bean = dataBeans.get(i);
            // Each entry adds light plus deep sleep, and entries with both values at zero add
            // nothing.
            totalSleepTimeCount = totalSleepTimeCount + bean.getLightSleep() + bean.getDeepSleep();
            // Only entries with some recorded sleep count toward the divisor, so days with no data
            // do not pull the average down.
            if (bean.getLightSleep() > 0 || bean.getDeepSleep() > 0) {
                valueEffectiveCount++;
            }
        }
        if (valueEffectiveCount > 0) {
            // Example: entries (3,2), (0,0) and (4,1) give a total of 10 over 2 counted entries,
            // so the average is 5.0.
            float avg = totalSleepTimeCount / valueEffectiveCount;
            // Uses the default locale, so the decimal separator follows the device settings.
            String formatText = String.format(Locale.getDefault(), "%.1f", avg);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SLEEP, formatText);
        } else {
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SLEEP, "0");
        }
    }

    /**
     * 绘制图表
     *
     * @param getSleepDataSumBean 接口获取的图表数据
     * @param type                类型，1按年，2按月，3按天
     */
    private static void showChartLine(GetSleepDataSumBean getSleepDataSumBean, int type) {
        List<GetSleepDataSumBean.DataBean> dataBeans = getSleepDataSumBean.getData();
        // With fewer than two entries no chart messages are sent, so the chart keeps its previous
        // content.
        if (dataBeans.size() < 2) {
            return;
        }
        List<String> xvalue = new ArrayList<>();
        List<String> yvalue1 = new ArrayList<>();
        List<String> yvalue2 = new ArrayList<>();
        int count = 0;
        List<GetSleepDataSumBean.DataBean> dataBeanList = new ArrayList<>();
        // Walks backwards from the newest entry and keeps at most 12, so the list holds the latest
        // entries from newest to oldest.
        for (int i = dataBeans.size() - 1; i >= 0; i--) {
            count++;
            if (count <= 12) {  //只显示12个
                dataBeanList.add(dataBeans.get(i));
            } else {
                break;
            }
        }
        // Walking the kept list backwards brings it back to oldest first; with 15 entries, indices
        // 3 to 14 come out in ascending order.
        for (int i = dataBeanList.size() - 1; i >= 0; i--) {
            String date = dataBeanList.get(i).getDate();
            if (type == 3) {
                //按天显示，比如：23 24 25
                Calendar calendar = Calendar.getInstance();
                // For day charts the date is parsed as epoch milliseconds, and a non-numeric value
                // would throw inside the callback.
                calendar.setTimeInMillis(Long.parseLong(date));
                int day = calendar.get(Calendar.DATE);
                // Pads to two digits so that the 5th becomes "05", matching the width of the other
                // labels.
                if (day < 10) {
                    xvalue.add("0" + day);
                } else {
                    xvalue.add(day + "");
                }
            } else {
                // Month and year charts use the date string exactly as the server sent it.
                xvalue.add(date);
            }
            // Light and deep values are stored as strings here and parsed back to floats in
            // handleData; both lists line up with xvalue index by index.
            yvalue1.add(String.valueOf(dataBeanList.get(i).getLightSleep()));
            yvalue2.add(String.valueOf(dataBeanList.get(i).getDeepSleep()));
        }
        handleData(yvalue1, yvalue2, xvalue);
    }

    private static void handleData(List<String> yvalue1, List<String> yvalue2, List<String> xvalue) {
        // The first message sets up the chart axes from the x labels, passing the last label
        // index, xvalue.size() - 1, in several of the arguments.
        LineChartInitBean lineChartInitBean = new LineChartInitBean(xvalue.size() - 1, 0, xvalue.size() - 1, 0, -1, -1, xvalue, null, null);
        // The setup message is sent before the data sets, so the receiver can prepare the axes
        // before the lines arrive.
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART, lineChartInitBean);
        // 配置折线数据
        List<Entry> entries1 = new ArrayList<>();
        float temp;
        for (int i = 0; i < yvalue1.size(); i++) {
            temp = Float.parseFloat(yvalue1.get(i));
            // The x position is the list index, so entry i is drawn under label xvalue.get(i).
            Entry entry = new Entry(i, temp);
            entries1.add(entry);
        }

        //线条属性
        LineDataSet dataSet1 = new LineDataSet(entries1, "浅睡眠");
        List<Entry> entries2 = new ArrayList<>();
        for (int i = 0; i < yvalue2.size(); i++) {
            temp = Float.parseFloat(yvalue2.get(i));
            Entry entry = new Entry(i, temp);
            entries2.add(entry);
        }

        //线条属性
        LineDataSet dataSet2 = new LineDataSet(entries2, "深睡眠");
        // A second bean, built with the no-argument constructor, carries only the two data sets.
        LineChartInitBean lineChartInitBeans = new LineChartInitBean();
        lineChartInitBeans.setLineDataSet1(dataSet1);
        lineChartInitBeans.setLineDataSet2(dataSet2);
        // Sends both lines together in one message: light sleep first and deep sleep second.
        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART, lineChartInitBeans);
    }

}
