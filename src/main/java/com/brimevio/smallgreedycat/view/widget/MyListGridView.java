package com.brimevio.smallgreedycat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows (for use inside a ScrollView, e.g. the
 * nine-image grid of the publish screen).
 */
public class MyListGridView extends GridView {

    public MyListGridView(Context context) {
        super(context);
    }

    public MyListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
