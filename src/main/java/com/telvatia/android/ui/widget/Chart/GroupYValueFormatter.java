/*
 * Formats value labels for one series of a grouped bar chart by dividing out the scale rate
 * BarChartManager multiplied in, so labels show the original numbers to one decimal. createRates
 * derives such rates from one value per series. Each rate is the whole-number ratio of the largest
 * magnitude to that value, at least 1, which stretches small series toward the tallest. The same
 * rates list must reach both the manager and this formatter, indexed by series.
 */
package com.telvatia.android.ui.widget.Chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupYValueFormatter implements IValueFormatter {
    /**
     * Series index used to pick this series' entry from yRates.
     */
    private int group;
    private List<Float> yRates;
    private List<Float> yValue;

    public GroupYValueFormatter(int group, List<Float> yValue) {
        this.group = group;
        this.yValue = yValue;
    }

    public void setyRates(List<Float> yRates) {
        this.yRates = yRates;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        float rate = 1f;
        // A missing list, a short list or a zero rate all give 1, matching how the manager skipped
        // scaling in those cases.
        if (!Global.isEmpty(yRates) && group < yRates.size()) {
            rate = yRates.get(group) == 0 ? 1f : yRates.get(group);
        }

        // For example, a plotted 25 with rate 10 is labelled 2.5.
        String result = Global.formatOne2String(value / rate);

        return result;
    }

    public static List<Float> createRates(List<Float> values){
        if(Global.isEmpty(values)){
            return null;
        }

        // The starting maximum is the first magnitude even if it is zero; the loop then keeps the
        // largest non-zero magnitude.
        float max = Math.abs(values.get(0));

        for(Float item:values){
            if(item!=0&&Math.abs(item)>max){
                max = Math.abs(item);
            }
        }

        int i = 0;
        List<Float> result = new ArrayList<>();
        for(Float item:values){
            float rate = 1f;
            if (item!=0&&max!=0 ){
                // The cast truncates. With a maximum of 100, a value of 30 gives 3.33, so the rate
                // is 3; for [100, 30, 0] the result is [1, 3, 1], since zeros keep 1.
                rate = (int)Math.abs(max/item);
                if(rate < 1){
                    rate = 1f;
                }
            }

            LogUtils.LOGD("GroupYValueFormatter", "rate[ " + i + "] = " + rate);
            result.add(rate);
            i++;
        }

        return result;
    }
}
