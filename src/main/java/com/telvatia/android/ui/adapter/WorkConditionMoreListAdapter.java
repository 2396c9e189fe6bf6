/*
 * Extends the summary rows with an expandable detail section that is fetched from the network only
 * when the user expands a row. A click on the checkbox flips the item's show-details flag, saves
 * its position and rebinds the row. Binding then either shows a progress bar and starts a request,
 * when the item has no detail yet, or draws the stored detail. The item's detail field holds the
 * outcome: null means not loaded, a String is a message shown as a toast, a list of time intervals
 * feeds the daily timeline, and a work record feeds the week/month bar chart. Request callbacks
 * store the result and call setData at the saved position, so convert runs again and draws the
 * result.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceWorkConditionObject;
import com.telvatia.android.model.DeviceWorkPeriodObject;
import com.telvatia.android.model.DeviceWorkRecordObject;
import com.telvatia.android.model.TimeIntervalObject;
import com.telvatia.android.ui.widget.TimeRuleView;
import com.telvatia.android.ui.widget.WorkHourAndOilBarChar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkConditionMoreListAdapter extends WorkConditionListAdapter {

    /**
     * Only the show-details checkbox is handled, and convert registers it as a nested child so its
     * clicks reach this listener.
     */
    private OnItemChildClickListener onItemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.tv_show_details:
                    DeviceWorkConditionObject workConditionObject = getItem(position);
                    //save item position for update item detail
                    workConditionObject.setPosition(position);
                    workConditionObject.setShowDetails(!workConditionObject.isShowDetails());
                    // Collapsing clears a message so that expanding again starts a fresh request,
                    // while a loaded list or record is kept and shown again without another fetch.
                    if (!workConditionObject.isShowDetails() && workConditionObject.getDetail() != null && workConditionObject.getDetail() instanceof String) {
                        //clear error msg
                        workConditionObject.setDetail(null);
                    }
                    // setData replaces the item at this position and notifies a change, which
                    // makes the list call convert for this row again.
                    setData(position, workConditionObject);
                    break;
                default:
                    break;
            }
        }
    };

    public WorkConditionMoreListAdapter(@LayoutRes int layoutResId, int cycleType) {
        // The one-argument super constructor sets the cycle to CYCLE_DAY, so it is overwritten
        // here, and without the listener toggling the checkbox would do nothing.
        super(layoutResId);
        this.currentCycle = cycleType;
        setOnItemChildClickListener(onItemChildClickListener);
    }


    @Override
    protected void convert(BaseViewHolder helper, DeviceWorkConditionObject item) {
        // The parent writes the summary fields first and also returns early on a null item.
        super.convert(helper, item);
        if (item == null) {
            return;
        }
        helper.itemView.setBackgroundResource(R.drawable.rectangle_corner_4dp_white);
        // setNestView registers the checkbox as a child view whose clicks go to the item-child
        // listener.
        helper.setGone(R.id.tv_show_details, true).setNestView(R.id.tv_show_details);
        CheckBox hideDetails = helper.getView(R.id.tv_show_details);
        // The checked state is restored from the item on each bind because view holders are
        // recycled between rows.
        hideDetails.setChecked(item.isShowDetails());

        if (item.isShowDetails()) {
            showDetail(helper, item);
        } else {
            hideDetails(helper, item);
        }
    }

    private void showDetail(BaseViewHolder helper, DeviceWorkConditionObject item) {
        //Before show detail, show the progress bar
        helper.setGone(R.id.progress_bar, true);
        // Any cycle other than CYCLE_DAY, including an unknown code, takes the bar-chart path.
        switch (currentCycle) {
            case CYCLE_DAY:
                showDailyDetail(helper, item);
                break;
            case CYCLE_WEEK:
            case CYCLE_MONTH:
            default:
                showWeekAndMonthDetail(helper, item);
                break;
        }
    }

    private void showDailyDetail(BaseViewHolder helper, DeviceWorkConditionObject item) {
        TimeRuleView timeRuleView = helper.getView(R.id.time_rule);
        helper.setGone(R.id.chart, false);
        helper.setGone(R.id.divider, false);
        helper.setGone(R.id.tv_mark_hour, false);
        helper.setGone(R.id.progress_bar, true);
        // A null detail means nothing has been fetched yet, so the timeline is hidden and emptied
        // to keep a recycled view from showing old intervals, and the request starts while the
        // progress bar stays visible.
        if (item.getDetail() == null) {
            helper.setGone(R.id.time_rule, false);
            timeRuleView.setTimeInterval(new ArrayList<>());
            loadDailyData(item);
        } else {
            helper.setGone(R.id.time_rule, true);
            helper.setGone(R.id.tv_mark_hour, true);
            helper.setGone(R.id.progress_bar, false);

            // A String detail is an error or no-data message, and the toast appears again each
            // time the row is rebound while it is still expanded.
            if (item.getDetail() instanceof String) {
                Toast.makeText(mContext, item.getDetail().toString(), Toast.LENGTH_SHORT).show();
            } else if (item.getDetail() instanceof List) {
                // The cast is unchecked, and only the daily request stores a list here: the work
                // period list from the response.
                List<TimeIntervalObject> timeIntervals = (List<TimeIntervalObject>) item.getDetail();
                timeRuleView.setTimeInterval(timeIntervals);
            }
        }
    }

    private void showWeekAndMonthDetail(BaseViewHolder helper, DeviceWorkConditionObject item) {
        helper.setGone(R.id.time_rule, false);
        helper.setGone(R.id.divider, true);
        helper.setGone(R.id.tv_mark_hour, false);
        // With no detail yet, the chart stays hidden, the progress bar set by showDetail stays
        // visible and the request starts.
        if (item.getDetail() == null) {
            helper.setGone(R.id.chart, false);
            loadWeekAndMonthData(item);
        } else {
            helper.setGone(R.id.chart, true);
            helper.setGone(R.id.progress_bar, false);
            if (item.getDetail() instanceof String) {
                Toast.makeText(mContext, item.getDetail().toString(), Toast.LENGTH_SHORT).show();
            } else if (item.getDetail() instanceof DeviceWorkRecordObject) {
                BarChart barChart = helper.getView(R.id.chart);
                // Each bind wraps the existing BarChart view in a new chart helper and fills it
                // with the record, the cycle and the formatted start and end dates.
                WorkHourAndOilBarChar workHourAndOilBarChar = new WorkHourAndOilBarChar(mContext, barChart);
                workHourAndOilBarChar.setBarData((DeviceWorkRecordObject) item.getDetail(), currentCycle, DateUtil.formatDateString(item.getTDate()), DateUtil.formatDateString(item.getEndDate()));
            }

        }
    }

    /**
     * Every detail view is hidden, including the progress bar, but the item's detail is left in
     * place so expanding again can reuse it.
     */
    private void hideDetails(BaseViewHolder helper, DeviceWorkConditionObject item) {
        helper.setGone(R.id.time_rule, false);
        helper.setGone(R.id.divider, false);
        helper.setGone(R.id.chart, false);
        helper.setGone(R.id.tv_mark_hour, false);
        helper.setGone(R.id.progress_bar, false);
    }

    private void loadDailyData(DeviceWorkConditionObject item) {
        // Without a device or its detail no request is sent, so the row keeps a null detail and
        // the progress bar stays visible.
        if (deviceObject != null && deviceObject.getDetail() != null) {
            LogUtils.LOGD(getClass().getSimpleName(), "loadDailyData item position = " + item.getPosition());
            HashMap<String, String> map = new HashMap<>();
            // The daily query sends the row's date, the machine number as licenseId, and the
            // device number.
            map.put("queryDate", item.getTDate());
            map.put("licenseId", deviceObject.getMachineNumber());
            map.put("deviceNum", deviceObject.getDetail().getDeviceNum());
            RetrofitClient.getInstance(mContext, "http://api.machine.example").createBaseApi()
                    .getDeviceWorkingTimeDailyDetail(map, new BaseSubscriber<BaseRspObject<DeviceWorkPeriodObject>>(mContext) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable ex) {
                            updateItemDetail(item, ex.getMessage());
                        }

                        @Override
                        public void onNext(BaseRspObject<DeviceWorkPeriodObject> deviceWorkingTimeDailyDetailBaseRspObject) {
                            // Each outcome ends in updateItemDetail so the row leaves its loading
                            // state: a null response or an empty list stores the no_data string,
                            // an error response stores its message, and a success stores the
                            // period list.
                            if (deviceWorkingTimeDailyDetailBaseRspObject == null) {
                                updateItemDetail(item, mContext.getString(R.string.no_data));
                            } else if (!deviceWorkingTimeDailyDetailBaseRspObject.isError()) {
                                DeviceWorkPeriodObject data = deviceWorkingTimeDailyDetailBaseRspObject.getData();
                                if (data == null || Global.isEmpty(data.getWorkPeriodList())) {
                                    updateItemDetail(item, mContext.getString(R.string.no_data));
                                } else {
                                    updateItemDetail(item, data.getWorkPeriodList());
                                }
                            } else {
                                updateItemDetail(item, deviceWorkingTimeDailyDetailBaseRspObject.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * The result is stored on the item and its row is rebound at the position saved on click, and
     * because the detail is now non-null the next convert draws it instead of loading again.
     */
    private void updateItemDetail(DeviceWorkConditionObject item, Object detail) {
        LogUtils.LOGD(getClass().getSimpleName(), "item position = " + item.getPosition());
        item.setDetail(detail);
        setData(item.getPosition(), item);
    }

    private void loadWeekAndMonthData(DeviceWorkConditionObject item) {
        if (deviceObject != null && deviceObject.getDetail() != null) {
            HashMap<String, String> map = new HashMap<>();
            // The week/month query sends the date range and licenseId but no device number.
            map.put("startDate", item.getTDate());
            map.put("endDate", item.getEndDate());
            map.put("licenseId", deviceObject.getMachineNumber());
            RetrofitClient.getInstance(mContext, "http://api.machine.example").createBaseApi()
                    .getDeviceWorkingRecordDetail(map, new BaseSubscriber<BaseRspObject<DeviceWorkRecordObject>>(mContext) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable ex) {
                            updateItemDetail(item, ex.getMessage());
                        }

                        @Override
                        public void onNext(BaseRspObject<DeviceWorkRecordObject> deviceWorkRecordObjectBaseRspObject) {
                            if (deviceWorkRecordObjectBaseRspObject == null) {
                                updateItemDetail(item, mContext.getString(R.string.no_data));
                            } else if (!deviceWorkRecordObjectBaseRspObject.isError()) {
                                DeviceWorkRecordObject data = deviceWorkRecordObjectBaseRspObject.getData();
                                // Unlike the daily path, a record that is present but empty is
                                // stored as it is, and only a null data object becomes no_data.
                                if (data == null) {
                                    updateItemDetail(item, mContext.getString(R.string.no_data));
                                } else {
                                    updateItemDetail(item, data);
                                }
                            } else {
                                updateItemDetail(item, deviceWorkRecordObjectBaseRspObject.getMsg());
                            }
                        }
                    });
        }
    }
}
