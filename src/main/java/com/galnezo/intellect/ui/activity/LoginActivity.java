/*
 * Drives the SMS-code login screen. It prefills the last username, validates input and hands the
 * phone and code to LoginPresenter, which reports back through the ILoginView callbacks here.
 * Requesting a code takes two presenter steps: checkPhoneExists, then smsCodeGetting once
 * checkPhoneExists_Success is called. A successful send starts a countdown, kept in mTimeHandler
 * and times, that blocks new requests. Any successful login, including the auto-login checked in
 * onCreate, cancels that countdown, opens MainActivity and finishes this activity.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.model.domain.LoginResult;
import com.galnezo.intellect.presenter.LoginPresenter;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.ILoginView;
import com.vondear.rxtool.view.RxToast;

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter must already be set by this point. When it reports auto-login, the screen is
        // skipped by going straight to the success path with a null result, which fetchLoginResult
        // never reads.
        if (mPresenter.isAutoLogin()) {
            fetchLoginResult(null);
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself handles every click, and onClick below routes by view id. The
        // countdown removes and later restores the code button's listener.
        btn_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        bt_use_password_login.setOnClickListener(this);
        bt_get_verification_code.setOnClickListener(this);
        bt_user_agree.setOnClickListener(this);
        bt_policy.setOnClickListener(this);
    }

    @Override
    public void setStateLoading() {
        showLoading("登录中。请稍后..");
    }

    @Override
    protected void initData() {
        super.initData();
        String username = mPresenter.getLastUsername();
        if (!TextUtils.isEmpty(username)) {
            et_phone.setText(username);
            // Moves the cursor to the end of the prefilled name.
            et_phone.setSelection(et_phone.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_reg:
                RegisterActivity.startActivity(this);
                break;
            case R.id.bt_use_password_login:
                PwdLoginActivity.startActivity(this);
                break;
            case R.id.bt_get_verification_code:
                getSmsCode();
                break;
            case R.id.bt_user_agree:
                gotoPolicyContentActivity("用户协议", 0);
                break;
            case R.id.bt_policy:
                gotoPolicyContentActivity("隐私政策", 1);
                break;
        }
    }

    private void gotoPolicyContentActivity(String title, int policyType) {
        RichTextActivity.startActivity(this, title, policyType);
    }

    private void getSmsCode() {
        String phone = et_phone.getText().toString().trim();
        // Only the trimmed length is checked here, requiring 8 or more characters, before the
        // presenter's existence check.
        if (phone.length() < 8) {
            RxToast.warning("手机位数长度不得少于8位");
            return;
        }
        mPresenter.checkPhoneExists(phone);
    }

    private void login() {
        // Checks run in this order: agreement checkbox, then both fields non-empty, then phone
        // length. An empty phone with the box unchecked therefore reports only the agreement
        // warning.
        if (!ck_policy.isChecked()) {
            RxToast.warning("请先勾选同意用户协议和隐私政策！");
            AppUtils.hideSoftKeyboard(this);
            return;
        }
        String phone = et_phone.getText().toString().trim(), code = et_verification_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            RxToast.warning("请输入完整的信息");
            return;
        }
        if (phone.length() < 8) {
            RxToast.warning("手机位数长度不得少于8位");

            return;
        }
        AppUtils.hideSoftKeyboard(this);
        mPresenter.vcodeLogin(phone, code);
    }

    @Override
    public void fetchLoginResult(LoginResult loginResult) {
        // Stops a running countdown and resets times so a later code request starts fresh.
        // mTimeHandler is null if no code was ever sent.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
            times = 60;
        }
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public void setStateError() {
        hideLoading();
        RxToast.error("加载出错！请重试");
    }

    @Override
    public void loginFail(String msg) {
        hideLoading();
        RxToast.error(msg);
    }

    @Override
    public void setStateSmsSuccess() {
        showLoading("获取验证码中..");
    }

    @Override
    public void smsCodeGettingFail(String msg) {
        hideLoading();
        RxToast.error(msg);
    }

    @Override
    public void smsCodeGettingSucc(String msg) {
        // times is 60 only when no countdown is running, so a success reported mid-countdown is
        // ignored instead of starting a second runnable.
        if (times != 60) {
            return;
        }
        AppUtils.hideSoftKeyboard(this);
        RxToast.success(msg);
        et_verification_code.setFocusable(true);
        et_verification_code.setFocusableInTouchMode(true);
        et_verification_code.requestFocus();
        et_verification_code.findFocus();
        // Shows the keyboard half a second after focus moves to the code field.
        new Handler(Looper.getMainLooper()).postDelayed(() -> AppUtils.showKeyboard(LoginActivity.this), 500);

        // Countdown before the code can be requested again
        bt_get_verification_code.setOnClickListener(null);
        mTimeHandler = new Handler(Looper.getMainLooper());
        // Posted with no delay, so the first run drops times from 60 to 59 and shows "59 s". It
        // reposts every 1000 ms until times reaches 0 about 59 seconds later. It then resets times
        // to 60, restores the label and re-attaches the click listener.
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                times--;
                if (times <= 0) {
                    times = 60;
                    bt_get_verification_code.setText("获取验证码");
                    bt_get_verification_code.setOnClickListener(LoginActivity.this);
                } else {
                    bt_get_verification_code.setText(times + " s");
                    mTimeHandler.postDelayed(this, 1000);
                }
            }
        }, 0);
    }

    @Override
    public void checkPhoneExists_Success(String phone) {
        mPresenter.smsCodeGetting(phone);
    }

    /**
     * Main-thread handler that owns the countdown runnable; it is created when a code send
     * succeeds while no countdown runs.
     */
    private Handler mTimeHandler;
    /**
     * Seconds left on the countdown; 60 also serves as the idle value.
     */
    private int times = 60;


    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.bt_get_verification_code)
    Button bt_get_verification_code;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_reg)
    View tv_reg;
    @BindView(R.id.bt_use_password_login)
    View bt_use_password_login;
    @BindView(R.id.bt_user_agree)
    View bt_user_agree;
    @BindView(R.id.bt_policy)
    View bt_policy;
    @BindView(R.id.ck_policy)
    CheckBox ck_policy;

    @Override
    protected void onDestroy() {
        // Removing callbacks here stops the countdown from touching views after the activity is
        // destroyed.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }
}
