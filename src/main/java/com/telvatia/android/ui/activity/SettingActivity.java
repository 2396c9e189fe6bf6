/*
 * Runs the settings screen: it shows the app version, the account-binding row, and the push and
 * rescue toggles, and it reacts to taps on version check, account binding, password change,
 * sharing, rescue status and logout. Binding and account screens are started for a result. A
 * matching result reloads the user from the server and redraws the binding row through
 * changeBindView. Shared state lives in AndroidApplication.loginUserObject and the "user_data"
 * preferences, which are read at creation and written after a successful server call.
 * isNeedRefresh records whether anything changed, and both exit paths turn it into result code 102
 * for the caller.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.AddIntegralUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.common.util.UpdateVersionUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.IntegralActivityBean;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.account_modify_layout)
    LinearLayout accountModifyLayout;
    @BindView(R.id.exit)
    TextView exit;
    @BindView(R.id.check_version_layout)
    LinearLayout checkVersionLayout;
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.iv_new_version)
    ImageView ivNewVersion;
    @BindView(R.id.view_resetpwd)
    View viewResetPwd;
    @BindView(R.id.lin_update_loginpwd)
    LinearLayout linUpdateLoginpwd;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.account_setting_layout)
    LinearLayout accountSettingLayout;
    @BindView(R.id.account_bind_title)
    TextView accountBindTitle;
    @BindView(R.id.push_checkbox)
    CheckBox pushCheckBox;

    /**
     * Decrypted phone number read from preferences in onCreate. It stays an empty string when
     * nothing is stored, and it is passed to the phone-login logout.
     */
    private String mSsn = "";
    /**
     * Logout confirmation dialog. It is built on the first tap only, reused on later taps, and
     * dismissed in onDestroy.
     */
    private Dialog mDialog;

    /**
     * Becomes true when a version check reports an update or when a binding or account screen
     * returns a matching result. Once true it is never reset while the activity lives, so leaving
     * then sets result 102.
     */
    boolean isNeedRefresh = false;
    // 更新版本的utils
    private UpdateVersionUtils updateVersionUtils;
    //分享监听
    private CustomShareListener umShareListener;
    /**
     * Created with the share type and called only after a share succeeds, from
     * CustomShareListener.onResult.
     */
    private AddIntegralUtils integralUtils;
    @BindView(R.id.cb_join_rescue)
    CheckBox cbJoinRescue;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Cleared on every creation so a recreated activity starts with no pending refresh result.
        isNeedRefresh = false;

        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.setting));
        appVersion.setText("2.0.0");
        setSupportActionBar(toolbar);
        // The toolbar's back arrow repeats the back-key logic: it sets result 102 if something
        // changed, then finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNeedRefresh) {
                    setResult(102);
                }
                finish();
            }
        });
        // The phone number is stored encrypted. Decryption runs only when a stored value exists.
        String ssn = SharedPreferenceUtil.getStringValue("user_data", "user_ssn");
        if (ssn != null) {
            mSsn = AESUtil.decrypt(ssn);
        }
        // Runs after ButterKnife.bind because it writes into the bound views.
        changeBindView();

        // Defaults to true, so push counts as on until the user turns it off.
        pushCheckBox.setChecked(SharedPreferenceUtil.getBooleanValue("user_data", "KEY_PUSH_OPEN", true));
        // The rescue flag is stored as the string "1" or "0" by submitRescueStatus. A missing
        // value leaves the box unchecked.
        cbJoinRescue.setChecked("1".equals(SharedPreferenceUtil.getStringValue("user_data", "key_is_join_rescue")));

        // The listener is attached after the saved state is restored, so setChecked above does not
        // fire changePush or rewrite the preference.
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Navigator.getInstance(SettingActivity.this).changePush(isChecked);
                SharedPreferenceUtil.putBooleanValue("user_data", "KEY_PUSH_OPEN", isChecked);
            }
        });

        integralUtils=new AddIntegralUtils(this,AddIntegralUtils.TYPE_SHARE);
        //分享回调
        umShareListener=new CustomShareListener(this);
        // 检查更新的utils
        updateVersionUtils = new UpdateVersionUtils(this,2);
        // Receives the result of checkVersionRequst, which is started from the version row. An
        // update opens the update dialog; otherwise a "latest version" toast appears.
        updateVersionUtils.setCheckVersionSuccessListener(new UpdateVersionUtils.checkVersionSuccessListener() {
            @Override
            public void getIsUpdate(boolean isUpdate, String updateContent) {
                // The OR keeps the flag true once set, so a later "no update" answer cannot clear
                // an earlier change.
                isNeedRefresh = isNeedRefresh || isUpdate;
                if (isUpdate) {
                    updateVersionUtils.showUpdateDialog();
                } else {
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.app_version_latest_tip), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Chooses the binding-row text and password-row visibility from the login type. Phone login
     * always shows the password row; the title is bind_wx when getBindWx() is 0, otherwise the
     * nickname. WeChat login with getBindSsn() 0 shows bind_phone and keeps the password row as
     * laid out; otherwise it shows the row and the phone number. With no logged-in user it only
     * opens the re-login dialog. With neither login type, no view changes.
     */
    private void changeBindView() {

        if(AndroidApplication.loginUserObject==null){
            Navigator.getInstance(this).showReLoginDialog();
            return;
        }
        if (Navigator.getInstance(this).isPhoneLogin()) { //手机号登陆
            linUpdateLoginpwd.setVisibility(View.VISIBLE);
            viewResetPwd.setVisibility(View.VISIBLE);
            if (AndroidApplication.loginUserObject.getBindWx() == 0) {
                accountBindTitle.setText(getResources().getString(R.string.bind_wx));
            } else {
                accountBindTitle.setText(AndroidApplication.loginUserObject == null ? "" : AndroidApplication.loginUserObject.getNickName());
            }

        } else if (Navigator.getInstance(this).isWxLogin()) { //微信登陆
            if (AndroidApplication.loginUserObject.getBindSsn() == 0) {
                accountBindTitle.setText(getResources().getString(R.string.bind_phone));
            } else {
                linUpdateLoginpwd.setVisibility(View.VISIBLE);
                viewResetPwd.setVisibility(View.VISIBLE);
                accountBindTitle.setText(AndroidApplication.loginUserObject == null ? "" : AndroidApplication.loginUserObject.getSsn());
            }
        }
    }
    @Override
    protected String getActivityDescription() {
        return getString(R.string.setting);
    }

    /**
     * The back key sets result 102 when needed and finishes before the event is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNeedRefresh) {
                setResult(102);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A single handler for all clickable rows, dispatched on the view id.
     */
    @OnClick({R.id.check_version_layout, R.id.account_setting_layout, R.id.lin_update_loginpwd, R.id.lin_share_app, R.id.exit,R.id.account_modify_layout,R.id.cb_join_rescue})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.account_modify_layout:
                intent = AccountInfoActivity.newIntent(this, true);
                startActivityForResult(intent, AccountInfoActivity.ACCOUNT_MODIFY_REQUEST_CODE);
                break;
            case R.id.check_version_layout:
                updateVersionUtils.checkVersionRequst();
                break;
            // Starts the binding screen that matches the login type. The boolean is true when the
            // other account is not bound (flag 0) and false otherwise. Nothing happens when no
            // user is logged in.
            case R.id.account_setting_layout:
                if (AndroidApplication.loginUserObject != null) {
                    if (Navigator.getInstance(this).isPhoneLogin()) { //手机号登陆
                        if (AndroidApplication.loginUserObject.getBindWx() == 0) {
                            intent = BindWxActivity.newIntent(this, true);
                            startActivityForResult(intent, BindWxActivity.BIND_WX_REQUEST_CODE);
                        } else {
                            intent = BindWxActivity.newIntent(this, false);
                            startActivityForResult(intent, BindWxActivity.BIND_WX_REQUEST_CODE);
                        }
                    } else if (Navigator.getInstance(this).isWxLogin()) { //微信登陆
                        if (AndroidApplication.loginUserObject.getBindSsn() == 0) {
                            intent = BindPhoneActivity.newIntent(this, true, true);
                            startActivityForResult(intent, BindPhoneActivity.BIND_PHONE_REQUEST_CODE);
                        } else {
                            intent = BindPhoneActivity.newIntent(this, false, true);
                            startActivityForResult(intent, BindPhoneActivity.BIND_PHONE_REQUEST_CODE);
                        }
                    }
                }
                break;
            case R.id.lin_update_loginpwd:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.lin_share_app:
                checkUSharePermession();

                break;
            case R.id.exit:
                showLogOutDialog();
                break;
            // The click arrives after the CheckBox has already toggled, so submitRescueStatus
            // sends the new state.
            case R.id.cb_join_rescue:
                submitRescueStatus();
                break;
        }
    }

    /**
     * 检查是否有权限
     */
    private void checkUSharePermession() {
        // Runtime permissions exist from API 23 (M). Below that, the share panel opens at once.
        // Request code 1002 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, };
            requestPermissions(mPermissionList, 1002);
        }else {
            openShare();
        }
    }

    /**
     * Handles only request code 1002. Sharing opens only when the first two entries are granted (0
     * is PERMISSION_GRANTED); in request order these are storage write and fine location. Any
     * other outcome does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002){//分享的授权
            if (grantResults.length>0&&grantResults[0]==0){//读取sd卡授权成功
                if (grantResults[1] == 0) {//获取位置信息授权成功
                    openShare();
                }
            }
        }
    }

    /**
     * Builds a web share item with the app name as title, the logo drawable converted to a bitmap
     * as thumbnail, and a description text. The panel offers WeChat friends, WeChat moments and
     * QQ, and results go to umShareListener.
     */
    private void openShare() {
        UMWeb web = new UMWeb("http://app.example/share/appDown.html");
        Bitmap bitmap=Global.drawableToBitamp(getResources().getDrawable(R.drawable.layer_applogo));
        UMImage   thumb =  new UMImage(this,bitmap);
        web.setTitle(getResources().getString(R.string.app_name));//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(getResources().getString(R.string.txt_share_context));//描述

        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open();
    }

    private void showLogOutDialog() {
        if (mDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_base, null,
                    false);

            TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
            dialog_title.setText(getResources().getString(R.string.msg_logout_content));

            TextView ok = (TextView) view.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the activity finishes so its window does not
                    // outlive the activity.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // WeChat sessions use the WeChat logout. Every other session logs out with the
                    // decrypted phone number.
                    if(Navigator.getInstance(SettingActivity.this).isWxLogin()){
                        Navigator.getInstance(SettingActivity.this).logoutWx();
                    }else{
                        Navigator.getInstance(SettingActivity.this).logout(mSsn);
                    }

                    finish();
                    Intent intent = LoginActivity.newIntent(SettingActivity.this);
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so the login
                    // screen becomes the root and Back cannot return to settings.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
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

            mDialog = new Dialog(this, R.style.dialog);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mDialog.setContentView(view, params);
            mDialog.setCancelable(true);
        }

        // Window attributes are applied after show on every call. The width is 80% of the display
        // width; for example, 1080 px gives (int)(1080 * 0.8) = 864 px.
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the share SDK first so it can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

        // Switches on resultCode and compares it with the three request-code constants. A match
        // marks the screen for refresh and reloads the user.
        switch (resultCode) {
            case AccountInfoActivity.ACCOUNT_MODIFY_REQUEST_CODE:
            case BindPhoneActivity.BIND_PHONE_REQUEST_CODE:
            case BindWxActivity.BIND_WX_REQUEST_CODE:
                isNeedRefresh = true;
                updateUserInfo();

                break;
            default:
                break;
        }

    }

    /**
     * Posts ruleType "5". On success it toasts the share-success text plus the server's integral
     * message; on a server error it toasts the server message; on a null body it toasts a generic
     * data error.
     */
    private void addIntegral() {
        JSONObject param = new JSONObject();
        try {
            param.put("ruleType", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().addIntegration(param, new BaseSubscriber<BaseRspObject<IntegralActivityBean>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.getMessage().toString());
            }

            @Override
            public void onNext(BaseRspObject<IntegralActivityBean> dataBean) {
                if (dataBean != null) {
                    if (!dataBean.isError()) {
                        alertToast(getResources().getString(R.string.txt_share_success)+dataBean.getData().getIntegralMsg());

                    } else {
                        alertToast(dataBean.getMsg());
                    }
                } else {
                    alertToast(getResources().getString(R.string.txt_error_data));
                }
            }
        });
    }
    /**
     * Fetches the current user and replaces the global login user. It stores the phone number,
     * user id and token encrypted and the nickname in plain form. Only non-null fields are
     * written, so absent fields keep their old stored values. Network or server errors leave
     * everything unchanged.
     */
    private void updateUserInfo() {

        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getUserInfo(new BaseSubscriber<BaseRspObject<UserObject>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {

            }

            @Override
            public void onNext(BaseRspObject<UserObject> baseRspObject) {
                if (baseRspObject != null && !baseRspObject.isError()) {
                    UserObject userObject = baseRspObject.getData();
                    if (userObject != null) {
                        AndroidApplication.loginUserObject = userObject;
                        if (userObject.getSsn()!=null) {
                            SharedPreferenceUtil.putStringValue("user_data", "user_ssn", AESUtil.encrypt(userObject.getSsn()));
                        }
                        if (userObject.getUserId()!=null){
                            SharedPreferenceUtil.putStringValue("user_data", "user_id", AESUtil.encrypt(userObject.getUserId()));
                        }
                        if (userObject.getToken()!=null){
                            SharedPreferenceUtil.putStringValue("user_data", "token", AESUtil.encrypt(userObject.getToken()));
                        }
                        if (userObject.getNickName()!=null){
                            SharedPreferenceUtil.putStringValue("user_data", "nick_name", userObject.getNickName());
                        }
                        // Redraws the binding row from the freshly stored user.
                        changeBindView();
                    }
                }
            }
        });
    }

    /**
     * 提交救援状态
     */
    private void submitRescueStatus(){
        // The progress bar is hidden again on both the success and the error path.
        showProgressBar(true);
        Map<String,String> map=new HashMap<>();
        // Sends "1" for checked and "0" for unchecked, the same encoding onCreate reads back.
        map.put("status",cbJoinRescue.isChecked()?"1":"0");
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().updateIsJoinRescue(map, new BaseSubscriber<BaseRspObject>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.toString());
                // The box was toggled before the request, so a failure flips it back. Only a
                // click, not setChecked, triggers submitRescueStatus, so the revert sends no
                // second request.
                cbJoinRescue.setChecked(!cbJoinRescue.isChecked());
                showProgressBar(false);
            }

            @Override
            public void onNext(BaseRspObject data) {
                showProgressBar(false);
                if (data!=null&&data.isError()==false){
                    // The preference is written only after the server accepts the change, so the
                    // stored flag follows the server. The event notifies any subscriber listening
                    // for that key.
                    SharedPreferenceUtil.putStringValue("user_data","key_is_join_rescue",cbJoinRescue.isChecked()?"1":"0");

                    EventBus.getDefault().post(new PublicEventBean("eventbuskey_updaterescue"));
                }else {
                    // A null or error response also reverts the box to its previous state.
                    cbJoinRescue.setChecked((!cbJoinRescue.isChecked()));
                }
            }
        });
    }

    /**
     * Closes the update dialog, if one exists, and the logout dialog so neither stays attached
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateVersionUtils.getDialog()!=null){
            updateVersionUtils.getDialog().closeDialog();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 分享结果的监听
     */
    private class CustomShareListener implements UMShareListener {

        /**
         * Used as the context for the analytics event in onResult.
         */
        private WeakReference<SettingActivity> mActivity;

        private CustomShareListener(SettingActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * Records an analytics event with the user's phone number and name and the channel label.
         * It then toasts success and asks integralUtils to add share points. It reads the global
         * login user directly.
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("手机号", AndroidApplication.loginUserObject.ssn);
            map.put("用户名", AndroidApplication.loginUserObject.name);
            TCAgent.onEvent(mActivity.get(), "APP分享",getResources().getString(R.string.txt_share_channel)+getChannel(platform.toString()), map);
            alertToast(getResources().getString(R.string.txt_share_success));
            integralUtils.addIntegral();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancel toasts begin with the channel label from getChannel.
            alertToast(getChannel(platform.toString())+getResources().getString(R.string.txt_share_faile));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            alertToast(getChannel(platform.toString())+getResources().getString(R.string.txt_share_cancel));
        }

    }

    /**
     * Maps a SHARE_MEDIA name to a display label for the three platforms offered in openShare. For
     * example, "WEIXIN_CIRCLE" gives the moments label, and any other name gives "", so the toast
     * shows only its suffix.
     */
    private String getChannel(String channel) {
        String data = "";
        switch (channel) {
            case "WEIXIN":
                data = "微信好友";
                break;
            case "WEIXIN_CIRCLE":
                data = "朋友圈";
                break;
            case "QQ":
                data = "QQ";
                break;
        }
        return data;
    }
}
