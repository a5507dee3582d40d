/*
 * Feeds a ViewPager four fragments, built once in the constructor: SleepFragment, SonreFragment,
 * HeartFragment and BreatheFragment, each with a fixed tab title.
 */
package com.galnezo.intellect.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.ui.fragment.hb.BreatheFragment;
import com.galnezo.intellect.ui.fragment.hb.HeartFragment;
import com.galnezo.intellect.ui.fragment.hb.SleepFragment;
import com.galnezo.intellect.ui.fragment.hb.SonreFragment;

import java.util.ArrayList;
import java.util.List;

public class HeartBreathePageAdapter extends FragmentPagerAdapter{
    /**
     * List order is the page order and matches the cases in getPageTitle.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public HeartBreathePageAdapter(FragmentManager fm) {
        super(fm);
        mFragmentList.add(SleepFragment.getInstance());
        mFragmentList.add(SonreFragment.getInstance());
        mFragmentList.add(HeartFragment.getInstance());
        mFragmentList.add(BreatheFragment.getInstance());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "睡眠";
            case 1:
                return "打鼾";
            case 2:
                return "心率";
            case 3:
                return "呼吸率";
            default:
                break;
        }
        // Positions beyond 3 fall back to the base PagerAdapter, which returns null.
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 4 rather than the list size, so it must match the number of fragments added in
        // the constructor; a larger value would make getItem read past the end of the list.
        return 4;
    }

    /**
     * Empty so the base class never detaches a page that scrolls out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
