/*
 * Declares one hook that delivers policy text together with an isAuth flag.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;

public interface IPolicyContentView extends IBaseView{
    //获取政策协议内容
    void fetchContentResult(boolean isAuth,String content);
}
