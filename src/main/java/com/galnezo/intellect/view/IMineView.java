/*
 * Declares one hook through which the screen receives its list of MineModel entries.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.MineModel;

import java.util.List;

public interface IMineView extends IBaseView{

    void fetchDataResult(List<MineModel> datas);
}
