/*
 * Profile screen that shows the user's nickname above a menu list. initData reads the nickname
 * directly from the MinePresenter, then asks it for the menu rows. The rows arrive in
 * fetchDataResult and are shown through a new MineAdapter. Taps on rows, and on the agreement and
 * privacy titles inside rows, open the settings screen or a rich-text page chosen by a title and a
 * numeric code.
 */
package com.galnezo.intellect.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.model.domain.MineModel;
import com.galnezo.intellect.presenter.MinePresenter;
import com.galnezo.intellect.ui.activity.RichTextActivity;
import com.galnezo.intellect.ui.activity.SettingActivity;
import com.galnezo.intellect.ui.adapter.MineAdapter;
import com.galnezo.intellect.view.IMineView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class MineFragment extends BaseFragment<MinePresenter> implements IMineView {
    @BindView(R.id.lv_listView)
    ListView mListView;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    private List<MineModel> mData = new ArrayList<>();

    @Override
    protected void initData() {
        // queryNickName returns its value directly, while fetchData sends its rows back through
        // fetchDataResult.
        tv_userName.setText(mPresenter.queryNickName());
        mPresenter.fetchData();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MinePresenter(this);
    }

    @Override
    protected void initView() {
        setState(0);
    }


    @Override
    protected void initListener() {
        super.initListener();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first two positions react; a tap on any later row does nothing.
                if (position == 0) {
                    // 进入设置页面
                    SettingActivity.startActivity(mActivity);
                } else if (position == 1) {
                    // 关于我们
                    RichTextActivity.startActivity(mActivity, "关于我们", 2);
                }
            }
        });
    }

    @Override
    public void fetchDataResult(List<MineModel> list) {
        // Clearing before adding makes a repeated result replace the rows instead of adding to
        // them. The adapter is rebuilt each time around the same mData list.
        mData.clear();
        mData.addAll(list);
        MineAdapter adapter = new MineAdapter(mData, mActivity);
        // This listener handles clicks on views inside the rows, told apart by view id. The last
        // argument of startActivity is 0 for the agreement, 1 for privacy and 2 for the about row.
        adapter.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.tv_title_user_protocol) {
                // 用户协议
                RichTextActivity.startActivity(mActivity, "用户协议", 0);
            } else if (id == R.id.tv_title_polocy) {
                // 隐私政策
                RichTextActivity.startActivity(mActivity, "隐私政策", 1);
            }
        });
        mListView.setAdapter(adapter);
    }
}
