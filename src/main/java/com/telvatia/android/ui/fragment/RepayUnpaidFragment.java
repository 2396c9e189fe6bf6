/*
 * Builds a list of the repayment periods held in the RepayMentObject passed to newInstance,
 * keeping only those whose repayment date passes DateUtil.compareDate against the current time.
 * The object travels through the fragment arguments and is read back in onCreateView. After the
 * views are bound, filterData fills unpaidPeriodList and hands it to the adapter, so ButterKnife
 * binding must happen before initListView runs.
 */
package com.telvatia.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.RepayMentObject;
import com.telvatia.android.model.RepayMentPeriodObject;
import com.telvatia.android.ui.adapter.RepayUnpaidListAdapter;

import java.util.ArrayList;
import java.util.Date;

public class RepayUnpaidFragment extends BaseMainFragment {
    private static final String TAG = "RepayUnpaidFragment";
    /**
     * Bundle key shared by newInstance, which stores the object, and onCreateView, which reads it
     * back; both sides must use the same key.
     */
    private static final String REPAYMENT_DATA = "REPAYMENT_DATA";

    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    private RepayUnpaidListAdapter mRepayUnpaidListAdapter;

    private RepayMentObject repayMentObject;
    LinearLayoutManager layoutManager;
    ArrayList<RepayMentPeriodObject> unpaidPeriodList = new ArrayList<>();

    public static RepayUnpaidFragment newInstance(RepayMentObject repayMentObject) {
        Bundle args = new Bundle();
        args.putSerializable(REPAYMENT_DATA, repayMentObject);
        RepayUnpaidFragment fragment = new RepayUnpaidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.unpaid);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments each time the view is built, so the data is still there after
        // the system recreates the fragment.
        repayMentObject = (RepayMentObject) getArguments().getSerializable(REPAYMENT_DATA);
        View v = inflater.inflate(R.layout.layout_swipe_refresh, container, false);
        ButterKnife.bind(this, v);
        initListView();
        return v;
    }

    private void initListView() {
        // Pull-to-refresh is turned off because the list is built only from the passed-in object,
        // and there is no loader to call again.
        SwipeRefreshLayout.setEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mRepayUnpaidListAdapter = new RepayUnpaidListAdapter(getActivity());
        recyclerView.setAdapter(mRepayUnpaidListAdapter);
        filterData();
    }

    /**
     *  筛选数据：按还款日期与当前日期比较，筛出未还期次
     *
     */
    void filterData() {
        // Cleared first so that a repeated call rebuilds the list instead of appending the same
        // periods a second time.
        unpaidPeriodList.clear();
        if (repayMentObject.getPayMentDetailedDTOList() != null
                && repayMentObject.getPayMentDetailedDTOList().size() > 0) {
            int count = repayMentObject.getPayMentDetailedDTOList().size();
            for (int i = 0; i < count; i++) {
                RepayMentPeriodObject repayMentPeriod = repayMentObject.getPayMentDetailedDTOList().get(i);
                // Periods without a repayment date are skipped before any parsing; of three
                // periods where one has a null date, at most two can be kept.
                if (repayMentPeriod.getRepaymentDate() != null
                       && DateUtil.compareDate(DateUtil.formatDateStringToTime(repayMentPeriod.getRepaymentDate()), new Date())) {
                    unpaidPeriodList.add(repayMentPeriod);
                }
            }
        }
        // Also reached when no period matched or the detail list is null or empty; in that case
        // the adapter receives an empty list.
        mRepayUnpaidListAdapter.setDataList(unpaidPeriodList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
