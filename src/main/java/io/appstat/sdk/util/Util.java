/*
 * Converts density-independent pixels to screen pixels for the SDK's layout sizes.
 */
package io.appstat.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class Util {
    public static int convertDpToPixel(Context context, float dp) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The scale is densityDpi / 160, truncated to int: 30 dp at 480 dpi gives 90 px; a null
        // context gives 0.
        return (int) (dp * (metrics.densityDpi / 160f));
    }

}
