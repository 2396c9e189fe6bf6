package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (the library isn't served here): a chart's left or right
 * value axis.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
