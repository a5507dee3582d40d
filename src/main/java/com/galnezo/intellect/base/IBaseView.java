/*
 * Four load states a view reports; the message overload does nothing by default.
 */
package com.galnezo.intellect.base;

public interface IBaseView {
    void setStateLoading();

    default void setStateLoading(String loadingMsg){

    }
    void setStateSuccess();

    void setStateEmpty();

    void setStateError();
}
