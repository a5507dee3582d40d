/*
 * Presenter for a height screen that sends five kinds of requests to the backend through the
 * shared Retrofit ApiService and reports each result to an IHeightView. Each public method reads
 * the user number from the stored login info and the role id from the local DAO, builds a request,
 * and enqueues it asynchronously. The response callbacks convert each outcome into one view call.
 * release clears the view, and every callback checks it first, so results arriving after release
 * are dropped.
 */
package com.galnezo.intellect.presenter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.CommInsertDataBean;
import com.galnezo.intellect.model.domain.HeightDataBean;
import com.galnezo.intellect.model.domain.HeightRecentBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.view.IHeightView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HeightPresenter extends BasePresenter {

    /**
     * Receives every result from this presenter; set once by the constructor and cleared by
     * release, so callbacks must read it as possibly null.
     */
    private IHeightView mView;

    public HeightPresenter(IHeightView view) {
        mView = view;
    }

    @Override
    public void release() {
        mView = null;
    }

    /**
     * Asks for the most recent height record and hands it to queryLastTimeDataResult, passing null
     * for every kind of miss.
     */
    public void fetchLastInsertHeightData() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();

        try {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            // If the login info is null, getUserno throws inside the try; the catch below prints
            // the trace and no request or view call happens.
            Call<HeightRecentBean> call = apiService.queryLastTimeHeightInfo(loginInfo.getUserno(), roleId);

            call.enqueue(new Callback<HeightRecentBean>() {
                @Override
                public void onResponse(Call<HeightRecentBean> call, Response<HeightRecentBean> response) {

                    // A response that lands after release is discarded here, before the body is
                    // read.
                    if (mView == null) return;
                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        HeightRecentBean heightRecentBean = response.body();

                        // The bean reaches the view only when both the body and its data are
                        // non-null; a null body, null data, non-2xx status or network failure all
                        // arrive as null, so the view cannot tell them apart.
                        if (heightRecentBean != null && heightRecentBean.getData() != null) {
                            mView.queryLastTimeDataResult(heightRecentBean);
                        } else {
                            mView.queryLastTimeDataResult(null);
                        }

                    } else {
                        mView.queryLastTimeDataResult(null);
                    }
                }

                @Override
                public void onFailure(Call<HeightRecentBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.queryLastTimeDataResult(null);
                    }
                }
            });

        } catch (Exception e) {
            // This catch only covers building and enqueuing the call; the callbacks run later and
            // are outside it.
            e.printStackTrace();
        }

    }

    /**
     * Loads averaged height points for a time window and turns them into a ready-made
     * LineChartInitBean for the view's chart.
     */
    public void fetchHeightDatas() {
        Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);

        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        // The window ends at the current epoch time in milliseconds and starts at the value
        // TimeUtils returns; both are sent as longs.
        long twoKey = TimeUtils.getHalfAYearTime();
        long endKey = System.currentTimeMillis();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno",loginInfo.getUserno());
            jsonObject.put("roleid",roleId);
            jsonObject.put("type",2);
            jsonObject.put("startTime",twoKey);
            jsonObject.put("endTime",endKey);

            // The JSON object is serialized to a string and sent as a UTF-8 JSON request body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            Call<HeightDataBean> call = apiService.queryHeightByMonth(body);

            call.enqueue(new Callback<HeightDataBean>() {
                @Override
                public void onResponse(Call<HeightDataBean> call, Response<HeightDataBean> response) {
                    // After release the response is ignored; unlike the other methods, a null
                    // body, null data or non-2xx status also produce no view call here.
                    if (mView == null) return;

                    if (response.isSuccessful()) {
                        HeightDataBean heightDataBean = response.body();

                        if (heightDataBean != null && heightDataBean.getData() != null) {
                            List<HeightDataBean.DataBean> data = heightDataBean.getData();

                            // An empty list returns without calling the view, so the chart is only
                            // updated when at least one point exists.
                            if (data.size() < 1) {
                                return;
                            }

                            List<String> timeList = new ArrayList<>();
                            List<String> dataList = new ArrayList<>();


                            // Builds two parallel lists, so index i pairs the date label of point
                            // i with its average value, in server order.
                            for (int i = 0; i < data.size(); i++) {
                                HeightDataBean.DataBean dataBean = data.get(i);
                                timeList.add(dataBean.getDate());
                                dataList.add(dataBean.getAvgData());
                            }

                            // With three points, xAxisMin is 0, xAxisMax is 2 and granularity is
                            // 2; with a single point both xAxisMax and granularity are 0.
                            int xAxisMin = 0;
                            int xAxisMax = timeList.size() - 1;

                            int granularity = timeList.size() - 1;

                            float yAxisMin = 0;
                            float yAxisMax = -1;

                            List<Entry> lineDataSet = new ArrayList<>();

                            // Each average arrives as a string and is parsed to float; the entry's
                            // x is its list index, which lines it up with the label at the same
                            // index in timeList.
                            for (int i = 0; i < dataList.size(); i++) {
                                float yVal = Float.parseFloat(dataList.get(i));
                                lineDataSet.add(new Entry(i, yVal));
                            }


                            LineDataSet set = LineChartHelper.getDefaultLineDataSet("身高",lineDataSet,"#6A98F6");
                            // The constructor takes the x maximum before the x minimum, then
                            // granularity, the y bounds, a fixed -1, the labels, the data set and
                            // null.
                            LineChartInitBean initBean = new LineChartInitBean(xAxisMax,xAxisMin,granularity,yAxisMin,yAxisMax,-1,timeList,set,null);

                            mView.fetchHeightDatas(initBean);

                        }
                    }
                }

                // A network failure is only printed; the view gets no call for this request.
                @Override
                public void onFailure(Call<HeightDataBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uploads one height reading stamped with the current epoch time in milliseconds and reports
     * success as a boolean through insertDataResult.
     */
    public void insertHeightData(int height) {
        long timeStamp = System.currentTimeMillis();
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();

        try {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("height", height);
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("roleid", roleId);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The body is the JSON text of userno, height, timestamp and roleid, sent as UTF-8
            // JSON.
            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

            Call<CommInsertDataBean> call = apiService.insertHt(body);

            call.enqueue(new Callback<CommInsertDataBean>() {
                @Override
                public void onResponse(Call<CommInsertDataBean> call, Response<CommInsertDataBean> response) {

                    if (mView == null)
                        return;

                    if (response.isSuccessful()) {
                        CommInsertDataBean dataBean = response.body();

                        // Success is judged by an exact match of the server message against the
                        // fixed text; any other message, a null body, a non-2xx status or a
                        // network failure all give false.
                        if (dataBean != null && "操作成功".equals(dataBean.getMsg())) {
                            mView.insertDataResult(true);
                        } else {
                            mView.insertDataResult(false);
                        }

                    } else {
                        mView.insertDataResult(false);
                    }
                }

                @Override
                public void onFailure(Call<CommInsertDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.insertDataResult(false);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the stored weight and height data for the current user and role, and reports it
     * through queryWHDataResult.
     */
    public void queryWHDataInfo() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();

        try {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Call<WHDataBean> call = apiService.getWtHtRelaVo(body);
            call.enqueue(new Callback<WHDataBean>() {
                @Override
                public void onResponse(Call<WHDataBean> call, Response<WHDataBean> response) {

                    if (mView == null) return;

                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        WHDataBean whDataBean = response.body();

                        // The first argument reflects the HTTP outcome, not the payload: any 2xx
                        // gives true even when the body or data is null, while a non-2xx status or
                        // network failure gives false with a null bean.
                        if (whDataBean != null && whDataBean.getData() != null) {
                            mView.queryWHDataResult(true, whDataBean);
                        } else {
                            mView.queryWHDataResult(true, null);
                        }

                    } else {
                        mView.queryWHDataResult(false, null);
                    }
                }

                @Override
                public void onFailure(Call<WHDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.queryWHDataResult(false, null);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads age, gender and height with the current timestamp, and reports only whether the
     * server returned data.
     */
    public void insertWtHtRela(String height, long age, int gender) {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();

        long timestamp = System.currentTimeMillis();
        try {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            jsonObject.put("age", age);
            // Height is put as a string, so it goes out as a JSON string while age, gender and
            // timestamp go out as numbers.
            jsonObject.put("height", height);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("gender", gender);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            Call<WHDataBean> call = apiService.insertWtHtRela(body);
            call.enqueue(new Callback<WHDataBean>() {
                @Override
                public void onResponse(Call<WHDataBean> call, Response<WHDataBean> response) {
                    if (mView == null) return;

                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        WHDataBean whDataBean = response.body();

                        // Success here means the returned bean carries non-null data;
                        // insertHeightData instead checks the message text.
                        if (whDataBean != null && whDataBean.getData() != null) {
                            mView.insertWHDataResult(true);
                        } else {
                            mView.insertWHDataResult(false);
                        }

                    } else {
                        mView.insertWHDataResult(false);
                    }
                }

                @Override
                public void onFailure(Call<WHDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.insertWHDataResult(false);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
