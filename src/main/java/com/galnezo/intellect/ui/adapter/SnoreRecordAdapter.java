/*
 * Lists snore recordings. Each row gets its millisecond timestamp formatted as a full date with
 * seconds, and its snoring and body-movement flags turned into labels.
 */
package com.galnezo.intellect.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnezo.intellect.R;
import com.galnezo.intellect.model.domain.SnoreRecordBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SnoreRecordAdapter extends BaseQuickAdapter<SnoreRecordBean, BaseViewHolder> {
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());

    public SnoreRecordAdapter(int layoutResId, List<SnoreRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SnoreRecordBean item) {
        String time = item.getTime();
        // time must be a decimal string of epoch milliseconds; anything else throws
        // NumberFormatException.
        long timeInMillis = Long.parseLong(time);
        String format = simpleDateFormat.format(timeInMillis);
        helper.setText(R.id.tv_time, format);
        // Only the exact string "0" means no snoring or no movement. Any other value, null
        // included, shows the positive label.
        helper.setText(R.id.tv_snore_state, "0".equals(item.getL_snoring())?"无打鼾":"打鼾");
        helper.setText(R.id.tv_body_move, !"0".equals(item.getL_bodymove())?"有体动":"无体动");
    }
}
