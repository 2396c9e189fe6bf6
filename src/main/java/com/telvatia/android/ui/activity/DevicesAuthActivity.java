/*
 * Shows a searchable, pull-to-refresh list of device join applications fetched by
 * getDevicesApplyList. Each row offers three actions: apply to join a company, cancel an
 * application, or unbind; each opens a dialog. List loads go through loadData, which sends the
 * shared queryMap (type "1", plus machineNumber when a keyword is given) and copies a non-empty
 * result into mSourceList and the adapter. onResume, pull-to-refresh and the SearchView all call
 * loadData with the shared searchKey. Each dialog action posts a JSON request and reloads the
 * unfiltered list when the reply code is 200. Views must be bound and initView run before the
 * first loadData, which comes from onResume.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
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
import com.telvatia.android.model.company.DeviceApplyJoinReq;
import com.telvatia.android.model.company.DeviceUnbindIncReq;
import com.telvatia.android.ui.adapter.DevicesAuthAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * 设备权限管理
 */
public class DevicesAuthActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener {
    /**
     * Log tag for the query listener's debug output.
     */
    private static final String TAG = "DevicesAuthActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.pull_to_refresh_tips)
    TextView pullToRefreshTips = null;

    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Holds the framework's search_src_text view, looked up by resource name in initSearchView
     * rather than bound by ButterKnife.
     */
    View searchAutoComplete;

    // 空提示视图
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    // 空提示文字
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * This field shares its name with its class, so in expressions such as
     * SwipeRefreshLayout.setRefreshing the bare name means this field, while the implements clause
     * still names the type.
     */
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    // 显示最后一项的位置
    LinearLayoutManager layoutManager;
    /**
     * Updated on every onScrolled call and read when scrolling stops, to tell whether the last
     * adapter item is on screen.
     */
    private int lastVisibleItemPosition = 0;

    /**
     * True while a pull-to-refresh load is outstanding; hideRefresh clears it, so a second swipe
     * during that load only stops the spinner.
     */
    boolean isRefresh = false;
    private DevicesAuthAdapter mDevicesAuthAdapter;

    /**
     * Reassigned each time the options menu is prepared.
     */
    private MenuItem approvalManagement = null;

    // 请求参数
    private HashMap<String, Object> queryMap = new HashMap<>();

    /**
     * Added to queryMap when loadData gets a keyword and removed when it gets null.
     */
    private final String KEY_MACHINE_NUMBER = "machineNumber";
    /**
     * Put into queryMap once in initView and never removed, so every list request carries it.
     */
    private final String KEY_TYPE = "type";

    // 分页标识
    private boolean hasNextPage = false;

    // 数据源
    private List<DeviceApplyInfo> mSourceList = new ArrayList<>();

    /**
     * setContentView must run before ButterKnife.bind, because the bound views only exist once the
     * layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_auth);

        ButterKnife.bind(this);

        initActionBar();
        // Runs after the toolbar setup so the list and search box are ready before onResume
        // triggers the first load.
        initView();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.devices_auth);
    }

    private void initActionBar() {
        // Leaves the toolbar's own title empty so that only the centred toolbarTitle text shows.
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.devices_auth));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getSupportActionBar is only non-null after setSupportActionBar has run, so this call
        // must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        initListView();
        initSearchView();

        // Starts with the list visible and the empty hint hidden until a response decides
        // otherwise.
        toggleEmptyView(false);

        // Set here so the type is already in queryMap when onResume issues the first request.
        queryMap.put(KEY_TYPE, "1");
    }

    /**
     * View.setBackground exists from API 16, which is why this method is marked as needing Jelly
     * Bean.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        searchView.setIconifiedByDefault(false);

        // The plate views are framework internals, so they are found by resource name; nulling
        // their backgrounds removes the default plate drawing behind the query and submit areas.
        View search_plate = searchView.findViewById(getIdByStringId("search_plate"));
        search_plate.setBackground(null);
        View submit_area = searchView.findViewById(getIdByStringId("submit_area"));
        submit_area.setBackground(null);

        searchAutoComplete = searchView.findViewById(getIdByStringId("search_src_text"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Empties the adapter and the backing list before the request, so old rows do not
                // stay visible while the filtered result loads.
                mDevicesAuthAdapter.initSourceList(new ArrayList<DeviceApplyInfo>());
                mSourceList.clear();
                searchKey = s;
                loadData(s);
                LogUtils.LOGD(TAG, "submit = " + s);
                // Returning false tells SearchView the query was not fully handled, so it still
                // runs its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + s);
                // searchKey follows every keystroke, so typing "A12" without submitting still
                // makes a later refresh or resume filter by "A12".
                searchKey = s;
                // Only text cleared to empty triggers a load; that load is unfiltered, restoring
                // the full list.
                if (TextUtils.isEmpty(s)) {
                    mSourceList.clear();
                    loadData(null);

                    // Hides the soft keyboard half a second after the box is cleared, via the
                    // shared handler's queue.
                    searchHandler.postDelayed(() -> hideSoftInput(), 500);
                }
                return false;
            }
        });
    }

    /**
     * Used only as a queue for the delayed keyboard hide; handleMessage adds nothing beyond the
     * default handling.
     */
    private static Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int whichMessage = msg.what;

            super.handleMessage(msg);
        }
    };

    private void initListView() {
        // Registers this activity as the refresh listener, so a swipe down calls onRefresh.
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);

        mDevicesAuthAdapter = new DevicesAuthAdapter(R.layout.devices_auth_list_item);
        mDevicesAuthAdapter.setOnDevicesAuthItemClickListener(new DevicesAuthAdapter
                .OnDevicesAuthItemClickListener() {
            @Override
            public void onClick(int viewId, DeviceApplyInfo deviceApplyInfo) {
                // The adapter reports which child view was tapped; each of the three ids opens its
                // own dialog for that row's DeviceApplyInfo.
                if (viewId == R.id.apply_join) {
                    // 加入
                    showApplyJoinDialog(deviceApplyInfo);
                } else if (viewId == R.id.cancel) {
                    // 取消申请
                    showCancelUserApplyDialog(deviceApplyInfo);
                } else if (viewId == R.id.unbind) {
                    // 解绑
                    showUnbindDialog(deviceApplyInfo);
                }
            }
        });
        // 初始化列表
        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, SwipeRefreshLayout, false, 5,
                R.color.line_color, mDevicesAuthAdapter);

        // The cast assumes the helper installed a LinearLayoutManager; any other manager would
        // throw ClassCastException here.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = 0;
                if (recyclerView.getAdapter() != null) {
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                }
                int visibleItemCount = recyclerView.getChildCount();

                // Loads more only when scrolling has stopped on the final item; e.g. with 20 items
                // and the last visible position 19, a next page is requested. That load passes
                // null, so the machineNumber filter is dropped.
                if (hasNextPage && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    loadData(null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the top edge of the first attached child; a value of -40 means the list is
                // scrolled past its top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView
                        .getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                // 下拉的时候，只有在列表滚动到第一项的时候才可以进行下拉刷新;
                SwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // Recorded on every scroll so onScrollStateChanged can compare it with the item
                // count once scrolling stops.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void loadData(String keyWord) {
        // For example, loadData("A12") sends machineNumber=A12 with type=1, and loadData(null)
        // sends only type=1.
        if (keyWord != null) {
            queryMap.put(KEY_MACHINE_NUMBER, keyWord);
        } else {
            queryMap.remove(KEY_MACHINE_NUMBER);
        }
        // The spinner is shown before the login check, so the not-logged-in branch must hide it
        // again.
        SwipeRefreshLayout.setRefreshing(true);

        // parseLoginStatus gates the request; when it returns false no call is made and the list
        // is left as it was.
        boolean bLoginStatus = parseLoginStatus();
        if (bLoginStatus) {
            // Sets the empty-view hint text before any response, so it is ready if the result
            // turns out empty.
            tvEmpty.setText(R.string.msg_no_bind_device);
            // Cancels the previous list request, so only the newest response can update the list
            // and the empty view.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                    .getDevicesApplyList(queryMap, new
                            BaseSubscriber<BaseRspObject<List<DeviceApplyInfo>>>(this) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(DevicesAuthActivity.this, e.message, Toast
                                    .LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<List<DeviceApplyInfo>> listBaseRspObject) {
                            hideRefresh();
                            // An error flag or a null response is treated like an empty result and
                            // shows the empty hint.
                            if (listBaseRspObject != null && !listBaseRspObject.isError()) {
                                List<DeviceApplyInfo> data = listBaseRspObject.getData();
                                if (data != null && data.size() > 0) {
                                    toggleEmptyView(false);
                                    // Each successful response replaces the whole list rather than
                                    // appending to it.
                                    mSourceList.clear();
                                    mSourceList.addAll(data);
                                    mDevicesAuthAdapter.initSourceList(mSourceList);
                                } else {
                                    toggleEmptyView(true);
                                }
                            } else {
                                toggleEmptyView(true);
                            }
                        }
                    });
        } else {
            // Not logged in: only the spinner is stopped, and isRefresh is reset so a later swipe
            // can retry.
            hideRefresh();
        }
    }

    /**
     * One shared dialog slot for all three actions; each show method dismisses the previous dialog
     * before creating a new one, so at most one is open.
     */
    private LinEHomeDialog linEHomeDialog = null;

    /**
     * 加入
     */
    public void showApplyJoinDialog(DeviceApplyInfo deviceApplyInfo) {
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        linEHomeDialog = new LinEHomeDialog(this,
                getString(R.string.devices_auth_apply), "");
        linEHomeDialog.setCustomNoteVisible(
                true, getString(R.string.devices_auth_company_name));
        linEHomeDialog.setCustomEditVisible(
                true, getString(R.string.devices_auth_company_name), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                // The edit box text is used as the company name for the join request.
                userApplyJoinInc(deviceApplyInfo, ((LinEHomeDialog) dialog).getCustomEditText());
                // The keyboard is hidden with the edit box's window token before dismissing, while
                // that window still exists.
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

    /**
     * 取消申请
     */
    public void showCancelUserApplyDialog(DeviceApplyInfo deviceApplyInfo) {
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        linEHomeDialog = new LinEHomeDialog(this,
                getString(R.string.cancel), "");
        linEHomeDialog.setCustomNoteVisible(
                true, getString(R.string.devices_auth_note));
        linEHomeDialog.setCustomEditVisible(
                true, getString(R.string.devices_auth_note), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                cancelUserApply(deviceApplyInfo, ((LinEHomeDialog) dialog).getCustomEditText());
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

    /**
     * 解绑
     */
    public void showUnbindDialog(DeviceApplyInfo deviceApplyInfo) {
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        linEHomeDialog = new LinEHomeDialog(this,
                getString(R.string.unbind_or_not), "");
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

    /**
     * 普通用户申请加入企业
     *
     * @param deviceApplyInfo 设备信息
     * @param companyName     公司名字
     */
    private void userApplyJoinInc(DeviceApplyInfo deviceApplyInfo, String companyName) {
        // With a null row nothing is sent and the spinner is left untouched.
        if (deviceApplyInfo != null) {
            DeviceApplyJoinReq mDeviceApplyJoinReq = new DeviceApplyJoinReq();
            mDeviceApplyJoinReq.setLicenseId(deviceApplyInfo.getLicenseId());
            mDeviceApplyJoinReq.setCompanyName(companyName);

            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(mDeviceApplyJoinReq);
            JSONObject mJSONObject = null;
            try {
                // The Gson output is reparsed into an org.json JSONObject because the API method
                // takes one; if parsing fails the method returns before any request is made.
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // This request is not stored in mSubscription, so onDestroy does not cancel it.
            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                    .deviceApplyJoinInc(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>
                            (this) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(DevicesAuthActivity.this, e.message, Toast
                                    .LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                            hideRefresh();
                            if (objectBaseRspObject != null && !objectBaseRspObject.isError()) {
                                // Success needs both a non-error response and code 200; any other
                                // code shows the server message, and the list is reloaded without
                                // the search filter.
                                if (objectBaseRspObject.getCode() == 200) {
                                    // 成功
                                    loadData(null);
                                } else {
                                    Toast.makeText(DevicesAuthActivity.this, objectBaseRspObject
                                            .getMsg(), Toast.LENGTH_LONG).show();
                                }
                            } else if (objectBaseRspObject != null) {
                                // An error-flagged response also shows the server message; a null
                                // response shows nothing beyond hiding the spinner.
                                Toast.makeText(DevicesAuthActivity.this, objectBaseRspObject
                                        .getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // The spinner is turned on after the request is issued; both callbacks turn it off
            // through hideRefresh.
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 普通用户取消申请加入
     *
     * @param deviceApplyInfo 设备信息
     * @param note            备注信息
     */
    private void cancelUserApply(DeviceApplyInfo deviceApplyInfo, String note) {
        CancelDeviceApplyJoinReq mCancelDeviceApplyJoinReq = new CancelDeviceApplyJoinReq();
        mCancelDeviceApplyJoinReq.setMachineApproveId(deviceApplyInfo.getMachineApproveId());
        mCancelDeviceApplyJoinReq.setRemark(note);
        // Fixed application type "1" is sent together with the approval id and the note typed in
        // the dialog.
        mCancelDeviceApplyJoinReq.setApplicationType("1");

        if (mCancelDeviceApplyJoinReq != null) {
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(mCancelDeviceApplyJoinReq);
            JSONObject mJSONObject = null;
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                    .cancelDeviceApply(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>
                            (this) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(DevicesAuthActivity.this, e.message, Toast
                                    .LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                            hideRefresh();
                            if (objectBaseRspObject != null && !objectBaseRspObject.isError()) {
                                if (objectBaseRspObject.getCode() == 200) {
                                    // 成功
                                    loadData(null);
                                } else {
                                    Toast.makeText(DevicesAuthActivity.this, objectBaseRspObject
                                            .getMsg(), Toast.LENGTH_LONG).show();
                                }
                            } else if (objectBaseRspObject != null) {
                                Toast.makeText(DevicesAuthActivity.this, objectBaseRspObject
                                        .getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // As with the join request, the spinner runs until either callback calls hideRefresh.
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 普通用户解绑
     *
     * @param deviceApplyInfo 设备信息
     * @param remark          备注信息
     */
    private void unbindInc(DeviceApplyInfo deviceApplyInfo, String remark) {
        if (deviceApplyInfo != null) {
            DeviceUnbindIncReq mDeviceUnbindIncReq = new DeviceUnbindIncReq();
            mDeviceUnbindIncReq.setMachineApproveId(deviceApplyInfo.getMachineApproveId());
            // Fixed operation user type "1" goes with the approval id; the remark comes from the
            // dialog's edit box.
            mDeviceUnbindIncReq.setOperationUserType("1");
            mDeviceUnbindIncReq.setRemark(remark);

            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(mDeviceUnbindIncReq);
            JSONObject mJSONObject = null;
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().deviceUnbindInc(mJSONObject,
                    new BaseSubscriber<BaseRspObject<Object>>(this) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(DevicesAuthActivity.this, e.message, Toast
                                    .LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                            hideRefresh();
                            if (objectBaseRspObject != null && !objectBaseRspObject.isError()) {
                                if (objectBaseRspObject.getCode() == 200) {
                                    // 成功
                                    loadData(null);
                                } else {
                                    Toast.makeText(DevicesAuthActivity.this, objectBaseRspObject
                                            .getMsg(), Toast.LENGTH_LONG).show();
                                }
                            } else if (objectBaseRspObject != null) {
                                Toast.makeText(DevicesAuthActivity.this, objectBaseRspObject
                                        .getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    // 网络请求对象
    private Subscription mSubscription = null;

    @Override
    public void onRefresh() {
        // A swipe starts a load only when none is outstanding; it clears the list and reuses the
        // current searchKey, or loads unfiltered when that key is empty.
        if (!isRefresh) {
            boolean bLoginStatus = parseLoginStatus();
            if (!bLoginStatus) {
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
            // A swipe during an outstanding refresh only stops the spinner; both login outcomes do
            // the same thing here.
            boolean bLoginStatus = parseLoginStatus();
            if (!bLoginStatus) {
                hideRefresh();
            } else {
                hideRefresh();
            }
        }
    }

    /**
     * 隐藏加载动画
     */
    private void hideRefresh() {
        // The flag is reset at once, while stopping the spinner is posted to the view's queue and
        // runs on its next pass.
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 切换空提示视图
     */
    private void toggleEmptyView(boolean showEmptyView) {
        // The list and the empty hint are kept in opposite states, so exactly one of them is
        // visible.
        recyclerView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取资源id
     *
     * @param StrId 资源名字
     * @return 资源id
     */
    private int getIdByStringId(String StrId) {
        // Looks the name up among the platform's own "android" ids; an empty name returns 0
        // without any lookup, and getIdentifier also returns 0 for an unknown name.
        return TextUtils.isEmpty(StrId) ? 0 : Resources.getSystem().getIdentifier(StrId, "id", "android");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the approval-management item; returning true makes the menu
        // show.
        getMenuInflater().inflate(R.menu.devices_auth_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Looked up again on every prepare pass, because the menu can be rebuilt.
        approvalManagement = menu.findItem(R.id.approval_management);
        // The listener sits on the item's custom action view, so a tap on that view opens
        // ApprovalManagementActivity.
        approvalManagement.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DevicesAuthActivity.this, ApprovalManagementActivity
                        .class);
                startActivity(mIntent);
            }
        });

        return true;
    }

    public void hideKeyboard(IBinder token) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        inputMethodManager.hideSoftInputFromWindow(token,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog so it does not outlive the activity's window.
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        if (mSubscription != null) {
            // Stops a pending list request so its callbacks do not touch views after destruction.
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Starts empty, so the first onResume loads the unfiltered list.
     */
    private String searchKey = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including right after onCreate, so returning from another screen
        // reloads the list with the current search text.
        if (TextUtils.isEmpty(searchKey)) {
            loadData(null);
        } else {
            loadData(searchKey);
        }

    }

}
