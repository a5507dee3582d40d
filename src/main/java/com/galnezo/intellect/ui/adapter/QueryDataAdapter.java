/*
 * Binds health measurement records to rows that share one list-item layout, and picks how to
 * render each row from the record's layout type. convert switches on that type and hands the
 * holder to a dispatch method. That method fills the main title, score and status views and, for
 * some types, a second group (ll_breathe) and a third group (ll_temp). The dispatch methods show
 * or hide those groups themselves, because a recycled row may last have shown another type. Status
 * labels compare readings against fixed ranges, with normal in eggplant and out-of-range in
 * sienna.
 */
package com.galnezo.intellect.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnezo.intellect.R;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.sellavia.publicbase.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QueryDataAdapter extends BaseQuickAdapter<QueryDataEntity, BaseViewHolder> {

    public QueryDataAdapter(int layoutResId, List<QueryDataEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryDataEntity item) {
        // A layout type that matches no case falls to default, and nothing in the recycled row is
        // changed.
        switch (item.getLayoutType()) {
            case IntellectConfig.LAYOUT_TYPE_HEART_BREATHE:
                dispatchHeartBreathe(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_BLOOD:
                dispatchBlood(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_SPO:
                dispatchSpo(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_TEMP:
                dispatchTemp(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_WEIGHT:
                dispatchWeight(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_SLEEP:
                dispatchSleep(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_SNORE:
                dispatchSnore(helper, item);
                break;
            case IntellectConfig.LAYOUT_TYPE_READ_HEART:
                dispatchReadHeart(helper,item);
                break;
            default:
                break;
        }
    }

    /**
     * Renders an ECG heart reading only for record types 0, 1 and 2; for any other type no view is
     * set. The time is formatted here with a year-month-day hour:minute pattern instead of through
     * TimeUtils.
     */
    private void dispatchReadHeart(BaseViewHolder helper, QueryDataEntity item) {
        if(item.getType()==0||item.getType()==1||item.getType()==2){
            helper.setText(R.id.tv_time, new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(item.getTime())));
            helper.setText(R.id.tv_title, "心率");
            String heart = item.getEcgrate();
            // Append the unit only when the rate is numeric
            try{
                // parseInt serves only as a check. "72" shows as "72bpm", while a non-integer such
                // as "--" lands in the catch and is shown without the unit.
                Integer.parseInt(heart);
                helper.setText(R.id.tv_score, item.getEcgrate()+"bpm");
            }catch (Exception e){
                helper.setText(R.id.tv_score, ""+item.getEcgrate());
            }

            helper.getView(R.id.tv_status).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tv_title_breathe, "描述");
            helper.setText(R.id.tv_score_breathe, item.getEcgType());
            View breatheView= helper.getView(R.id.tv_score_breathe);
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) breatheView.getLayoutParams();
            // A description other than 正常 (normal), null included, gets weight 4 and its status
            // view is removed with GONE so the text can spread. A normal description keeps weight
            // 1, and INVISIBLE keeps the status view's slot empty.
            if(!"正常".equals(item.getEcgType())){
                layoutParams.weight=4;
                helper.getView(R.id.tv_status_breathe).setVisibility(View.GONE);
            }else{
                layoutParams.weight=1;
                helper.getView(R.id.tv_status_breathe).setVisibility(View.INVISIBLE);
            }
            // The changed params are set back so the next layout pass applies the new weight.
            breatheView.setLayoutParams(layoutParams);
            helper.getView(R.id.ll_breathe).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_temp).setVisibility(View.GONE);
        }

    }

    /**
     * Uses only the main group: the snore count with a 次 suffix and no status label; both extra
     * groups are hidden.
     */
    private void dispatchSnore(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_score, item.getSnore() + "次");
        helper.getView(R.id.tv_status).setVisibility(View.INVISIBLE);
        helper.getView(R.id.ll_breathe).setVisibility(View.GONE);
        helper.getView(R.id.ll_temp).setVisibility(View.GONE);
    }

    /**
     * Same shape as dispatchSnore, with the weight shown in kg.
     */
    private void dispatchWeight(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_score, item.getWeight() + "kg");
        helper.getView(R.id.tv_status).setVisibility(View.INVISIBLE);
        helper.getView(R.id.ll_breathe).setVisibility(View.GONE);
        helper.getView(R.id.ll_temp).setVisibility(View.GONE);
    }

    /**
     * Maps sleepStatusType 0–6 to one sleep stage or a combination of stages. For example, 5 gives
     * awake plus light sleep, and any other code gives 未知. The second group is reused for sleep
     * duration, and both status labels are hidden.
     */
    private void dispatchSleep(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));
        helper.setText(R.id.tv_title, "睡眠状态");
        String value;
        switch (item.getSleepStatusType()) {
            case 0:
                value = "清醒";
                break;
            case 1:
                value = "浅睡眠";
                break;
            case 2:
                value = "深睡眠";
                break;
            case 3:
                value = "浅睡眠、深睡眠";
                break;
            case 4:
                value = "清醒、浅睡眠、深睡眠";
                break;
            case 5:
                value = "清醒、浅睡眠";
                break;
            case 6:
                value = "清醒、深睡眠";
                break;
            default:
                value = "未知";
                break;
        }
        helper.setText(R.id.tv_score, value);
        helper.getView(R.id.ll_breathe).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_title_breathe, "睡眠时长");
        helper.setText(R.id.tv_score_breathe, item.getSleepFormatTime());
        helper.getView(R.id.tv_status).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tv_status_breathe).setVisibility(View.INVISIBLE);
        helper.getView(R.id.ll_temp).setVisibility(View.GONE);
    }

    /**
     * Systolic pressure goes in the main group, diastolic in the second and pulse in the third,
     * whose status label is hidden. Both extra groups are made visible at the end.
     */
    private void dispatchBlood(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));
        helper.setText(R.id.tv_title, "收缩压");
        helper.setText(R.id.tv_score, item.getSbp() + " mmHg");

        helper.setText(R.id.tv_score_breathe, item.getDbp() + " mmHg");

        helper.setText(R.id.tv_title_temp, "脉搏率");
        helper.setText(R.id.tv_score_temp, item.getPulse() + " bpm");

        helper.getView(R.id.tv_status_temp).setVisibility(View.INVISIBLE);

        TextView tvStatus = helper.getView(R.id.tv_status);
        int sbp = item.getSbp();
        // Systolic bands: 90–139 normal, 140–159 high, 160–179 moderate, 180 and above severe.
        // Anything below 90 reaches the final else as low. For example, 150 gives 偏高 in sienna and
        // 85 gives 偏低.
        if (sbp >= 90 && sbp <= 139) {
            tvStatus.setText("正常");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        } else if (sbp >= 140 && sbp <= 159) {
            tvStatus.setText("偏高");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else if (sbp >= 160 && sbp <= 179) {
            tvStatus.setText("中度");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else if (sbp >= 180) {
            tvStatus.setText("重度");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else {
            tvStatus.setText("偏低");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
        }

        helper.setText(R.id.tv_title_breathe, "舒张压");

        TextView tvStatusDbp = helper.getView(R.id.tv_status_breathe);
        int dbp = item.getDbp();
        // Diastolic uses the same five labels with bands 60–89, 90–99, 100–109, 110 and above, and
        // below 60. For example, 95 gives 偏高.
        if (dbp >= 60 && dbp <= 89) {
            tvStatusDbp.setText("正常");
            tvStatusDbp.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        } else if (dbp >= 90 && dbp <= 99) {
            tvStatusDbp.setText("偏高");
            tvStatusDbp.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else if (dbp >= 100 && dbp <= 109) {
            tvStatusDbp.setText("中度");
            tvStatusDbp.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else if (dbp >= 110) {
            tvStatusDbp.setText("重度");
            tvStatusDbp.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else {
            tvStatusDbp.setText("偏低");
            tvStatusDbp.setTextColor(mContext.getResources().getColor(R.color.sienna));
        }
        helper.getView(R.id.ll_breathe).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_temp).setVisibility(View.VISIBLE);
    }

    /**
     * Blood oxygen, pulse and temperature arrive as strings and go through Float.parseFloat. Each
     * must be numeric: text throws NumberFormatException and null throws NullPointerException.
     */
    private void dispatchSpo(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));

        helper.setText(R.id.tv_title, "血氧");
        helper.setText(R.id.tv_score, item.getBox());

        TextView tvStatus = helper.getView(R.id.tv_status);
        // Made visible first because the branch below may have hidden this view during an earlier
        // bind of the recycled row.
        tvStatus.setVisibility(View.VISIBLE);
        float box = Float.parseFloat(item.getBox());
        // A value outside 90–100 counts as abnormal only when it is positive; 0 or below is taken
        // as no reading and hides the label. For example, 96 gives 正常, 88 gives 异常, and 0 hides
        // the label.
        if (box > 100 || box < 90) {
            if (box > 0) {
                tvStatus.setText("异常");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
            } else {
                tvStatus.setVisibility(View.INVISIBLE);
            }

        } else {
            tvStatus.setText("正常");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        }

        helper.setText(R.id.tv_title_breathe, "脉搏率");
        helper.setText(R.id.tv_score_breathe, item.getPulse());

        TextView tvBreathe = helper.getView(R.id.tv_status_breathe);
        tvBreathe.setVisibility(View.VISIBLE);
        float pulse = Float.parseFloat(item.getPulse());
        // Pulse follows the same pattern with a normal range of 60–100 inclusive.
        if (pulse > 100 || pulse < 60) {
            if (pulse > 0) {
                tvBreathe.setText("异常");
                tvBreathe.setTextColor(mContext.getResources().getColor(R.color.sienna));
            } else {
                tvBreathe.setVisibility(View.INVISIBLE);
            }

        } else {
            tvBreathe.setText("正常");
            tvBreathe.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        }

        helper.setText(R.id.tv_title_temp, "温度");
        helper.setText(R.id.tv_score_temp, item.getTemperature());

        TextView tvTemp = helper.getView(R.id.tv_status_temp);
        tvTemp.setVisibility(View.VISIBLE);
        float temperature = Float.parseFloat(item.getTemperature());
        // Temperature is normal from 35 to 37 inclusive, with the same rule for zero or below.
        if (temperature > 37 || temperature < 35) {
            if (temperature > 0) {
                tvTemp.setText("异常");
                tvTemp.setTextColor(mContext.getResources().getColor(R.color.sienna));
            } else {
                tvTemp.setVisibility(View.INVISIBLE);
            }

        } else {
            tvTemp.setText("正常");
            tvTemp.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        }

        helper.getView(R.id.ll_breathe).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_temp).setVisibility(View.VISIBLE);
    }

    /**
     * Unlike dispatchSpo, this has no zero check, and the status views are never made visible
     * here. A heart rate of 0 falls outside 60–100 and shows 异常.
     */
    private void dispatchHeartBreathe(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));
        helper.setText(R.id.tv_title, "心率");
        helper.setText(R.id.tv_score, item.getHeart());
        helper.setText(R.id.tv_score_breathe, item.getBreathe());

        TextView tvStatus = helper.getView(R.id.tv_status);
        float heart = Float.parseFloat(item.getHeart());
        if (heart > 100 || heart < 60) {
            tvStatus.setText("异常");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else {
            tvStatus.setText("正常");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        }

        helper.setText(R.id.tv_title_breathe, "呼吸率");

        TextView tvBreathe = helper.getView(R.id.tv_status_breathe);
        float breathe = Float.parseFloat(item.getBreathe());
        // Breathing rate is normal from 12 to 20 inclusive, so 16 gives 正常 and 22 gives 异常.
        if (breathe > 20 || breathe < 12) {
            tvBreathe.setText("异常");
            tvBreathe.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else {
            tvBreathe.setText("正常");
            tvBreathe.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        }
        helper.getView(R.id.ll_breathe).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_temp).setVisibility(View.GONE);
    }

    /**
     * The score is rounded to one decimal in the default locale, so "36.56" shows as "36.6°C".
     * Some locales use a comma as the separator. The status compares the unrounded value against
     * 35–37.
     */
    private void dispatchTemp(BaseViewHolder helper, QueryDataEntity item) {
        helper.setText(R.id.tv_time, TimeUtils.formatAllDateTime(item.getTime()));

        helper.setText(R.id.tv_title, item.getTitle());

        String rawTemp = item.getTemp();
        float temp = Float.parseFloat(rawTemp);
        String text = String.format(Locale.getDefault(), "%.1f", temp);
        helper.setText(R.id.tv_score, text + "°C");

        TextView tvStatus = helper.getView(R.id.tv_status);
        if (temp > 37 || temp < 35) {
            tvStatus.setText("异常");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.sienna));
        } else {
            tvStatus.setText("正常");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.eggplant));
        }
        helper.getView(R.id.ll_breathe).setVisibility(View.GONE);
        helper.getView(R.id.ll_temp).setVisibility(View.GONE);
    }
}
