/*
 * Shows a paged list of snore records, each holding snoring, body-movement and time values,
 * fetched through SnoreRecordPresenter. initData asks for the first page at the current time. Each
 * later page is requested by pulling up to load more, using the cursor time and the has-more flag
 * from the last successful response. fetchRecordResult flattens each response into SnoreRecordBean
 * rows appended to dataList, so pages accumulate instead of replacing each other. Pull-down
 * refresh is switched off, so the list only grows.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.model.domain.SnoreRecordBean;
import com.galnezo.intellect.model.domain.SnoreRecordListBean;
import com.galnezo.intellect.presenter.SnoreRecordPresenter;
import com.galnezo.intellect.ui.adapter.SnoreRecordAdapter;
import com.galnezo.intellect.view.ISnoreRecordView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

public class SnoreRecordListActivity extends BaseActivity<SnoreRecordPresenter> implements ISnoreRecordView {

    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    TitleBarLayout title_layout;

    /**
     * Rows shown by the adapter; they are only ever appended in fetchRecordResult after initView
     * empties the list.
     */
    private List<SnoreRecordBean> dataList = new ArrayList<>();
    private SnoreRecordAdapter snoreRecordAdapter;
    //是否有更多数据
    private boolean nextValid;
    //下一页时间
    private long nextTime;

    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, SnoreRecordListActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();
        // Emptied before the adapter is built so the screen starts with no rows.
        dataList.clear();
        snoreRecordAdapter = new SnoreRecordAdapter(R.layout.item_snore_record, dataList);

        recyclerView.setLayoutManager(new LinearLayoutManager(SnoreRecordListActivity.this));
        recyclerView.setAdapter(snoreRecordAdapter);

        refreshLayout.setEnableRefresh(false);//设置是否启用头部刷新
        refreshLayout.setEnableLoadmore(true);//设置是否启用底部加载
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SnoreRecordPresenter(this);
    }

    @Override
    protected void initData() {
        long timeStamp = System.currentTimeMillis();
        mPresenter.querySnoreRecordDatas(timeStamp);
    }

    @Override
    protected void initListener() {
        super.initListener();
        title_layout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                // nextValid starts false and is only set from a successful, fully populated
                // response, so a load more before the first page arrives also reports no more
                // data. finishLoadmore is still called, or the footer would keep spinning.
                if (!nextValid) {
                    RxToast.warning("没有更多数据");
                    refreshLayout.finishLoadmore();
                    return;
                }
                // The request goes out after a one-second delay. With no cursor yet (nextTime 0),
                // the current time is used; if the last response gave nextTime 1500, then 1500 is
                // passed as the query time.
                refreshLayout.postDelayed(() -> {
                    long timeStamp = System.currentTimeMillis();
                    if (nextTime > 0) {
                        timeStamp = nextTime;
                    }
                    mPresenter.querySnoreRecordDatas(timeStamp, false);
                }, 1000);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
            }
        });
    }

    @Override
    public void fetchRecordResult(SnoreRecordListBean ret, boolean success) {
        // Stops the load-more footer first, so it ends on failure and on an empty response alike.
        refreshLayout.finishLoadmore();
        if (!success) {
            RxToast.error("获取数据失败。");
            return;
        }
        // Rows are added only when the whole nested data chain is present. Otherwise nothing
        // changes, even on success, and that includes nextValid and nextTime.
        if (ret != null && ret.getData() != null && ret.getData().getData() != null && ret.getData().getData().getData() != null) {
            SnoreRecordListBean.DataBeanXX data = ret.getData();
            List<SnoreRecordListBean.DataBeanXX.DataBeanX.DataBean> dataBeansList = data.getData().getData();
            for (SnoreRecordListBean.DataBeanXX.DataBeanX.DataBean dataBean : dataBeansList) {
                SnoreRecordBean bean = new SnoreRecordBean();
                bean.setL_snoring(dataBean.getL_snoring());
                bean.setL_bodymove(dataBean.getL_bodymove());
                bean.setTime(dataBean.getTime());
                dataList.add(bean);
            }
            //check if there is more data
            SnoreRecordListBean.DataBeanXX.DataBeanX dataBeanX = data.getData();
            // These two values drive the next onLoadMore: whether it may query at all, and from
            // which time.
            nextValid = dataBeanX.isNextValid();
            nextTime = dataBeanX.getNextTime();

            snoreRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ISnoreRecordView callbacks that show and hide the base activity's loading indicator with the
     * given message.
     */
    @Override
    public void loadDatas() {
        showLoading("获取数据中...");
    }

    @Override
    public void finishLoading() {
        hideLoading();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_snore_record;
    }
}
