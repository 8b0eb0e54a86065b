/*
 * Supplies the list adapter's load-more footer: one layout plus the ids of its three state views
 * (loading, failed, no more), which the base LoadMoreView switches between.
 */
package com.brimevio.smallgreedycat.view.widget;

import com.brimevio.smallgreedycat.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 列表底部的加载更多：加载中 / 加载失败（点击重试）/ 没有更多了。
 */
public class MyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.my_load_more_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
