/*
 * Binds one work-condition summary item into each list row, and two pieces of adapter state decide
 * what the row shows. The current cycle (day, week or month) decides whether the time label is one
 * date or a start–end range and whether the daily averages are filled in. The device set through
 * setDevice decides whether the three fuel views appear. Both fields are read on every bind, so
 * after changing either one the caller must refresh the list before rows show the new value.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.DeviceWorkConditionObject;
import com.telvatia.android.model.MachineDTOListBean;

public class WorkConditionListAdapter extends BaseQuickAdapter<DeviceWorkConditionObject, BaseViewHolder> {

    /**
     * These cycle codes are compared against currentCycle, and convert treats any value other than
     * CYCLE_DAY as a multi-day range.
     */
    public static final int CYCLE_DAY = 0;
    public static final int CYCLE_WEEK = 1;
    public static final int CYCLE_MONTH = 2;
    /**
     * It is protected so a subclass can assign it after calling the one-argument constructor,
     * which always sets it to CYCLE_DAY.
     */
    protected int currentCycle;
    /**
     * This may stay null, and convert then hides the fuel views.
     */
    protected MachineDTOListBean deviceObject;

    public void setDevice(MachineDTOListBean deviceObject) {
        this.deviceObject = deviceObject;
    }

    public WorkConditionListAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, CYCLE_DAY);
    }

    public WorkConditionListAdapter(@LayoutRes int layoutResId, int cycleType) {
        super(layoutResId);
        this.currentCycle = cycleType;
    }

    public void setCurrentCycle(int currentCycle) {
        this.currentCycle = currentCycle;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceWorkConditionObject item) {
        if (item == null) {
            return;
        }
        String time;
        // For a week or month the label joins the two dates with a hyphen, so a start S and an end
        // E become "S-E".
        if (currentCycle == CYCLE_DAY) {
            time = item.getTDate();
        } else {
            time = item.getTDate() + "-" + item.getEndDate();
        }
        helper.setText(R.id.time, time)
                .setText(R.id.work_hourse, item.getWorkingDurationDesc(currentCycle))
                .setText(R.id.actual_working_hours, item.getActualWorkingDurationDesc(currentCycle))
                .setText(R.id.idle_time, item.getIdleDurationDesc(currentCycle));
        // setGone(id, true) makes a view visible and setGone(id, false) removes it from layout, so
        // a null device, a null detail or no consumption support hides all three fuel views.
        if (deviceObject != null && deviceObject.getDetail() != null && deviceObject.getDetail().getSupportConsumption()) {
            helper.setGone(R.id.fuel_consumption, true);
            helper.setGone(R.id.fuel_consumption_rate, true);
            helper.setGone(R.id.fuel_consumption_title, true);
            helper.setText(R.id.fuel_consumption, item.getFuelConsumptionDesc());
            if (currentCycle == CYCLE_DAY) {
                helper.setText(R.id.fuel_consumption_rate, "");
            } else {
                helper.setText(R.id.fuel_consumption_rate, mContext.getResources().getString(R.string.daily_fuel_consumption) + item.getDailyFuelConsumptionDesc());
            }
        } else {
            helper.setGone(R.id.fuel_consumption, false);
            helper.setGone(R.id.fuel_consumption_rate, false);
            helper.setGone(R.id.fuel_consumption_title, false);
        }


        //daily average is only shown for week and month cycles
        if (item.getWorkingDuration() == null || currentCycle == CYCLE_DAY) {
            helper.setText(R.id.work_hourse_rate, "");
        } else {
            helper.setText(R.id.work_hourse_rate, mContext.getResources().getString(R.string.daily_work_hours) + item.getDailyWorkingHoursDesc());
        }

        // The rate label is the daily_work_rate prefix followed by the efficiency, or by a literal
        // "0.0%" when the actual working duration is empty, or by "--" when no work duration is
        // available for this cycle.
        if (item.isWorkDurationAvailable(currentCycle)) {
            if (TextUtils.isEmpty(item.getActualWorkingDuration())) {
                helper.setText(R.id.actual_working_hours_rate, String.format("%s%s", mContext.getResources().getString(R.string.daily_work_rate), "0.0%"));
            } else {
                helper.setText(R.id.actual_working_hours_rate, mContext.getResources().getString(R.string.daily_work_rate) + item.getWorkEfficiency());
            }
        } else {
            helper.setText(R.id.actual_working_hours_rate, String.format("%s%s", mContext.getResources().getString(R.string.daily_work_rate), "--"));
        }
        // setVisible with false leaves the view invisible while it still takes its space in the
        // layout, unlike setGone.
        helper.setVisible(R.id.idle_time_rate, false);

    }
}
