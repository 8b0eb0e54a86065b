package com.brimevio.smallgreedycat.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a RecyclerView placed inside a ScrollView: it lays out every item
 * (the list takes its full content height) and leaves vertical scrolling to the outer view.
 * Horizontal lists keep scrolling sideways.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
