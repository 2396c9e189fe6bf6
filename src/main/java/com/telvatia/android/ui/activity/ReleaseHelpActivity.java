/*
 * Collects an emergency help request and posts it to the server. On start the screen requests
 * location permission and a location fix, and separately loads the server's machine types into the
 * spinner. Each fix moves the single help marker and the map centre and fills in the address,
 * either from the fix or through a reverse lookup whose answer comes back as a message to
 * mHandler. The submit icon checks the fields in order and sends them as JSON; a successful answer
 * opens the nearby people screen with the returned data, and this screen finishes. The map view
 * receives the activity's lifecycle calls so it can pause, save and release.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dornelio.apis.AMapHelper;
import com.dornelio.apis.LocationHelper;
import com.melrinia.apis.common.LocationMapListener;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineTypeBean;
import com.telvatia.android.model.ReleaseHelpBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

/**
 * 发布紧急求助：当前位置（地图与地址）、机型、联系人、电话、故障描述和求助时间。发布成功后带着
 * "releaseInfo" 打开附近的人。
 */
public class ReleaseHelpActivity extends BaseActivity implements LocationMapListener {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.amap)
    TextureMapView amap;
    @BindView(R.id.location)
    ImageView location;
    @BindView(R.id.textview_rescue_address)
    TextView textviewRescueAddress;
    @BindView(R.id.tv_rescue_address)
    TextView tvRescueAddress;
    @BindView(R.id.textview_rescue_model)
    TextView textviewRescueModel;
    @BindView(R.id.sp_rescue_model)
    Spinner spRescueModel;
    @BindView(R.id.textview_rescue_name)
    TextView textviewRescueName;
    @BindView(R.id.et_rescue_name)
    EditText etRescueName;
    @BindView(R.id.textview_rescue_phone)
    TextView textviewRescuePhone;
    @BindView(R.id.et_rescue_phone)
    EditText etRescuePhone;
    @BindView(R.id.textview_fault_des)
    TextView textviewFaultDes;
    @BindView(R.id.et_fault_des)
    EditText etFaultDes;
    @BindView(R.id.textview_rescue_time)
    TextView textviewRescueTime;
    @BindView(R.id.tv_rescue_time)
    TextView tvRescueTime;

    /**
     * Drives the map: zoom, the help marker, centring and the reverse address lookup that reports
     * through mHandler.
     */
    private AMapHelper mAMapHelper;
    /**
     * Sends fixes to onLocationChanged; onDestroy sets it to null, which the check in
     * requestLocation guards against.
     */
    private LocationHelper mLocationHelper;
    /**
     * Created on the first fix and only moved on later fixes, so the map shows one help marker.
     */
    private Marker mHelpMarker;
    /**
     * Stays null until the first fix; submitting is refused until then.
     */
    private LatLng mHelpLatLng;

    /**
     * what = 1 carries the address AMapHelper looked up for the help point.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the message when the address view is null; msg.obj is the looked-up address
            // and is shown through toString.
            if (msg.what == 1 && tvRescueAddress != null) {
                tvRescueAddress.setText(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_help);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_release_help);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each required field's label gets a red asterisk appended.
        setRequireStyle(textviewRescueAddress, R.string.label_rescue_address);
        setRequireStyle(textviewRescueModel, R.string.label_rescue_model);
        setRequireStyle(textviewRescueName, R.string.label_rescue_name);
        setRequireStyle(textviewRescuePhone, R.string.label_rescue_phone);
        setRequireStyle(textviewFaultDes, R.string.label_fault_description);
        // The help time is the moment the screen opened; it is never refreshed and is sent as
        // displayed in releaseTime.
        tvRescueTime.setText(DateUtil.getCurrentDateTime());
        // Name and phone are prefilled from the logged-in user, whose ssn is the login phone
        // number; both fields stay editable.
        if (AndroidApplication.loginUserObject != null) {
            etRescueName.setText(AndroidApplication.loginUserObject.getName());
            etRescuePhone.setText(AndroidApplication.loginUserObject.getSsn());
        }

        // The map is set up before requestLocation so a fix has a map to mark; initaMapView
        // receives the saved state bundle.
        mAMapHelper = new AMapHelper(this, amap, mHandler, false);
        mAMapHelper.setDefaultZoomSize(16f);
        mAMapHelper.setLocationMarkIcon(R.drawable.help_user_location);
        mAMapHelper.initaMapView(savedInstanceState, null);
        mLocationHelper = new LocationHelper(this, true);
        mLocationHelper.setLocationMapListener(this);
        // Location and machine types load independently: the fix arrives in onLocationChanged and
        // the types through the spinner adapter.
        requestLocation();
        getMachineTypes();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.txt_release_help);
    }

    private void setRequireStyle(TextView textview, int textId) {
        textview.setText(Html.fromHtml(getResources().getString(textId) + "<font color='red'>" + "*" + "</font>"));
    }

    /**
     * One fix at a time: on start, and again from the re-centre button.
     */
    private void requestLocation() {
        getRxPermissions().request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // With permission granted the helper may already be null after onDestroy,
                        // hence the check; a denial shows the no-location toast and leaves
                        // mHelpLatLng unset, so submitting is refused.
                        if (granted && mLocationHelper != null) {
                            mLocationHelper.startLocation();
                        } else if (!granted) {
                            alertToast(R.string.msg_rescue_no_location);
                        }
                    }
                });
    }

    /**
     * The machine types offered are the product types the server lists.
     */
    private void getMachineTypes() {
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .getMachineType(new BaseSubscriber<MachineTypeBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // A load failure only shows the message, and the spinner stays empty.
                        alertToast(e.message);
                    }

                    @Override
                    public void onNext(MachineTypeBean machineTypeBean) {
                        // A null answer or data list leaves the spinner without an adapter, so
                        // getSelectedItem is null and submitting reports an empty model.
                        if (machineTypeBean == null || machineTypeBean.getData() == null) {
                            return;
                        }
                        // One entry per product type, in the server's order; an empty list also
                        // leaves no selection.
                        ArrayList<String> types = new ArrayList<>();
                        for (MachineTypeBean.DataBean dataBean : machineTypeBean.getData()) {
                            types.add(dataBean.getProdtype());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(ReleaseHelpActivity.this,
                                android.R.layout.simple_spinner_item, types);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spRescueModel.setAdapter(adapter);
                    }
                });
    }

    @Override
    public void onLocationChanged(String addr, double lat, double lng) {
        // Every fix replaces the help point, so a tap on the re-centre button moves the point to
        // the new position.
        mHelpLatLng = new LatLng(lat, lng);
        if (mHelpMarker == null) {
            mHelpMarker = mAMapHelper.addLocationMaker(mHelpLatLng);
        } else {
            mHelpMarker.setPosition(mHelpLatLng);
        }
        mAMapHelper.movePositionToCenter(mHelpLatLng);
        // An empty address from the fix starts a reverse lookup whose result arrives as a what = 1
        // message; until then the address view keeps its previous text, and on the first fix that
        // is empty, so submitting is refused.
        if (TextUtils.isEmpty(addr)) {
            mAMapHelper.getAddressByLatlng(mHelpLatLng);
        } else {
            tvRescueAddress.setText(addr);
        }
    }

    /**
     * Camera moves are ignored; the help point follows location fixes only, not map panning.
     */
    @Override
    public void onCameraChange(float zoom, double longtitude, double latitude) {

    }

    @OnClick({R.id.iv_right, R.id.location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.location:
                requestLocation();
                break;
            case R.id.iv_right:
                // Fields are checked in screen order and only the first missing one is reported.
                if (mHelpLatLng == null || TextUtils.isEmpty(tvRescueAddress.getText())) {
                    alertToast(R.string.msg_rescue_no_location);
                } else if (spRescueModel.getSelectedItem() == null) {
                    alertToast(R.string.msg_rescue_model_empty);
                } else if (TextUtils.isEmpty(etRescueName.getText().toString().trim())) {
                    alertToast(R.string.msg_rescue_name_empty);
                } else if (TextUtils.isEmpty(etRescuePhone.getText().toString().trim())) {
                    alertToast(R.string.phone_num_empty_tip);
                } else if (!Global.isTelPhoneNumber(etRescuePhone.getText().toString().trim())) {
                    alertToast(R.string.phone_num_error_tip);
                } else if (TextUtils.isEmpty(etFaultDes.getText().toString().trim())) {
                    alertToast(R.string.fault_description_empty_tip);
                } else if (parseLoginStatus()) {
                    releaseHelp();
                }
                break;
            default:
                break;
        }
    }

    private void releaseHelp() {
        // The keys are the fields the server receives; longitude and latitude go as doubles and
        // the other values as text read from the views.
        JSONObject object = new JSONObject();
        try {
            object.put("address", tvRescueAddress.getText().toString());
            object.put("longitude", mHelpLatLng.longitude);
            object.put("latitude", mHelpLatLng.latitude);
            object.put("machineType", spRescueModel.getSelectedItem().toString());
            object.put("name", etRescueName.getText().toString().trim());
            object.put("phone", etRescuePhone.getText().toString().trim());
            object.put("faultDescription", etFaultDes.getText().toString().trim());
            object.put("releaseTime", tvRescueTime.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Switched off until the answer arrives, so one request is sent per tap.
        ivRight.setEnabled(false);
        // Both the progress bar and the disabled icon are reset first on error and on answer,
        // whatever the outcome.
        showProgressBar(R.string.msg_processing);
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .getReleaseHelp(object, new BaseSubscriber<BaseRspObject<ReleaseHelpBean>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        showProgressBar(false);
                        ivRight.setEnabled(true);
                        alertToast(e.message);
                    }

                    @Override
                    public void onNext(BaseRspObject<ReleaseHelpBean> baseRspObject) {
                        showProgressBar(false);
                        ivRight.setEnabled(true);
                        // An answer counts as failed when it is missing, is flagged isError or has
                        // no data; the toast shows the server msg if there is one, else
                        // txt_error_data.
                        if (baseRspObject == null || baseRspObject.isError() || baseRspObject.getData() == null) {
                            alertToast(baseRspObject != null && baseRspObject.getMsg() != null
                                    ? baseRspObject.getMsg() : getString(R.string.txt_error_data));
                            return;
                        }
                        // The returned ReleaseHelpBean goes to the nearby people screen, and this
                        // screen finishes so that back does not return to the filled-in form.
                        startActivity(PeopleNearbyActivity.newIntent(ReleaseHelpActivity.this, baseRspObject.getData()));
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is resumed and paused together with the activity.
        amap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        amap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map view's state in the same bundle that onCreate later passes to
        // initaMapView.
        amap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location and drops the helper so a late permission callback skips startLocation,
        // clears pending address messages, then destroys the map view.
        super.onDestroy();
        mLocationHelper.stopLocation();
        mLocationHelper = null;
        mHandler.removeCallbacksAndMessages(null);
        amap.onDestroy();
    }
}
