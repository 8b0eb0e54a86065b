/*
 * Sets up the coupon screen as a fixed-mode tab page titled "优惠券" on top of BaseTabLayoutActivity.
 * requestTabs supplies three tab titles, and initFragement builds one MyCouponFragement per tab
 * index, passing that index as an argument.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.view.View;

import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabLayoutActivity;
import com.brimevio.smallgreedycat.view.base.tablayout.BundleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class MyCouponActivity extends BaseTabLayoutActivity<MyCouponFragement> implements View.OnClickListener {
    List<String> tabTitleList = new ArrayList<>();

    @Override
    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    @Override
    protected boolean isAddFirstAll() {
        return false;
    }

    @Override
    public View.OnClickListener getRightOnClick() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "优惠券";
    }

    @Override
    public boolean isFixedMode() {
        return true;
    }

    @Override
    protected void requestTabs() {
        // The list is cleared before the three titles are added, so calling requestTabs again does
        // not duplicate tabs.
        tabTitleList.clear();
        tabTitleList.add("我发布的");
        tabTitleList.add("已领取的");
        tabTitleList.add("已失效的");
        initTabs(tabTitleList);
    }

    @Override
    public void initFragement(List fragments, int tabsIndex) {
        MyCouponFragement fragement = new MyCouponFragement();
        // The fragment gets its tab position under "index" (0, 1 or 2 for the three titles), which
        // tells each fragment which coupon group it shows.
        BundleParam index = new BundleParam("index", tabsIndex);
        fragement.argumentsParams(index);
        fragments.add(fragement);
    }

    @Override
    public void onClick(View v) {

    }
}
