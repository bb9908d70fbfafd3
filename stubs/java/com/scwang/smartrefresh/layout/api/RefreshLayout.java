// Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout interface: what refresh/load-more callers finish on.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
