/*
 * Logs a user in with a phone number and password. Login requires the policy checkbox, both fields
 * non-empty after trimming, and a number of at least 8 characters before the presenter is called.
 * The presenter reports back through setStateLoading, fetchLoginResult, loginFail or
 * setStateError. Success opens the main screen and closes both the code-login screen and this one.
 * Failure and error hide the loading view and move focus and the keyboard to the password field. A
 * checkbox switches the password between masked and plain text.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.model.domain.LoginResult;
import com.galnezo.intellect.presenter.LoginPresenter;
import com.galnezo.intellect.util.ActivityUtils;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.ILoginView;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.view.RxToast;

/**
 * @ClassName: PwdLoginActivity
 * @description 账户密码登录
 */
public class PwdLoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {
    /**
     * 标题栏
     */
    TitleBarLayout title_layout;

    /**
     * These view fields are package-private so the binding class in this package can fill them.
     * They are null until bound and after unbind.
     */
    Button btn_login;

    CheckBox cb_pwd;
    EditText et_phone;
    EditText et_password;
    View bt_policy;
    View bt_user_agree;
    CheckBox ck_policy;

    /**
     * Opens this screen with an intent that carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PwdLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 加载逻辑层
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter receives this activity as its login view.
        mPresenter = new LoginPresenter(this);
    }

    /**
     * 初始化布局文件
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pwd_login;
    }

    /**
     * 创建界面并设置初始焦点
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on et_phone being bound once super.onCreate returns, because it is focused right
        // away.
        setFocus(et_phone);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // A remembered username is filled in and the caret is placed after its last character. An
        // empty or null value leaves the field as it is.
        String lastUsername = mPresenter.getLastUsername();
        if (!TextUtils.isEmpty(lastUsername)) {
            et_phone.setText(lastUsername);
            et_phone.setSelection(et_phone.getText().toString().length());
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        super.initListener();
        // The title bar's right-hand text closes this screen without logging in.
        title_layout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecked masks the password and checked shows it as plain text.
                if (!b) {
                    //密码隐藏
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //密码显示
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Keeps the caret at the end of the password after its display mode changes.
                et_password.setSelection(et_password.getText().toString().length());
            }
        });

        // The activity itself handles these clicks, and onClick dispatches them by view id.
        btn_login.setOnClickListener(this);
        bt_user_agree.setOnClickListener(this);
        bt_policy.setOnClickListener(this);
    }

    /**
     * 初始加载状态
     */
    @Override
    public void setStateLoading() {
        showLoading("登录中。请稍后..");
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then this class acts by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_policy:
                //隐私政策
                gotoPolicyContentActivity("隐私政策", 1);
                break;
            case R.id.bt_user_agree:
                //用户协议
                gotoPolicyContentActivity("用户协议", 0);
                break;
            case R.id.btn_login:
                //用户登录
                login();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转隐私政策
     */
    private void gotoPolicyContentActivity(String title, int type) {
        RichTextActivity.startActivity(this, title, type);
    }

    /**
     * 用户登录
     */
    private void login() {
        // The checks run in order: policy accepted, then both fields filled, then length. The
        // first check that fails shows a warning and stops the login.
        if (!ck_policy.isChecked()) {
            RxToast.warning("请先勾选同意用户协议和隐私政策！");
            AppUtils.hideSoftKeyboard(this);
            return;
        }
        // Both values are trimmed first. " 12345678 " passes the length check as 8 characters,
        // while "1234567" is rejected as 7.
        String username = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            RxToast.warning("请输入完整的账号密码");
        } else if (username.length() < 8) {
            RxToast.warning("手机位数长度不得少于8位");
        } else {
            //隐藏键盘
            AppUtils.hideSoftKeyboard(this);
            //登录
            mPresenter.phonePwdLogin(username, password);
        }
    }

    /**
     * 登录成功
     *
     * @param loginResult
     */
    @Override
    public void fetchLoginResult(LoginResult loginResult) {
        // The code-login screen is finished by its component name, so no login screen remains
        // below the main one.
        MainActivity.startActivity(this);
        ActivityUtils.getDefault().finishActivity(new ComponentName(this, LoginActivity.class));
        this.finish();
    }

    /**
     * 加载出错
     */
    @Override
    public void setStateError() {
        // The loading view is hidden and focus returns to the password so the user can retry.
        hideLoading();
        RxToast.error("加载出错！请重试");
        setFocus();
    }

    /**
     * 登录失败
     *
     * @param msg
     */
    @Override
    public void loginFail(String msg) {
        hideLoading();
        RxToast.error(msg);
        setFocus();
    }

    /**
     * 设置焦点
     */
    private void setFocus(EditText editText) {
        // The keyboard is hidden first, then the field takes focus. After 500 ms on the main
        // looper the keyboard is shown again for that field.
        AppUtils.hideSoftKeyboard(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        new Handler(Looper.getMainLooper()).postDelayed(() -> AppUtils.showKeyboard(PwdLoginActivity.this), 500);
    }

    /**
     * Retries after a failure or error start at the password field, not the phone field.
     */
    private void setFocus() {
        setFocus(et_password);
    }
}
