/*
 * Adds nothing to MyViewPagerAdapter: the pages are the given fragments in order, with no titles.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager over the welcome pages.
 */
public class WelComeAdapter extends MyViewPagerAdapter {

    public WelComeAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
