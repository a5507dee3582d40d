/*
 * Lazily created singleton that holds one Retrofit instance for the whole app. Its base URL is
 * read from PlatformConfig.BASE_URL once, when the instance is built, so the config must be loaded
 * before the first getDefault call. Requests use Gson conversion, RxJava2 call adapters and a
 * single shared OkHttp client. That client has body-level logging and 25-second timeouts.
 */
package com.sellavia.publicbase.manager;

import com.sellavia.publicbase.config.PlatformConfig;
import com.sellavia.publicbase.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description：获取retrofit实体类的
 */

public class RetrofitManager {

    private static volatile RetrofitManager mInstance;

    public static RetrofitManager getDefault() {
        // The volatile field plus the second null check inside the lock make concurrent first
        // calls create and publish only one instance.
        if (mInstance == null) {
            //双重检测+同步锁
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;

    /**
     * 日志拦截器
     */
    private HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtils.d(mRetrofit,message);
        }
    });
    //初始化
    private RetrofitManager() {
        if (mRetrofit == null) {
            // Retrofit.Builder.baseUrl rejects an empty or invalid URL with
            // IllegalArgumentException. A BASE_URL of "" at this point makes construction throw,
            // and later changes to BASE_URL are never picked up.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(PlatformConfig.BASE_URL)//BASE_URL 由配置文件确定
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * 获得OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {
        // The client is built once, on the constructor's call, and the same instance is returned
        // afterwards.
        if (mOkHttpClient == null) {
            //设置 Log 拦截器
            mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(mHttpLoggingInterceptor)
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return mOkHttpClient;
    }
}
