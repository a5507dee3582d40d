// Stand-in for the unavailable TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout):
// the listener TwinklingRefreshLayout calls when a pull-down refresh or a pull-up load-more
// starts. Both methods are empty so callers override only what they need.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** A pull-down refresh started; end it with refreshLayout.finishRefreshing(). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull-up load-more started; end it with refreshLayout.finishLoadmore(). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
