/*
 * Drives the app's launcher, login screen, main shell, mine tab and login points under
 * Robolectric, against a StubServer that each test gets new in setUp. Tests seed the user-data
 * preferences or change rows in the server's JSON db, start activities with Robolectric, and click
 * their views. They then check the next started activity, toasts, dialogs, preferences and the
 * server rows. Server replies arrive asynchronously, so checks that depend on them go through
 * Backend.waitUntil or the next helper rather than asserting at once. The static
 * AndroidApplication.loginUserObject is shared by every screen, so setUp clears it, and some tests
 * clear it themselves before switching to a guest.
 */
package com.telvatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.activity.AccountInfoActivity;
import com.telvatia.android.ui.activity.AccountsAuthActivity;
import com.telvatia.android.ui.activity.BindPhoneActivity;
import com.telvatia.android.ui.activity.LauncherActivity;
import com.telvatia.android.ui.activity.LoginActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.SettingActivity;
import com.telvatia.android.ui.activity.WebViewActivity;
import com.telvatia.android.ui.fragment.MineFragment;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and shell, the mine tab and the login points toast. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Holds the db that the tests read through row and change before starting a screen, as the
     * integral switch and the removed idCard show; setUp replaces it before each test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Tests change the server's rows, such as points, config and idCard, so each one relies on
        // the new server that Backend.fresh() gives it here.
        server = Backend.fresh();
        // a fresh process: nobody is logged in yet
        AndroidApplication.loginUserObject = null;
    }

    /** The first row of a server table with the field's value. */
    private JsonObject row(String table, String field, String value) {
        // Walks the named table in order and returns the first object whose field, read with
        // Gson's getAsString, equals value; rows without the field are skipped and null comes back
        // when none match. A numeric userId 1 reads as "1", so row("users", "userId", "1") finds
        // it. value must not be null.
        for (JsonElement e : server.db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static String pref(String key) {
        // Gives the stored string as it is, so tests pass encrypted entries such as the password
        // or token through AESUtil.decrypt; after a forgotten password this reads as an empty
        // string.
        return SharedPreferenceUtil.getStringValue(Navigator.FILE_USER_DATA, key);
    }

    /** Waits for the screen the activity starts next, and checks its class. */
    private static Intent next(Activity activity, Class<?> expected) {
        // Peeking leaves the intent queued while waiting; the following getNextStartedActivity
        // removes it, so a second call on the same activity waits for a further start.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when a different screen was started first. The intent is returned so callers can
        // start that screen with the same extras and flags.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and their click listeners are attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types phone and password in the login screen, ticks the terms and clicks login. */
    private static LoginActivity typeLogin(String phone, String password, boolean accept) {
        // Each call builds a new LoginActivity, so tests that call it repeatedly read the newest
        // toast rather than an earlier screen's state.
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.accept)).setChecked(accept);
        // The click runs the screen's own checks first; the terms and number-format toasts are
        // read right after the click, while the server's answer needs a wait.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Taps a tab of the main screen and lets the fragment switch happen. */
    private static void tab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        // Idling the main looper runs posted work, such as the fragment switch, before the test
        // reads the toolbar or looks up the fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View mineView(MainActivity main, int id) {
        // Switches to the mine tab on every call, so the fragment exists and can be found by its
        // class-name tag; this also sets the toolbar to the mine title.
        tab(main, R.id.tab_mine);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        return mine.getView().findViewById(id);
    }

    // A saved phone and password log in silently and open the main screen
    @Test
    public void launcherLogsInWithSavedPassword() {
        // Both values are stored AES-encrypted, the same way the app saves them after a remembered
        // login.
        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_USER_SSN, AESUtil.encrypt(Backend.DEMO_PHONE));
        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_PASSWORD, AESUtil.encrypt(Backend.DEMO_PASSWORD));
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        next(launcher, MainActivity.class);
        // The launcher closes itself once it hands over to the main screen.
        assertTrue(launcher.isFinishing());
        assertEquals("1", AndroidApplication.loginUserObject.getUserId());
        assertTrue(Navigator.getInstance(launcher).isUserLogin());
        // The token the server holds for user 1 must match the decrypted saved token, so the saved
        // token comes from this silent login.
        String token = row("users", "userId", "1").get("token").getAsString();
        assertEquals(token, AESUtil.decrypt(pref(Navigator.KEY_USER_TOKEN)));
    }

    // The rules: nothing saved, a password no longer valid, or "remember password" off: the login screen
    @Test
    public void launcherOpensLoginWithoutAValidSavedLogin() {
        // Three cases run in order on the same preferences: nothing saved, a wrong saved password,
        // then the right password with the save flag off.
        next(start(LauncherActivity.class, new Intent()), LoginActivity.class);

        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_USER_SSN, AESUtil.encrypt(Backend.DEMO_PHONE));
        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_PASSWORD, AESUtil.encrypt("changed99"));
        next(start(LauncherActivity.class, new Intent()), LoginActivity.class);
        // A rejected silent login leaves no user in memory.
        assertNull(AndroidApplication.loginUserObject);

        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_PASSWORD, AESUtil.encrypt(Backend.DEMO_PASSWORD));
        // The saved phone from the case above stays, and the correct password is now saved;
        // turning only the save flag off must still lead to the login screen.
        SharedPreferenceUtil.putBooleanValue(Navigator.FILE_USER_DATA, Navigator.KEY_SAVE_PASSWORD, false);
        next(start(LauncherActivity.class, new Intent()), LoginActivity.class);
        assertNull(AndroidApplication.loginUserObject);
    }

    // Phone login remembers the password; the legal notice opens in the web page screen
    @Test
    public void phoneLoginRemembersPasswordAndShowsLegalNotice() {
        LoginActivity login = typeLogin(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD, true);
        // The intent the login screen started MainActivity with is reused, so the main screen gets
        // the same extras.
        MainActivity main = start(MainActivity.class, next(login, MainActivity.class));
        assertEquals(Backend.DEMO_PASSWORD, AESUtil.decrypt(pref(Navigator.KEY_PASSWORD)));
        TextView count = main.findViewById(R.id.my_devices_num);
        // The device count arrives from the server after start, so the test waits for "3台" instead
        // of reading it once.
        Backend.waitUntil(() -> count.getText().toString().equals("3台"));

        // A new login screen fills phone and password from the saved preferences.
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(Backend.DEMO_PHONE, ((EditText) again.findViewById(R.id.user_phone)).getText().toString());
        assertEquals(Backend.DEMO_PASSWORD, ((EditText) again.findViewById(R.id.password)).getText().toString());
        again.findViewById(R.id.accept_info).performClick();
        WebViewActivity web = start(WebViewActivity.class, next(again, WebViewActivity.class));
        assertEquals("法律声明及隐私条款", ((TextView) web.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("http://weixin.app.example/share/legal-notice.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // The rules: terms not accepted, a short number, a wrong password; "remember password" off forgets it
    @Test
    public void phoneLoginChecksInputAndServerAnswer() {
        // The toasts are read without waiting because the terms and format checks answer on the
        // click itself.
        LoginActivity login = typeLogin(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD, false);
        assertEquals("请先阅读并同意法律声明及隐私条款", ShadowToast.getTextOfLatestToast());
        login = typeLogin("1380000", Backend.DEMO_PASSWORD, true);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        login = typeLogin(Backend.DEMO_PHONE, "wrong-pass", true);
        // The wrong password is only rejected by the server, so this toast is awaited; afterwards
        // no screen may start and no user may be set.
        Backend.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(AndroidApplication.loginUserObject);

        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_USER_SSN, AESUtil.encrypt(Backend.DEMO_PHONE));
        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_PASSWORD, AESUtil.encrypt(Backend.DEMO_PASSWORD));
        // Saved credentials fill the fields here; only the save-password box is unticked and the
        // terms box ticked before the click.
        login = start(LoginActivity.class, new Intent());
        ((CheckBox) login.findViewById(R.id.save_password_checkbox)).setChecked(false);
        ((CheckBox) login.findViewById(R.id.accept)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        next(login, MainActivity.class);
        // With the box off, a successful login empties the saved password.
        assertEquals("", pref(Navigator.KEY_PASSWORD));
    }

    // A guest enters without an account and the mine tab offers the login
    @Test
    public void guestEntersMainScreen() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.guest).performClick();
        MainActivity main = start(MainActivity.class, next(login, MainActivity.class));
        // Guest entry closes the login screen and records the guest login type without logging a
        // user in.
        assertTrue(login.isFinishing());
        assertEquals(Navigator.LOGIN_TYPE_GUEST, pref(Navigator.KEY_LOGIN_TYPE));
        assertFalse(Navigator.getInstance(main).isUserLogin());
        assertEquals("游客", ((TextView) mineView(main, R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, mineView(main, R.id.un_login_ll).getVisibility());
        mineView(main, R.id.login).performClick();
        // The mine tab's login button must reset the task; the flag is checked by mask because the
        // intent may carry other flags.
        assertTrue((next(main, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    // Three tabs with their toolbar titles, the logo on the mine tab, back twice to exit
    @Test
    public void mainShellSwitchesTabsAndExitsOnSecondBack() {
        // The main screen starts with the demo user already logged in, so its tabs show the
        // logged-in state.
        Backend.loginDemo();
        MainActivity main = start(MainActivity.class, new Intent());
        TextView title = main.findViewById(R.id.toolbarTitle);
        View logo = main.findViewById(R.id.telvatia_logo);
        // The service tab shows first; only the mine tab shows the logo.
        assertEquals("服务中心", title.getText().toString());
        assertEquals(View.GONE, logo.getVisibility());
        tab(main, R.id.tab_device);
        assertEquals("我的设备", title.getText().toString());
        assertEquals(View.GONE, logo.getVisibility());
        tab(main, R.id.tab_mine);
        assertEquals("我的", title.getText().toString());
        assertEquals(View.VISIBLE, logo.getVisibility());

        // The same key event is sent twice: the first press only shows the toast, the second
        // finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("连按两次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // After the exit, the stored login status reads 0.
        assertEquals(0, SharedPreferenceUtil.getIntValue(Navigator.FILE_USER_DATA, Navigator.KEY_LOGIN_STATUS));
    }

    // A guest's guarded action asks to log in; OK opens the login screen in a fresh task
    @Test
    public void loginGateAsksGuestToLogIn() {
        // Sets the guest state directly through Navigator instead of going through the login
        // screen.
        Navigator.getInstance(AndroidApplication.getInstance()).guestLogin();
        MainActivity main = start(MainActivity.class, new Intent());
        tab(main, R.id.tab_device);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bind_device, 0);
        // The bind-device menu action on the device tab goes through the login gate, which shows
        // its question in a dialog; the newest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还未登录，是否立即登录？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent intent = next(main, LoginActivity.class);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Confirming both starts the login screen in a fresh task and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    // A WeChat user without a phone is sent to bind one; settings with no user ask to log in again
    @Test
    public void loginGateAsksWechatUserToBindPhoneAndSettingsWithoutUserToReLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        UserObject wx = new UserObject();
        wx.setUnionid("u-gate-unionid");
        wx.setNickName("微信用户");
        // The login screen listens for this local broadcast; the user carries only a unionid and a
        // nickname, no phone.
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent(LoginActivity.ACTION_WECHAT_LOGIN).setPackage(login.getPackageName())
                .putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 1).putExtra(LoginActivity.WECHAT_LOGIN_USER_INFO, wx));
        MainActivity main = start(MainActivity.class, next(login, MainActivity.class));
        // The server row for this unionid has bindSsn 0, and the same bind-device action now asks
        // to bind a phone instead of to log in.
        assertEquals(0, row("users", "unionid", "u-gate-unionid").get("bindSsn").getAsInt());
        tab(main, R.id.tab_device);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bind_device, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还未绑定手机号，是否立即绑定？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent bind = next(main, BindPhoneActivity.class);
        // The bind screen is told by its BIND_PHONE extra to bind; the false default makes a
        // missing extra fail.
        assertTrue(bind.getBooleanExtra(BindPhoneActivity.BIND_PHONE, false));

        // settings opened with no user in memory (here a guest's) ask to log in again
        AndroidApplication.loginUserObject = null;
        // Clears the user and switches to guest, so the settings screen starts with no user in
        // memory.
        Navigator.getInstance(main).guestLogin();
        mineView(main, R.id.setting_layout).performClick();
        // The re-login dialog appears when SettingActivity itself starts, so the test must start
        // it from the intent before looking for the dialog.
        SettingActivity setting = start(SettingActivity.class, next(main, SettingActivity.class));
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin.isShowing());
        relogin.findViewById(R.id.ok).performClick();
        next(setting, LoginActivity.class);
    }

    // The mine tab shows the user and the entries the server's config switches on
    @Test
    public void mineTabShowsUserAndConfiguredEntries() {
        // The switch is changed on the server before login, so the app must load it into
        // AppConfigBean; the wait below covers that asynchronous load.
        server.db.getAsJsonObject("config").addProperty("integralSwitch", false);
        MainActivity main = start(MainActivity.class, next(typeLogin(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD, true), MainActivity.class));
        Backend.waitUntil(() -> !AppConfigBean.getInstance().getIntegralSwitch()
                && AppConfigBean.getInstance().isRepaymentSwitch());
        assertEquals("老张", ((TextView) mineView(main, R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, mineView(main, R.id.login_ll).getVisibility());
        assertEquals(View.GONE, mineView(main, R.id.un_login_ll).getVisibility());
        // With the integral switch off its entry is hidden, while repayment, still switched on,
        // stays visible.
        assertEquals(View.GONE, mineView(main, R.id.lin_integral_layout).getVisibility());
        assertEquals(View.VISIBLE, mineView(main, R.id.repayment_layout).getVisibility());
        mineView(main, R.id.accounts_auth_layout).performClick();
        next(main, AccountsAuthActivity.class);
        mineView(main, R.id.account_layout).performClick();
        // The default of true makes a missing EDIT_MODE extra fail, so the account entry must open
        // the info screen read-only.
        assertFalse(next(main, AccountInfoActivity.class).getBooleanExtra(AccountInfoActivity.EDIT_MODE, true));
    }

    // The rules: company entries ask for name and ID card first; a guest's tap reaches the screen's own login gate
    @Test
    public void mineTabCompanyEntriesNeedProfileOrLogin() {
        JsonObject demo = row("users", "userId", "1");
        // Without idCard the demo profile is incomplete, so company entries ask for it first.
        demo.remove("idCard");
        MainActivity main = start(MainActivity.class, next(typeLogin(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD, true), MainActivity.class));
        mineView(main, R.id.devices_auth_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先补充姓名和身份证号", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // Here the default is false, so confirming the dialog must open the info screen in edit
        // mode.
        assertTrue(next(main, AccountInfoActivity.class).getBooleanExtra(AccountInfoActivity.EDIT_MODE, false));

        AndroidApplication.loginUserObject = null;
        Navigator.getInstance(main).guestLogin();
        // For a guest the mine tab still opens the accounts screen, and that screen's own gate
        // shows the login question once it starts.
        mineView(main, R.id.accounts_auth_layout).performClick();
        start(AccountsAuthActivity.class, next(main, AccountsAuthActivity.class));
        assertEquals("您还未登录，是否立即登录？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    // Logging in earns the login points: a toast, and the server records them
    @Test
    public void loginAwardsPointsWithToast() {
        typeLogin(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD, true);
        // showedToast looks through every toast shown, not only the latest, so other toasts after
        // the award don't break the wait.
        Backend.waitUntil(() -> ShadowToast.showedToast("积分+5"));
        // The demo row must read 125 after the award of 5 that the toast reports.
        assertEquals(125, row("users", "userId", "1").get("points").getAsInt());
        JsonObject record = row("integralRecords", "userId", "1");
        // The first integral record of user 1 carries rule type "1" and the 5 points.
        assertEquals("1", record.get("ruleType").getAsString());
        assertEquals(5, record.get("integral").getAsInt());
    }
}
