/*
 * Callback pair for reaching the bottom of a list and for a load request.
 */
package com.telvatia.android.ui.widget;

public interface OnBottomListener {
    void onBottom();

    void onLoad();
}
