/*
 * Hosts a tabbed page. It inflates its layout, marks itself loaded, then fills a ViewPager from
 * HeartBreathePageAdapter and links the TabLayout to it so the tabs follow the pages.
 */
package com.galnezo.intellect.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.ui.adapter.HeartBreathePageAdapter;

/**
 * 心动呼吸
 **/

public class PageHeartBreatheFragment extends BaseFragment {

    /**
     * Set by the generated binding. initData uses both fields, so the binding must have run before
     * it.
     */
    TabLayout mTabLayout;
    ViewPager viewPager;

    public static PageHeartBreatheFragment newInstance() {
        return new PageHeartBreatheFragment();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page_heart_breathe, container, false);
    }

    public PageHeartBreatheFragment() {
    }

    @Override
    protected void initView() {
        setStateSuccess();
    }

    @Override
    protected void initData() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        HeartBreathePageAdapter adapter = new HeartBreathePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
    }
}
