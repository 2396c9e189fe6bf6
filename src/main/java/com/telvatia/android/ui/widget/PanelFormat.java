/*
 * Lets callers replace PanelView's default value-plus-unit label while the panel is enabled.
 */
package com.telvatia.android.ui.widget;

public interface PanelFormat {
    String formatText(PanelView panelView, float current);
}
