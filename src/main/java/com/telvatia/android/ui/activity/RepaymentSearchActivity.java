/*
 * Lets the user search repayment records by license id for the one settlement method the caller
 * passes in, and opens the detail page for a tapped result. Submitting a non-empty query calls
 * loadData, which sends the query with fixed type and sort parameters. The response is filtered
 * into repayMentList, which is reused across searches and given to the adapter. onCompleted and
 * onError then choose between the list and the empty view, and clearing the query text empties the
 * adapter.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.RepayMentObject;
import com.telvatia.android.model.RepayMentRspObject;
import com.telvatia.android.ui.adapter.RepaySearchListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RepaymentSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,RepaySearchListAdapter.OnItemClickListener {
    private static final String TAG = "RepaymentActivity";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private ArrayList<RepayMentObject> repayMentList = new ArrayList<>();
    private RepaySearchListAdapter repaySearchListAdapter;
    private String queryStr = "";
    /**
     * onCreate replaces this default with the extra from newIntent, which is null when the extra
     * is absent; the value is sent with every search and set on every record that is kept.
     */
    private String settlementMethod = "1";


    public static final String SETTLEMENT_METHOD = "SETTLEMENT_METHOD";

    public static Intent newIntent(Context context, String method) {
        Intent intent = new Intent(context, RepaymentSearchActivity.class);
        intent.putExtra(SETTLEMENT_METHOD, method);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are set up, because every later search sends this value.
        this.settlementMethod = getIntent().getStringExtra(SETTLEMENT_METHOD);
        setContentView(R.layout.activity_repayment_search);
        ButterKnife.bind(this);
        searchView.setOnQueryTextListener(this);
        if (searchView != null) {
            // mSearchPlate is a private SearchView field, so access has to be forced; if the
            // lookup or cast fails, the exception is printed and the search plate keeps its
            // default look while search still works.
            try {
                // Clear the background of the SearchView's internal search plate
                Field mSearchPlate = searchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlate.setAccessible(true);
                View mView = (View) mSearchPlate.get(searchView);
                mView.setBackgroundColor(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initListView();
    }

    private void initListView() {
        // Pull-to-refresh is off here; the layout only acts as a container for the list.
        SwipeRefreshLayout.setEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The activity registers itself as the item listener, so taps reach onRepayFinanceClick.
        repaySearchListAdapter = new RepaySearchListAdapter(this);
        repaySearchListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(repaySearchListAdapter);
    }

    @Override
    protected String getActivityDescription() {
        return "还款记录搜索";
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // Type and sort are fixed values; licenseId carries the text the user submitted.
        map.put("type", "2");
        map.put("sort", "time,desc");
        map.put("licenseId", queryStr);
        map.put("settlementMethod", settlementMethod);
        RetrofitClient.getInstance(this).createBaseApi().getPayMent(map, new BaseSubscriber<BaseRspObject<RepayMentRspObject>>(this) {
            @Override
            public void onCompleted() {
                // Runs after onNext on success, and the list's emptiness picks the view; a
                // response whose records all fail the errorCode filter therefore still ends on the
                // empty view.
                toggleEmptyView(repayMentList.isEmpty());
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(RepaymentSearchActivity.this, e.message, Toast.LENGTH_SHORT).show();
                // repayMentList is not cleared on error, so the adapter keeps the earlier rows
                // behind the hidden list.
                toggleEmptyView(true);
            }

            @Override
            public void onNext(BaseRspObject<RepayMentRspObject> baseRspObject) {
                if (baseRspObject != null && !baseRspObject.isError()){
                    RepayMentRspObject repayMentRspObject = baseRspObject.getData();
                    // With no records, repayMentList is cleared but not passed to the adapter, so
                    // the list is hidden rather than reset.
                    if (repayMentRspObject == null || repayMentRspObject.getData() == null || repayMentRspObject.getData().isEmpty()) {
                        repayMentList.clear();
                        toggleEmptyView(true);
                    } else {

                        if (repayMentList != null && !repayMentList.isEmpty()) {
                            repayMentList.clear();
                        }
                        for (int i = 0; i < repayMentRspObject.getData().size(); i++) {
                            RepayMentObject repayMentObject = repayMentRspObject.getData().get(i);
                            // Only records whose errorCode is exactly "0" are kept; for errorCodes
                            // "0", "1" and null, only the first record survives, and it is stamped
                            // with this page's settlementMethod.
                            if (repayMentObject.getErrorCode() != null && repayMentObject.getErrorCode().equals("0")) {
                                repayMentObject.setSettlementMthod(settlementMethod);
                                repayMentList.add(repayMentObject);
                            }
                        }
                        // The same list instance is passed on every search, after it has been
                        // cleared and refilled above.
                        repaySearchListAdapter.setDataList(repayMentList);
                    }
                } else {
                    // An error response clears both the list and the adapter before showing the
                    // empty view.
                    repayMentList.clear();
                    repaySearchListAdapter.setDataList(repayMentList);
                    toggleEmptyView(true);
                }
            }
        });
    }
    private void toggleEmptyView(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The tip text is set only when the empty view is being shown.
        if (show) {
            emptyTip.setText(R.string.no_data);
        }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        queryStr = query;
        // An empty query shows the input hint and returns false, so the submit is not consumed and
        // no request is sent.
        if (TextUtils.isEmpty(queryStr)) {
            Toast.makeText(this, getResources().getString(R.string.device_num_input_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        loadData();
        // Focus is dropped only after a valid query has started loading.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only clearing the box to empty text empties the adapter; other edits do nothing until a
        // submit, and repayMentList itself is left as it is.
        if ((newText != null) && newText.isEmpty() && (repaySearchListAdapter != null)) {
            repaySearchListAdapter.clearDataList();
            return true;
        }
        return false;
    }

    @Override
    public void onRepayFinanceClick(RepayMentObject repayMentObject) {
        // The tapped record, with settlementMethod already set during filtering, is passed to the
        // detail page through its newIntent.
        Intent intent = RepaymentDetailActivity.newIntent(this,repayMentObject);
        startActivity(intent);
    }
}
