package com.galnezo.intellect.model;

import com.galnezo.intellect.model.domain.AddRolesInfoResultBean;
import com.galnezo.intellect.model.domain.BannerBean;
import com.galnezo.intellect.model.domain.BedDeviceDetailBean;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.BindResultBean;
import com.galnezo.intellect.model.domain.BloodAvgDataBean;
import com.galnezo.intellect.model.domain.BloodDataBean;
import com.galnezo.intellect.model.domain.BloodPageBean;
import com.galnezo.intellect.model.domain.CheckPhoneExistBean;
import com.galnezo.intellect.model.domain.CodeBindDeviceBean;
import com.galnezo.intellect.model.domain.CommInsertDataBean;
import com.galnezo.intellect.model.domain.DeviceBindingResultBean;
import com.galnezo.intellect.model.domain.DeviceInfoBean;
import com.galnezo.intellect.model.domain.FeedbackDataBean;
import com.galnezo.intellect.model.domain.GetSleepDataSumBean;
import com.galnezo.intellect.model.domain.GetSnoreDataSumBean;
import com.galnezo.intellect.model.domain.HBAvgDataBean;
import com.galnezo.intellect.model.domain.HBPageBean;
import com.galnezo.intellect.model.domain.HBRecentBean;
import com.galnezo.intellect.model.domain.HeightDataBean;
import com.galnezo.intellect.model.domain.HeightRecentBean;
import com.galnezo.intellect.model.domain.IntellectBedResultBean;
import com.galnezo.intellect.model.domain.KmFamilyRolesBean;
import com.galnezo.intellect.model.domain.KmIntroductBean;
import com.galnezo.intellect.model.domain.LoginResult;
import com.galnezo.intellect.model.domain.PolicyContentBean;
import com.galnezo.intellect.model.domain.RecentSleepDataBean;
import com.galnezo.intellect.model.domain.RecentSnoreDataBean;
import com.galnezo.intellect.model.domain.RegisteResult;
import com.galnezo.intellect.model.domain.SleepDataAWeekBean;
import com.galnezo.intellect.model.domain.SleepDataOneDayBean;
import com.galnezo.intellect.model.domain.SleepDataPageBean;
import com.galnezo.intellect.model.domain.SleepDetailDataBean;
import com.galnezo.intellect.model.domain.SmsBean;
import com.galnezo.intellect.model.domain.SnoreDataPageBean;
import com.galnezo.intellect.model.domain.SnoreRecordListBean;
import com.galnezo.intellect.model.domain.SpoAvgBean;
import com.galnezo.intellect.model.domain.SpoDataBean;
import com.galnezo.intellect.model.domain.SpoPageBean;
import com.galnezo.intellect.model.domain.StepAvgDataBean;
import com.galnezo.intellect.model.domain.StepDataBean;
import com.galnezo.intellect.model.domain.TempAvgBean;
import com.galnezo.intellect.model.domain.TempDataBean;
import com.galnezo.intellect.model.domain.TempHourDataBean;
import com.galnezo.intellect.model.domain.TempPageBean;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.model.domain.WeightAvgBean;
import com.galnezo.intellect.model.domain.WeightDataBean;
import com.galnezo.intellect.model.domain.WeightPageBean;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's HTTP API (Retrofit, created from RetrofitManager, whose base URL is config.json's
 * "url"/"debugUrl" and ends with "/"). Every path below is relative to that base URL.
 *
 * Conventions:
 * - A method that takes a RequestBody is a POST whose body is the JSON object the caller builds
 *   (some callers send it without a Content-Type header: read the body as JSON regardless).
 * - A method that takes plain values is a GET with those values as query parameters, except
 *   device/bind, a form POST. addRolesInfo posts its Map as a JSON body.
 * - Every answer is JSON {"code":..,"msg":..,"data":..} read into the named bean, except the
 *   Call<String> uploads, whose answer must be a JSON string such as "success".
 *
 *   method                    verb  path                   parameters
 *   checkPhoneExists          GET   user/checkPhone        ?phone
 *   smsCodeGetting            GET   user/smsCode           ?phone
 *   phoneSmsLogin             POST  user/smsLogin          body
 *   phonePwdLogin             POST  user/pwdLogin          body
 *   registerAccount           POST  user/register          body
 *   changePassword            POST  user/changePwd         body
 *   getPolicyContent          GET   content/policy
 *   getUserAgreement          GET   content/agreement
 *   getKmIntroduct            GET   content/introduction
 *   queryBanner               GET   content/banner
 *   insertFeedbackInfo        POST  feedback/insert        body
 *   bindingDevice             POST  device/bind            form: uid, deviceCode
 *   queryDeviceInfo           GET   device/info            ?deviceId
 *   queryBoundDevices         GET   bed/devices            ?userno
 *   codebindingDevice         POST  bed/bind               body
 *   unbindingDevice           POST  bed/unbind             body
 *   getDeviceDetail           GET   bed/detail             ?productKey&deviceName
 *   bedState                  GET   bed/state              ?userno&productKey&deviceName
 *   controlDevice             POST  bed/control            body
 *   getSnoringStateList       GET   bed/snoreStates        ?userno&pageSize&endTime
 *   queryFamilyAllRolesName   GET   role/list              ?userno
 *   addRolesInfo              POST  role/add               body (the Map as JSON)
 *   getWtHtRelaVo             POST  role/info              body
 *   insertWtHtRela            POST  role/saveInfo          body
 *   queryLastTimeHeightInfo   GET   height/recent          ?userno&roleid
 *   queryHeightByMonth        POST  height/avg             body
 *   insertHt                  POST  height/insert          body
 *   getAvgBedHb               POST  hb/avg                 body
 *   getBedHbRecent            POST  hb/recent              body
 *   getBedHbByPage            POST  hb/page                body
 *   insertHb                  POST  hb/insert              body
 *   getOneDaySleepData        GET   sleep/oneDay           ?userno&roleid&timestamp
 *   querySleepDataScoreAWeek  GET   sleep/weekScore        ?userno&roleid
 *   getSleepDetailData        GET   sleep/detail           ?userno&roleid&timestamp
 *   getRecentSleep            POST  sleep/recent           body
 *   getSleepByPage            POST  sleep/page             body
 *   getSumSleepData           POST  sleep/sum              body
 *   getRecentSnore            POST  snore/recent           body
 *   getSnoreByPage            POST  snore/page             body
 *   getSumSnore               POST  snore/sum              body
 *   insertBp                  POST  bp/insert              body
 *   getDataByTime             POST  bp/recent              body
 *   getAvgBp                  POST  bp/avg                 body
 *   getBpByPage               POST  bp/page                body
 *   insertBo                  POST  bo/insert              body
 *   getNewest                 POST  bo/recent              body
 *   getBoByPage               POST  bo/page                body
 *   getAvgBo                  POST  bo/avg                 body
 *   insertTm                  POST  tm/insert              body
 *   getRecentTm               POST  tm/recent              body
 *   getTmInHour               POST  tm/hour                body
 *   getTmInHourByTs           POST  tm/hourByTs            body
 *   getTmByPage               POST  tm/page                body
 *   getAvgTm                  POST  tm/avg                 body
 *   insertWt                  POST  wt/insert              body
 *   getRecentWt               POST  wt/recent              body
 *   getWtByPage               POST  wt/page                body
 *   getAvgWt                  POST  wt/avg                 body
 *   queryLastTimeStepInfo     GET   step/recent            ?userno&roleid
 *   getAvgSp                  POST  step/avg               body
 */
public interface ApiService {

    // ---------------------------------------------------------------- account

    /** data: true when the phone number is registered. */
    @GET("user/checkPhone")
    Call<CheckPhoneExistBean> checkPhoneExists(@Query("phone") String phone);

    /** Sends a login/registration code; data.key identifies it ("-1" = failed, data.content says why). */
    @GET("user/smsCode")
    Call<SmsBean> smsCodeGetting(@Query("phone") String phone);

    /** Body {registerPhone, smsCode, key}. */
    @POST("user/smsLogin")
    Call<LoginResult> phoneSmsLogin(@Body RequestBody body);

    /** Body {registerPhone, registerPassword (md5, lower-case hex)}. */
    @POST("user/pwdLogin")
    Call<LoginResult> phonePwdLogin(@Body RequestBody body);

    /** Body {registerPhone, smsCode, key, registerPassword (md5)}. */
    @POST("user/register")
    Call<RegisteResult> registerAccount(@Body RequestBody body);

    /** Body {userno, uid, oldPassword (md5), newPassword (md5)}; code "0" when changed, else msg says why. */
    @POST("user/changePwd")
    Call<CommInsertDataBean> changePassword(@Body RequestBody body);

    // ---------------------------------------------------------------- content (data is HTML / banner list)

    @GET("content/policy")
    Call<PolicyContentBean> getPolicyContent();

    @GET("content/agreement")
    Call<PolicyContentBean> getUserAgreement();

    @GET("content/introduction")
    Call<KmIntroductBean> getKmIntroduct();

    @GET("content/banner")
    Call<BannerBean> queryBanner();

    // ---------------------------------------------------------------- feedback

    /** Body {appName, versionName, versionCode, packageName, androidApiLevel, os, userno, feedbackContent, feedbackName, feedbackPhone}. */
    @POST("feedback/insert")
    Call<FeedbackDataBean> insertFeedbackInfo(@Body RequestBody body);

    // ---------------------------------------------------------------- Wi-Fi module (AP link)

    /** Binds the module whose MAC is deviceCode to user uid; code 200 and data.deviceId on success. */
    @FormUrlEncoded
    @POST("device/bind")
    Call<BindResultBean> bindingDevice(@Field("uid") int uid, @Field("deviceCode") String deviceCode);

    /** Query {deviceId}; code 200, data {devicename, networkstatus (1 = online)}. */
    @GET("device/info")
    Call<DeviceInfoBean> queryDeviceInfo(@QueryMap Map<String, String> params);

    // ---------------------------------------------------------------- smart bed

    @GET("bed/devices")
    Observable<BedDevicesListBean> queryBoundDevices(@Query("userno") String userno);

    /** Body {deviceName, productKey, userNo, roleid}. */
    @POST("bed/bind")
    Call<CodeBindDeviceBean> codebindingDevice(@Body RequestBody body);

    /** Body {deviceName, productKey, userNo}. */
    @POST("bed/unbind")
    Call<DeviceBindingResultBean> unbindingDevice(@Body RequestBody body);

    @GET("bed/detail")
    Observable<BedDeviceDetailBean> getDeviceDetail(@Query("productKey") String productKey,
                                                    @Query("deviceName") String deviceName);

    @GET("bed/state")
    Call<BedStateBean> bedState(@Query("userno") String userno,
                                @Query("productKey") String productKey,
                                @Query("deviceName") String deviceName);

    /** Body {userNo, productKey, deviceName, parameter (a JSON object written as a string)}. */
    @POST("bed/control")
    Call<IntellectBedResultBean> controlDevice(@Body RequestBody body);

    /** One page (pageSize records) of snoring states before endTime (epoch ms); data.data.nextTime continues. */
    @GET("bed/snoreStates")
    Call<SnoreRecordListBean> getSnoringStateList(@Query("userno") String userno,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("endTime") long endTime);

    // ---------------------------------------------------------------- family roles / personal info

    @GET("role/list")
    Call<KmFamilyRolesBean> queryFamilyAllRolesName(@Query("userno") String userno);

    /** Map {userno, age (birth date, epoch ms), height, gender, rolename}, sent as a JSON body. */
    @POST("role/add")
    Call<AddRolesInfoResultBean> addRolesInfo(@Body Map<String, Object> params);

    /** Body {userno, roleid}. */
    @POST("role/info")
    Call<WHDataBean> getWtHtRelaVo(@Body RequestBody body);

    /** Body {userno, roleid, age, height, timestamp, gender [, rolename]}. */
    @POST("role/saveInfo")
    Call<WHDataBean> insertWtHtRela(@Body RequestBody body);

    // ---------------------------------------------------------------- height

    @GET("height/recent")
    Call<HeightRecentBean> queryLastTimeHeightInfo(@Query("userno") String userno, @Query("roleid") int roleid);

    /** Body {userno, roleid, type, startTime, endTime}. */
    @POST("height/avg")
    Call<HeightDataBean> queryHeightByMonth(@Body RequestBody body);

    /** Body {userno, height, timestamp, roleid}; success when msg is "操作成功". */
    @POST("height/insert")
    Call<CommInsertDataBean> insertHt(@Body RequestBody body);

    // ---------------------------------------------------------------- heart rate / breathing (bed)

    @POST("hb/avg")
    Call<HBAvgDataBean> getAvgBedHb(@Body RequestBody body);

    @POST("hb/recent")
    Call<HBRecentBean> getBedHbRecent(@Body RequestBody body);

    @POST("hb/page")
    Call<HBPageBean> getBedHbByPage(@Body RequestBody body);

    @POST("hb/insert")
    Call<String> insertHb(@Body RequestBody body);

    // ---------------------------------------------------------------- sleep (bed)

    @GET("sleep/oneDay")
    Observable<SleepDataOneDayBean> getOneDaySleepData(@Query("userno") String userno,
                                                       @Query("roleid") int roleid,
                                                       @Query("timestamp") long timestamp);

    @GET("sleep/weekScore")
    Observable<SleepDataAWeekBean> querySleepDataScoreAWeek(@Query("userno") String userno,
                                                            @Query("roleid") int roleid);

    @GET("sleep/detail")
    Observable<SleepDetailDataBean> getSleepDetailData(@Query("userno") String userno,
                                                       @Query("roleid") int roleid,
                                                       @Query("timestamp") long timestamp);

    @POST("sleep/recent")
    Call<RecentSleepDataBean> getRecentSleep(@Body RequestBody body);

    @POST("sleep/page")
    Call<SleepDataPageBean> getSleepByPage(@Body RequestBody body);

    @POST("sleep/sum")
    Call<GetSleepDataSumBean> getSumSleepData(@Body RequestBody body);

    // ---------------------------------------------------------------- snoring (bed)

    @POST("snore/recent")
    Call<RecentSnoreDataBean> getRecentSnore(@Body RequestBody body);

    @POST("snore/page")
    Call<SnoreDataPageBean> getSnoreByPage(@Body RequestBody body);

    @POST("snore/sum")
    Observable<GetSnoreDataSumBean> getSumSnore(@Body RequestBody body);

    // ---------------------------------------------------------------- blood pressure

    /** Body {userno, lowPressure, bloodPressure, pulse, timestamp, roleid}. */
    @POST("bp/insert")
    Call<String> insertBp(@Body RequestBody body);

    /** Body {userno, roleid}: the latest record. */
    @POST("bp/recent")
    Call<BloodDataBean> getDataByTime(@Body RequestBody body);

    @POST("bp/avg")
    Call<BloodAvgDataBean> getAvgBp(@Body RequestBody body);

    @POST("bp/page")
    Call<BloodPageBean> getBpByPage(@Body RequestBody body);

    // ---------------------------------------------------------------- blood oxygen

    /** Body {userno, bloodOxygen, plus (pulse), temperature, timestamp, roleid}. */
    @POST("bo/insert")
    Call<String> insertBo(@Body RequestBody body);

    /** Body {userno, roleid}: the latest record. */
    @POST("bo/recent")
    Call<SpoDataBean> getNewest(@Body RequestBody body);

    @POST("bo/page")
    Call<SpoPageBean> getBoByPage(@Body RequestBody body);

    @POST("bo/avg")
    Call<SpoAvgBean> getAvgBo(@Body RequestBody body);

    // ---------------------------------------------------------------- body temperature

    /** Body {userno, temperature, timestamp, roleid}. */
    @POST("tm/insert")
    Call<String> insertTm(@Body RequestBody body);

    @POST("tm/recent")
    Call<TempDataBean> getRecentTm(@Body RequestBody body);

    /** Body {userno, roleid}: the readings of the most recent hour. */
    @POST("tm/hour")
    Call<TempHourDataBean> getTmInHour(@Body RequestBody body);

    /** Body {userno, roleid, startTime, endTime}: the readings in that hour. */
    @POST("tm/hourByTs")
    Call<TempHourDataBean> getTmInHourByTs(@Body RequestBody body);

    @POST("tm/page")
    Call<TempPageBean> getTmByPage(@Body RequestBody body);

    @POST("tm/avg")
    Call<TempAvgBean> getAvgTm(@Body RequestBody body);

    // ---------------------------------------------------------------- weight

    /** Body {userno, weight, timestamp, roleid}. */
    @POST("wt/insert")
    Call<String> insertWt(@Body RequestBody body);

    @POST("wt/recent")
    Call<WeightDataBean> getRecentWt(@Body RequestBody body);

    @POST("wt/page")
    Call<WeightPageBean> getWtByPage(@Body RequestBody body);

    @POST("wt/avg")
    Call<WeightAvgBean> getAvgWt(@Body RequestBody body);

    // ---------------------------------------------------------------- steps

    @GET("step/recent")
    Call<StepDataBean> queryLastTimeStepInfo(@Query("userno") String userno, @Query("roleid") int roleid);

    @POST("step/avg")
    Call<StepAvgDataBean> getAvgSp(@Body RequestBody body);
}
