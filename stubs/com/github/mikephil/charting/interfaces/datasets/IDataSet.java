package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's IDataSet (the library isn't served here): what a chart reads from a
 * data set to draw it, and the value settings ChartData passes on to all its sets.
 */
public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor(int index);

    int getValueTextColor(int index);

    float getValueTextSize();

    void setValueTextSize(float size);

    void setValueTextColors(List<Integer> colors);

    IValueFormatter getValueFormatter();

    void setValueFormatter(IValueFormatter formatter);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    float getFormSize();

    YAxis.AxisDependency getAxisDependency();
}
