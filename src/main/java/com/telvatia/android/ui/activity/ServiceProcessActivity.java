/*
 * Shows one repair record and lets the user rate it once it is completed. onCreate binds views,
 * builds the adapters and calls loadData. loadData's subscriber stores the response into the list
 * and info fields in onNext; onCompleted then hands the trace list to its adapter and calls
 * initView, which reads those fields to decide what to show. Submitting ratings posts the edited
 * rating list and, on success, calls loadData again, so the whole screen is rebuilt from fresh
 * server data.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.model.BaseOperation;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.FaultPartObject;
import com.telvatia.android.model.MaintainPartObject;
import com.telvatia.android.model.OpinionObject;
import com.telvatia.android.model.RepairBaseInfoObject;
import com.telvatia.android.model.RepairMessageOperation;
import com.telvatia.android.ui.adapter.FaultPartAdapter;
import com.telvatia.android.ui.adapter.MaintainPartAdapter;
import com.telvatia.android.ui.adapter.RatingAdapter;
import com.telvatia.android.ui.adapter.ServiceTraceAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceProcessActivity extends BaseActivity {

    /**
     * These lists start empty but are replaced with whatever the response getters return in
     * loadData, so every reader checks for null before use.
     */
    private ArrayList<String> mServiceTraceList = new ArrayList<>();
    private ArrayList<FaultPartObject> mFaultList = new ArrayList<>();
    private ArrayList<MaintainPartObject> mMaintainList = new ArrayList<>();
    private ArrayList<OpinionObject> mOpinionList = new ArrayList<>();
    /**
     * Ratings already recorded for this repair. While empty, the rating section is editable;
     * otherwise it is shown read-only. It is also reassigned to the adapter's list when the rating
     * button is pressed, so doSubmitRating can read it.
     */
    private ArrayList<OpinionObject> mOpinionInPair = new ArrayList<>();

    /**
     * Repair record ID from the launching intent. It is sent as the query key in loadData and
     * stamped on each new rating before display.
     */
    private Long mRepairId;
    private RepairBaseInfoObject mBaseInfo;
    /**
     * Heading for the result section, set only as a side effect of getRepairTypeDesc. It stays
     * empty until a record of type "1" or "2" has been shown, and an unknown type leaves the
     * previous value.
     */
    private String mServiceResultTitle = "";

    private ServiceTraceAdapter mServiceTraceAdapter;
    private FaultPartAdapter mFaultPartAdapter;
    private MaintainPartAdapter mMaintainPartAdapter;
    private RatingAdapter mRatingAdapter;


    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_repair_no)
    TextView repairNo;
    @BindView(R.id.tv_repair_type)
    TextView repairType;
    @BindView(R.id.tv_machine_type)
    TextView deviceType;
    @BindView(R.id.tv_model_code)
    TextView moduleCode;
    @BindView(R.id.tv_device_no)
    TextView deviceNumber;
    @BindView(R.id.tv_service_provider)
    TextView serviceProvider;
    @BindView(R.id.tv_fault_desc)
    TextView faultDesc;
    @BindView(R.id.tv_customer_name)
    TextView customerName;
    @BindView(R.id.tv_repair_people)
    TextView repairPeople;
    @BindView(R.id.tv_repair_time)
    TextView repairApplyTime;
    @BindView(R.id.tv_bespeak_time)
    TextView bespeakTime;
    @BindView(R.id.tv_repair_address)
    TextView repairAddress;
    @BindView(R.id.service_process_list)
    RecyclerView serviceProcessList;
    @BindView(R.id.label_title)
    TextView resultLabel;
    @BindView(R.id.label_empty)
    TextView resultMessage;
    @BindView(R.id.repair_content_list)
    RecyclerView repairContentList;
    @BindView(R.id.root_opinion)
    LinearLayout rootOpinion;
    @BindView(R.id.service_rating_list)
    RecyclerView ratingList;
    @BindView(R.id.btn_rating)
    Button ratingButton;

    /**
     * The "id" extra key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, Long repairId) {
        Intent intent = new Intent(context, ServiceProcessActivity.class);
        intent.putExtra("id", repairId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_process);
        ButterKnife.bind(this);

        toolbar.setTitle("");
        toolbarTitle.setText(R.string.label_service_process);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // An absent extra yields -1, which loadData still sends to the server as "-1".
            mRepairId = intent.getLongExtra("id", -1L);
        }
        serviceProcessList.setLayoutManager(new LinearLayoutManager(this));
        mServiceTraceAdapter = new ServiceTraceAdapter(this);
        serviceProcessList.setAdapter(mServiceTraceAdapter);

        // Both part adapters are built up front but neither is attached here; initView picks one
        // per record type on each redraw.
        mFaultPartAdapter = new FaultPartAdapter(this);
        mMaintainPartAdapter = new MaintainPartAdapter(this);
        // The header is added once here, so repeated initView calls reattach the same adapter
        // without stacking headers.
        mMaintainPartAdapter.addHeaderView(View.inflate(this, R.layout.header_maintain_part, null));

        mRatingAdapter = new RatingAdapter(this);

        repairContentList.setLayoutManager(new LinearLayoutManager(this));
        ratingList.setLayoutManager(new LinearLayoutManager(this));


        // The empty-state message stays hidden until initView knows whether there is anything to
        // show.
        resultMessage.setVisibility(View.GONE);

        // Called last because the subscriber's callbacks use the adapters and bound views set up
        // above.
        loadData();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.label_service_process);
    }

    /**
     * Copies the stored response into the views. It can run again after each reload because it
     * only sets text, visibility and adapters.
     */
    private void initView() {
        if (mBaseInfo != null) {
            String label = "%s(%s)";
            String status = getStatusDesc(mBaseInfo.getStatus());
            // For example, form number "R-7" with status "2" shows as "R-7(" plus the
            // completed-status text plus ")". An unknown status leaves the brackets empty.
            repairNo.setText(String.format(label, mBaseInfo.getFormSn(), status));

            // Must run before the result label is set below: getRepairTypeDesc also sets
            // mServiceResultTitle, which the label and the empty message both use.
            repairType.setText(getRepairTypeDesc(mBaseInfo.getType()));
            deviceType.setText(mBaseInfo.getChannel());
            moduleCode.setText(mBaseInfo.getModleCode());
            deviceNumber.setText(mBaseInfo.getMachineNumber());
            serviceProvider.setText(mBaseInfo.getServiceProvider());
            faultDesc.setText(mBaseInfo.getFaultDescription());

            String nameLabel = "%s(%s)  %s";
            String userType = getCustomerTypeDesc(mBaseInfo.getCustomerType());
            String empty = "-";
            String customer = mBaseInfo.getCustomerName();
            String tel = mBaseInfo.getPhoneNumber();
            // A missing name or phone becomes "-". For example, no name, customer type "1" and a
            // phone number give "-(owner text)  phone".
            customerName.setText(String.format(nameLabel, customer == null ? empty : customer, userType,
                    tel == null ? empty : tel));

            String peopleLabel = "%s  %s";
            repairPeople.setText(String.format(peopleLabel, mBaseInfo.getReportPerson(), mBaseInfo.getReportPhone()));

            repairApplyTime.setText(mBaseInfo.getApplicantTime());
            bespeakTime.setText(mBaseInfo.getBespeakTime());
            repairAddress.setText(mBaseInfo.getAddress());
        }
        resultLabel.setText(mServiceResultTitle);
        // Either list being non-empty is enough to show the part list. The adapter chosen below
        // still depends only on the record type.
        if ((mFaultList != null && !mFaultList.isEmpty()) || (mMaintainList != null && !mMaintainList.isEmpty())) {
            repairContentList.setVisibility(View.VISIBLE);
            resultMessage.setVisibility(View.GONE);

            // Type "1" is a repair (fault parts), anything else is maintenance
            if (mBaseInfo != null && "1".equals(mBaseInfo.getType())) {
                mFaultPartAdapter.setDataList(mFaultList);
                repairContentList.setAdapter(mFaultPartAdapter);
            } else {
                mMaintainPartAdapter.setDataList(mMaintainList);
                repairContentList.setAdapter(mMaintainPartAdapter);
            }
        } else {
            resultMessage.setVisibility(View.VISIBLE);
            repairContentList.setVisibility(View.GONE);
            String msgLabel = getResources().getString(R.string.msg_no_service_info);
            // The section heading is inserted into the message's format string, so before any
            // heading is known it receives an empty string.
            resultMessage.setText(String.format(msgLabel, mServiceResultTitle));
        }
        // Ratings are only shown for completed repairs (status "2")
        if (mBaseInfo == null || !"2".equals(mBaseInfo.getStatus())) {
            rootOpinion.setVisibility(View.GONE);
        } else {
            rootOpinion.setVisibility(View.VISIBLE);
            initOpinionView();
        }

    }

    /**
     * Chooses between rating mode and viewing mode, depending on whether ratings are already
     * recorded.
     */
    private void initOpinionView() {
        if (mOpinionInPair == null || mOpinionInPair.isEmpty()) {
            if (mOpinionList == null) {
                mOpinionList = new ArrayList<>();
            }
            for (OpinionObject opinionObject : mOpinionList) {
                // Each editable item is tagged with this repair's ID, so the submitted JSON
                // carries it.
                opinionObject.setRepairRecordId(mRepairId);
            }
            mRatingAdapter.setDataList(mOpinionList);
            mRatingAdapter.setReadOnly(false);
            ratingList.setAdapter(mRatingAdapter);
            ratingButton.setVisibility(View.VISIBLE);

        } else {
            // Ratings already exist: they are shown read-only with the submit button hidden, so
            // they cannot be sent again from this view.
            mRatingAdapter.setDataList(mOpinionInPair);
            mRatingAdapter.setReadOnly(true);
            ratingList.setAdapter(mRatingAdapter);
            ratingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a type code to display text. Codes "1" and "2" also set the result-section heading; any
     * other code returns "" and leaves the heading unchanged.
     */
    private String getRepairTypeDesc(String type) {
        String name = "";
        switch (type) {
            case "1":
                name = getResources().getString(R.string.item_repair_type);
                mServiceResultTitle = getResources().getString(R.string.label_fault_info);
                break;
            case "2":
                name = getResources().getString(R.string.item_maintain_type);
                mServiceResultTitle = getResources().getString(R.string.label_maintain_info);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Maps customer type code "1" or "2" to its label; other codes give "".
     */
    private String getCustomerTypeDesc(String value) {
        String name = "";
        switch (value) {
            case "1":
                name = getResources().getString(R.string.user_type_owner);
                break;
            case "2":
                name = getResources().getString(R.string.user_type_used);
                break;
            default:
                break;
        }
        return name;
    }


    @OnClick({R.id.btn_rating})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_rating:
                // Takes the adapter's current list as the one to validate and send.
                mOpinionInPair = mRatingAdapter.getDataList();
                doSubmitRating();
                break;
            default:
                break;
        }
    }

    /**
     * Validates and then posts the ratings. Nothing happens when the list is null or empty.
     */
    private void doSubmitRating() {
        if (mOpinionInPair != null && !mOpinionInPair.isEmpty()) {
            // Every item must be rated before submitting
            for (OpinionObject object : mOpinionInPair) {
                // A score of 0 means an item is unrated. For example, scores 4, 0, 5 stop at the
                // second item with a toast, and nothing is sent.
                if (object.getScore() == 0) {
                    Toast.makeText(this, R.string.msg_rating_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Gson gson = JsonUtil.buildGson();
            // The whole list is sent as one JSON array string, built by the app's configured Gson.
            String body = gson.toJson(mOpinionInPair);

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                    .saveRating(body, new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            Toast.makeText(ServiceProcessActivity.this, e.message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<BaseOperation> operation) {
                            if (operation != null && !operation.isError()) {
                                Toast.makeText(ServiceProcessActivity.this, R.string.msg_opinion_success, Toast.LENGTH_SHORT).show();
                                // Reloading rebuilds the screen. If the server now returns the
                                // recorded ratings, initOpinionView switches to read-only and
                                // hides the button.
                                loadData();
                            } else if (operation != null) {
                                Toast.makeText(ServiceProcessActivity.this, operation.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    /**
     * Status code to display text: "0" not dispatched, "1" dispatching, "2" completed, any other
     * code "".
     */
    private String getStatusDesc(String status) {
        String statusStr = "";
        switch (status) {
            case "0":
                statusStr = getResources().getString(R.string.status_no_dispatching);
                break;
            case "1":
                statusStr = getResources().getString(R.string.status_dispatching);
                break;
            case "2":
                statusStr = getResources().getString(R.string.status_completed);
                break;
            default:
                break;
        }
        return statusStr;
    }

    /**
     * Requests the record by its ID and stores the response parts in fields. The screen is redrawn
     * only in onCompleted.
     */
    private void loadData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("repairRecordId", String.valueOf(mRepairId));
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .getRepairMessage(maps, new BaseSubscriber<BaseRspObject<RepairMessageOperation>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(ServiceProcessActivity.this, e.message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<RepairMessageOperation> response) {
                        // An error response or missing data leaves the previous field values in
                        // place, and the redraw uses those.
                        if (response != null && !response.isError()) {
                            RepairMessageOperation operation = response.getData();
                            if (operation != null) {
                                mBaseInfo = operation.getEasyRepairDTO();
                                mServiceTraceList = operation.getServiceTraceList();
                                mFaultList = operation.getFaultPartDTOList();
                                mMaintainList = operation.getMaintainPartDTOList();
                                mOpinionList = operation.getOpinionList();
                                mOpinionInPair = operation.getOpinionInRepairList();
                            }
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // A null trace list leaves the adapter holding its previous data.
                        if (mServiceTraceList != null) {
                            mServiceTraceAdapter.setDataList(mServiceTraceList);
                        }
                        // Runs even when nothing new was stored, re-applying the current field
                        // values.
                        initView();
                    }
                });
    }

}
