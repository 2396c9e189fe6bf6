/*
 * Runs the repayment ledger, its search, detail and reminder screens, and the lease market,
 * posting, messaging and area-picking screens through Robolectric. Each test gets a new backend
 * from Backend.fresh in setUp. A test builds an activity, clicks a view or delivers a result, and
 * reads the next started intent from the shadow activity to build the following screen, so one job
 * is followed screen by screen. Assertions read either visible texts, collected depth first by
 * texts and rows, or the server's JSON store through stored. Any check on data the app loads or
 * posts is passed as a condition to Backend.waitUntil instead of being asserted at once.
 */
package com.telvatia.android;

import static com.telvatia.android.Backend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.model.ProvinceCityLocalBean;
import com.telvatia.android.ui.activity.ChooseAreaActivity;
import com.telvatia.android.ui.activity.LauncherActivity;
import com.telvatia.android.ui.activity.LeaseRentActivity;
import com.telvatia.android.ui.activity.LeavingMsgActivity;
import com.telvatia.android.ui.activity.MyRentActivity;
import com.telvatia.android.ui.activity.ReleaseRentInfoActivity;
import com.telvatia.android.ui.activity.RentInfoDetailsActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.RepaymentActivity;
import com.telvatia.android.ui.activity.RepaymentDetailActivity;
import com.telvatia.android.ui.activity.RepaymentRecordActivity;
import com.telvatia.android.ui.activity.RepaymentSearchActivity;
import com.telvatia.android.ui.fragment.FinanceRentFragment;
import com.telvatia.android.ui.fragment.FinanceStageFragment;
import com.telvatia.android.ui.fragment.LeaseFragment;
import com.telvatia.android.ui.fragment.SeekRentFragment;
import com.telvatia.android.ui.fragment.RepayFullFragment;
import com.telvatia.android.ui.fragment.RepayReturnedFragment;
import com.telvatia.android.ui.fragment.RepayUnpaidFragment;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The repayment and lease jobs, each through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen, so every row of a list is laid out
public class FinanceLeaseJobsTest {

    /**
     * The backend for the current test; stored scans its db to check what the app wrote.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A new backend before each test keeps one test's changes, such as deleted leases, new
        // postings and awarded points, out of the next test.
        server = Backend.fresh();
    }

    /** Every text shown under a view, depth first (so rows come in list order). */
    private static List<String> texts(View v) {
        // Each TextView adds its own text, including EditText and Button since they extend
        // TextView. Other non-group views such as images add nothing, and an empty group gives an
        // empty list.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            // Children are visited in index order. For a RecyclerView these are only the rows
            // currently attached, which is why the class asks for a tall screen.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type or a subtype that already has a
        // view. Fragments that are added but not yet created are skipped, and null tells a waiting
        // caller to check again.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The texts of a fragment's list, once it has rows. */
    private static List<String> rows(FragmentActivity a, Class<? extends Fragment> type) {
        // Uses the list id shared by the ledger tabs and the detail tabs.
        return rows(a, type, R.id.recycler_view);
    }

    private static List<String> rows(FragmentActivity a, Class<? extends Fragment> type, int listId) {
        // The fragment is looked up again on each check because selecting a tab may create it only
        // after this call starts. The condition needs both a fragment view and at least one
        // attached row, and the cast assumes listId names a RecyclerView.
        Backend.waitUntil(() -> fragmentView(a, type) != null
                && ((RecyclerView) fragmentView(a, type).findViewById(listId)).getChildCount() > 0);
        // The texts are read as soon as the first row is attached. A caller that needs a later
        // state, such as a new sort order, waits again on its own.
        return texts(fragmentView(a, type).findViewById(listId));
    }

    /** Waits for the app's toast (it posts its toasts). */
    private static void toast(String text) {
        // Only the latest toast is compared, so a toast shown after the expected one replaces it
        // in this check. For two toasts in either order, publishingANewRentOutAwardsPoints uses
        // showedToast instead.
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row of a list that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        // Each attached row is searched with Backend.withText, where a non-null result means a
        // match. The row itself is returned, not the matching text view, so a click reaches the
        // row's own listener.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Returns null when no attached row shows the text, which is why chooseProvinceThenCity
        // waits for a row before clicking it.
        return null;
    }

    private static int indexOf(List<String> texts, String s) {
        // A missing text gives -1, and -1 is below any real index in an order comparison.
        return texts.indexOf(s);
    }

    private static RepaymentActivity ledger() {
        // Logs in before the activity is built so the session already exists during setup. The
        // launcher path that reaches the same screen is covered once, by the first test.
        Backend.loginDemo();
        return Robolectric.buildActivity(RepaymentActivity.class, RepaymentActivity.newIntent(
                org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void ledgerFromMineTabShowsFourSettlementTabsAndSortsFinanceRows() {
        // The demo phone and password are saved encrypted with AESUtil, and the remember-password
        // flag is set, so LauncherActivity starts with stored credentials instead of a
        // Backend.loginDemo call.
        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_USER_SSN, AESUtil.encrypt(Backend.DEMO_PHONE));
        SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_PASSWORD, AESUtil.encrypt(Backend.DEMO_PASSWORD));
        SharedPreferenceUtil.putBooleanValue(Navigator.FILE_USER_DATA, Navigator.KEY_SAVE_PASSWORD, true);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it found, because a local captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment keeps the intent
        // that ended the wait instead of asking a second time.
        Backend.waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // The repayment entry is clicked only once it is visible, after the bottom-bar click has
        // switched tabs.
        Backend.waitUntil(() -> main.findViewById(R.id.repayment_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.repayment_layout).performClick();
        // This intent is reused to build the ledger, so any extras the app put in it reach
        // RepaymentActivity as they would in the app.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RepaymentActivity.class.getName(), open.getComponent().getClassName());

        RepaymentActivity a = Robolectric.buildActivity(RepaymentActivity.class, open).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // Tab order matters here: index 2 is the stage-finance tab and index 3 the finance-lease
        // tab, and later steps select them by index.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"全款", "分期", "融资分期", "融资租赁"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The first tab's fragment exists right after setup, so it needs no select.
        List<String> full = rows(a, RepayFullFragment.class);
        assertTrue(full.contains("HT20230001"));
        assertFalse(full.contains("HT20230009")); // errorCode "1" is left out
        assertFalse(full.contains("HT20230002")); // a stage contract

        tabs.getTabAt(2).select();
        // Selecting the tab creates its fragment; rows keeps looking it up until that fragment's
        // list has rows.
        List<String> stage = rows(a, FinanceStageFragment.class);
        // by repayment date, newest first
        assertTrue(indexOf(stage, "HT20230003") < indexOf(stage, "HT20230004"));
        assertFalse(stage.contains("HT20230006")); // another user's
        // The old order stays on screen until the re-sort arrives. The wait rereads the texts
        // until HT20230004 is above HT20230003, the reverse of the date order checked just before.
        fragmentView(a, FinanceStageFragment.class).findViewById(R.id.sort_by_amount).performClick();
        Backend.waitUntil(() -> {
            List<String> t = texts(fragmentView(a, FinanceStageFragment.class).findViewById(R.id.recycler_view));
            // The >= 0 check keeps a missing HT20230004, whose index would be -1, from passing the
            // order test.
            return indexOf(t, "HT20230004") >= 0 && indexOf(t, "HT20230004") < indexOf(t, "HT20230003");
        });

        tabs.getTabAt(3).select();
        List<String> rent = rows(a, FinanceRentFragment.class);
        assertTrue(rent.contains("HT20230005"));
        // HT20230003 belongs to the stage-finance tab, so its absence shows each tab loads its own
        // method's contracts instead of keeping the previous list.
        assertFalse(rent.contains("HT20230003"));
    }

    @Test
    public void searchFromLedgerMenuFindsContractsOfTheTabsMethod() {
        RepaymentActivity a = ledger();
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // A RoboMenuItem with the id goes straight to the ledger's menu handler without inflating
        // a menu; this id opens the search.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.unbind));
        Intent open = shadowOf(a).getNextStartedActivity();
        // Tab index 2 is sent as settlement method "4", so the tab index and the method code are
        // different numbers.
        assertEquals("4", open.getStringExtra(RepaymentSearchActivity.SETTLEMENT_METHOD));

        RepaymentSearchActivity search = Robolectric.buildActivity(RepaymentSearchActivity.class, open).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("0003", true);
        // Passing true to setQuery submits the query, and the list fills only after the server
        // answers.
        Backend.waitUntil(() -> list.getChildCount() > 0);
        List<String> found = texts(list);
        assertTrue(found.contains("HT20230003"));
        assertFalse(found.contains("HT20230004"));
        list.getChildAt(0).performClick(); // a finance row opens the detail
        Intent detail = shadowOf(search).getNextStartedActivity();
        // Only the class of the next started intent is checked here; the detail content is covered
        // by detailSplitsUnpaidAndReturnedPeriods.
        assertEquals(RepaymentDetailActivity.class.getName(), detail.getComponent().getClassName());

        // a contract of another settlement method is not found here
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("0001", true);
        // HT20230001 is a full-payment contract, so a search under method "4" finds nothing: the
        // empty view is shown and the list is set to GONE, not INVISIBLE.
        Backend.waitUntil(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void detailSplitsUnpaidAndReturnedPeriods() {
        RepaymentActivity a = ledger();
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Called only to wait until the list has rows; the texts it returns are not used.
        rows(a, FinanceStageFragment.class);
        RecyclerView list = fragmentView(a, FinanceStageFragment.class).findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick(); // HT20230003, the newest due date
        // The detail is built from the intent the row click started, so the contract id reaches it
        // the same way as in the app.
        RepaymentDetailActivity d = Robolectric.buildActivity(RepaymentDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();

        assertEquals("HT20230003", ((TextView) d.findViewById(R.id.title)).getText().toString());
        // The exact strings are compared, including the masked card digits, the currency sign and
        // the two spaces after it, so any change to the detail formatting fails these checks.
        assertEquals("6222 **** **** 5678", ((TextView) d.findViewById(R.id.bank_card)).getText().toString());
        assertEquals("¥  25000.00", ((TextView) d.findViewById(R.id.period_should_pay)).getText().toString());
        assertEquals("3", ((TextView) d.findViewById(R.id.repayment_period)).getText().toString());
        // The failure message is the whole unpaid list, so a missing date shows what was on screen
        // instead.
        List<String> unpaid = rows(d, RepayUnpaidFragment.class);
        assertTrue(unpaid.toString(), unpaid.contains("2099.02.10") && unpaid.contains("2099.03.10"));
        assertFalse(unpaid.contains("首付"));
        // past periods newest first, the down payment last; a period without overdue amount counts 0
        List<String> returned = rows(d, RepayReturnedFragment.class);
        // Texts come depth first, so the value follows its label and is read at the label's index
        // plus one. A row that put the value before its label would break this lookup.
        assertEquals("¥  1200.50", returned.get(returned.indexOf("逾期总额") + 1));
        // Period numbers show as standalone texts, so comparing the indexes of "2", "1" and 首付
        // compares the positions of their rows.
        assertTrue(returned.indexOf("2") < returned.indexOf("1") && returned.indexOf("1") < returned.indexOf("首付"));
        assertFalse(returned.contains("4"));
    }

    @Test
    public void remindersListTheUsersRepaymentMessagesNewestFirst() {
        Backend.loginDemo();
        // Reminders appear in recycler_public, not in the recycler_view id that the ledger uses.
        RepaymentRecordActivity a = Robolectric.buildActivity(RepaymentRecordActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_public);
        // At least three rows must be attached before the order check below can hold.
        Backend.waitUntil(() -> list.getChildCount() >= 3);
        List<String> shown = texts(list);
        // Each row gives its message and then its time, so index 0 is the newest reminder's
        // message and index 1 its time stamp.
        assertEquals("HT20230003 第3期将于2099年02月10日到期，应还 25000.00 元", shown.get(0));
        assertEquals("2026-12-10 09:00:00", shown.get(1));
        assertTrue(shown.indexOf("HT20230004 第1期已还款 100000.00 元") < shown.indexOf("HT20230003 第2期已还款 25000.00 元"));
        assertFalse(shown.toString().contains("HT20230006")); // another user's reminder
    }

    /** The first row of a table of the server's store with that field value, or null. */
    private JsonObject stored(String table, String field, String value) {
        // Scans the named array in server.db on every call, so a polling condition sees each
        // change the app posts. Rows without the field are skipped, and getAsString lets a numeric
        // id match a string such as "1".
        for (com.google.gson.JsonElement e : server.db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> leaseTitles(RecyclerView list) {
        // Only rows that contain tv_equipment_info are counted, so the size equals the number of
        // lease rows attached, not every child of the list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_equipment_info);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void marketListsWhenLocationIsRefused() {
        LeaseRentActivity a = Robolectric.buildActivity(LeaseRentActivity.class).setup().get();
        // No permission was granted, so the activity requested location during setup; the test
        // answers that request with a denial for each permission it named.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        int[] refused = new int[ask.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Robolectric shows no permission dialog, so the callback is called directly with the
        // request's own code.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, refused);
        RecyclerView list = a.findViewById(R.id.recycler_rent);
        // Three postings must still load with no position at all.
        Backend.waitUntil(() -> leaseTitles(list).size() == 3);
    }

    @Test
    public void marketFiltersByAreaAndSortsByDistance() {
        // The permissions are granted and a last known GPS fix is set before the activity is
        // built, so it finds both without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0603);
        here.setLongitude(118.7969);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LeaseRentActivity a = Robolectric.buildActivity(LeaseRentActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_rent);
        // Three of the stored postings are open rent-outs; the ended one is left out of the
        // market.
        Backend.waitUntil(() -> leaseTitles(list).size() == 3);
        // rent-outs, newest first; the ended posting is not in the market
        assertEquals("[出租TV360   1台, 出租TV215   1台, 出租TV18R   1台]", leaseTitles(list).toString());

        // The sort menu is found as the drop-down's ListView with exactly six entries. The click
        // passes a null view and chooses position 1, the entry named in the note at the end of the
        // line.
        findList(a.findViewById(R.id.dropDownMenu), 6).performItemClick(null, 1, 1); // 离我最近
        // The wait needs TV215 first, not just three rows, because the list already showed three
        // rows before the re-sort.
        Backend.waitUntil(() -> leaseTitles(list).size() == 3 && leaseTitles(list).get(0).contains("TV215"));
        assertEquals("[出租TV215   1台, 出租TV360   1台, 出租TV18R   1台]", leaseTitles(list).toString());

        // The area tab is found by its label 地区, and clicking it starts ChooseAreaActivity for a
        // result.
        withText(a.findViewById(R.id.dropDownMenu), "地区").performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseAreaActivity.class.getName(), pick.getComponent().getClassName());
        ProvinceCityLocalBean.AreaBean area = new ProvinceCityLocalBean.AreaBean();
        area.setProvinceName("江苏省");
        area.setAreaName("苏州市");
        // The area comes back under key_choose_province_intent, the key ChooseAreaActivity sets in
        // chooseProvinceThenCity; only the province and city names are filled here.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_choose_province_intent", area));
        Backend.waitUntil(() -> leaseTitles(list).size() == 1);
        assertEquals("出租TV360   1台", leaseTitles(list).get(0));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // A posting is passed on as a string leaseId; "3" is the TV360 posting in 苏州市, the same
        // one detailShowsThePostingAndLeavesAMessage opens.
        assertEquals("3", detail.getStringExtra("leaseId"));
    }

    private static ListView findList(ViewGroup root, int count) {
        // Depth-first search for the first ListView whose adapter has exactly count items. Returns
        // null when none matches, and a caller that clicks the result would then throw.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Matching on the item count tells apart the drop-down's lists, which are all
            // ListViews.
            if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() == count) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                ListView l = findList((ViewGroup) v, count);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void detailShowsThePostingAndLeavesAMessage() {
        Backend.loginDemo();
        // rentType "1" with leaseId "3" opens the TV360 rent-out in 苏州市.
        RentInfoDetailsActivity a = Robolectric.buildActivity(RentInfoDetailsActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), RentInfoDetailsActivity.class).putExtra("rentType", "1").putExtra("leaseId", "3")).setup().get();
        TextView price = a.findViewById(R.id.tv_work_price);
        // The price shows only once the posting has loaded, so it marks that the later area and
        // phone checks read loaded data.
        Backend.waitUntil(() -> "1200".equals(price.getText().toString()));
        assertEquals("江苏省  苏州市", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("13900000002", ((TextView) a.findViewById(R.id.contacts_phone)).getText().toString());

        ((EditText) a.findViewById(R.id.et_leaving_msg)).setText("想租两个月");
        a.findViewById(R.id.tv_rent_submit).performClick(); // no phone
        // Neither a message nor a stored record comes from this attempt; only the required-fields
        // toast is expected.
        toast("请填写完整的必填信息");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000001");
        a.findViewById(R.id.tv_rent_submit).performClick();
        // The screen finishes after a successful send; the toast is checked after that.
        Backend.waitUntil(a::isFinishing);
        toast("操作成功");
        // The message is stored in the interested table under the posting's leaseId, with both the
        // typed text and the phone number.
        JsonObject left = stored("interested", "leaseId", "3");
        assertEquals("想租两个月", left.get("message").getAsString());
        assertEquals("13800000001", left.get("phone").getAsString());
    }

    @Test
    public void myPostingsChangeStatusEditAndDelete() {
        Backend.loginDemo();
        MyRentActivity a = Robolectric.buildActivity(MyRentActivity.class).setup().get();
        // My postings list in recycler_public; 待租 is a status text on a row.
        List<String> mine = rows(a, LeaseFragment.class, R.id.recycler_public);
        assertTrue(mine.contains("待租"));
        assertFalse(mine.toString().contains("TV360")); // another user's
        RecyclerView list = fragmentView(a, LeaseFragment.class).findViewById(R.id.recycler_public);

        // Row 0 is the posting with leaseId 1, which the store checks below read and then delete.
        list.getChildAt(0).findViewById(R.id.tv_update_status).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出租中").performClick();
        // The wait needs both the stored rentStatus "2" and the new status text in the list, so
        // both the server update and the row refresh are checked.
        Backend.waitUntil(() -> "2".equals(stored("leases", "leaseId", "1").get("rentStatus").getAsString())
                && texts(list).contains("出租中"));

        list.getChildAt(0).findViewById(R.id.tv_leave_msg).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("key_leaseId"));

        list.getChildAt(0).findViewById(R.id.tv_delete_lease).performClick();
        // The delete asks for confirmation, and only the 确定 click removes the posting; stored then
        // returns null for leaseId 1.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Backend.waitUntil(() -> stored("leases", "leaseId", "1") == null);
        toast("删除成功");

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 holds the seek-rent postings.
        assertTrue(rows(a, SeekRentFragment.class, R.id.recycler_public).contains("求租中"));
        RecyclerView seek = fragmentView(a, SeekRentFragment.class).findViewById(R.id.recycler_public);
        seek.getChildAt(0).findViewById(R.id.tv_edit_lease).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ReleaseRentInfoActivity.class.getName(), edit.getComponent().getClassName());
        // key_rent_info is an int: 2 for this seek posting, against 1 in the rent-out edit test.
        // key_leaseId is passed as a string.
        assertEquals(2, edit.getIntExtra("key_rent_info", 0));
        assertEquals("2", edit.getStringExtra("key_leaseId"));
    }

    @Test
    public void editingARentOutUploadsANewPhotoAndKeepsTheOldOne() throws Exception {
        Backend.loginDemo();
        ReleaseRentInfoActivity a = Robolectric.buildActivity(ReleaseRentInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ReleaseRentInfoActivity.class)
                .putExtra("key_rent_info", 1).putExtra("key_leaseId", "1")).setup().get();
        EditText price = a.findViewById(R.id.et_add_work_price);
        // The price 800 is what the saved posting fills into the form, so seeing it means the load
        // is done before the price is changed.
        Backend.waitUntil(() -> "800".equals(price.getText().toString()));
        price.setText("900");
        RecyclerView pics = a.findViewById(R.id.recycler_more_pic);
        Backend.waitUntil(() -> pics.getChildCount() == 2); // the saved photo and the add tile
        // Child 1 is the add tile. Clicking its picture starts a picker, and the picker's intent
        // is answered with a file Uri.
        pics.getChildAt(1).findViewById(R.id.iv_picture).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.jpg");
        // The photo's bytes are never asserted; only the resulting image URL is checked.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        a.findViewById(R.id.tv_add_release).performClick();
        Backend.waitUntil(a::isFinishing);
        toast("发布成功");
        JsonObject lease = stored("leases", "leaseId", "1");
        assertEquals("900", lease.get("price").getAsString());
        // imgs is stored as one comma-joined string: the saved URL stays first and the new upload
        // comes after it, giving two parts.
        String[] imgs = lease.get("imgs").getAsString().split(",");
        assertEquals(2, imgs.length);
        assertEquals("http://api.telvatia.example/basis/imgs/lease-1a.jpg", imgs[0]);
        // Only the prefix is compared, because the server names the new upload.
        assertTrue(imgs[1].startsWith("http://api.telvatia.example/basis/imgs/"));
    }

    /** Clicks the entry of the action sheet or dialog now showing that has the text. */
    private static void pick(String text) {
        // Waits for a dialog that is showing and contains the text, because a sheet may open after
        // a server call or replace an earlier dialog. Then it clicks the view found by the same
        // lookup.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void publishingANewRentOutAwardsPoints() throws Exception {
        Backend.loginDemo();
        MyRentActivity my = Robolectric.buildActivity(MyRentActivity.class).setup().get();
        rows(my, LeaseFragment.class, R.id.recycler_public);
        RecyclerView mine = fragmentView(my, LeaseFragment.class).findViewById(R.id.recycler_public);
        // The number of attached rows before publishing, compared with the count after the new
        // posting shows. This relies on every row being attached, which the tall screen provides.
        int before = mine.getChildCount();
        // tv_right on MyRentActivity starts ReleaseRentInfoActivity, which is built from that
        // intent.
        my.findViewById(R.id.tv_right).performClick();
        ReleaseRentInfoActivity a = Robolectric.buildActivity(ReleaseRentInfoActivity.class,
                shadowOf(my).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.tv_add_rent_type).performClick();
        pick("出租");
        a.findViewById(R.id.tv_add_cequipment_num).performClick();
        com.telvatia.android.model.MachineDTOListBean device = new com.telvatia.android.model.MachineDTOListBean();
        device.setMachineNumber("TV20230002");
        device.setModleCode("TV360");
        // The device pick is answered with result code 1, not RESULT_OK, and the chosen device is
        // put under DEVICE_CHOOSED.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, new Intent().putExtra("DEVICE_CHOOSED", device));
        // Each check clicks the product-type field. Until the dialog's list holds the four server
        // types, that dialog is dismissed so the next check opens a new one instead of stacking
        // dialogs.
        Backend.waitUntil(() -> {  // the product types come from the server
            a.findViewById(R.id.tv_add_product_type).performClick();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            RecyclerView types = d.findViewById(R.id.recycler_view);
            if (types != null && types.getAdapter().getItemCount() == 4) {
                return true;
            }
            if (types != null) {
                d.dismiss();
            }
            return false;
        });
        pick("挖掘机");
        // After 挖掘机 is picked, the dialog's ok button confirms it; the choice is later stored as
        // machineType.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ((EditText) a.findViewById(R.id.et_add_equipment_num)).setText("1");
        ((EditText) a.findViewById(R.id.et_add_equipment_brand)).setText("泰尔");
        a.findViewById(R.id.tv_add_manu_year).performClick();
        // The year dialog is confirmed without changing the year.
        pick("确定");
        a.findViewById(R.id.tv_is_have_operator).performClick();
        pick("是");
        a.findViewById(R.id.tv_add_end_time).performClick();
        // The wait holds until the latest dialog is the AppCompat AlertDialog holding the date
        // picker, so the earlier operator sheet is not used.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.widget.DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(2099, 5, 30);
        // DatePicker months start at 0, so updateDate(2099, 5, 30) is June 30, stored as the
        // deadline 2099-06-30.
        pick("确定");
        a.findViewById(R.id.tv_add_area).performClick();
        ProvinceCityLocalBean.AreaBean area = new ProvinceCityLocalBean.AreaBean();
        area.setProvinceName("江苏省");
        area.setAreaName("南京市");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_choose_province_intent", area));
        ((EditText) a.findViewById(R.id.et_long_work_time)).setText("1500");
        ((EditText) a.findViewById(R.id.et_add_work_price)).setText("700");
        RecyclerView pics = a.findViewById(R.id.recycler_more_pic);
        // With no photo chosen yet, child 0 is the add tile.
        pics.getChildAt(0).findViewById(R.id.iv_picture).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Backend.waitUntil(() -> pics.getChildCount() == 2); // the photo and the add tile
        // Points are read just before publishing, so a start of 120, for example, must become 125.
        int points = stored("users", "userId", "1").get("points").getAsInt();
        a.findViewById(R.id.tv_add_release).performClick();
        Backend.waitUntil(a::isFinishing);
        // the points toast and the app's own 发布成功, in either order
        Backend.waitUntil(() -> ShadowToast.showedToast("积分+5") && ShadowToast.showedToast("发布成功"));
        assertEquals(points + 5, stored("users", "userId", "1").get("points").getAsInt());
        JsonObject lease = stored("leases", "machineNumber", "TV20230002");
        // The new posting belongs to the same user whose points were read, and type "1" comes from
        // picking 出租.
        assertEquals("1", lease.get("userId").getAsString());
        assertEquals("1", lease.get("type").getAsString());
        assertEquals("挖掘机", lease.get("machineType").getAsString());
        assertEquals("2099-06-30", lease.get("deadline").getAsString());
        assertTrue(lease.get("imgs").getAsString().startsWith("http://api.telvatia.example/basis/imgs/"));
        // my postings (refreshed by the app's event) and the market both show it
        Backend.waitUntil(() -> mine.getChildCount() == before + 1);
        assertEquals(before + 1, mine.getChildCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION); // the market loads once it has a position
        // The location is left at latitude and longitude 0; the market only needs a known fix to
        // load.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        RecyclerView market = Robolectric.buildActivity(LeaseRentActivity.class).setup().get().findViewById(R.id.recycler_rent);
        // Four postings now show: the three earlier open rent-outs plus the new one.
        Backend.waitUntil(() -> leaseTitles(market).size() == 4);
        assertEquals("出租TV360   1台", leaseTitles(market).get(0)); // newest first
    }

    @Test
    public void messagesLeftOnMyLease() {
        Backend.loginDemo();
        // key_leaseId "1" is the demo user's own posting, whose messages the server holds.
        LeavingMsgActivity a = Robolectric.buildActivity(LeavingMsgActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), LeavingMsgActivity.class).putExtra("key_leaseId", "1")).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_public);
        // The list fills only after the messages load from the server.
        Backend.waitUntil(() -> list.getChildCount() > 0);
        List<String> shown = texts(list);
        assertTrue(shown.contains("李师傅"));
        assertTrue(shown.contains("下月初想租一个月，价格可谈吗？"));
    }

    @Test
    public void chooseProvinceThenCity() {
        // With key_choose_area set to 2, this follows the flow where a province click lists its
        // cities and a city click returns the result.
        ChooseAreaActivity a = Robolectric.buildActivity(ChooseAreaActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ChooseAreaActivity.class).putExtra("key_choose_area", 2)).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_area);
        Backend.waitUntil(() -> list.getChildCount() > 0);
        // The first row is the all-provinces entry, shown before any single province.
        assertEquals("全部省份", texts(list).get(0));
        rowWith(list, "江苏省").performClick();
        // The cities replace the provinces in the same list, so the wait looks for 苏州市 there
        // before clicking it.
        Backend.waitUntil(() -> rowWith(list, "苏州市") != null);
        rowWith(list, "苏州市").performClick();
        // Clicking the city finishes the screen at once with RESULT_OK, so no wait is needed.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ProvinceCityLocalBean.AreaBean area = (ProvinceCityLocalBean.AreaBean) shadowOf(a).getResultIntent()
                .getSerializableExtra("key_choose_province_intent");
        assertEquals("江苏省", area.getProvinceName());
        assertEquals("苏州市", area.getAreaName());
        // The latitude comes back as a string filled in by the area data, since the test never
        // sets it.
        assertEquals("31.298886", area.getCityLat());
    }
}
