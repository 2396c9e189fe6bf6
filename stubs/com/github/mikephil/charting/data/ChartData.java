package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData (the library isn't served here): a chart's data sets,
 * their value range, and value settings passed on to every set.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets;

    protected ChartData(List<T> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    private List<Entry> entries() {
        List<Entry> entries = new ArrayList<>();
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                entries.add(set.getEntryForIndex(i));
            }
        }
        return entries;
    }

    /**
     * Each of these four range getters scans every entry on each call and returns 0 when there are
     * none; the library reads a cached range instead, which is Float.MAX_VALUE or -Float.MAX_VALUE
     * when empty.
     */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries()) {
            min = Math.min(min, e.getX());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries()) {
            max = Math.max(max, e.getX());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries()) {
            min = Math.min(min, e.getY());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries()) {
            max = Math.max(max, e.getY());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** The entry of the highlight's data set at the highlight's x, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= mDataSets.size()) {
            return null;
        }
        T set = mDataSets.get(highlight.getDataSetIndex());
        // Only an entry whose x equals the highlight's x exactly is found, and y is ignored; the
        // library looks up the entry closest to that x.
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : mDataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setValueTextColors(List<Integer> colors) {
        for (T set : mDataSets) {
            set.setValueTextColors(colors);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
