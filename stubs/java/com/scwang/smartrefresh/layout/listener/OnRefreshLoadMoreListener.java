// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener: told of refreshes and of a pull up that loads more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
