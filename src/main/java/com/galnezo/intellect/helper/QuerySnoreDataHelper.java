/*
 * Loads snoring history for a query in two asynchronous parts: a summary request that returns
 * per-period averages, which become an overall average and a line chart, and paged detail records
 * for a list. fetch resets the shared static window (startTimeMillis, endTimeMillis) and
 * pageIndex, then starts the summary request. For year and month queries it also asks for the
 * first detail page at once. For day queries the detail request starts only after the summary
 * reply fixes the end time. Results reach the caller as messages through fetchDataCallback, and
 * clearRequest disposes pending summary requests.
 */
package com.galnezo.intellect.helper;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.GetSnoreDataSumBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.galnezo.intellect.model.domain.SnoreDataPageBean;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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
 * 功能描述：查询鼾症数据
 */
public class QuerySnoreDataHelper extends QueryDataBaseHelper {

    /**
     * Page state shared by fetch, querySnoreNextPage and the reply callbacks; pageIndex counts
     * from 1 and pageSize goes unchanged into every detail request.
     */
    private static int pageIndex = 1, pageSize = 10;
    /**
     * Query window in epoch milliseconds, sent with both requests; 0 means unset, and for day
     * queries endTimeMillis stays 0 until the summary reply replaces it.
     */
    private static long startTimeMillis, endTimeMillis;
    /**
     * Holds only the summary subscriptions made in queryChartLineData; detail page calls are plain
     * Retrofit calls and are not tracked here.
     */
    private static CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static void clearRequest() {
        // clear() disposes every held subscription so pending summary replies are dropped, but
        // unlike dispose() it leaves the container usable for later fetches.
        mCompositeDisposable.clear();
    }

    /**
     * 查询历史数据
     */
    public static void fetch(QueryBean queryBean) {
        // Reset the window so a bound from the previous query cannot leak into this one; a type
        // outside 0 to 2 leaves both at 0 and sends nothing.
        startTimeMillis = 0;
        endTimeMillis = 0;
        // Type 2 is a query over a number of days: the statistics count is fixed at "1", and no
        // detail page is requested here because the end time is only known once the summary
        // arrives.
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
            // Reset before the summary call, because that call's reply loads page 1 directly.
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
            // Widen the window to whole years: the start moves to 1 January 00:00:00 of its year
            // and the end to 31 December 23:59:59 of its year, so the example above spans the
            // start of 2021 to the end of 2023.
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
            // Summary type 2 for this branch, with day 0 because only the day query uses it; both
            // bounds are already set, so the first detail page is requested right away and the two
            // replies may arrive in either order.
            queryChartLineData(2, 0);
            pageIndex = 1;
            querySnorePage();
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
            // The year branch matches the month branch except that it sends summary type 1.
            queryChartLineData(1, 0);
            pageIndex = 1;
            querySnorePage();
        }
    }

    /**
     * 显示下一页鼾症数据
     */
    public static void querySnoreNextPage() {
        // Advance first; if the reply is empty or fails, the callback steps pageIndex back, so a
        // repeated call asks for the same page again, e.g. page 3 coming back empty leaves
        // pageIndex at 2 and the next call requests 3.
        pageIndex++;
        querySnorePage();
    }

    /**
     * 查询打鼾历史明细数据
     */
    private static void querySnorePage() {
        // Sends the current shared window and page; the reply is handled later and adjusts
        // pageIndex as it is then, not as it was sent.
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
            // The JSON object goes as a UTF-8 POST body; enqueue returns at once and the reply
            // arrives through the callback below.
            Call<SnoreDataPageBean> snoreDataPageBeanCall = apiService.getSnoreByPage(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), objectReq.toString()));
            snoreDataPageBeanCall.enqueue(new Callback<SnoreDataPageBean>() {
                @Override
                public void onResponse(Call<SnoreDataPageBean> call, Response<SnoreDataPageBean> response) {
                    System.out.println(response.body());
                    if (response.isSuccessful()) {
                        SnoreDataPageBean bean = response.body();
                        // A missing body or data list is treated like an empty page.
                        if (bean != null && bean.getData() != null) {
                            List<SnoreDataPageBean.DataBean> entityList = bean.getData();
                            List<QueryDataEntity> queryDataEntities = new ArrayList<>();
                            // Empty page: undo the increment from querySnoreNextPage (never below
                            // 1) and still send an empty list so the caller learns there are no
                            // more rows.
                            if (entityList.size() <= 0) {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, queryDataEntities);
                                return;
                            }
                            // Each record becomes one list row holding the snoring value, its
                            // timestamp, the snore layout type and a fixed title.
                            for (SnoreDataPageBean.DataBean dataBean : entityList) {
                                String snore = dataBean.getSnoring();
                                QueryDataEntity queryDataEntity = new QueryDataEntity();
                                queryDataEntity.setSnore(snore);
                                queryDataEntity.setTime(dataBean.getTimestamp());
                                queryDataEntity.setLayoutType(IntellectConfig.LAYOUT_TYPE_SNORE);
                                queryDataEntity.setTitle("打鼾");
                                queryDataEntities.add(queryDataEntity);
                            }
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, queryDataEntities);
                        } else {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                        }
                    } else {
                        // An HTTP error status gets the same rollback and empty list as an empty
                        // page.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                    }
                }

                @Override
                public void onFailure(Call<SnoreDataPageBean> call, Throwable t) {
                    t.printStackTrace();
                    // A network or conversion failure ends the same way, so each reply or failure
                    // of the call sends exactly one page message.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, and no page message is sent
            // then.
            e.printStackTrace();
        }
    }

    /**
     * 查询图表展示数据
     */
    private static void queryChartLineData(int type, int day) {
        // Requests per-period averages with summary type 3 for days, 2 for the month query or 1
        // for the year query; day carries the day count and is 0 otherwise.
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
            // The request runs on the io scheduler and its result is delivered on the Android main
            // thread, so the average and chart messages are sent from there.
            Disposable disposable = service.getSumSnore(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        // A null data list sends nothing at all; an empty list passes on to
                        // calcAvg and showChartLine, which both return early.
                        if (data != null && data.getData() != null) {
                            calcAvg(data);
                            showChartLine(data, type);
                            // Only the day query loads details from here, and only when at least
                            // one period came back.
                            if (type == 3) {
                                if (data.getData().size() > 0) {//按天查询时，以最后一天的结束作为截止时间再查询明细
                                    List<GetSnoreDataSumBean.DataBean> dataBeans = data.getData();
                                    String lastDay = dataBeans.get(dataBeans.size() - 1).getDate();
                                    // The last entry's date is parsed as the epoch-millisecond
                                    // start of that day; adding 86,399,000 ms (23 h 59 min 59 s)
                                    // moves it to the day's last second, e.g. 1,700,000,000,000
                                    // becomes 1,700,086,399,000.
                                    endTimeMillis = Long.parseLong(lastDay);
                                    endTimeMillis += 86399000L;
                                    querySnorePage();
                                }
                            }
                        }
                    }, Throwable::printStackTrace);
            // Registered so clearRequest can cancel it; errors from the request are only printed.
            mCompositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算平均值
     */
    private static void calcAvg(GetSnoreDataSumBean data) {
        // An empty list returns without any message, so no new average is sent.
        List<GetSnoreDataSumBean.DataBean> dataBeans = data.getData();
        if (dataBeans.size() <= 0) {
            return;
        }
        // Every value is added to the sum but only positive ones are counted, so zero periods do
        // not pull the average down: values 2, 0 and 4 give 6 / 2 = "3.0".
        int count = 0;
        float sum = 0;
        for (int i = 0; i < dataBeans.size(); i++) {
            GetSnoreDataSumBean.DataBean dataBean = dataBeans.get(i);
            sum += Float.parseFloat(dataBean.getAvgData());
            if (Float.parseFloat(dataBean.getAvgData()) > 0) {
                count++;
            }
        }
        if (count > 0) {
            // One decimal in the device locale; when no value is positive the average is sent as
            // "0".
            String avg = String.format(Locale.getDefault(), "%.1f", sum / count);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SNORE, avg);
        } else {
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_SNORE, "0");
        }
    }

    /**
     * 显示图表线
     */
    private static void showChartLine(GetSnoreDataSumBean data, int type) {
        // Fewer than two periods send no chart messages at all.
        List<GetSnoreDataSumBean.DataBean> dataBeans = data.getData();
        if (dataBeans.size() < 2) {
            //去除只有一条数据的情况
            return;
        }
        List<String> time = new ArrayList<>();
        List<String> datas = new ArrayList<>();
        //最多显示12条数据
        int index = 0;
        List<GetSnoreDataSumBean.DataBean> tempList = new ArrayList<>();//从最近到之前存储
        // Walk from the newest entry backwards, keeping at most 12, so tempList holds the latest
        // entries newest first; with 20 entries it keeps indices 19 down to 8.
        for (int i = dataBeans.size() - 1; i >= 0; i--) {
            index++;
            if (index > 12) {
                break;
            }
            tempList.add(dataBeans.get(i));
        }
        // Reverse again to restore oldest-to-newest order, so labels and values line up left to
        // right.
        for (int i = tempList.size() - 1; i >= 0; i--) {
            String date = tempList.get(i).getDate();
            // Day-query dates are epoch milliseconds labelled by day of month padded to two
            // digits, e.g. 5 becomes "05"; other queries use the date string as the server sent
            // it.
            if (type == 3) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(date));
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (day < 10) {
                    time.add("0" + day);
                } else {
                    time.add(day + "");
                }
            } else {
                time.add(date);
            }
            datas.add(String.valueOf(tempList.get(i).getAvgData()));
        }
        handleData(datas, time);
    }

    private static void handleData(List<String> datas, List<String> xVals) {
        //处理图表初始相关
        LineChartInitBean bean = new LineChartInitBean(xVals.size() - 1, 0, xVals.size() - 1, 0, -1, -1, xVals, null, null);
        // The setup message goes out before the data message; its bean is built from the x labels
        // and their count minus one, so 12 labels give 11.
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART, bean);
        //处理图表数据相关
        List<Entry> entries = new ArrayList<>();
        // Point i uses its position as x and the parsed average as y; text that is not a number
        // makes parseFloat throw NumberFormatException.
        for (int i = 0; i < datas.size(); i++) {
            float cur = Float.parseFloat(datas.get(i));
            Entry entry = new Entry(i, cur);
            entries.add(entry);
        }
        // One data set titled for snoring in a fixed colour, sent in a fresh bean that holds only
        // that set.
        LineDataSet lineDataSet = LineChartHelper.getDefaultLineDataSet("打鼾", entries, "#6A98F6");
        LineChartInitBean lineChartInitBean = new LineChartInitBean();
        lineChartInitBean.setLineDataSet1(lineDataSet);
        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART, lineChartInitBean);
    }
}
