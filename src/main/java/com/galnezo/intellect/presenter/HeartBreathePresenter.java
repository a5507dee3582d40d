/*
 * Presenter that links a heart/breathe view to a per-user WebSocket stream and to two REST
 * endpoints. initWebSocket builds the socket URL from the logged-in uid. Each incoming JSON
 * message is then routed to the view by its "type" field. queryWeekHeartBreatheData fetches seven
 * days of averages and turns them into two chart line sets, and uploadHeartInfo posts live
 * readings at most once every five seconds. The view reference is the shared state: each
 * asynchronous callback checks it for null because release clears it, and release and
 * closeWebSocket both stop then close the socket.
 */
package com.galnezo.intellect.presenter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.HBAvgDataBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.PersonInfoBean;
import com.galnezo.intellect.network.WebSockeService;
import com.galnezo.intellect.view.IHeartBreatheView;
import com.sellavia.publicbase.config.PlatformConfig;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.LogUtils;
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

@Deprecated
public class HeartBreathePresenter extends BasePresenter {
    private IHeartBreatheView mView;
    private WebSockeService mWebSocket;
    /**
     * Socket events are passed to the view only while it is attached; once release sets mView to
     * null they are dropped.
     */
    private WebSockeService.WebSocketCallBack mWebSocketCallback = new WebSockeService.WebSocketCallBack() {
        @Override
        public void onConnect(boolean isConnect) {
            if (mView != null) {
                mView.webSocketConnectResult(isConnect);
            }
        }

        @Override
        public void onClose() {
            if (mView != null) {
                mView.webSocketClose(0);// 非手动关闭
            }
        }

        @Override
        public void onMessage(JSONObject msg) throws Exception {
            LogUtils.d(TAG, msg.toString());
            Gson gson = new Gson();
            String json = msg.toString();
            // A message without a "type" key keeps type 0, so it takes the else branch and is
            // treated as heart and breathing data.
            int type = 0;
            if (msg.has("type")) {
                type = msg.getInt("type");
            }
            // Type 6 goes to updateMattress, type 99 passes both inner checks and is ignored, and
            // any other type is parsed into the same PersonInfoBean but sent to updateHeartInfo.
            if (type == 6 || type == 99) {
                if (type == 6) {// 体动
                    PersonInfoBean personInfoBean = gson.fromJson(json, PersonInfoBean.class);
                    if (mView != null) {
                        mView.updateMattress(personInfoBean);
                    }
                }
            } else {// 心率 呼吸率等
                PersonInfoBean personInfoBean = gson.fromJson(json, PersonInfoBean.class);
                if (mView != null) {
                    mView.updateHeartInfo(personInfoBean);
                }
            }
        }
    };

    public HeartBreathePresenter(IHeartBreatheView view) {
        this.mView = view;
    }

    public void onResume() {
    }

    /**
     * 初始化WebSocket
     */
    public void initWebSocket() {
        // The earlier instance is stopped before its reference is replaced, so it is not left
        // running under a lost reference.
        if (mWebSocket != null) {
            mWebSocket.stopWebSocket();
            mWebSocket = null;
        }
        mWebSocket = WebSockeService.getWebSocket();
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int uid = loginInfo.getUid();
        // The uid fills the placeholder in PlatformConfig.WEBSOCKET_URL, so each user gets their
        // own socket address.
        String WS_HOST = String.format(PlatformConfig.WEBSOCKET_URL, uid);
        mWebSocket.setWS_HOST(WS_HOST);
        // The callback is registered before reconnection so events from the new connection reach
        // it.
        mWebSocket.setOnWebSocketCallBack(mWebSocketCallback);
        mWebSocket.reconnection();// 先关闭连接 再开始连接请求
    }

    /**
     * 查询人 一周的 心率 呼吸率数据
     */
    public void queryWeekHeartBreatheData() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        // The request asks for seven daily averages starting from the timestamp seven days back.
        long beforeSevenDayTimestamp = TimeUtils.getBeforeSevenDayTimestamp();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            jsonObject.put("type", 3);
            jsonObject.put("day", 7);
            jsonObject.put("startTime", beforeSevenDayTimestamp);
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            Call<HBAvgDataBean> call = apiService.getAvgBedHb(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()));
            call.enqueue(new Callback<HBAvgDataBean>() {
                @Override
                public void onResponse(Call<HBAvgDataBean> call, Response<HBAvgDataBean> response) {
                    // The request can finish after release, and a detached view ends processing
                    // here.
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        HBAvgDataBean avgDataBean = response.body();
                        if (avgDataBean != null && avgDataBean.getData() != null) {
                            List<HBAvgDataBean.DataBean> listData = avgDataBean.getData();
                            // Fewer than four points, for example three days of data, produce no
                            // chart and no call to the view.
                            if (listData.size() < 4) {
                                return;
                            }
                            //判断是否有有效数据
                            boolean hasData = false;
                            // The chart is built only if at least one day has both heart and
                            // breathe above zero, each parsed from its string form; a week of
                            // zeros is dropped without any callback.
                            for (int i = 0; i < listData.size(); i++) {
                                HBAvgDataBean.DataBean item = listData.get(i);
                                float heart = Float.parseFloat(item.getHeart());
                                float breathe = Float.parseFloat(item.getBreathe());
                                if (heart > 0 && breathe > 0) {
                                    hasData = true;
                                    break;
                                }
                            }
                            if (!hasData) {
                                return;
                            }
                            List<String> xValues = new ArrayList<>();
                            List<String> heartNumList = new ArrayList<>();
                            List<String> breatheNumList = new ArrayList<>();
                            // One pass fills the day-of-month labels and the raw heart and breathe
                            // strings in the same order, so index i refers to the same day in all
                            // three lists.
                            for (int i = 0; i < listData.size(); i++) {
                                HBAvgDataBean.DataBean itemData = listData.get(i);
                                long timestamp = Long.parseLong(itemData.getDate());
                                xValues.add(TimeUtils.getDayOfMonth(timestamp));
                                heartNumList.add(itemData.getHeart());
                                breatheNumList.add(itemData.getBreathe());
                            }

                            // Both maximum indices are the last position; with seven days they are
                            // 6.
                            int heartMaxIndex = xValues.size() - 1;
                            int breathMaxIndex = xValues.size() - 1;
                            //心率数据
                            // y 轴数据集
                            List<Entry> heartValues = new ArrayList<>();
                            float heartNum;
                            for (int i = 0; i < heartNumList.size(); i++) {
                                heartNum = Float.parseFloat(heartNumList.get(i));
                                // The x value is the list index, not the timestamp, so entry i
                                // lines up with the label xValues.get(i).
                                Entry entry = new Entry(i, heartNum);
                                heartValues.add(entry);
                            }
                            LineDataSet heartLineDataSet = LineChartHelper.getDefaultLineDataSet("心率", heartValues, "#6A98F6");
                            // y 轴数据集
                            float breathNum;
                            List<Entry> breatheValues = new ArrayList<>();
                            for (int i = 0; i < breatheNumList.size(); i++) {
                                breathNum = Float.parseFloat(breatheNumList.get(i));
                                Entry entry = new Entry(i, breathNum);
                                breatheValues.add(entry);
                            }
                            LineDataSet breatheLineDataSet = LineChartHelper.getDefaultLineDataSet("呼吸率", breatheValues, "#42B689");

                            LineChartInitBean lineChartInitBean = new LineChartInitBean(
                                    heartMaxIndex, 0, breathMaxIndex,
                                    0.0F, -1.0F, -1,
                                    xValues, heartLineDataSet, breatheLineDataSet);
                            mView.queryWeekHeartBreatheDataResult(lineChartInitBean);
                        }
                    }
                }

                @Override
                public void onFailure(Call<HBAvgDataBean> call, Throwable t) {
                    // Failures are only printed; the view gets no result.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Clearing the view first means the teardown below does not call webSocketClose, unlike
        // closeWebSocket.
        mView = null;
        if (mWebSocket != null) {
            mWebSocket.stopWebSocket();
            mWebSocket.closeWebSocket();
            mWebSocket = null;
        }
    }

    /**
     * 关闭连接
     */
    public void closeWebSocket() {
        if (mWebSocket != null) {
            mWebSocket.stopWebSocket();
            mWebSocket.closeWebSocket();
            mWebSocket = null;
        }
        if (mView != null) {
            // Code 1 marks a close requested by the user, as opposed to the 0 sent from onClose.
            mView.webSocketClose(1);// 1 手动关闭
        }
    }

    /**
     * Holds the time of the last accepted upload in milliseconds; because it starts at 0, the
     * first call passes the throttle.
     */
    private long mCurrentTime = 0;// 上传到间隔时间戳

    /**
     * 解析上传到心率 呼吸率
     *
     * @param personInfoBean
     */
    @Deprecated
    public void uploadHeartInfo(PersonInfoBean personInfoBean) {
        // A reading of exactly "0" for either value is skipped and does not reset the throttle.
        if ("0".equals(personInfoBean.getHeartNum()) || "0".equals(personInfoBean.getBreatheNum())) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // For example, an upload accepted at 10000 ms blocks a call at 13000 ms (difference 3000)
        // and lets one through at 15000 ms.
        if ((currentTimeMillis - mCurrentTime) < 5000) {// 5 秒上传一次
            return;
        }
        // The time is stored before the request is sent, so a failed upload still uses up the
        // five-second window; the same value is the timestamp that is posted.
        mCurrentTime = currentTimeMillis;
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        //格式：{"userno":"admin","heart":"98","breathe":"33","timestamp":1548921716572,"roleid":0}
        try {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("heart", personInfoBean.getHeartNum());
            jsonObject.put("breathe", personInfoBean.getBreatheNum());
            jsonObject.put("timestamp", mCurrentTime);
            jsonObject.put("roleid", roleId);
            Call<String> call = apiService.insertHb(RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // The body is only printed, failures are ignored, and nothing reaches the
                        // view.
                        System.out.println(response.body());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
