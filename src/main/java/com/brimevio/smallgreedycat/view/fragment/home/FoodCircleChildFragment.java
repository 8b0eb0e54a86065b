/*
 * Builds a fixed-mode tab strip from four hard-coded titles, and each tab is backed by its own
 * HomeMemuListFragment. The base class drives the flow: requestTabs fills the shared title list
 * and hands it to initTabs, and initFragement adds one page fragment for a given position.
 * getTabTitleList returns that same list instance.
 */
package com.brimevio.smallgreedycat.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabLayoutFragment;
import com.brimevio.smallgreedycat.view.base.tablayout.BundleParam;
import com.brimevio.smallgreedycat.view.fragment.home.menu.HomeMemuListFragment;

import java.util.ArrayList;
import java.util.List;

public class FoodCircleChildFragment extends BaseTabLayoutFragment<HomeMemuListFragment> {
    /**
     * requestTabs clears this list before refilling it, so repeated calls leave exactly four
     * titles instead of appending duplicates.
     */
    List<String> tabTitleList = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
             }

    @Override
    public void initView(View view) {

    }

    @Override
    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    @Override
    protected void requestTabs() {
        tabTitleList.clear();
        tabTitleList.add("全部");
        tabTitleList.add("热门");
        tabTitleList.add("附近");
        tabTitleList.add("食谱");
        initTabs(tabTitleList);
    }
    /**
     * Only the tab whose index equals state gets the new text, and an out-of-range state matches
     * no tab.
     */
    private void setTabText(int state,String title){
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if(i == state){
                tabLayout.getTabAt(i).setText(title);
            }
        }
    }

    @Override
    public void initFragement(List<HomeMemuListFragment> fragmentList, int position) {
        HomeMemuListFragment observerTabFragment = new HomeMemuListFragment();
        // Each page learns which tab it belongs to through the "index" argument.
        observerTabFragment.argumentsParams(new BundleParam("index",position));
        fragmentList.add(observerTabFragment);
    }

    @Override
    public View.OnClickListener getRightOnClick() {
        return null;
    }

    @Override
    protected boolean isAddFirstAll() {
        return false;
    }

    @Override
    public boolean isFixedMode() {
        return true;
    }
}
