/*
 * Builds a dialog where the user picks one of four query modes, chooses times through picker
 * dialogs, and presses query to open QueryRecordDataActivity with a QueryBean describing the
 * choice. newInstance inflates the layout, creates the AlertDialog and wires every listener, and
 * showDialog then shows it. All listeners share mQueryType, mStartTime and mEndTime, where a time
 * of 0 means nothing has been chosen yet. Switching mode resets both times and clears every label,
 * so a time picked in one mode can never be submitted under another. The query button checks what
 * the current mode needs and builds the bean; the layoutType given to newInstance is copied into
 * every bean unchanged.
 */
package com.galnezo.intellect.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.ui.activity.QueryRecordDataActivity;
import com.sellavia.publicbase.utils.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;
import com.vondear.rxtool.view.RxToast;

/**
 * 查询记录弹窗
 */
public class QueryDataDialogCreator {
    /**
     * Inflated popup_date layout; setRadioHourVisible and all the listeners look their views up in
     * it.
     */
    private View rootView;
    private TextView tv_desc_month_year;
    private TextView tv_day_desc_start;
    private TextView tv_hour_desc;
    private TextView tv_year_desc_start;
    private TextView tv_year_desc_end;
    private EditText et_dayCount;

    /**
     * 0 year range, 1 single year from the month layout, 2 start day plus day count, 3 single
     * hour; set by the radio group and read by the query button to pick its checks and the bean
     * type.
     */
    private int mQueryType = 0;

    /**
     * Epoch millis from the last picker callback; 0 means not chosen, and every query check tests
     * against 0.
     */
    private long mStartTime = 0;
    /**
     * Set only by the end-year picker (mode 0) and, equal to mStartTime, by the single-year and
     * hour pickers; mode 2 never reads it.
     */
    private long mEndTime = 0;

    /**
     * Created in newInstance; the close button dismisses it and showDialog shows it.
     */
    private AlertDialog alertDialog = null;

    /**
     * Private so that newInstance is the only way in, which guarantees rootView, alertDialog and
     * all view fields are set before showDialog or setRadioHourVisible run.
     */
    private QueryDataDialogCreator() {

    }

    /**
     * Puts the cursor after the existing day-count text before showing, e.g. text "7" puts it at
     * index 1, so typing appends rather than prepends.
     */
    public void showDialog() {
        et_dayCount.setSelection(et_dayCount.getText().toString().length());
        alertDialog.show();
    }

    /**
     * GONE, unlike INVISIBLE, frees the button's space in the group; returns this so it can be
     * chained on newInstance before showDialog.
     */
    public QueryDataDialogCreator setRadioHourVisible(boolean isShow) {
        rootView.findViewById(R.id.rb_hour).setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Call on the UI thread with a FragmentActivity, because the pickers are shown through its
     * support FragmentManager.
     */
    public static QueryDataDialogCreator newInstance(final FragmentActivity activity, final int layoutType) {
        QueryDataDialogCreator creator = new QueryDataDialogCreator();
        creator.rootView = View.inflate(activity, R.layout.popup_date, null);
        View ll_popup_date_bg = creator.rootView.findViewById(R.id.ll_popup_date_bg);
        // Drops the background and right margin of the inner container and centres the root, so
        // the popup layout fits inside the AlertDialog frame.
        ll_popup_date_bg.setBackground(null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_popup_date_bg.getLayoutParams();
        // The params object is edited in place; the view is not laid out yet, so the new margin
        // applies on its first layout.
        layoutParams.rightMargin = 0;
        LinearLayout root_popup_date = (LinearLayout) creator.rootView.findViewById(R.id.root_popup_date);
        root_popup_date.setGravity(Gravity.CENTER_HORIZONTAL);
        // The dialog wraps rootView, so views found in rootView are the ones the user sees.
        creator.alertDialog = new AlertDialog.Builder(activity).setView(creator.rootView).create();
        creator.findViewIdAndsetEvent(creator.rootView, activity, layoutType);
        return creator;
    }

    private void findViewIdAndsetEvent(View rootView, final FragmentActivity activity, final int layoutType) {
        // Start in mode 0 with no times chosen.
        mQueryType = 0;
        mStartTime = 0;
        mEndTime = 0;
        rootView.findViewById(R.id.iv_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Final locals so the radio-group listener below can toggle these four panels.
        final View layout_year = rootView.findViewById(R.id.layout_year);
        final View layout_month = rootView.findViewById(R.id.layout_month);
        final View layout_day = rootView.findViewById(R.id.layout_day);
        final View layout_hour = rootView.findViewById(R.id.layout_hour);
        tv_year_desc_start = rootView.findViewById(R.id.tv_year_desc_start);
        tv_year_desc_end = rootView.findViewById(R.id.tv_year_desc_end);
        // Start-year picker for mode 0: opens at the current start if one is set, otherwise now,
        // and cannot go past the present.
        rootView.findViewById(R.id.btn_time_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                long tempTime;
                // A start of 0 means unset, so the picker falls back to the current time.
                if (mStartTime > 0) {
                    tempTime = mStartTime;
                }else {
                    tempTime = nowTime;
                }

                TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.YEAR)
                        .setCurrentMillseconds(tempTime)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setTitleStringId("选择开始时间")
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                                String text = TimeUtils.formatDateTimeForYear(millSeconds);
                                tv_year_desc_start.setText(text);
                                // A new start clears the end, since the old end could now lie
                                // before it; the end picker must be used again.
                                tv_year_desc_end.setText("");
                                mStartTime = millSeconds;
                                mEndTime = 0;
                            }
                        });
                TimePickerDialog timeDialog = builder.build();
                // Fragment tag "year" is shared by all three year-type pickers.
                timeDialog.show(activity.getSupportFragmentManager(), "year");
            }
        });
        // End-year picker for mode 0; without a start it only shows a warning.
        rootView.findViewById(R.id.btn_time_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartTime <= 0) {
                    RxToast.warning("请选择起始年份");
                    return;
                }
                long nowTime = System.currentTimeMillis();
                long tempTime;
                if (mEndTime > 0) {
                    tempTime = mEndTime;
                }else {
                    tempTime = nowTime;
                }

                // The minimum is mStartTime, so any end picked here is at or after the start, and
                // at most now.
                TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.YEAR)
                        .setCurrentMillseconds(tempTime)
                        .setMinMillseconds(mStartTime)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setTitleStringId("选择结束时间")
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                                String text = TimeUtils.formatDateTimeForYear(millSeconds);
                                tv_year_desc_end.setText(text);
                                mEndTime = millSeconds;
                            }
                        });
                TimePickerDialog timeDialog = builder.build();
                timeDialog.show(activity.getSupportFragmentManager(), "year");
            }
        });
        tv_desc_month_year = rootView.findViewById(R.id.tv_desc_month_year);
        // Single-year picker for mode 1; the pick becomes both start and end, so the query sends a
        // zero-length span at that time.
        rootView.findViewById(R.id.btn_choose_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                long tempTime;
                // mStartTime here can only come from this same picker, because a mode switch
                // resets it to 0.
                if (mStartTime > 0) {
                    tempTime = mStartTime;
                }else {
                    tempTime = nowTime;
                }

                TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.YEAR)
                        .setCurrentMillseconds(tempTime)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setTitleStringId("选择指定年份")
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                                String text = TimeUtils.formatDateTimeForYear(millSeconds);
                                tv_desc_month_year.setText(text);
                                mStartTime = millSeconds;
                                mEndTime = millSeconds;
                            }
                        });
                TimePickerDialog timeDialog = builder.build();
                timeDialog.show(activity.getSupportFragmentManager(), "year");
            }
        });
        // Start-day picker for mode 2 with day precision; it sets only mStartTime, while the
        // length of the span comes from et_dayCount.
        View btn_day_start = rootView.findViewById(R.id.btn_day_start);
        tv_day_desc_start = rootView.findViewById(R.id.tv_day_desc_start);
        btn_day_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                long tempTime;
                if (mStartTime > 0) {
                    tempTime = mStartTime;
                }else {
                    tempTime = nowTime;
                }
                TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.YEAR_MONTH_DAY)
                        .setCurrentMillseconds(tempTime)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setTitleStringId("选择开始日期时间")
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                                mStartTime = millSeconds;
                                String text = TimeUtils.formatDateTimeForYMD(millSeconds);
                                tv_day_desc_start.setText(text);
                            }
                        });
                TimePickerDialog timeDialog = builder.build();
                timeDialog.show(activity.getSupportFragmentManager(), "day");
            }
        });
        et_dayCount = rootView.findViewById(R.id.et_dayCount);
        tv_hour_desc = rootView.findViewById(R.id.tv_hour_desc);
        // Hour picker for mode 3 with hour precision; like the single-year picker it sets start
        // and end to the same time.
        rootView.findViewById(R.id.btn_hour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                long tempTime;
                if (mStartTime > 0) {
                    tempTime = mStartTime;
                }else {
                    tempTime = nowTime;
                }
                TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.YEAR_MONTH_DAY_HOUR)
                        .setCurrentMillseconds(tempTime)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setTitleStringId("选择开始时间")
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                                mStartTime = millSeconds;
                                mEndTime = millSeconds;
                                String text = TimeUtils.formatDateTimeForHour(millSeconds);
                                tv_hour_desc.setText(text);
                            }
                        });
                TimePickerDialog timeDialog = builder.build();
                timeDialog.show(activity.getSupportFragmentManager(), "hour");
            }
        });
        View btn_query = rootView.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 needs both ends; the end picker already keeps end at or after start.
                if (mQueryType == 0) {
                    if (mStartTime == 0 || mEndTime == 0) {
                        RxToast.warning("请选择起始年份和结束年份");
                        return;
                    }
                    QueryBean queryBean = new QueryBean();
                    queryBean.setType(0);
                    queryBean.setStartTime(mStartTime);
                    queryBean.setEndTime(mEndTime);
                    queryBean.setLayoutType(layoutType);
                    QueryRecordDataActivity.startActivity(activity, queryBean);
                }else if (mQueryType == 1) {
                    // Mode 1 checks only the start because its picker always sets the end together
                    // with it.
                    if (mStartTime == 0) {
                        RxToast.warning("请选择查询年份");
                        return;
                    }
                    QueryBean queryBean = new QueryBean();
                    queryBean.setType(1);
                    queryBean.setStartTime(mStartTime);
                    queryBean.setEndTime(mEndTime);
                    queryBean.setLayoutType(layoutType);
                    QueryRecordDataActivity.startActivity(activity, queryBean);
                }else if (mQueryType == 2) {
                    if (mStartTime == 0) {
                        RxToast.warning("请选择起始天时间");
                        return;
                    }

                    // Mode 2 also needs a day count: blank text is rejected, then the value must
                    // be 1 to 15, e.g. " 7 " trims to 7 and passes, while "0" or "20" is rejected.
                    String trim = et_dayCount.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        RxToast.warning("请选择查询天数");
                        return;
                    }
                    int dayCount = Integer.parseInt(trim);
                    if (dayCount > 15 || dayCount <= 0) {
                        RxToast.warning("查询天数超出范围");
                        return;
                    }
                    QueryBean queryBean = new QueryBean();
                    queryBean.setType(2);
                    queryBean.setStartTime(mStartTime);
                    // This bean carries dayCount in place of an end time.
                    queryBean.setDayCount(dayCount);
                    queryBean.setLayoutType(layoutType);
                    QueryRecordDataActivity.startActivity(activity, queryBean);
                }else if (mQueryType == 3) {
                    if (mStartTime == 0) {
                        RxToast.warning("请选择查询时间");
                        return;
                    }
                    QueryBean queryBean = new QueryBean();
                    queryBean.setType(3);
                    queryBean.setStartTime(mStartTime);
                    queryBean.setEndTime(mEndTime);
                    // Mode 3 always asks for exactly one hour from the picked start.
                    queryBean.setHourCount(1);
                    queryBean.setLayoutType(layoutType);
                    QueryRecordDataActivity.startActivity(activity, queryBean);
                }
            }
        });
        SmoothRadioGroup radioGroup = rootView.findViewById(R.id.radioGroup_type);
        radioGroup.setOnCheckedChangeListener(new SmoothRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothRadioGroup smoothRadioGroup, int checkedId) {
                // Any mode change discards previous picks and labels before showing the new panel.
                mStartTime = 0;
                mEndTime = 0;
                tv_year_desc_start.setText(null);
                tv_year_desc_end.setText(null);
                tv_desc_month_year.setText(null);
                tv_day_desc_start.setText(null);
                tv_hour_desc.setText(null);
                // Only the chosen mode's panel is VISIBLE; INVISIBLE keeps the others' space, so
                // the dialog keeps one size across modes.
                switch (checkedId) {
                    case R.id.rb_year:
                        mQueryType = 0;
                        layout_year.setVisibility(View.VISIBLE);
                        layout_month.setVisibility(View.INVISIBLE);
                        layout_day.setVisibility(View.INVISIBLE);
                        layout_hour.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_month:
                        mQueryType = 1;
                        layout_year.setVisibility(View.INVISIBLE);
                        layout_month.setVisibility(View.VISIBLE);
                        layout_day.setVisibility(View.INVISIBLE);
                        layout_hour.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_day:
                        mQueryType = 2;
                        layout_year.setVisibility(View.INVISIBLE);
                        layout_month.setVisibility(View.INVISIBLE);
                        layout_day.setVisibility(View.VISIBLE);
                        layout_hour.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_hour:
                        mQueryType = 3;
                        layout_year.setVisibility(View.INVISIBLE);
                        layout_month.setVisibility(View.INVISIBLE);
                        layout_day.setVisibility(View.INVISIBLE);
                        layout_hour.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
}
