/*
 * Drives a settings screen by holding an ISettingView, keeping per-account profile entries and the
 * cached family role list as JSON strings in SpUtils, and calling ApiService for role, body-data
 * and device binding requests. Most network actions first put the view into a loading state, then
 * post a Runnable task on the inherited mMainHandler after a fixed delay. When the task runs, it
 * reads the current login info and role id, sends the request, and reports back through view
 * callbacks. release() nulls the view, and the task callbacks check for null, so results that
 * arrive after the screen is gone are dropped.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.AddRolesInfoResultBean;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.CodeBindDeviceBean;
import com.galnezo.intellect.model.domain.DeviceBindingResultBean;
import com.galnezo.intellect.model.domain.InfoBean;
import com.galnezo.intellect.model.domain.KmFamilyRolesBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.SimpleModel;
import com.galnezo.intellect.model.domain.StatusInfo;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.view.ISettingView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.plugin.zxing.ProxyZxingPlugin;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter whose shared state is the view reference plus the global login info, IntellectDao and
 * SpUtils entries that its methods read and overwrite.
 */
public class SettingPresenter extends BasePresenter {

    /**
     * Set by the constructor and cleared by release(); callbacks must read this field when they
     * fire rather than capture it, so a released screen is never called back.
     */
    private ISettingView mSettingView;

    /**
     * Returns at once after release(); otherwise hands the view a fixed list built here on every
     * call, with no request or storage involved.
     */
    public void fetchAppData(){
        if(mSettingView == null){
            return;
        }

        List<SimpleModel> data = new ArrayList<>();
        // The single entry carries only a title and a drawable; the two null arguments leave the
        // other SimpleModel fields unset.
        data.add(new SimpleModel("意见反馈", null, R.drawable.bth_xiayi_list, null));
        mSettingView.fetchAppDataResult(data);
    }

    /**
     * The view is held until release() is called, so the presenter must be released when the
     * screen is torn down.
     */
    public SettingPresenter(ISettingView mSettingView) {
        this.mSettingView = mSettingView;
    }


    /**
     * Reads the stored role id that the device and role requests below send as "roleid".
     */
    public int getRoleId(){
        return IntellectDao.queryRoleId();
    }

    /**
     * Writes the same value both as the in-memory login status and as the stored role id, so
     * getRoleId() returns it afterwards; queryInfoBean also compares against this status when it
     * picks a profile entry.
     */
    public void setLoginInfoStatus(int status){
        IntellectConfig.getLoginInfo().setStatus(status);
        IntellectDao.setRoleId(status);
    }

    /**
     * After this only the null checks stop late callbacks from reaching the view; tasks already
     * posted on mMainHandler still run and send their requests.
     */
    @Override
    public void release() {
        mSettingView = null;
    }

    /**
     * Shows the loading state and runs LogoutTask two seconds later on the main handler, so the
     * view sees the loading text before the login data is cleared.
     */
    public void logout() {
        if(mSettingView == null){
            return;
        }
        mSettingView.setStateLoading("注销中。请稍后..");
        mMainHandler.postDelayed(new LogoutTask(),2000);
    }

    /**
     * Looks up the saved profile of the current account in the JSON array that saveInfo stores
     * under KEY_STATUS_INFO, and returns null when nothing matches.
     */
    public InfoBean queryInfoBean(){
        String statusInfoStr = SpUtils.getString(IntellectConfig.KEY_STATUS_INFO,"");
        JSONArray infoArray = null;
        // A missing entry gives an empty array. An unparsable one leaves infoArray null. The check
        // below turns both cases into a null result.
        if(TextUtils.isEmpty(statusInfoStr)){
            infoArray = new JSONArray();
        }else {
            try {
                JSONObject jsonObject = new JSONObject(statusInfoStr);
                infoArray = jsonObject.getJSONArray(IntellectConfig.KEY_STATUS_INFO_ARRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(infoArray == null || infoArray.length() <= 0){
            return null;
        }
        // Entries are scanned in stored order and the first match wins; an entry that fails to
        // parse is skipped by the inner catch instead of ending the scan.
        for (int i=0;i<infoArray.length();i++){
            try {
                JSONObject jsonObject = infoArray.getJSONObject(i);
                StatusInfo statusInfo = StatusInfo.getInstance(jsonObject.toString());
                int height = statusInfo.getHeight();
                int age = statusInfo.getAge();
                int sex = statusInfo.getSex();
                float targetWeight = statusInfo.getTargetWeight();
                // An entry counts only if at least one field is set. For example height 0, age 0,
                // sex 0 and targetWeight 0.0 is skipped, while height 170 with everything else 0
                // is kept. The negated test also accepts a NaN weight, because NaN <= 0 is false.
                if((height > 0 || age > 0 || sex > 0 || !(targetWeight <= 0))){
                    LoginInfo loginInfo = IntellectConfig.getLoginInfo();
                    // Matches both the register phone and the status, so one phone can keep
                    // separate profiles for different status values; getRegisterPhone() must not
                    // be null here, or the exception is caught and the entry skipped.
                    if(loginInfo.getRegisterPhone().equals(statusInfo.getUsername()) && loginInfo.getStatus() == (statusInfo.getStatus())){
                        InfoBean infoBean = new InfoBean();
                        infoBean.setHeight(height);
                        infoBean.setAge(age);
                        infoBean.setSex(sex);
                        infoBean.setTargetWeight(targetWeight);
                        return infoBean;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each string must parse as a number; a blank or non-numeric value throws
     * NumberFormatException out of this method before anything is stored.
     */
    public void saveInfo(String weight, String height, String age, String gender) {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.setUsername(loginInfo.getRegisterPhone());
        statusInfo.setUid(loginInfo.getUid());
        statusInfo.setStatus(loginInfo.getStatus());
        statusInfo.setHeight(Integer.parseInt(height));
        statusInfo.setTargetWeight(Float.parseFloat(weight));
        statusInfo.setAge(Integer.parseInt(age));
        statusInfo.setSex(Integer.parseInt(gender));

        // Reads the stored history so the new profile is merged into it rather than replacing
        // other accounts' entries.
        String historyStatusInfo = SpUtils.getString(IntellectConfig.KEY_STATUS_INFO, "");
        JSONObject jsonObject = null;
        JSONArray infoArray = null;
        if(TextUtils.isEmpty(historyStatusInfo)){
            jsonObject = new JSONObject();
            infoArray = new JSONArray();
        }else {
            try {
                jsonObject = new JSONObject(historyStatusInfo);
                infoArray = jsonObject.getJSONArray(IntellectConfig.KEY_STATUS_INFO_ARRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Covers the parse-failure case above. The whole stored history is dropped and rebuilt
        // from just the new entry, because jsonObject may be left half-built or null after the
        // exception.
        if(infoArray == null){
            jsonObject = new JSONObject();
            infoArray = new JSONArray();
        }

        // Entries that fail to parse are left out of the list and therefore vanish from storage
        // when it is written back below.
        List<StatusInfo> list = new ArrayList<>();
        for (int i=0;i<infoArray.length();i++){
            try {
                JSONObject info = infoArray.getJSONObject(i);
                list.add(StatusInfo.getInstance(info.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removes at most one entry that StatusInfo.equals reports equal to the new one. The break
        // right after remove keeps the for-each iterator from advancing over the modified list,
        // which would throw ConcurrentModificationException.
        for (StatusInfo info : list) {
            if(info.equals(statusInfo)){
                list.remove(info);
                break;
            }
        }
        // The new profile always goes to the end, so a replaced entry moves to the last position
        // in the array.
        list.add(statusInfo);
        try {
            JSONArray jsonArray = new JSONArray();
            for (StatusInfo info : list) {
                jsonArray.put(info.toJsonObj());
            }
            jsonObject.put(IntellectConfig.KEY_STATUS_INFO_ARRAY, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes even if serialising an entry failed, in which case the array key may be missing
        // or stale in the stored object.
        SpUtils.setString(IntellectConfig.KEY_STATUS_INFO,jsonObject.toString());
    }

    /**
     * Shows loading and runs QueryRoleInfoTask after one second; unlike logout there is no null
     * check on the view here, so it must not be called after release().
     */
    public void queryRoleInfo() {
        mSettingView.setStateLoading("查询中...");
        mMainHandler.postDelayed(new QueryRoleInfoTask(),1000);
    }

    /**
     * Stores the role list under JSON_ALL_ROLES inside one object in SpUtils, in the format
     * queryRolesInfo reads back. An empty list stores an empty array.
     */
    public void saveRolesInfo(List<KmFamilyRolesBean.DataDTO> allRoles) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (KmFamilyRolesBean.DataDTO dataDTO : allRoles) {
                array.put(dataDTO.toJsonObject());
            }
            // If an entry's toJsonObject throws, the array key is never put and an object without
            // it is stored; queryRolesInfo then fails on getJSONArray and returns an empty list.
            object.put(IntellectConfig.JSON_ALL_ROLES,array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtils.setString(IntellectConfig.KEY_ALL_ROLES,object.toString());
    }

    /**
     * Never returns null: missing, empty or unparsable storage gives an empty list.
     */
    public List<KmFamilyRolesBean.DataDTO> queryRolesInfo(){
        List<KmFamilyRolesBean.DataDTO> list = new ArrayList<>();
        String allRolesInfo = SpUtils.getString(IntellectConfig.KEY_ALL_ROLES,"");
        if(TextUtils.isEmpty(allRolesInfo)){
            return list;
        }

        try {
            JSONObject jsonObject = new JSONObject(allRolesInfo);
            JSONArray jsonArray = jsonObject.getJSONArray(IntellectConfig.JSON_ALL_ROLES);
            if(jsonArray != null && jsonArray.length() > 0){
                for (int i=0;i<jsonArray.length();i++){
                    // An exception on entry i ends the loop and the catch keeps the roles already
                    // added, so a bad entry yields a shorter list rather than none.
                    list.add(KmFamilyRolesBean.DataDTO.parseJson((JSONObject) jsonArray.get(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The int is passed unchanged to QueryBoundDevicesListTask and handed back to the view with
     * the result, letting the view tell which caller asked.
     */
    public void queryBoundDevicesList(int intentToTarget) {
        mSettingView.setStateLoading("查询中..");
        mMainHandler.postDelayed(new QueryBoundDevicesListTask(intentToTarget),500);
    }

    /**
     * Shows loading and runs UnbindDeviceTask one second later with the given pair.
     */
    public void unbindDevice(String productKey,String deviceName) {
        mSettingView.setStateLoading("解绑中。请稍后..");
        mMainHandler.postDelayed(new UnbindDeviceTask(productKey,deviceName),1000);
    }

    /**
     * Posts AddRolesInfoTask after one second; the age travels as a millisecond value and height
     * as the raw string.
     */
    public void addRolesInfo(String rolename,String height,long ageTimeMillis,int gender) {
        mSettingView.setStateLoading("请稍后...");
        mMainHandler.postDelayed(new AddRolesInfoTask(rolename,height,ageTimeMillis,gender),1000);
    }

    /**
     * Same inputs as addRolesInfo, but the task also sends the stored role id and the time of
     * sending, and targets a different endpoint.
     */
    public void insertWtHtRela(String rolename,String height,long ageTimeMillis,int gender) {
        mSettingView.setStateLoading("更新中...");
        mMainHandler.postDelayed(new InsertWtHtRelaTask(rolename,height,ageTimeMillis,gender),1000);
    }

    /**
     * The flag is not used in the request; it is handed back to the view with the result.
     */
    public void queryAllRolesName(boolean isFirst) {
        mSettingView.setStateLoading("请稍后..");
        mMainHandler.postDelayed(new QueryAllRolesNameTask(isFirst),1000);
    }

    /**
     * Unlike the other request starters it uses bindLoading() and guards against a released view
     * before posting BindDeviceTask half a second later.
     */
    public void bindDevice(String productKey, String deviceName) {
        if(mSettingView == null){
            return;
        }
        mSettingView.bindLoading();
        mMainHandler.postDelayed(new BindDeviceTask(productKey,deviceName),500);
    }

    /**
     * Stores the pair as the current device; UnbindDeviceTask passes empty strings here to clear
     * it.
     */
    public void setCurrentDevicesProductKeyAndDeviceName(String productKey,String deviceName){
        SpUtils.setString(IntellectConfig.BED_PRODUCT_KEY,productKey);
        SpUtils.setString(IntellectConfig.BED_DEVICE_NAME,deviceName);
    }

    /**
     * Starts a QR scan and always answers the view through scanResult: code 0 with a product key
     * and device name, or -1 with nulls for a cancelled, foreign or incomplete code.
     */
    public void scanCode() {
        ProxyZxingPlugin.getInstance().scanning((status, result) -> {
            System.out.println(result);
            // status 0: scan cancelled
            if (status == 0) {
                if (mSettingView != null) {
                    mSettingView.scanResult(-1, null, null);
                }
            } else {
                // Only codes containing this host are parsed; a code that also contains the
                // weixin.qq.com host is refused first.
                if (result.contains("api.devicehub.example")) {
                    if (result.contains("weixin.qq.com")) {
                        if (mSettingView != null) {
                            mSettingView.scanResult(-1, null, null);
                        }
                        return;
                    }
                    // indexOf returns -1 when the key is absent, which would give 10 here; the
                    // contains check in complete keeps that value from being used.
                    int productKeyStart = result.indexOf("productKey=") + "productKey=".length();
                    int deviceNameStart = result.indexOf("&deviceName=");
                    // Without both parts in that order, key and name stay empty and the code is refused.
                    boolean complete = result.contains("productKey=") && deviceNameStart >= productKeyStart;
                    String productKey = complete ? result.substring(productKeyStart, deviceNameStart) : "";
                    String deviceName = complete ? result.substring(deviceNameStart + "&deviceName=".length()) : "";
                    LogUtils.d(productKey);
                    LogUtils.d(deviceName);
                    // Also catches "productKey=&deviceName=x", where the markers are adjacent and
                    // the key substring is empty.
                    if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
                        if (mSettingView != null) {
                            mSettingView.scanResult(-1, null, null);
                        }
                    } else {
                        if (mSettingView != null) {
                            mSettingView.scanResult(0, productKey, deviceName);
                        }
                    }
                } else {
                    if (mSettingView != null) {
                        mSettingView.scanResult(-1, null, null);
                    }
                }
            }
        });
    }

    /**
     * Sends a scan-based binding request that ties the scanned device to the logged-in user and
     * the stored role.
     */
    private class BindDeviceTask implements Runnable {
        private String productKey;
        private String deviceName;

        public BindDeviceTask(String productKey, String deviceName) {
            this.productKey = productKey;
            this.deviceName = deviceName;
        }

        @Override
        public void run() {
            // Login info and role id are read when the task runs, not when bindDevice was called,
            // so changes made during the delay are picked up.
            String userNo = IntellectConfig.getLoginInfo().getUserno();
            int status = IntellectDao.queryRoleId();

            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceName", deviceName);
                jsonObject.put("productKey", productKey);
                jsonObject.put("userNo", userNo);
                jsonObject.put("roleid", status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String s = jsonObject.toString();
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                            , s);
            // The callback reports the outcome through bindingSuccess or bindingFail and never
            // clears the loading state on failure.
            apiService.codebindingDevice(requestBody).enqueue(new Callback<CodeBindDeviceBean>() {
                @Override
                public void onResponse(Call<CodeBindDeviceBean> call, Response<CodeBindDeviceBean> response) {
                    if (mSettingView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        CodeBindDeviceBean data = response.body();
                        LogUtils.d(data + "");
                        // Success needs all three: a body, code "0" and a data object. A body with
                        // another code is logged and treated as a failure.
                        if (data != null && "0".equals(data.getCode()) && data.getData() != null) {
                            boolean result = data.getData().isResult();
                            if (result) {
                                // The bound pair is written into the shared login info and
                                // persisted as the last user, so later sessions see this device.
                                LoginInfo loginInfo = IntellectConfig.getLoginInfo();
                                loginInfo.setProductkey(productKey);
                                loginInfo.setDevicename(deviceName);
                                IntellectDao.saveLastUserInfo(loginInfo);
                                mSettingView.setStateSuccess();
                                mSettingView.bindingSuccess(productKey, deviceName);
                            } else {
                                mSettingView.bindingFail();
                            }
                        } else {
                            mSettingView.bindingFail();
                            if(data != null){
                                LogUtils.e("IntellectBedPresenter",data.getMsg());
                            }
                        }
                    } else {
                        mSettingView.bindingFail();
                    }
                }

                @Override
                public void onFailure(Call<CodeBindDeviceBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mSettingView == null) {
                        return;
                    }
                    mSettingView.bindingFail();
                }
            });
        }
    }

    /**
     * Sends the new role's fields as a parameter map; a true data flag in the body means the role
     * was added.
     */
    private class AddRolesInfoTask implements Runnable {

        private String rolename;
        private String height;
        private long ageTimeMillis;
        private int gender;

        public AddRolesInfoTask(String rolename,String height,long ageTimeMillis,int gender) {
            this.rolename = rolename;
            this.height = height;
            this.ageTimeMillis = ageTimeMillis;
            this.gender = gender;
        }

        @Override
        public void run() {
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            try {
                ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
                Map<String,Object> map = new HashMap<>();
                map.put("userno",loginInfo.getUserno());
                map.put("age",ageTimeMillis);
                map.put("height",height);
                map.put("gender",gender);
                map.put("rolename",rolename);

                apiService.addRolesInfo(map).enqueue(new Callback<AddRolesInfoResultBean>() {
                    @Override
                    public void onResponse(Call<AddRolesInfoResultBean> call, Response<AddRolesInfoResultBean> response) {
                        if(mSettingView == null){
                            return;
                        }
                        // The loading state is cleared before the result is examined, so the view
                        // leaves it on every outcome.
                        mSettingView.setStateSuccess();
                        if(response.isSuccessful()){
                            System.out.println(response.body());
                            AddRolesInfoResultBean info = response.body();
                            if(info != null && info.isData()){
                                mSettingView.addRolesResult(true);
                            }else {
                                mSettingView.addRolesResult(false);
                            }
                        }else {
                            mSettingView.addRolesResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddRolesInfoResultBean> call, Throwable t) {
                        t.printStackTrace();
                        if(mSettingView != null){
                            mSettingView.setStateSuccess();
                            mSettingView.addRolesResult(false);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends body data for a role as JSON; success is reported with the role name that was sent.
     */
    private class InsertWtHtRelaTask implements Runnable {
        private String rolename;
        private String height;
        private long ageTimeMillis;
        private int gender;

        public InsertWtHtRelaTask(String rolename,String height,long ageTimeMillis,int gender) {
            this.rolename = rolename;
            this.height = height;
            this.ageTimeMillis = ageTimeMillis;
            this.gender = gender;
        }

        @Override
        public void run() {
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            // Uses the stored role id, not a role created by addRolesInfo, so the id must be set
            // beforehand via setLoginInfoStatus or IntellectDao.
            int roleId = IntellectDao.queryRoleId();
            long timestamp = System.currentTimeMillis();
            try {
                ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userno",loginInfo.getUserno());
                jsonObject.put("roleid",roleId);
                jsonObject.put("age",ageTimeMillis);
                jsonObject.put("height",height);
                jsonObject.put("timestamp",timestamp);
                jsonObject.put("gender",gender);
                jsonObject.put("rolename",rolename);

                // Any exception thrown while the JSON or the call is built is only printed, and
                // the view is then left in the loading state.
                apiService.insertWtHtRela(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonObject.toString())).enqueue(new Callback<WHDataBean>() {
                    @Override
                    public void onResponse(Call<WHDataBean> call, Response<WHDataBean> response) {
                        if(mSettingView == null){
                            return;
                        }
                        mSettingView.setStateSuccess();
                        if(response.isSuccessful()){
                            System.out.println(response.body());
                            WHDataBean info = response.body();
                            // Any non-null data object counts as success; its contents are not
                            // inspected here.
                            if(info != null && info.getData() != null){
                                mSettingView.insertWHDataResult(true,rolename);
                            }else {
                                mSettingView.insertWHDataResult(false,null);
                            }
                        }else {
                            mSettingView.insertWHDataResult(false,null);
                        }
                    }

                    @Override
                    public void onFailure(Call<WHDataBean> call, Throwable t) {
                        t.printStackTrace();
                        if(mSettingView != null){
                            mSettingView.setStateSuccess();
                            mSettingView.insertWHDataResult(false,null);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches all role names for the user; a non-empty result is cached through saveRolesInfo
     * before the view gets it.
     */
    private class QueryAllRolesNameTask implements Runnable {

        private boolean isFirst;

        public QueryAllRolesNameTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        public void run() {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            String userno = loginInfo.getUserno();
            try {
                apiService.queryFamilyAllRolesName(userno).enqueue(new Callback<KmFamilyRolesBean>() {
                    @Override
                    public void onResponse(Call<KmFamilyRolesBean> call, Response<KmFamilyRolesBean> response) {
                        if(mSettingView == null){
                            return;
                        }
                        mSettingView.setStateSuccess();
                        if(response.isSuccessful()){
                            KmFamilyRolesBean data = response.body();
                            // Only non-empty lists are cached, so an empty answer keeps the
                            // previously stored roles and reports null.
                            if(data != null && data.getData() != null && data.getData().size() > 0){
                                saveRolesInfo(data.getData());
                                mSettingView.queryAllRolesNameResult(data.getData(),isFirst);
                            }else {
                                mSettingView.queryAllRolesNameResult(null,isFirst);
                            }
                        }else {
                            mSettingView.queryAllRolesNameResult(null,isFirst);
                        }
                    }

                    @Override
                    public void onFailure(Call<KmFamilyRolesBean> call, Throwable t) {
                        t.printStackTrace();
                        if(mSettingView != null){
                            mSettingView.setStateSuccess();
                            mSettingView.queryAllRolesNameResult(null,isFirst);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the body data for the current user and role.
     */
    private class QueryRoleInfoTask implements Runnable {
        @Override
        public void run() {
            // Uses queryCurrentUserInfo() here, while the other tasks read
            // IntellectConfig.getLoginInfo().
            LoginInfo loginInfo = queryCurrentUserInfo();
            String userno = loginInfo.getUserno();
            int roleId = getRoleId();
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userno",userno);
                jsonObject.put("roleid",roleId);
                apiService.getWtHtRelaVo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonObject.toString())).enqueue(new Callback<WHDataBean>() {
                    @Override
                    public void onResponse(Call<WHDataBean> call, Response<WHDataBean> response) {
                        if(mSettingView == null){
                            return;
                        }
                        mSettingView.setStateSuccess();
                        if(response.isSuccessful()){
                            WHDataBean data = response.body();
                            if(data != null && data.getData() != null){
                                mSettingView.queryRolesInfoResult(data.getData(),true);
                            }else {
                                mSettingView.queryRolesInfoResult(null,true);
                            }
                        }else {
                            // The second argument separates a successful request that had no data
                            // (true) from an HTTP or network failure (false).
                            mSettingView.queryRolesInfoResult(null,false);
                        }
                    }

                    @Override
                    public void onFailure(Call<WHDataBean> call, Throwable t) {
                        t.printStackTrace();
                        if(mSettingView != null){
                            mSettingView.setStateSuccess();
                            mSettingView.queryRolesInfoResult(null,false);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the devices bound to the user with RxJava: the call runs on the io scheduler and both
     * results come back on the Android main thread.
     */
    private class QueryBoundDevicesListTask implements Runnable {

        private int type;

        QueryBoundDevicesListTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            String userno = IntellectConfig.getLoginInfo().getUserno();
            // The first lambda handles any response object and the second handles errors; neither
            // clears loading on failure.
            Disposable disposable = RetrofitManager.getDefault().getRetrofit().create(ApiService.class).queryBoundDevices(userno)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (mSettingView == null) {
                            return;
                        }
                        LogUtils.d(response + "");
                        if(response != null && "0".equals(response.getCode()) && response.getData() != null){
                            mSettingView.setStateSuccess();
                            List<BedDevicesListBean.DataBean> data = response.getData();
                            mSettingView.queryBoundDevicesListResult(data, type);
                        } else {
                            mSettingView.queryBoundDevicesListResult(null, type);
                            if(response != null){
                                LogUtils.e("IntellectBedPresenter","QueryBoundDevicesListTask " + response.getMsg());
                            }
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mSettingView == null) {
                            return;
                        }
                        mSettingView.queryBoundDevicesListResult(null, type);
                    });
            // The subscription is kept in the inherited composite so it can be disposed together
            // with the others held there.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Unbinds a device by product key and device name; on a positive result it also clears the
     * stored device locally.
     */
    private class UnbindDeviceTask implements Runnable {

        private String productKey;
        private String deviceName;

        UnbindDeviceTask(String productKey,String deviceName) {
            this.productKey = productKey;
            this.deviceName = deviceName;
        }

        @Override
        public void run() {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            String userno = loginInfo.getUserno();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceName",deviceName);
                jsonObject.put("productKey",productKey);
                jsonObject.put("userNo",userno);
                apiService.unbindingDevice(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonObject.toString())).enqueue(new Callback<DeviceBindingResultBean>() {
                    @Override
                    public void onResponse(Call<DeviceBindingResultBean> call, Response<DeviceBindingResultBean> response) {
                        if(mSettingView == null){
                            return;
                        }
                        if(response.isSuccessful()){
                            DeviceBindingResultBean data = response.body();
                            if(data != null && data.getData() != null){
                                DeviceBindingResultBean.DataBean dataBean = data.getData();
                                String content = dataBean.getContent();
                                boolean result = dataBean.isResult();
                                // The local state is cleared only when the server reports success;
                                // the server's content text goes to the view either way.
                                if(result){
                                    loginInfo.setProductkey(null);
                                    loginInfo.setDevicename(null);
                                    IntellectDao.saveLastUserInfo(loginInfo);

                                    // Empties the current device pair as well, so both the
                                    // persisted login info and the separate device keys no longer
                                    // point at the unbound device.
                                    setCurrentDevicesProductKeyAndDeviceName("","");
                                }
                                mSettingView.unbindDevice(result,content);
                            }else {
                                mSettingView.unbindDevice(false,"解绑失败");
                            }
                        }else {
                            mSettingView.unbindDevice(false,"解绑失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceBindingResultBean> call, Throwable t) {
                        t.printStackTrace();
                        if(mSettingView != null){
                            mSettingView.unbindDevice(false,"解绑失败");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the logged-in state in three steps. An exception partway leaves the earlier steps
     * done and reports logoutFail.
     */
    private class LogoutTask implements Runnable {
        @Override
        public void run() {
            try {
                // Runs before the stored last user is cleared and auto-login turned off, so the
                // in-memory login goes first.
                IntellectConfig.logoutLoginInfo();
                IntellectDao.clearLastUserInfo();
                IntellectDao.setAutoLogin(false);
                if(mSettingView != null){
                    mSettingView.logoutSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(mSettingView != null){
                    mSettingView.logoutFail();
                }
            }
        }
    }
}
