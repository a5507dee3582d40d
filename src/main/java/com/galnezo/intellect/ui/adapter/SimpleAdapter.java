package com.galnezo.intellect.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnezo.intellect.R;
import com.galnezo.intellect.model.domain.SimpleModel;

import java.util.List;

/**
 * ListView rows of SimpleModel (layout item_listview_simple): a title, an optional subtitle and an
 * image on the right, loaded from imgDetail (a network address) when set, else from the drawable
 * imgId; with neither the image is hidden.
 */
public class SimpleAdapter extends BaseAdapter {

    private List<SimpleModel> mData;
    private Context mContext;

    /**
     * Keeps the caller's list itself; changes to it appear after notifyDataSetChanged.
     */
    public SimpleAdapter(List<SimpleModel> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_simple, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvSubTitle = convertView.findViewById(R.id.tv_sub_title);
            holder.ivImg = convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SimpleModel model = mData.get(position);
        holder.tvTitle.setText(model.getTitle());

        if (TextUtils.isEmpty(model.getSubTitle())) {
            holder.tvSubTitle.setVisibility(View.GONE);
        } else {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(model.getSubTitle());
        }

        if (!TextUtils.isEmpty(model.getImgDetail())) {
            holder.ivImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(model.getImgDetail()).into(holder.ivImg);
        } else if (model.getImgId() != 0) {
            // A recycled row may still have a network load pending.
            Glide.with(mContext).clear(holder.ivImg);
            holder.ivImg.setVisibility(View.VISIBLE);
            holder.ivImg.setImageResource(model.getImgId());
        } else {
            Glide.with(mContext).clear(holder.ivImg);
            holder.ivImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;
        ImageView ivImg;
    }
}
