/*
 * Lists the user's machines by group so that several can be picked and returned to the calling
 * Activity. Machines already chosen arrive in the "already_added_list" argument and are marked
 * selected once the grouped list has been fetched. A SearchView filters locally: a submitted query
 * swaps in a second adapter over copied groups that hold the same machine objects, and clearing
 * the query puts the full list's adapter back. The save menu item collects every selected machine
 * from groups, sends it as the "selected_list" extra of an OK result and finishes the Activity.
 * Destroying the view cancels the request, empties groups and hides the progress.
 */
package com.telvatia.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.BaseActivity;
import com.telvatia.android.ui.activity.ManageGroupActivity;
import com.telvatia.android.ui.adapter.section.AddToGroupAdapter;
import com.telvatia.android.ui.adapter.section.ManageGroupItem;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 添加设备 分组列表中
 */
@BindEventBus
public class AddToGroupFragment extends BaseMainFragment {
    private static final String TAG = "AddToGroupFragment";

    @Override
    protected boolean isFirstIndexFragment() {
        return true;
    }

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    /**
     * Adapter over the full groups list; it is the one restored when the search is cleared.
     */
    private AddToGroupAdapter mAddToGroupAdapter;
    /**
     * Adapter over search results only; it is created on the first non-empty submit and refilled
     * on later ones.
     */
    private AddToGroupAdapter groupManageAdapter;

    /**
     * The pending machine-list request; it is cancelled before a new one starts and when the view
     * or the fragment is destroyed.
     */
    private Subscription mSubscription = null;
    /**
     * The full grouped list from the server, read by the search, the selection scan and
     * getSelectedList.
     */
    private List<ManageGroupItem> groups = new ArrayList<>();
    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * The SearchView's internal text field, found by its framework id name in initSearchView.
     */
    View searchAutoComplete;

    /**
     * Used only to post the delayed keyboard hide in onQueryTextChange.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    /**
     * Puts no entries in the arguments, so a fragment made only through this method has no
     * "already_added_list", and mSourceList becomes null, which setAlreadySelectedData accepts.
     */
    public static AddToGroupFragment newInstance() {
        Bundle args = new Bundle();
        AddToGroupFragment fragment = new AddToGroupFragment();

        fragment.setArguments(args);
        return fragment;
    }

    private List<MachineDTOListBean> mSourceList = new ArrayList<>();

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getArguments must not be null here, so the fragment has to
        // be created with an arguments Bundle.
        mSourceList = (List<MachineDTOListBean>) getArguments().getSerializable("already_added_list");
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String getFragmentDescription() {
        return getString(R.string.my_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View v = inflater.inflate(R.layout.fragment_group_manage, container, false);
        ButterKnife.bind(this, v);
        initView();
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        return v;
    }

    private void initView() {
        initListView();
        initSearchView();
        // Starts with the list visible; loadData switches to the empty view when the response is
        // empty or an error.
        toggleEmptyView(false);
        loadData();
    }

    private void initListView() {
        mAddToGroupAdapter = new AddToGroupAdapter(getActivity(), groups);
        RecyclerViewHelper.initRecyclerViewV(getContext(), recyclerView, null, false,
                0, R.color.line_color, mAddToGroupAdapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        // Keeps the query field expanded instead of showing a collapsed search icon.
        searchView.setIconifiedByDefault(false);
        // The SearchView's inner views are found by looking up framework id names in the system
        // resources, and their backgrounds are removed.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("search_plate", "id", "android");
        View view = searchView.findViewById(id);
        view.setBackground(null);

        id = res.getIdentifier("submit_area", "id", "android");
        view = searchView.findViewById(id);
        view.setBackground(null);

        // The search button view is fetched only for the log lines below.
        id = res.getIdentifier("search_button", "id", "android");
        view = searchView.findViewById(id);

        id = res.getIdentifier("search_src_text", "id", "android");
        searchAutoComplete = searchView.findViewById(id);
        LogUtils.LOGD(getFragmentDescription(), "search_button id = " + id);
        LogUtils.LOGD(getFragmentDescription(), "search_button view ==null"
                + (view == null ? true : false));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String submit) {
                searchFromLocal(submit);
                LogUtils.LOGD(TAG, "submit = " + submit);
                // Returning false lets the SearchView go on with its default submit handling after
                // the local filter has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                // An emptied query brings back the full list; a non-empty change filters nothing,
                // because only submit does.
                if (TextUtils.isEmpty(newText)) {
                    restoreGroups();
                    searchHandler.postDelayed(() -> hideSoftInput(), 500);  //延迟到恢复列表之后再隐藏软键盘
                }
                return false;
            }
        });
    }

    private void loadData() {
        // Nothing is fetched when parseLoginStatus returns false.
        if (parseLoginStatus()) {
            tvEmpty.setText(R.string.msg_no_bind_device);
            // Cancels any request still running so that only one response can fill groups.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi().getSimpleMachinesList(
                            new BaseSubscriber<BaseRspObject<List<ManageGroupItem>>>(getContext()) {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable e) {
                                    hideProgress();
                                    Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onNext(
                                        BaseRspObject<List<ManageGroupItem>> baseRspObject) {
                                    hideProgress();
                                    // A null response, an error response and an empty list all end
                                    // in the empty view, whose text was set above.
                                    if (baseRspObject != null && !baseRspObject.isError()) {
                                        List<ManageGroupItem> groupList = baseRspObject.getData();
                                        if (groupList != null && groupList.size() > 0) {
                                            // groups is appended to, not replaced; it starts empty
                                            // here because onDestroyView clears it before the view
                                            // can be recreated and loaded again.
                                            groups.addAll(groupList);
                                            //将已添加的设备设为选中
                                            setAlreadySelectedData();
                                            // The selections are marked before the adapter
                                            // receives the list, so prior choices show from the
                                            // start.
                                            mAddToGroupAdapter.initSourceList(groups);
                                            mAddToGroupAdapter.expandAllParents();
                                        } else {
                                            toggleEmptyView(true);
                                        }
                                    } else {
                                        toggleEmptyView(true);
                                    }
                                }
                            });
            // Shown after the request starts; both onError and onNext hide it.
            showProgress();
        }
    }

    /**
     * For each already-added machine, every machine in every group with an equal machine number is
     * marked selected, so a machine listed in two groups is marked in both. The work grows with
     * the source size times the total number of machines.
     */
    private void setAlreadySelectedData() {
        if (mSourceList != null && mSourceList.size() > 0) {
            for (int k = 0; k < mSourceList.size(); k++) {
                MachineDTOListBean mMachineDTOListBean = mSourceList.get(k);
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).machineDTOS != null) {
                        for (int j = 0; j < groups.get(i).machineDTOS.size(); j++) {
                            MachineDTOListBean machineDTOListBean = groups.get(i).machineDTOS.get(j);
                            if (machineDTOListBean != null && machineDTOListBean.getMachineNumber() != null && machineDTOListBean.getMachineNumber().equals(mMachineDTOListBean.getMachineNumber())) {
                                machineDTOListBean.setSelected(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the list and the empty view is visible.
     */
    private void toggleEmptyView(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The machine number is matched against the upper-cased query, and the name and remark against
     * the query as typed; all three are case-sensitive substring tests. Example: the query "ab"
     * matches the number "XAB1" but not the name "Abby".
     */
    private Boolean isContainSearch(MachineDTOListBean machineDTOListBean, String searchName) {
        if (machineDTOListBean == null) {
            return false;
        } else if (machineDTOListBean.getMachineNumber() != null
                && machineDTOListBean.getMachineNumber().contains(searchName.toUpperCase())) {
            return true;
        } else if (machineDTOListBean.getName() != null
                && machineDTOListBean.getName().contains(searchName)) {
            return true;
        } else if (machineDTOListBean.getRemark() != null
                && machineDTOListBean.getRemark().contains(searchName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds new groups that hold only the matching machines; each keeps the source group's name
     * and id, and its count is set to the number of matches. Groups with no match are left out,
     * and an empty query changes nothing.
     */
    private void searchFromLocal(String machineNumber) {

        if (!TextUtils.isEmpty(machineNumber)) {
            List<ManageGroupItem> searchGroups = new ArrayList<>();
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    ManageGroupItem matchedGroup = null;
                    if (groups.get(i).machineDTOS != null) {
                        for (int j = 0; j < groups.get(i).machineDTOS.size(); j++) {
                            MachineDTOListBean machineDTOListBean = groups.get(i).machineDTOS.get(j);
                            if (isContainSearch(machineDTOListBean, machineNumber)) {
                                if (matchedGroup == null) {
                                    matchedGroup = new ManageGroupItem(
                                            groups.get(i).getName(), 0, new ArrayList<>());
                                    matchedGroup.setGroupId(groups.get(i).getGroupId());
                                    searchGroups.add(matchedGroup);
                                }
                                // The matched machine object itself is added, not a copy, so a
                                // selected flag set on it in the search list is the same flag
                                // getSelectedList reads through groups.
                                matchedGroup.machineDTOS.add(machineDTOListBean);
                            }
                        }
                    }
                    if (matchedGroup != null) {
                        matchedGroup.setMachineNum(matchedGroup.machineDTOS.size());
                    }
                }
            }
            if (groupManageAdapter == null) {
                groupManageAdapter = new AddToGroupAdapter(getActivity(), searchGroups);
            } else {
                groupManageAdapter.initSourceList(searchGroups);
            }
            recyclerView.setAdapter(groupManageAdapter);
            // Expanding is posted so that it runs on a later pass of the message loop, after the
            // adapter swap.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    groupManageAdapter.expandAllParents();
                }
            });
        }
    }

    private void restoreGroups() {
        if (groups != null) {
            // The main adapter was never given search results, so reattaching it shows the full
            // list with the current selections.
            recyclerView.setAdapter(mAddToGroupAdapter);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAddToGroupAdapter.expandAllParents();
                }
            });
        }
    }

    /**
     * Walks every machine of every group in order and returns those flagged selected; an empty
     * result blocks saving.
     */
    public List<MachineDTOListBean> getSelectedList() {
        List<MachineDTOListBean> list = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).machineDTOS != null) {
                    for (int j = 0; j < groups.get(i).machineDTOS.size(); j++) {
                        MachineDTOListBean machineDTOListBean = groups.get(i).machineDTOS.get(j);
                        if (machineDTOListBean.isSelected()) {
                            list.add(machineDTOListBean);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The request is cancelled here and also when the view is torn down.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Also clears the inner machine lists; the search groups keep their own lists and are not
        // affected.
        cleanGroups();
        // Covers a request cancelled before onNext or onError could hide the progress.
        hideProgress();
        super.onDestroyView();
    }

    private void cleanGroups() {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).machineDTOS != null) {
                    groups.get(i).machineDTOS.clear();
                }
            }
            groups.clear();
        }
    }

    public void showProgress() {
        // The host must be a BaseActivity; after detach getActivity returns null and nothing
        // happens.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showLinEHomeProgress();
        }
    }

    public void hideProgress() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.hideLinEHomeProgress();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_to_group_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.save) {
            if (getSelectedList().isEmpty()) {
                SingleToast.showMiddleToast(getActivity(), R.string.please_choose_device);
            } else {
                Intent intent = new Intent(getActivity(), ManageGroupActivity.class);
                Bundle mBundle = new Bundle();
                // The list is sent as a Serializable extra; the cast holds because getSelectedList
                // returns an ArrayList.
                mBundle.putSerializable("selected_list", (Serializable) getSelectedList());
                intent.putExtras(mBundle);
                // The intent only carries the result back to the Activity that started the host;
                // its component launches nothing.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            // The save item counts as handled even when nothing was chosen and only the toast
            // appears.
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
