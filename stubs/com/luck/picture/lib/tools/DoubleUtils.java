package com.luck.picture.lib.tools;

import android.os.SystemClock;

/** Stand-in for PictureSelector 2.x's DoubleUtils (the library isn't served here): tells a tap that follows the last accepted one too closely. */
public final class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime = -1;

    private DoubleUtils() {
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
