/*
 * Shows three spinners whose choices come from string-array resources, giving each spinner its own
 * RecommendSpinnerAdapter built from one array in initData. The spinner fields are filled by
 * PageRecommendFragment_ViewBinding, so they are null until that binding has run; initPresenter
 * does nothing and initView only calls setState(0).
 */
package com.galnezo.intellect.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.ui.adapter.RecommendSpinnerAdapter;

public class PageRecommendFragment extends BaseFragment {
    /**
     * The bound fields stay non-private so the binding class in the same package can assign them
     * directly.
     */
    @BindView(R.id.recommend_spinner_sex)
    AppCompatSpinner recommend_spinner_sex;
    @BindView(R.id.recommend_spinner_status)
    AppCompatSpinner recommend_spinner_status;
    @BindView(R.id.recommend_spinner_physique)
    AppCompatSpinner recommend_spinner_physique;

    public static PageRecommendFragment newInstance() {
        return new PageRecommendFragment();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the inflated layout unattached, leaving the caller to add the
        // returned view.
        return inflater.inflate(R.layout.fragment_detail_page_recommend, container, false);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setState(0);
    }

    @Override
    protected void initData() {
        //性别
        String[] sexs = getResources().getStringArray(R.array.sex);
        // Each spinner gets its own adapter instance built from its own array, so the three lists
        // stay independent.
        RecommendSpinnerAdapter spinnerAdapter = new RecommendSpinnerAdapter(mActivity, sexs);
        recommend_spinner_sex.setAdapter(spinnerAdapter);

        //生理状态
        String[] statuss = getResources().getStringArray(R.array.status);
        RecommendSpinnerAdapter statusAdapter = new RecommendSpinnerAdapter(mActivity, statuss);
        recommend_spinner_status.setAdapter(statusAdapter);
        //体质
        String[] physiques = getResources().getStringArray(R.array.physique);
        RecommendSpinnerAdapter physiqueAdapter = new RecommendSpinnerAdapter(mActivity, physiques);
        recommend_spinner_physique.setAdapter(physiqueAdapter);
    }

}
