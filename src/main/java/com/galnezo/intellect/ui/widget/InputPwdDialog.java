/*
 * Password entry dialog: it inflates its layout, binds the views by id through ButterKnife, then
 * wires click handlers and pre-fills the field. Tapping the confirm button sends non-empty text to
 * InputPwdPresenter, which reports back through the IInputPwdView callbacks; only the error and
 * empty outcomes show a toast here, while loading and success do nothing.
 */
package com.galnezo.intellect.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galnezo.intellect.R;
import com.galnezo.intellect.presenter.InputPwdPresenter;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.IInputPwdView;
import com.vondear.rxtool.view.RxToast;

public class InputPwdDialog extends Dialog implements View.OnClickListener, IInputPwdView {
    EditText et_pwd;
    ImageView iv_close;
    View btn_inputpwd;
    private View mRootView;
    private Activity mContext;
    private InputPwdPresenter mInputPwdPresenter;

    public InputPwdDialog(Activity context) {
        super(context);
        this.mContext = context;
        mRootView = View.inflate(getContext(), R.layout.dialog_inputpwd, null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        setCancelable(true);
        setContentView(mRootView);
        // Must follow setContentView, because the binding searches the window's decor view; the
        // fields stay null until it runs, so initListener and initData have to come after it.
        ButterKnife.bind(this);
        initView();
        initPresenter();
        initListener();
        initData();
    }

    private void initPresenter() {
        mInputPwdPresenter = new InputPwdPresenter(this);
    }

    private void initData() {
        et_pwd.setText("123456");
        //设置光标为末尾
        et_pwd.setSelection(et_pwd.getText().toString().length());
        //弹出软键盘
        et_pwd.postDelayed(() -> {
            AppUtils.showKeyboard(mContext);
        }, 500);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closing the dialog by any path, the close icon included, also hides the soft keyboard.
        AppUtils.hideSoftKeyboard(mContext);
    }

    private void initListener() {
        iv_close.setOnClickListener(this);
        btn_inputpwd.setOnClickListener(this);
    }

    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, since one listener serves both the close icon and
        // the confirm button.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_inputpwd:
                setPwd();
                break;
        }
    }

    private void setPwd() {
        String pwd = et_pwd.getText().toString();
        // Empty input only shows a warning and returns, so the presenter is never called with an
        // empty string.
        if (TextUtils.isEmpty(pwd)) {
            RxToast.warning("请输入密码");
            return;
        }
        mInputPwdPresenter.setConnectPwd(pwd);
    }

    @Override
    public void setStateLoading() {

    }

    @Override
    public void setStateSuccess() {

    }

    @Override
    public void setStateEmpty() {
        RxToast.error("修改密码错误");
    }

    @Override
    public void setStateError() {
        RxToast.error("修改密码失败");

    }
}
