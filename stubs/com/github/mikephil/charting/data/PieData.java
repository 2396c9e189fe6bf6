package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.Collections;

/**
 * Stand-in for MPAndroidChart's PieData (the library isn't served here): a pie's one data set. A
 * pie highlight's x is the slice index.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    /** The sum of the slices' absolute values. */
    public float getYValueSum() {
        float sum = 0f;
        for (int i = 0; i < getDataSet().getEntryCount(); i++) {
            sum += Math.abs(getDataSet().getEntryForIndex(i).getY());
        }
        return sum;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        return highlight.getDataSetIndex() == 0 && index >= 0 && index < getDataSet().getEntryCount() ? getDataSet().getEntryForIndex(index) : null;
    }
}
