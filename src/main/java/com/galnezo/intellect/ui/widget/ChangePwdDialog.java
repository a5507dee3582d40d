/*
 * Shows a password-change form with old, new and confirm fields, passes the submit to
 * ChangePwdPresenter and reacts to the outcome. The dialog is the presenter's view: the presenter
 * reads the three trimmed passwords through the getters and reports back through the setState
 * methods and the ICallback set in initListener. The loading spinner is kept in loadingDialog,
 * with at most one at a time. Every state and callback method here closes it, and so does
 * dismissing this dialog. On success the callback opens the login screen, finishes MainActivity
 * and SettingActivity, and closes this dialog.
 */
package com.galnezo.intellect.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galnezo.intellect.R;
import com.galnezo.intellect.listener.SimpleTextWatcher;
import com.galnezo.intellect.presenter.ChangePwdPresenter;
import com.galnezo.intellect.ui.activity.LoginActivity;
import com.galnezo.intellect.ui.activity.MainActivity;
import com.galnezo.intellect.ui.activity.SettingActivity;
import com.galnezo.intellect.util.ActivityUtils;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.IChangepwdView;
import com.vondear.rxtool.RxTool;
import com.vondear.rxtool.view.RxToast;

public class ChangePwdDialog extends Dialog implements View.OnClickListener, IChangepwdView {

    private View mRootView;
    private Activity mContext;

    EditText et_oldpwd;
    EditText et_newpwd;
    EditText et_surepwd;
    ImageView dkm_iv_new_password_delete;
    ImageView dkm_iv_sure_password_delete;
    ImageView iv_close;
    ImageView dkm_iv_new_pwd_see;
    ImageView dkm_iv_sure_pwd_see;
    View btn_changepwd;
    private LoadingDialog loadingDialog;
    private ChangePwdPresenter mChangePwdPresenter;
    /**
     * Set on the presenter in initListener. Both branches hide the spinner first, so it never
     * outlives a finished request.
     */
    private ChangePwdPresenter.ICallback mCallback = new ChangePwdPresenter.ICallback() {
        @Override
        public void onChangeSuccess() {
            hideLoading();
            RxToast.success("修改密码成功！");
            // The login screen is started before the two activities are finished, and this dialog
            // is dismissed in between, while the activity it was built with may still be alive.
            LoginActivity.startActivity(mContext);
            ActivityUtils.getDefault().finishActivity(new ComponentName(mContext, MainActivity.class));//关闭成员主页面
            dismiss();
            ActivityUtils.getDefault().finishActivity(new ComponentName(mContext,SettingActivity.class));
        }

        @Override
        public void onFail(String msg) {
            hideLoading();
            RxToast.error(msg);
        }
    };

    public ChangePwdDialog(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        mRootView = View.inflate(getContext(), R.layout.dialog_changepwd, null);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置内容区域背景透明
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 不可取消
        setCancelable(false);
        setContentView(mRootView);
        // ButterKnife looks views up in the window's decor view, so it has to run after
        // setContentView. If a view is missing, the generated binding throws.
        ButterKnife.bind(this);
        initView();
        // The presenter must exist before initListener, which hands it mCallback. Reversing these
        // calls would dereference a null presenter.
        initPresenter();
        initListener();
        initData();

    }

    @Override
    public void dismiss() {
        // Also closes the spinner, so closing through iv_close during a request leaves no loading
        // dialog behind.
        super.dismiss();
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initPresenter() {
        mChangePwdPresenter = new ChangePwdPresenter(this);
    }

    private void initData() {
        // 延迟弹出软键盘
        et_oldpwd.postDelayed(() -> {
            AppUtils.showKeyboard(getContext());
        },500);

    }

    private void initListener() {
        dkm_iv_new_password_delete.setOnClickListener(this);
        dkm_iv_sure_password_delete.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        btn_changepwd.setOnClickListener(this);
        dkm_iv_new_pwd_see.setOnClickListener(this);
        dkm_iv_sure_pwd_see.setOnClickListener(this);
        mChangePwdPresenter.setCallback(mCallback);

        // Shows the clear icon only while the field has text. For example, typing "a" makes it
        // visible, and deleting back to "" hides it again.
        et_newpwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(et_newpwd.getText().toString())) {
                    dkm_iv_new_password_delete.setVisibility(View.INVISIBLE);
                } else {
                    dkm_iv_new_password_delete.setVisibility(View.VISIBLE);
                }

            }
        });
        et_surepwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(et_surepwd.getText().toString())) {
                    dkm_iv_sure_password_delete.setVisibility(View.INVISIBLE);
                } else {
                    dkm_iv_sure_password_delete.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * 初始化控件
     */
    protected void initView() {

        // The watchers only react to changes, so the icons start hidden to match the empty fields
        // before anything is typed.
        dkm_iv_new_password_delete.setVisibility(View.INVISIBLE);
        dkm_iv_sure_password_delete.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every clickable view sends its click here through initListener and is told apart by its
        // id. An id not listed is ignored.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.dkm_iv_new_password_delete:
                // Setting the text to null empties the field, which fires the watcher above and
                // hides this clear icon again.
                et_newpwd.setText(null);
                break;
            case R.id.dkm_iv_sure_password_delete:
                et_surepwd.setText(null);
                break;
            case R.id.btn_changepwd:
                changePwd();
                break;
            case R.id.dkm_iv_new_pwd_see:
                setNewPwdEditVisible();
                break;
            case R.id.dkm_iv_sure_pwd_see:
                setSurePwdEditVisible();
                break;

        }
    }

    private void changePwd() {
       mChangePwdPresenter.changePwd();
    }


    private void setNewPwdEditVisible() {
        // The view tag records the mode: "1" means the text is shown in plain form. Any other tag,
        // including the initial null, counts as masked. So the first tap goes to the else branch,
        // reveals the text and sets the tag to "1", and the second tap masks it again with the tag
        // "0".
        if ("1".equals(dkm_iv_new_pwd_see.getTag())) {
            et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            dkm_iv_new_pwd_see.setTag("0");
            dkm_iv_new_pwd_see.setImageBitmap(BitmapFactory.decodeResource(RxTool.getContext().getResources(), R.drawable.dkmpsdk_nosee));
        } else {
            et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            dkm_iv_new_pwd_see.setTag("1");
            dkm_iv_new_pwd_see.setImageBitmap(BitmapFactory.decodeResource(RxTool.getContext().getResources(), R.drawable.dkmpsdk_see));
        }
        // Puts the cursor back at the end of the current text after the display mode changes.
        et_newpwd.setSelection(et_newpwd.getText().toString().length());
    }

    private void setSurePwdEditVisible() {
        // Same tag scheme as setNewPwdEditVisible, applied to the confirm field and its eye icon.
        if ("1".equals(dkm_iv_sure_pwd_see.getTag())) {
            et_surepwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            dkm_iv_sure_pwd_see.setTag("0");
            dkm_iv_sure_pwd_see.setImageBitmap(BitmapFactory.decodeResource(RxTool.getContext().getResources(), R.drawable.dkmpsdk_nosee));
        } else {
            et_surepwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            dkm_iv_sure_pwd_see.setTag("1");
            dkm_iv_sure_pwd_see.setImageBitmap(BitmapFactory.decodeResource(RxTool.getContext().getResources(), R.drawable.dkmpsdk_see));
        }
        et_surepwd.setSelection(et_surepwd.getText().toString().length());
    }



    public void showLoading(String tip) {
        // Any previous spinner is closed first, so two calls in a row leave only the second one on
        // screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(mContext, tip);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cleared even when it was already null, so a later showLoading always builds a fresh
        // dialog.
        loadingDialog = null;
    }

    @Override
    public void setStateLoading() {
        showLoading("修改密码中。请稍后..");
    }

    @Override
    public void setStateSuccess() {
        // Only hides the spinner. The success toast and navigation are handled in
        // mCallback.onChangeSuccess.
        hideLoading();
    }

    @Override
    public void setStateEmpty() {
        // The empty and error states differ only in the error toast they show.
        hideLoading();
        RxToast.error("修改密码错误");
    }

    @Override
    public void setStateError() {
        hideLoading();
        RxToast.error("修改密码失败");
    }

    @Override
    public String getOldPwd() {
        // Leading and trailing whitespace is removed, so "  abc1 " is passed on as "abc1". The
        // other two getters trim in the same way.
        return et_oldpwd.getText().toString().trim();
    }


    @Override
    public String getNewPassword() {
        return et_newpwd.getText().toString().trim();
    }

    @Override
    public String getSurePassword() {
        return et_surepwd.getText().toString().trim();
    }
}
