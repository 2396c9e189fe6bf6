/*
 * Shows the repayment periods of one record that filterData selects by comparing each period's
 * repayment date with the current time, together with their summed overdue amount. newInstance
 * stores the record in the arguments, and onCreateView reads it back before binding views.
 * initListView sets up the list with refresh turned off and calls filterData once, which passes
 * the total and the kept periods to RepayReturnedListAdapter.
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
import com.telvatia.android.ui.adapter.RepayReturnedListAdapter;

import java.util.ArrayList;
import java.util.Date;

public class RepayReturnedFragment extends BaseMainFragment {
    private static final String TAG = "RepayReturnedFragment";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    LinearLayoutManager layoutManager;
    private static final String REPAYMENT_DATA = "REPAYMENT_DATA";
    private RepayReturnedListAdapter mRepayReturnedListAdapter;
    private RepayMentObject repayMentObject;
    ArrayList<RepayMentPeriodObject> returnedPeriodList = new ArrayList<>();
    /**
     * Sum of the overdue amounts of the periods filterData keeps; each call resets it to 0.
     */
    private Double totalOverDue = 0.00;

    public RepayReturnedFragment() {
        // Required empty public constructor
    }

    public static RepayReturnedFragment newInstance(RepayMentObject repayMent) {
        Bundle args = new Bundle();
        args.putSerializable(REPAYMENT_DATA, repayMent);
        RepayReturnedFragment fragment = new RepayReturnedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.returned);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reads the record that newInstance put in the arguments; filterData uses it, so it must
        // be set before initListView runs.
        repayMentObject = (RepayMentObject) getArguments().getSerializable(REPAYMENT_DATA);
        View v = inflater.inflate(R.layout.layout_swipe_refresh, container, false);
        ButterKnife.bind(this, v);
        initListView();
        return v;
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        // Pull-to-refresh is turned off because the data comes only from the arguments.
        SwipeRefreshLayout.setEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        mRepayReturnedListAdapter = new RepayReturnedListAdapter(getActivity());
        recyclerView.setAdapter(mRepayReturnedListAdapter);

        filterData();
    }

    /**
     * 逾期还款信息筛选
     */
    void filterData(){
        // Rebuilds the list on each call. It walks the detail list from the last index down to 0,
        // so the kept periods reach the adapter in reverse of their stored order.
        returnedPeriodList = new ArrayList<>();
        totalOverDue = 0.00;
        if (repayMentObject.getPayMentDetailedDTOList() != null && repayMentObject.getPayMentDetailedDTOList().size() > 0) {
            int count = repayMentObject.getPayMentDetailedDTOList().size();
            for (int i=count-1; i>-1; i--)
            {
                RepayMentPeriodObject repayMentPeriod = repayMentObject.getPayMentDetailedDTOList().get(i);
                // Periods with a null repayment date are skipped. A kept period with a null
                // overdue amount adds 0, so keeping amounts 12.5 and null gives a total of 12.5.
                if (repayMentPeriod.getRepaymentDate() != null && !DateUtil.compareDate(DateUtil.formatDateStringToTime(repayMentPeriod.getRepaymentDate()),new Date())) {
                    returnedPeriodList.add(repayMentPeriod);
                    totalOverDue = totalOverDue + (repayMentPeriod.getOverdueAmount() == null ? 0 : repayMentPeriod.getOverdueAmount());
                }
            }
        }
        // A null or empty detail list still reaches these calls, giving a total of 0 and an empty
        // list.
        mRepayReturnedListAdapter.setTotalOverDue(totalOverDue);
        mRepayReturnedListAdapter.setDataList(returnedPeriodList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
