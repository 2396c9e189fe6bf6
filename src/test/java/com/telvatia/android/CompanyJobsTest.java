package com.telvatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.AccountsAuthActivity;
import com.telvatia.android.ui.activity.AddToGroupActivity;
import com.telvatia.android.ui.activity.ApplyRemindActivity;
import com.telvatia.android.ui.activity.ApprovalManagementActivity;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.activity.DeviceOperatorListActivity;
import com.telvatia.android.ui.activity.DevicesAuthActivity;
import com.telvatia.android.ui.activity.GroupManagerActivity;
import com.telvatia.android.ui.activity.IncDevicesActivity;
import com.telvatia.android.ui.activity.ManageGroupActivity;
import com.telvatia.android.ui.fragment.IncDeviceListFragment;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The company and group jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    /**
     * Set anew before each test; its db maps table names to JSON arrays of rows, read and
     * sometimes edited in place by the tests.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // fresh must come first: it puts the store back to the seed and drops the bus and
        // broadcast instances, so the login that follows and the screen a test starts see only
        // this test's state.
        server = Backend.fresh();
        Backend.loginDemo();
    }

    /**
     * Linear scan; the first row wins. Values are compared as strings, so a numeric groupId of 1
     * matches "1". Rows lacking the field are skipped, and null means no row matched.
     */
    private JsonObject row(String table, String field, String value) {
        for (JsonElement e : server.db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /**
     * setup() runs the activity through create, start and resume, so its first requests are
     * already sent when it returns.
     */
    private static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list row (laid out on screen) whose view id shows this text. */
    private static View rowWith(RecyclerView rv, int id, String text) {
        // A one-slot array because the lambda cannot assign a local; it carries the matching row
        // out of the wait.
        View[] found = new View[1];
        Backend.waitUntil(() -> {
            // The list is measured and laid out on every poll at a fixed 1080 by 4000 pixels so
            // that newly arrived adapter rows become child views; only rows within that height can
            // be found.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(id);
                // A substring match, so a caller can pass part of a label or a whole composed text
                // such as a group name with its count.
                if (t != null && t.getText().toString().contains(text)) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the note (if any) into the latest dialog and presses its OK. */
    private static void confirm(String note) {
        // The dialog must already be showing, which proves the tap opened one; a note needs a
        // dialog that has a custom_edit field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (note != null) {
            ((EditText) dialog.findViewById(R.id.custom_edit)).setText(note);
        }
        // The OK click is not followed by idling the looper, so callers wait for its effect with
        // waitUntil.
        dialog.findViewById(R.id.ok).performClick();
    }

    /** The row of "machines" that ties this user to the machine, or null. */
    private JsonObject holder(String machineNumber, String userId) {
        // The machines table can hold several rows for one machine number, one per user tied to
        // it, so both the number and the user id must match.
        for (JsonElement e : server.db.getAsJsonArray("machines")) {
            JsonObject m = e.getAsJsonObject();
            if (machineNumber.equals(m.get("machineNumber").getAsString()) && userId.equals(m.get("userId").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Reads the first machines row for this number, so it throws when none exists; the tests use 0
     * to mean no group.
     */
    private int groupOf(String machineNumber) {
        return row("machines", "machineNumber", machineNumber).get("groupId").getAsInt();
    }

    @Test
    public void userAcceptsCompanyInviteThenAsksToUnbind() {
        AccountsAuthActivity a = start(AccountsAuthActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // with only the requests not yet approved listed, the approved invite leaves the list
        ((Spinner) a.findViewById(R.id.filter_spinner)).setSelection(2);
        // Waits for the invite row, then taps its approve button, which opens the dialog that
        // confirm fills.
        rowWith(rv, R.id.company_name, "苏州建工集团").findViewById(R.id.devices_auth_approved).performClick();
        confirm("同意");
        TextView header = a.findViewById(R.id.company_name);
        // The header line comes up once the approval reply arrives, so it marks that the screen
        // has finished reloading.
        Backend.waitUntil(() -> header.getText().toString().endsWith("苏州建工集团"));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_unbind).getVisibility());
        // Approving also updates the logged-in user held by the application, not only the screen.
        assertEquals("苏州建工集团", AndroidApplication.loginUserObject.getCompany());

        a.findViewById(R.id.account_unbind).performClick();
        confirm(null);
        // Waiting for the new request's row shows the unbind request came back from the server
        // under the same filter.
        rowWith(rv, R.id.who_apply, "解绑申请");
        // The row with applicationType "1" is the unbind request; approvalStatus "0" shows it is
        // still awaiting approval.
        JsonObject unbind = row("companyUsers", "applicationType", "1");
        assertEquals("0", unbind.get("approvalStatus").getAsString());
    }

    @Test
    public void joiningAnUnknownCompanyShowsTheServersMessage() {
        AccountsAuthActivity a = start(AccountsAuthActivity.class, null);
        rowWith(a.findViewById(R.id.recycler_view), R.id.company_name, "苏州建工集团");
        a.findViewById(R.id.apply_join_inc).performClick();
        confirm("不存在的公司");
        Backend.waitUntil(() -> "企业不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The store still holds its two seeded rows, so the refused request added none.
        assertEquals(2, server.db.getAsJsonArray("companyUsers").size());
    }

    @Test
    public void deviceAppliesToCompanyCancelsAndUnbinds() {
        DevicesAuthActivity a = start(DevicesAuthActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rowWith(rv, R.id.device_num, "TV20230003").findViewById(R.id.apply_join).performClick();
        confirm("江苏路桥集团");
        // The server row appears first; the row's cancel button shows only after the list reloads,
        // hence the second wait.
        Backend.waitUntil(() -> row("companyMachines", "machineNumber", "TV20230003") != null);
        Backend.waitUntil(() -> rowWith(rv, R.id.device_num, "TV20230003").findViewById(R.id.cancel).getVisibility() == View.VISIBLE);

        rowWith(rv, R.id.device_num, "TV20230003").findViewById(R.id.cancel).performClick();
        confirm(null);
        // After cancelling, the request row stays in the store with approvalStatus "3" instead of
        // being deleted.
        Backend.waitUntil(() -> "3".equals(row("companyMachines", "machineNumber", "TV20230003").get("approvalStatus").getAsString()));

        View bound = rowWith(rv, R.id.device_num, "TV20230002");
        assertEquals(View.VISIBLE, bound.findViewById(R.id.unbind).getVisibility());
        // The exact text checks that the approval time is shown with its label prefix as the
        // server sent it.
        assertEquals("审批时间：2026-10-08 14:00:00", ((TextView) bound.findViewById(R.id.approved_time)).getText().toString());
        bound.findViewById(R.id.unbind).performClick();
        confirm(null);
        // Unbinding marks the row with bindStatus "2" rather than removing it.
        Backend.waitUntil(() -> "2".equals(row("companyMachines", "machineNumber", "TV20230002").get("bindStatus").getAsString()));
    }

    @Test
    public void companyApprovesADeviceRequestFromTheMenu() {
        DevicesAuthActivity devices = start(DevicesAuthActivity.class, null);
        Toolbar toolbar = devices.findViewById(R.id.toolbar);
        // The toolbar menu is filled in after setup, so the test waits for the item before using
        // it.
        Backend.waitUntil(() -> toolbar.getMenu().findItem(R.id.approval_management) != null);
        // The item uses an action view, so the tap goes to that view and not through the menu
        // item.
        toolbar.getMenu().findItem(R.id.approval_management).getActionView().performClick();
        // getNextStartedActivity removes the intent it returns, so it is read once and reused to
        // build the next screen.
        Intent next = shadowOf(devices).getNextStartedActivity();
        assertEquals(ApprovalManagementActivity.class.getName(), next.getComponent().getClassName());

        ApprovalManagementActivity a = Robolectric.buildActivity(ApprovalManagementActivity.class, next).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rowWith(rv, R.id.device_num, "TV20230102").findViewById(R.id.devices_auth_approved).performClick();
        confirm("欢迎");
        Backend.waitUntil(() -> "1".equals(row("companyMachines", "machineNumber", "TV20230102").get("bindStatus").getAsString()));
        Backend.waitUntil(() -> rowWith(rv, R.id.device_num, "TV20230102").findViewById(R.id.approved_time).getVisibility() == View.VISIBLE);
        // the owner is told, and the device is in the company's first group
        assertEquals("2", row("messages", "title", "设备加入企业已通过").get("userId").getAsString());
        // The approved device lands in company group 1 in the store.
        assertEquals(1, row("companyMachines", "machineNumber", "TV20230102").get("companyGroupId").getAsInt());

        // the requests not yet approved, none now, stay filtered through a pull to refresh
        ((Spinner) a.findViewById(R.id.filter_spinner)).setSelection(2);
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        // onRefresh is called directly, as a pull gesture would; the wait below ends when the
        // spinner stops, and the list must still be empty under the chosen filter.
        a.onRefresh();
        Backend.waitUntil(() -> !((SwipeRefreshLayout) a.findViewById(R.id.SwipeRefreshLayout)).isRefreshing());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void companyApplyRemindersNewestFirst() {
        ApplyRemindActivity a = start(ApplyRemindActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_public);
        rowWith(rv, R.id.tv_repayment_title, "设备申请加入企业");
        // Child 0 is the top row on screen, so its title shows which request the list puts first.
        TextView first = rv.getChildAt(0).findViewById(R.id.tv_repayment_title);
        assertEquals("设备申请加入企业", first.getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void groupSearchOpensTheGroupShown() {
        GroupManagerActivity a = start(GroupManagerActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Waiting for an unfiltered group first makes sure the list loaded before the query
        // narrows it.
        rowWith(rv, R.id.tv_item_left, "南京工地  (2)");
        ((SearchView) a.findViewById(R.id.searchView)).setQuery("苏州", false);
        rowWith(rv, R.id.tv_item_left, "苏州工地  (1)").findViewById(R.id.tv_item_left).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ManageGroupActivity.class.getName(), next.getComponent().getClassName());
        // The tapped group's id is passed on, which shows the filtered row maps to the right group
        // and not the first position of the full list.
        assertEquals(2, next.getIntExtra("group_id", 0));
    }

    /**
     * groupId 0 means a new group: no group_id extra is put, so the screen starts empty.
     */
    private static Bundle groupExtras(int groupId) {
        Bundle b = new Bundle();
        if (groupId != 0) {
            b.putInt("group_id", groupId);
        }
        b.putSerializable("group_list", new ArrayList<>(Arrays.asList("南京工地", "苏州工地")));
        return b;
    }

    /**
     * The group screens host their content in a fragment in content_frame; the save action is
     * handled there.
     */
    private static Fragment fragment(Activity a) {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void editGroupRemovesADeviceAndRenames() {
        ManageGroupActivity a = start(ManageGroupActivity.class, groupExtras(1));
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rowWith(rv, R.id.device_num, "TV20230002");
        // The first view with id remove_device in the fragment is tapped before the row's own
        // button of that id.
        fragment(a).getView().findViewById(R.id.remove_device).performClick();
        rowWith(rv, R.id.device_num, "TV20230002").findViewById(R.id.remove_device).performClick();
        ((EditText) a.findViewById(R.id.group_name)).setText("南京新区");
        // A RoboMenuItem with the save id calls the fragment's handler straight, without an
        // inflated menu.
        fragment(a).onOptionsItemSelected(new RoboMenuItem(R.id.save));
        confirm(null);
        // The screen finishes only after the server's reply, so finishing marks that the save
        // completed.
        Backend.waitUntil(a::isFinishing);
        assertEquals("南京新区", row("groups", "groupId", "1").get("name").getAsString());
        // The removed device drops to group 0 while the other device keeps group 1.
        assertEquals(0, groupOf("TV20230002"));
        assertEquals(1, groupOf("TV20230001"));
    }

    @Test
    public void deleteGroupLeavesItsDevicesUngrouped() {
        ManageGroupActivity a = start(ManageGroupActivity.class, groupExtras(2));
        rowWith(a.findViewById(R.id.recycler_view), R.id.device_num, "TV20230003");
        a.findViewById(R.id.remove_group).performClick();
        confirm(null);
        Backend.waitUntil(a::isFinishing);
        assertNull(row("groups", "groupId", "2"));
        assertEquals(0, groupOf("TV20230003"));
    }

    @Test
    public void newGroupWithoutNameOrDevicesIsRefused() {
        ManageGroupActivity a = start(ManageGroupActivity.class, groupExtras(0));
        fragment(a).onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // An empty name is refused first; with a name but no devices, the second message follows.
        Backend.waitUntil(() -> a.getString(R.string.group_name_empty).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.group_name)).setText("新分组");
        fragment(a).onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Backend.waitUntil(() -> a.getString(R.string.group_not_device).equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt reached the server, as the groups table keeps its two seeded rows.
        assertEquals(2, server.db.getAsJsonArray("groups").size());
    }

    @Test
    public void pickDevicesForANewGroupAndSaveOnBack() {
        ManageGroupActivity a = start(ManageGroupActivity.class, groupExtras(0));
        a.findViewById(R.id.add_device).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        AddToGroupActivity picker = Robolectric.buildActivity(AddToGroupActivity.class, pick).setup().get();
        RecyclerView rv = picker.findViewById(R.id.recycler_view);
        rowWith(rv, R.id.device_num, "TV20230003").findViewById(R.id.select).performClick();
        fragment(picker).onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Saving in the picker finishes it at once, without a server call.
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result is handed back under the same request intent the group screen
        // started it with, as the system would on return.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);

        rowWith(a.findViewById(R.id.recycler_view), R.id.device_num, "TV20230003");
        ((EditText) a.findViewById(R.id.group_name)).setText("常州工地");
        // Going back with unsaved changes asks for confirmation, and confirming saves the new
        // group.
        a.onBackPressed();
        confirm(null);
        Backend.waitUntil(a::isFinishing);
        JsonObject created = row("groups", "name", "常州工地");
        assertNotNull(created);
        // The picked device carries the id the server gave the new group.
        assertEquals(created.get("groupId").getAsInt(), groupOf("TV20230003"));
    }

    @Test
    public void companyDevicesListAndMapOpenCompanyDetail() {
        IncDevicesActivity a = start(IncDevicesActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rowWith(rv, R.id.device_num, "TV20230101").findViewById(R.id.device_num).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        // A device opened from the company list is marked as a company device.
        assertTrue(((MachineDTOListBean) detail.getSerializableExtra(DeviceDetailNewActivity.DEVICE_DATA)).isInc());

        a.findViewById(R.id.bottom_map_btn).performClick();
        TextureMapView map = a.findViewById(R.id.amap);
        // the user looks the device up and moves the map to it
        View page = map;
        // Walks up from the map to the first ancestor holding the search box; it throws if none
        // has one.
        while (page.findViewById(R.id.searchView) == null) {
            page = (View) page.getParent();
        }
        ((SearchView) page.findViewById(R.id.searchView)).setQuery("TV20230101", true);
        // The camera is moved to a fixed point so the device's marker is on screen.
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.1182, 118.9121), 16));
        List<Marker> markers = new ArrayList<>();
        // Polls the markers on screen, keeping only those tied to a device, until at least one
        // appears.
        Backend.waitUntil(() -> {
            markers.clear();
            for (Marker m : map.getMap().getMapScreenMarkers()) {
                if (m.getObject() instanceof MachineDTOListBean) {
                    markers.add(m);
                }
            }
            return !markers.isEmpty();
        });
        markers.get(0).showInfoWindow();
        map.findViewById(R.id.btn_detail).performClick();
        detail = shadowOf(a).getNextStartedActivity();
        MachineDTOListBean fromMap = (MachineDTOListBean) detail.getSerializableExtra(DeviceDetailNewActivity.DEVICE_DATA);
        assertTrue(fromMap.isInc());

        // after a rotation, a detail that asks for a reload reloads the list on screen
        ActivityController<IncDevicesActivity> rotating = Robolectric.buildActivity(IncDevicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncDevicesActivity.class)).setup();
        IncDevicesActivity rotated = rotating.recreate().get();
        RecyclerView rotatedRows = rotated.findViewById(R.id.recycler_view);
        rowWith(rotatedRows, R.id.device_num, "TV20230101").findViewById(R.id.device_num).performClick();
        Intent opened = shadowOf(rotated).getNextStartedActivity();
        // The store row is edited directly so that the reload lists the device as joined, approved
        // and in group 1.
        JsonObject joined = row("companyMachines", "machineNumber", "TV20230102");
        joined.addProperty("approvalStatus", "1");
        joined.addProperty("bindStatus", "1");
        joined.addProperty("companyGroupId", 1);
        // RESULT_REFRESH from the detail screen is what makes the list reload; the new row
        // appearing proves it did.
        shadowOf(rotated).receiveResult(opened, IncDeviceListFragment.RESULT_REFRESH, new Intent());
        rowWith(rotatedRows, R.id.device_num, "TV20230102");
    }

    /**
     * The device carries only its id and number; isInc chooses the company view of its customer
     * list.
     */
    private DeviceOperatorListActivity customers(String number, int machineId, boolean isInc) {
        MachineDTOListBean device = new MachineDTOListBean();
        device.setMachineId(machineId);
        device.setMachineNumber(number);
        return Robolectric.buildActivity(DeviceOperatorListActivity.class,
                DeviceOperatorListActivity.newIntent(RuntimeEnvironment.getApplication(), device, isInc)).setup().get();
    }

    @Test
    public void ownerAllowsACustomersGps() {
        DeviceOperatorListActivity a = customers("TV20230001", 1, false);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        View li = rowWith(rv, R.id.tv_customer_name, "李明");
        assertEquals(a.getString(R.string.gps_verify), ((TextView) li.findViewById(R.id.gps_status)).getText().toString());
        li.findViewById(R.id.gps_status_allow).performClick();
        confirm(null);
        Backend.waitUntil(() -> a.getString(R.string.gps_available).equals(
                ((TextView) rowWith(rv, R.id.tv_customer_name, "李明").findViewById(R.id.gps_status)).getText().toString()));
        // only the customer's permission changed; the owner still holds the machine
        assertEquals("1", holder("TV20230001", "2").get("gpsStatus").getAsString());
        assertNotNull(holder("TV20230001", "1"));
    }

    @Test
    public void dialACustomer() {
        DeviceOperatorListActivity a = customers("TV20230001", 1, false);
        rowWith(a.findViewById(R.id.recycler_view), R.id.tv_customer_name, "王强").findViewById(R.id.btn_call).performClick();
        // The call button opens a dialog whose call choice starts the dial intent checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void companyModeHidesCustomerActions() {
        DeviceOperatorListActivity a = customers("TV20230101", 101, true);
        View wang = rowWith(a.findViewById(R.id.recycler_view), R.id.tv_customer_name, "王强");
        // In company mode the customer actions stay in the layout but are INVISIBLE, not gone.
        assertEquals(View.INVISIBLE, wang.findViewById(R.id.btn_unbind).getVisibility());
        assertEquals(View.INVISIBLE, wang.findViewById(R.id.gps_status_allow).getVisibility());
    }
}
