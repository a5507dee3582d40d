/*
 * Lazily created singleton that builds one home, one detail and one mine fragment and hands them
 * out by IntellectConfig id. Every caller gets the same instances.
 */
package com.galnezo.intellect.manager;

import android.support.v4.app.Fragment;

import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.ui.fragment.DetailFragment;
import com.galnezo.intellect.ui.fragment.HomeFragment;
import com.galnezo.intellect.ui.fragment.MineFragment;

import java.util.HashMap;

public class FragmentCreator {
    private HashMap<Integer, Fragment> mFragments = null;
    private static volatile FragmentCreator mInstance;

    private FragmentCreator() {
        mFragments = new HashMap<>();
        mFragments.put(IntellectConfig.FRAGMENT_HOME, new HomeFragment());
        mFragments.put(IntellectConfig.FRAGMENT_DETAIL, new DetailFragment());
        mFragments.put(IntellectConfig.FRAGMENT_MINE, new MineFragment());
    }

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully constructed
     * instance.
     */
    public static FragmentCreator getDefault() {
        if (mInstance == null) {
            synchronized (FragmentCreator.class) {
                if (mInstance == null) {
                    mInstance = new FragmentCreator();
                }
            }
        }
        return mInstance;
    }

    /**
     * Looks up by id, so any value other than the three registered ids yields null.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
