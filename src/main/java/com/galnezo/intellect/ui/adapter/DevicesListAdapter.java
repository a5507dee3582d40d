/*
 * Shows a list of devices in a RecyclerView, each row with a nickname and a radio button whose
 * checked state is read from the bean. Tapping a row's radio area hands the device name to an
 * optional OnChangeClickedListener. The adapter never changes a checked state itself, so to move
 * the selection the caller must update the beans and notify the adapter.
 */
package com.galnezo.intellect.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.model.domain.DevicesListBean;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton;

import java.util.ArrayList;
import java.util.List;

public class DevicesListAdapter extends RecyclerView.Adapter<DevicesListAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Filled once in the constructor by copying the caller's elements, so later adds or removals
     * on the caller's list are not seen here; the bean objects themselves are shared.
     */
    private List<DevicesListBean> DevicesListBeanList = new ArrayList<>();
    private OnChangeClickedListener mOnChangeClickedListener;

    public DevicesListAdapter(Context context,List<DevicesListBean> DevicesListBeans){
        this.mContext = context;
        this.DevicesListBeanList.clear();
        this.DevicesListBeanList.addAll(DevicesListBeans);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_device_list,viewGroup,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final DevicesListBean deviceListBean = DevicesListBeanList.get(position);
        viewHolder.textView.setText(deviceListBean.getNickname());
        viewHolder.radioButton.setChecked(deviceListBean.isChecked());
        // The bean is captured on each bind, so a recycled holder reports the device it currently
        // shows. The listener is checked at click time, so it may be set after binding.
        viewHolder.ll_radioButton.setOnClickListener((v) -> {
            if(mOnChangeClickedListener != null)
                mOnChangeClickedListener.onClick(deviceListBean.getDeviceName());
        });
    }

    @Override
    public int getItemCount() {
        return DevicesListBeanList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private SmoothRadioButton radioButton;
        private View ll_radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_devicename);
            radioButton = (SmoothRadioButton) itemView.findViewById(R.id.radioButton);
            ll_radioButton = itemView.findViewById(R.id.ll_radioButton);
        }

    }
    /**
     * Receives the device name, not the row position.
     */
    public interface OnChangeClickedListener{
        public void onClick(String deviceName);
    }

    public void setOnChangeClickedListener(OnChangeClickedListener taskAdapterinterface){
        mOnChangeClickedListener = taskAdapterinterface;
    }
}
