/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before truncating: 50
 * dp at density 2.75 gives 138.
 */
package com.common.view.dialog.picker.basepicker.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ConvertUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int toPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
