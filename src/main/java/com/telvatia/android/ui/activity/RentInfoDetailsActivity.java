/*
 * Shows one lease listing and lets a logged-in user send a message and phone number about it.
 * onCreate binds the views. initView then reads rentType and leaseId from the intent, sets up the
 * labels and the picture grid, and starts the details request, after which initListener attaches
 * the back, picture-preview and message-length listeners. The details response fills the text
 * views and turns the comma-separated image string into picList, which both the adapter and the
 * preview use. Submitting posts the message and phone for the same leaseId, disables the button
 * while the request runs, and closes the screen on success.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.RentDetailsBean;
import com.telvatia.android.ui.adapter.PicAdapter;
import com.telvatia.android.ui.widget.PicSelect.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RentInfoDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tv_equipment_num)
    TextView tvEquipmentNum;
    @BindView(R.id.tv_cequipment_num)
    TextView tvCequipmentNum;
    @BindView(R.id.tv_equipment_model)
    TextView tvEquipmentModel;
    @BindView(R.id.tv_equipment_brand)
    TextView tvEquipmentBrand;
    @BindView(R.id.tv_product_type)
    TextView tvProductType;
    @BindView(R.id.tv_manu_year)
    TextView tvManuYear;
    @BindView(R.id.tv_is_have_operator)
    TextView tvIsHaveOperator;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_long_work_time)
    TextView tvLongWorkTime;
    @BindView(R.id.tv_work_price)
    TextView tvWorkPrice;
    @BindView(R.id.tv_describe_details)
    TextView tvDescribeDetails;
    @BindView(R.id.recycler_more_pic)
    RecyclerView recyclerMorePic;
    @BindView(R.id.et_leaving_msg)
    EditText etLeavingMsg;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_rent_submit)
    TextView tvRentSubmit;
    @BindView(R.id.textview_phone)
    TextView textviewPhone;
    @BindView(R.id.rel_cequipment_num)
    RelativeLayout relCequipmentNum;
    @BindView(R.id.rel_long_work_time)
    RelativeLayout relLongWorkTime;
    @BindView(R.id.text_leaving_msg)
    TextView textLeavingMsg;
    @BindView(R.id.tv_rent_type)
    TextView tvRentType;
    @BindView(R.id.tv_msg_size)
    TextView tvMsgSize;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.contacts)
    TextView contacts;
    @BindView(R.id.contacts_phone)
    TextView contactsPhone;
    @BindView(R.id.lin_upload_pic)
    LinearLayout linUploadPic;

    /**
     * Taken from the intent; the value "2" hides three sections of the form in initView.
     */
    private String rentType;
    /**
     * Shared by the details response, which appends to it, and the item-click listener, which
     * indexes it; the adapter is given this same list, so adapter positions match list indices.
     */
    private List<LocalMedia> picList = new ArrayList<>();
    private PicAdapter picAdapter;
    /**
     * Replaced in initView by the intent extra, which is null when the extra is absent; the same
     * id is used for the details request and the message request.
     */
    private String leaseId = "";
    /**
     * Set at the start of initView; getRentDetails depends on it being assigned first.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_info_details);
        // Runs after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        // initView must run before initListener because it creates picAdapter, on which
        // initListener registers the item listener.
        initView();
        initListener();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_rent_details);
    }

    private void initView() {
        mContext = this;
        // Either extra may be null; "2".equals(rentType) treats a null as not "2".
        rentType = getIntent().getStringExtra("rentType");
        leaseId = getIntent().getStringExtra("leaseId");

        // The toolbar's own title is emptied so only the centred toolbarTitle text shows.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_rent_details);
        toolbar.setNavigationIcon(R.drawable.back);

        // Appends a red asterisk through Html.fromHtml to mark the message and phone fields as
        // required.
        textLeavingMsg.setText(Html.fromHtml(getResources().getString(R.string.txt_leaving_msg) + "<font color='red'>*</font>"));
        textviewPhone.setText(Html.fromHtml(getResources().getString(R.string.user_phone_num) + "<font color='red'>*</font>"));
        // With rentType "2" the three sections are hidden; for any other value, including null,
        // they stay visible.
        if ("2".equals(rentType)) {
            relCequipmentNum.setVisibility(View.GONE);
            relLongWorkTime.setVisibility(View.GONE);
            linUploadPic.setVisibility(View.GONE);
        }

        // A vertical grid with five columns.
        recyclerMorePic.setLayoutManager(new FullyGridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        picAdapter = new PicAdapter(R.layout.list_item_pic);
        recyclerMorePic.setAdapter(picAdapter);

        hideSoftInput();
        // The request is asynchronous, so its results arrive after initListener has attached the
        // adapter listener.
        getRentDetails();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards an empty list. position indexes picList directly, which works because the
                // adapter shows this same list.
                if (picList.size() > 0) {
                    LocalMedia localMedia = picList.get(position);
                    String pictureType = localMedia.getPictureType();
                    // Only a result of 1 opens the external preview, starting at the tapped
                    // position over the whole list; any other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            PictureSelector.create(RentInfoDetailsActivity.this).externalPicturePreview(position, picList);
                            break;
                    }
                }
            }
        });

        etLeavingMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = s.toString();
                // The counter updates only while the text is at most 100 characters. For example,
                // 37 characters shows "37/100"; at 101 characters the previous text stays.
                if (msg.length() <= 100) {
                    tvMsgSize.setText(msg.length() + "/100");
                }
            }
        });
    }

    private void getRentDetails() {
        // Requests the details for leaseId; the subscriber receives either onError or onNext with
        // the wrapped bean.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getLeaseDetails(leaseId,
                new BaseSubscriber<BaseRspObject<RentDetailsBean>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // On failure only a toast is shown, and the fields keep their layout
                        // defaults.
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject<RentDetailsBean> detailsBean) {
                        // When data is null nothing on the screen changes.
                        if (detailsBean.getData() != null) {
                            RentDetailsBean dataBean = detailsBean.getData();
                            // Type 1 selects the first label; any other value selects the second.
                            tvRentType.setText(dataBean.getType() == 1 ? "出租" : "求租");
                            tvEquipmentNum.setText(dataBean.getQuantity());
                            tvCequipmentNum.setText(dataBean.getMachineNumber());
                            tvEquipmentModel.setText(dataBean.getMachineModel());
                            tvEquipmentBrand.setText(dataBean.getBrands());
                            tvProductType.setText(dataBean.getMachineType());
                            // String.valueOf turns the year into text, so setText receives a
                            // string whatever the getter returns.
                            tvManuYear.setText(String.valueOf(dataBean.getFactoryYear()));
                            // "0" shows the first label; any other value, including null, shows
                            // the second.
                            tvIsHaveOperator.setText("0".equals(dataBean.getHasOperator()) ? "否" : "是");
                            tvEndTime.setText(dataBean.getDeadline());
                            // Province and city are joined with two spaces, e.g. "A  B".
                            tvArea.setText(dataBean.getProvince() + "  " + dataBean.getCity());
                            tvLongWorkTime.setText(dataBean.getWorkHour());
                            tvWorkPrice.setText(dataBean.getPrice());
                            tvDescribeDetails.setText(dataBean.getDescription());
                            // A null contact name or phone is shown as empty text instead of being
                            // passed to setText.
                            contacts.setText(dataBean.getContacts() == null ? "" : dataBean.getContacts());
                            contactsPhone.setText(dataBean.getPhone() == null ? "" : dataBean.getPhone());

                            // A null or empty image string leaves picList and the adapter
                            // unchanged.
                            if (!TextUtils.isEmpty(dataBean.getImgs())) {
                                String imgStr = dataBean.getImgs();
                                // "a.jpg,b.jpg" gives two entries. A string without a comma gives
                                // one entry. split drops trailing empty pieces, so "a.jpg," gives
                                // one. Each entry carries only a path.
                                if (imgStr.contains(",")) {
                                    String[] img = imgStr.split(",");
                                    for (String url : img) {
                                        LocalMedia localMedia = new LocalMedia();
                                        localMedia.setPath(url);
                                        picList.add(localMedia);
                                    }
                                } else {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(imgStr);
                                    picList.add(localMedia);
                                }

                                // picList is appended to, not cleared, before being handed to the
                                // adapter.
                                picAdapter.setNewData(picList);
                            }
                        }
                    }
                });
    }

    /**
     * Only tv_rent_submit is wired to this handler.
     */
    @OnClick({R.id.tv_rent_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_rent_submit:
                applyLeaveMsg();
                break;
        }
    }

    private void applyLeaveMsg() {
        // When parseLoginStatus returns false, this method does nothing further.
        if (parseLoginStatus()) {
            String msg = etLeavingMsg.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            // Both message and phone must be non-empty after trimming; otherwise a
            // complete-the-required-fields toast is shown.
            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(phone)) {
                // A phone that fails Global.validPhoneNum with "2" shows an error toast and
                // returns before the button is disabled.
                if (!TextUtils.isEmpty(phone) && !Global.validPhoneNum("2", phone)) {
                    alertToast(R.string.phone_num_error_tip);
                    return;
                }
                // Disabled so repeated taps cannot send while a request is in flight; both
                // callbacks re-enable it.
                tvRentSubmit.setClickable(false);
                tvRentSubmit.setEnabled(false);

                // The request body is {"phone": phone, "message": msg}. A JSONException is only
                // printed, and the request is still sent.
                JSONObject paramOb = new JSONObject();
                try {
                    paramOb.put("phone", phone);
                    paramOb.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().applyLeavingMsg(leaseId, paramOb,
                        new BaseSubscriber<BaseRspObject>(this) {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable e) {
                                tvRentSubmit.setClickable(true);
                                tvRentSubmit.setEnabled(true);
                                alertToast(e.getMessage().toString());
                            }

                            @Override
                            public void onNext(BaseRspObject object) {
                                tvRentSubmit.setClickable(true);
                                tvRentSubmit.setEnabled(true);
                                // A non-error response shows a success toast and closes the
                                // screen. An error response shows its message. A null response
                                // only re-enables the button.
                                if (object != null && !object.isError()) {
                                    alertToast(R.string.txt_request_success);
                                    finish();
                                } else if (object != null) {
                                    alertToast(object.getMsg());
                                }
                            }
                        });
            } else {
                alertToast(R.string.txt_complete_require);
            }
        }
    }
}
