/*
 * Form screen for adding an address, or editing the one passed in the intent, with its consignee,
 * phone number, region and detail. On creation it parses a province/city/area JSON file into three
 * index-aligned lists that feed a three-level picker; picking a region stores the chosen indexes
 * and fills the area field. Tapping save validates the form and builds a JSON body, which reuses
 * the edited model's region unless a new one was picked. It posts that body through the shared
 * Retrofit API as either an add or an edit request. A successful reply returns result code 1 with
 * an addAddressSuccess flag and finishes the screen.
 */
package com.telvatia.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.model.AddressModel;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.JsonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@BindEventBus
public class AddNewAddressActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.btn_ok)
    Button saveBtn;
    @BindView(R.id.defalutAddress)
    CheckBox defalutAddress;

    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.detail_address)
    EditText detailAddress;
    @BindView(R.id.address_area)
    EditText addressArea;
    @BindView(R.id.select_area_btn)
    ImageView selectAreaBtn;
    @BindView(R.id.consignee)
    EditText consignee;

    /**
     * Province beans for the first picker column. options2Items[i] holds the city names of
     * province i, and options3Items[i][c] holds the area names of city c in that province, so one
     * (province, city, area) index triple addresses all three lists.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Static, so the flag set by MSG_LOAD_SUCCESS outlives this activity instance.
     */
    private static boolean isLoaded = false;
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    /**
     * Address being edited, read from the addressModel extra; fillView and the edit branch of the
     * request body read it in edit mode.
     */
    private AddressModel model;

    /**
     * Set from the edit extra in initViews; on save it chooses between editAddress and
     * addNewAddress.
     */
    Boolean isEdit = false;
    /**
     * Becomes true once the picker reports a choice. In edit mode it decides whether the region
     * comes from the model or from the picker indexes.
     */
    Boolean hasSelectArea = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when the extra is absent.
        model = (AddressModel) getIntent().getSerializableExtra("addressModel");
        setContentView(R.layout.activity_add_new_address);
        ButterKnife.bind(this);
        // Parsing runs synchronously here, so the picker lists are filled before any click can
        // open the picker.
        initJsonData();
        initLinstener();
        initViews();

    }

    private void initViews() {
        setToolbar();
        isEdit = getIntent().getBooleanExtra("edit", false);
        if (isEdit) {
            fillView();
        }
    }

    private void fillView() {
        consignee.setText(model.getName());
        phoneNumber.setText(model.getPhone());
        // Province, city and area are joined with no separator, the same form of text the picker
        // writes into this field.
        addressArea.setText(model.getProvince() + model.getCity() + model.getArea());

        detailAddress.setText(model.getAddress());
        // Status "1" marks the default address, the same value getResusetBody sends for a checked
        // box.
        if (model.getStatus().equals("1")) {
            defalutAddress.setChecked(true);
        } else {
            defalutAddress.setChecked(false);
        }
    }

    private void setToolbar() {
        if (isEdit) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        } else {
            toolbar.setTitle("");
        }
        toolbarTitle.setText(getResources().getString(R.string.txt_integral_confrim_order));
        toolbar.setNavigationIcon(
                R.drawable.back);

        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
    }

    private void initLinstener() {
        defalutAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddNewAddressActivity.this.finish();
            }
        });
    }

    @OnClick({R.id.btn_ok, R.id.select_area_btn, R.id.address_area})
    public void onViewClicked(View view) {
        // The area field and the picker icon both open the picker; save sends a request only after
        // validate passes.
        switch (view.getId()) {
            case R.id.address_area:
            case R.id.select_area_btn:
                showPickerView();
                break;
            case R.id.btn_ok:
                if (validate()) {
                    if (isEdit) {
                        editAddress(model.getId());
                    } else {
                        addNewAddress();
                    }
                }
                break;
        }
    }

    /**
     * Indexes of the last picker choice. All start at 0, so the request body reads the first
     * province, city and area until a choice is made.
     */
    private int opt1Select = 0;
    private int opt2Select = 0;
    private int opt3Select = 0;

    private void showPickerView() {// 弹出选择器

        Global.hideSoftKeyboard(AddNewAddressActivity.this);
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Example: the choice (2, 0, 3) gives the name of province 2, then city 0 of that
                // province, then area 3 of that city, concatenated into one string.
                opt1Select = options1;
                opt2Select = options2;
                opt3Select = options3;
                //返回的分别是三个级别的选中位置
                String opt1tx = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                // Each level falls back to an empty string when its list is empty, so the text can
                // still be built.
                String opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";

                String opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";

                String tx = opt1tx + opt2tx + opt3tx;
                hasSelectArea = true;
                addressArea.setText(tx);
                Toast.makeText(AddNewAddressActivity.this, tx, Toast.LENGTH_SHORT).show();
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // The three lists are passed together and must stay index-aligned so the cascading columns
        // match.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析data 赋值

        JsonUtil jsonUtil = new JsonUtil();
        // Loads the text of ProvinceCityArea.json through JsonUtil; parseData then turns each
        // array element into a JsonBean.
        String JsonData = jsonUtil.getJson(this, "ProvinceCityArea.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // Each province appends one entry to options2Items and one to options3Items in the same
        // order, which keeps the lists aligned. For example, a province with two cities yields a
        // two-element city list and a two-element list of area lists.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                for (JsonBean.AreaBean areaBean : jsonBean.get(i).getCityList().get(c).getAreaList()) {
                    City_AreaList.add(areaBean.getName());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Sent after the lists are built. If parseData hit an error, it has already posted
        // MSG_LOAD_FAILED, and the lists hold only the beans parsed before the error.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the text as a JSON array and maps each element object to a JsonBean with Gson. Any
     * exception ends the loop, posts MSG_LOAD_FAILED and returns the beans parsed so far, possibly
     * none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    private Thread thread;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // MSG_LOAD_DATA starts the parse on a background thread at most once per
                    // activity, because thread stays set after the first start.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        Toast.makeText(AddNewAddressActivity.this, "Begin Parse Data", Toast.LENGTH_SHORT).show();
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;

                    break;

                case MSG_LOAD_FAILED:
                    Toast.makeText(AddNewAddressActivity.this, "Parse Failed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void addNewAddress() {
        Global.hideSoftKeyboard(AddNewAddressActivity.this);
        // Posts the form body as a new address. Both callbacks show a toast, and only a reply
        // without an error closes the screen.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().
                addNewAddresss(getResusetBody(), new BaseSubscriber<BaseRspObject>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(AddNewAddressActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        // A null reply is ignored. A reply whose isError is true shows the
                        // server's message and keeps the form open.
                        if (baseRspObject != null) {
                            if (!baseRspObject.isError()) {
                                Toast.makeText(AddNewAddressActivity.this, R.string.txt_address_add_success, Toast.LENGTH_SHORT).show();
                                // Result code 1 together with addAddressSuccess=true lets the
                                // calling screen detect that an address was saved.
                                AddNewAddressActivity.this.setResult(1, new Intent().putExtra("addAddressSuccess", true));
                                AddNewAddressActivity.this.finish();
                            } else {
                                Toast.makeText(AddNewAddressActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void editAddress(String addressId) {
        Global.hideSoftKeyboard(AddNewAddressActivity.this);
        // Same flow as addNewAddress, but the id of the edited address is sent along with the
        // body.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().
                editAddresss(addressId, getResusetBody(), new BaseSubscriber<BaseRspObject>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(AddNewAddressActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        if (baseRspObject != null) {
                            if (!baseRspObject.isError()) {
                                Toast.makeText(AddNewAddressActivity.this, R.string.txt_address_change_success, Toast.LENGTH_SHORT).show();
                                // Returns the same result code and extra as an add, so the caller
                                // sees both outcomes the same way.
                                AddNewAddressActivity.this.setResult(1, new Intent().putExtra("addAddressSuccess", true));
                                AddNewAddressActivity.this.finish();
                            } else {
                                Toast.makeText(AddNewAddressActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the request JSON from the form. The phone is trimmed, name and address are sent as
     * typed, and the default checkbox becomes status "1" or "0". A JSONException is printed, and
     * the partly filled object is still returned.
     */
    private JSONObject getResusetBody() {
        JSONObject requestBody = new JSONObject();
        String status;

        if (defalutAddress.isChecked()) {
            status = "1";
        } else {
            status = "0";
        }
        try {
            requestBody.put("phone", phoneNumber.getText().toString().trim());
            requestBody.put("name", consignee.getText().toString());
            requestBody.put("address", detailAddress.getText().toString());

            // Editing without re-picking keeps the stored region. Otherwise the names come from
            // the picker lists at the saved indexes.
            if (isEdit && !hasSelectArea) {
                requestBody.put("province", model.getProvince());
                requestBody.put("city", model.getCity());
                requestBody.put("area", model.getArea());
            } else {
                requestBody.put("province", options1Items.get(opt1Select).getName());
                requestBody.put("city", options2Items.get(opt1Select).get(opt2Select));
                requestBody.put("area", options3Items.get(opt1Select).get(opt2Select).get(opt3Select));

            }

            requestBody.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBody;

    }

    /**
     * The phone format check runs first. Only when it passes are all four fields, including the
     * area text, handed to Global.validateEditTexts, whose result is returned.
     */
    private boolean validate() {

        boolean vali = false;
        final EditText[] textArray = {consignee, phoneNumber, addressArea, detailAddress};
        if (!Global.isTelPhoneNumber(phoneNumber.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.phone_num_error_tip), Toast.LENGTH_SHORT).show();
            vali = false;
        } else {
            vali = Global.validateEditTexts(textArray, this);
        }
        return vali;
    }
}
