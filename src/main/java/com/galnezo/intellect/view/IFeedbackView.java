package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;

/**
 * 意见反馈
 */
public interface IFeedbackView extends IBaseView {
    /**请求完成，参数表示成功或失败*/
    void requestComplete(boolean success);
}
