/*
 * Static helpers used by the map code: dp2px scales by screen density and rounds, and drawCircle
 * draws the default cluster background.
 */
package com.melrinia.apis.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 地图库的公共方法：dp 转 px，画实心圆。
 */
public class Global {

    public static int dp2px(Context context, int dp) {
        // For example, density 1.5 and 10 dp give 15 px; 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 半径 radius（px）、颜色 color 的实心圆，图片边长为直径。
     */
    public static Bitmap drawCircle(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        return bitmap;
    }
}
