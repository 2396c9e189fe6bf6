package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's LegendEntry (the library isn't served here): one legend row, a
 * label with its form's colour and size (NaN for the legend's own size).
 */
public class LegendEntry {
    public String label;
    public float formSize;
    public int formColor;

    public LegendEntry(String label, float formSize, int formColor) {
        this.label = label;
        this.formSize = formSize;
        this.formColor = formColor;
    }
}
