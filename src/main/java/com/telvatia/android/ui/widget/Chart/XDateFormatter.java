/*
 * Turns X positions into MM.dd labels, reading position 1 as the start date and each further unit
 * as one more day.
 */
package com.telvatia.android.ui.widget.Chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.telvatia.android.common.util.DateUtil;

import java.util.Date;
import java.util.List;

public class XDateFormatter implements IAxisValueFormatter {
    private List<Float> mValues;
    private Date start;

    public XDateFormatter(Date start, List<Float> values) {
        this.start = start;
        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        //value为X轴坐标，按起始日期换算为对应的日期
        int index = (int) (value) - 1;

        //获取到时间
        long startTimeCopy = start.getTime() + (long)index*1000*60*60*24;
        // A value of 3.0 gives index 2, two 24-hour days after start. The cast truncates, so 0.5
        // gives index -1, the day before.
        Date current = new Date(startTimeCopy);
        return DateUtil.date2String("MM.dd", current);
    }
}
