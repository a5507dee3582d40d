/*
 * Loads step data for an IStepView from the server, builds a line chart of recent daily averages,
 * and checks the phone's power settings so steps can be counted accurately.
 * fetchLastTimeInsertData and fetchServenDayStepDatas each create a Retrofit ApiService and
 * deliver results asynchronously. release nulls the view, so their callbacks stop before touching
 * it. checkEnvironment asks for exemption from battery optimization on Android M and later, then
 * opens a vendor settings page chosen by ToolsUtils and shows a tip.
 */
package com.galnezo.intellect.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.StepAvgDataBean;
import com.galnezo.intellect.model.domain.StepDataBean;
import com.galnezo.intellect.util.ToolsUtils;
import com.galnezo.intellect.view.IStepView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.TimeUtils;
import com.vondear.rxtool.RxTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 计步
 */
public class StepPresenter extends BasePresenter {

    /**
     * Target of results; release sets it to null, and the network callbacks check it before use.
     */
    private IStepView mView;

    public StepPresenter(IStepView view) {
        mView = view;
    }

    /**
     * 获取上一次数据
     */
    public void fetchLastTimeInsertData() {
        // Passes userno and roleid as call arguments rather than a JSON body. The view receives
        // the bean when the call succeeds with non-null data, and null otherwise, including on
        // network failure.
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleid = IntellectDao.queryRoleId();
        try {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            apiService.queryLastTimeStepInfo(loginInfo.getUserno(), roleid).enqueue(new Callback<StepDataBean>() {
                @Override
                public void onResponse(Call<StepDataBean> call, Response<StepDataBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        StepDataBean stepDataBean = response.body();
                        if (stepDataBean == null ||  stepDataBean.getData() == null) {
                            mView.queryLastTimeDataResult(null);
                        } else {
                            mView.queryLastTimeDataResult(stepDataBean);
                        }
                    } else {
                        mView.queryLastTimeDataResult(null);
                    }
                }

                @Override
                public void onFailure(Call<StepDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.queryLastTimeDataResult(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests averages from getAvgSp with type 3 and day 7, starting at the timestamp seven days
     * back; unlike the other fetch, the view is only ever called with a finished chart.
     */
    public void fetchServenDayStepDatas() {
        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleid = IntellectDao.queryRoleId();
        long sevenDayBeforeTime = TimeUtils.getBeforeSevenDayTimestamp();
        try {
            JSONObject param = new JSONObject();
            param.put("userno", loginInfo.getUserno());
            param.put("roleid", roleid);
            param.put("type", 3);
            param.put("startTime", sevenDayBeforeTime);
            param.put("day", 7);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString());
            apiService.getAvgSp(body).enqueue(new Callback<StepAvgDataBean>() {
                @Override
                public void onResponse(Call<StepAvgDataBean> call, Response<StepAvgDataBean> response) {
                    if (mView == null) {
                        return;
                    }
                    // Failed calls and unusable bodies end here without any view call.
                    if (response.isSuccessful()) {
                        StepAvgDataBean stepAvgDataBean = response.body();
                        if (stepAvgDataBean == null || stepAvgDataBean.getData() == null) {
                            return;
                        }
                        List<StepAvgDataBean.DataBean> list = stepAvgDataBean.getData();
                        // With fewer than four entries nothing is charted.
                        if (list.size() < 4) {
                            return;
                        }
                        // The chart is skipped when no average is above zero. avgData is parsed
                        // as a float here, as it is when plotted.
                        boolean exists = false;
                        for (int i = 0; i < list.size(); i++) {
                            StepAvgDataBean.DataBean dataBean = list.get(i);
                            if (Float.parseFloat(dataBean.getAvgData()) > 0) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            return;
                        }
                        List<String> outXValue = new ArrayList<>();
                        List<String> outYValue = new ArrayList<>();
                        // X labels are day-of-month strings taken from each entry's date parsed as
                        // a long timestamp; Y values keep the raw avgData strings until plotted
                        // below.
                        for (int i = 0; i < list.size(); i++) {
                            StepAvgDataBean.DataBean dataBean = list.get(i);
                            outXValue.add(TimeUtils.getDayOfMonth(Long.parseLong(dataBean.getDate())));
                            outYValue.add(dataBean.getAvgData());
                        }
                        // The chart spans index 0 to the last entry, with the tip on the last
                        // point; seven entries give maxValue 6 and tipsIndex 6.
                        int defaultValue = 0;
                        int maxValue = outXValue.size() - 1;
                        int tipsIndex = outXValue.size() - 1;
                        List<Entry> yValues = new ArrayList<Entry>();
                        // Each point's x is its list index, so points line up with the outXValue
                        // labels by position.
                        for (int j = defaultValue; j < outYValue.size(); j++) {
                            float yValue = Float.parseFloat(outYValue.get(j));
                            yValues.add(new Entry(j, yValue));
                        }
                        LineDataSet mLineDataSet = LineChartHelper.getDefaultLineDataSet("步数", yValues, "#6A98F6");
                        LineChartInitBean mLineChartInitBean = new LineChartInitBean(maxValue, defaultValue, tipsIndex, 0, -1, -1, outXValue, mLineDataSet, null);
                        mView.fetchServenDayStepDatasResult(mLineChartInitBean);
                    }
                }

                @Override
                public void onFailure(Call<StepAvgDataBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        mView = null;
    }

    /**
     * 检测适配机型
     */
    public void checkEnvironment(Activity activity, Fragment fragment) {
        // On Android M and later, the exemption is requested only when the app is not already
        // exempt; the vendor settings step and the tip run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isIgnoringBatteryOptimizations()) {

            } else {
                requestIgnoreBatteryOptimizations(fragment);
            }
        }
        // At most one vendor branch runs, checked in the order listed; a phone matching none gets
        // only the tip.
        if (ToolsUtils.isHuawei()) {
            // 华为手机
            ToolsUtils.goHuaweiSetting(activity);
        } else if (ToolsUtils.isXiaomi()) {
            ToolsUtils.goXiaomiSetting(activity);
        } else if (ToolsUtils.isLeTV()) {
            ToolsUtils.goLetvSetting(activity);
        } else if (ToolsUtils.isMeizu()) {
            ToolsUtils.goMeizuSetting(activity);
        } else if (ToolsUtils.isOPPO()) {
            ToolsUtils.goOPPOSetting(activity);
        } else if (ToolsUtils.isSamsung()) {
            ToolsUtils.goSamsungSetting(activity);
        } else if (ToolsUtils.isSmartisan()) {
            ToolsUtils.goSmartisanSetting(activity);
        } else if (ToolsUtils.isVIVO()) {
            ToolsUtils.goVIVOSetting(activity);
        }
        mView.showTips("为了精确获取步数，您可以把本应用加入电量优化白名单");
    }

    /**
     * 判断忽略电池优化
     */
    private boolean isIgnoringBatteryOptimizations() {
        // Returns false when PowerManager is unavailable, which makes checkEnvironment request the
        // exemption; it is only called under the M check, since
        // PowerManager.isIgnoringBatteryOptimizations needs API 23.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) RxTool.getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(RxTool.getContext().getPackageName());
        }
        return isIgnoring;
    }

    /**
     * 请求忽略电池优化
     */
    public void requestIgnoreBatteryOptimizations(Fragment fragment) {
        // Opens the system prompt for this package with request code 100, so any result arrives in
        // the fragment's onActivityResult with that code; any exception, such as no activity
        // handling the intent, is swallowed.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + RxTool.getContext().getPackageName()));
            fragment.startActivityForResult(intent, 100);
        } catch (Exception e) {

        }
    }
}
