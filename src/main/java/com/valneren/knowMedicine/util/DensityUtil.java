/*
 * Converts dp to pixels using the screen density; for example, 10 dp at density 2.75 gives 28 px.
 */
package com.valneren.knowMedicine.util;

import android.content.Context;

public class DensityUtil {
    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
