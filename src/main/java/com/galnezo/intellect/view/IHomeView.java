/*
 * Declares the single hook through which the home screen receives banner data.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BannerBean;

public interface IHomeView extends IBaseView{

    //首页轮播图数据回调
    void fetchBannerResult(BannerBean bean);
}
