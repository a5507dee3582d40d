/*
 * Supplies the profile screen with a fixed three-entry menu list and the nickname stored in the
 * shared LoginInfo.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.MineModel;
import com.galnezo.intellect.view.IMineView;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter extends BasePresenter {

    private IMineView mMineView;

    public MinePresenter(IMineView iMineView) {
        mMineView = iMineView;
    }

    //加载列表数据
    public void fetchData() {
        // With no attached view the list is not built.
        if (mMineView == null) {
            return;
        }
        //先写成静态数据
        List<MineModel> mineModels = new ArrayList<>();
        mineModels.add(new MineModel(R.drawable.icon_shezhi_list, "设置", 0));
        mineModels.add(new MineModel(R.drawable.icon_guanyu_list, "关于我们", 0));
        // The third entry reuses the about icon, has a null title and type 1, where the other two
        // use type 0.
        mineModels.add(new MineModel(R.drawable.icon_guanyu_list, null, 1));
        mMineView.fetchDataResult(mineModels);
    }

    @Override
    public void release() {
        mMineView = null;
    }

    //获取当前的昵称
    public String queryNickName() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        // Reads the nickname last written into IntellectConfig's LoginInfo, for example by a
        // successful login.
        return loginInfo.getNickname();
    }
}
