/*
 * Shows the repair records for one machine, fetched from the server, with pull-to-refresh and an
 * empty-state placeholder. onCreate reads the machine id from the intent, and initView triggers a
 * first refresh. onRefresh checks login and a busy flag before calling loadData, whose subscriber
 * stores the result in mRepairHistoryList. On completion it either fills the adapter or shows the
 * empty view. The isRefresh flag is shared by onRefresh, hideRefresh and the network callbacks so
 * that only one request runs at a time. Tapping a record opens its service-process screen, and an
 * event carrying 1 triggers a reload.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.RepairHistoryObject;
import com.telvatia.android.model.RepairHistoryOperation;
import com.telvatia.android.ui.adapter.RepairHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

@BindEventBus
public class RepairHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.history_list)
    RecyclerView historyList;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    private LinearLayoutManager layoutManager;

    private RepairHistoryAdapter mAdapter;

    /**
     * Each usable response replaces this list rather than adding to it; the list keeps the last
     * good result when a response has no data.
     */
    private ArrayList<RepairHistoryObject> mRepairHistoryList = new ArrayList<>();

    /**
     * 0 means no machine was given, and loadData then sends "0" as the machine id.
     */
    private long mMachineId = 0;

    /**
     * True while a request is in flight; only hideRefresh resets it.
     */
    private boolean isRefresh = false;

    /**
     * Opens the screen without a machine id, so mMachineId stays 0.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, RepairHistoryActivity.class);
    }

    public static Intent newIntent(Context context, long machineId) {
        Intent intent = new Intent(context, RepairHistoryActivity.class);
        intent.putExtra("machine_id", machineId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_history);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.srv_query_label);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent data = getIntent();
        if (data != null) {
            // A missing extra defaults to 0, the same as the no-argument newIntent.
            mMachineId = data.getLongExtra("machine_id", 0);
        }


        initView();
    }

    /**
     * 该Activity的描述
     *
     * @return 返回该Activity的描述;
     */
    @Override
    protected String getActivityDescription() {
        return getString(R.string.rpa_repair_title);
    }

    private void initView() {
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow,R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner starts once the layout is attached; onRefresh is called directly
        // because setRefreshing does not notify the refresh listener.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        mAdapter = new RepairHistoryAdapter(this);
        mAdapter.setOnItemClickListener(itemClickListener);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // When parseLoginStatus returns false, the spinner stops and no request is made.
        if (!parseLoginStatus()) {
            hideRefresh();
            return;
        }

        // Drops a refresh that arrives while a request is running, for example a pull during the
        // first load or an event-driven reload.
        if (!isRefresh) {
            isRefresh = true;
            loadData();
        }
    }


    private void hideRefresh() {
        isRefresh = false;
        // Posted so that stopping the spinner is queued after any pending start posted by
        // initView.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void toggleEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        historyList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void loadData() {
        HashMap<String, String> maps = new HashMap<>();
        // Every id of 0 or below is sent as "0"; for example, an mMachineId of -5 sends
        // machineId=0.
        if (mMachineId > 0) {
            maps.put("machineId", String.valueOf(mMachineId));
        } else {
            maps.put("machineId", "0");
        }

        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getRepairHistories(maps, new BaseSubscriber<BaseRspObject<RepairHistoryOperation>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // On failure the spinner stops and the list is hidden behind the empty view, even
                // if earlier data was showing.
                Toast.makeText(RepairHistoryActivity.this, e.message, Toast.LENGTH_LONG).show();
                hideRefresh();
                toggleEmptyView(true);
            }

            @Override
            public void onNext(BaseRspObject<RepairHistoryOperation> baseRspObject) {
                // A null or error response keeps the previous list, and onCompleted then shows
                // whatever the list holds.
                if (baseRspObject == null || baseRspObject.isError()) {
                    return;
                }

                RepairHistoryOperation repairHistoryOperation = baseRspObject.getData();
                if (repairHistoryOperation != null) {
                    // The cast requires the returned list to be an ArrayList; if the response
                    // carries no list the field becomes null, which onCompleted treats as empty.
                    mRepairHistoryList = (ArrayList<RepairHistoryObject>) repairHistoryOperation.getRepairHistoryDTOList();
                }
            }

            @Override
            public void onCompleted() {
                // Runs after onNext, so the adapter receives the list that onNext just stored.
                hideRefresh();
                if (mRepairHistoryList == null || mRepairHistoryList.isEmpty()) {
                    toggleEmptyView(true);
                } else {
                    mAdapter.setDataList(mRepairHistoryList);
                    toggleEmptyView(false);
                }
            }
        });
    }

    private RepairHistoryAdapter.OnItemClickListener itemClickListener = new RepairHistoryAdapter.OnItemClickListener() {
        @Override
        public void onHistoryClick(RepairHistoryObject object) {
            // Null items are ignored; otherwise the record id is passed on to
            // ServiceProcessActivity.
            if (object != null) {
                Long repairId = object.getRepairRecordId();
                Intent intent = ServiceProcessActivity.newIntent(RepairHistoryActivity.this, repairId);
                startActivity(intent);
            }
        }
    };

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);
        // Only events whose data equals the Integer 1 reload the list, and the reload still goes
        // through the login and busy checks in onRefresh.
        if (event != null && event.getData().equals(1)) {
            //刷新维修记录
            onRefresh();
        }
    }
}
