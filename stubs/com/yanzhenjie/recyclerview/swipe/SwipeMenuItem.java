package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for recyclerview-swipe 1.2's SwipeMenuItem (the 1.2 API isn't served here): one menu button's image, background, width and height (-1: the row's). */
public class SwipeMenuItem {
    Drawable image;
    int backgroundColor;
    int width;
    int height = -1;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
