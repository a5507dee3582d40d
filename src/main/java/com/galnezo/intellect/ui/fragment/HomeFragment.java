/*
 * Home screen with an image carousel and three entry cards that open the pillow, health data and
 * bed screens. initPresenter builds a HomePresenter with this fragment as its view. initData asks
 * the presenter for banners, and the presenter answers through fetchBannerResult, which passes the
 * picture URLs to the carousel. initView hides the card container and reveals it with an animation
 * after a delay, and onClick routes each card tap by view id.
 */
package com.galnezo.intellect.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseFragment;
import com.galnezo.intellect.model.domain.BannerBean;
import com.galnezo.intellect.presenter.HomePresenter;
import com.galnezo.intellect.ui.activity.HealthDataActivity;
import com.galnezo.intellect.ui.activity.IntellectBedActivity;
import com.galnezo.intellect.ui.activity.IntellectPillowActivity;
import com.galnezo.intellect.view.IHomeView;
import com.vondear.rxtool.view.RxToast;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class HomeFragment extends BaseFragment<HomePresenter> implements IHomeView {
    @BindView(R.id.container_cardView)
    View container_cardView;
    @BindView(R.id.tv_intellect_pillow)
    View tv_intellect_pillow;
    @BindView(R.id.tv_health_data)
    View tv_health_data;
    @BindView(R.id.tv_intellect_bed)
    View tv_intellect_bed;
    @BindView(R.id.banner)
    Banner mBanner;

    @Override
    protected void initData() {
        // The banner data comes back through fetchBannerResult, not as a return value.
        mPresenter.queryBannerList();
    }

    @Override
    protected View loadSuccessView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter keeps this fragment as its IHomeView, so it has to exist before initData
        // calls queryBannerList.
        mPresenter = new HomePresenter(this);
    }

    @Override
    protected void initView() {
        setState(0);
        container_cardView.setVisibility(View.INVISIBLE);
        // The card stays INVISIBLE rather than GONE, so it keeps its layout space. The task runs
        // 800 ms later on the view's message queue.
        container_cardView.postDelayed(() -> {
            // mActivity may still be unset when the delayed task runs, so the hosting activity is
            // fetched and cast. Loading the animation needs this Context.
            if(mActivity==null){
                mActivity = (AppCompatActivity)getActivity();
            }
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.dkmnew_dialog_in);
            container_cardView.setVisibility(View.VISIBLE);
            container_cardView.startAnimation(animation);
        },800);
    }

    @Override
    protected void initListener() {
        // The base listeners are kept, and each card then reports to this fragment's onClick.
        super.initListener();
        // 智能枕
        tv_intellect_pillow.setOnClickListener(this);
        // 健康数据
        tv_health_data.setOnClickListener(this);
        // 智能床
        tv_intellect_bed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than the three cards do nothing here, after the base class has already seen
        // the click.
        switch (v.getId()) {
            // 智能枕
            case R.id.tv_intellect_pillow:
                IntellectPillowActivity.startActivity(mActivity);
                break;
            // 健康数据
            case R.id.tv_health_data:
                HealthDataActivity.startActivity(mActivity);
                break;
            // 智能床
            case R.id.tv_intellect_bed:
                IntellectBedActivity.startActivity(mActivity);
                break;
        }
    }

    @Override
    public void fetchBannerResult(BannerBean bean) {
        // A null bean means the query failed: only an error toast is shown and the carousel is
        // left as it was.
        if (bean != null) {
            List<BannerBean.DataBean> beanList = bean.getData();
            List<String> list = new ArrayList<>();
            // The URLs keep the server's order, so slide n shows the n-th DataBean picture.
            for (BannerBean.DataBean dataBean : beanList) {
                list.add(dataBean.getBannerPicUrl());
            }
            // start() comes last so that every option, including the images and the 2500 ms delay,
            // is set before playback begins.
            mBanner.setBannerStyle(1)
                    .setIndicatorGravity(7)
                    .setImageLoader(new ImageLoader() {
                        // The carousel calls this for each slide, with one of the URL strings from
                        // list as path. Glide then loads that path into the ImageView.
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            // Glide 加载图片
                            Glide.with(context).load(path).into(imageView);

                        }
                    })
                    .setBannerAnimation(Transformer.Default)
                    .setImages(list)
                    .setDelayTime(2500)
                    .start();
        } else {
            RxToast.error("获取轮播图信息失败");
        }
    }
}
