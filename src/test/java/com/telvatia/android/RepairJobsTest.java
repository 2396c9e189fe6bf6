/*
 * Drives the repair, maintenance, message, parts atlas and emergency screens through Robolectric
 * against a fresh stub server after the demo login. Each test checks both what the screens show
 * and the rows the stub stored. Helpers fake a GPS fix, start activities, find a row by its
 * visible text and count adapter items. When a screen opens another, the test builds the next
 * activity from the intent that was started and feeds results back with receiveResult. Waits go
 * through Backend.waitUntil, and setUp re-arms ButterKnife's debounce flag so that clicks reach
 * their handlers in every test.
 */
package com.telvatia.android;

import static com.telvatia.android.Backend.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.ReleaseHelpBean;
import com.telvatia.android.ui.activity.AtlasDetailsActivity;
import com.telvatia.android.ui.activity.AtlasHomeActivity;
import com.telvatia.android.ui.activity.DeviceListActivity;
import com.telvatia.android.ui.activity.DeviceRepairActivity;
import com.telvatia.android.ui.activity.EmergencyCallActivity;
import com.telvatia.android.ui.activity.MaintainRecordActivity;
import com.telvatia.android.ui.activity.MaintainRemindActivity;
import com.telvatia.android.ui.activity.MessageCenterActivity;
import com.telvatia.android.ui.activity.PeopleNearbyActivity;
import com.telvatia.android.ui.activity.PreviewPictureActivity;
import com.telvatia.android.ui.activity.ReleaseHelpActivity;
import com.telvatia.android.ui.activity.RepairHistoryActivity;
import com.telvatia.android.ui.activity.ServiceProcessActivity;
import com.telvatia.android.ui.adapter.MaintainRecordAdapter;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Repairs, maintenance, messages, the parts atlas and emergency help. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

    /**
     * Tests seed, break and check rows directly in this stub's tables.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.loginDemo();
        // The application is kept so that permissions, the location service and intents can be
        // built against it.
        app = RuntimeEnvironment.getApplication();
        // ButterKnife's click debounce is one static flag, re-armed by a post to the main looper; a
        // test that ends before that post runs would leave every @OnClick dead for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The device reports this position (Nanjing, by TV20230001). */
    private void locateAt(double lat, double lng) {
        // Both location permissions are granted so the screens' permission checks pass. The fix
        // carries the current time and becomes the GPS provider's last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row of a list that shows the text, or null. */
    private static View rowWith(ViewGroup list, String text) {
        // Looks only at direct children and returns the first one whose subtree shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search. A TextView whose text contains the string counts only if that view
     * itself is VISIBLE; the visibility of its ancestors is not checked. The match is on a
     * substring, so "HP-2031" also matches "HP-2031A".
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v.getVisibility() == View.VISIBLE;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count(RecyclerView list) {
        // Counts adapter items rather than child views, so items that are not laid out are
        // included. Returns 0 while no adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void clickDialog(int id) {
        // Acts on whichever dialog Robolectric saw shown last.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void repairRequestWithPickedDeviceAndLocatedAddress() {
        // The fix is set before the screen starts so the screen can fill in its address from it.
        locateAt(32.0415, 118.7781);
        DeviceRepairActivity repair = start(DeviceRepairActivity.class, new Intent(app, DeviceRepairActivity.class));
        EditText address = repair.findViewById(R.id.repair_address);
        // The address field shows the latitude with six decimals.
        Backend.waitUntil(() -> address.getText().toString().contains("32.041500"));

        click(repair.findViewById(R.id.device_num_ll));
        // The device list is started for a result, so its intent comes from the for-result record.
        Intent pick = shadowOf(repair).getNextStartedActivityForResult().intent;
        DeviceListActivity list = start(DeviceListActivity.class, pick);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Backend.waitUntil(() -> rowWith(rows, "TV20230002") != null);
        click(rowWith(rows, "TV20230002"));
        click(list.findViewById(R.id.ok));
        // The result is fed back by hand because Robolectric does not deliver it between built
        // activities.
        shadowOf(repair).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Picking a device fills in both its number and its type.
        assertEquals("TV20230002", ((TextView) repair.findViewById(R.id.device_num)).getText().toString());
        assertEquals("挖掘机", ((TextView) repair.findViewById(R.id.device_type)).getText().toString());

        click(repair.findViewById(R.id.repair_type_maintain));
        ((EditText) repair.findViewById(R.id.work_hour)).setText("3");
        click(repair.findViewById(R.id.btn_repair));
        // With no fault description the request is refused with a toast.
        assertEquals(repair.getString(R.string.fault_description_empty_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) repair.findViewById(R.id.fault_description)).setText("动臂油缸漏油");
        click(repair.findViewById(R.id.btn_repair));
        // Submitting asks for confirmation, and ok sends the request.
        clickDialog(R.id.ok);
        Backend.waitUntil(() -> server.find("repairs", "faultDescription", "动臂油缸漏油") != null);
        // showedToast searches every toast shown, not only the latest.
        Backend.waitUntil(() -> ShadowToast.showedToast("积分+10"));
        assertTrue(repair.isFinishing());

        JsonObject saved = server.find("repairs", "faultDescription", "动臂油缸漏油");
        assertEquals("TV20230002", saved.get("machineNumber").getAsString());
        assertEquals("1", saved.get("type").getAsString());
        assertTrue(saved.get("address").getAsString().contains("32.041500"));
        // The points rise from the 120 that the points center shows to 130, which matches the +10
        // toast.
        assertEquals(130, server.find("users", "userId", "1").get("points").getAsInt());
        // the new request heads the history
        RepairHistoryActivity history = start(RepairHistoryActivity.class, RepairHistoryActivity.newIntent(app, 0L));
        RecyclerView historyRows = history.findViewById(R.id.history_list);
        // The history now holds the two seeded requests plus the new one.
        Backend.waitUntil(() -> count(historyRows) == 3);
        assertTrue(shows(historyRows.getChildAt(0), saved.get("repairFormSn").getAsString()));
    }

    @Test
    public void repairHistoryListsRequestsAndOpensOne() {
        DeviceRepairActivity repair = start(DeviceRepairActivity.class, new Intent(app, DeviceRepairActivity.class));
        click(repair.findViewById(R.id.tv_title_right));
        RepairHistoryActivity history = start(RepairHistoryActivity.class, shadowOf(repair).getNextStartedActivity());
        RecyclerView rows = history.findViewById(R.id.history_list);
        // Two requests are seeded for the demo user.
        Backend.waitUntil(() -> count(rows) == 2);
        // newest first: the maintenance being serviced, then the finished repair
        assertTrue(shows(rows.getChildAt(0), "BX202612020002"));
        assertTrue(shows(rows.getChildAt(0), history.getString(R.string.item_maintain_type)));
        assertTrue(shows(rows.getChildAt(1), history.getString(R.string.status_completed)));
        // Opening the completed repair passes its id 1 as a long extra to the progress screen.
        click(rows.getChildAt(1));
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(ServiceProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("id", -1L));
    }

    @Test
    public void progressShowsTraceAndPartsAndRatingIsStoredThenReadOnly() {
        ServiceProcessActivity process = start(ServiceProcessActivity.class, ServiceProcessActivity.newIntent(app, 1L));
        RecyclerView ratings = process.findViewById(R.id.service_rating_list);
        // Three rating items mean the order has loaded. The trace list and the parts list are
        // checked after that.
        Backend.waitUntil(() -> count(ratings) == 3);
        assertTrue(((TextView) process.findViewById(R.id.tv_repair_no)).getText().toString().startsWith("BX202611100001"));
        assertEquals(3, count(process.findViewById(R.id.service_process_list)));
        assertTrue(shows(process.findViewById(R.id.repair_content_list), "HP-2031A"));

        // two of three items scored: refused, nothing sent
        for (int i = 0; i < 2; i++) {
            RatingBar bar = ratings.getChildAt(i).findViewById(R.id.rb_opinion_score);
            // Each DPAD_RIGHT press raises a RatingBar by one step, so four presses give a score
            // of 4, as the stored row confirms below.
            for (int star = 0; star < 4; star++) {
                bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }
        click(process.findViewById(R.id.btn_rating));
        assertEquals(process.getString(R.string.msg_rating_empty), ShadowToast.getTextOfLatestToast());
        // The refusal sends no ratings at all.
        assertEquals(0, server.table("ratings").size());

        ((RatingBar) ratings.getChildAt(2).findViewById(R.id.rb_opinion_score))
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One press gives the third item a score of 1.
        click(process.findViewById(R.id.btn_rating));
        // The rating button is hidden once the ratings are stored.
        Backend.waitUntil(() -> process.findViewById(R.id.btn_rating).getVisibility() == View.GONE);
        assertEquals(3, server.table("ratings").size());
        assertEquals(4, server.where("ratings", "opinionId", "1").get(0).get("score").getAsInt());
        assertEquals(1, server.where("ratings", "opinionId", "3").get(0).get("score").getAsInt());
        RatingBar shown = ratings.getChildAt(0).findViewById(R.id.rb_opinion_score);
        // After rating, the bars become indicators that show the stored score and can no longer be
        // changed.
        assertTrue(shown.isIndicator());
        assertEquals(4f, shown.getRating(), 0f);
    }

    @Test
    public void maintenanceRecordOfADevice() {
        // The seeded machine row is turned into the bean that the record screen takes.
        MachineDTOListBean device = new Gson().fromJson(server.find("machines", "machineNumber", "TV20230001"), MachineDTOListBean.class);
        MaintainRecordActivity record = start(MaintainRecordActivity.class, MaintainRecordActivity.newIntent(app, device));
        RecyclerView rows = record.findViewById(R.id.rv_maintain_record);
        Backend.waitUntil(() -> count(rows) == 2);
        assertTrue(shows(rows.getChildAt(0), "第3次保养（1000小时）"));
        // The second record's serviceman is read from the adapter's data instead of from a row
        // view.
        assertEquals("王工", ((MaintainRecordAdapter) rows.getAdapter()).getData().get(1).getServManName());
        assertEquals("TV20230001", ((TextView) record.findViewById(R.id.device_num)).getText().toString());

        // The title bar's right button opens the repair screen to book maintenance, with this
        // device under DEVICE_OBJECT.
        click(record.findViewById(R.id.tv_titlebar_right));
        Intent appoint = shadowOf(record).getNextStartedActivity();
        assertEquals(DeviceRepairActivity.class.getName(), appoint.getComponent().getClassName());
        assertEquals("TV20230001", ((MachineDTOListBean) appoint.getSerializableExtra(DeviceRepairActivity.DEVICE_OBJECT)).getMachineNumber());
    }

    @Test
    public void messageCenterDotsClearOnceTheListIsRead() {
        // no unread repayment reminder, one unread company-apply message
        for (JsonObject m : server.where("messages", "kind", "repayment")) {
            // With every repayment message marked read, the payment dot must stay hidden.
            m.addProperty("read", true);
        }
        // The added message is unread and belongs to user 1, so the approval dot shows together
        // with its content.
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", "1");
        apply.addProperty("kind", "companyApply");
        apply.addProperty("title", "企业邀请");
        apply.addProperty("content", "南京路桥邀请您加入企业");
        apply.addProperty("time", "2026-12-16 09:00:00");
        apply.addProperty("read", false);
        server.table("messages").add(apply);
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity center = controller.get();
        Backend.waitUntil(() -> center.findViewById(R.id.iv_bind).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_maintain_num).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_approval_remind).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.iv_payment).getVisibility());
        assertEquals("南京路桥邀请您加入企业", ((TextView) center.findViewById(R.id.tv_approval_aduit_content)).getText().toString());
        assertEquals("TV20230003 即将到达300小时保养", ((TextView) center.findViewById(R.id.tv_maintain_title)).getText().toString());
        assertEquals("设备TV20230002绑定审核通过", ((TextView) center.findViewById(R.id.tv_aduit_content)).getText().toString());

        click(center.findViewById(R.id.rel_maintain));
        // Opening the maintenance list is what later clears its dot, as the resume below shows.
        MaintainRemindActivity remind = start(MaintainRemindActivity.class, shadowOf(center).getNextStartedActivity());
        RecyclerView rows = remind.findViewById(R.id.recycler_public);
        Backend.waitUntil(() -> count(rows) == 2);
        assertTrue(shows(rows.getChildAt(0), "【保养提醒】TV20230003 即将到达300小时保养"));

        // Pausing and resuming makes the center reload. The maintenance dot goes away, but the
        // bind dot stays because only the maintenance list was opened.
        controller.pause().resume();
        Backend.waitUntil(() -> center.findViewById(R.id.iv_maintain_num).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_bind).getVisibility());
    }

    @Test
    public void bindAuditRemindersLoadPageByPage() {
        // Adds eleven unread binding messages whose days are zero-padded so their times sort as
        // text. Together with the seeded one, that makes 12.
        for (int i = 1; i <= 11; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", "1");
            m.addProperty("kind", "bindingAudit");
            m.addProperty("title", "设备TV2023010" + i + "绑定审核未通过");
            m.addProperty("time", String.format("2026-11-%02d 09:00:00", i));
            m.addProperty("machineNumber", "TV2023010" + i);
            m.addProperty("read", false);
            server.table("messages").add(m);
        }
        MaintainRemindActivity remind = start(MaintainRemindActivity.class,
                new Intent(app, MaintainRemindActivity.class).putExtra("isBingAudit", true));
        RecyclerView rows = remind.findViewById(R.id.recycler_public);
        // The first page holds 10 items.
        Backend.waitUntil(() -> count(rows) == 10);
        assertTrue(shows(rows.getChildAt(0), "【绑定提醒】设备TV20230002绑定审核通过"));
        // Scrolling to the last loaded row makes the list ask for the next page, which brings the
        // other two.
        rows.scrollToPosition(9);
        Backend.waitUntil(() -> count(rows) == 12);
    }

    @Test
    public void atlasGroupsPartsReplacementsAndPicture() {
        AtlasHomeActivity home = start(AtlasHomeActivity.class, new Intent(app, AtlasHomeActivity.class).putExtra("deviceId", "TV20230001"));
        ExpandableListView groups = home.findViewById(R.id.recycleview_atlas);
        // This device's atlas has two groups.
        Backend.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        groups.expandGroup(1);
        Backend.waitUntil(() -> true);
        // The packed position of child 1 in group 1 becomes a flat list position. Subtracting the
        // first visible position then gives a child index: for example, with group 0 collapsed,
        // flat position 3 and first visible 0 give child view 3.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 0);
        AtlasDetailsActivity details = start(AtlasDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        // The detail screen takes the clicked child's name as its title.
        assertEquals("液压管路", ((TextView) details.findViewById(R.id.toolbarTitle)).getText().toString());
        RecyclerView parts = details.findViewById(R.id.recycler_public);
        Backend.waitUntil(() -> count(parts) == 3);

        // The substring would also match a row showing HP-2031A, so the first row that shows it is
        // taken. Its replacement dialog lists one part.
        click(rowWith(parts, "HP-2031"));
        Dialog replace = ShadowDialog.getLatestDialog();
        RecyclerView replacements = replace.findViewById(R.id.recycler_public);
        Backend.waitUntil(() -> count(replacements) == 1);
        assertTrue(shows(replacements.getChildAt(0), "HP-2031A"));
        click(rowWith(parts, "HP-2032"));
        // A part without replacements opens no new dialog, so the latest dialog is still the same
        // one.
        assertEquals(replace, ShadowDialog.getLatestDialog());

        click(details.findViewById(R.id.iv_atlas_structure_pic));
        PreviewPictureActivity preview = start(PreviewPictureActivity.class, shadowOf(details).getNextStartedActivity());
        // A single structure picture gives an index of 1/1 and one page.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_preview_index)).getText().toString());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.preview_pager)).getAdapter().getCount());
    }

    /**
     * Index 0 is used as the user's own requests page and index 1 as the rescues page.
     */
    private static RecyclerView page(EmergencyCallActivity activity, int index) {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(index);
        return page.getView().findViewById(R.id.recycler_public);
    }

    @Test
    public void myHelpRequestsAndRescuesAndCallingForHelp() {
        EmergencyCallActivity emergency = start(EmergencyCallActivity.class, new Intent(app, EmergencyCallActivity.class));
        // Both pages load when the screen starts.
        Backend.waitUntil(() -> count(page(emergency, 0)) == 1 && count(page(emergency, 1)) == 1);
        assertTrue(shows(page(emergency, 0).getChildAt(0), "发动机无法启动"));
        assertTrue(shows(page(emergency, 0).getChildAt(0), "已救助"));

        ((ViewPager) emergency.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The wait is on child count, not item count, so the row view exists before it is tapped.
        Backend.waitUntil(() -> page(emergency, 1).getChildCount() == 1);
        View rescue = page(emergency, 1).getChildAt(0);
        assertTrue(shows(rescue, "轮胎爆胎，需要拖车"));
        // Offering help asks first. Ok starts a dial intent to the requester's number, and the
        // stub sets the rescue's status to "1".
        click(rescue.findViewById(R.id.tv_rescum_him));
        clickDialog(R.id.tv_dialog_ok);
        Intent dial = shadowOf(emergency).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000071", dial.getDataString());
        Backend.waitUntil(() -> shows(page(emergency, 1).getChildAt(0), "已救助"));
        assertEquals("1", server.where("rescues", "emergencyId", "2").get(0).get("status").getAsString());
    }

    @Test
    public void postAHelpRequestFromTheCurrentPosition() {
        locateAt(32.0415, 118.7781);
        EmergencyCallActivity emergency = start(EmergencyCallActivity.class, new Intent(app, EmergencyCallActivity.class));
        // The right title button opens the help form.
        click(emergency.findViewById(R.id.tv_right));
        ReleaseHelpActivity release = start(ReleaseHelpActivity.class, shadowOf(emergency).getNextStartedActivity());
        TextView address = release.findViewById(R.id.tv_rescue_address);
        Spinner model = release.findViewById(R.id.sp_rescue_model);
        // The form must have both the located address and the machine models before it can send.
        Backend.waitUntil(() -> address.getText().length() > 0 && model.getCount() > 0);
        int before = server.table("emergencies").size();

        // Sending with no fault description is refused and adds no row.
        click(release.findViewById(R.id.iv_right));
        assertEquals(release.getString(R.string.fault_description_empty_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.table("emergencies").size());

        ((EditText) release.findViewById(R.id.et_fault_des)).setText("履带脱落");
        click(release.findViewById(R.id.iv_right));
        // A sent request opens the people-nearby screen with the saved request under
        // "releaseInfo".
        Backend.waitUntil(() -> shadowOf(release).peekNextStartedActivity() != null);
        Intent nearby = shadowOf(release).getNextStartedActivity();
        assertEquals(PeopleNearbyActivity.class.getName(), nearby.getComponent().getClassName());
        ReleaseHelpBean posted = (ReleaseHelpBean) nearby.getSerializableExtra("releaseInfo");
        JsonObject saved = server.find("emergencies", "id", posted.getId());
        assertEquals("履带脱落", saved.get("faultDescription").getAsString());
        assertEquals("1", saved.get("userId").getAsString());
        // The request's latitude comes from the faked fix.
        assertEquals(32.0415, posted.getLatitude(), 1e-6);
        // The stored machine type is the model selected in the spinner.
        assertEquals(model.getSelectedItem().toString(), saved.get("machineType").getAsString());
    }

    @Test
    public void peopleNearbyThenFiveMinutePromptAndClosingTheRequest() {
        // An open request (status "0") for user 1 at the same coordinates as the fix the other
        // tests fake.
        JsonObject help = new JsonObject();
        help.addProperty("id", "9");
        help.addProperty("userId", "1");
        help.addProperty("faultDescription", "发动机过热");
        help.addProperty("latitude", 32.0415);
        help.addProperty("longitude", 118.7781);
        help.addProperty("releaseTime", "2026-12-17 10:00:00");
        help.addProperty("status", "0");
        server.table("emergencies").add(help);
        // The bean is parsed from the same JSON, so the screen and the stub agree on id 9.
        ReleaseHelpBean bean = new Gson().fromJson(help, ReleaseHelpBean.class);
        PeopleNearbyActivity nearby = start(PeopleNearbyActivity.class, PeopleNearbyActivity.newIntent(app, bean));
        RecyclerView people = nearby.findViewById(R.id.recycler_near_people);
        Backend.waitUntil(() -> count(people) == 2);
        // willing rescuers within reach, nearest first; they now see the request
        assertTrue(shows(people.getChildAt(0), "江苏省南京市秦淮区"));
        // Loading the nearby list creates one rescue row for each person shown.
        assertEquals(2, server.where("rescues", "emergencyId", "9").size());
        // The countdown field is visible while the screen waits.
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.tv_remaintime).getVisibility());

        // Advancing the main looper's clock by five minutes runs the delayed work, which shows the
        // prompt that no rescuer was found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        assertEquals(nearby.getString(R.string.txt_nopeople_rerescue_prompt), prompt.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // back asks whether the rescue call came; yes closes the request
        nearby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nearby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back alone does not close the screen; it opens the question dialog.
        assertFalse(nearby.isFinishing());
        clickDialog(R.id.tv_dialog_ok);
        Backend.waitUntil(nearby::isFinishing);
        // Answering yes stores status "1" for the request.
        assertEquals("1", server.find("emergencies", "id", "9").get("status").getAsString());
    }
}
