/*
 * Shows one device's work-condition records as a paged list for a single report period, either
 * daily, weekly or monthly, with an optional date range filter. newInstance puts the period index
 * and the device into the arguments. onCreateView binds the views, and initView turns those
 * arguments into the request period and the picker granularity, sets up the adapter, loads page 1
 * and adds a subtitle bar with calendar and clear buttons. Swipe refresh, load more, the picker
 * and the clear button all go through getDeviceWorkingDuration. That method builds the request map
 * and either replaces or appends adapter data. They share the state pageNum, startDate, endDate
 * and isRefresh.
 */
package com.telvatia.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceWorkConditionObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.WorkConditionMoreListAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;
import com.telvatia.android.ui.widget.timepicker.TimePickerFromTo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 设备作业进度条列表
 **/
public class DeviceWorkConditionFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while a pull-to-refresh reload is running; the error handler rolls back pageNum and
     * marks load-more as failed only when this is false.
     */
    private boolean isRefresh = false;
    private boolean loading = true;
    /**
     * Sent as the "type" request parameter; initView sets it from pageType.
     */
    private int timePeriod = DeviceWorkConditionObject.FILTER_BY_DAY;
    /**
     * 1-based page last requested. If requesting page 3 fails, this goes back to 2, so the next
     * load-more asks for page 3 again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean isLastPage = false;
    private WorkConditionMoreListAdapter mAdapter;
    /**
     * 0 means daily, 1 means weekly, and any other value is treated as monthly by initView.
     */
    private int pageType;
    private MachineDTOListBean deviceObject;
    private Context mContext;
    /**
     * Picker granularity; monthly pages use YEAR_MONTH, which also switches the range label to
     * yyyy.MM.
     */
    private TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
    /**
     * A null start means no lower bound, so the startDate parameter is left out of the request.
     */
    private Date startDate;
    private Date endDate;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    /**
     * These belong to the subtitle bar inflated in initView rather than to the ButterKnife
     * bindings, so they stay null until initView has run.
     */
    View llDateSelect;
    TextView tvDateSelect;
    private OnRefreshCompleteListener onRefreshCompleteListener;

    /**
     * Passes the period index and device through the arguments bundle, which initView reads back;
     * creating the fragment any other way leaves getArguments() null.
     */
    public static DeviceWorkConditionFragment newInstance(int type, MachineDTOListBean deviceBean) {
        Bundle args = new Bundle();
        args.putInt("pageType", type);
        args.putSerializable("device", deviceBean);
        DeviceWorkConditionFragment myObjectFragment = new DeviceWorkConditionFragment();
        myObjectFragment.setArguments(args);
        return myObjectFragment;
    }

    public void setOnRefreshCompleteListener(OnRefreshCompleteListener onRefreshCompleteListener) {
        this.onRefreshCompleteListener = onRefreshCompleteListener;
    }

    public interface OnRefreshCompleteListener {
        void onComplete(int pageType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_recycleview_layout, container, false);
        mContext = getActivity();
        // Binding has to happen before initView, which uses recyclerView, SwipeRefreshLayout and
        // emptyView.
        ButterKnife.bind(this, view);
        initView();
        initLinstener();
        return view;
    }

    private void initView() {
        pageType = getArguments().getInt("pageType");
        deviceObject = (MachineDTOListBean) getArguments().getSerializable("device");

        // pageType picks both the request period and, for monthly only, the coarser picker type.
        if (pageType == 0) {
            timePeriod = DeviceWorkConditionObject.FILTER_BY_DAY; // 日报
        } else if (pageType == 1) {
            timePeriod = DeviceWorkConditionObject.FILTER_BY_WEEK; // 周报
        } else {
            type = TimePickerView.Type.YEAR_MONTH;
            timePeriod = DeviceWorkConditionObject.FILTER_BY_MONTH; // 月报
        }

        mAdapter = new WorkConditionMoreListAdapter(R.layout.list_item_equipment_condition, pageType);
        mAdapter.setDevice(deviceObject);
        // Replaces the list's layout params with match-parent FrameLayout params and an 8dp margin
        // on every side.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = Global.dp2px(getContext(), 8);
        layoutParams.setMargins(margin, margin, margin, margin);
        recyclerView.setLayoutParams(layoutParams);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerView, SwipeRefreshLayout, false, Global.dp2px(getContext(), 8),
                R.color.base_bg_gray, mAdapter);
        SwipeRefreshLayout.setBackgroundResource(R.color.base_bg_gray);

        // The initial range has no start and ends now, and page 1 is requested before the subtitle
        // bar exists.
        startDate = null;
        endDate = new Date();
        getDeviceWorkingDuration(1, startDate, endDate);
        View subTitle = View.inflate(getContext(), R.layout.include_layout_work_history_subtitle, null);
        ((ViewGroup) SwipeRefreshLayout.getParent()).addView(subTitle, 0);
        subTitle.findViewById(R.id.btn_calendar).setOnClickListener(v -> this.showDateSelectDialog());
        llDateSelect = subTitle.findViewById(R.id.ll_date_select);
        tvDateSelect = (TextView) subTitle.findViewById(R.id.tv_date_select);
        // Clear restores the initial unbounded range, hides the range label and reloads from page
        // 1.
        subTitle.findViewById(R.id.btn_clean).setOnClickListener(v -> {
            startDate = null;
            endDate = new Date();
            llDateSelect.setVisibility(View.INVISIBLE);
            tvDateSelect.setText("");
            getDeviceWorkingDuration(1, startDate, endDate);
        });
    }

    /**
     * 时间选择器
     */
    private void showDateSelectDialog() {
        // If the chosen end is before the start, a toast is shown and the current range is kept;
        // otherwise the range is stored, shown as "start~end" and page 1 is reloaded.
        TimePickerFromTo pvTime = new TimePickerFromTo.Builder(getActivity(), (startFilterDate, endFilterDate) -> {
            LogUtils.LOGD("TimePickerFromTo startTime", startFilterDate.toLocaleString());
            LogUtils.LOGD("TimePickerFromTo endDate", endFilterDate.toLocaleString());
            if (endFilterDate.before(startFilterDate)) {
                SingleToast.showMiddleToast(getActivity(), R.string.end_time_illegal);
            } else {
                startDate = startFilterDate;
                endDate = endFilterDate;
                String startD = DateUtil.date2String("yyyy.MM.dd", startDate);
                String endD = DateUtil.date2String("yyyy.MM.dd", endDate);
                if (type == TimePickerView.Type.YEAR_MONTH) {
                    startD = DateUtil.date2String("yyyy.MM", startDate);
                    endD = DateUtil.date2String("yyyy.MM", endDate);
                }
                llDateSelect.setVisibility(View.VISIBLE);
                tvDateSelect.setText(startD + "~" + endD);
                getDeviceWorkingDuration(1, startDate, endDate);
            }
        })
            .setType(type)
            .setLineSpacingMultiplier(4f)
            .setOutSideCancelable(false)
            .isCyclic(true)
            .setSubmitColor(getResources().getColor(R.color.colorPrimary))
            .setCancelColor(getResources().getColor(R.color.text_color_gray))
            .isCenterLabel(false)
            .build();
        // When no start has been chosen yet, the picker's start falls back to endDate, so both
        // ends open on the same day.
        Calendar start = Calendar.getInstance();
        start.setTime(null == startDate ? endDate : startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        pvTime.setStartAndEndDate(start, end);
        pvTime.show();
    }

    private void initLinstener() {
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Turning load-more off stops the footer from requesting another page while page 1
                // reloads.
                mAdapter.setEnableLoadMore(false);
                getDeviceWorkingDuration(1, startDate, endDate);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多
                isRefresh = false;
                // The pre-increment moves pageNum to the next page before the request, and the
                // request method stores it again.
                getDeviceWorkingDuration(++pageNum, startDate, endDate);
            }
        }, recyclerView);
        SwipeRefreshLayout.setRefreshing(true);
    }

    /**
     *  获取设备作业情况信息
     */
    public void getDeviceWorkingDuration(final int page, Date startDate, Date endDate) {
        // The page is recorded before the activity check, so pageNum reflects this call even when
        // no request is sent.
        this.pageNum = page;
        if (getActivity() == null) return;
        // 生成参数Map
        HashMap<String, String> parameters = new HashMap<>();
        // Both dates are reduced to day precision, and any null bound is left out of the map.
        if (startDate != null) {
            parameters.put("startDate", DateUtil.formatDateToDay(startDate));
        }
        if (endDate != null)
            parameters.put("endDate", DateUtil.formatDateToDay(endDate));

        // Only first-page loads show the swipe spinner; later pages rely on the adapter's
        // load-more footer.
        if (page == 1) {
            SwipeRefreshLayout.setRefreshing(true);
        }

        // deviceObject must be non-null here, since its machine number is sent with every request.
        parameters.put("licenseId", deviceObject.getMachineNumber());
        parameters.put("type", String.valueOf(timePeriod));
        parameters.put("pageNum", String.valueOf(page));
        parameters.put("pageSize", String.valueOf(pageSize));

        RetrofitClient.getInstance(getActivity(), "http://service.example").createBaseApi().getDeviceWorkingDuration(parameters,
                new BaseSubscriber<BaseRspObject<PageRspObject<DeviceWorkConditionObject>>>(getActivity()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Stops the spinner in every case, but resets pageNum and the footer only
                        // for load-more, because a refresh always restarts at page 1.
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        if (!isRefresh) {
                            pageNum = page - 1;
                            mAdapter.loadMoreFail();
                        }
                    }
                    @Override
                    public void onNext(BaseRspObject<PageRspObject<DeviceWorkConditionObject>> info) {
                        // The footer is reset first so that a later loadMoreFail or loadMoreEnd
                        // sets its final state.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        if (info == null || info.isError()) {
                            pageNum = page - 1;
                            mAdapter.loadMoreFail();
                        } else {
                            // A non-empty page 1 replaces the adapter data and later pages append.
                            // When page equals the reported page count, the footer is ended; for
                            // example, with 3 pages, loading page 3 ends it.
                            if (info.getData().getList() != null && !info.getData().getList().isEmpty()) {
                                toggleEmptyView(false);
                                if (page == 1) {
                                    mAdapter.setNewData(info.getData().getList());
                                } else {
                                    mAdapter.addData(info.getData().getList());
                                }
                                if (page == info.getData().getPages()) {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                            else {
                                // An empty first page shows the empty placeholder, while an empty
                                // later page only ends load-more.
                                if (page == 1) {
                                    toggleEmptyView(true);
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Exactly one of the list and the placeholder is visible after each call.
     */
    private void toggleEmptyView(boolean isShow) {
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void hideRefresh() {
        isRefresh = false;
        // Posting the spinner stop puts it on the view's message queue, so it runs after the
        // current pass instead of inside it.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected String getFragmentDescription() {
        // Builds the description from the work_conditions string plus a daily, weekly or monthly
        // suffix; any other pageType gets no suffix.
        switch (pageType) {
            case 0:
                return getResources().getString(R.string.work_conditions) + "日报Fragment";
            case 1:
                return getResources().getString(R.string.work_conditions) + "周报Fragment";
            case 2:
                return getResources().getString(R.string.work_conditions) + "月报Fragment";
            default:
                return getResources().getString(R.string.work_conditions);
        }
    }

    @Override
    public void onRefresh() {
        // Without a valid login the spinner is cleared and nothing is requested. A refresh already
        // in progress is not started again.
        if (!parseLoginStatus()) {
            hideRefresh();
            return;
        }
        if(isRefresh)
            return;

        isRefresh = true;
        getDeviceWorkingDuration(1, startDate, endDate);
    }
}
