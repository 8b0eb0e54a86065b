package com.brimevio.smallgreedycat.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager over the given fragments (美食圈 and 俱乐部 tops). The titles may be null; the pagers
 * using it are not linked to a TabLayout.
 */
public class FoodCircleAdapter extends MyViewPagerAdapter {

    private List<String> titles;

    public FoodCircleAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }
}
