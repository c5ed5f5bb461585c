/*
 * Converts pixels to density-independent pixels, rounded to the nearest whole number, so 9px at
 * density 2 gives 5.
 */
package com.belvinor.util;

import android.content.Context;

public class DimensionUtils {

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
