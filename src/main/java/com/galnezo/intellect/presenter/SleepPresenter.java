/*
 * Fetches sleep data for a view: one day's summary, the last seven days' scores and one day's
 * detail. Each public method puts the view into a loading state and posts a task that runs 500 ms
 * later through the inherited handler. The task sends its request on the io scheduler, handles the
 * result on the Android main thread and registers its subscription in the inherited composite.
 * Every result reaches the view either as data or as null. Release drops pending tasks, cancels
 * subscriptions and detaches the view.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.view.ISleepView;
import com.sellavia.publicbase.manager.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 睡眠数据相关的 Presenter
 */
public class SleepPresenter extends BasePresenter {

    /**
     * Set once by the constructor and nulled by release; every result handler checks it before
     * use, so a response that arrives after release is ignored.
     */
    private ISleepView mSleepView;

    public SleepPresenter(ISleepView sleepView) {
        this.mSleepView = sleepView;
    }

    /**
     * 查询某一日的睡眠数据
     *
     * @param selectDateTimestamp 查询睡眠数据的日子的毫秒时间戳
     */
    public void getOneDaySleepData(long selectDateTimestamp) {
        mSleepView.setStateLoading("请稍后...");
        // The request itself starts only when the posted task runs, 500 ms after the loading state
        // is shown; if release runs first, removeCallbacksAndMessages drops the task and no
        // request is made.
        mMainHandler.postDelayed(new GetOneDaySleepDataTask(selectDateTimestamp), 500);
    }

    /**
     * 查询最近七天的睡眠数据
     */
    public void queryRecentSevenDayDatas() {
        mSleepView.setStateLoading("请稍后...");
        mMainHandler.postDelayed(new queryRecentSevenDayDatasTask(), 500);
    }

    /**
     * 查询某一日的睡眠详细数据
     *
     * @param selectDateTimestamp 查询睡眠数据的日子的毫秒时间戳
     */
    public void querySleepDetailData(long selectDateTimestamp) {
        mSleepView.setStateLoading("请稍后...");
        mMainHandler.postDelayed(new QuerySleepDetailDataTask(selectDateTimestamp), 500);
    }

    /**
     * Holds the timestamp given when the task was posted, so each posted task requests its own day
     * even if the caller asks again before the delay ends.
     */
    private class GetOneDaySleepDataTask implements Runnable {

        private long selectDateTimestamp;

        public GetOneDaySleepDataTask(long selectDateTimestamp) {
            this.selectDateTimestamp = selectDateTimestamp;
        }

        @Override
        public void run() {
            // The user number and role id are read when the task runs, not when it was posted, so
            // they reflect the login state 500 ms after the call.
            Disposable disposable = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class).getOneDaySleepData(
                            IntellectConfig.getLoginInfo().getUserno(),
                            IntellectDao.queryRoleId(), selectDateTimestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(oneDaySleepDataBean -> {
                        if (mSleepView == null) {
                            return;
                        }
                        // A null body, any code other than "0" and null data all become the same
                        // null that the error path passes, so the view cannot tell a server
                        // refusal from a network failure.
                        if (oneDaySleepDataBean == null || !"0".equals(oneDaySleepDataBean.getCode())
                                || oneDaySleepDataBean.getData() == null) {
                            mSleepView.getOneDaySleepData(null);
                        } else {
                            mSleepView.getOneDaySleepData(oneDaySleepDataBean.getData());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mSleepView != null) {
                            mSleepView.getOneDaySleepData(null);
                        }
                    });

            // Registering the subscription lets release cancel it, so a late response never
            // reaches the view.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 获取最近七天的睡眠数据任务
     */
    private class queryRecentSevenDayDatasTask implements Runnable {

        @Override
        public void run() {
            // Only the user number and role id are sent, so this request names no date.
            Disposable disposable = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class).querySleepDataScoreAWeek(
                            IntellectConfig.getLoginInfo().getUserno(),
                            IntellectDao.queryRoleId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sleepDataAWeekBean -> {
                        if (mSleepView == null) {
                            return;
                        }
                        if (sleepDataAWeekBean == null || !"0".equals(sleepDataAWeekBean.getCode())
                                || sleepDataAWeekBean.getData() == null) {
                            mSleepView.queryRecentSevenDayDatas(null);
                        } else {
                            mSleepView.queryRecentSevenDayDatas(sleepDataAWeekBean.getData());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mSleepView != null) {
                            mSleepView.queryRecentSevenDayDatas(null);
                        }
                    });

            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 获取某一日的睡眠详细数据
     */
    private class QuerySleepDetailDataTask implements Runnable {

        private long selectDateTimestamp;

        public QuerySleepDetailDataTask(long selectDateTimestamp) {
            this.selectDateTimestamp = selectDateTimestamp;
        }

        @Override
        public void run() {
            Disposable disposable = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class).getSleepDetailData(
                            IntellectConfig.getLoginInfo().getUserno(),
                            IntellectDao.queryRoleId(),
                            selectDateTimestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sleepDetailDataBean -> {
                        if (mSleepView == null) {
                            return;
                        }
                        // Same rule as the other tasks: anything but code "0" with non-null data
                        // reaches getSleepDetailData as null.
                        if (sleepDetailDataBean == null || !"0".equals(sleepDetailDataBean.getCode())
                                || sleepDetailDataBean.getData() == null) {
                            mSleepView.getSleepDetailData(null);
                        } else {
                            mSleepView.getSleepDetailData(sleepDetailDataBean.getData());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mSleepView != null) {
                            mSleepView.getSleepDetailData(null);
                        }
                    });

            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void release() {
        // Drops delayed tasks not yet run, cancels requests in flight and clears the view reference.
        mMainHandler.removeCallbacksAndMessages(null);
        // clear disposes every registered subscription but, unlike dispose, keeps the composite
        // able to accept new ones.
        mCompositeDisposable.clear();
        this.mSleepView = null;
    }
}
