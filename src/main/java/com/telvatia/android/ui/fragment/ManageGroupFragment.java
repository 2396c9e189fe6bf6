/*
 * Lets the user build a new device group or edit an existing one by naming it and choosing its
 * machines, then saves, updates or deletes it on the server. onCreate reads the group id and the
 * list of existing group names from the arguments, and a nonzero id makes loadData fetch that
 * group's name and machines into mSourceList, which the adapter displays. The add button hands
 * mSourceList to AddToGroupActivity, and the returned selection replaces it. The save menu item
 * validates the name and list and checks for a name clash, then opens a dialog that leads to
 * createGroup or updateGroup. All requests share mSubscription, and each successful write posts
 * Event(1) and finishes the host activity.
 */
package com.telvatia.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LinEHomeDialog;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.CreateGroupReq;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.RemoveGroupReq;
import com.telvatia.android.ui.activity.AddToGroupActivity;
import com.telvatia.android.ui.activity.BaseActivity;
import com.telvatia.android.ui.activity.ManageGroupActivity;
import com.telvatia.android.ui.adapter.ManageGroupAdapter;
import com.telvatia.android.ui.adapter.section.ManageGroupItem;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

@BindEventBus
public class ManageGroupFragment extends BaseMainFragment {
    private static final String TAG = "ManageGroupFragment";

    /**
     * The view fields below are filled by ButterKnife.bind in onCreateView, so they are null until
     * that call has run.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.remove_device)
    TextView removeDevice;

    @BindView(R.id.add_device)
    TextView addDevice;

    @BindView(R.id.remove_group)
    TextView removeGroup;

    @BindView(R.id.group_name)
    EditText groupNameTV;

    @BindView(R.id.group_name_clear)
    ImageView groupNameClear;

    /**
     * Holds the one request in flight. loadData, createGroup, updateGroup and removeGroup each
     * unsubscribe the previous request before starting theirs, so only the newest request's
     * callbacks run; onDestroy cancels it.
     */
    private Subscription mSubscription = null;
    /**
     * Names of the groups that already exist, taken from the "group_list" argument and used only
     * by the save menu item to detect a name clash.
     */
    List<String> groupList = new ArrayList<>();

    private ManageGroupAdapter mManageGroupAdapter;
    /**
     * The machines in the group as currently edited. The adapter is given this same list instance,
     * AddToGroupActivity receives it as "already_added_list", and its machine numbers make up the
     * create and update request bodies.
     */
    private List<MachineDTOListBean> mSourceList = new ArrayList<>();
    /**
     * 0 means a new group is being created; any other value is the id of an existing group, which
     * selects the update and remove paths and the toolbar title.
     */
    private int groupId = 0;
    /**
     * The name as loaded from the server, empty for a new group. The save check compares the
     * edited name with it, and removeGroup sends it.
     */
    private String groupName = "";
    /**
     * Query key used by loadData; the fragment's own arguments use the separate key "group_id".
     */
    public static final String KEY_GROUP_ID = "groupId";
    public static final int REQUEST_ADD_TO_GROUP = 221;
    /**
     * Shared by the remove, save and add dialogs; opening any of them first dismisses whichever
     * dialog this field still holds.
     */
    private LinEHomeDialog linEHomeDialog = null;
    private LinEHomeDialog confirmDialog = null;


    /**
     * The bundle starts empty, so onCreate reads group_id as 0 (a new group) and group_list as
     * null unless the caller adds those keys to getArguments() before the fragment is created.
     */
    public static ManageGroupFragment newInstance() {
        Bundle args = new Bundle();
        ManageGroupFragment fragment = new ManageGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing key falls back to 0, which puts the fragment in new-group mode.
        groupId = getArguments().getInt("group_id", 0);
        groupList = (List<String>) getArguments().getSerializable("group_list");
        // The fetch starts here, before the view is built; its result arrives later through the
        // callback in loadData.
        if (groupId != 0) {
            loadData(groupId);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isFirstIndexFragment() {
        return true;
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.group_management);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View v = inflater.inflate(R.layout.fragment_new_group, container, false);
        // Binding must come before initView, which reads removeGroup and recyclerView.
        ButterKnife.bind(this, v);
        initView();
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Casts the host to ManageGroupActivity to set its title, so the fragment can only be hosted
     * there. For groupId 0 the remove button is hidden and the title reads as a new group.
     */
    private void initView() {
        ManageGroupActivity baseActivity = ((ManageGroupActivity)getActivity());
        if (groupId == 0){
            removeGroup.setVisibility(View.GONE);
            baseActivity.setToolbarTitle(getString(R.string.new_group));
        }else {
            removeGroup.setVisibility(View.VISIBLE);
            baseActivity.setToolbarTitle(getString(R.string.group_management));
        }
        initListView();
        // The list starts visible; only a failed or empty load hides it.
        toggleEmptyView(false);
    }

    private void initListView() {
        mManageGroupAdapter = new ManageGroupAdapter(R.layout.group_device_item);
        RecyclerViewHelper.initRecyclerViewV(
                getContext(),
                recyclerView,
                null,
                false,
                2,
                R.color.line_color,
                mManageGroupAdapter);
        // The adapter gets the mSourceList instance itself, so later changes to that list show
        // after notifyDataSetChanged.
        mManageGroupAdapter.initSourceList(mSourceList);
        mManageGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only when parseLoginStatus passes, and otherwise sends nothing. It queries with
     * {groupId: id}. On success it shows the loaded name and appends the machines to mSourceList;
     * every other outcome hides the list.
     */
    private void loadData(int groupId) {
        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            HashMap<String, Object> queryMap = new HashMap<>();
            queryMap.put(KEY_GROUP_ID, groupId);

            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi().getSimpleGroupMachinesList(queryMap, new BaseSubscriber<BaseRspObject<ManageGroupItem>>(getContext()) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideProgress();
                            SingleToast.showMiddleToast(getActivity(), e.message);
                        }

                        @Override
                        public void onNext(BaseRspObject<ManageGroupItem> baseRspObject) {
                            hideProgress();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                ManageGroupItem mManageGroupItem = baseRspObject.getData();
                                ArrayList<MachineDTOListBean> list;
                                if (mManageGroupItem != null) {
                                    groupName = mManageGroupItem.getName();
                                    groupNameTV.setText(groupName);
                                    // The machines are appended to mSourceList, the list the
                                    // adapter already holds, and then the adapter redraws.
                                    list = (ArrayList<MachineDTOListBean>) mManageGroupItem.machineDTOS;
                                    if (list != null){
                                        toggleEmptyView(false);
                                        mSourceList.addAll(list);
                                        mManageGroupAdapter.initSourceList(mSourceList);
                                        mManageGroupAdapter.notifyDataSetChanged();
                                        // Returning here skips the fallback below, which hides the
                                        // list.
                                        return;
                                    }
                                }
                            }
                            // Reached when the response is null, is flagged as an error, has no
                            // data, or has a null machine list.
                            toggleEmptyView(true);
                        }
                    });
            // The spinner is shown after the request is set up; both onError and onNext hide it.
            showProgress();
        }
    }

    /**
     * Only the emptiness check trims the name; the request carries the argument as given, so
     * surrounding spaces typed into the field are sent.
     */
    private void createGroup(String groupName) {
        // An empty name or an empty device list sends nothing and shows a message instead.
        if (TextUtils.isEmpty(groupName.trim())) {
            SingleToast.showMiddleToast(getActivity(), getString(R.string.group_name_empty));
            return;
        }
        if (mSourceList == null || mSourceList.size() == 0) {
            SingleToast.showMiddleToast(getActivity(), R.string.group_not_device);
            return;
        }

        CreateGroupReq mCreateGroupReq = new CreateGroupReq();
        // Adds one machine number per entry, in list order.
        for (int i = 0; i < mSourceList.size(); i++) {
            mCreateGroupReq.machineNums.add(mSourceList.get(i).getMachineNumber());
        }
        mCreateGroupReq.groupName = groupName;

        JSONObject mJSONObject;
        String requestBody;
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
        requestBody = mGson.toJson(mCreateGroupReq);
        try {
            mJSONObject = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // If the login check fails, nothing is sent and no message is shown.
        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi().createGroup(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideProgress();
                            SingleToast.showMiddleToast(getActivity(), e.message);
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> baseRspObject) {
                            // On success, Event(1) is posted, a message is shown and the host
                            // activity finishes. A response with an error shows the server's
                            // message and the screen stays open. A null response only hides the
                            // spinner.
                            hideProgress();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                EventBusUtil.sendEvent(new Event(1));
                                SingleToast.showMiddleToast(getActivity(), getString(R.string.new_group_success));
                                getActivity().finish();
                            } else {
                                if (baseRspObject != null) {
                                    SingleToast.showMiddleToast(getActivity(), baseRspObject.getMsg());
                                }

                            }
                        }
                    });
            showProgress();
        }
    }

    /**
     * Returns true, and opens the save dialog with isFromRoot true, when the trimmed name is
     * non-empty or the list has machines. That dialog's cancel then finishes the activity. With
     * nothing entered it returns false and opens no dialog. It does not compare against the loaded
     * values, so a loaded group with a name or machines always gives true.
     */
    public Boolean isUpdate(){
        String newGroupName = groupNameTV.getText().toString().trim();
        Boolean isUpdate = false;
        if (!TextUtils.isEmpty(newGroupName) || (mSourceList != null && !mSourceList.isEmpty())){
            isUpdate = true;
            showSaveGroupDialog(true);
        }
        return isUpdate;
    }

    /**
     * Unlike createGroup, this reads the name from the field itself and sends it trimmed, adding
     * groupId to the same request shape. The body is built and the response handled the same way,
     * but through the updateGroup endpoint.
     */
    private void updateGroup(int groupId) {

        String newGroupName = groupNameTV.getText().toString().trim();
        if (TextUtils.isEmpty(newGroupName)){
            SingleToast.showMiddleToast(getActivity(), getString(R.string.group_name_empty));
            return;
        }
        if (mSourceList == null || mSourceList.size() == 0){
            SingleToast.showMiddleToast(getActivity(), R.string.group_not_device);
            return;
        }

        CreateGroupReq mCreateGroupReq = new CreateGroupReq();
        for (int i = 0; i < mSourceList.size(); i++) {
            mCreateGroupReq.machineNums.add(mSourceList.get(i).getMachineNumber());
        }
        mCreateGroupReq.groupId = groupId;
        mCreateGroupReq.groupName = newGroupName;

        JSONObject mJSONObject;
        String requestBody;
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
        requestBody = mGson.toJson(mCreateGroupReq);
        try {
            mJSONObject = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi().updateGroup(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideProgress();
                            SingleToast.showMiddleToast(getActivity(), e.message);
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> baseRspObject) {
                            hideProgress();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                EventBusUtil.sendEvent(new Event(1));
                                SingleToast.showMiddleToast(getActivity(), R.string.update_group_success);
                                getActivity().finish();
                            } else {
                                if (baseRspObject != null) {
                                    SingleToast.showMiddleToast(getActivity(), baseRspObject.getMsg());
                                }

                            }
                        }
                    });
            showProgress();
        }
    }

    /**
     * Does no validation and sends the id with the name as loaded, not the edited field text; the
     * response is handled like the other writes, so success finishes the activity.
     */
    private void removeGroup(int groupId) {
        RemoveGroupReq mRemoveGroupReq = new RemoveGroupReq();
        mRemoveGroupReq.groupId = groupId;
        mRemoveGroupReq.groupName = groupName;

        JSONObject mJSONObject;
        String requestBody;
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
        requestBody = mGson.toJson(mRemoveGroupReq);
        try {
            mJSONObject = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi().removeGroup(mJSONObject, new BaseSubscriber<BaseRspObject<Object>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideProgress();
                            SingleToast.showMiddleToast(getActivity(), e.message);
                        }

                        @Override
                        public void onNext(BaseRspObject<Object> baseRspObject) {
                            hideProgress();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                EventBusUtil.sendEvent(new Event(1));
                                SingleToast.showMiddleToast(getActivity(), getString(R.string.remove_group_success));
                                getActivity().finish();
                            } else {
                                if (baseRspObject != null) {
                                    SingleToast.showMiddleToast(getActivity(), baseRspObject.getMsg());
                                }
                            }
                        }
                    });
            showProgress();
        }
    }

    /**
     * Only the recycler's visibility changes; no separate empty-state view is shown.
     */
    private void toggleEmptyView(boolean isEmpty) {
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.remove_group, R.id.group_name_clear, R.id.remove_device, R.id.add_device})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remove_device:
                // Marks every non-null machine as removable and redraws the adapter; nothing is
                // taken out of mSourceList here.
                for (int j = 0; j < mSourceList.size(); j++) {
                    MachineDTOListBean machineDTOListBean = mSourceList.get(j);
                    if (null == machineDTOListBean) {
                        continue;
                    }
                    machineDTOListBean.setRemovable(true);
                    mManageGroupAdapter.initSourceList(mSourceList);
                    mManageGroupAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.add_device:
                Intent intent = new Intent(getActivity(), AddToGroupActivity.class);
                Bundle mBundle = new Bundle();
                // The cast works because mSourceList is created as an ArrayList; the receiving
                // activity gets the current membership so it can tell which machines are already
                // in the group.
                mBundle.putSerializable("already_added_list", (Serializable) mSourceList);
                intent.putExtras(mBundle);
                startActivityForResult(intent, REQUEST_ADD_TO_GROUP);
                break;
            case R.id.remove_group:
                showRemoveGroupDialog();
                break;
            case R.id.group_name_clear:
                // Clears only the text field; the loaded groupName stays as it was for the clash
                // check and for removeGroup.
                groupNameTV.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Confirming sends the delete for the current groupId. The dialog closes straight away, and
     * the request's success then finishes the activity.
     */
    public void showRemoveGroupDialog() {
        if (null != linEHomeDialog) {
            linEHomeDialog.dismiss();
        }

        linEHomeDialog = new LinEHomeDialog(getActivity(), getString(R.string.remove_group), getString(R.string.remove_group_tips));
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                removeGroup(groupId);
                dialog.dismiss();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    /**
     * This uses its own confirmDialog field, so it can open without dismissing linEHomeDialog.
     * onDestroy dismisses both dialogs.
     */
    public void showConfirmSaveDialog() {
        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }

        confirmDialog = new LinEHomeDialog(getActivity(), getString(R.string.confim_submit), getString(R.string.name_exists));
        confirmDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                // Confirming a duplicate name creates a new group or updates the loaded one.
                if (groupId == 0) createGroup(groupNameTV.getText().toString()); else updateGroup(groupId);
                dialog.dismiss();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * isFromRoot is true when called from isUpdate, where cancelling also finishes the activity
     * and drops the edits. It is false from the save menu item, where cancelling only closes the
     * dialog.
     */
    public void showSaveGroupDialog(boolean isFromRoot) {
        if (null != linEHomeDialog) {
            linEHomeDialog.dismiss();
        }

        linEHomeDialog = new LinEHomeDialog(getActivity(), getString(R.string.save), getString(R.string.save_tips));
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                // A new group passes the untrimmed field text to createGroup; an existing one goes
                // to updateGroup, which reads and trims the field itself.
                if (groupId == 0) createGroup(groupNameTV.getText().toString()); else updateGroup(groupId);
                dialog.dismiss();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
                if (isFromRoot){
                    getActivity().finish();
                }

            }
        });
        linEHomeDialog.show();
    }

    /**
     * Reached from the save menu item only when groupId is 0, so confirming always creates.
     */
    public void showAddGroupDialog() {
        if (null != linEHomeDialog) {
            linEHomeDialog.dismiss();
        }

        linEHomeDialog = new LinEHomeDialog(getActivity(), getString(R.string.new_group), getString(R.string.new_group_tips));
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                createGroup(groupNameTV.getText().toString());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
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
        // Dismisses the dialogs and cancels the pending request so no callback works on a destroyed
        // fragment.
        if (null != linEHomeDialog) {
            linEHomeDialog.dismiss();
        }
        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }

        if (null != mSubscription) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Hides the spinner when the view goes away so that a request still pending does not leave
        // it showing.
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.manage_group_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item always reports itself handled, even when validation stops it early.
        boolean handled = true;
        switch (item.getItemId()) {
            // The checks run in order: empty name, empty device list, name collision, then create
            // or update. The empty-name test uses the trimmed text, so a name of only spaces
            // is rejected here.
            case R.id.save:
                if (TextUtils.isEmpty(groupNameTV.getText().toString().trim())) {
                    SingleToast.showMiddleToast(getActivity(), getString(R.string.group_name_empty));
                    return handled;
                } else if (mSourceList == null || mSourceList.size() == 0) {
                    SingleToast.showMiddleToast(getActivity(), R.string.group_not_device);
                    return handled;
                } else {
                    String newGroupName = groupNameTV.getText().toString().trim();
                    // A renamed group that collides with an existing name needs confirmation
                    if (!groupName.equals(newGroupName) && !groupList.isEmpty() ){
                        // Example: a group loaded as "Office" with groupList ["Office","Lab"].
                        // Renaming it to "Lab" matches and opens the confirm dialog, while keeping
                        // "Office" skips the loop. For a new group groupName is "", so any typed
                        // name is checked.
                        for (String  name : groupList ){
                            if (newGroupName.equals(name)) {
                                showConfirmSaveDialog();
                                return handled;
                            }
                        }
                    }

                    // When no name clashes, a new group gets the add dialog and an existing one
                    // gets the save dialog, whose cancel keeps the screen open.
                    if (groupId == 0){
                        showAddGroupDialog();
                    }else {
                        showSaveGroupDialog(false);
                    }
                }
                break;
            default:
                // Items other than save, such as toolbar navigation, go to the superclass.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * getActivity can be null once the fragment is detached, for instance when a callback arrives
     * late, so the spinner call is skipped then.
     */
    public void showProgress() {
        BaseActivity baseActivity = ((BaseActivity) getActivity());
        if (null != baseActivity) {
            baseActivity.showLinEHomeProgress();
        }
    }

    public void hideProgress() {
        BaseActivity baseActivity = ((BaseActivity) getActivity());
        if (null != baseActivity) {
            baseActivity.hideLinEHomeProgress();
        }
    }

    /**
     * Acts only on an OK result for REQUEST_ADD_TO_GROUP. The returned "selected_list" replaces
     * the group's whole membership rather than adding to it, and a null selection leaves
     * mSourceList unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_TO_GROUP) {
            List<MachineDTOListBean> mList = (List<MachineDTOListBean>) data.getExtras().getSerializable("selected_list");
            if (mList != null) {
                // The adapter is pointed at an empty list and cleaned before mSourceList is
                // cleared and refilled, then handed mSourceList again.
                mManageGroupAdapter.initSourceList(new ArrayList<MachineDTOListBean>());
                mManageGroupAdapter.clean();
                mSourceList.clear();
                mSourceList.addAll(mList);
                mManageGroupAdapter.initSourceList(mSourceList);
                toggleEmptyView(false);
            }

        }
    }

}
