/*
 * Spinner adapter over a fixed string array. It styles both the closed spinner and its drop-down
 * rows at 14dip, with blue for the item shown in the closed spinner and black in the list.
 */
package com.galnezo.intellect.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class RecommendSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * The same array is handed to ArrayAdapter, so the item count and the positions given to
     * getView and getDropDownView match its indices.
     */
    private String[] mDatas;
    private Context mContext;

    public RecommendSpinnerAdapter(Context context, String[] datas) {
        super(context, android.R.layout.simple_spinner_item, datas);
        mContext = context;
        mDatas = datas;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed in. Text, size and color are set on every
        // call, so a reused view is always restyled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(mDatas[position]);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tv.setTextColor(Color.BLACK);
        return convertView;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(mDatas[position]);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(Color.BLUE);
        return convertView;
    }
}
