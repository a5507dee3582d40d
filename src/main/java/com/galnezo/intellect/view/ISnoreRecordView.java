package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.SnoreRecordListBean;

public interface ISnoreRecordView extends IBaseView{
    //加载数据
    void loadDatas();
    //结束加载
    void finishLoading();

    /**
     * The success flag is passed along with the bean on every result.
     */
    void fetchRecordResult(SnoreRecordListBean bean,boolean success);
}
