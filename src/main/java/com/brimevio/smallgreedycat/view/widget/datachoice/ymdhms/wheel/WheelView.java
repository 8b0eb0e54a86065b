/*
 * Adds no behavior to the common library's WheelView; its three constructors pass straight
 * through, including the AttributeSet ones that layout inflation uses.
 */
package com.brimevio.smallgreedycat.view.widget.datachoice.ymdhms.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 年月日时分滚轮 (the common library's wheel, usable from XML layouts).
 */
public class WheelView extends com.common.view.dialog.picker.basepicker.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
