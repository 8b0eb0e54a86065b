// Replacement doing the real work for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no
// registry serves: the load-more footer description; subclasses (view.widget.MyLoadMoreView) give the
// layout and the ids of its loading / failed / ended parts.
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * 按当前状态显示加载中 / 加载失败 / 没有更多 其中之一。
     */
    public void convert(BaseViewHolder holder) {
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                visible(holder, getLoadingViewId(), true);
                visible(holder, getLoadFailViewId(), false);
                visible(holder, getLoadEndViewId(), false);
                break;
            case STATUS_FAIL:
                visible(holder, getLoadingViewId(), false);
                visible(holder, getLoadFailViewId(), true);
                visible(holder, getLoadEndViewId(), false);
                break;
            case STATUS_END:
                visible(holder, getLoadingViewId(), false);
                visible(holder, getLoadFailViewId(), false);
                visible(holder, getLoadEndViewId(), true);
                break;
            default:
                visible(holder, getLoadingViewId(), false);
                visible(holder, getLoadFailViewId(), false);
                visible(holder, getLoadEndViewId(), false);
                break;
        }
    }

    private void visible(BaseViewHolder holder, int viewId, boolean visible) {
        // Skips an id of 0 and any id whose view the footer lacks; the library's 2.x footer checks
        // only the end view id for 0 and hands the loading and failed ids straight to setGone, so
        // a missing view there fails.
        if (viewId != 0 && holder.getView(viewId) != null) {
            holder.setGone(viewId, visible);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    /**
     * 没有“没有更多”视图时，结束后总是不显示底部；子类可覆写 isLoadEndGone()。
     */
    public final boolean isLoadEndMoreGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return isLoadEndGone();
    }

    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    public abstract @LayoutRes int getLayoutId();

    protected abstract @IdRes int getLoadingViewId();

    protected abstract @IdRes int getLoadFailViewId();

    protected abstract @IdRes int getLoadEndViewId();
}
