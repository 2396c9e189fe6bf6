/*
 * Loads the repayment records for settlement method "1" into a RecyclerView under a
 * SwipeRefreshLayout and reloads them on each swipe. initListView registers the fragment as the
 * refresh listener and posts a first refresh. onRefresh and hideRefresh share the isRefresh flag,
 * so only one getPayMent request runs at a time. Each non-empty response keeps the records whose
 * error code is "0" and hands them to RepayListAdapter.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.RepayMentObject;
import com.telvatia.android.model.RepayMentRspObject;
import com.telvatia.android.ui.adapter.RepayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RepayFullFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "RepayFullFragment";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    LinearLayoutManager layoutManager;
    private RepayListAdapter mRepayListAdapter;
    /**
     * Reused across refreshes: it is cleared and refilled on each non-empty response, then passed
     * to the adapter again.
     */
    private ArrayList<RepayMentObject> repayMentList = new ArrayList<>();

    /**
     * 是否有上一次刷新
     */
    private boolean isRefresh = false;

    public RepayFullFragment() {
        // Required empty public constructor
    }

    public static RepayFullFragment newInstance() {
        Bundle args = new Bundle();
        RepayFullFragment fragment = new RepayFullFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.repayment_type_full);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_repay, container, false);
        ButterKnife.bind(this, v);
        initListView();
        return v;
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        // Posting delays the first load until after onCreateView has returned. setRefreshing does
        // not notify the listener, so the spinner is turned on here and onRefresh is called
        // directly.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        mRepayListAdapter = new RepayListAdapter(getActivity());
        recyclerView.setAdapter(mRepayListAdapter);
    }

    /**
     * 加载还款列表
     */
    private void loadData() {
        // Asks for settlement method "1" sorted by time descending; type and sort are sent
        // unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("sort","time,desc");
        map.put("settlementMethod", "1");
        RetrofitClient.getInstance(getActivity()).createBaseApi()
                .getPayMent(map, new BaseSubscriber<BaseRspObject<RepayMentRspObject>>(getActivity()) {


                    @Override
                    public void onNext(BaseRspObject<RepayMentRspObject> baseRspObject) {
                        // The spinner is stopped before the body is checked, so it also ends when
                        // the response is flagged as an error.
                        hideRefresh();
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            RepayMentRspObject repayMentRspObject = baseRspObject.getData();
                            // A null or empty data list skips the clear as well, so the rows from
                            // the previous refresh stay on screen.
                            if (repayMentRspObject != null && repayMentRspObject.getData() != null && !repayMentRspObject.getData().isEmpty()) {
                                if (repayMentList!=null && !repayMentList.isEmpty()) {
                                    repayMentList.clear();
                                }
                                // Example: three records with error codes "0", "2" and null leave
                                // one item in repayMentList.
                                for (int i=0; i<repayMentRspObject.getData().size(); i++) {
                                    //getErrorCode 等于0表示该笔还款可以操作
                                    RepayMentObject repayMentObject = repayMentRspObject.getData().get(i);
                                    if (repayMentObject.getErrorCode() !=null && repayMentObject.getErrorCode().equals("0")) {
                                        repayMentList.add(repayMentObject);
                                    }
                                }
                                mRepayListAdapter.setDataList(repayMentList);
                            }
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // The error path shows the exception's message and resets isRefresh
                        // through hideRefresh, so the next pull can retry.
                        Toast.makeText(getActivity(), e.message, Toast.LENGTH_SHORT).show();
                        hideRefresh();
                    }
                });
    }

    /**
     * Resets isRefresh and posts setRefreshing(false), so the spinner is stopped on the UI thread
     * after any pending work.
     */
    private void hideRefresh() {
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called by swipe gestures and by the posted first load. While a request is pending, further
     * calls do nothing, and the spinner keeps running until that request ends.
     */
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
