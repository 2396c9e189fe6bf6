package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's Description (the library isn't served here): the text a chart
 * draws in its bottom right corner while enabled.
 */
public class Description extends ComponentBase {
    private String mText = "Description Label";

    public Description() {
        setTextSize(8f);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
