// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the listener HomeFragment implements.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
