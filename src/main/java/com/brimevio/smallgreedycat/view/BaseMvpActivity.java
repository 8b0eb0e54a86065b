/*
 * Ties a presenter's lifetime to the activity: subclasses build it in initPresenter, it is
 * attached to this activity after super.onCreate and detached after super.onDestroy. A null
 * presenter is allowed and skips both steps.
 */
package com.brimevio.smallgreedycat.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brimevio.smallgreedycat.presenter.BasePresenter;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

/**
 * MVP 的 Activity 基类：onCreate 时由 initPresenter() 创建 Presenter 并绑定，onDestroy 时解绑
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            // P is bound only by the raw BasePresenter type, so attachView(this) is an unchecked
            // call; that is what the suppression covers.
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public abstract P initPresenter();
}
