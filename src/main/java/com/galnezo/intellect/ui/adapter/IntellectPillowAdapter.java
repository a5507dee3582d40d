/*
 * Passes a row layout id and a list of IntellectPillowEntity items straight to BaseQuickAdapter,
 * which inflates that layout for each row.
 */
package com.galnezo.intellect.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnezo.intellect.model.domain.IntellectPillowEntity;

import java.util.List;

public class IntellectPillowAdapter extends BaseQuickAdapter<IntellectPillowEntity, BaseViewHolder> {
    public IntellectPillowAdapter(int layoutResId, List<IntellectPillowEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntellectPillowEntity item) {

    }
}
