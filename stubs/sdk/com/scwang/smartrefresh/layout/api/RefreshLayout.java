package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's layout interface (not served here): what the app calls. */
public interface RefreshLayout {
    RefreshLayout setEnableLoadmore(boolean enabled);

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore();

    boolean autoRefresh();

    boolean autoLoadmore();

    boolean isRefreshing();

    boolean isLoading();
}
