/*
 * Hosts two fixed tabs of historical records, one for group participation and one for orders. Both
 * use HistoricalRecordsFragement, told apart by an "index" argument. requestTabs fills the titles
 * and hands them to initTabs, and initFragement then builds one fragment per tab position.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.view.View;

import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabLayoutActivity;
import com.brimevio.smallgreedycat.view.base.tablayout.BundleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class HistoricalRecordsActivity extends BaseTabLayoutActivity<HistoricalRecordsFragement> implements View.OnClickListener {
    List<String>  tabTitleList=new ArrayList<>();
    @Override
    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    @Override
    protected boolean isAddFirstAll() {
        // No extra "all" tab is added before the two titles.
        return false;
    }

    @Override
    protected void requestTabs() {
        // Cleared first so that calling requestTabs again does not duplicate the titles.
        tabTitleList.clear();
        tabTitleList.add("参团记录");
        tabTitleList.add("订单记录");
        initTabs(tabTitleList);
    }

    @Override
    public void initFragement(List list, int tablTitlePosition) {
        HistoricalRecordsFragement historicalRecordsFragement=new HistoricalRecordsFragement();
        // The tab position becomes the fragment's "index" argument: 0 for group records and 1 for
        // order records.
        historicalRecordsFragement.argumentsParams(new BundleParam("index",tablTitlePosition));

        list.add(historicalRecordsFragement);
    }

    @Override
    public boolean isFixedMode() {
        return true;
    }

    @Override
    public View.OnClickListener getRightOnClick() {
        // No right-side action in the title bar.
        return null;
    }

    @Override
    public String getTitleText() {
        return "历史记录";
    }

    @Override
    public void onClick(View v) {

    }
}
