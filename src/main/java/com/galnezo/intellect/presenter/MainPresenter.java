/*
 * Presents the main screen: reads the login status from the shared LoginInfo, requests the two
 * location permissions through RxPermissions and forwards each result to IMainView, and starts or
 * stops the step-count service through the StepCountGettingManager singleton.
 */
package com.galnezo.intellect.presenter;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.manager.StepCountGettingManager;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.view.IMainView;
import com.sellavia.publicbase.utils.PermissionUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class MainPresenter extends BasePresenter {

    private IMainView mView;

    public MainPresenter(IMainView iView) {
        mView = iView;
    }

    //获取用户登录状态
    public int fetchLoginStatus() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        // Returns whatever status the LoginInfo from IntellectConfig holds; this presenter never
        // changes it.
        return loginInfo.getStatus();
    }

    /*
    请求定位权限
     */
    public void requestPermission(FragmentActivity activity) {
        if (mView == null) {
            return;
        }
        // When checkPermission returns true for both location permissions, the view is told
        // through noRequiredPermission and no request is made.
        if (PermissionUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mView.noRequiredPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
            return;
        }
        // requestEach emits one Permission per requested name, so accept can run twice; results
        // that arrive after release are dropped.
        new RxPermissions(activity)
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (mView != null) {
                            mView.accept(permission);
                        }
                    }
                });
    }

    @Override
    public void release() {
        mView = null;
    }

    /**
     * Start and stop both delegate to the StepCountGettingManager singleton with the given
     * Activity; this presenter keeps no reference to it.
     */
    public void initStepCountService(Activity activity) {
        StepCountGettingManager.getInstance().initTodayStepService(activity);
    }

    public void destroyStepCountService(Activity activity) {
        StepCountGettingManager.getInstance().onDestroy(activity);
    }
}
