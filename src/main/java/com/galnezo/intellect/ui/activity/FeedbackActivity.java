/*
 * Collects a feedback message with an optional name and phone, validates it on commit and hands it
 * to FeedbackPresenter. The presenter reports back through setStateLoading and requestComplete. A
 * loading dialog is shown while the request runs and is closed by hideLoading, and a successful
 * submit closes the screen.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.tu.loadingdialog.LoadingDailog;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.presenter.FeedbackPresenter;
import com.galnezo.intellect.util.DialogUtils;
import com.galnezo.intellect.view.IFeedbackView;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.view.RxToast;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements IFeedbackView {
    TitleBarLayout title_layout;
    View btn_commit;
    CheckBox ck_feedback;
    EditText et_feedback_content;
    EditText et_name;
    EditText et_phone;

    private LoadingDailog loadingDailog;

    /**
     * 启动反馈界面
     * @param activity
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity,FeedbackActivity.class));
    }

    @Override
    protected void initListener() {
        super.initListener();

        title_layout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void commit() {
        if (!ck_feedback.isChecked()) {
            RxToast.info("请选择诉求类型");
            return;
        }
        String feedback_content = et_feedback_content.getText().toString().trim();
        if (TextUtils.isEmpty(feedback_content)) {
            RxToast.info("请输入诉求内容");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        String phone = et_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) ) {
            if (phone.length() < 11) {
                RxToast.info("输入的手机号少于11位");
                return;
            }
        }else {
            phone="";
        }
        mPresenter.commitFeedback(feedback_content, name, phone);
    }



    @Override
    protected void initPresenter() {
        super.initPresenter();
        mPresenter= new FeedbackPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }

    @Override
    public void requestComplete(boolean success) {
        hideLoading();
        if (success){
            RxToast.info("提交反馈完成");
            finish();
        }else {
            RxToast.info("提交反馈失败！");
        }
    }

    @Override
    public void setStateLoading(String message){
        loadingDailog = DialogUtils.showLoadingDialog(this, message);
    }

    /**
     * Nulls the reference after dismissing, so a second call does nothing.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (loadingDailog != null) {
            loadingDailog.dismiss();
            loadingDailog = null;
        }
    }
}
