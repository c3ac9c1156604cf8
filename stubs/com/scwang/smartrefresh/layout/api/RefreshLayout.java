// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the RefreshLayout type HomeFragment's
// onRefresh takes; no layout of that kind is used by the app.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
