/*
 * Body-temperature page that shows the last stored reading with a progress and colour animation, a
 * chart of the latest hour's readings, and a Bluetooth link to a thermometer device. The connect
 * icon's tag, "0" or "1", is the connection state: setConnectStatus writes it, and connect() reads
 * it to choose between connecting and disconnecting. TempPresenter drives the scan and the
 * connection and reports back through the ITempView callbacks, and Boolean EventBus events also
 * update the icon. Each live reading from receiveTempValue updates the text, switches the
 * background colour when it leaves 35–37 °C, raises a one-time alarm, and is uploaded.
 */
package com.galnezo.intellect.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.listener.AnimationAdapter;
import com.galnezo.intellect.manager.QueryDataDialogCreator;
import com.galnezo.intellect.manager.SoundPoolManager;
import com.galnezo.intellect.model.domain.TempDataBean;
import com.galnezo.intellect.model.domain.TempHourDataBean;
import com.galnezo.intellect.presenter.TempPresenter;
import com.galnezo.intellect.ui.activity.TempSettingActivity;
import com.galnezo.intellect.ui.widget.SweetAlertDialog;
import com.galnezo.intellect.view.ITempView;
import com.sellavia.publicbase.utils.SpUtils;
import com.sellavia.publicbase.utils.TimeUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.vondear.rxtool.RxVibrateTool;
import com.vondear.rxtool.view.RxToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>描述：    体温页面<br>
 */

public class PageTempFragment extends BaseFragment<TempPresenter> implements ITempView
{


    /**
     * View fields filled by view binding from fragment_detail_page_temp, so they can be null
     * outside the bound view's lifetime.
     */
    DonutProgress donutProgress;
    ImageView iv_connect;
    View iv_setting;
    TextView tv_temp;
    TextView tv_title_last;
    TextView tv_chart_not_data;
    View rl_statistics;
    LineChart mLineChart;
    View waveView_container;
    private boolean isFirst=false;
    private AlertDialog mStatisticsDialog;
    /**
     * Only one colour animation runs at a time; playChangeColorAnimation cancels this one before
     * starting the next.
     */
    private ValueAnimator mColorAnimator;
    /**
     * Start colour of the next colour animation, updated every frame so that a new animation
     * continues from wherever the previous one stopped.
     */
    private int mCurrentColor=Color.WHITE;
    /**
     * At most one alarm dialog is kept. It is replaced on a new alarm, dismissed when the reading
     * returns to range, and dismissed in onDestroyView.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * 1 while the warning colour is shown and 0 otherwise, so consecutive out-of-range readings
     * start the colour animation only once.
     */
    private int mChangeColorFlag=0;

    private int mWarmFlag=0;//报警标志   0为可报警   1为已报警

    public static PageTempFragment newInstance(){
        return new PageTempFragment();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_detail_page_temp, container, false);
        return inflate;
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_setting.setOnClickListener(this);
        iv_connect.setOnClickListener(this);
        rl_statistics.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_connect:
                connect();
                break;
            case R.id.iv_setting:
                TempSettingActivity.startActivity(mActivity);
                break;
            case R.id.rl_statistics:
                showStatisticsDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy; messageEvent only receives events between these
        // two calls.
        EventBus.getDefault().register(this);
    }

    private void connect(){
        // The tag is set by setConnectStatus(false) in initView before any click, so it holds "0"
        // or "1"; any other value matches no case and does nothing.
        String currentConnectStatus = (String) iv_connect.getTag();

        switch (currentConnectStatus){
            case "0":
                if(!mPresenter.checkSupported()){
                    RxToast.error("您的设备暂不支持蓝牙相关操作！");
                    return;
                }
                // If Bluetooth is off, the presenter opens the enable request, and
                // onActivityResult calls connect() again when the user accepts.
                if(!mPresenter.checkEnable()){
                    mPresenter.gotoRequestEnableActivity(this);
                } else{
                    RxToast.info("操作中。请稍后");
                    mPresenter.initBluetooth();
                    // The scan result comes back through startBluetoothDiscoverFinish, which picks
                    // the device by this same name.
                    mPresenter.searchDeviceList(IntellectConfig.NAME_BLUETOOTH_TEMP_TRACK);
                }
                break;
            case "1":
                mPresenter.disconnect();
                RxToast.info("已断开连接");
                setConnectStatus(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. On RESULT_OK, connect() reruns with the tag still "0",
        // so support and enablement are checked again before scanning.
        if(requestCode== 2){
            if(resultCode== Activity.RESULT_OK){
                connect();
            }else{
                RxToast.error("蓝牙需要开启后才能进行相关操作！");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Boolean bo) {
        setConnectStatus(bo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mStatisticsDialog!=null && mStatisticsDialog.isShowing()){
            mStatisticsDialog.dismiss();
            mStatisticsDialog=null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void showStatisticsDialog(){
        QueryDataDialogCreator.newInstance(mActivity, IntellectConfig.LAYOUT_TYPE_TEMP)
                .setRadioHourVisible(true)
                .showDialog();
    }

    @Override
    protected void initView() {
        setConnectStatus(false);//刚显示的时候人体温度为0默认为未连接状态
        setState(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Hides the value, resets the background to white and the donut to 0, then plays progress_anim
     * on the donut. When that ends, it reveals the value with temp_value, and when that ends it
     * picks the colour. Anything above 37 or below 35 gets sienna and sets mChangeColorFlag, so
     * the fallback 0 used for unknown data also ends in sienna.
     */
    private void processLoadingAnimation(final float temperature){
        tv_temp.setVisibility(View.INVISIBLE);
        waveView_container.setBackgroundColor(Color.WHITE);
        donutProgress.setProgress(0);
        AnimatorSet o = (AnimatorSet)AnimatorInflater.loadAnimator(mActivity, R.anim.progress_anim);
        o.setInterpolator(new DecelerateInterpolator());
        o.setTarget(donutProgress);
        o.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Animation hyperspaceJump = AnimationUtils.loadAnimation(mActivity, R.anim.temp_value);
                hyperspaceJump.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(temperature>37 || temperature < 35){
                            playChangeColorAnimation(getResources().getColor(R.color.sienna));
                            mChangeColorFlag=1;
                        }else{
                            playChangeColorAnimation(getResources().getColor(R.color.lefanlv));
                        }
                    }
                });
                tv_temp.setVisibility(View.VISIBLE);
                tv_temp.startAnimation(hyperspaceJump);


            }
        });
        o.start();
    }

    @Override
    protected void initData() {
        mPresenter.queryTempLastCheckTime();
        mPresenter.queryTempLastInsertData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TempPresenter(this);
    }

    /**
     * Without a usable record, or with a timestamp of 0 or less, the title shows the unknown
     * marker and the animation runs with 0. Otherwise the title carries the hour-formatted time
     * and the value is shown with one decimal in the default locale, e.g. "36.48" becomes 36.5°C.
     * Float.parseFloat throws on a non-numeric temperature.
     */
    @Override
    public void queryLastCheckTimeResult(boolean needProcess,TempDataBean.DataBean dataBean) {
        if(!needProcess){
            tv_title_last.setText("最近一小时的测温数据(未知)");
            processLoadingAnimation(0);
            return;
        }
        long timestamp= dataBean.getTimestamp();
        if(timestamp>0){
            String timeStr= TimeUtils.formatDateTimeForHour(timestamp);
            tv_title_last.setText("最近一小时的测温数据(" + timeStr + ")");
            float temperature = Float.parseFloat(dataBean.getTemperature());
            String formatX = String.format(Locale.getDefault(), "%.1f", temperature);
            tv_temp.setText(formatX+"°C");
            processLoadingAnimation(temperature);
        }else{
            tv_title_last.setText("最近一小时的测温数据(未知)");
            processLoadingAnimation(0);
        }
    }

    @Override
    public void queryLastInsertDatasResult(TempHourDataBean hourDatas) {
        // A null response, null list or empty list shows the placeholder text and hides the chart.
        if(hourDatas==null || hourDatas.getData()==null || hourDatas.getData().size()<=0){
            tv_chart_not_data.setVisibility(View.VISIBLE);
            tv_chart_not_data.setText("暂无");
            mLineChart.setVisibility(View.GONE);
            return;
        }
        List<TempHourDataBean.DataBean> beans = hourDatas.getData();
        // A single reading cannot form a line, so its time and temperature are shown as text
        // instead of the chart.
        if(beans.size()<2){
            tv_chart_not_data.setVisibility(View.VISIBLE);
            mLineChart.setVisibility(View.GONE);
            TempHourDataBean.DataBean dataBean = beans.get(0);
            String content = TimeUtils.getMinuteAndSec(dataBean.getTimestamp())+"   "+dataBean.getTemperature()+"°C";
            tv_chart_not_data.setText(content);
            return;
        }
        List<String> xAxisList=new ArrayList<>();
        for(TempHourDataBean.DataBean bean:beans){
            xAxisList.add(TimeUtils.getMinuteAndSec(bean.getTimestamp()));
        }

        // The X axis uses indices 0..n-1 with n-1 labels, e.g. 5 readings give the range 0..4 and
        // 4 labels. The Y values -1 are passed through as they are to LineChartHelper.
        int axisMaxValue=xAxisList.size()-1;
        int labelCount=axisMaxValue;
        int axisMinValue=0;
        float yAxisMinValue=0;
        float yAxisMaxValue=-1;
        int yLabelCount=-1;

        List<Entry> entries=new ArrayList<>();
        for(int i = 0; i< beans.size(); i++){
            TempHourDataBean.DataBean bean = beans.get(i);
            String temperature = bean.getTemperature();
            float v = Float.parseFloat(temperature);
            // The float is widened exactly into BigDecimal and rounded HALF_UP to one decimal,
            // e.g. 36.47 becomes 36.5, so chart points match the one-decimal value formatter.
            v = new BigDecimal(v).setScale(1, RoundingMode.HALF_UP).floatValue();
            Entry entry = new Entry(i,v);
            entries.add(entry);
        }
        LineDataSet lineDataSet = LineChartHelper.getDefaultLineDataSet("体温",entries,"#6A98F6",
                f -> String.format(Locale.getDefault(), "%.1f", f));
        LineChartHelper.initLineChart(mActivity,mLineChart,xAxisList,labelCount,axisMinValue,axisMaxValue
                ,yAxisMinValue,yAxisMaxValue,yLabelCount);
        LineChartHelper.setLineData(mLineChart,lineDataSet);
    }

    /**
     * Animates the container background by ARGB interpolation from mCurrentColor to toColor over
     * 2000 ms, after cancelling any running colour animation and clearing view animations on the
     * container.
     */
    public void playChangeColorAnimation(int toColor){
        if (null != mColorAnimator) {
            mColorAnimator.cancel();
            waveView_container.clearAnimation();
        }

        mColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, toColor);
        mColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentColor = (int) animation.getAnimatedValue();
                waveView_container.setBackgroundColor(mCurrentColor);
            }
        });
        mColorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mColorAnimator.setDuration(2000);

        mColorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AlphaAnimation animation1 = new AlphaAnimation(0, 1);
                animation1.setDuration(1000);
                animation1.setFillAfter(true);
                animation1.setRepeatCount(1);
            }
        });
        mColorAnimator.start();

    }

    @Override
    public void startBluetoothDiscover() {

    }

    @Override
    public void startBluetoothDiscoverFinish(List<SearchResult> result) {
        // Every result is printed to stdout, and only then is the list searched for the device.
        for(SearchResult search:result){
            System.out.println(search.device.getName()+"..."+search.device.getAddress());
        }
        boolean b=false;
        // Connects to the first result whose name equals the configured device name; if none
        // matches, the icon is reset to disconnected.
        for(SearchResult search:result){
            if(IntellectConfig.NAME_BLUETOOTH_TEMP_TRACK.equals(search.device.getName())){
                b=true;
                mPresenter.connect(search.device);
                break;
            }
        }
        if(!b){
            RxToast.error("未能扫描到指定的设备。请重试！");
            setConnectStatus(false);
        }
    }

    /**
     * Returns early while the icon view is unbound, for example when an EventBus event arrives
     * outside the view's lifetime. The tag written here is what connect() branches on.
     */
    private void setConnectStatus(boolean isConnect){
        if(iv_connect==null){
            return;
        }
        if(isConnect){
            iv_connect.setImageResource(R.drawable.img_temp_connect_select);
            iv_connect.setTag("1");
        }else{
            iv_connect.setImageResource(R.drawable.img_temp_connect);
            iv_connect.setTag("0");
        }
    }
    @Override
    public void onStartConnect() {
        RxToast.info("开始连接");
        // Keeps the icon disconnected during the attempt; only onConnectSuccess sets it to
        // connected.
        setConnectStatus(false);
    }

    @Override
    public void onConnectSuccess(BluetoothDevice bluetoothDevice) {
        RxToast.success("连接成功");
        setConnectStatus(true);
    }

    @Override
    public void onConnectFail(BluetoothDevice bluetoothDevice, String s) {
        RxToast.warning("连接超时。请重新连接");
        setConnectStatus(false);
    }

    @Override
    public void onDisconnected() {
        setConnectStatus(false);
    }

    @Override
    public void receiveTempValue(String value) {
        // The raw value is displayed before parsing, so a non-numeric value still shows on screen,
        // and then parseFloat throws before the upload.
        tv_temp.setText(value+"°C");
        float v = Float.parseFloat(value);
        // 35 and 37 themselves count as normal. For readings 38.0, 38.2, 36.5, the first starts
        // the warning colour and the alarm, the second changes neither, and the third restores the
        // colour and rearms the alarm.
        if(v>37 || v<35){
            if(mChangeColorFlag==0) {
                playChangeColorAnimation(getResources().getColor(R.color.sienna));
                mChangeColorFlag = 1;
            }
            if(mWarmFlag==0){
                // The alarm preference defaults to enabled when it has never been stored. With it
                // off, mWarmFlag stays 0 and each out-of-range reading checks again.
                boolean openTempWarm = SpUtils.getBoolean(IntellectConfig.KEY_OPEN_TEMP_WARM,true);
                if(openTempWarm) {
                    mWarmFlag = 1;
                    SoundPoolManager.playMusic();
                    // The sound plays twice, 1500 ms apart, alongside a 3500 ms vibration.
                    new Handler().postDelayed(() -> {
                        SoundPoolManager.playMusic();
                    }, 1500);
                    RxVibrateTool.vibrateOnce(mActivity, 3500);

                    if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
                        mSweetAlertDialog.dismiss();
                        mSweetAlertDialog = null;
                    }
                    String content = "高温报警！当前温度：" + value;
                    // The text defaults to a high-temperature message and switches to a
                    // low-temperature message only when the value is below 35.
                    if (v < 35) {
                        content = "低温报警！当前温度：" + value;
                    }
                    mSweetAlertDialog = new SweetAlertDialog(mActivity, 3);
                    mSweetAlertDialog.setTitleText(content);
                    mSweetAlertDialog.show();
                }
            }
        }else{
            // Only a reading that ends a warning state restores the colour and closes the alarm
            // dialog, so normal readings in a row do nothing here.
            if(mChangeColorFlag==1){
                playChangeColorAnimation(getResources().getColor(R.color.eggplant));
                mChangeColorFlag=0;
                if(mSweetAlertDialog!=null && mSweetAlertDialog.isShowing()){
                    mSweetAlertDialog.dismiss();
                    mSweetAlertDialog=null;
                }
            }
            if(mWarmFlag==1){
                mWarmFlag=0;
            }
        }
        // Every parsed reading is uploaded, whether it is in range or not.
        mPresenter.uploadTemp(v);
    }

    @Override
    public void onWriteFinish(int writeFinishFlag) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the alarm dialog with the view, so it does not stay showing on the activity
        // after the fragment's view is gone.
        if(mSweetAlertDialog!=null && mSweetAlertDialog.isShowing()){
            mSweetAlertDialog.dismiss();
            mSweetAlertDialog=null;
        }
    }
}
