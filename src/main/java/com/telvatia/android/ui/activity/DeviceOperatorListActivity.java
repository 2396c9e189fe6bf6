/*
 * Shows the customers linked to one machine in a pull-to-refresh list and lets the user unbind a
 * customer, change that customer's GPS status or open the dialer with the customer's number. The
 * machine and an isInc flag arrive through the Intent built by newIntent; onCreate reads them,
 * binds the views, and initListView starts the first load. onRefresh calls loadData, which uses
 * isInc to choose between a request keyed by machineId and one keyed by machine number; the
 * returned list replaces the adapter's rows and decides whether the empty view shows. Adapter
 * callbacks store the tapped customer in selectedCustomer, and the GPS status in updateGpsStatus,
 * before opening a dialog; the dialog buttons read those fields to send the request, and a
 * response with errorCode "1000" reloads the list.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseOperation;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.CustomerObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachineMessageOperation;
import com.telvatia.android.ui.adapter.CustomerUserAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the refresh listener so a pull gesture calls onRefresh, and the adapter's click
 * listener so row actions (unbind, call, GPS) come back to this activity.
 */
public class DeviceOperatorListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CustomerUserAdapter.OnCustomerClickListener {
    /**
     * Keys under which newIntent stores the machine and the flag and onCreate reads them back;
     * both sides must use these constants.
     */
    public static final String DEVICE_DATA = "DEVICE_VIN";
    public static final String IS_INC = "IS_INC";
    private static final String TAG = "DeviceOperatorListActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    LinearLayoutManager layoutManager;
    CustomerUserAdapter mUserAdapter;
    /**
     * Set by each adapter callback before its dialog opens; the dialogs read it when a button is
     * tapped, not when they are built.
     */
    CustomerObject selectedCustomer;
    /**
     * True while a list load started by onRefresh is pending; onRefresh ignores new pulls until
     * hideRefresh clears it.
     */
    boolean isRefresh = false;
    /**
     * Replaced by the response's list on each load that passes its checks, then handed to the
     * adapter.
     */
    ArrayList<CustomerObject> customerListInMachine = new ArrayList<>();
    private MachineDTOListBean deviceObject;
    private Dialog mDialog;
    /**
     * Status passed in by the last relieveGPS call; it picks the confirmation text and is sent as
     * the request's status. It stays "0" until the first callback.
     */
    private String updateGpsStatus = "0";
    private Dialog callDialog;
    /**
     * False when the Intent lacks the extra (see the default in onCreate); it decides both the
     * load endpoint and how the adapter is built.
     */
    private boolean isInc;

    /**
     * onCreate reads the machine back with getSerializableExtra, so it travels as a Serializable
     * extra.
     */
    public static Intent newIntent(Context context, MachineDTOListBean deviceObject, boolean isInc) {
        Intent intent = new Intent(context, DeviceOperatorListActivity.class);
        intent.putExtra(DEVICE_DATA, deviceObject);
        intent.putExtra(IS_INC, isInc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initListView runs, because the adapter is built with isInc and
        // the first load needs deviceObject.
        deviceObject = (MachineDTOListBean) getIntent().getSerializableExtra(DEVICE_DATA);
        isInc = getIntent().getBooleanExtra(IS_INC, false);
        setContentView(R.layout.activity_operator_list);
        ButterKnife.bind(this);
        // The toolbar's own title is emptied, so the visible title is the one set on toolbarTitle.
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.customer_user_info));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置是否有返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initListView();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.customer_user_info);
    }

    private void initListView() {

        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        // post defers setRefreshing(true) and the first onRefresh to a later pass of the UI
        // thread. By then the rest of this method has run, so mUserAdapter exists when the
        // response arrives.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mUserAdapter = new CustomerUserAdapter(this, isInc);
        mUserAdapter.setOnCustomerClickerListener(this);
        recyclerView.setAdapter(mUserAdapter);
    }

    /**
     * isRefresh is cleared at once, but the spinner stop is posted to the view's queue.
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
     * Shows exactly one of the two views: true shows the empty view and hides the list, false does
     * the reverse.
     */
    private void toggleEmptyView(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void loadData() {
        if (isInc) {//进入时，要区分自己用户还是企业用户
            getCompanyData();
        } else {
            getSelfData();
        }
    }

    //自己用户获得客户信息
    private void getSelfData() {
        // Sends machineId as a string parameter. A null or isError response, or null data, only
        // stops the spinner and leaves the previous rows. The list is replaced only when errorCode
        // is "1000" and getMachineDTO is non-null.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("machineId", String.valueOf(deviceObject.getMachineId()));
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getMachineMessage(parameters, new BaseSubscriber<BaseRspObject<MachineMessageOperation>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // Any request failure shows the message and the empty view, even if rows were
                // already shown.
                hideRefresh();
                Toast.makeText(DeviceOperatorListActivity.this, e.message, Toast.LENGTH_SHORT).show();
                toggleEmptyView(true);
            }

            @Override
            public void onNext(BaseRspObject<MachineMessageOperation> baseRspObject) {
                hideRefresh();
                if (baseRspObject == null || baseRspObject.isError()) {
                    return;
                }
                MachineMessageOperation machineMessageOperation = baseRspObject.getData();
                if (machineMessageOperation == null) {
                    return;
                }
                String code = machineMessageOperation.getErrorCode();
                if ("1000".equals(code)) {
                    MachineDTOListBean machineDTOListBean = machineMessageOperation.getMachineDTO();
                    if (machineDTOListBean != null) {
                        //客户信息
                        toggleEmptyView(machineMessageOperation.getCusInMacDTOList() == null || machineMessageOperation.getCusInMacDTOList().isEmpty());
                        customerListInMachine = (ArrayList<CustomerObject>) machineMessageOperation.getCusInMacDTOList();
                        mUserAdapter.setDataList(customerListInMachine);
                    }
                }

            }
        });
    }

    //根据设备号获得客户列表
    private void getCompanyData() {
        // Keys the request by machine number, not machineId. Unlike getSelfData, it does not check
        // errorCode or the machine DTO. A response whose list is null leaves the previous rows and
        // the empty-view state unchanged.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getCompanyMachineMessage(deviceObject.getMachineNumber(), new BaseSubscriber<BaseRspObject<MachineMessageOperation>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                hideRefresh();
                Toast.makeText(DeviceOperatorListActivity.this, e.message, Toast.LENGTH_SHORT).show();
                toggleEmptyView(true);
            }

            @Override
            public void onNext(BaseRspObject<MachineMessageOperation> baseRspObject) {
                hideRefresh();
                if (baseRspObject == null || baseRspObject.isError()) {
                    return;
                }
                MachineMessageOperation machineMessageOperation = baseRspObject.getData();
                if (machineMessageOperation != null && machineMessageOperation.getCusInMacDTOList() != null) {
                    //客户信息
                    toggleEmptyView(machineMessageOperation.getCusInMacDTOList() == null || machineMessageOperation.getCusInMacDTOList().isEmpty());
                    customerListInMachine = (ArrayList<CustomerObject>) machineMessageOperation.getCusInMacDTOList();
                    mUserAdapter.setDataList(customerListInMachine);
                }

            }
        });
    }

    //用户解除绑定设备
    private void unbindCustomerUser(CustomerObject customerObject) {
        // Uses the same relieve endpoint as the GPS change, but with status "0" and tag "1". No
        // spinner is shown here. On errorCode "1000" it calls loadData directly, bypassing the
        // isRefresh guard; any other code toasts the server's errorMessage.
        if (customerObject == null) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("machineId", String.valueOf(customerObject.getMachineId()));
        parameters.put("userId", customerObject.getUserId());
        parameters.put("status", "0");
        parameters.put("tag", "1");
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().relieve(parameters, new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(DeviceOperatorListActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseRspObject<BaseOperation> baseRspObject) {
                if (baseRspObject == null || baseRspObject.isError()) {
                    return;
                }
                BaseOperation baseOperation = baseRspObject.getData();
                if (baseOperation == null) {
                    return;
                }
                String code = baseOperation.getErrorCode();
                String errorMsg = baseOperation.getErrorMessage();
                if ("1000".equals(code)) {
                    Toast.makeText(DeviceOperatorListActivity.this, R.string.msg_device_unbind_success, Toast.LENGTH_SHORT).show();
                    loadData();
                } else {
                    Toast.makeText(DeviceOperatorListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //更新用户的GPS权限状态
    private void relieve(CustomerObject customerObject, String status) {
        // Sends the status chosen in the list with tag "2". Unlike unbinding, an isError response
        // is reported, not silently dropped. The errorMessage toast is shown for every errorCode,
        // after a reload has been started for "1000".
        if (customerObject == null) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("machineId", String.valueOf(customerObject.getMachineId()));
        parameters.put("userId", customerObject.getUserId());
        parameters.put("status", status);
        parameters.put("tag", "2");
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().relieve(parameters, new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(DeviceOperatorListActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseRspObject<BaseOperation> baseRspObject) {
                if (baseRspObject == null || baseRspObject.isError()) {
                    // Falls back to the operation_failed text when the response is null or carries
                    // no msg.
                    Toast.makeText(DeviceOperatorListActivity.this, baseRspObject == null || baseRspObject.getMsg()==null? getResources().getString(R.string.operation_failed) : baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseOperation baseOperation = baseRspObject.getData();
                if (baseOperation == null) {
                    return;
                }
                String code = baseOperation.getErrorCode();
                String errorMsg = baseOperation.getErrorMessage();
                if ("1000".equals(code)) {
                    loadData();
                }
                Toast.makeText(DeviceOperatorListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //提示是否解绑或更改GPS权限
    public void showCustomDialog(final int flag) {
        // flag 0 builds the unbind confirmation; any other value builds the GPS confirmation.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_base, null, false);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        if (flag == 0) {
            if (selectedCustomer != null) {
                String format = getResources().getString(R.string.msg_unbind_user_device);
                // The format string receives the customer's name, so the title names who will be
                // unbound.
                dialog_title.setText(String.format(format, selectedCustomer.getName()));
            } else {
                dialog_title.setText(getResources().getString(R.string.msg_unbind_device));
            }
        } else {

            // Only "0", "1" and "3" have texts. Any other status leaves the title as the inflated
            // layout defines it, though OK still sends that status.
            switch (updateGpsStatus) {
                case "0":
                    dialog_title.setText(getResources().getString(R.string.gps_forbid_tip));
                    break;
                case "1":
                    dialog_title.setText(getResources().getString(R.string.gps_allow_tip));
                    break;
                case "3":
                    dialog_title.setText(getResources().getString(R.string.gps_refuse_tip));
                    break;

            }
        }


        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (flag == 0) {
                    unbindCustomerUser(selectedCustomer);
                } else {
                    // selectedCustomer and updateGpsStatus are read when OK is tapped, not when the
                    // dialog was built. They hold the last customer and status picked in the list.
                    relieve(selectedCustomer, updateGpsStatus);
                }

            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // A new Dialog is built on each call. mDialog points at the newest one, which is the one
        // the OK and Cancel handlers dismiss.
        mDialog = new Dialog(this, R.style.dialog);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCancelable(true);
        mDialog.show();
        // Window attributes are changed after show(). The window is centred and given 80% of the
        // display width, e.g. 1080 px wide gives (int)(1080 * 0.8) = 864 px.
        Window dialogWindow = mDialog.getWindow();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的0.8
        dialogWindow.setAttributes(p);

    }

    //拔打电话
    public void showCallDialog() {
        // Does nothing when no customer is selected. A null name or number is shown as an empty
        // string.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        if (selectedCustomer != null) {
            dialog_title.setText(selectedCustomer.getName() == null ? "" : selectedCustomer.getName());
            dialog_content.setText(selectedCustomer.getPhoneNumber() == null ? "" : selectedCustomer.getPhoneNumber());
            TextView call = (TextView) view.findViewById(R.id.call);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                    // The dialog is dismissed first, so a tap with an empty number just closes it
                    // without dialing.
                    if (selectedCustomer.getPhoneNumber() == null || TextUtils.isEmpty(selectedCustomer.getPhoneNumber())) {
                        return;
                    } else {
                        callPhone(selectedCustomer.getPhoneNumber());
                    }
                }
            });
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                }
            });
            callDialog = new Dialog(this, R.style.dialog);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            callDialog.setContentView(view, params);
            callDialog.setCancelable(true);
            callDialog.show();
            Window dialogWindow = callDialog.getWindow();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的0.8
            dialogWindow.setAttributes(p);
        }
    }

    //打开拨号界面
    private void callPhone(String number) {
        if (number == null || number.isEmpty()) {
            return;
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(intent);
            // Dismissed again only if the dialog is still showing, so repeated calls are harmless.
            if (callDialog != null && callDialog.isShowing()) {
                callDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and is still passed to super, whose return value is
        // used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // parseLoginStatus comes from BaseActivity. When it returns false, the spinner stops and
        // no request is sent.
        if (!parseLoginStatus()) {
            hideRefresh();
        } else {
            // A second pull while a load is pending is dropped. isRefresh is only reset by
            // hideRefresh in the response handlers.
            if (isRefresh) {
                return;
            }
            isRefresh = true;
            loadData();
        }
    }

    @Override
    public void onUnbindClick(CustomerObject customerObject) {
        if (customerObject == null) {
            return;
        }
        selectedCustomer = customerObject;
        showCustomDialog(0);
    }

    @Override
    public void onCallClick(CustomerObject customerObject) {
        if (customerObject == null) {
            return;
        }
        selectedCustomer = customerObject;
        showCallDialog();
    }

    @Override
    public void relieveGPS(CustomerObject customerObject, String status) {
        if (customerObject == null) {
            return;
        }
        selectedCustomer = customerObject;
        updateGpsStatus = status;
        showCustomDialog(1);
    }
}
