/*
 * Step-count page that shows the latest stored step count as a number counting up from zero and as
 * a ring filled against a 30000-step scale, plus a line chart. initData asks StepPresenter for the
 * last inserted record and for the chart data. The presenter answers through the IStepView
 * callbacks queryLastTimeDataResult and fetchServenDayStepDatasResult, which feed refreshView and
 * LineChartHelper. The button bound to btn_allowStepCount hands an environment check to the
 * presenter.
 */
package com.galnezo.intellect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.StepDataBean;
import com.galnezo.intellect.presenter.StepPresenter;
import com.galnezo.intellect.view.IStepView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.vondear.rxtool.view.RxToast;

/**
 * <p>描述：    计步页面<br>
 */

public class PageStepFragment extends BaseFragment<StepPresenter> implements IStepView
{

    /**
     * Assigned by PageStepFragment_ViewBinding from the inflated layout, so these views are null
     * before binding and after unbind.
     */
    ColorfulRingProgressView mColorfulRingProgressView;
    TextView tv_step;
    LineChart mLineChart;
    View btn_allowStepCount;

    public static PageStepFragment newInstance(){
        return new PageStepFragment();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_allowStepCount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btn_allowStepCount){
            checkEnvironment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void checkEnvironment(){
        // Passes both the host activity and this fragment, so the presenter can report back
        // through the IStepView methods.
        mPresenter.checkEnvironment(mActivity,this);
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_detail_page_step, container, false);
        return inflate;
    }

    /**
     * Resets ring and text to zero, then animates the text upward in steps of 10 every 5 ms and
     * finally snaps to the exact value. For example, 25 shows 10, then 20, then 25, because 30
     * would pass it.
     */
    private void refreshView(int value){
        mColorfulRingProgressView.setPercent(0);
        tv_step.setText("0");

        new Handler().postDelayed(new Runnable() {
            int progress=0;
            @Override
            public void run() {
                progress +=10;
                if(progress>value){
                    tv_step.setText(value+"");
                    return;
                }
                tv_step.setText(progress+"");

                new Handler().postDelayed(this, 5);
            }
        }, 5);

        // Integer percent of a 30000-step scale, truncated: 4500 steps gives 15 and 9000 gives 30.
        int percent = value*100/30000;

        // Below 20 percent the ring is set at once. Otherwise a runnable reposts itself every 20
        // ms, once per unit of value, and sets the same percent each time.
        if(percent<20){
            mColorfulRingProgressView.setPercent(percent);
        }else{
            new Handler().postDelayed(new Runnable() {
                int progress=0;
                @Override
                public void run() {
                    progress++;
                    if(progress<=value){
                        mColorfulRingProgressView.setPercent(percent);
                        new Handler().postDelayed(this, 20);
                    }
                }
            }, 20);
        }
    }

    @Override
    protected void initView() {
        setState(0);
    }

    @Override
    protected void initData() {
        mPresenter.fetchLastTimeInsertData();
        mPresenter.fetchServenDayStepDatas();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StepPresenter(this);
    }

    @Override
    public void fetchServenDayStepDatasResult(LineChartInitBean initBean) {
        // Axis ranges, label counts and the data set all arrive prebuilt in initBean, and the
        // fragment only forwards them.
        LineChartHelper.initLineChart(mActivity,mLineChart,initBean.getXAxisList(),initBean.getLabelCount(),
                initBean.getAxisMinimum(),initBean.getAxisMaximum(),initBean.getYAxisMinimum(),
                initBean.getYAxisMaximum(),initBean.getYLabelCount());
        LineChartHelper.setLineData(mLineChart,initBean.getLineDataSet1());
    }

    @Override
    public void queryLastTimeDataResult(StepDataBean stepDataBean) {
        // A missing record leaves the display at zero instead of running the animation.
        if(stepDataBean==null){
            mColorfulRingProgressView.setPercent(0);
            tv_step.setText("0");
            return;
        }
        // The step string goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException here.
        refreshView(Integer.parseInt(stepDataBean.getData().getStep()));
    }

    @Override
    public void showTips(String s) {
        RxToast.info(s,Toast.LENGTH_LONG);
    }
}
