/*
 * Connects a query screen (IQueryDataView) to per-metric data sources for heart/breathe, sleep,
 * snore, blood, SpO2, temperature and weight. The constructor registers a message listener on
 * QueryDataBaseHelper that routes each message id to one view method. The handle…RecordDatas and
 * query…NextPage methods pass straight through to static helper classes. Each query…LastCheckTime
 * method posts the user number and role id to a server endpoint and reports the newest timestamp
 * through queryLastCheckTimeResult. The queryWeightBy… and queryReadHeartBy… methods filter
 * locally stored LitePal rows. After release nulls the view, every callback checks for that null
 * and drops late results.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.QueryBloodDataHelper;
import com.galnezo.intellect.helper.QueryDataBaseHelper;
import com.galnezo.intellect.helper.QueryHeartBreatheDataHelper;
import com.galnezo.intellect.helper.QuerySleepDataHelper;
import com.galnezo.intellect.helper.QuerySnoreDataHelper;
import com.galnezo.intellect.helper.QuerySpoDataHelper;
import com.galnezo.intellect.helper.QueryTempDataHelper;
import com.galnezo.intellect.helper.QueryWeightDataHelper;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BloodDataBean;
import com.galnezo.intellect.model.domain.HBRecentBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.RecentSleepDataBean;
import com.galnezo.intellect.model.domain.RecentSnoreDataBean;
import com.galnezo.intellect.model.domain.SpoDataBean;
import com.galnezo.intellect.model.domain.TABLE_ReadHeart;
import com.galnezo.intellect.model.domain.TABLE_Weight;
import com.galnezo.intellect.model.domain.TempDataBean;
import com.galnezo.intellect.model.domain.WeightDataBean;
import com.galnezo.intellect.view.IQueryDataView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QueryRecordDataPresenter extends BasePresenter {

    /**
     * Set once by the constructor and cleared by release. The message listener and every Retrofit
     * callback read this field at delivery time rather than capturing the view, so once release
     * has run, late results are discarded instead of reaching a torn-down screen.
     */
    private IQueryDataView mView;
    /**
     * Cache shared by the three weight query methods. Each of them fills it from LitePal.findAll
     * only while it is null or empty. Once it holds rows, this presenter reuses them, so rows
     * written to the table later are not seen by this instance.
     */
    List<TABLE_Weight> mWeightList = null;
    /**
     * Cache shared by the three read-heart query methods, loaded under the same rule as
     * mWeightList. It is reloaded only while null or empty, so later inserts stay invisible to
     * this instance.
     */
    List<TABLE_ReadHeart> mReadHeartList = null;

    public QueryRecordDataPresenter(IQueryDataView view) {
        this.mView = view;
        // The listener is handed to a static setter and is an inner class of this presenter, so it
        // reaches mView through the presenter that created it. Payloads arrive untyped and are
        // cast in the switch below according to their id.
        QueryDataBaseHelper.setGlobalFetchDatasCallback(new QueryDataBaseHelper.IFetchDataCallback() {
            @Override
            public void message(int what, Object obj) {
                // Messages that arrive after release, when mView has been set to null, are dropped
                // here.
                if (mView == null) {
                    return;
                }
                // The message id alone decides the cast. A payload whose type does not match its
                // id, such as a List sent with MSG_ID_AVG_HEART, fails with a ClassCastException
                // here. Ids not listed match no case and are ignored silently.
                switch (what) {
                    case IntellectConfig.MSG_ID_QUERY_TIME_TXT:
                        mView.fetchQueryTileTitle((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_QUERY_STATISTICS_YEAR_COUNT:
                        mView.fetchStatisticsCount((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_QUERY_CHART_DESC_TXT:
                        mView.fetchQueryLineChartDesc((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_QUERY_PAGE_DATA:
                        // Passed on as a raw List, so the view is responsible for knowing the
                        // element type of each page.
                        mView.fetchQueryByPage((List) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_HEART:
                        mView.fetchQueryHeartAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_BREATHE:
                        mView.fetchQueryBreatheAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_INIT_LINE_CHART:
                        // Both the init and set chart messages carry a LineChartInitBean. Which
                        // view method runs depends only on the id.
                        mView.initLineChart((LineChartInitBean) obj);
                        break;
                    case IntellectConfig.MSG_ID_SET_LINE_CHART:
                        mView.setLineChart((LineChartInitBean) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_SBP:
                        mView.fetchQueryBloodSbpAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_DBP:
                        mView.fetchQueryBloodDbpAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_SPO:
                        mView.fetchQuerySpoAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_TEMP:
                        mView.fetchQueryTempAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_WEIGHT:
                        mView.fetchQueryWeightAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_SLEEP:
                        mView.fetchQuerySleepAvg((String) obj);
                        break;
                    case IntellectConfig.MSG_ID_AVG_SNORE:
                        mView.fetchQuerySnoreAvg((String) obj);
                        break;
                }
            }
        });
    }

    public String queryReadHeartLastCheckTime() {
        // The stored value is expected to be epoch milliseconds written as decimal text. An empty
        // default signals that nothing has been stored yet.
        String checkTime = SpUtils.getString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART, "");
        if (!TextUtils.isEmpty(checkTime)) {
            // Long.parseLong sits outside any try, so stored text that is not a number throws
            // NumberFormatException to the caller. A new SimpleDateFormat is built on each call
            // and formats in the device's default time zone, with a four-digit year and two-digit
            // month and day separated by literal characters.
            return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(checkTime)));
        } else {
            // A fixed fallback label is returned when no check time has been saved.
            return "未知";
        }
    }

    @Override
    public void release() {
        // Once the view is null, every pending network callback and every helper message becomes a
        // no-op. Of the helpers, only the snore helper is told to drop its outstanding request
        // here.
        mView = null;
        QuerySnoreDataHelper.clearRequest();
    }

    public void queryHeartLastCheckTime() {
        // Login info is read before the try, but the getUserno call on it is inside the try. A
        // null login info therefore ends in the catch below, and the view gets no result.
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        // The role id is looked up outside the try block, so any exception thrown by IntellectDao
        // propagates to the caller.
        final int roleId = IntellectDao.queryRoleId();
        try {
            // A new ApiService proxy is created from the shared Retrofit instance on every call.
            // Nothing is cached on the presenter.
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            // The JSON text is sent as the request body with a JSON media type. enqueue runs the
            // call asynchronously, so this method returns before any result is known.
            api.getBedHbRecent(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<HBRecentBean>() {
                        @Override
                        public void onResponse(Call<HBRecentBean> call, Response<HBRecentBean> response) {
                            // A response that arrives after release is ignored.
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                HBRecentBean body = response.body();
                                // This endpoint returns a list, and only element 0 is used. A
                                // missing body, null data or an empty list counts as no record.
                                if (body != null && body.getData() != null && body.getData().size() > 0) {
                                    long timestamp = body.getData().get(0).getTimestamp();
                                    // Every branch of this method reports exactly once: true with
                                    // the timestamp on success, false with 0 otherwise. The view
                                    // can therefore rely on one callback for each completed
                                    // request.
                                    mView.queryLastCheckTimeResult(true, timestamp);
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<HBRecentBean> call, Throwable t) {
                            // onFailure covers transport errors and responses that cannot be
                            // converted to the bean. It still reports false so the view is not
                            // left waiting.
                            t.printStackTrace();
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            // JSONObject.put declares JSONException, and a null login info surfaces here as well.
            // In both cases no request is sent and the view receives no result.
            e.printStackTrace();
        }

    }

    public void queryHbNextPage() {
        // The presenter keeps no paging state of its own. The next page is whatever the static
        // helper tracks.
        QueryHeartBreatheDataHelper.queryHbNextPage();
    }

    public void handleHeartBreatheRecordDatas(QueryBean queryBean) {
        // The query parameters are handed to the helper unchanged. This presenter does nothing
        // more with them.
        QueryHeartBreatheDataHelper.fetch(queryBean);
    }

    /**
     * Same request shape as queryHeartLastCheckTime, sent to getRecentSleep. Here data is a single
     * object, not a list, so any non-null data counts as success, even if its timestamp is 0.
     */
    public void querySleepLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        final int roleId = IntellectDao.queryRoleId();
        try {
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            api.getRecentSleep(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<RecentSleepDataBean>() {
                        @Override
                        public void onResponse(Call<RecentSleepDataBean> call, Response<RecentSleepDataBean> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                System.out.println(response.body());
                                RecentSleepDataBean body = response.body();
                                // Only the body and its data are null-checked. The timestamp value
                                // itself is passed on without any range check.
                                if (body != null && body.getData() != null) {
                                    long timestamp = body.getData().getTimestamp();
                                    mView.queryLastCheckTimeResult(true, timestamp);
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<RecentSleepDataBean> call, Throwable t) {
                            t.printStackTrace();
                            // Guarded separately because onFailure has no early return for a
                            // released view.
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            // A failure while building the request is only printed, and no result reaches the
            // view.
            e.printStackTrace();
        }
    }

    public void querySleepNextPage() {
        // A static delegate. Paging for sleep lives in QuerySleepDataHelper.
        QuerySleepDataHelper.querySleepNextPage();
    }

    public void handleSleepRecordDatas(QueryBean queryBean) {
        QuerySleepDataHelper.fetch(queryBean);
    }

    /**
     * Same pattern as the sleep query, sent to getRecentSnore. A non-null data object is reported
     * as success with its timestamp.
     */
    public void querySnoreLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        final int roleId = IntellectDao.queryRoleId();
        try {
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            api.getRecentSnore(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<RecentSnoreDataBean>() {
                        @Override
                        public void onResponse(Call<RecentSnoreDataBean> call, Response<RecentSnoreDataBean> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                System.out.println(response.body());
                                RecentSnoreDataBean body = response.body();
                                // A body without data is treated the same as a failed response:
                                // false with 0.
                                if (body != null && body.getData() != null) {
                                    long timestamp = body.getData().getTimestamp();
                                    mView.queryLastCheckTimeResult(true, timestamp);
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<RecentSnoreDataBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void querySnoreNextPage() {
        // A static delegate. The snore helper is also the one whose request release clears.
        QuerySnoreDataHelper.querySnoreNextPage();
    }

    public void handleSnoreRecordDatas(QueryBean queryBean) {
        QuerySnoreDataHelper.fetch(queryBean);
    }

    /**
     * Same pattern, sent to getDataByTime with only userno and roleid in the body. The single data
     * object's timestamp is reported as the latest blood-pressure check.
     */
    public void queryBloodLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        final int roleId = IntellectDao.queryRoleId();
        try {
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            api.getDataByTime(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<BloodDataBean>() {
                        @Override
                        public void onResponse(Call<BloodDataBean> call, Response<BloodDataBean> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                System.out.println(response.body());
                                BloodDataBean body = response.body();
                                // Success requires a non-null body and non-null data. Anything
                                // else reports false.
                                if (body != null && body.getData() != null) {
                                    long timestamp = body.getData().getTimestamp();
                                    mView.queryLastCheckTimeResult(true, timestamp);
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<BloodDataBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryBloodNextPage() {
        QueryBloodDataHelper.queryBloodNextPage();
    }

    public void handleBloodRecordDatas(QueryBean queryBean) {
        QueryBloodDataHelper.fetch(queryBean);
    }

    /**
     * Same pattern, sent to getNewest. The timestamp of the returned single data object becomes
     * the latest SpO2 check time.
     */
    public void querySpoLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        final int roleId = IntellectDao.queryRoleId();
        try {
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            api.getNewest(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<SpoDataBean>() {
                        @Override
                        public void onResponse(Call<SpoDataBean> call, Response<SpoDataBean> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                System.out.println(response.body());
                                SpoDataBean body = response.body();
                                // As with the other single-object endpoints, a present data object
                                // counts as a found record whatever its timestamp.
                                if (body != null && body.getData() != null) {
                                    long timestamp = body.getData().getTimestamp();
                                    mView.queryLastCheckTimeResult(true, timestamp);
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<SpoDataBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void querySpoNextPage() {
        QuerySpoDataHelper.querySpoNextPage();
    }

    public void handleSpoRecordDatas(QueryBean queryBean) {
        QuerySpoDataHelper.fetch(queryBean);
    }

    /**
     * Same pattern, sent to getRecentTm. The single data object's timestamp is reported as the
     * latest temperature check.
     */
    public void queryTempLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        final int roleId = IntellectDao.queryRoleId();
        try {
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            api.getRecentTm(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<TempDataBean>() {
                        @Override
                        public void onResponse(Call<TempDataBean> call, Response<TempDataBean> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                System.out.println(response.body());
                                TempDataBean body = response.body();
                                // A null body or null data falls through to false with 0.
                                if (body != null && body.getData() != null) {
                                    long timestamp = body.getData().getTimestamp();
                                    mView.queryLastCheckTimeResult(true, timestamp);
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<TempDataBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryTempNextPage() {
        QueryTempDataHelper.queryTempNextPage();
    }

    public void handleTempRecordDatas(QueryBean queryBean) {
        QueryTempDataHelper.fetch(queryBean);
    }

    /**
     * Same request shape, sent to getRecentWt. Unlike the other single-object queries, this one
     * also checks the timestamp value before reporting success.
     */
    public void queryWeightLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        final int roleId = IntellectDao.queryRoleId();
        try {
            ApiService api = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            api.getRecentWt(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                    .enqueue(new Callback<WeightDataBean>() {
                        @Override
                        public void onResponse(Call<WeightDataBean> call, Response<WeightDataBean> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                System.out.println(response.body());
                                WeightDataBean body = response.body();
                                if (body != null && body.getData() != null) {
                                    // The bean exposes getTimeStamp with a capital S, unlike the
                                    // getTimestamp used by the other beans.
                                    long timeStamp = body.getData().getTimeStamp();
                                    // A zero or negative timestamp is treated as no record. For
                                    // example, data present with timeStamp 0 reports false with 0,
                                    // not true with 0.
                                    if (timeStamp > 0) {
                                        mView.queryLastCheckTimeResult(true, timeStamp);
                                    } else {
                                        mView.queryLastCheckTimeResult(false, 0);
                                    }
                                } else {
                                    mView.queryLastCheckTimeResult(false, 0);
                                }
                            } else {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<WeightDataBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView != null) {
                                mView.queryLastCheckTimeResult(false, 0);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryWeightNextPage() {
        QueryWeightDataHelper.queryWeightNextPage();
    }

    public void handleWeightRecordDatas(QueryBean queryBean) {
        QueryWeightDataHelper.fetch(queryBean);
    }

    /**
     * query weight by day
     *
     * @param timeMillis long
     * @return List
     */
    public List<TABLE_Weight> queryWeightByDay(long timeMillis) {
        // Matches are returned in the order of the cached list and are not sorted. A record is
        // kept only if its owner status equals the login status and its username equals the
        // registered phone.
        List<TABLE_Weight> temp = new ArrayList<>();
        // Calendar.getInstance uses the default time zone, so "same day" means the same local
        // calendar day on this device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Lazy load of the cache. A day with no records leaves an empty cache to be reloaded on
        // the next call.
        if (mWeightList == null || mWeightList.size() <= 0) {
            mWeightList = LitePal.findAll(TABLE_Weight.class);
        }
        int status = IntellectConfig.getLoginInfo().getStatus();
        String phone = IntellectConfig.getLoginInfo().getRegisterPhone();
        for (TABLE_Weight weight : mWeightList) {
            Calendar weightCal = Calendar.getInstance();
            weightCal.setTimeInMillis(weight.getCurrent_time());
            // The year and month are compared along with the day of the month. Otherwise the same
            // day in another month or year would also match.
            if (calendar.get(Calendar.YEAR) == weightCal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == weightCal.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == weightCal.get(Calendar.DAY_OF_MONTH)
                    && weight.getStatus() == status && phone.equals(weight.getUsername())) {
                temp.add(weight);
            }
        }
        return temp;
    }

    /**
     * query weight by month
     *
     * @param timeMillis long
     * @return Map
     */
    public Map<Integer, List<TABLE_Weight>> queryWeightByMonth(long timeMillis) {
        // Returns twelve entries keyed 0 to 11, following Calendar.MONTH, which is zero-based. For
        // example, a matching record in the third month of the requested year lands under key 2.
        // LinkedHashMap keeps the keys in ascending order.
        Map<Integer, List<TABLE_Weight>> temp = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        if (mWeightList == null || mWeightList.size() <= 0) {
            mWeightList = LitePal.findAll(TABLE_Weight.class);
        }
        int status = IntellectConfig.getLoginInfo().getStatus();
        String phone = IntellectConfig.getLoginInfo().getRegisterPhone();
        // The full cached list is scanned once per month, so n cached rows cost 12 × n
        // comparisons.
        for (int i = 0; i < 12; i++) {
            List<TABLE_Weight> tempByMonth = new ArrayList<>();
            for (TABLE_Weight weight : mWeightList) {
                Calendar weightCal = Calendar.getInstance();
                weightCal.setTimeInMillis(weight.getCurrent_time());
                // The year comes from timeMillis, while the month comes from the loop index. The
                // month in timeMillis is never used.
                if (calendar.get(Calendar.YEAR) == weightCal.get(Calendar.YEAR)
                        && weight.getStatus() == status && phone.equals(weight.getUsername())
                        && weightCal.get(Calendar.MONTH) == i) {
                    tempByMonth.add(weight);
                }
            }
            // Each month is inserted even when its list is empty, so callers can index all twelve
            // keys without null checks.
            temp.put(i, tempByMonth);
        }
        return temp;
    }

    /**
     * query weight by year
     *
     * @param timeMillis long
     * @return List
     */
    public List<TABLE_Weight> queryWeightByYear(long timeMillis) {
        // Collects every matching record in the requested year and sorts them from oldest to
        // newest. The owner filter is the same status and registered-phone match as the day and
        // month queries.
        List<TABLE_Weight> temp = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        if (mWeightList == null || mWeightList.size() <= 0) {
            mWeightList = LitePal.findAll(TABLE_Weight.class);
        }
        int status = IntellectConfig.getLoginInfo().getStatus();
        String phone = IntellectConfig.getLoginInfo().getRegisterPhone();
        for (TABLE_Weight weight : mWeightList) {
            Calendar weightCal = Calendar.getInstance();
            weightCal.setTimeInMillis(weight.getCurrent_time());
            // Only the year is compared, using the default time zone, so records from every month
            // of that year are included.
            if (calendar.get(Calendar.YEAR) == weightCal.get(Calendar.YEAR)
                    && weight.getStatus() == status && phone.equals(weight.getUsername())) {
                temp.add(weight);
            }
        }
        // Collections.sort is stable, so records with equal current_time keep their cached-list
        // order. For example, times 30, 10, 20 come out as 10, 20, 30.
        Collections.sort(temp, new WeightTimeComparator());
        return temp;
    }

    public List<TABLE_ReadHeart> queryReadHeartByDay(long timeMillis) {
        // The read-heart counterpart of queryWeightByDay. It uses the same day and owner filter
        // and returns results in cached-list order.
        List<TABLE_ReadHeart> temp = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Lazy load of the read-heart cache, under the same reload rule as the weight cache.
        if (mReadHeartList == null || mReadHeartList.size() <= 0) {
            mReadHeartList = LitePal.findAll(TABLE_ReadHeart.class);
        }
        int status = IntellectConfig.getLoginInfo().getStatus();
        String phone = IntellectConfig.getLoginInfo().getRegisterPhone();
        for (TABLE_ReadHeart readHeart : mReadHeartList) {
            Calendar weightCal = Calendar.getInstance();
            // weightCal here holds the read-heart record's time.
            weightCal.setTimeInMillis(readHeart.getCurrent_time());
            if (calendar.get(Calendar.YEAR) == weightCal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == weightCal.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == weightCal.get(Calendar.DAY_OF_MONTH)
                    && readHeart.getStatus() == status && phone.equals(readHeart.getUsername())) {
                temp.add(readHeart);
            }
        }
        return temp;
    }

    public Map<Integer, List<TABLE_ReadHeart>> queryReadHeartByMonth(long timeMillis) {
        // The read-heart counterpart of queryWeightByMonth. It has twelve zero-based month keys,
        // all present even when empty, in ascending order.
        Map<Integer, List<TABLE_ReadHeart>> temp = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        if (mReadHeartList == null || mReadHeartList.size() <= 0) {
            mReadHeartList = LitePal.findAll(TABLE_ReadHeart.class);
        }
        int status = IntellectConfig.getLoginInfo().getStatus();
        String phone = IntellectConfig.getLoginInfo().getRegisterPhone();
        for (int i = 0; i < 12; i++) {
            List<TABLE_ReadHeart> tempByMonth = new ArrayList<>();
            // The loop variable weight refers to a TABLE_ReadHeart row.
            for (TABLE_ReadHeart weight : mReadHeartList) {
                Calendar weightCal = Calendar.getInstance();
                weightCal.setTimeInMillis(weight.getCurrent_time());
                if (calendar.get(Calendar.YEAR) == weightCal.get(Calendar.YEAR)
                        && weight.getStatus() == status && phone.equals(weight.getUsername())
                        && weightCal.get(Calendar.MONTH) == i) {
                    tempByMonth.add(weight);
                }
            }
            // Empty months are still inserted, as in the weight version.
            temp.put(i, tempByMonth);
        }
        return temp;
    }

    public List<TABLE_ReadHeart> queryReadHeartByYear(long timeMillis) {
        // The read-heart counterpart of queryWeightByYear. It returns all matching records of the
        // year, sorted by ascending current_time.
        List<TABLE_ReadHeart> temp = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        if (mReadHeartList == null || mReadHeartList.size() <= 0) {
            mReadHeartList = LitePal.findAll(TABLE_ReadHeart.class);
        }
        int status = IntellectConfig.getLoginInfo().getStatus();
        String phone = IntellectConfig.getLoginInfo().getRegisterPhone();
        for (TABLE_ReadHeart readHeart : mReadHeartList) {
            Calendar weightCal = Calendar.getInstance();
            weightCal.setTimeInMillis(readHeart.getCurrent_time());
            if (calendar.get(Calendar.YEAR) == weightCal.get(Calendar.YEAR)
                    && readHeart.getStatus() == status && phone.equals(readHeart.getUsername())) {
                temp.add(readHeart);
            }
        }
        // The sort is stable, so read-heart records with equal times keep their cached order.
        Collections.sort(temp, new HeartTimeComparator());
        return temp;
    }

    /**
     * Orders weight rows by ascending current_time. Explicit comparisons return only -1, 0 or 1,
     * which avoids the int overflow that casting a long difference could cause. For example, o1 at
     * 2000 and o2 at 1000 returns 1, so o2 sorts first.
     */
    static class WeightTimeComparator implements Comparator<TABLE_Weight> {
        @Override
        public int compare(TABLE_Weight o1, TABLE_Weight o2) {
            // A larger time compares as greater, so later records sort after earlier ones.
            if (o1.getCurrent_time() > o2.getCurrent_time()) {
                return 1;
            } else if (o1.getCurrent_time() < o2.getCurrent_time()) {
                return -1;
            }
            // Equal times compare as 0, and the stable sort then keeps their existing order.
            return 0;
        }
    }

    /**
     * The same ascending-by-current_time ordering as WeightTimeComparator, applied to read-heart
     * rows in queryReadHeartByYear.
     */
    static class HeartTimeComparator implements Comparator<TABLE_ReadHeart> {
        @Override
        public int compare(TABLE_ReadHeart o1, TABLE_ReadHeart o2) {
            // Only current_time is compared. Status and username play no part in the ordering.
            if (o1.getCurrent_time() > o2.getCurrent_time()) {
                return 1;
            } else if (o1.getCurrent_time() < o2.getCurrent_time()) {
                return -1;
            }
            return 0;
        }
    }
}
