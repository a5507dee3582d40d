/*
 * Declares no methods of its own and inherits everything from IBaseView.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;

public interface IInputPwdView extends IBaseView{
}
