/*
 * Shared base for the app's activities. onCreate sets the subclass layout, binds views, creates a
 * disposable container and runs the init hooks. It then makes the status bar transparent and
 * registers the activity with ActivityUtils. Every lifecycle callback is forwarded to the
 * hzpFoundation singleton, and an activity implementing MainActivityFlag is also recorded there as
 * the main activity. The IBaseView state callbacks map to a modal loading dialog plus toasts
 * rather than to swapping views.
 */
package com.galnezo.intellect.base;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.galnezo.intellect.R;
import com.galnezo.intellect.ui.widget.LoadingDialog;
import com.galnezo.intellect.util.ActivityUtils;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.util.ThreadPoolUtils;
import com.sellavia.publicbase.base.MainActivityFlag;
import com.sellavia.publicbase.base.hzpFoundation;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener, IBaseView {
    /**
     * Nullable because a layout without a rootView id leaves this null after binding, which
     * initListener checks before attaching the click listener.
     */
    @Nullable
    @BindView(R.id.rootView)
    protected View mRootView;
    private Unbinder mBinder;
    /**
     * Left null by the base; a subclass assigns it in initPresenter, and onDestroy releases it
     * only when set.
     */
    protected T mPresenter;
    protected CompositeDisposable mCompositeDisposable;
    /**
     * At most one dialog is held at a time; showLoading dismisses the previous one before
     * replacing it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, otherwise binding finds no views.
        setContentView(getLayoutId(savedInstanceState));
        mBinder = ButterKnife.bind(this);
        mCompositeDisposable = new CompositeDisposable();
        // Hooks run in a fixed order (views, presenter, listeners, data), so initData can rely on
        // mPresenter and listeners already being set up.
        initView();
        initPresenter();
        initListener();
        initData();
        BarUtils.transparentStatusBar(this);
        ActivityUtils.getDefault().addActivity(this);
        if (this instanceof MainActivityFlag) {
            hzpFoundation.getInstance().setMainActivity(this);
        }
        // hzpFoundation sees onCreate only after the init hooks and registration have run.
        hzpFoundation.getInstance().activityOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        hzpFoundation.getInstance().activityOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hzpFoundation.getInstance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        hzpFoundation.getInstance().activityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hzpFoundation.getInstance().activityOnStop(this);
    }

    /**
     * Receives the same savedInstanceState as onCreate, so a subclass can pick a layout based on
     * restored state.
     */
    public abstract int getLayoutId(Bundle savedInstanceState);

    protected void initView() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    /**
     * A subclass that overrides this must call super to keep tap-outside-to-hide-keyboard on the
     * root view.
     */
    protected void initListener() {
        if (mRootView != null) {
            mRootView.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBinder != null) {
            mBinder.unbind();
        }
        // Disposes every subscription added to the container; anything added afterwards is
        // disposed immediately by RxJava.
        mCompositeDisposable.dispose();
        // Unregisters by a ComponentName built from this class rather than by the instance that
        // addActivity received.
        ActivityUtils.getDefault().removeActivity(new ComponentName(this, this.getClass()));
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
        hzpFoundation.getInstance().activityOnDestroy(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                //收到关闭软键盘
                AppUtils.hideSoftKeyboard(this);
                break;
            default:
                break;
        }
    }


    /**
     * The previous dialog is dismissed first, so repeated calls never stack dialogs; unlike
     * hideLoading, this builds the dialog on the calling thread.
     */
    public void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this, msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Posted to the main thread so callers on background threads can close the dialog; the
        // dismiss and the reset happen together there.
        ThreadPoolUtils.INST.excuteInMainThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });

    }

    @Override
    public void setStateLoading() {
        showLoading("加载中。请稍后..");
    }

    @Override
    public void setStateSuccess() {
        hideLoading();
    }

    @Override
    public void setStateEmpty() {
        // Empty and error both close the dialog and differ only in the toast text.
        hideLoading();
        RxToast.error("加载失败！请重试");
    }

    @Override
    public void setStateError() {
        hideLoading();
        RxToast.error("加载出错！请重试");
    }
}
