/*
 * Lists device join applications from the server and lets the user approve, reject or unbind each
 * one. onCreate binds views, sets up the toolbar, list, search box and filter spinner, then calls
 * loadData. loadData sends queryMap, which holds a type of "0" and an optional machineNumber, and
 * replaces mSourceList with the returned rows. filterList then hands the adapter all rows, the
 * rows whose approval status is not "0", or the rows whose status is "0", depending on the spinner
 * position. Approve, reject and unbind each open a LinEHomeDialog and post a JSON body, and a
 * response code of 200 reloads the list. Only the list request is held in mSubscription; a new
 * loadData cancels it, and so does onDestroy.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LinEHomeDialog;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.company.CancelDeviceApplyJoinReq;
import com.telvatia.android.model.company.DeviceApplyInfo;
import com.telvatia.android.model.company.DeviceUnbindIncReq;
import com.telvatia.android.ui.adapter.DevicesApprovalAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class ApprovalManagementActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ApprovalManagementActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.pull_to_refresh_tips)
    TextView pullToRefreshTips = null;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Last adapter position on screen, refreshed on every scroll and compared with the last row
     * index when scrolling stops.
     */
    private int lastVisibleItemPosition = 0;
    LinearLayoutManager layoutManager;
    /**
     * Set only when onRefresh starts a load and cleared by hideRefresh, so a second pull while a
     * refresh is running only hides the spinner.
     */
    boolean isRefresh = false;
    @BindView(R.id.filter_spinner)
    Spinner filterSpinner = null;

    private DevicesApprovalAdapter mDevicesApprovalAdapter;
    /**
     * Request parameters for every list call: KEY_TYPE is set once to "0" in initView, and
     * KEY_MACHINE_NUMBER is added or removed by each loadData.
     */
    private HashMap<String, Object> queryMap = new HashMap<>();
    private final String KEY_MACHINE_NUMBER = "machineNumber";
    private final String KEY_TYPE = "type";
    /**
     * Must be true for the scroll listener to call loadData when the list comes to rest on its
     * last row.
     */
    private boolean hasNextPage = false;
    /**
     * Rows of the last non-empty list response, before the spinner filter; filterList derives the
     * adapter's rows from it.
     */
    private List<DeviceApplyInfo> mSourceList = new ArrayList<>();
    /**
     * Latest search text, kept on every change and submit so that onRefresh can repeat the same
     * query.
     */
    private String searchKey = "";
    View searchAutoComplete;
    /**
     * Posts the delayed keyboard hide after the search box is cleared.
     */
    private static Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };
    /**
     * The list request in flight; approval and unbind calls are not stored here.
     */
    private Subscription mSubscription = null;
    /**
     * At most one dialog is kept: each show method dismisses the previous one before creating a
     * new one.
     */
    private LinEHomeDialog linEHomeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to run before initActionBar and initView, which use the bound
        // views, and initView puts KEY_TYPE into queryMap before loadData sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_management);
        ButterKnife.bind(this);
        initActionBar();
        initView();
        loadData(null);
    }

    @Override
    protected String getActivityDescription() {
        // Same string as the toolbar title set in initActionBar.
        return getString(R.string.approval_management);
    }

    private void initActionBar() {
        // The Toolbar's own title is blanked so that only toolbarTitle shows the screen name.
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.approval_management));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        initListView();
        initSearchView();
        toggleEmptyView(false);
        // Every list request carries this type value; the spinner filters the results on the
        // client.
        queryMap.put(KEY_TYPE, "0");
        // Spinner positions 0, 1 and 2 match the type values that filterList checks.
        setASpinner(filterSpinner, new String[]{getString(R.string.all), getString(R.string.already_approved), getString(R.string.not_approved)});
    }

    private void setASpinner(Spinner spinner, String[] listData) {
        // A null spinner or an empty label array leaves the spinner without an adapter or a
        // listener.
        if (spinner != null && listData != null && listData.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listData);
            adapter.setDropDownViewResource(R.layout.drop_down_spinner_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A null view skips both the restyling and the filtering.
                    if (view != null) {
                        TextView tv = ((TextView) view);
                        tv.setTextSize(12.0f);
                        tv.setTextColor(getResources().getColor(R.color.text_color_gray));
                        filterList(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        // These lookups go through framework id names to clear the backgrounds of the search
        // field's plate and submit area.
        View view = searchView.findViewById(getIdByStringId("search_plate"));
        view.setBackground(null);
        searchView.findViewById(getIdByStringId("submit_area")).setBackground(null);
        searchAutoComplete = searchView.findViewById(getIdByStringId("search_src_text"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears both the adapter and the source rows so that old results are not shown
                // while the searched list loads.
                mDevicesApprovalAdapter.initSourceList(new ArrayList());
                mSourceList.clear();
                searchKey = query;
                // The query becomes the machineNumber parameter; returning false leaves SearchView
                // its default submit handling.
                loadData(query);
                LogUtils.LOGD(TAG, "submit = " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                // Every keystroke updates searchKey, but only a cleared box triggers a reload,
                // which fetches the full list again.
                searchKey = newText;
                if (TextUtils.isEmpty(newText)) {
                    mSourceList.clear();
                    loadData(null);
                    // The soft keyboard is hidden 500 ms after the box is cleared.
                    searchHandler.postDelayed(() -> hideSoftInput(), 500);
                }
                return false;
            }
        });
    }

    private void initListView() {
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        mDevicesApprovalAdapter = new DevicesApprovalAdapter(R.layout.devices_auth_list_item);
        mDevicesApprovalAdapter.setOnDevicesApprovalItemClickListener(new DevicesApprovalAdapter.OnDevicesApprovalItemClickListener() {
            @Override
            public void onClick(int viewId, DeviceApplyInfo deviceApplyInfo) {
                // The approve and reject buttons share one dialog and differ only by viewId; any
                // other view id is ignored.
                if (viewId == R.id.devices_auth_approved || viewId == R.id.devices_auth_rejected) {
                    showApprovalIncInviteDeviceDialog(viewId, deviceApplyInfo);
                } else if (viewId == R.id.unbind) {
                    showUnbindDialog(deviceApplyInfo);
                }
            }
        });

        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, SwipeRefreshLayout, false, 5, R.color.line_color, mDevicesApprovalAdapter);
        // The cast relies on RecyclerViewHelper having installed a LinearLayoutManager.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 改变状态时
                int totalItemCount = 0;
                if (recyclerView.getAdapter() != null)
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                int visibleItemCount = recyclerView.getChildCount();
                // With 10 rows the last index is 9, so a load starts only when hasNextPage is
                // true, scrolling is idle, row 9 is the last visible row and children exist.
                if (hasNextPage && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    loadData(null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // i stays 0 for an empty list, which keeps pull-to-refresh enabled.
                int i = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    i = recyclerView.getChildAt(0).getTop();
                }
                // Pull-to-refresh is allowed only while the first child's top is not above the
                // list's top, meaning the list is at its start.
                SwipeRefreshLayout.setEnabled(i >= 0);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadData(String machineNumber) {
        // A null argument drops any earlier machine-number filter, so the request covers all
        // applications.
        if (machineNumber != null) {
            queryMap.put(KEY_MACHINE_NUMBER, machineNumber);
        } else {
            queryMap.remove(KEY_MACHINE_NUMBER);
        }

        // The spinner shows even if parseLoginStatus then returns false and no request is sent.
        SwipeRefreshLayout.setRefreshing(true);
        if (parseLoginStatus()) {
            tvEmpty.setText(R.string.msg_no_more_devices);
            // Cancelling the previous request keeps a late response from an older query from
            // replacing newer results.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(this, Global.HOST_API)
                    .createBaseApi().getDevicesApplyList(queryMap, new BaseSubscriber<BaseRspObject<List<DeviceApplyInfo>>>(this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            // On failure the current rows stay as they are; only the spinner is
                            // hidden and the message shown.
                            hideRefresh();
                            Toast.makeText(ApprovalManagementActivity.this, e.message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<List<DeviceApplyInfo>> baseRspObject) {
                            hideRefresh();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                // The cast assumes the response data is an ArrayList.
                                ArrayList<DeviceApplyInfo> list = (ArrayList) baseRspObject.getData();
                                if (list != null && list.size() > 0) {
                                    mSourceList.clear();
                                    toggleEmptyView(false);
                                    mSourceList.addAll(list);
                                    // The new rows go through the spinner's filter.
                                    filterList(filterSpinner.getSelectedItemPosition());
                                } else {
                                    // A null or empty data list shows the empty view without
                                    // clearing mSourceList.
                                    toggleEmptyView(true);
                                }
                            } else {
                                toggleEmptyView(true);
                            }
                        }
                    });
        }
    }

    public void showApprovalIncInviteDeviceDialog(int viewId, DeviceApplyInfo deviceApplyInfo) {
        // The approve button gives true; the reject button leaves false.
        boolean approved = false;
        if (viewId == R.id.devices_auth_approved) {
            approved = true;
        } else if (viewId == R.id.devices_auth_rejected) {
            approved = false;
        }

        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        String s = approved ? getString(R.string.devices_auth_approved) : getString(R.string.devices_auth_rejected);
        // A final copy lets the anonymous listener capture the chosen value.
        final boolean approvedValue = approved;
        linEHomeDialog = new LinEHomeDialog(this, s, "");
        linEHomeDialog.setCustomNoteVisible(true, getString(R.string.devices_auth_note));
        // The editable field's text becomes the remark that approvalIncInviteDevice sends.
        linEHomeDialog.setCustomEditVisible(true, getString(R.string.devices_auth_note), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                approvalIncInviteDevice(deviceApplyInfo, approvedValue, ((LinEHomeDialog) dialog).getCustomEditText());
                // The keyboard is hidden through the edit field's window token before the dialog
                // is dismissed.
                hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    public void showUnbindDialog(DeviceApplyInfo deviceApplyInfo) {
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        // Unlike the approval dialog, no note or edit field is made visible here, but the positive
        // click still passes getCustomEditText as the remark.
        linEHomeDialog = new LinEHomeDialog(this, getString(R.string.devices_auth_unbind), "");
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                unbindInc(deviceApplyInfo, ((LinEHomeDialog) dialog).getCustomEditText());
                hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }


    private void approvalIncInviteDevice(DeviceApplyInfo deviceApplyInfo, boolean approved, String note) {
        CancelDeviceApplyJoinReq mCancelDeviceApplyJoinReq = new CancelDeviceApplyJoinReq();
        // Approval sends status "1" and rejection sends "2", with application type "0".
        mCancelDeviceApplyJoinReq.setApprovalStatus(approved ? "1" : "2");
        mCancelDeviceApplyJoinReq.setMachineApproveId(deviceApplyInfo.getMachineApproveId());
        mCancelDeviceApplyJoinReq.setRemark(note);
        mCancelDeviceApplyJoinReq.setApplicationType("0");
        if (mCancelDeviceApplyJoinReq != null) {
            // HTML escaping is disabled so that characters such as < or & in the remark are
            // serialized as themselves.
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(mCancelDeviceApplyJoinReq);
            JSONObject mJSONObject;
            // The Gson output is parsed into a JSONObject for the API call; if parsing fails, the
            // method returns without sending a request.
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RetrofitClient.getInstance(ApprovalManagementActivity.this, Global.HOST_API)
                    .createBaseApi().approvalIncInviteDevice(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(ApprovalManagementActivity.this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(ApprovalManagementActivity.this, e.message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> baseRspObject) {
                            hideRefresh();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                // Only code 200 reloads the list, and the reload drops any
                                // machineNumber filter; other codes and error responses show the
                                // server message.
                                if (baseRspObject.getCode() == 200) {
                                    loadData(null);
                                } else {
                                    Toast.makeText(ApprovalManagementActivity.this, baseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            } else if (baseRspObject != null) {
                                Toast.makeText(ApprovalManagementActivity.this, baseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // The spinner starts after the call is made and stops in the callback through
            // hideRefresh.
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void unbindInc(DeviceApplyInfo deviceApplyInfo, String note) {
        // A null application does nothing.
        if (deviceApplyInfo != null) {
            DeviceUnbindIncReq mDeviceUnbindIncReq = new DeviceUnbindIncReq();
            mDeviceUnbindIncReq.setMachineApproveId(deviceApplyInfo.getMachineApproveId());
            // Unbind requests carry operation user type "1" and the machine approve id of the row.
            mDeviceUnbindIncReq.setOperationUserType("1");
            mDeviceUnbindIncReq.setRemark(note);
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(mDeviceUnbindIncReq);
            JSONObject mJSONObject;
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RetrofitClient.getInstance(ApprovalManagementActivity.this, Global.HOST_API)
                    .createBaseApi().deviceUnbindInc(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(ApprovalManagementActivity.this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(ApprovalManagementActivity.this, e.message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> baseRspObject) {
                            hideRefresh();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                if (baseRspObject.getCode() == 200) {
                                    loadData(null);
                                } else {
                                    Toast.makeText(ApprovalManagementActivity.this, baseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            } else if (baseRspObject != null) {
                                Toast.makeText(ApprovalManagementActivity.this, baseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // The refresh spinner is shown until the callback hides it.
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        // The first pull clears the source rows and reloads with the current search text, or with
        // no machine number when the text is empty.
        if (!isRefresh) {
            if (!parseLoginStatus()) {
                hideRefresh();
            } else {
                mSourceList.clear();
                isRefresh = true;
                if (TextUtils.isEmpty(searchKey)) {
                    loadData(null);
                } else {
                    loadData(searchKey);
                }
            }
        } else {
            if (!parseLoginStatus()) {
                hideRefresh();
            } else {
                hideRefresh();
            }
        }
    }

    private void hideRefresh() {
        // Any callback that calls this also resets isRefresh, not only callbacks of
        // pull-to-refresh loads.
        isRefresh = false;
        // Posting to the layout's queue makes the spinner stop on the UI thread after pending
        // work.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void toggleEmptyView(boolean show) {
        // Exactly one of the list and the empty view is visible at a time.
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Resolves a framework (android) view id by its name.
    private int getIdByStringId(String StrId) {
        // An empty name returns 0 without a lookup; getIdentifier also returns 0 when no framework
        // id has that name.
        return TextUtils.isEmpty(StrId) ? 0 : Resources.getSystem().getIdentifier(StrId, "id", "android");
    }

    /**
     * With statuses "0", "1" and "2", type 1 keeps "1" and "2", type 2 keeps "0", and any other
     * type keeps all three rows.
     */
    private void filterList(int type) {
        List<DeviceApplyInfo> resultList = new ArrayList<>();
        if (type == 1) {
            for (int i = 0; i < mSourceList.size(); i++) {
                DeviceApplyInfo deviceApplyInfo = mSourceList.get(i);
                if (!deviceApplyInfo.getApprovalStatus().equals("0")) {
                    resultList.add(deviceApplyInfo);
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < mSourceList.size(); i++) {
                DeviceApplyInfo deviceApplyInfo = mSourceList.get(i);
                if (deviceApplyInfo.getApprovalStatus().equals("0")) {
                    resultList.add(deviceApplyInfo);
                }
            }
        } else {
            // Position 0 passes the mSourceList object itself to the adapter.
            resultList = mSourceList;
        }

        mDevicesApprovalAdapter.initSourceList(resultList);
        mDevicesApprovalAdapter.notifyDataSetChanged();
    }

    public void hideKeyboard(IBinder token) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        im.hideSoftInputFromWindow(token,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first so that its window is not left attached to a finishing
        // activity.
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        // Cancelling the list request keeps its callback from touching views after destruction;
        // the approval and unbind calls are not tracked and are not cancelled here.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
