package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Stand-in for MPAndroidChart's Utils (the library isn't served here): only the dp to pixel
 * conversion the other stand-ins use for sizes given in dp.
 */
public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
