/*
 * Shows a static line chart of two demo series, heart rate and breath rate, with seven points each
 * and x labels taken from a seven-item date list. initView builds the entries, styles the axes and
 * chart, locks all touch interaction and animates the chart container in. Tapping the data icon
 * opens a date picker that only shows the chosen date in a toast.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.sellavia.publicbase.utils.TimeUtils;
import com.vondear.rxtool.view.RxToast;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HealthDataActivity extends BaseActivity {

    LineChart mLineChart;
    View ll_line_chart_container;
    View iv_data;

    /**
     * 启动健康数据界面
     * @param activity
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HealthDataActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();

        mLineChart.setDrawBorders(false);
        // Each point's x is its array index, 0 to 6; the x formatter below relies on that to look
        // up a label.
        List<Entry> heartRateDataList = new ArrayList<Entry>();
        //数据集合   x y
        float [] heartRateData= new float[]{0.2f, 0.8f, 1.0f,  1.2f, 0.6f, 0.4f, 0.2f};
        for (int i=0;i<heartRateData.length;i++){
            heartRateDataList.add(new Entry(i,heartRateData[i]));
        }

        XAxis xAxis = mLineChart.getXAxis();
        //设置X轴在底部，默认是在顶部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴网格线为透明
        xAxis.setGridColor(getResources().getColor(R.color.transparent));
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Must hold at least seven labels, because the formatter indexes it with x values 0 to 6.
        List<String> dateList= TimeUtils.test(7);
        //自定义X轴数据格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return dateList.get((int)value);
            }
        });


        YAxis leftAxis = mLineChart.getAxisLeft();
        YAxis rightAxis = mLineChart.getAxisRight();

        //设置Y轴网格线为透明
        leftAxis.setGridColor(getResources().getColor(R.color.transparent));
        rightAxis.setGridColor(getResources().getColor(R.color.transparent));

        // The right axis is hidden, but its range is still set to match the left one.
        rightAxis.setEnabled(false);

        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(1.2f);
        // With a fixed range of 0 to 1.2, the largest sample, 1.2 in the heart-rate series, sits
        // at the top edge.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(1.2f);


        // A disabled Description removes the chart's default description label.
        Description description=new Description();
        description.setEnabled(false);

        mLineChart.setDescription(description);
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.setNoDataText("暂无数据");//没有数据时显示的文字
        mLineChart.setDrawGridBackground(false);//是否显示表格颜色
        mLineChart.setGridBackgroundColor(Color.BLUE);//表格的颜色
        mLineChart.setBorderColor(Color.GREEN);//控制整个表格边框的颜色
        mLineChart.setBorderWidth(2.0f);//控制整个表格边框的宽度

        mLineChart.setMaxVisibleValueCount(7);

        //设置手势不能触摸
        mLineChart.setTouchEnabled(false);

        //是否可以拖拽
        mLineChart.setDragEnabled(false);

        //x和y轴是否同时缩放
        mLineChart.setScaleEnabled(false);

        //是否可以缩放 x轴和y轴
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);

        // Touch is disabled above, so these drag, zoom and deceleration settings matter only if
        // touch is turned back on.
        mLineChart.setPinchZoom(false);
        mLineChart.setDoubleTapToZoomEnabled(false);//双击缩放
        mLineChart.setDragDecelerationEnabled(false);//拖动滚动时是否有惯性

        // Data sets keep the order in which they are added to the list below, with heart rate
        // first.
        LineDataSet heartRateDataSet=new LineDataSet(heartRateDataList,"心率");

        //数据集合   x y
        float [] breathRateData= new float[]{0.4f, 1f, 0.2f,  0.8f, 0.6f, 0.2f, 0.4f};
        List<Entry> breathRateDataList = new ArrayList<Entry>();
        for (int i=0;i<breathRateData.length;i++){
            breathRateDataList.add(new Entry(i,breathRateData[i]));
        }
        LineDataSet breathRateDataSet=new LineDataSet(breathRateDataList,"呼吸率");

        heartRateDataSet.setColor(Color.GREEN);
        heartRateDataSet.setLineWidth(1.2f);
        heartRateDataSet.setDrawFilled(true);
        // Color strings are in #AARRGGBB form, so the fills use a partly transparent alpha.
        heartRateDataSet.setFillColor(Color.parseColor("#88a3e9a4"));

        breathRateDataSet.setColor(Color.parseColor("#C000A8E1"));
        breathRateDataSet.setLineWidth(1.2f);
        breathRateDataSet.setDrawFilled(true);
        breathRateDataSet.setFillColor(Color.parseColor("#8800A8E1"));


        ArrayList<ILineDataSet> list=new ArrayList<>();
        list.add(heartRateDataSet);
        list.add(breathRateDataSet);
        LineData lineData=new LineData(list);

        mLineChart.setData(lineData);

        // Animates the container rather than the chart alone, so the whole block enters together.
        Animation animation= AnimationUtils.loadAnimation(this, R.anim.dkmnew_dialog_in);
        ll_line_chart_container.startAnimation(animation);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only the data icon gets a listener here, and onClick routes it to the date picker.
        iv_data.setOnClickListener(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_health_data;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_data:
                showTimePicker();
                break;
        }
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        // The picker opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so 1 is added: January
                        // arrives as 0 and shows as 1.
                        RxToast.showToast("You picked the following date: "+dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }


    /**
     * Closes the screen; the view argument is not used.
     */
    public void finishSelf(View view) {
        finish();
    }

}
