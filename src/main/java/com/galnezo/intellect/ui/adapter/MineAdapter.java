/*
 * Drives a ListView of menu rows from a list of MineModel. Every row inflates one layout that
 * holds two sections. Type 0 shows the icon, title and arrow section. Any other type shows a
 * section with two text links, and both forward their clicks to an optional OnClickListener.
 */
package com.galnezo.intellect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.model.domain.MineModel;

import java.util.List;

public class MineAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so changes made to it appear once the
     * view is refreshed.
     */
    private List<MineModel> mData;
    private Context mContext;
    private OnClickListener mOnClickListener;

    public MineAdapter(List<MineModel> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每次都重新加载布局，根据type切换显示的部分
        convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_listview_mine, parent, false);
        //设置默认的数据
        if (mData.get(position).getType() == 0){
            convertView.findViewById(R.id.rl_default).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_polocy).setVisibility(View.GONE);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_img);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_righhtBack);
            // The icon and the arrow are set as backgrounds, so the model's icon value must be a
            // drawable resource id.
            ivIcon.setBackgroundResource(mData.get(position).getIcon());
            tvTitle.setText(mData.get(position).getTitle());
            ivArrow.setBackgroundResource(R.drawable.bth_xiayi_list);
        }else {
            convertView.findViewById(R.id.rl_default).setVisibility(View.GONE);
            convertView.findViewById(R.id.rl_polocy).setVisibility(View.VISIBLE);

            // Both links share one listener that receives the tapped view, so the listener tells
            // the links apart by view id.
            convertView.findViewById(R.id.tv_title_user_protocol).setOnClickListener((v) -> {
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            });
            convertView.findViewById(R.id.tv_title_polocy).setOnClickListener((v) -> {
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            });
        }
        return convertView;
    }

    public interface OnClickListener{
        public void onClick(View view);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }
}
