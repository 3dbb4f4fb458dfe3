// Stand-in for SmartRefreshLayout's RefreshLayout: the layout as the listeners receive it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
