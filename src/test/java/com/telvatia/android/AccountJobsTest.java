/*
 * Drives the app's account screens under Robolectric against a StubServer whose in-memory JSON db
 * each test both seeds and inspects. Tests open activities, fill fields with type, press views
 * with Backend.click, follow started intents with next, and poll with Backend.waitUntil until
 * asynchronous requests land. They then assert on the server's users array, toasts, dialogs,
 * result codes and app-wide login state. WeChat sign-in is simulated by starting WXEntryActivity
 * with the extras the WeChat SDK reads.
 */
package com.telvatia.android;

import static com.telvatia.android.Backend.click;
import static com.telvatia.android.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.telvatia.android.common.service.UploadLocationService;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.activity.AccountInfoActivity;
import com.telvatia.android.ui.activity.BindPhoneActivity;
import com.telvatia.android.ui.activity.BindWxActivity;
import com.telvatia.android.ui.activity.LoginActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.RegisterActivity;
import com.telvatia.android.ui.activity.ResetPwdActivity;
import com.telvatia.android.ui.activity.RestPassWordActivity;
import com.telvatia.android.ui.activity.SettingActivity;
import com.telvatia.android.wxapi.WXEntryActivity;
import com.telvatia.stub.StubServer;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The account and settings jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A number no seeded user holds; registerRejectsBadInputAndWrongCode checks it is still unused
     * after a failed registration.
     */
    private static final String NEW_PHONE = "13900000002";

    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        // A fresh server before each test, so passwords, bindings and points written by one test
        // don't carry into the next.
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private JsonObject user(String field, String value) {
        // Linear scan of db.users returning the first record whose field, read as a string, equals
        // value, or null; records lacking the field are skipped and value must not be null.
        for (JsonElement e : server.db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && value.equals(u.get(field).getAsString())) {
                return u;
            }
        }
        return null;
    }

    private String password(String phone) {
        // Throws NullPointerException when no user has that phone, since user then returns null.
        return user("ssn", phone).get("password").getAsString();
    }

    /** Clicks send-code and returns the code the server texted to the phone. */
    private String sendCode(Activity a, String phone, int type) {
        click(a.findViewById(R.id.send_code));
        // Codes are keyed phone + "/" + type; example: registering with type 1 waits for
        // "13900000002/1". The tests use type 1 to register, 2 to bind a WeChat user's phone, 4 to
        // change the phone and 5 to reset the password.
        Backend.waitUntil(() -> server.db.has("smsCodes") && server.db.getAsJsonObject("smsCodes").has(phone + "/" + type));
        return server.db.getAsJsonObject("smsCodes").get(phone + "/" + type).getAsString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() drives the activity to resumed and visible before it is returned.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The activity a started next, opened with the intent a built. */
    private static Activity next(Activity a) {
        // Takes the next started-activity intent Robolectric recorded; null means a started
        // nothing, and the assertion fails.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // Opens the class named in the intent's component with that same intent, so its extras
            // reach the new activity; asSubclass throws ClassCastException for a non-Activity.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** WeChat's part: it returns to wxapi.WXEntryActivity with an authorisation response. */
    private void wechatAuthorises(String code) {
        // The content string carries the app id, and the extras below add the SDK version, sender
        // package and command type 1; the response's own fields are copied in through toBundle.
        String content = "weixin://sendresp?appid=" + AndroidApplication.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // 0 is the SDK's success code.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        // The app handles the response asynchronously, which is why callers poll afterwards.
        open(WXEntryActivity.class, intent);
    }

    @Test
    public void registerWithSmsCode() {
        // Opens login, clicks register and follows to the activity that click started.
        Activity a = next(open(LoginActivity.class, LoginActivity.newIntent(app)), R.id.register);
        type(a, R.id.user_phone, NEW_PHONE);
        // The code is requested with type 1 and read back from the server before the passwords are
        // typed.
        type(a, R.id.validate_code, sendCode(a, NEW_PHONE, 1));
        type(a, R.id.password, "abc12345");
        type(a, R.id.password_check, "abc12345");
        click(a.findViewById(R.id.register));
        // Success shows as the register screen finishing; the stored password then equals the one
        // typed.
        Backend.waitUntil(a::isFinishing);
        assertEquals("abc12345", password(NEW_PHONE));
    }

    /**
     * Clicks clickId on from, then opens whatever activity that started.
     */
    private static Activity next(Activity from, int clickId) {
        click(from.findViewById(clickId));
        return next(from);
    }

    @Test
    public void registerRejectsBadInputAndWrongCode() {
        RegisterActivity a = open(RegisterActivity.class, RegisterActivity.newIntent(app));
        type(a, R.id.user_phone, NEW_PHONE);
        // Three failures in turn: a password of letters only, then a mismatched confirmation, then
        // a code the server never sent.
        type(a, R.id.validate_code, "123456");
        type(a, R.id.password, "abcdefgh");
        click(a.findViewById(R.id.register));
        assertEquals(a.getString(R.string.password_invalid), ShadowToast.getTextOfLatestToast());
        type(a, R.id.password, "abc12345");
        type(a, R.id.password_check, "abc12346");
        click(a.findViewById(R.id.register));
        assertEquals(a.getString(R.string.password_inconsistent), ShadowToast.getTextOfLatestToast());
        type(a, R.id.password_check, "abc12345");
        click(a.findViewById(R.id.register));
        // The first two checks toast straight away; the wrong code needs a server round trip, so
        // this one is polled.
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After all three failures no account exists for the number.
        assertNull(user("ssn", NEW_PHONE));
    }

    @Test
    public void forgotPasswordBySms() {
        Activity a = next(open(LoginActivity.class, LoginActivity.newIntent(app)), R.id.forget_password);
        // The login screen's link leads to RestPassWordActivity; the settings flow below uses
        // ResetPwdActivity instead.
        assertTrue(a instanceof RestPassWordActivity);
        type(a, R.id.user_phone, Backend.DEMO_PHONE);
        type(a, R.id.validate_code, sendCode(a, Backend.DEMO_PHONE, 5));
        type(a, R.id.user_phone, Backend.DEMO_PHONE); // editing the number does not unlock a second code
        assertFalse(a.findViewById(R.id.send_code).isEnabled());
        type(a, R.id.password, "new12345");
        type(a, R.id.password_check, "new12345");
        click(a.findViewById(R.id.register));
        // Success shows a dialog rather than finishing, so the test polls until it is showing.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_reset_password_success),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("new12345", password(Backend.DEMO_PHONE));
        click(dialog.findViewById(R.id.ok));
        // Pressing ok in that dialog starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordFromSettings() {
        Backend.loginDemo();
        Activity a = next(open(SettingActivity.class, SettingActivity.newIntent(app)), R.id.lin_update_loginpwd);
        assertTrue(a instanceof ResetPwdActivity);
        // A wrong current password must be refused by the server and leave the stored password as
        // it was.
        type(a, R.id.et_current_login_pwd, "wrong123");
        type(a, R.id.et_login_newpwd, "abc45678");
        type(a, R.id.et_login_newpwd_again, "abc45678");
        click(a.findViewById(R.id.bind));
        Backend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Backend.DEMO_PASSWORD, password(Backend.DEMO_PHONE));
        // Only the current password is retyped; the two new-password fields keep their earlier
        // values.
        type(a, R.id.et_current_login_pwd, Backend.DEMO_PASSWORD);
        click(a.findViewById(R.id.bind));
        Backend.waitUntil(a::isFinishing);
        assertEquals("abc45678", password(Backend.DEMO_PHONE));
    }

    @Test
    public void changeBoundPhone() {
        Backend.loginDemo();
        BindPhoneActivity a = open(BindPhoneActivity.class, BindPhoneActivity.newIntent(app, false, true));
        // The heading shows the phone currently bound to the demo account.
        assertEquals("当前绑定手机号：" + Backend.DEMO_PHONE, text(a, R.id.binded_phone));
        type(a, R.id.user_phone, NEW_PHONE);
        // Type 4 code for the new number; the password typed is the account's existing one.
        type(a, R.id.validate_code, sendCode(a, NEW_PHONE, 4));
        type(a, R.id.password, Backend.DEMO_PASSWORD);
        click(a.findViewById(R.id.bind));
        Backend.waitUntil(a::isFinishing);
        // The screen finishes with BIND_PHONE_REQUEST_CODE as result, userId 1 now holds the new
        // number, and the app-wide user object catches up later, hence the poll.
        assertEquals(BindPhoneActivity.BIND_PHONE_REQUEST_CODE, shadowOf(a).getResultCode());
        assertEquals("1", user("ssn", NEW_PHONE).get("userId").getAsString());
        Backend.waitUntil(() -> NEW_PHONE.equals(AndroidApplication.loginUserObject.getSsn()));
    }

    @Test
    public void wechatUserBindsNewPhone() {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app));
        // Signing in through WeChat first gives the bind screen a WeChat user whose record gets
        // the phone.
        wechatAuthorises("wx-code-demo");
        Backend.waitUntil(login::isFinishing);
        BindPhoneActivity a = open(BindPhoneActivity.class, BindPhoneActivity.newIntent(app, true, false));
        type(a, R.id.user_phone, NEW_PHONE);
        // an unregistered number needs a password for the new phone login
        Backend.waitUntil(() -> a.findViewById(R.id.password_ll).getVisibility() == android.view.View.VISIBLE);
        // A type 2 code, requested only once the password row is visible.
        type(a, R.id.validate_code, sendCode(a, NEW_PHONE, 2));
        type(a, R.id.password, "wx123456");
        click(a.findViewById(R.id.bind));
        Backend.waitUntil(a::isFinishing);
        JsonObject u = user("unionid", "u-demo-unionid");
        assertEquals(NEW_PHONE, u.get("ssn").getAsString());
        assertEquals("wx123456", u.get("password").getAsString());
        // bindSsn is set to 1 on the record found by unionid.
        assertEquals(1, u.get("bindSsn").getAsInt());
    }

    @Test
    public void wechatLogin() {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app));
        wechatAuthorises("wx-code-demo");
        Backend.waitUntil(login::isFinishing);
        // WeChat login leads to MainActivity, marks the session as a WeChat login, and the
        // app-wide user id matches the unionid record's.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        JsonObject u = user("unionid", "u-demo-unionid");
        assertEquals("微信机主", u.get("nickName").getAsString());
        assertTrue(Navigator.getInstance(app).isWxLogin());
        assertEquals(u.get("userId").getAsString(), AndroidApplication.loginUserObject.getUserId());
    }

    @Test
    public void bindAndUnbindWechat() {
        Backend.loginDemo();
        Activity a = next(open(SettingActivity.class, SettingActivity.newIntent(app)), R.id.account_setting_layout);
        assertTrue(a instanceof BindWxActivity);
        // Bind stays disabled until an authorisation has filled in the WeChat account's name.
        assertFalse(a.findViewById(R.id.bind).isEnabled());
        wechatAuthorises("wx-code-demo");
        // Polls until the nickname from the server appears.
        Backend.waitUntil(() -> "微信机主".equals(text(a, R.id.tv_user_name)));
        click(a.findViewById(R.id.bind));
        Backend.waitUntil(a::isFinishing);
        assertEquals("u-demo-unionid", user("userId", "1").get("unionid").getAsString());
        assertEquals(1, user("userId", "1").get("bindWx").getAsInt());

        // A second instance opened with false; pressing the same bind view there unbinds, as the
        // toast and bindWx 0 show.
        BindWxActivity unbind = open(BindWxActivity.class, BindWxActivity.newIntent(app, false));
        click(unbind.findViewById(R.id.bind));
        Backend.waitUntil(unbind::isFinishing);
        assertEquals(a.getString(R.string.msg_unbind_wx_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user("userId", "1").get("bindWx").getAsInt());
    }

    @Test
    public void profileViewAndEdit() {
        Backend.loginDemo();
        AccountInfoActivity a = open(AccountInfoActivity.class, AccountInfoActivity.newIntent(app, false));
        // The profile loads asynchronously; polls until the server's name appears.
        Backend.waitUntil(() -> "张建国".equals(text(a, R.id.user_name)));
        assertEquals(Backend.DEMO_PHONE, text(a, R.id.user_phone));
        // Save is disabled until the edit item is chosen; onOptionsItemSelected is called directly
        // in place of a toolbar tap.
        assertFalse(a.findViewById(R.id.save).isEnabled());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        assertTrue(a.findViewById(R.id.save).isEnabled());
        // An empty name is refused locally with a toast and nothing is sent.
        type(a, R.id.user_name, "");
        click(a.findViewById(R.id.save));
        assertEquals(a.getString(R.string.input_user_name_tips), ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_name, "张建军");
        type(a, R.id.position, "队长");
        type(a, R.id.user_address, "苏州");
        click(a.findViewById(R.id.save));
        Backend.waitUntil(a::isFinishing);
        JsonObject u = user("userId", "1");
        assertEquals("张建军", u.get("name").getAsString());
        assertEquals("队长", u.get("position").getAsString());
        // The address field is stored under city.
        assertEquals("苏州", u.get("city").getAsString());
        assertEquals(AccountInfoActivity.ACCOUNT_MODIFY_REQUEST_CODE, shadowOf(a).getResultCode());
    }

    @Test
    public void settingsSwitchesShareAndLogout() {
        Backend.loginDemo();
        SettingActivity a = open(SettingActivity.class, SettingActivity.newIntent(app));
        // Unchecking push disables the push agent and writes false under KEY_PUSH_OPEN; reading
        // with default true proves the value was written.
        click(a.findViewById(R.id.push_checkbox));
        assertFalse(PushAgent.getInstance(app).isEnabled());
        assertFalse(SharedPreferenceUtil.getBooleanValue("user_data", "KEY_PUSH_OPEN", true));

        // Joining rescue sets rescueState "1" on the server and "1" under key_is_join_rescue
        // locally, each polled.
        click(a.findViewById(R.id.cb_join_rescue));
        Backend.waitUntil(() -> "1".equals(user("userId", "1").get("rescueState").getAsString()));
        Backend.waitUntil(() -> "1".equals(SharedPreferenceUtil.getStringValue("user_data", "key_is_join_rescue")));

        // Registers an installed package named com.tencent.mm with the shadow package manager
        // before sharing.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.tencent.mm"));
        click(a.findViewById(R.id.lin_share_app));
        // Request code 1002 with both permissions granted (0 is PERMISSION_GRANTED), as if the
        // user had accepted.
        a.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0, 0});
        // Chooses the first item of the share dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.waitUntil(() -> ShadowToast.showedToast("积分+2"));
        // After the award toast the demo user's points stand at 122.
        assertEquals(122, user("userId", "1").get("points").getAsInt());

        // Exit asks for confirmation; ok starts login and clears the logged-in state.
        click(a.findViewById(R.id.exit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(Navigator.getInstance(app).isUserLogin());
    }

    /**
     * A bare PackageInfo carrying only the package name is what installPackage is given.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }

    /** The config the app fetched at login (LoginActivity.getAppConfig) switches the check on. */
    private static void configLoaded(boolean upgradeAudit) {
        HashMap<String, Object> config = new HashMap<>();
        config.put(AppConfigBean.KEY_HUAWEI_UPGRADE_AUDIT, upgradeAudit);
        AppConfigBean.getInstance().setProperties(config);
    }

    @Test
    public void updateCheckDownloadAndInstall() throws Exception {
        configLoaded(true);
        Backend.loginDemo();
        // Edits the server's android version record in place; each check reads the versionNum
        // current at that moment.
        JsonObject version = server.db.getAsJsonObject("versions").getAsJsonObject("android");
        version.addProperty("versionNum", "2.0.0");
        SettingActivity a = open(SettingActivity.class, SettingActivity.newIntent(app));
        click(a.findViewById(R.id.check_version_layout));
        // With versionNum 2.0.0 the check answers with the latest-version toast.
        Backend.waitUntil(() -> a.getString(R.string.app_version_latest_tip).equals(ShadowToast.getTextOfLatestToast()));

        version.addProperty("versionNum", "2.1.0");
        click(a.findViewById(R.id.check_version_layout));
        // After raising versionNum to 2.1.0, polls for the dialog holding the new-version ok
        // button.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_version_ok) != null);
        // Storage permissions are granted before the download begins.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_version_ok));
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] install = new Intent[1];
        Backend.waitUntil(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed over through the app's fileProvider authority with the package-archive
        // MIME type.
        assertEquals("com.telvatia.android.fileProvider", install[0].getData().getAuthority());
        File apk = new File(a.getExternalFilesDir("update"), "tmp_update.apk");
        // The file downloaded to update/tmp_update.apk must hold exactly this text when read as
        // UTF-8.
        assertEquals("stand-in package telvatia.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void joinRescueThenUploadLocation() {
        // Upgrade check off for this test.
        configLoaded(false);
        Backend.loginDemo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A last known GPS fix stamped with the current time, which the upload is expected to
        // report.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.04);
        here.setLongitude(118.78);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // MainActivity shows the rescue prompt on opening; it is found among shown dialogs by its
        // ok view, and get() fails if none is showing.
        Dialog prompt = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tv_rescue_dialog_ok) != null).findFirst().get();
        click(prompt.findViewById(R.id.tv_rescue_dialog_ok));
        Backend.waitUntil(() -> "1".equals(user("userId", "1").get("rescueState").getAsString()));
        // Robolectric only records started services, so the intent is used to build and start
        // UploadLocationService by hand.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UploadLocationService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        Service upload = Robolectric.buildService(UploadLocationService.class, service).create().startCommand(0, 1).get();
        Backend.waitUntil(() -> user("userId", "1").has("latitude"));
        // The uploaded coordinates must match the fix within 1e-6.
        assertEquals(32.04, user("userId", "1").get("latitude").getAsDouble(), 1e-6);
        assertEquals(118.78, user("userId", "1").get("longitude").getAsDouble(), 1e-6);
        // onDestroy is called directly so the service's work ends with the test.
        upload.onDestroy();
    }
}
