/*
 * Loads temperature history for a chosen time range and pushes the results to the UI through the
 * inherited fetchDataCallback as pairs of message id and payload. fetch turns a QueryBean into a
 * millisecond range held in static fields and posts the header texts. It then starts an
 * asynchronous chart request and a paged list request, both of which read that shared range. Chart
 * replies are cut to the last 12 points and averaged, then sent as a chart-init message followed
 * by a chart-data message, while list replies become QueryDataEntity rows. For the day query the
 * list request waits for the chart reply, which supplies the end time, and fetchGeneration stops a
 * reply from an older fetch from changing that end time.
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
import com.galnezo.intellect.model.domain.TempAvgBean;
import com.galnezo.intellect.model.domain.TempHourDataBean;
import com.galnezo.intellect.model.domain.TempPageBean;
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
 * All state and methods are static, so there is one query session per process, and a new fetch
 * replaces the range that later next-page calls use.
 */
public class QueryTempDataHelper extends QueryDataBaseHelper{

    /**
     * A 1-based page number sent to the server. Each branch of fetch sets it to 1 and
     * queryTempNextPage advances it. It steps back when a page comes back empty or fails, so the
     * next call asks for the same page again.
     */
    private static int pageIndex = 1;
    /**
     * Rows requested per list page.
     */
    private static int pageSize = 10;
    /**
     * Range start shared by the chart and list requests; fetch writes it before either request is
     * built.
     */
    private static long startTimeMillis;
    /**
     * Range end. It stays 0 until set, and for the day query it is filled in from the chart reply
     * before the list request is sent.
     */
    private static long endTimeMillis;
    /**
     * Bumped on every fetch; a chart callback compares its captured copy with this value to tell
     * whether it still belongs to the latest fetch.
     */
    private static int fetchGeneration;

    public static void fetch(QueryBean mQueryBean){
        // Cleared first, so a QueryBean type outside 0 to 3 leaves an empty range and sends no
        // request.
        startTimeMillis = 0;
        endTimeMillis = 0;
        fetchGeneration++;

        // Day query: only the start comes from the bean. The end stays 0 here, and
        // queryChartLineData sets it when its reply arrives and then starts the list query itself.
        if(mQueryBean.getType() == 2){

            String startTime = "查询起始时间：" + TimeUtils.formatDateTime(mQueryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTime);
            // In this branch the count text is fixed at "1" whatever the day count.
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, "1");
            String chartTitle = mQueryBean.getDayCount() + "天内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);

            startTimeMillis = mQueryBean.getStartTime();
            endTimeMillis = 0;
            pageIndex = 1;
            //折线图
            queryChartLineData(3, mQueryBean.getDayCount());

        }else if(mQueryBean.getType() == 1){

            // Year query: the range is widened to whole calendar years and the chart is requested
            // with type 2.
            String startTime = "查询起始时间：" + TimeUtils.formatDateTimeForYear(mQueryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTime);


            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(mQueryBean.getStartTime());
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(mQueryBean.getEndTime());
            // Counts years inclusively: a start in year Y and an end in year Y+2 give (Y+2) - Y +
            // 1 = 3.
            int diff = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);;
            diff += 1;
            String count = "" + diff;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, count);
            String chartTitle = diff + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);


            // Moves the start to January 1 at 00:00:00 of its year; the millisecond field is not
            // set and keeps its value from the bean's time.
            calendar1.set(Calendar.MONTH, Calendar.JANUARY);//1月
            calendar1.set(Calendar.DAY_OF_MONTH, 1);//1号
            calendar1.set(Calendar.HOUR_OF_DAY, 0);//0点
            calendar1.set(Calendar.MINUTE,0);//0分
            calendar1.set(Calendar.SECOND,0);//0秒

            // Moves the end to December 31 at 23:59:59 of its year, so the whole last year is
            // inside the range.
            calendar2.set(Calendar.MONTH, Calendar.DECEMBER);//12月
            calendar2.set(Calendar.DAY_OF_MONTH, 31);//31号
            calendar2.set(Calendar.HOUR_OF_DAY, 23);//23点
            calendar2.set(Calendar.MINUTE,59);//59分
            calendar2.set(Calendar.SECOND,59);//59秒

            startTimeMillis = calendar1.getTimeInMillis();
            endTimeMillis = calendar2.getTimeInMillis();

            // The chart and list requests both read the static range, so it must be set before
            // either call.
            queryChartLineData(2, 0);

            // Reset before queryTempPage builds its request; the chart call does not read it.
            pageIndex = 1;

            queryTempPage();

        }else if(mQueryBean.getType() == 0){

            // Same steps as the year branch, except that the chart is requested with type 1.
            String startTime = "查询起始时间：" + TimeUtils.formatDateTimeForYear(mQueryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTime);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(mQueryBean.getStartTime());
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(mQueryBean.getEndTime());
            int diff = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);;
            diff += 1;
            String count = "" + diff;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, count);
            String chartTitle = diff + "年内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);

            calendar1.set(Calendar.MONTH, Calendar.JANUARY);//1月
            calendar1.set(Calendar.DAY_OF_MONTH, 1);//1号
            calendar1.set(Calendar.HOUR_OF_DAY, 0);//0点
            calendar1.set(Calendar.MINUTE,0);//0分
            calendar1.set(Calendar.SECOND,0);//0秒

            calendar2.set(Calendar.MONTH, Calendar.DECEMBER);//12月
            calendar2.set(Calendar.DAY_OF_MONTH, 31);//31号
            calendar2.set(Calendar.HOUR_OF_DAY, 23);//23点
            calendar2.set(Calendar.MINUTE,59);//59分
            calendar2.set(Calendar.SECOND,59);//59秒

            startTimeMillis  = calendar1.getTimeInMillis();
            endTimeMillis = calendar2.getTimeInMillis();

            //折线图
            queryChartLineData(1, 0);

            pageIndex = 1;
            queryTempPage();

        }else if(mQueryBean.getType() == 3){
            // Hour query: the range is cut to whole hours, from minute 0 of the start hour to
            // 59:59 of the end hour, and the hourly chart endpoint is used.
            String startTime = "查询起始时间：" + TimeUtils.formatDateTimeForHour(mQueryBean.getStartTime());
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_TIME_TXT, startTime);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(mQueryBean.getStartTime());
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(mQueryBean.getEndTime());

            // The hour count shown comes from the bean, not from the two times.
            int mHourCount = mQueryBean.getHourCount();
            String count = "" + mHourCount;
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT, count);
            String chartTitle = mHourCount + "小时内变化曲线图表(只能显示最近的12条数据)";
            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT, chartTitle);

            calendar1.set(Calendar.MINUTE,0);//0分
            calendar1.set(Calendar.SECOND,0);//0秒

            calendar2.set(Calendar.MINUTE,59);//59分
            calendar2.set(Calendar.SECOND,59);//59秒

            startTimeMillis  = calendar1.getTimeInMillis();
            endTimeMillis = calendar2.getTimeInMillis();
            //折线图
            queryChartLineHourData();

            pageIndex = 1;
            queryTempPage();
        }
    }

    /**
     * Reuses the range from the last fetch. If that page comes back empty or fails, the callback
     * steps pageIndex back, so calling again retries that page instead of skipping past it.
     */
    public static void queryTempNextPage(){
        pageIndex ++;
        queryTempPage();
    }

    /**查询体温列表*/
    private static void queryTempPage() {

        // The user number and role id go into every request body along with the range and paging
        // fields.
        final LoginInfo mLoginInfo = IntellectConfig.getLoginInfo();
        final int mRoleId = IntellectDao.queryRoleId();

        ApiService apiService = RetrofitManager.getDefault().getRetrofit()
                .create(ApiService.class);
        try {
            JSONObject mParamJson = new JSONObject();
            mParamJson.put("startTime", startTimeMillis);
            mParamJson.put("endTime", endTimeMillis);
            mParamJson.put("userno", mLoginInfo.getUserno());
            mParamJson.put("roleid", mRoleId);
            mParamJson.put("pageIndex", pageIndex);/**页码，整型*/
            mParamJson.put("pageSize", pageSize);
            // The body is the JSON text sent as UTF-8 application/json. The call is enqueued, so
            // the result arrives later in one of the two callbacks below.
            apiService.getTmByPage(RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"), mParamJson.toString()))
                    .enqueue(new Callback<TempPageBean>() {
                        @Override
                        public void onResponse(Call<TempPageBean> call, Response<TempPageBean> response) {
                            System.out.println(response.body());
                            if (response.isSuccessful()){

                                TempPageBean mBody = response.body();
                                if (mBody != null && mBody.getData() != null){
                                    List<TempPageBean.DataBean> mDataBean = mBody.getData();
                                    List<QueryDataEntity> mDataEntityList = new ArrayList<>();

                                    // Each server row becomes one temperature entity titled 体温.
                                    if (mDataBean.size() > 0){
                                        for (TempPageBean.DataBean dataBean : mDataBean){

                                            QueryDataEntity mDataEntity = new QueryDataEntity();
                                            mDataEntity.setTemp(dataBean.getTemperature());
                                            mDataEntity.setTime(dataBean.getTimestamp());
                                            mDataEntity.setLayoutType(IntellectConfig.LAYOUT_TYPE_TEMP);
                                            mDataEntity.setTitle("体温");
                                            mDataEntityList.add(mDataEntity);
                                        }
                                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, mDataEntityList);
                                    }else {
                                        // An empty page undoes the increment from
                                        // queryTempNextPage; page 1 is never lowered.
                                        if (pageIndex > 1) pageIndex -= 1;

                                        //发送空数据均刷新列表，(为空时恢复页码)
                                        fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, mDataEntityList);
                                    }
                                }else {
                                    // A missing body or data list, an HTTP error and a network
                                    // failure all end the same way: the page steps back and an
                                    // empty list is sent, so the list always gets a reply.
                                    if (pageIndex > 1) pageIndex -= 1;
                                    fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                                }
                            }else {
                                if (pageIndex > 1) pageIndex -= 1;
                                fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                            }
                        }

                        @Override
                        public void onFailure(Call<TempPageBean> call, Throwable t) {
                            t.printStackTrace();
                            if (pageIndex > 1) pageIndex -= 1;
                            fetchDataCallback.message(IntellectConfig.MSG_ID_QUERY_PAGE_DATA, new ArrayList<QueryDataEntity>());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**查询温曲线小时图表数据*/
    private static void queryChartLineHourData() {

        // Same request shape as queryChartLineData, but without the type and day fields.
        ApiService apiService = RetrofitManager.getDefault().getRetrofit()
                .create(ApiService.class);

        final LoginInfo mLoginInfo = IntellectConfig.getLoginInfo();
        final int mRoleId = IntellectDao.queryRoleId();

        try {

            JSONObject mParamJson = new JSONObject();
            mParamJson.put("userno", mLoginInfo.getUserno());
            mParamJson.put("roleid", mRoleId);
            mParamJson.put("startTime", startTimeMillis);
            mParamJson.put("endTime", endTimeMillis);

            apiService.getTmInHourByTs(RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"), mParamJson.toString()))
                    .enqueue(new Callback<TempHourDataBean>() {
                        @Override
                        public void onResponse(Call<TempHourDataBean> call, Response<TempHourDataBean> response) {
                            if (response.isSuccessful()){
                                System.out.println(response.body());
                                TempHourDataBean mBody = response.body();
                                if (mBody != null && mBody.getData() != null ){

                                    // Hourly rows are copied into a TempAvgBean so calcAvg and
                                    // showChartLine can handle them. The date holds the timestamp
                                    // as a decimal string, which showChartLine parses back.
                                    TempHourDataBean hourDataBean = mBody;
                                    TempAvgBean tempAvgDataBean = new TempAvgBean();
                                    tempAvgDataBean.setCode(hourDataBean.getCode());
                                    tempAvgDataBean.setMsg(hourDataBean.getMsg());
                                    List<TempAvgBean.DataBean> lisTemp = new ArrayList<>();
                                    List<TempHourDataBean.DataBean> mDataBean = hourDataBean.getData();
                                    for (TempHourDataBean.DataBean bean : mDataBean){
                                        TempAvgBean.DataBean dataBean = new TempAvgBean.DataBean();
                                        dataBean.setDate(bean.getTimestamp() + "");
                                        dataBean.setAvgData(bean.getTemperature());
                                        lisTemp.add(dataBean);
                                    }
                                    tempAvgDataBean.setData(lisTemp);

                                    //计算平均值
                                    calcAvg(tempAvgDataBean);
                                    // Type 4 makes showChartLine label each point with minutes and
                                    // seconds. Failures and empty bodies here send nothing, so the
                                    // chart and average keep their old values.
                                    showChartLine(tempAvgDataBean, 4);//显示数据(分,秒)
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TempHourDataBean> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**查询温曲线图表数据*/
    private static void queryChartLineData(final int type, int day) {

        // The type value goes both to the server and to showChartLine: 3 gives day-of-month
        // labels, while 1 and 2 use the date string as it is.
        ApiService apiService = RetrofitManager.getDefault().getRetrofit()
                .create(ApiService.class);

        final LoginInfo mLoginInfo = IntellectConfig.getLoginInfo();
        final int mRoleId = IntellectDao.queryRoleId();

        try {

            JSONObject mParamJson = new JSONObject();
            mParamJson.put("userno", mLoginInfo.getUserno());
            mParamJson.put("roleid", mRoleId);
            mParamJson.put("type", type);
            mParamJson.put("startTime", startTimeMillis);
            mParamJson.put("endTime", endTimeMillis);
            mParamJson.put("day", day);

            // Captured before enqueueing. If another fetch runs before the reply arrives, the two
            // values differ; the reply still draws the chart but no longer moves the range or
            // starts a list query.
            final int generation = fetchGeneration;
            apiService.getAvgTm(RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"), mParamJson.toString()))
                    .enqueue(new Callback<TempAvgBean>() {
                        @Override
                        public void onResponse(Call<TempAvgBean> call, Response<TempAvgBean> response) {
                            if (response.isSuccessful()){
                                System.out.println(response.body());
                                TempAvgBean mBody = response.body();
                                if (mBody != null && mBody.getData() != null ){

                                    //计算平均值
                                    calcAvg(mBody);
                                    //显示数据
                                    showChartLine(mBody, type);
                                    // Only the day query chains the list request, using the last
                                    // returned date as its final day.
                                    if (type == 3 && generation == fetchGeneration && mBody.getData().size() > 0){

                                        List<TempAvgBean.DataBean> mData = mBody.getData();
                                        String date = mData.get(mData.size() - 1).getDate();
                                        // The date is a millisecond timestamp as text. Adding
                                        // (24*60*60 - 1)*1000 = 86,399,000 ms moves it to one
                                        // second before the next day, so a value at 00:00:00
                                        // becomes 23:59:59 of the same day.
                                        endTimeMillis = Long.parseLong(date);
                                        //这一天的结束时间
                                        endTimeMillis += (24 * 60 * 60 - 1) * 1000L;

                                        // pageIndex is already 1 from fetch, so this loads the
                                        // first page of the day range.
                                        queryTempPage();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TempAvgBean> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**计算平均值*/
    private static void calcAvg(TempAvgBean tempAvgDataBean) {
        // Sends the mean of the positive values as text with one decimal.
        List<TempAvgBean.DataBean> mData = tempAvgDataBean.getData();
        // Empty data sends no average message, so the previous value stays shown.
        if (mData.size() <= 0)return;

        float sum = 0;
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            TempAvgBean.DataBean mDataBean = mData.get(i);
            // Zeros add nothing to the sum and are not counted, so they drop out of the mean:
            // 36.5, 0 and 37.1 give 73.6 / 2 = 36.8.
            sum += Float.parseFloat( mDataBean.getAvgData());
            //有效数据(排除0的数据)
            if (Float.parseFloat( mDataBean.getAvgData()) > 0){
                count++;
            }
        }
        if (count > 0 ){
            // Formatted with the device locale, so the decimal separator follows it.
            String avg = String.format(Locale.getDefault(),"%.1f", sum / count);
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_TEMP, avg);
        }else {
            // When no value is above zero, the average is sent as "0".
            fetchDataCallback.message(IntellectConfig.MSG_ID_AVG_TEMP, "0");
        }
    }

    /**显示图表数据*/
    private static void showChartLine(TempAvgBean tempAvgDataBean, int type) {

        List<TempAvgBean.DataBean> mData = tempAvgDataBean.getData();

        // With one point or none, nothing is drawn and no chart message is sent.
        if (mData.size() < 2) return;

        List<String> mLables = new ArrayList<>();
        List<String> mValues = new ArrayList<>();

        /**只获取最新的12条数据*/
        int count = 0;
        // Walks from the end and keeps at most 12 entries, so this list holds the last 12 in
        // reverse order.
        List<TempAvgBean.DataBean> mData1= new ArrayList<>();
        for (int i = mData.size() -1; i >= 0; i--){
            count ++;
            if (count <=12) {
                mData1.add(mData.get(i));
            }else {
                break;
            }
        }

        /**从新逆序*/
        for (int i = mData1.size() -1; i >= 0; i--){
            // Walking the reversed list backwards restores the original order: with 15 entries,
            // indices 14 down to 3 are kept and then read as 3 up to 14.
            String date = mData1.get(i).getDate();
            // Type 3 labels the day of month and type 4 the minute and second, both from the
            // parsed millisecond timestamp; any other type shows the raw date string.
            if (type == 3){
                mLables.add(TimeUtils.getDayOfMonth(Long.parseLong(date)));
            }else if (type == 4){
                mLables.add(TimeUtils.getMinuteAndSec(Long.parseLong(date)));
            }else {
                mLables.add(date);
            }
            // Values stay as strings here; handleData parses them.
            mValues.add(mData1.get(i).getAvgData());
        }

        handleData(mValues, mLables);

    }

    /**
     * Labels and values are parallel lists of equal length; index i is both the label position and
     * the x value of point i.
     */
    private static void handleData(List<String> mData, List<String> mLables) {

        //折线图初始参数
        LineChartInitBean mLineChartInitBean2 = new LineChartInitBean(
                mLables.size()-1, //X最大值
                0,  //X最小值
                (mLables.size()-1) ,//Y最大值
                0, //Y最小值
                -1,
                -1,
                mLables,
                null,
                null);
        // The init message is sent before the data message, with both axis maxima set to the last
        // label index, so 12 labels give 11.
        fetchDataCallback.message(IntellectConfig.MSG_ID_INIT_LINE_CHART, mLineChartInitBean2);

        List<Entry> mDefEntryList = new ArrayList<>();  //值集合
        for (int i = 0; i < mData.size(); i++){
            Float value = Float.parseFloat(mData.get(i));
            // x is the list index, not a time; the labels supply the time text.
            Entry entry = new Entry(i, value);
            mDefEntryList.add(entry);
        }

        /**单条曲线*/
        LineDataSet mDefDataSet = LineChartHelper.getDefaultLineDataSet("体温", mDefEntryList, "#6A98F6");

        // A fresh bean carrying only the data set forms the second message.
        LineChartInitBean mLineChartInitBean3 = new LineChartInitBean();
        mLineChartInitBean3.setLineDataSet1(mDefDataSet);
        fetchDataCallback.message(IntellectConfig.MSG_ID_SET_LINE_CHART, mLineChartInitBean3);
    }
}
