/*
 * Shows a height page: the latest stored height with its date, a line chart of past heights, and
 * an add button. All data work goes through HeightPresenter, which answers through the IHeightView
 * callbacks. Adding starts with a profile lookup. With no profile, an info dialog collects height,
 * birthday and sex; otherwise a height dialog collects one value. Each dialog opens a loading
 * dialog before calling the presenter, the matching result callback closes it, and a successful
 * height insert reloads the page through initData.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.github.mikephil.charting.charts.LineChart;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.listener.AnimationAdapter;
import com.galnezo.intellect.model.domain.HeightRecentBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.presenter.HeightPresenter;
import com.galnezo.intellect.ui.widget.CommonDialog;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.util.DialogUtils;
import com.galnezo.intellect.view.IHeightView;
import com.sellavia.publicbase.utils.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.vondear.rxtool.view.RxToast;

import java.util.Calendar;

/**
 * 身高
 */

public class PageHeightFragment extends BaseFragment<HeightPresenter> implements IHeightView {

    /**
     * The view fields are assigned by the generated binding, not in this class.
     */
    View iv_refresh;
    TextView tv_height;
    View btn_add;
    TextView tv_update_time;
    LineChart mLineChart;

    private CommonDialog mInsertDataCommonDialog;
    /**
     * Birthday picked in the info dialog, in epoch millis. The value 0 means none has been chosen,
     * and it is not reset when the dialog is reopened.
     */
    private long ageTimeMillis;
    private Dialog mEditRoleInfoDialog;
    /**
     * Loading dialog for the profile save, closed by insertWHDataResult. loadingDailog below
     * serves the height insert and is closed by insertDataResult.
     */
    private LoadingDailog mLoadingDialog;
    private LoadingDailog loadingDailog;

    public static PageHeightFragment newInstance() {
        return new PageHeightFragment();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page_height, container, false);
    }

    @Override
    protected void initView() {
        setStateSuccess();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The add button checks the profile first; queryWHDataResult decides which dialog
            // opens.
            case R.id.btn_add:
                queryWHDataInfo();
                break;
        }
    }

    private void queryWHDataInfo() {
        mPresenter.queryWHDataInfo();
    }

    @Override
    public void queryWHDataResult(boolean result, WHDataBean whData) {
        // Three outcomes: a failed lookup only shows a warning, a successful lookup with no record
        // opens the profile dialog, and a record opens the height dialog.
        if (!result) {
            RxToast.warning("获取信息失败。");
            return;
        }
        if (whData == null) {
            RxToast.warning("请先设置个人信息");
            showInfoDialog();
        } else {
            showCommonDialog();
        }
    }


    /**
     * Builds the profile dialog from dialog_input_info with the role name row hidden. Outside
     * touches do not close it; only the negative button or a successful save does.
     */
    private void showInfoDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_input_info, null);
        mEditRoleInfoDialog = new Dialog(mActivity, R.style.Dialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEditRoleInfoDialog.setCanceledOnTouchOutside(false);
        mEditRoleInfoDialog.addContentView(view, layoutParams);
        view.findViewById(R.id.roleNameEditLayout).setVisibility(View.GONE);

        RadioButton radioMale = (RadioButton) view.findViewById(R.id.radioMale);
        RadioButton radioFemale = (RadioButton) view.findViewById(R.id.radioFemale);

        final EditText bmiInputHeight = view.findViewById(R.id.bmiInputHeight);
        TextView tvBirthday = view.findViewById(R.id.tv_birthdayText);
        view.findViewById(R.id.negativeButton).setOnClickListener(v -> mEditRoleInfoDialog.dismiss());

        tvBirthday.setOnClickListener(v -> {
            // The picker range runs from the first day of a fixed year up to now. The lower bound
            // keeps the current time of day because only year, month and day are overwritten.
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(System.currentTimeMillis());
            startCalendar.set(Calendar.YEAR, 1920);
            startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);

            new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMillseconds(startCalendar.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setTitleStringId("出生日期")
                    .setCallBack((timePickerView, l) -> {
                        ageTimeMillis = l;
                        tvBirthday.setText(TimeUtils.formatDateTimeForYMD(l));
                    })
                    .build()
                    .show(mActivity.getSupportFragmentManager(), "day");
        });

        view.findViewById(R.id.positiveButton).setOnClickListener(v -> {
            String userHeight = bmiInputHeight.getText().toString().trim();
            // Empty height text or no chosen birthday stops the save with a warning.
            if (TextUtils.isEmpty(userHeight) || ageTimeMillis == 0L) {
                RxToast.warning("请输入完整的信息");
                return;
            }
            int height = Integer.parseInt(userHeight);
            // Both bounds are exclusive: 60 and 190 are rejected, while 61 and 189 pass.
            if (height <= 60 || height >= 190) {
                RxToast.warning("请输入正常的身高值");
                return;
            }
            boolean isMale = radioMale.isChecked();
            mLoadingDialog = DialogUtils.showLoadingDialog(mActivity, "更新中..");
            // The trimmed text is sent rather than the parsed int, with sex encoded as 1 for male
            // and 0 otherwise.
            mPresenter.insertWtHtRela(userHeight, ageTimeMillis, isMale ? 1 : 0);
        });
        mEditRoleInfoDialog.show();
        // The keyboard is requested half a second after show() is called.
        bmiInputHeight.postDelayed(() -> AppUtils.showKeyboard(mActivity), 500);
    }

    @Override
    public void insertWHDataResult(boolean result) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // On failure the profile dialog stays open so the input can be corrected and saved again;
        // only success closes it.
        if (result) {
            RxToast.success("保存成功");
            if (mEditRoleInfoDialog != null) {
                mEditRoleInfoDialog.dismiss();
                mEditRoleInfoDialog = null;
            }
        } else {
            RxToast.showToast("保存失败");
        }
    }

    private void showCommonDialog() {
        mInsertDataCommonDialog = new CommonDialog().setDailogCancelable(false)
                .setType(4)
                .setOnHeightClickListener(value -> {
                    if (TextUtils.isEmpty(value)) {
                        RxToast.warning("非法的身高值");
                        return;
                    }
                    // The value may have decimals and must fall in the same exclusive range as in
                    // the profile dialog. It is truncated when sent, so 172.9 becomes 172.
                    float height = Float.parseFloat(value);
                    if (height <= 60 || height >= 190) {
                        RxToast.warning("非法的身高值");
                        return;
                    }
                    loadingDailog = DialogUtils.showLoadingDialog(mActivity, "请稍后...");
                    mPresenter.insertHeightData((int) height);
                });
        mInsertDataCommonDialog.setCancelable(true);
        mInsertDataCommonDialog.show(mActivity.getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public void insertDataResult(boolean result) {
        if (loadingDailog != null) {
            loadingDailog.dismiss();
            loadingDailog = null;
        }
        // The height dialog closes whether or not the insert worked.
        if (mInsertDataCommonDialog != null) {
            mInsertDataCommonDialog.dismiss();
            mInsertDataCommonDialog = null;
        }
        if (result) {
            RxToast.success("添加成功！");
            // Success reloads the latest value and the chart, and replays the refresh animation.
            initData();
        } else {
            RxToast.error("添加失败");
        }
    }

    /**
     * Runs three chained animations on iv_refresh. It slides down into place from two of its own
     * heights above over 500 ms, spins two full turns around its centre over 2 s with ease in and
     * out, then slides back up over 500 ms. Each stage starts in the previous stage's
     * onAnimationEnd, and fillAfter holds each end position until the next stage begins.
     */
    private void refresh() {
        TranslateAnimation moveAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2F, Animation.RELATIVE_TO_SELF, 0F);
        moveAnimation.setDuration(500);
        moveAnimation.setFillAfter(true);
        moveAnimation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                rotateAnimation.setDuration(2000);
                rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, -2F);
                        translateAnimation.setDuration(500);
                        translateAnimation.setFillAfter(true);
                        iv_refresh.startAnimation(translateAnimation);
                        // Visibility is set to INVISIBLE as the exit slide starts, so the icon
                        // stays hidden after it.
                        iv_refresh.setVisibility(View.INVISIBLE);
                    }
                });
                iv_refresh.startAnimation(rotateAnimation);
            }
        });
        iv_refresh.startAnimation(moveAnimation);
        // The icon is made VISIBLE when the first slide starts, so it shows only while animating.
        iv_refresh.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Two presenter requests, answered later in queryLastTimeDataResult and fetchHeightDatas.
        mPresenter.fetchLastInsertHeightData();
        mPresenter.fetchHeightDatas();
        refresh();
    }


    @Override
    protected void initPresenter() {
        mPresenter = new HeightPresenter(this);
    }

    @Override
    public void queryLastTimeDataResult(HeightRecentBean heightRecentBean) {
        // A null result shows 0 and an unknown update time. Otherwise the height string is shown
        // as stored and the timestamp is formatted as year-month-day.
        if (heightRecentBean == null) {
            tv_height.setText("0");
            tv_update_time.setText("更新时间：未知");
        } else {
            HeightRecentBean.DataBean data = heightRecentBean.getData();
            String height = data.getHeight();
            String updateTime = TimeUtils.formatDateTimeForYMD(data.getTimestamp());

            tv_height.setText(height);
            tv_update_time.setText("更新时间：" + updateTime);
        }
    }

    @Override
    public void fetchHeightDatas(LineChartInitBean initBean) {
        // Axis ranges, label counts and x labels all come precomputed in LineChartInitBean. The
        // chart is configured first and then given its single data set.
        LineChartHelper.initLineChart(mActivity, mLineChart,
                initBean.getXAxisList(), initBean.getLabelCount(),
                initBean.getAxisMinimum(), initBean.getAxisMaximum(),
                initBean.getYAxisMinimum(), initBean.getYAxisMaximum(),
                initBean.getYLabelCount());
        LineChartHelper.setLineData(mLineChart, initBean.getLineDataSet1());
    }

}
