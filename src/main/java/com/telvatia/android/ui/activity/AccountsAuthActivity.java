/*
 * Shows company join applications in a swipe-to-refresh list and lets the user apply to join a
 * company, unbind from one, and approve, reject or cancel applications. loadData() fetches the
 * records into mSourceList, filterList() passes the subset chosen in the spinner to the adapter,
 * and initApplyHeader() builds the header (current company, plus an apply or unbind button) from
 * the same records. Each action dialog collects a note, sends one JSON request, and on a code-200
 * reply calls loadData() again so the list and header are rebuilt. The open dialog is kept in
 * linEHomeDialog, and the list request's Subscription is cancelled before a new one starts and in
 * onDestroy().
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LinEHomeDialog;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.company.ApprovalIncInviteReq;
import com.telvatia.android.model.company.UserApplyInfo;
import com.telvatia.android.model.company.UserApplyJoinReq;
import com.telvatia.android.model.company.UserUnbindIncReq;
import com.telvatia.android.ui.adapter.AccountsAuthAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Implements OnRefreshListener so that the pull gesture on the bound SwipeRefreshLayout calls
 * onRefresh().
 */
public class AccountsAuthActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AccountsAuthActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.pull_to_refresh_tips)
    TextView pullToRefreshTips = null;
    @BindView(R.id.filter_spinner)
    Spinner filterSpinner = null;

    @BindView(R.id.company_name)
    TextView companyName = null;
    @BindView(R.id.apply_join_inc)
    TextView applyJoinInc = null;
    @BindView(R.id.account_unbind)
    TextView accountUnbind = null;

    private AccountsAuthAdapter mAccountsAuthAdapter;
    /**
     * Adapter position of the last visible row. onScrolled() writes it and onScrollStateChanged()
     * reads it to decide whether the end of the list was reached.
     */
    private int lastVisibleItemPosition = 0;
    /**
     * True while a pull-to-refresh is in progress. onRefresh() sets it and hideRefresh() clears
     * it, so a second pull during a load does not start another request.
     */
    boolean isRefresh = false;
    LinearLayoutManager layoutManager;
    private HashMap<String, Object> queryMap = new HashMap<>();
    private final String KEY_TYPE = "type";

    private boolean hasNextPage = false;
    /**
     * The full, unfiltered records from the last successful list request. filterList() always
     * selects from this list, so changing the spinner never needs a network call.
     */
    private List<UserApplyInfo> mSourceList = new ArrayList<UserApplyInfo>();
    /**
     * Only the list request is held here. Keeping it lets loadData() cancel a pending list
     * request, so only the newest response fills the list.
     */
    private Subscription mSubscription = null;

    /**
     * The one dialog currently shown. Every show method dismisses the previous one first, and
     * onDestroy() dismisses it so it does not outlive the activity.
     */
    private LinEHomeDialog linEHomeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_auth);
        // Binding must come after setContentView and before the init calls, because those calls
        // use the @BindView fields.
        ButterKnife.bind(this);

        initActionBar();
        initView();
        // The first load starts right away, without a pull gesture. loadData() switches the
        // refresh indicator on itself.
        loadData();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.accounts_auth);
    }

    private void initActionBar() {
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.accounts_auth));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getSupportActionBar() returns the toolbar that was just installed by
        // setSupportActionBar().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        initListView();
        // Shows the list and hides the empty view until a response decides otherwise.
        toggleEmptyView(false);

        // The positions 0, 1 and 2 of these labels are the type values that filterList() switches
        // on.
        setASpinner(filterSpinner, new String[]{getString(R.string.all), getString(R.string.already_approved), getString(R.string.not_approved)});
    }

    private void setASpinner(Spinner spinner, String[] listData) {
        if (spinner != null && listData != null && listData.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listData);
            adapter.setDropDownViewResource(R.layout.drop_down_spinner_item);

            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // When the view is null, both the styling and the filtering are skipped for
                    // that selection.
                    if (view != null) {
                        TextView tv = (TextView) view;
                        tv.setTextSize(12);
                        tv.setTextColor(getResources().getColor(R.color.text_color_gray));
                        // pos is the spinner position: 0 shows all records, 1 the approved ones
                        // and 2 the unapproved ones.
                        filterList(pos);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    private void initListView() {
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        mAccountsAuthAdapter = new AccountsAuthAdapter(R.layout.accounts_auth_list_item);
        // Every button click in a row goes to showApprovalIncInviteUserDialog(), which picks the
        // dialog from the clicked view id.
        mAccountsAuthAdapter.setOnAccountsAuthItemClickListener(new AccountsAuthAdapter.OnAccountsAuthItemClickListener() {
            @Override
            public void onClick(int viewId, UserApplyInfo userApplyInfo) {
                showApprovalIncInviteUserDialog(viewId, userApplyInfo);
            }
        });
        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, SwipeRefreshLayout, false, 10, R.color.line_color, mAccountsAuthAdapter);
        // The cast relies on the helper having installed a LinearLayoutManager. onScrolled() reads
        // this field on every scroll.
        layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = 0;
                if (recyclerView.getAdapter() != null) {
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                }
                int visibleItemCount = recyclerView.getChildCount();
                // Loads more only when scrolling stops, the last row is visible and hasNextPage is
                // set. For example, with 10 items the last visible position must be 9
                // (totalItemCount - 1).
                if (hasNextPage && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first attached child's top turns negative once the list is scrolled past its
                // start. The swipe gesture is enabled only at the very top, so pulling down in the
                // middle of the list scrolls it instead of refreshing.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                SwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadData() {
        // The indicator is switched on before the login check, and only a response callback
        // switches it off again through hideRefresh().
        SwipeRefreshLayout.setRefreshing(true);

        // A request is sent only when parseLoginStatus() returns true.
        if (parseLoginStatus()) {
            tvEmpty.setText(R.string.msg_no_more_devices);

            // Cancels the earlier list request so that its late reply cannot overwrite the newer
            // one.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            // queryMap is sent exactly as it is. When the request fails, onError shows the message
            // and leaves the current list unchanged.
            mSubscription = RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getUsersApplyList(queryMap, new BaseSubscriber<BaseRspObject<List<UserApplyInfo>>>(this) {
                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    hideRefresh();
                    Toast.makeText(AccountsAuthActivity.this, e.message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(BaseRspObject<List<UserApplyInfo>> baseRspObject) {
                    hideRefresh();

                    // An error response, a null body or an empty list all lead to the empty view.
                    // In those cases mSourceList keeps its previous contents.
                    if (baseRspObject != null && !baseRspObject.isError()) {
                        List<UserApplyInfo> list = baseRspObject.getData();
                        if (list != null && list.size() > 0) {
                            toggleEmptyView(false);
                            mSourceList.clear();
                            mSourceList.addAll(list);
                            // The new rows go through the spinner's filter.
                            filterList(filterSpinner.getSelectedItemPosition());
                            // The header is rebuilt only after mSourceList has been replaced,
                            // because it scans those same records.
                            initApplyHeader();
                            return;
                        }
                    }

                    toggleEmptyView(true);
                }
            });
        }
    }

    private void initApplyHeader() {
        // The default header shows the apply button and the "none" company. It changes only when a
        // bound record is found below.
        applyJoinInc.setVisibility(View.VISIBLE);
        accountUnbind.setVisibility(View.GONE);
        companyName.setText(getString(R.string.current_company) + getString(R.string.current_company_none));

        if (mSourceList != null && mSourceList.size() > 0) {
            UserApplyInfo mUserApplyInfo = null;

            for (int i = 0; i < mSourceList.size(); i++) {
                UserApplyInfo userApplyInfo = mSourceList.get(i);
                // The first record whose bind status is "1" is taken as the current company. The
                // loop stops there, so any later such records are ignored.
                if (userApplyInfo.getBindStatus() != null && userApplyInfo.getBindStatus().equals("1")) {
                    mUserApplyInfo = userApplyInfo;
                    break;
                }
            }

            if (mUserApplyInfo != null) {
                applyJoinInc.setVisibility(View.GONE);
                accountUnbind.setVisibility(View.VISIBLE);
                // The tag carries the bound record to showUnbindDialog(), which reads the account
                // id from it.
                accountUnbind.setTag(mUserApplyInfo);
                companyName.setText(getString(R.string.current_company) + mUserApplyInfo.getCompanyName());
                // The shared login object's company name is kept in sync with the header, and set
                // to "" when no bound record exists.
                AndroidApplication.loginUserObject.setCompany(mUserApplyInfo.getCompanyName());
            } else {
                AndroidApplication.loginUserObject.setCompany("");
            }
        }
    }

    private void filterList(int type) {
        //0 未审批
        //1 审批成功
        //2 审批拒绝
        List<UserApplyInfo> resultList = new ArrayList<UserApplyInfo>();

        // Type 1 keeps every record whose approval status is not "0", so both "1" and "2" count.
        // Type 2 keeps only status "0".
        if (type == 1) {
            for (int i = 0; i < mSourceList.size(); i++) {
                UserApplyInfo userApplyInfo = mSourceList.get(i);
                if (!userApplyInfo.getApprovalStatus().equals("0")) {
                    resultList.add(userApplyInfo);
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < mSourceList.size(); i++) {
                UserApplyInfo userApplyInfo = mSourceList.get(i);
                if (userApplyInfo.getApprovalStatus().equals("0")) {
                    resultList.add(userApplyInfo);
                }
            }
        } else {
            // Any other type, including 0, passes mSourceList itself rather than a new list.
            resultList = mSourceList;
        }

        mAccountsAuthAdapter.initSourceList(resultList);
        mAccountsAuthAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.apply_join_inc)
    public void showApplyJoinDialog(View view) {
        // The earlier dialog is dismissed first so that only one dialog is ever on screen.
        if (linEHomeDialog != null) linEHomeDialog.dismiss();
        linEHomeDialog = new LinEHomeDialog(this, getString(R.string.devices_auth_apply), "");
        linEHomeDialog.setCustomNoteVisible(true, getString(R.string.devices_auth_company_name));
        linEHomeDialog.setCustomEditVisible(true, getString(R.string.devices_auth_company_name), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                UserApplyJoinReq userApplyJoinReq = new UserApplyJoinReq();
                // The typed company name becomes the request's only field. The keyboard is hidden
                // before dismiss, while the edit field still has a window token.
                userApplyJoinReq.setCompanyName(((LinEHomeDialog) dialog).getCustomEditText());
                userApplyJoinInc(userApplyJoinReq);
                AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    @OnClick(R.id.account_unbind)
    public void showUnbindDialog(View view) {
        // The tag is set only by initApplyHeader() when a bound record exists. Without it, the
        // click does nothing.
        if (view.getTag() != null) {
            final UserApplyInfo mUserApplyInfo = (UserApplyInfo)view.getTag();
            if (linEHomeDialog != null) linEHomeDialog.dismiss();
            linEHomeDialog = new LinEHomeDialog(this, getString(R.string.devices_auth_unbind), "");
            linEHomeDialog.setCustomNoteVisible(true, getString(R.string.unbind_or_not));
            linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    UserUnbindIncReq userUnbindIncReq = new UserUnbindIncReq();
                    // The account id comes from the bound record held in the tag, and the remark
                    // is read from the dialog's edit text.
                    userUnbindIncReq.setAccountId(mUserApplyInfo.getAccountId());
                    userUnbindIncReq.setRemark(((LinEHomeDialog) dialog).getCustomEditText());
                    unbindInc(userUnbindIncReq);
                    AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                    dialog.dismiss();
                }
            });
            linEHomeDialog.show();
        }
    }

    public void showApprovalIncInviteUserDialog(int viewId, final UserApplyInfo userApplyInfo) {
        final boolean approved;
        // Approve and reject share one dialog, and the approved flag only chooses the title and
        // the status sent. The cancel button opens its own dialog instead.
        if (viewId == R.id.devices_auth_approved) {
            approved = true;
        } else if (viewId == R.id.devices_auth_rejected) {
            approved = false;
        } else if (viewId == R.id.cancel) {
            //撤销操作
            showCancelUserApplyDialog(userApplyInfo);
            return;
        } else {
            // Any other view id is handled as a rejection.
            approved = false;
        }

        if (linEHomeDialog != null) linEHomeDialog.dismiss();
        String s = approved ? getString(R.string.devices_auth_approved) : getString(R.string.devices_auth_rejected);
        linEHomeDialog = new LinEHomeDialog(this, s, "");
        linEHomeDialog.setCustomNoteVisible(true, getString(R.string.devices_auth_note));
        linEHomeDialog.setCustomEditVisible(true, getString(R.string.devices_auth_note), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                // The note typed in the dialog is sent as the remark, and approved decides the
                // status value.
                approvalIncInviteUser(userApplyInfo, approved, ((LinEHomeDialog) dialog).getCustomEditText());
                AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    public void showCancelUserApplyDialog(final UserApplyInfo userApplyInfo) {
        if (linEHomeDialog != null) linEHomeDialog.dismiss();
        linEHomeDialog = new LinEHomeDialog(this, getString(R.string.cancel), "");
        linEHomeDialog.setCustomNoteVisible(true, getString(R.string.devices_auth_note));
        linEHomeDialog.setCustomEditVisible(true, getString(R.string.devices_auth_note), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                // The note is sent as the remark on the cancel request.
                cancelUserApply(userApplyInfo, ((LinEHomeDialog) dialog).getCustomEditText());
                AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                AccountsAuthActivity.this.hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    private void userApplyJoinInc(UserApplyJoinReq userApplyJoinReq) {
        if (userApplyJoinReq != null) {
            JSONObject mJSONObject;
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(userApplyJoinReq);
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().userApplyJoinInc(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(this) {
                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    hideRefresh();
                    Toast.makeText(AccountsAuthActivity.this, e.message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(BaseRspObject<Object> object) {
                    hideRefresh();

                    // Only a non-error response with code 200 counts as success and reloads the
                    // list and header. Any other response shows its message, and a null response
                    // only hides the indicator.
                    if (object != null && !object.isError()) {
                        if (object.getCode() == 200) {
                            loadData();
                        } else {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (object != null) {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            // The indicator is switched on after the request is started, and either callback
            // clears it through hideRefresh().
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void unbindInc(UserUnbindIncReq userUnbindIncReq) {
        if (userUnbindIncReq != null) {
            JSONObject mJSONObject;
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            // Serialized the same way as userApplyJoinInc(): unescaped Gson JSON, parsed into a
            // JSONObject.
            String requestBody = mGson.toJson(userUnbindIncReq);
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().userUnbindInc(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(this) {
                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    hideRefresh();
                    Toast.makeText(AccountsAuthActivity.this, e.message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(BaseRspObject<Object> object) {
                    hideRefresh();

                    // As for the other actions, only code 200 reloads. After a successful unbind,
                    // the reload lets initApplyHeader() switch the header back to the apply button
                    // if no bound record remains.
                    if (object != null && !object.isError()) {
                        if (object.getCode() == 200) {
                            loadData();
                        } else {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (object != null) {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void approvalIncInviteUser(UserApplyInfo userApplyInfo, boolean approved, String note) {
        ApprovalIncInviteReq incInviteApprovalReq = new ApprovalIncInviteReq();
        incInviteApprovalReq.setAccountId(userApplyInfo.getAccountId());
        // Approval is sent as status "1" and rejection as "2".
        incInviteApprovalReq.setApprovalStatus(approved ? "1" : "2");
        incInviteApprovalReq.setRemark(note);
        if (incInviteApprovalReq != null) {
            JSONObject mJSONObject;
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            // Serialized the same way as the other action requests: unescaped Gson JSON, parsed
            // into a JSONObject.
            String requestBody = mGson.toJson(incInviteApprovalReq);
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().approvalIncInviteUser(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(this) {
                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    hideRefresh();
                    Toast.makeText(AccountsAuthActivity.this, e.message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(BaseRspObject<Object> object) {
                    hideRefresh();

                    // A code-200 reply reloads the list, so the changed approval status is shown
                    // under the current spinner filter.
                    if (object != null && !object.isError()) {
                        if (object.getCode() == 200) {
                            loadData();
                        } else {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (object != null) {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void cancelUserApply(UserApplyInfo userApplyInfo, String note) {
        // Uses the same request type as approval but leaves the approval status unset. Only the
        // account id and the remark are filled in.
        ApprovalIncInviteReq incInviteApprovalReq = new ApprovalIncInviteReq();
        incInviteApprovalReq.setAccountId(userApplyInfo.getAccountId());
        incInviteApprovalReq.setRemark(note);
        if (incInviteApprovalReq != null) {
            JSONObject mJSONObject;
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String requestBody = mGson.toJson(incInviteApprovalReq);
            try {
                mJSONObject = new JSONObject(requestBody);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            // The reply is handled the same way as the other actions: code 200 reloads the list,
            // and anything else shows its message.
            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().cancelUserApply(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(this) {
                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    hideRefresh();
                    Toast.makeText(AccountsAuthActivity.this, e.message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(BaseRspObject<Object> object) {
                    hideRefresh();

                    if (object != null && !object.isError()) {
                        if (object.getCode() == 200) {
                            loadData();
                        } else {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (object != null) {
                            Toast.makeText(AccountsAuthActivity.this, object.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            SwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        // The first pull clears the cached records and starts a load. A pull that arrives while
        // isRefresh is still true only hides the indicator.
        if (!isRefresh) {
            // When parseLoginStatus() returns false, the indicator is hidden and no request is
            // made.
            if (!parseLoginStatus()) {
                hideRefresh();
            } else {
                mSourceList.clear();
                isRefresh = true;
                loadData();
            }
        } else {
            if (!parseLoginStatus()) {
                hideRefresh();
            } else {
                hideRefresh();
            }
        }
    }

    /**
     * isRefresh is cleared at once, but setRefreshing(false) is posted to the view's message
     * queue, so it runs after the current callback returns.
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

    private void toggleEmptyView(boolean show) {
        // The list and the empty view are always given opposite visibility.
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly. All dialog
     * buttons pass the edit field's window token.
     */
    public void hideKeyboard(IBinder token) {
        //关闭软键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog here stops it from staying attached to a destroyed window.
        if (linEHomeDialog != null) linEHomeDialog.dismiss();

        // Cancelling the list request stops its callbacks from touching the views after the
        // activity is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        super.onDestroy();
    }
}
