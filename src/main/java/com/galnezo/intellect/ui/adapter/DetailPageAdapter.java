/*
 * Supplies a ViewPager with eight health-data pages from a fixed list of fragments, plus a tab
 * title for each position. The constructor fills the list through makeFragments, and getItem and
 * getCount read from it. refreshAllFragment removes the current fragments from the
 * FragmentManager, builds fresh instances and calls notifyDataSetChanged. Because getItemPosition
 * always returns POSITION_NONE, the pager then drops every page and asks getItem for the new
 * fragments. The FragmentManager passed in is kept so those removals can run outside the base
 * class.
 */
package com.galnezo.intellect.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.galnezo.intellect.ui.fragment.PageBloodFragment;
import com.galnezo.intellect.ui.fragment.PageHeartBreatheFragment;
import com.galnezo.intellect.ui.fragment.PageHeightFragment;
import com.galnezo.intellect.ui.fragment.PageReadHeartFragment;
import com.galnezo.intellect.ui.fragment.PageSpoFragment;
import com.galnezo.intellect.ui.fragment.PageStepFragment;
import com.galnezo.intellect.ui.fragment.PageTempFragment;
import com.galnezo.intellect.ui.fragment.PageWeightFragment;

import java.util.ArrayList;
import java.util.List;

public class DetailPageAdapter extends FragmentPagerAdapter {
    /**
     * List order fixes both page position and title: index 0 is PageHeartBreatheFragment and index
     * 7 is PageReadHeartFragment, matching the cases in getPageTitle.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentManager mFragmentManager = null;

    public DetailPageAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;

        makeFragments();
    }

    /**
     * Clearing first makes a refresh replace the list rather than append to it; without the clear,
     * the count would grow by eight on every refresh.
     */
    private void makeFragments(){
        mFragmentList.clear();
        mFragmentList.add(PageHeartBreatheFragment.newInstance());
        mFragmentList.add(PageBloodFragment.newInstance());
        mFragmentList.add(PageSpoFragment.newInstance());
        mFragmentList.add(PageTempFragment.newInstance());
        mFragmentList.add(PageWeightFragment.newInstance());
        mFragmentList.add(PageHeightFragment.newInstance());
        mFragmentList.add(PageStepFragment.newInstance());
        mFragmentList.add(PageReadHeartFragment.newInstance());
    }

    public void refreshAllFragment(){
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        //移除刚才的所有Fragment对象
        for (Fragment fragment : mFragmentList){
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
        // Runs the queued removals now rather than later, so the old fragments are gone from the
        // manager before new ones are made and the pager re-adds its pages.
        mFragmentManager.executePendingTransactions();
        //现在重新添加新的Fragment对象
        makeFragments();
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Left empty so the base class does not detach a page that scrolls out of range; its fragment
     * stays attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Telling the ViewPager that no current page keeps its place makes notifyDataSetChanged
     * rebuild every page from getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 7 keep this null, so those pages get no title.
        String title = null;
        switch (position){
            case 0:
                title = "心率呼吸";
                break;
            case 1:
                title = "血压";
                break;
            case 2:
                title = "血氧";
                break;
            case 3:
                title = "体温";
                break;
            case 4:
                title = "体重";
                break;
            case 5:
                title = "身高";
                break;
            case 6:
                title = "步数";
                break;
            case 7:
                title = "读心宝";
                break;
            default:
                break;
        }
        return title;
    }
}
