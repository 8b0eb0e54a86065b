package com.brimevio.smallgreedycat.presenter;

import com.brimevio.smallgreedycat.view.activty.first.WelComeActivity;

/**
 * 引导页的 Presenter
 */
public class WelComePresenter extends BasePresenter<WelComeActivity> {
}
