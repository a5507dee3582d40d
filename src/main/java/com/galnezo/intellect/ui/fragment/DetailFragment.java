/*
 * Shows a tab strip over a pager of child fragments and resets the pager when a bus event arrives.
 * initView links the TabLayout to the ViewPager, gives the pager a DetailPageAdapter and marks the
 * page as loaded. The fragment is registered on the default EventBus for as long as its view
 * exists. During that time, any Integer posted to the bus calls refreshAllFragment on the adapter
 * and jumps back to the first tab.
 */
package com.galnezo.intellect.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.ui.adapter.DetailPageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

public class DetailFragment extends BaseFragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private DetailPageAdapter mAdapter;

    @Override
    protected void initData() {

    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        //通过指定viewPager，自动完成viewPager与tabLayout的指示器绑定
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one, so their lifecycle follows this fragment rather than the activity.
        mAdapter = new DetailPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        //最终要设置成功
        setStateSuccess();

    }

    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvcent(Integer index) {
        // The handler runs on the main thread, so the adapter and the pager can be touched
        // directly here.
        mAdapter.refreshAllFragment();
        // 跳转到第一页
        viewPager.setCurrentItem(0);
    }

    /**
     * Registering here and unregistering in onDestroyView means events are only delivered while
     * the bound views exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册当前类到事件总线
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消注册事件总线
        EventBus.getDefault().unregister(this);
    }
}
