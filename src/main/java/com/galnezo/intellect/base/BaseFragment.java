/*
 * Shared base for fragments that show one of four state views inside a common container.
 * onCreateView inflates the root layout, adds the success, loading, empty and error views to its
 * container, binds views and then runs the init hooks. setState hides all four views and shows the
 * one chosen by an integer code, and the IBaseView methods map to those codes. A separate loading
 * dialog uses the host activity captured in onAttach, and onDestroyView unbinds, releases the
 * presenter and dismisses that dialog.
 */
package com.galnezo.intellect.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galnezo.intellect.R;
import com.galnezo.intellect.ui.widget.LoadingDialog;
import com.galnezo.intellect.util.ThreadPoolUtils;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener, IBaseView {
    protected String TAG = getClass().getSimpleName();
    protected View mRootView;
    private Unbinder mBinder;
    protected T mPresenter;
    /**
     * Set in onAttach and cleared in onDetach; showLoading uses it as the dialog context, so it
     * needs an attached fragment.
     */
    protected AppCompatActivity mActivity;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(getRootViewId(), container, false);
        // State views are added before binding, so ButterKnife also finds ids inside the
        // subclass's success view.
        initStateView(inflater, container, savedInstanceState);
        mBinder = ButterKnife.bind(this, mRootView);
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeAllViews();
        }
        initView();
        initPresenter();
        initListener();
        initData();
        return mRootView;
    }

    /**
     * The root layout must contain a ViewGroup with id container; a subclass changing
     * getRootViewId without one makes addView throw a NullPointerException.
     */
    protected void initStateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        successView = loadSuccessView(inflater, container, savedInstanceState);
        loadLoadingView = loadLoadingView(inflater, container, savedInstanceState);
        loadEmptyView = loadEmptyView(inflater, container, savedInstanceState);
        loadErrorView = loadErrorView(inflater, container, savedInstanceState);
        mContainer = (ViewGroup) mRootView.findViewById(R.id.container);
        // Views are added in the order success, loading, empty, error, and only one is visible at
        // a time.
        mContainer.addView(successView);
        mContainer.addView(loadLoadingView);
        mContainer.addView(loadEmptyView);
        mContainer.addView(loadErrorView);
        // All four start hidden, so nothing shows until the first setState call.
        setViewInVisible();
    }

    protected void setViewInVisible() {
        successView.setVisibility(View.GONE);
        loadLoadingView.setVisibility(View.GONE);
        loadEmptyView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
    }

    /**
     * Codes: 0 success, 1 empty, 2 loading, 3 error; any other value, for example 4, leaves all
     * four hidden and the container blank.
     */
    protected void setState(int type) {
        setViewInVisible();
        switch (type) {
            case 0:
                successView.setVisibility(View.VISIBLE);
                break;
            case 1:
                loadEmptyView.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadLoadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadErrorView.setVisibility(View.VISIBLE);
                break;

        }
    }

    protected int getRootViewId() {
        return R.layout.fragment_base_container;
    }

    /**
     * Only the error view gets this click listener, and onClick routes it to onRetry only if the
     * inflated root's id is error_container.
     */
    protected View loadErrorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View errorView = inflater.inflate(R.layout.fragment_load_error, container, false);
        errorView.setOnClickListener(this);
        return errorView;
    }

    protected View loadEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_empty, container, false);
    }

    protected View loadLoadingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_loding, container, false);
    }

    protected abstract void initView();

    protected void initPresenter() {

    }

    protected void initListener() {

    }

    protected abstract void initData();

    /**
     * Its result is added to the container with the other state views, so it should not already
     * have a parent.
     */
    protected abstract View loadSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_container:
                onRetry(v);
                break;
        }
    }

    /**
     * Does nothing by default; subclasses override it to reload after an error tap.
     */
    protected void onRetry(View v) {

    }

    /**
     * The presenter is released together with the view, so when the view is recreated
     * initPresenter must create a new presenter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBinder != null) {
            mBinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Replaces any open dialog; mActivity must be non-null, that is, the fragment must be
     * attached.
     */
    public void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(mActivity, msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Posted to the main thread so background callers can close the dialog; dismiss and reset
        // happen together.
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
        setState(2);
    }

    @Override
    public void setStateSuccess() {
        setState(0);
    }

    @Override
    public void setStateEmpty() {
        setState(1);
    }

    @Override
    public void setStateError() {
        setState(3);
    }

    private View successView;
    private View loadLoadingView;
    private View loadEmptyView;
    private View loadErrorView;
    protected ViewGroup mContainer;
}
