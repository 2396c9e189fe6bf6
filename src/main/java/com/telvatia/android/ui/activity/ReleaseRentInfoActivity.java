/*
 * Screen for creating or editing a rental listing. It gathers equipment details, an area, an end
 * date, a price, contacts and up to five pictures, checks them, uploads local pictures, then posts
 * everything as JSON through Retrofit. Choices made in dialogs, ActionSheets and onActivityResult
 * are stored in the shared paramBean and selectList, and getParamJson reads them together with the
 * text fields. On release, checkParam runs first and the button is disabled. For type 1,
 * getAllPicUpload sends each picture through uploadPic, which counts finished pictures and calls
 * submitLeaseRent once the count equals the list size; other types submit at once. When the
 * starting intent carries a nonzero type, getRentDetails loads the listing for leaseId into the
 * form, and a successful submit posts an EventBus event and closes the screen.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AddIntegralUtils;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.IntegralActivityBean;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachineTypeBean;
import com.telvatia.android.model.ProvinceCityLocalBean;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.RentDetailsBean;
import com.telvatia.android.ui.dialog.ChooseTypeDialog;
import com.telvatia.android.ui.dialog.TimePickerDialog;
import com.telvatia.android.ui.widget.ActionSheet;
import com.telvatia.android.ui.widget.PicSelect.FullyGridLayoutManager;
import com.telvatia.android.ui.widget.PicSelect.GridImageAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReleaseRentInfoActivity extends BaseActivity {


    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.textview_rent_type)
    TextView textviewRentType;

    @BindView(R.id.textview_equipment_num)
    TextView textviewEquipmentNum;
    @BindView(R.id.textview_equipment_model)
    TextView textviewEquipmentModel;
    @BindView(R.id.textview_equipment_brand)
    TextView textviewEquipmentBrand;
    @BindView(R.id.textview_product_type)
    TextView textviewProductType;
    @BindView(R.id.textview_manu_year)
    TextView textviewManuYear;
    @BindView(R.id.textview_is_have_operator)
    TextView textviewIsHaveOperator;
    @BindView(R.id.textview_end_time)
    TextView textviewEndTime;
    @BindView(R.id.textview_area)
    TextView textviewArea;
    @BindView(R.id.textview_long_work_time)
    TextView textviewLongWorkTime;
    @BindView(R.id.textview_work_price)
    TextView textviewWorkPrice;
    @BindView(R.id.tv_upload_pic)
    TextView tvUploadPic;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.tv_msg_size)
    TextView tvMsgSize;
    @BindView(R.id.tv_add_release)
    TextView tvAddRelease;
    @BindView(R.id.recycler_more_pic)
    RecyclerView recyclerMorePic;
    @BindView(R.id.et_add_equipment_num)
    EditText etAddEquipmentNum;
    @BindView(R.id.tv_add_rent_type)
    TextView tvAddRentType;
    @BindView(R.id.tv_add_product_type)
    TextView tvAddProductType;
    @BindView(R.id.et_add_equipment_model)
    EditText etAddEquipmentModel;
    @BindView(R.id.et_add_equipment_brand)
    EditText etAddEquipmentBrand;
    @BindView(R.id.tv_add_manu_year)
    TextView tvAddManuYear;
    @BindView(R.id.tv_is_have_operator)
    TextView tvIsHaveOperator;
    @BindView(R.id.tv_add_end_time)
    TextView tvAddEndTime;
    @BindView(R.id.et_long_work_time)
    EditText etLongWorkTime;
    @BindView(R.id.et_add_work_price)
    EditText etAddWorkPrice;
    @BindView(R.id.et_leaving_msg)
    EditText etLeavingMsg;

    @BindView(R.id.contacts)
    EditText contacts;

    @BindView(R.id.contacts_phone)
    EditText contactsPhone;


    @BindView(R.id.et_add_cequipment_num)
    EditText etAddCequipmentNum;
    @BindView(R.id.tv_add_cequipment_num)
    TextView tvAddCequipmentNum;
    @BindView(R.id.tv_add_area)
    TextView tvAddArea;
    @BindView(R.id.lin_upload_pic)
    LinearLayout linUploadPic;
    @BindView(R.id.rel_cequipment_num)
    RelativeLayout relCequipmentNum;
    @BindView(R.id.lin_work_hour)
    RelativeLayout linWorkHour;
    @BindView(R.id.rel_work_price)
    RelativeLayout relWorkPrice;
    /**
     * Labels for the rent-type sheet. The picked index is stored directly as paramBean's type, so
     * the array order defines the type values: index 1 shows the machine-number, picture and
     * work-hour rows and makes pictures and work hours required.
     */
    private String[] rentType;

    /**
     * Labels for the operator sheet. Index 0 clears hasOperator, which makes checkParam fail;
     * index 1 stores "1" and any other index stores "0".
     */
    private String[] haveOperationer;

    /**
     * Both ActionSheets share one listener, and these tags tell it which sheet a click came from.
     */
    private static final String TAG_LEASETYPE = "tag_lease_type";
    private static final String TAG_HAVEOPERATION = "tag_have_operation";
    /**
     * Pictures shown in the grid, pre-selected in the picker and walked by the upload loop. The
     * picker result replaces this list with a new object, so the adapter has to be handed the new
     * list each time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Collects dialog choices (type, machine type, years, area, operator) and upload progress
     * (picNum, imgs). getRentDetails replaces it with the server's object, so values set before
     * that response are lost.
     */
    private RentDetailsBean paramBean = new RentDetailsBean();

    /**
     * factoryTimeDialog picks only a year; endTimeDialog picks a full date.
     */
    private TimePickerDialog factoryTimeDialog, endTimeDialog;

    private ChooseTypeDialog typeDialog;

    /**
     * Passed to getLeaseDetails and applyRent. When it is empty after a successful submit,
     * integralUtils.addIntegral is called; an edit with a leaseId skips that call.
     */
    private String leaseId = "";
    private AddIntegralUtils integralUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView, because initView uses the bound views.
        // initListener must run after initView, because it registers on the adapter and the
        // dialogs created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_rent_info);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_release);
    }

    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_release);
        toolbar.setNavigationIcon(R.drawable.back);

        // String arrays from resources whose indexes setBottomDialog maps to type and hasOperator
        // values.
        rentType = getResources().getStringArray(R.array.apply_choose_lease_type);
        haveOperationer = getResources().getStringArray(R.array.apply_choose_have_operation);

        // A missing "key_rent_info" extra gives type 0, which leaves the form blank. Any nonzero
        // type also triggers getRentDetails below.
        paramBean.setType(getIntent().getIntExtra("key_rent_info", 0));
        leaseId = getIntent().getStringExtra("key_leaseId");

        integralUtils=new AddIntegralUtils(this, AddIntegralUtils.TYPE_RENT);

        typeDialog = new ChooseTypeDialog(this);
        // Five-column grid. setSelectMax(5) matches the picker's maxSelectNum(5), so the grid and
        // the picker agree on the limit.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        recyclerMorePic.setLayoutManager(manager);
        // The adapter is created here, before initListener attaches its item-click listener.
        // Otherwise that call would reach a null field.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(5);
        recyclerMorePic.setAdapter(adapter);

        setRequireStyle(textviewRentType, R.string.txt_rent_type);
        setRequireStyle(textviewEquipmentNum, R.string.txt_num);
        setRequireStyle(textviewEquipmentModel, R.string.txt_model);
        setRequireStyle(textviewEquipmentBrand, R.string.txt_brand);
        setRequireStyle(textviewProductType, R.string.txt_product_type);
        setRequireStyle(textviewManuYear, R.string.txt_year_of_manufacture);
        setRequireStyle(textviewIsHaveOperator, R.string.txt_is_have_operator);
        setRequireStyle(textviewEndTime, R.string.txt_end_time);
        setRequireStyle(textviewArea, R.string.txt_area);
        setRequireStyle(textviewLongWorkTime, R.string.txt_long_work_time);
        setRequireStyle(textviewWorkPrice, R.string.txt_price_unit);
        setRequireStyle(tvUploadPic, R.string.txt_upload_pic);

        Global.setEtFilter(etAddCequipmentNum);
        Global.setEtFilter(etAddEquipmentBrand);
        Global.setEtFilter(etAddEquipmentModel);
        Global.setEtFilter(etAddEquipmentNum);
        Global.setEtFilter(etAddWorkPrice);
        Global.setEtFilter(etLongWorkTime);
        Global.setEtFilter(contacts);
        Global.setEtFilter(contactsPhone);

        // Two separate dialog objects, so each keeps its own selection and listener.
        factoryTimeDialog = new TimePickerDialog(this);
        endTimeDialog = new TimePickerDialog(this);
        // With month and day hidden, only the year is chosen, and factoryTimeDialog's
        // positiveListener stores it as the factory year.
        factoryTimeDialog.setHideMonth(true);
        factoryTimeDialog.setHideDay(true);
        hideSoftInput();
        // Type 2 hides the machine-number, picture and work-hour rows. Details are fetched for
        // every nonzero type, including 1.
        if (paramBean.getType() != 0) {
            if (paramBean.getType() == 2) {
                relCequipmentNum.setVisibility(View.GONE);
                linUploadPic.setVisibility(View.GONE);
                linWorkHour.setVisibility(View.GONE);
            }
            getRentDetails();
        }
        // Fills the product-type dialog asynchronously. Until the response arrives, typeDialog has
        // no list to show.
        getAllMachine();
    }

    /*获得所有的产品类型*/
    private void getAllMachine() {
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getMachineType(new BaseSubscriber<MachineTypeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(MachineTypeBean machineTypeBeans) {
                        // Builds the dialog list from each item's prodtype and then appends the
                        // "other" label last. For example, three server types give four entries.
                        // When the response or its data is null or empty, the dialog's list is
                        // left unset.
                        if(machineTypeBeans!=null&&machineTypeBeans.getData()!=null&&!machineTypeBeans.getData().isEmpty()){
                            ArrayList<String> productList=new ArrayList<>();
                            int length=machineTypeBeans.getData().size();
                            for (int i = 0; i < length; i++) {
                                productList.add(machineTypeBeans.getData().get(i).getProdtype());
                            }
                            productList.add(getResources().getString(R.string.other));
                            typeDialog.setDataList(productList);
                        }
                    }
                });
    }

    private void setRequireStyle(TextView textview, int textId) {
        // Appends a red asterisk after the label text. For a label "Brand", Html.fromHtml renders
        // "Brand*" with a red star to mark a required field.
        textview.setText(Html.fromHtml(getResources().getString(textId) + "<font color='red'>" + "*" + "</font>"));
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check keeps get(position) from running on an empty list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Only media that pictureToVideo maps to 1 (images) open the preview, starting
                    // at the tapped position. Other media types do nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ReleaseRentInfoActivity.this).externalPicturePreview(position, selectList);
                            break;

                    }
                }
            }
        });
        factoryTimeDialog.setListener(new TimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                // The year is stored as an int for reopening the dialog and shown as text.
                // getParamJson later sends the text view's value, not this field.
                paramBean.setFactoryYear(factoryTimeDialog.getYear());
                tvAddManuYear.setText(String.valueOf(factoryTimeDialog.getYear()));
            }

            @Override
            public void negativeListener() {
            }
        });

        endTimeDialog.setListener(new TimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                // Year, month and day are kept as ints so onViewClicked can reopen the picker on
                // the chosen date. The text shown in tvAddEndTime is what checkParam compares and
                // getParamJson sends.
                paramBean.setYear(endTimeDialog.getYear());
                paramBean.setMonth(endTimeDialog.getMonth());
                paramBean.setDay(endTimeDialog.getDay());
                String month, day;
                // Pads single-digit values to two digits. Month 3 and day 7 give "03" and "07", so
                // the text becomes the year followed by "-03-07", in the same dash form that
                // splitData parses.
                if (paramBean.getMonth() > 9) {
                    month = String.valueOf(paramBean.getMonth());
                } else {
                    month = "0" + paramBean.getMonth();
                }
                if (paramBean.getDay() > 9) {
                    day = String.valueOf(paramBean.getDay());
                } else {
                    day = "0" + paramBean.getDay();
                }
                tvAddEndTime.setText(endTimeDialog.getYear() + "-" + month + "-" + day);
            }

            @Override
            public void negativeListener() {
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
                String str = s.toString();
                // The counter updates only while the text is at most 100 characters. Longer text
                // leaves the last shown count unchanged.
                if (str.length() <= 100) {
                    tvMsgSize.setText(str.length() + "/100");
                }
            }
        });

        typeDialog.setOnConfirmClickListener(new ChooseTypeDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String device) {
                // checkParam requires machineType to be non-empty, and this confirm, the
                // device-list result and loaded details are what set it.
                paramBean.setMachineType(device);
                tvAddProductType.setText(device);
            }
        });

        etAddWorkPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus, the "negotiable" placeholder is cleared so the user types over an
                    // empty field. On losing focus while empty, it is restored. That text then
                    // passes the non-empty price check and is sent as the price.
                    if (getResources().getString(R.string.txt_negotiable).equals(etAddWorkPrice.getText().toString().trim())) {
                        etAddWorkPrice.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(etAddWorkPrice.getText().toString().trim())) {
                        etAddWorkPrice.setText(getResources().getString(R.string.txt_negotiable));
                    }
                }
            }
        });
    }

    private void setHttpPic(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            // Splits a comma-separated list of remote URLs into picture entries. "u1,u2" adds two
            // entries; a value without a comma adds one.
            if (imgUrl.contains(",")) {
                String[] img = imgUrl.split(",");
                for (String url : img) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(url);
                    selectList.add(media);
                }
            } else {
                LocalMedia media = new LocalMedia();
                media.setPath(imgUrl);
                selectList.add(media);
            }
            // setList is called again because selectList may be a new object since the adapter
            // last saw it.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
            // imgs is cleared because uploadPic rebuilds it from every entry in selectList,
            // including these remote URLs.
            paramBean.setImgs("");
        }
    }

    private void getAllPicUpload() {
        // Resetting the counter and the joined string lets a retried release start counting from
        // zero instead of adding to a failed attempt.
        paramBean.setPicNum(0);
        paramBean.setImgs("");
        if (selectList != null && !selectList.isEmpty()) {
            // The loop runs on the main thread. Local files are sent with enqueue, so their
            // callbacks arrive later, and picNum can reach the list size in any order.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (LocalMedia media : selectList) {
                        // Uses the compressed file when the picker produced one, otherwise the
                        // original path. Remote URLs loaded by setHttpPic have no compressed path
                        // and go through as-is.
                        uploadPic(media.isCompressed() ? media.getCompressPath() : media.getPath());
                    }
                }
            });
        }
    }

    private boolean checkParam() {
        // Checks run in order, and the first one that fails shows a toast and returns false. Every
        // required-field failure uses the same message.
        if (TextUtils.isEmpty(etAddEquipmentNum.getText().toString().trim())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(etAddEquipmentModel.getText().toString().trim())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(paramBean.getMachineType())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(etAddEquipmentBrand.getText().toString().trim())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (paramBean.getFactoryYear() == 0) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(paramBean.getHasOperator())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(etAddEquipmentNum.getText().toString().trim())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(paramBean.getCity())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        // Work hours and pictures are required only for type 1, the type that shows those rows.
        if (1==paramBean.getType() && TextUtils.isEmpty(etLongWorkTime.getText().toString().trim())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (TextUtils.isEmpty(etAddWorkPrice.getText().toString().trim())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        if (1==paramBean.getType() && (selectList == null || selectList.isEmpty())) {
            alertToast(R.string.txt_complete_require);
            return false;
        }
        // The contact name is optional. When given, its trimmed length must be 2 to 15, so one
        // character or sixteen characters are rejected.
        if (!TextUtils.isEmpty(contacts.getText().toString().trim())){
            if(contacts.getText().toString().trim().length()<2||contacts.getText().toString().trim().length()>15){
                alertToast(R.string.user_num_inputlength_tip);
                return false;
            }
        }
        // The phone is optional. When given, it must pass Global.validPhoneNum with the "2"
        // argument before release.
        if (!TextUtils.isEmpty(contactsPhone.getText().toString().trim())){
            boolean isTrue= Global.validPhoneNum("2",contactsPhone.getText().toString().trim());
            if(!isTrue){
                alertToast(R.string.phone_num_error_tip);
                return false;
            }
        }

        // Rejects the form with the end-time message when DateUtil.compareDateString returns true
        // for the current date-time against the chosen end date text.
        if (DateUtil.compareDateString(DateUtil.getCurrentDateTime(), tvAddEndTime.getText().toString().trim())) {
            alertToast(R.string.txt_end_time_promit);
            return false;
        }
        return true;
    }

    private void uploadPic(String picPath) {
        // Remote URLs are counted as done without uploading. Local files are sent one at a time
        // with enqueue, and the server's returned value replaces the local path in imgs.
        if (picPath.startsWith("http")) {
            // Each value ends with a comma. Three pictures produce "a,b,c,", and the last one to
            // finish decides the order of the later entries.
            paramBean.setImgs(paramBean.getImgs() + picPath + ",");
            paramBean.setPicNum(paramBean.getPicNum() + 1);
            // A remote URL can itself complete the count. If every picture is remote,
            // submitLeaseRent runs synchronously inside the loop.
            if (paramBean.getPicNum() == selectList.size()) {
                submitLeaseRent();
            }
        } else {
            File picFile = new File(picPath);
            RetrofitClient.getInstance(ReleaseRentInfoActivity.this, Global.HOST_API)
                    .createBaseApi()
                    .uploadSinglePic(picFile, UUID.randomUUID().toString().replace("-", ""))
                    .enqueue(new Callback<BaseRspObject>() {
                        @Override
                        public void onResponse(Call<BaseRspObject> call, Response<BaseRspObject> response) {
                            BaseRspObject object = response.body();
                            // On an error body, the count is not increased and the button is
                            // re-enabled. The total can then never reach selectList.size() for
                            // this round, so nothing is submitted until the user releases again.
                            if (response != null && object != null && !object.isError()) {
                                paramBean.setImgs(paramBean.getImgs() + object.getData() + ",");
                                paramBean.setPicNum(paramBean.getPicNum() + 1);
                            } else {
                                tvAddRelease.setClickable(true);
                                tvAddRelease.setEnabled(true);
                                alertToast(R.string.txt_error_data);
                            }
                            // Checked after every response, so the submit fires from whichever
                            // callback brings picNum up to the list size. For example, with one
                            // remote and two local pictures, the remote one counts 1 and the two
                            // callbacks count 2 and 3, so the third triggers the submit.
                            if (paramBean.getPicNum() == selectList.size()) {
                                submitLeaseRent();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRspObject> call, Throwable t) {
                            // A network failure adds nothing to the count, so this round never
                            // submits; the button is re-enabled for a retry.
                            tvAddRelease.setClickable(true);
                            tvAddRelease.setEnabled(true);
                            alertToast(R.string.txt_error_data);
                        }
                    });
        }
    }

    private void getRentDetails() {
        // Loads the listing for leaseId and fills every field from it. The fields are filled only
        // when the response has data.
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getLeaseDetails(leaseId,new BaseSubscriber<BaseRspObject<RentDetailsBean>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject<RentDetailsBean> detailsBean) {
                        if (detailsBean.getData() != null) {
                            // The whole paramBean is replaced, so type, area, operator, year and
                            // imgs now come from the server.
                            paramBean = detailsBean.getData();
                            // Type 1 shows one label and any other type shows the other label.
                            tvAddRentType.setText(paramBean.getType() == 1 ? "出租" : "求租");
                            etAddEquipmentNum.setText(paramBean.getQuantity());
                            etAddCequipmentNum.setText(paramBean.getMachineNumber());
                            etAddEquipmentModel.setText(paramBean.getMachineModel());
                            etAddEquipmentBrand.setText(paramBean.getBrands());
                            tvAddProductType.setText(paramBean.getMachineType());
                            tvAddManuYear.setText(String.valueOf(paramBean.getFactoryYear()));
                            // A hasOperator value of "0" shows one label; anything else shows the
                            // other, matching setBottomDialog's "1"/"0" mapping.
                            tvIsHaveOperator.setText("0".equals(paramBean.getHasOperator()) ? "否" : "是");

                            tvAddEndTime.setText(paramBean.getDeadline());
                            tvAddArea.setText(paramBean.getProvince() + "  " + paramBean.getCity());
                            etLongWorkTime.setText(paramBean.getWorkHour());
                            etAddWorkPrice.setText(paramBean.getPrice());
                            etLeavingMsg.setText(paramBean.getDescription());
                            contacts.setText(paramBean.getContacts() == null ? "" : paramBean.getContacts());
                            contactsPhone.setText(paramBean.getPhone() == null ? "" : paramBean.getPhone());
                            // Loads the saved picture URLs into the grid and clears imgs so the
                            // upload loop rebuilds it.
                            setHttpPic(paramBean.getImgs());

                            // Fills year, month and day from the deadline text so the end-date
                            // picker reopens on the saved date.
                            splitData(paramBean.getDeadline().trim());
                        }
                    }
                });
    }

    private void splitData(String data) {
        // Keeps only the first ten characters when the text is longer, which drops any time part
        // from a value like yyyy-MM-dd HH:mm:ss. It then splits on "-" into year, month and day.
        // Text without a dash is ignored.
        if (!TextUtils.isEmpty(data)) {
            if (data.contains("-")) {
                if (data.length() > 10) {
                    data = data.substring(0, 10);
                }
                String[] datas = data.split("-");
                paramBean.setYear(Integer.parseInt(datas[0]));
                paramBean.setMonth(Integer.parseInt(datas[1]));
                paramBean.setDay(Integer.parseInt(datas[2]));
            }
        }
    }

    private void submitLeaseRent() {
        // Both callbacks re-enable the release button that onViewClicked disabled before
        // validation passed.
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .applyRent(leaseId,getParamJson(), new BaseSubscriber<BaseRspObject<IntegralActivityBean>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        tvAddRelease.setClickable(true);
                        tvAddRelease.setEnabled(true);
                        alertToast (e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRspObject<IntegralActivityBean> baseRspObject) {
                        tvAddRelease.setClickable(true);
                        tvAddRelease.setEnabled(true);
                        if (baseRspObject != null&&!baseRspObject.isError()) {
                            // An empty leaseId marks a new listing, and only then is addIntegral
                            // called.
                            if(TextUtils.isEmpty(leaseId)){
                                integralUtils.addIntegral();
                            }
                            // Type 1 deletes the picker's cache and posts the lease event; other
                            // types post the rent event. Listeners match on these key strings.
                            if (1 == paramBean.getType()) {
                                afterUploadClearPic();
                                EventBus.getDefault().post(new PublicEventBean("eventbuskey_updatelease"));
                            } else {
                                EventBus.getDefault().post(new PublicEventBean("eventbuskey_updaterent"));
                            }
                            // The counter is reset before finish so it does not carry over if the
                            // same paramBean is reused.
                            paramBean.setPicNum(0);
                            alertToast("发布成功");
                            finish();
                        }else if (baseRspObject != null) {
                            // An error reply shows its server message and keeps the screen open
                            // for another try.
                            alertToast(baseRspObject.getMsg());
                        }
                    }
                });
    }

    private JSONObject getParamJson() {
        // Mixes values from views (model, number, year, brand, quantity, deadline, description,
        // hours, price, contacts) with values held in paramBean (type, machine type, operator,
        // area, coordinates, imgs). Both sources have to be current before the call.
        JSONObject object = new JSONObject();
        try {
            object.put("type", String.valueOf(paramBean.getType()));
            object.put("machineModel", etAddEquipmentModel.getText().toString().trim());
            object.put("machineType", paramBean.getMachineType());
            object.put("machineNumber", etAddCequipmentNum.getText().toString().trim());
            // Sent as the text view's string, not as paramBean's int factory year.
            object.put("factoryYear", tvAddManuYear.getText().toString().trim());
            object.put("hasOperator", paramBean.getHasOperator());
            object.put("brands", etAddEquipmentBrand.getText().toString().trim());
            object.put("quantity", etAddEquipmentNum.getText().toString().trim());
            object.put("deadline", tvAddEndTime.getText().toString().trim());
            object.put("province", paramBean.getProvince());
            object.put("city", paramBean.getCity());
            object.put("longitude", paramBean.getLongitude());
            object.put("latitude", paramBean.getLatitude());
            object.put("description", etLeavingMsg.getText().toString().trim());
            object.put("workHour", etLongWorkTime.getText().toString().trim());
            object.put("price", etAddWorkPrice.getText().toString().trim());
            // The comma-joined list that uploadPic built, including its trailing comma. For types
            // that skip the upload, it is whatever paramBean holds.
            object.put("imgs", paramBean.getImgs());
            object.put("contacts",  contacts.getText().toString().trim());
            object.put("phone", contactsPhone.getText().toString().trim());
        } catch (JSONException e) {
            // A failing put is only logged, and the object is returned with the keys added before
            // the failure.
            e.printStackTrace();
        }
        return object;
    }

    @OnClick({R.id.tv_add_rent_type, R.id.tv_add_area, R.id.tv_is_have_operator, R.id.tv_add_end_time, R.id.tv_add_manu_year, R.id.tv_add_release, R.id.tv_add_product_type, R.id.tv_add_cequipment_num})
    public void onViewClicked(View view) {
        // Today's date seeds a picker whose field is still empty.
        final Calendar calendar = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.tv_add_rent_type:
                setBottomDialog(TAG_LEASETYPE, rentType);
                break;

            case R.id.tv_is_have_operator:
                setBottomDialog(TAG_HAVEOPERATION, haveOperationer);
                break;
            case R.id.tv_add_area:
                // The area screen returns under request code 1000 with RESULT_OK.
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                intent.putExtra("key_choose_area", 1);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_add_cequipment_num:
                // The device list is opened in choose mode. Its pick is read in onActivityResult's
                // resultCode 1 branch, whatever the request code.
                Intent tointent=new Intent(this, DeviceListActivity.class);
                tointent.putExtra("CHOOSE_MODE",true);
                startActivityForResult(tointent,1);
                break;
            case R.id.tv_add_end_time:
                if (TextUtils.isEmpty(tvAddEndTime.getText().toString().trim())) {
                    endTimeDialog.showDatePickerDialog(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // The stored month is the 1-based value shown in the text, so one is
                    // subtracted to match the 0-based Calendar month used in the empty branch.
                    endTimeDialog.showDatePickerDialog(paramBean.getYear(), paramBean.getMonth() - 1, paramBean.getDay());
                }
                break;
            case R.id.tv_add_manu_year:
                if (TextUtils.isEmpty(tvAddManuYear.getText().toString().trim())) {
                    factoryTimeDialog.showDatePickerDialog(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    factoryTimeDialog.showDatePickerDialog(paramBean.getFactoryYear(), paramBean.getMonth(), paramBean.getDay());
                }
                break;
            case R.id.tv_add_product_type:
                if (typeDialog != null) {
                    typeDialog.showDialog();
                }
                break;
            case R.id.tv_add_release:
                // The button is disabled only after validation passes, so repeated taps cannot
                // start a second upload or submit. It is re-enabled on upload failures and in both
                // submit callbacks.
                if (checkParam()) {
                    tvAddRelease.setClickable(false);
                    tvAddRelease.setEnabled(false);
                    // Type 1 uploads pictures first and submits from uploadPic; other types submit
                    // at once.
                    if (paramBean.getType() == 1) {
                        getAllPicUpload();
                    } else {
                        submitLeaseRent();
                    }
                }
                break;

        }
    }

    private void setBottomDialog(String tag, final String[] data) {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setTag(tag)
                .setOtherButtonTitles(data)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // A sheet whose tag is not the lease-type tag is treated as the operator
                        // sheet.
                        if (!TextUtils.isEmpty(actionSheet.getTag())) {
                            if (TAG_LEASETYPE.equals(actionSheet.getTag())) {
                                tvAddRentType.setText(rentType[index]);
                                // The picked index is stored as the listing type. Index 1 shows
                                // the machine-number, picture and work-hour rows, and any other
                                // index hides them.
                                paramBean.setType(index);
                                if (1==index) {
                                    relCequipmentNum.setVisibility(View.VISIBLE);
                                    linUploadPic.setVisibility(View.VISIBLE);
                                    linWorkHour.setVisibility(View.VISIBLE);

                                }else {
                                    relCequipmentNum.setVisibility(View.GONE);
                                    linUploadPic.setVisibility(View.GONE);
                                    linWorkHour.setVisibility(View.GONE);
                                }
                            } else {
                                tvIsHaveOperator.setText(haveOperationer[index]);
                                // Index 0 leaves hasOperator empty so checkParam rejects the form.
                                // Index 1 maps to "1", and any later index maps to "0".
                                if (index == 0) {
                                    paramBean.setHasOperator("");
                                } else {
                                    paramBean.setHasOperator(index == 1 ? "1" : "0");
                                }
                            }
                        }
                    }
                })
                .setCancelButtonTitle(android.R.string.cancel)
                .show();
    }

    /**
     * Created in initView and used by the listener below, by setHttpPic and by onActivityResult.
     */
    private GridImageAdapter adapter;

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the image picker with the current selection pre-checked. Its result arrives in
            // onActivityResult under code 188 and replaces selectList entirely.
            PictureSelector.create(ReleaseRentInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 仅图片
                    .maxSelectNum(5)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .cropCompressQuality(40)// 裁剪压缩质量
                    .minimumCompressSize(50)// 小于50kb的图片不压缩
                    .synOrAsy(true)// 同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(16, 9)// 裁剪比例
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .selectionMedia(selectList)// 传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188);// 结果回调onActivityResult code

        }
    };

    /**
     * Deletes the PictureSelector cache once the lease with its pictures is submitted. This needs
     * WRITE_EXTERNAL_STORAGE; if it is refused, the cache stays and only a toast is shown.
     */
    private void afterUploadClearPic() {
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(ReleaseRentInfoActivity.this);
                } else {
                    alertToast(R.string.picture_jurisdiction);
                }
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are matched by request code; the device list answers with
        // resultCode 1 and is handled in the last branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000://选择地区
                    if (data != null && data.hasExtra("key_choose_province_intent")) {
                        // Stores province, area name and coordinates in paramBean. The area name
                        // fills city, which checkParam requires, and the coordinates are sent by
                        // getParamJson.
                        ProvinceCityLocalBean.AreaBean localBean = (ProvinceCityLocalBean.AreaBean) data.getSerializableExtra("key_choose_province_intent");
                        paramBean.setProvince(localBean.getProvinceName());
                        paramBean.setCity(localBean.getAreaName());
                        paramBean.setLatitude(localBean.getCityLat());
                        paramBean.setLongitude(localBean.getCityLng());
                        tvAddArea.setText(paramBean.getProvince() + "  " + paramBean.getCity());
                    }
                    break;
                case 188://选择照片
                    // The returned list replaces the old one, so the adapter must be given the new
                    // object for the grid to show it.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                case 1001:
                    if(data!=null&&data.hasExtra("key_choose_machinetype")){
                        // Sets the machine type from a returned string, the same field the type
                        // dialog sets.
                        paramBean.setMachineType(data.getStringExtra("key_choose_machinetype"));
                        tvAddProductType.setText(paramBean.getMachineType());
                    }
                    break;

                default:
                    break;
            }

        }else if(resultCode==1){
            // A device chosen from the list fills the machine number, model and product type. The
            // channel value becomes paramBean's machine type, which satisfies that required-field
            // check.
            if(data!=null&&data.hasExtra("DEVICE_CHOOSED")){
                MachineDTOListBean selectDevice=(MachineDTOListBean) data.getSerializableExtra("DEVICE_CHOOSED");
                if(selectDevice!=null){
                    etAddCequipmentNum.setText(selectDevice.getMachineNumber());
                    etAddEquipmentModel.setText(selectDevice.getModleCode());
                    tvAddProductType.setText(selectDevice.getChannel());
                    paramBean.setMachineType(selectDevice.getChannel());
                }
            }
        }
    }

}
