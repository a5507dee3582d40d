/*
 * Lists offline data entries by date through BaseQuickAdapter. It reuses a row layout that
 * includes an image, hides that image and shrinks each row in code.
 */
package com.galnezo.intellect.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quataren.ninetripods.sydialoglib.manager.ScreenUtil;
import com.galnezo.intellect.R;
import com.galnezo.intellect.model.domain.OfflineDataBean;

import java.util.List;

public class OffLineDatasAdapter extends BaseQuickAdapter<OfflineDataBean, BaseViewHolder> {
    public OffLineDatasAdapter(int layoutResId, List<OfflineDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflineDataBean item) {
        helper.setText(R.id.tv_title,item.getDate());
        // INVISIBLE keeps the image's space in the layout, whereas GONE would remove it.
        helper.getView(R.id.iv_img).setVisibility(View.INVISIBLE);
        RelativeLayout relativeLayout = helper.getView(R.id.root);

        // The cast works only while the root view is the item view placed directly in the
        // RecyclerView. The sizes go through dp2px so they scale with screen density.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
        params.height = ScreenUtil.dp2px(mContext,25);
        params.topMargin = ScreenUtil.dp2px(mContext,5);
        params.leftMargin = ScreenUtil.dp2px(mContext,10);
        relativeLayout.setLayoutParams(params);
    }
}
