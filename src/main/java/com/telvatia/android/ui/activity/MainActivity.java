/*
 * Hosts the main screen with three bottom tabs and runs the start-up work for a logged-in user.
 * onCreate binds views, wires the rescue-join dialog, loads or recovers the tab fragments, routes
 * a push extra to the matching screen, starts a version check, and for a logged-in user reports
 * version and device parameters, then either offers the rescue dialog on first login or starts
 * location upload. The "key_is_join_rescue" preference ("0" or "1") links the dialog, the
 * event-bus handler and the location service, which onDestroy stops. Pressing back twice within
 * two seconds, or finishing the activity, clears the stored login status.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.service.UploadLocationService;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.common.util.SystemUtil;
import com.telvatia.android.common.util.UpdateVersionUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.SystemParamBean;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.dialog.JoinRescueDialog;
import com.telvatia.android.ui.fragment.DeviceFragment;
import com.telvatia.android.ui.fragment.MineFragment;
import com.telvatia.android.ui.fragment.ServiceFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次启动展示  ServiceFragment
 */
@BindEventBus
public class MainActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Request code sent with the location permission request; onRequestPermissionsResult reacts
     * only to this value.
     */
    public static final int REQUEST_CODE_PERMISSION = 1;
    public static final int REQUEST_CODE_SETTING = 102;

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.telvatia_logo)
    ImageView telvatiaLogo;

    private JoinRescueDialog joinRescueDialog;
    private UpdateVersionUtils updateVersionUtils;

    /**
     * Fragments for the three tabs, in the same order as tabs and titles, so one index picks the
     * fragment and its toolbar title.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];
    int[] tabs;
    String[] titles;
    /**
     * Fragment of the selected tab; onActivityResult checks its type to decide which fragment to
     * refresh. initFragment sets it to the first tab.
     */
    SupportFragment currentFragment = null;
    SearchView searchView;
    /**
     * Push target from the launching intent; it becomes null when the extra is absent.
     */
    private String pushFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The dialog is shown only on a first login while the stored rescue flag is "0".
        joinRescueDialog = new JoinRescueDialog(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        // Confirm sends status "1" to the server and asks for location permission right away,
        // without waiting for the request's outcome.
        joinRescueDialog.setOnConfirmClickListener(new JoinRescueDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // 提交-是
                submitRescueStatus();
                checkLocationPermission();
            }
        });

        // Cancel stores "0" locally only; nothing is sent to the server.
        joinRescueDialog.setOnCancelClickListener(new JoinRescueDialog.OnCancelClickListener() {

            @Override
            public void onCancel() {
                // 提交-否
                SharedPreferenceUtil.putStringValue("user_data", "key_is_join_rescue", "0");
            }
        });
        // Fragments are filled before initBottomBar registers the tab listener, so onTabSelected,
        // which indexes mFragments, finds them in place.
        initFragment(savedInstanceState);

        initBottomBar();

        pushFlag = getIntent().getStringExtra("key_push_to_main");
        // TextUtils.isEmpty also covers the null case. For example, "emergency" opens
        // EmergencyCallActivity with its update flag. An unknown non-empty value opens nothing,
        // but the push event is still posted.
        if (!TextUtils.isEmpty(pushFlag)) {
            if ("maintain".equals(pushFlag)) {
                startActivity(new Intent(MainActivity.this, MaintainRemindActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if ("emergency".equals(pushFlag)) {
                startActivity(new Intent(MainActivity.this, EmergencyCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("key_update_my_emergencycall", true));
            } else if ("repayment".equals(pushFlag)) {
                startActivity(new Intent(MainActivity.this, RepaymentRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            //  消息跳转，致空推送标识
            EventBusUtil.sendEvent(new Event<>(new PublicEventBean("eventbuskey_push")));
        }

        // The version check runs on every creation, logged in or not; onDestroy closes its dialog
        // if one exists.
        updateVersionUtils = new UpdateVersionUtils(this, 1);
        updateVersionUtils.checkVersionRequst();

        if (Navigator.getInstance(this).isUserLogin()) {
            updateUserVersionInfo();
            uploadSystemParam();
            // An unset "key_is_logined" marks the first creation after login. The flag is set so
            // that this branch runs once, and the rescue dialog is offered only if the stored flag
            // is "0".
            if (!SharedPreferenceUtil.getBooleanValue("user_data", "key_is_logined")) {
                SharedPreferenceUtil.putBooleanValue("user_data", "key_is_logined", true);
                if ("0".equals(SharedPreferenceUtil.getStringValue("user_data", "key_is_join_rescue"))) {
                    joinRescueDialog.showDialog();
                }
            } else {
                // On later creations, location upload restarts only for a user whose rescue flag
                // is "1".
                if ("1".equals(SharedPreferenceUtil.getStringValue("user_data", "key_is_join_rescue"))) {
                    UploadLocationService.getConnet(this);
                }
            }
        }

    }

    /**
     * Sends an analytics event with the decrypted stored ssn and hard-coded version code and name.
     * These literals are separate from the version name in getSystemParam, so a release must
     * update both.
     */
    private void updateUserVersionInfo() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("ssn", AESUtil.decrypt(SharedPreferenceUtil.getStringValue("user_data", "user_ssn")));
        eventMap.put("version_code", String.valueOf(28));
        eventMap.put("version_name", "2.0.0");
        TCAgent.onEvent(this, "版本统计", "2.0.0", eventMap);
    }

    /**
     * Below API 23, permissions are granted at install time, so upload starts directly. On 23 and
     * above, both coarse and fine location must be granted; otherwise both are requested, and
     * onRequestPermissionsResult starts the upload.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION);
        } else {
            UploadLocationService.getConnet(this);
        }
    }

    /**
     * Progress is shown during the request and hidden on either outcome. The local flag becomes
     * "1" only for a non-null, non-error response, so a failed call leaves the old value.
     */
    private void submitRescueStatus() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("status", "1");
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().updateIsJoinRescue(map, new BaseSubscriber<BaseRspObject>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                showProgressBar(false);
            }

            @Override
            public void onNext(BaseRspObject baseRspObject) {
                showProgressBar(false);
                if (baseRspObject != null && !baseRspObject.isError()) {
                    SharedPreferenceUtil.putStringValue("user_data", "key_is_join_rescue", "1");
                }
            }
        });
    }

    /**
     * The JSON string from getSystemParam is put under "parameter" as a string value, so the
     * server receives the device JSON as text inside the outer object. On success, the log line
     * rebuilds the same string.
     */
    private void uploadSystemParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parameter", getSystemParam());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(this).createBaseApi().uploadSystemParam(jsonObject, new BaseSubscriber<BaseRspObject>(this) {
            @Override
            public void onNext(BaseRspObject response) {
                LogUtils.LOGV("上传手机参数成功", getSystemParam());
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {

                LogUtils.LOGV("上传手机参数失败", "false");
            }
        });
    }

    /**
     * Collects app version, device brand, model, OS version and code, stored login type and device
     * id into a SystemParamBean, then serializes it with Gson.
     */
    private String getSystemParam() {
        SystemParamBean systemParamBean = new SystemParamBean();
        systemParamBean.setAppVersionName("2.0.0");
        systemParamBean.setDeviceBrand(SystemUtil.getDeviceBrand());
        systemParamBean.setDeviceModel(SystemUtil.getSystemModel());
        systemParamBean.setSystemVersion(SystemUtil.getSystemVersion());
        systemParamBean.setChannel("huawei");
        systemParamBean.setSystemVersionCode("" + SystemUtil.getSystemVersionCode());
        systemParamBean.setLoginBy(SharedPreferenceUtil.getStringValue("user_data", "login_type_desc"));
        systemParamBean.setDeviceId(SystemUtil.getDeviceId(this));
        return new Gson().toJson(systemParamBean);
    }

    /**
     * Runs on the main thread and reacts only to "eventbuskey_updaterescue". It reads the rescue
     * flag already stored by the poster: "1" starts location upload, and any other value stops the
     * service through both its stop helper and stopService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublicEventBean event) {
        if (!TextUtils.isEmpty(event.eventKey) && event.eventKey.equals("eventbuskey_updaterescue")) {
            if ("1".equals(SharedPreferenceUtil.getStringValue("user_data", "key_is_join_rescue"))) {
                UploadLocationService.getConnet(MainActivity.this);
            } else {
                UploadLocationService.stop(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, UploadLocationService.class);
                stopService(intent);
            }
        }
    }

    @Override
    protected String getActivityDescription() {
        return "主页面";
    }

    /**
     * A fresh start creates the three fragments and loads them all into the container with index 0
     * visible. After recreation, the fragment manager already holds them, so they are found by
     * class instead of created again. Either case resets currentFragment to the first tab.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mFragments[0] = ServiceFragment.newInstance();
            mFragments[1] = DeviceFragment.newInstance();
            mFragments[2] = MineFragment.newInstance();
            loadMultipleRootFragment(R.id.container, 0, mFragments[0], mFragments[1], mFragments[2]);
        } else {
            // 这里我们需要拿到mFragments的引用
            mFragments[0] = findFragment(ServiceFragment.class);
            mFragments[1] = findFragment(DeviceFragment.class);
            mFragments[2] = findFragment(MineFragment.class);
        }
        currentFragment = mFragments[0];
    }

    /**
     * The tab ids must match the items in bottombar_tabs and keep the order of mFragments and
     * titles.
     */
    private void initBottomBar() {
        tabs = new int[]{R.id.tab_service, R.id.tab_device, R.id.tab_mine};
        titles = new String[]{getResources().getString(R.string.service_center),
                getResources().getString(R.string.my_device),
                getResources().getString(R.string.tab_mine)};
        bottomBar.setItems(R.xml.bottombar_tabs);
        bottomBar.setOnTabSelectListener(this);

    }

    /**
     * 从子Fragment跳转至父Fragment处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only while the user is logged in, and only for the fragment
        // currently shown.
        if (Navigator.getInstance(this).isUserLogin()) {
            //刷新我的设备页面
            if (DeviceFragment.REQUEST_DEVICE_UPDATE == requestCode) {
                if (currentFragment != null && (currentFragment instanceof DeviceFragment)) {
                    // Result 101 reloads the device list; RESULT_OK passes the machine returned in
                    // "DEVICE_DATA" to the fragment.
                    if (101 == resultCode) {
                        //1.刷新fragment
                        DeviceFragment fragment = (DeviceFragment) currentFragment;
                        fragment.onRefresh();
                    } else if (RESULT_OK == resultCode) {
                        // 获取结果直接传递到deviceFragment
                        DeviceFragment fragment = (DeviceFragment) currentFragment;
                        MachineDTOListBean deviceData = (MachineDTOListBean) data.getSerializableExtra("DEVICE_DATA");
                        fragment.onRefresh(deviceData);
                    }
                }
            } else if (102 == resultCode) {
                if (currentFragment != null && (currentFragment instanceof MineFragment)) {
                    MineFragment fragment = (MineFragment) currentFragment;
                    //2.刷新用户信息
                    fragment.refreshView();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // grantResults follows the request order, coarse then fine, and both must be granted.
            // If either is denied, nothing starts and there is no new request.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UploadLocationService.getConnet(this);
            }
        }
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        LogUtils.LOGD(getActivityDescription(), "onTabSelected");
        // The index of the matching tab id selects the fragment and the title; the logo shows only
        // on the mine tab. An id not in tabs changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == tabId) {
                currentFragment = mFragments[i];
                showHideFragment(mFragments[i]);
                if (currentFragment != null && (currentFragment instanceof MineFragment)) {
                    telvatiaLogo.setVisibility(View.VISIBLE);
                } else {
                    telvatiaLogo.setVisibility(View.GONE);
                }
                toolbarTitle.setText(titles[i]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (updateVersionUtils.getDialog() != null) {
        }
        // 退出当前主页面，非回退
        if (this.isFinishing()) {
            SharedPreferenceUtil.removeValue("user_data", "login_status");
            if (Navigator.getInstance(this).isWxLogin()) {
                Navigator.getInstance(this).logoutWx();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the version dialog, stops the location service both ways and releases the share
        // API before super.onDestroy.
        if (updateVersionUtils.getDialog() != null) {
            updateVersionUtils.getDialog().closeDialog();
        }
        UploadLocationService.stop(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, UploadLocationService.class);
        stopService(intent);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    /**
     * 用于多次按下back键用，第一次不退出只提示，第二次才退出的连续按下算法
     */
    private static boolean isFirst = true;
    /**
     * Static, so the back-press state outlives a single activity instance; startTime holds the
     * time of the first press.
     */
    private static long startTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: back at 0 ms shows the toast; a second press at 1500 ms exits. If the second
        // press comes at 2500 ms, it only resets isFirst, and a third press shows the toast again.
        // The back key is always consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isFirst == true) {
                isFirst = false;
                startTime = System.currentTimeMillis();
                Toast.makeText(this, "连按两次退出", Toast.LENGTH_SHORT).show();
            } else {
                if (System.currentTimeMillis() - startTime > 2000) {
                    isFirst = true;
                } else {
                    isFirst = true;
                    SharedPreferenceUtil.removeValue("user_data", "login_status");
                    if (Navigator.getInstance(this).isWxLogin()) {
                        Navigator.getInstance(this).logoutWx();
                    }
                    finish();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
