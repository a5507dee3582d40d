/*
 * Runs the sign-up flow: checking whether a phone number is already registered, requesting an SMS
 * code, and registering an account. Each public action sets a view state at once, then posts a
 * task to mMainHandler with a 500 ms or 1000 ms delay; the task enqueues a Retrofit call whose
 * callback reports back to the view. The SMS request stores the server's key in smsLoginKey, and
 * the register request later sends it, so the code must be requested through the same presenter
 * before registering. A successful registration fills the login info, saves it and turns on
 * auto-login.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.CheckPhoneExistBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.RegisteResult;
import com.galnezo.intellect.model.domain.SmsBean;
import com.galnezo.intellect.util.ToolsUtils;
import com.galnezo.intellect.view.IRegisteView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegistePresenter extends BasePresenter {
    private IRegisteView mView;

    /**
     * 短信登陆传参
     */
    private String smsLoginKey;

    public RegistePresenter(IRegisteView view) {
        this.mView = view;
    }


    /**
     * Both methods act on whatever IntellectConfig.getLoginInfo returns; the setter logs that
     * object afterwards.
     */
    public int getLoginInfoStatus() {
        return IntellectConfig.getLoginInfo().getStatus();
    }

    public void setLoginInfoStatus(int status) {
        IntellectConfig.getLoginInfo().setStatus(status);
        LogUtils.d("RegistePresenter", IntellectConfig.getLoginInfo().toString());
    }

    /**
     * 在这里将mView的引用置空
     */
    @Override
    public void release() {
        // This release does not remove posted tasks, so a task already posted still sends its
        // request; its callback then stops at the null check.
        mView = null;
    }

    /**
     * Shows the loading state and sends the request 1 s later; the password is hashed inside the
     * task, so callers pass plain text.
     */
    public void registerAccount(String phone, String vcode, String password) {
        if (mView == null) {
            return;
        }
        mView.setStateLoading();
        mMainHandler.postDelayed(new RegisterTask(phone, vcode, password), 1000);
    }



    /**
     * Sets the SMS-success state before the check even runs; the real outcome arrives later as
     * checkPhoneExists_Success or smsCodeGettingFail.
     */
    public void checkPhoneExists(String phoneNumber) {
        if (mView == null) {
            return;
        }
        mView.setStateSmsSuccess();
        mMainHandler.postDelayed(new CheckingPhoneExistsTask(phoneNumber), 500);
    }

    /**
     * Same early state as checkPhoneExists; the code request is sent 1 s later.
     */
    public void smsCodeGetting(String phoneNumber) {
        if (mView == null) {
            return;
        }
        mView.setStateSmsSuccess();
        mMainHandler.postDelayed(new VcodeGettingTask(phoneNumber), 1000);
    }

    /**
     * Succeeds only with HTTP success, code "0" and non-null data. A data key of "-1" means
     * refusal, and its content becomes the failure message. Any other key is kept in smsLoginKey
     * for RegisterTask.
     */
    private class VcodeGettingTask implements Runnable {
        private String phone;

        public VcodeGettingTask(String phone) {
            this.phone = phone;
        }

        @Override
        public void run() {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService service = retrofit.create(ApiService.class);
            Call<SmsBean> call = service.smsCodeGetting(phone);
            call.enqueue(new Callback<SmsBean>() {
                @Override
                public void onResponse(Call<SmsBean> call, Response<SmsBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        SmsBean smsBean = response.body();
                        LogUtils.d(smsBean + "");
                        if (smsBean != null && "0".equals(smsBean.getCode()) && smsBean.getData() != null) {
                            SmsBean.DataBean data = smsBean.getData();
                            if ("-1".equals(data.getKey())) {
                                mView.smsCodeGettingFail(data.getContent());
                            } else {
                                smsLoginKey = data.getKey();
                                mView.setStateSuccess();
                                mView.smsCodeGettingSucc(data.getContent());
                            }
                        } else {
                            mView.smsCodeGettingFail("获取验证码失败");
                        }
                    } else {
                        mView.smsCodeGettingFail("获取验证码失败");
                    }
                }

                @Override
                public void onFailure(Call<SmsBean> call, Throwable t) {
                    // Network failures, HTTP errors and bad bodies all show the same fixed failure
                    // message.
                    t.printStackTrace();
                    if (mView == null) {
                        return;
                    }
                    mView.smsCodeGettingFail("获取验证码失败");
                }
            });
        }
    }


    /**
     * Only a successful response with code "0" is examined further; every other outcome shows the
     * generic failure message.
     */
    private class CheckingPhoneExistsTask implements Runnable {
        private String phone;

        public CheckingPhoneExistsTask(String phone) {
            this.phone = phone;
        }

        @Override
        public void run() {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService service = retrofit.create(ApiService.class);
            Call<CheckPhoneExistBean> call = service.checkPhoneExists(phone);
            call.enqueue(new Callback<CheckPhoneExistBean>() {
                @Override
                public void onResponse(Call<CheckPhoneExistBean> call, Response<CheckPhoneExistBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        CheckPhoneExistBean checkPhoneExistBean = response.body();
                        LogUtils.d(checkPhoneExistBean + "");

                        if (checkPhoneExistBean != null && "0".equals(checkPhoneExistBean.getCode())) {
                            boolean data = checkPhoneExistBean.isData();

                            // true means the number is already taken, so sign-up stops with a
                            // failure message; false lets the view continue with this phone.
                            if (data) {
                                mView.smsCodeGettingFail("手机号已存在。获取验证码失败");
                            } else {
                                mView.setStateSuccess();
                                mView.checkPhoneExists_Success(phone);
                            }
                        } else {
                            mView.smsCodeGettingFail("获取验证码失败");
                        }
                    } else {
                        mView.smsCodeGettingFail("获取验证码失败");
                    }
                }

                @Override
                public void onFailure(Call<CheckPhoneExistBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView == null) {
                        return;
                    }
                    mView.smsCodeGettingFail("获取验证码失败");
                }
            });
        }
    }

    /**
     * 注册的task
     */
    private class RegisterTask implements Runnable {
        private String phone, password;
        private String vcode;

        /**
         * The second argument is the SMS code, stored in vcode.
         */
        public RegisterTask(String phone, String phoneNumberTag, String password) {
            this.phone = phone;
            this.password = password;
            this.vcode = phoneNumberTag;
        }

        @Override
        public void run() {
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService service = retrofit.create(ApiService.class);

            // Only the ToolsUtils.md5 result of the password goes into the request body.
            String md5Pwd = ToolsUtils.md5(password);

            // If no SMS code was requested through this presenter, smsLoginKey is null, and
            // Android's JSONObject.put then leaves "key" out of the body.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("registerPhone", phone);
                jsonObject.put("smsCode", vcode);
                jsonObject.put("key", smsLoginKey);
                jsonObject.put("registerPassword", md5Pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String param = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
            Call<RegisteResult> call = service.registerAccount(body);
            call.enqueue(new Callback<RegisteResult>() {
                @Override
                public void onResponse(Call<RegisteResult> call, Response<RegisteResult> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        RegisteResult registeResult = response.body();
                        if (registeResult != null) {
                            // Success needs code "0", non-null data and a non-empty userno; an
                            // empty userno shows the server's content as the failure.
                            if ("0".equals(registeResult.getCode()) && registeResult.getData() != null) {
                                RegisteResult.DataBean data1 = registeResult.getData();
                                String tag = data1.getUserno();
                                if (TextUtils.isEmpty(tag)) {
                                    mView.regFail(data1.getContent());
                                    return;
                                }
                                LoginInfo loginInfo = IntellectConfig.getLoginInfo();

                                loginInfo.setUserno(data1.getUserno());
                                loginInfo.setRegisterPhone(data1.getRegisterPhone());
                                // deviceId and uid arrive as strings and are parsed to int. A
                                // non-numeric value throws NumberFormatException inside the
                                // callback, before saveLastUserInfo runs or the view is told.
                                loginInfo.setDeviceId(Integer.parseInt(data1.getDeviceId()));
                                loginInfo.setNickname(data1.getNickname());
                                loginInfo.setPicurl(data1.getPicurl());
                                loginInfo.setUid(Integer.parseInt(data1.getUid()));
                                loginInfo.setRoleid(data1.getRoleid());

                                // Saves the filled login info and enables auto-login with the
                                // registered phone as the last username.
                                IntellectDao.saveLastUserInfo(loginInfo);

                                IntellectDao.setAutoLogin(true);
                                IntellectDao.setLastUsername(data1.getRegisterPhone());

                                mView.setStateSuccess();
                                mView.fetchRegisteResult(registeResult);
                                return;
                            }
                        } else {
                            // A null body shows the empty state.
                            mView.setStateEmpty();
                            return;
                        }
                        // Reached when the code is not "0" or data is null; the server's msg is
                        // shown to the view and logged.
                        mView.regFail(registeResult.getMsg());
                        LogUtils.e("RegistePresenter", registeResult.getMsg());
                    } else {
                        // HTTP errors and network failures both end in the error state.
                        mView.setStateError();
                    }
                }

                @Override
                public void onFailure(Call<RegisteResult> call, Throwable t) {
                    t.printStackTrace();
                    if (mView == null) {
                        return;
                    }
                    mView.setStateError();
                }
            });
        }
    }

}
