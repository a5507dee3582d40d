/*
 * Drives the login screen: each public action checks that a view is attached, switches the view to
 * a waiting state, and posts a Runnable to mMainHandler. After a short delay that Runnable sends
 * one Retrofit request and maps the reply onto ILoginView callbacks. Phone checks and SMS code
 * requests report their failures through smsCodeGettingFail. The two login paths share one result
 * handling that fills the LoginInfo from IntellectConfig and persists it through IntellectDao. The
 * key returned by a successful SMS code request is kept in smsLoginKey, so a code request must
 * succeed before vcodeLogin for the code login to carry that key.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.CheckPhoneExistBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.LoginResult;
import com.galnezo.intellect.model.domain.SmsBean;
import com.galnezo.intellect.util.ToolsUtils;
import com.galnezo.intellect.view.ILoginView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter extends BasePresenter {

    /**
     * Set to null by release; every callback tests it first, so a reply that arrives after the
     * screen is gone is dropped.
     */
    private ILoginView mView;
    //Sms登录请求码
    private String smsLoginKey;

    public LoginPresenter(ILoginView iView) {
        mView = iView;
    }

    /*
    是否需要自动登录
     */
    public boolean isAutoLogin() {
        // Reads the flag that a successful login sets to true through IntellectDao.setAutoLogin.
        return IntellectDao.isAutoLogin();
    }

    /*
     * 获取上次登录成功的用户名
     */
    public String getLastUsername() {
        // Returns the phone number stored by IntellectDao.setLastUsername after the last
        // successful login.
        return IntellectDao.getLastUsername();
    }

    //检查手机号是否存在
    public void checkPhoneExists(String phone) {
        // Without a view there is nothing to report to, so no request is scheduled.
        if (mView == null) {
            return;
        }
        mView.setStateSmsSuccess();

        // The check runs 1500 ms later on mMainHandler; each call posts its own task and nothing
        // cancels earlier ones, so repeated calls send repeated requests.
        mMainHandler.postDelayed(new CheckingPhoneExistsTask(phone), 1500);
    }

    //获取短信验证码
    public void smsCodeGetting(String phone) {
        if (mView == null) {
            return;
        }
        mView.setStateSmsSuccess();

        // On success the reply's key replaces smsLoginKey, which vcodeLogin later sends together
        // with the code.
        mMainHandler.postDelayed(new VcodeGettingTask(phone), 1500);
    }

    //手机号+验证码登录
    public void vcodeLogin(String phone, String vcode) {
        if (mView == null) {
            return;
        }

        mView.setStateLoading();
        // smsLoginKey is read here, when the task is built, not when it runs 1000 ms later; if no
        // code was fetched it is null, and org.json's put then leaves the key field out of the
        // body.
        mMainHandler.postDelayed(new VcodeLoginTask(phone, vcode, smsLoginKey), 1000);
    }

    //手机号+密码登录
    public void phonePwdLogin(String phone, String password) {
        if (mView == null) {
            return;
        }
        mView.setStateLoading();
        // The password is handed to the task as typed; the hash is computed inside run, just
        // before the body is built.
        mMainHandler.postDelayed(new PhonePwdLoginTask(phone, password), 1000);
    }

    @Override
    public void release() {
        // Only detaches the view: tasks already posted still run and their requests still go out,
        // but every callback stops at its null check.
        mView = null;
    }

    /*
    检查手机号是否存在
     */
    private class CheckingPhoneExistsTask implements Runnable {
        private String phone;

        public CheckingPhoneExistsTask(String phone) {
            this.phone = phone;
        }

        @Override
        public void run() {
            // Creates the ApiService from the shared Retrofit on each run and enqueues the call,
            // so run returns at once and the result arrives in the callback.
            RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class)
                    .checkPhoneExists(phone)
                    .enqueue(new Callback<CheckPhoneExistBean>() {
                        @Override
                        public void onResponse(Call<CheckPhoneExistBean> call, Response<CheckPhoneExistBean> response) {
                            if (mView == null) {
                                return;
                            }

                            // Code "0" with data true moves on with the same phone; data false
                            // means the number is unknown; any other code, a null body, an HTTP
                            // error or a network failure all end in the generic smsCodeGettingFail
                            // message.
                            if (response.isSuccessful()) {
                                CheckPhoneExistBean bean = response.body();
                                LogUtils.d("" + bean);
                                //{"code":"0","data":true}
                                //{"code":"0","data":false}
                                if (bean != null && "0".equals(bean.getCode())) {
                                    if (bean.isData()) {
                                        // The success state is set before
                                        // checkPhoneExists_Success, so the view leaves its waiting
                                        // state first.
                                        mView.setStateSuccess();
                                        mView.checkPhoneExists_Success(phone);
                                    } else {
                                        mView.smsCodeGettingFail("手机号不存在。获取验证码失败");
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

                            // A network failure gives the same generic message as an HTTP error
                            // status.
                            mView.smsCodeGettingFail("获取验证码失败");
                        }
                    });
        }
    }

    /*
    获取短信验证码
     */
    private class VcodeGettingTask implements Runnable {
        private String phone;

        public VcodeGettingTask(String phone) {
            this.phone = phone;
        }

        @Override
        public void run() {
            RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class)
                    .smsCodeGetting(phone)
                    .enqueue(new Callback<SmsBean>() {
                        @Override
                        public void onResponse(Call<SmsBean> call, Response<SmsBean> response) {
                            if (mView == null) {
                                return;
                            }

                            if (response.isSuccessful()) {
                                SmsBean bean = response.body();
                                LogUtils.d("" + bean);
                                //{"data":{"content":"false","key":"-1"},"code":"0"}
                                if (bean != null && "0".equals(bean.getCode()) && bean.getData() != null) {
                                    // Key "-1" marks failure even under code "0": for
                                    // {content:"false", key:"-1"} the view gets "false" through
                                    // smsCodeGettingFail and smsLoginKey keeps its old value.
                                    SmsBean.DataBean data = bean.getData();
                                    //获取验证码失败
                                    if ("-1".equals(data.getKey())) {
                                        mView.smsCodeGettingFail(data.getContent());
                                        return;
                                    }
                                    //记录键值，用于登录
                                    smsLoginKey = data.getKey();
                                    // The stored key stays until another successful code request
                                    // overwrites it; a failed request does not clear it.
                                    mView.setStateSuccess();
                                    mView.smsCodeGettingSucc(data.getContent());
                                } else {
                                    mView.smsCodeGettingFail("获取验证码失败");
                                }
                            } else {
                                mView.smsCodeGettingFail("获取验证码失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<SmsBean> call, Throwable t) {
                            t.printStackTrace();

                            if (mView == null) {
                                return;
                            }

                            mView.smsCodeGettingFail("获取验证码失败");
                        }
                    });
        }
    }

    /*
    手机号+验证码登录
     */
    private class VcodeLoginTask implements Runnable {
        private String phone;
        private String vcode;
        private String key;

        public VcodeLoginTask(String phone, String vcode, String key) {
            this.phone = phone;
            this.vcode = vcode;
            this.key = key;
        }

        @Override
        public void run() {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class);

            // The body carries registerPhone, smsCode and the key captured when vcodeLogin was
            // called.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("registerPhone", phone);
                jsonObject.put("smsCode", vcode);
                jsonObject.put("key", key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String jsonStr = jsonObject.toString();
            // Sent as a UTF-8 JSON request body built from the object's string form.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            // Asynchronous: the view stays in its loading state until one of the callbacks below
            // reports a result.
            apiService.phoneSmsLogin(body)
                    .enqueue(new Callback<LoginResult>() {
                        @Override
                        public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                            if (mView == null) {
                                return;
                            }

                            if (response.isSuccessful()) {
                                LoginResult loginBean = response.body();
                                LogUtils.d("" + loginBean);
                                // Accepted only when HTTP succeeds, code is "0" and data is
                                // present; even then an empty userno counts as a refusal, and
                                // data.content is shown as the reason.
                                if (loginBean != null && "0".equals(loginBean.getCode()) && loginBean.getData() != null) {
                                    LoginResult.DataBean data = loginBean.getData();
                                    if (TextUtils.isEmpty(data.getUserno())) {
                                        mView.loginFail(data.getContent());
                                        return;
                                    }
                                    //登录成功。保存用户登录信息
                                    LoginInfo loginInfo = IntellectConfig.getLoginInfo();
                                    loginInfo.setUserno(data.getUserno());
                                    loginInfo.setRegisterPhone(data.getRegisterPhone());
                                    loginInfo.setDeviceId(Integer.parseInt(data.getDeviceId()));
                                    loginInfo.setNickname(data.getNickname());
                                    loginInfo.setPicurl(data.getPicurl());
                                    loginInfo.setUid(Integer.parseInt(data.getUid()));
                                    loginInfo.setRoleid(data.getRoleid());
                                    loginInfo.setProductkey(data.getProductkey());
                                    loginInfo.setDevicename(data.getDevicename());

                                    // Persisting happens before the view callbacks, so the saved
                                    // user, the auto-login flag and the last username are already
                                    // stored when fetchLoginResult runs.
                                    IntellectDao.saveLastUserInfo(loginInfo);
                                    //记录是否自动登录
                                    IntellectDao.setAutoLogin(true);
                                    //记录上次登录成功的手机号
                                    IntellectDao.setLastUsername(data.getRegisterPhone());

                                    mView.setStateSuccess();
                                    mView.fetchLoginResult(loginBean);
                                } else {
                                    // A body with a non-"0" code or no data shows its msg and logs
                                    // it as an error; a null body sets the empty state instead.
                                    if (loginBean != null) {
                                        mView.loginFail(loginBean.getMsg());
                                        LogUtils.e(LoginPresenter.class.getSimpleName(), loginBean.getMsg());
                                    } else {
                                        mView.setStateEmpty();
                                    }
                                }
                            } else {
                                // HTTP error statuses and network failures both end in
                                // setStateError.
                                mView.setStateError();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResult> call, Throwable t) {
                            t.printStackTrace();

                            if (mView == null) {
                                return;
                            }

                            mView.setStateError();
                        }
                    });
        }
    }

    /*
    手机号+密码登录
     */
    private class PhonePwdLoginTask implements Runnable {
        private String phone;
        private String password;

        public PhonePwdLoginTask(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        @Override
        public void run() {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class);
            //对登录密码进行md5加密
            String md5Password = ToolsUtils.md5(password);
            // The body carries registerPhone and registerPassword, the latter holding the hash
            // rather than the typed password.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("registerPhone", phone);
                jsonObject.put("registerPassword", md5Password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String jsonStr = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            apiService.phonePwdLogin(body)
                    .enqueue(new Callback<LoginResult>() {
                        @Override
                        public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                            if (mView == null) {
                                return;
                            }

                            if (response.isSuccessful()) {
                                LoginResult loginBean = response.body();
                                LogUtils.d("" + loginBean);
                                // Reply handling is line for line the same as in VcodeLoginTask,
                                // including the empty-userno refusal and the fields copied into
                                // LoginInfo.
                                if (loginBean != null && "0".equals(loginBean.getCode()) && loginBean.getData() != null) {
                                    LoginResult.DataBean data = loginBean.getData();
                                    if (TextUtils.isEmpty(data.getUserno())) {
                                        mView.loginFail(data.getContent());
                                        return;
                                    }
                                    //登录成功。保存用户登录信息
                                    LoginInfo loginInfo = IntellectConfig.getLoginInfo();
                                    loginInfo.setUserno(data.getUserno());
                                    loginInfo.setRegisterPhone(data.getRegisterPhone());
                                    // Integer.parseInt throws on a null or non-numeric deviceId or
                                    // uid, which leaves this callback before the user info is
                                    // saved.
                                    loginInfo.setDeviceId(Integer.parseInt(data.getDeviceId()));
                                    loginInfo.setNickname(data.getNickname());
                                    loginInfo.setPicurl(data.getPicurl());
                                    loginInfo.setUid(Integer.parseInt(data.getUid()));
                                    loginInfo.setRoleid(data.getRoleid());
                                    loginInfo.setProductkey(data.getProductkey());
                                    loginInfo.setDevicename(data.getDevicename());

                                    IntellectDao.saveLastUserInfo(loginInfo);
                                    //记录是否自动登录
                                    IntellectDao.setAutoLogin(true);
                                    //记录上次登录成功的手机号
                                    IntellectDao.setLastUsername(data.getRegisterPhone());

                                    mView.setStateSuccess();
                                    mView.fetchLoginResult(loginBean);
                                } else {
                                    if (loginBean != null) {
                                        mView.loginFail(loginBean.getMsg());
                                        LogUtils.e(LoginPresenter.class.getSimpleName(), loginBean.getMsg());
                                    } else {
                                        mView.setStateEmpty();
                                    }
                                }
                            } else {
                                mView.setStateError();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResult> call, Throwable t) {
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
