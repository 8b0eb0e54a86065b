package com.brimevio.smallgreedycat.presenter;

/**
 * MVP 的 Presenter 基类，持有所在的 View（Activity 创建时绑定，销毁时解绑）
 */
public abstract class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
