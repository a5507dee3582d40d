/*
 * Drives the sign-up screen. It checks the phone, password and SMS code input locally and hands
 * the network work to RegistePresenter, which reports back through the IRegisteView callbacks.
 * Getting a code takes two steps: getSmsCode asks the presenter to check the phone, then
 * checkPhoneExists_Success requests the code. After that, smsCodeGettingSucc starts a 60-second
 * countdown on the button. The countdown state lives in times and mTimeHandler, which the timer
 * Runnable, smsCodeGettingSucc and onDestroy all share. A successful registration asks
 * ActivityUtils to finish LoginActivity, then opens MainActivity and closes this screen.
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

import butterknife.BindView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.model.domain.RegisteResult;
import com.galnezo.intellect.presenter.RegistePresenter;
import com.galnezo.intellect.ui.widget.CommonDialog;
import com.galnezo.intellect.util.ActivityUtils;
import com.galnezo.intellect.util.AppUtils;
import com.galnezo.intellect.view.IRegisteView;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.view.RxToast;

public class RegisterActivity extends BaseActivity<RegistePresenter> implements IRegisteView {

    @BindView(R.id.title_layout)
    TitleBarLayout title_layout;
    @BindView(R.id.bt_sure_reg)
    View bt_sure_reg;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.cb_pwd)
    CheckBox cb_pwd;
    @BindView(R.id.ck_policy)
    CheckBox ck_policy;

    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.bt_get_verification_code)
    Button bt_get_verification_code;
    @BindView(R.id.bt_policy)
    View bt_policy;
    @BindView(R.id.bt_user_agree)
    View bt_user_agree;

    /**
     * Main-thread handler that runs the countdown ticks. It stays null until the first code
     * arrives, which is why onDestroy checks it.
     */
    private Handler mTimeHandler;
    /**
     * Seconds left on the countdown. 60 means no countdown is running, and smsCodeGettingSucc
     * relies on that as its guard.
     */
    private int times = 60;

    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter gets this activity as its view, so its results come back through the
        // IRegisteView methods below.
        mPresenter = new RegistePresenter(this);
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
        // These two buttons and the two links below all route to onClick, which switches on the
        // view id.
        bt_sure_reg.setOnClickListener(this);
        bt_get_verification_code.setOnClickListener(this);
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){//未选中：密码隐藏
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {					//选中：显示明文
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after the display mode changes.
                et_password.setSelection(et_password.getText().toString().length());
            }
        });
        bt_user_agree.setOnClickListener(this);
        bt_policy.setOnClickListener(this);
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first. Ids not matched below cause no further action
        // here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_sure_reg:
                registerAccount();
                break;
            case R.id.bt_get_verification_code:
                getSmsCode();
                break;
            case R.id.bt_policy:
                // The type numbers must match RichTextActivity.initData, where 0 loads the user
                // agreement and 1 the privacy policy.
                gotoPolicyContentActivity("隐私政策", 1);
                break;
            case R.id.bt_user_agree:
                gotoPolicyContentActivity("用户协议", 0);
                break;
        }
    }

    private void gotoPolicyContentActivity(String title,int type){
        RichTextActivity.startActivity(this, title, type);
    }

    private void getSmsCode() {
        String phone = et_phone.getText().toString().trim();
        // Only a minimum length is checked, and only after trimming. For example, "1234567" has 7
        // characters, so it is rejected and no request is made.
        if(phone.length() < 8){
            RxToast.warning("手机位数长度不得少于8位");
            return;
        }
        // Only the existence check runs here. The code itself is requested later from
        // checkPhoneExists_Success.
        mPresenter.checkPhoneExists(phone);
    }

    @Override
    public void smsCodeGettingSucc(String info) {
        // While a countdown is running, times is below 60, so a repeated success returns here and
        // no second timer is started.
        if(times != 60){
            return;
        }
        AppUtils.hideSoftKeyboard(this);
        RxToast.success(info);
        //获取焦点并且激活input
        et_verification_code.setFocusable(true);
        et_verification_code.setFocusableInTouchMode(true);
        et_verification_code.requestFocus();
        //获取焦点
        et_verification_code.findFocus();
        // Shows the keyboard 500 ms later, after focus has moved to the code field.
        new Handler(Looper.getMainLooper()).postDelayed(()-> AppUtils.showKeyboard(this),500L);
        // With the listener removed, taps cannot request another code until the countdown attaches
        // it again.
        bt_get_verification_code.setOnClickListener(null);

        mTimeHandler = new Handler(Looper.getMainLooper());
        // The first tick runs at once (delay 0), so the button shows "59 s" right away. Each later
        // tick re-posts itself after 1000 ms. When times reaches 0, it is reset to 60, the label
        // is restored and the listener is reattached, which ends the loop.
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                times --;
                if(times <= 0){
                    times = 60;
                    bt_get_verification_code.setText("获取验证码");
                    bt_get_verification_code.setOnClickListener(RegisterActivity.this);
                }else {
                    bt_get_verification_code.setText(times+" s");
                    mTimeHandler.postDelayed(this,1000);
                }
            }
        },0);
    }

    @Override
    public void checkPhoneExists_Success(String phone) {
        // Second step of getting a code. It runs only after the presenter reports that the phone
        // check succeeded.
        mPresenter.smsCodeGetting(phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the Runnable does not touch the views of a destroyed
        // activity.
        if(mTimeHandler != null){
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        times = 60;
    }

    private void registerAccount(){
        String phone = et_phone.getText().toString().trim();
        // The password is trimmed too, so surrounding spaces are neither counted nor sent.
        String password = et_password.getText().toString().trim();
        String code = et_verification_code.getText().toString().trim();
        // The checks run in this order and stop at the first failure: empty fields, a phone under
        // 8 characters, a password under 6, and finally the unchecked policy box.
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)){
            RxToast.warning("请输入完整的信息");
            return;
        }
        if(phone.length() < 8){
            RxToast.warning("手机位数长度不得少于8位");
            return;
        }
        if(password.length() < 6){
            RxToast.warning("密码长度不得少于6位");
            return;
        }
        if(!ck_policy.isChecked()){
            RxToast.warning("请先勾选同意用户协议和隐私政策！");
            AppUtils.hideSoftKeyboard(this);
            return;
        }
        AppUtils.hideSoftKeyboard(this);
        mPresenter.registerAccount(phone,code,password);
    }

    @Override
    public void setStateLoading() {
        showLoading("注册中。请稍后..");
    }

    @Override
    public void fetchRegisteResult(RegisteResult registeResult) {
        RxToast.success("注册成功",1);
        // Finishes LoginActivity, then opens MainActivity and closes this screen, so neither
        // sign-in screen stays open.
        ActivityUtils.getDefault().finishActivity(new ComponentName(this, LoginActivity.class));
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public void regFail(String info) {
        // Hides the loading dialog shown by setStateLoading before showing the error.
        hideLoading();
        RxToast.error(info);
    }

    @Override
    public void setStateSmsSuccess() {
        // Shows the loading dialog for a code request. smsCodeGettingFail hides it again.
        showLoading("获取验证码中..");
    }

    @Override
    public void smsCodeGettingFail(String info) {
        hideLoading();
        RxToast.error(info);
    }

    /**
     * Builds a non-cancelable dialog. Its confirm button stores the login-info status read from
     * the presenter, then leaves for MainActivity the same way a successful registration does.
     */
    private void showStatusDialog() {
        CommonDialog dialog = new CommonDialog(R.layout.dialog_status).setOnGetChildViewListener(new CommonDialog.
                OnGetChildViewListener() {

            // Holds the status read when the dialog's views are created. The confirm button writes
            // this same value back.
            int status;

            @Override
            public void OnGetChildViewListener(View view, CommonDialog dialog) {
                SmoothRadioGroup radioGroup_status = view.findViewById(R.id.radioGroup_status);

                status = mPresenter.getLoginInfoStatus();

                View bt_sure = view.findViewById(R.id.btn_sure);
                bt_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radioGroup_status.getCheckedRadioButtonId();
                        mPresenter.setLoginInfoStatus(status);

                        ActivityUtils.getDefault().finishActivity(new ComponentName(RegisterActivity.this, LoginActivity.class));
                        MainActivity.startActivity(RegisterActivity.this);
                        finish();
                        dialog.dismiss();
                    }
                });

            }

        });
        // With cancel disabled, the dialog closes only through its confirm button.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(),"commonDialog");
    }
}
