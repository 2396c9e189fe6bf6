/*
 * End-to-end UI checks, under Robolectric with a tall-screen qualifier, of the device tab in
 * MainActivity and the screens it opens. These cover the grouped, paged and searchable list; the
 * clustered map; the detail page with remark, engine, unbind and GPS-apply actions; the position
 * map; navigation; choosing a device; and binding by scan or by typed number. Each test gets a
 * StubServer from Backend.fresh and logs in as the demo user. Tests then edit server.db in place
 * to stage server-side changes, and read it back to check what the app wrote. deviceTab stores the
 * controller that page relies on, so page works only after deviceTab has run. started empties the
 * activity's queue of for-result intents as it searches.
 */
package com.telvatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.DeviceBindActivity;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.activity.DeviceListActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.fragment.DeviceFragment;
import com.telvatia.android.ui.fragment.DeviceListFragment;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Devices I: list, map, detail, position, navigation, binding, choosing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DeviceJobsTest {

    /**
     * The stub backend for the current test. Tests change its db in place, and the app sees those
     * changes on its next request.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.loginDemo();
    }

    /** The demo user's row for this machine. */
    private JsonObject machine(String number) {
        // Requires userId "1" as well as the number. The returned object is the one stored in db,
        // so properties set on it change what the server serves; null means the row is gone.
        for (JsonElement e : server.db.getAsJsonArray("machines")) {
            if (number.equals(e.getAsJsonObject().get("machineNumber").getAsString())
                    && "1".equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The machine as the list hands it to the detail page. */
    private MachineDTOListBean bean(String number) {
        // Gson maps the stored JSON row onto the serializable bean that detail intents carry.
        return new Gson().fromJson(machine(number), MachineDTOListBean.class);
    }

    /** The texts of every TextView with this id under the root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Only the view's own visibility is checked, so views inside a hidden parent are still
        // counted.
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The list row (a RecyclerView child) holding this text. */
    private static View row(RecyclerView list, int id, String text) {
        // Looks only at children currently attached to the list, so a row scrolled out of view is
        // not found and the test fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), id).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Today shifted by offset days, in the default time zone; offset -1 is yesterday. The product
     * is computed as a long, so it does not overflow int.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Set by deviceTab and read by page and by the tests that hand results back to MainActivity.
     */
    private ActivityController<MainActivity> mainController;

    /** The screen of this class the activity started last for a result. */
    private static ShadowActivity.IntentForResult started(Activity activity, Class<?> type) {
        // Drains every queued for-result intent and keeps the last one aimed at the class, so a
        // later call sees an empty queue. Throws if none matched.
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() != null && type.getName().equals(i.intent.getComponent().getClassName())) {
                found = i;
            }
        }
        if (found == null) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        return found;
    }

    /** MainActivity with the device tab shown; its list page's view. */
    private View deviceTab() {
        // setup runs create, start and resume before the device tab is tapped.
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_device).performClick();
        // The pager creates its pages only after layout, so the list page is polled for.
        Backend.waitUntil(() -> page(DeviceListFragment.class) != null);
        return page(DeviceListFragment.class).getView();
    }

    /** A page of the device tab (the view pager makes them once laid out). */
    private <T extends Fragment> T page(Class<T> type) {
        // The device fragment is found by its class name used as the tag. Its child fragment
        // manager holds the pager's pages, and the first one of the type is returned.
        DeviceFragment devices = (DeviceFragment) mainController.get().getSupportFragmentManager()
                .findFragmentByTag(DeviceFragment.class.getName());
        for (Fragment f : devices.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void deviceListPagesSearchesRefreshesAndOpensDetail() {
        // group 1 gets seven machines: five on the first page, two behind "load more"
        for (int i = 11; i <= 15; i++) {
            JsonObject m = machine("TV20230002").deepCopy();
            m.addProperty("machineId", 100 + i);
            m.addProperty("machineNumber", "TV202300" + i);
            server.db.getAsJsonArray("machines").add(m);
        }
        View page = deviceTab();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The first page stops at five machine rows, spread across both group headers.
        Backend.waitUntil(() -> texts(list, R.id.device_num).size() == 5);
        assertEquals("[南京工地, 苏州工地]", texts(list, R.id.header_name).toString());
        // The group count shows all seven, although only five rows are loaded.
        assertEquals("(7)", texts(list, R.id.group_number).get(0));
        assertEquals("[TV20230001, TV20230002, TV20230011, TV20230012, TV20230013]", texts(list, R.id.device_num).toString());
        assertEquals("一号挖机", texts(list, R.id.tv_device_name).get(0));

        // Load more fetches the remaining two, and the footer then shows its all-loaded text.
        row(list, R.id.load_more_tv, "加载更多").performClick();
        Backend.waitUntil(() -> texts(list, R.id.device_num).size() == 7);
        assertEquals("已全部加载", texts(list, R.id.load_more_tv).get(0));

        // search by machine number: only the group holding a match, with the match
        ((SearchView) page.findViewById(R.id.searchView)).setQuery("0003", true);
        // The wait compares the whole number list, so any extra row keeps it waiting.
        Backend.waitUntil(() -> texts(list, R.id.device_num).equals(java.util.Collections.singletonList("TV20230003")));
        assertEquals("[苏州工地]", texts(list, R.id.header_name).toString());

        // pull to refresh after clearing the search shows a machine the server has meanwhile
        ((SearchView) page.findViewById(R.id.searchView)).setQuery("", false);
        // The remark is what the row shows as the device name, so the refresh is checked through
        // tv_device_name.
        machine("TV20230001").addProperty("remark", "东区挖机");
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) page.findViewById(R.id.SwipeRefreshLayout)).startRefresh();
        Backend.waitUntil(() -> texts(list, R.id.tv_device_name).contains("东区挖机"));

        // Tapping the number view inside the row opens the detail for a result, with request code
        // 100 and the row's bean as DEVICE_DATA.
        row(list, R.id.device_num, "TV20230002").findViewById(R.id.device_num).performClick();
        ShadowActivity.IntentForResult next = started(mainController.get(), DeviceDetailNewActivity.class);
        assertEquals(100, next.requestCode);
        assertEquals("TV20230002", ((MachineDTOListBean) next.intent.getSerializableExtra(DeviceDetailNewActivity.DEVICE_DATA)).getMachineNumber());
    }

    @Test
    public void emptyStateThenListAfterFirstMachine() {
        // The demo user's three rows are kept before removal, so one of them can be added back
        // later.
        JsonObject[] mine = {machine("TV20230001"), machine("TV20230002"), machine("TV20230003")};
        for (JsonObject m : mine) {
            server.db.getAsJsonArray("machines").remove(m);
        }
        View page = deviceTab();
        Backend.waitUntil(() -> page.findViewById(R.id.scrollview_empty_img).getVisibility() == View.VISIBLE);
        // With no machines, the empty image replaces the refresh layout.
        assertEquals(View.GONE, page.findViewById(R.id.SwipeRefreshLayout).getVisibility());
        // a machine gets bound elsewhere; the tab is shown again
        server.db.getAsJsonArray("machines").add(mine[2]);
        // Pausing and resuming MainActivity reloads the list, so the one re-added machine makes
        // the list show again.
        mainController.pause().resume();
        Backend.waitUntil(() -> page.findViewById(R.id.scrollview_empty_img).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.SwipeRefreshLayout).getVisibility());
    }

    @Test
    public void detailShowsCardGaugesPeriodsAndRemarkGoesBackToList() {
        View page = deviceTab();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Backend.waitUntil(() -> texts(list, R.id.device_num).contains("TV20230001"));
        row(list, R.id.device_num, "TV20230001").findViewById(R.id.device_num).performClick();
        // Only the intent is kept, and the page is built after the server row changes, so the page
        // loads the new position.
        Intent intent = started(mainController.get(), DeviceDetailNewActivity.class).intent;
        // the machine has moved since the list was loaded
        machine("TV20230001").addProperty("latitude", 32.1);
        machine("TV20230001").addProperty("longitude", 118.9);
        DeviceDetailNewActivity detail = Robolectric.buildActivity(DeviceDetailNewActivity.class, intent).setup().get();
        TextView cur = detail.findViewById(R.id.cur_time);
        // cur_time is polled for "7.9h" before the ruler check, and the ruler becomes visible only
        // later.
        Backend.waitUntil(() -> "7.9h".equals(cur.getText().toString()));
        Backend.waitUntil(() -> detail.findViewById(R.id.time_rule).getVisibility() == View.VISIBLE);
        assertEquals("TV20230001", ((TextView) detail.findViewById(R.id.vin_tv)).getText().toString());
        // The search starts from rl_maintain, so only the text view inside that block is read.
        assertEquals("距下次保养还有120小时", ((TextView) detail.findViewById(R.id.rl_maintain).findViewById(R.id.tv_maintain)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.equipment_alarm_num)).getText().toString());
        assertEquals("正常", ((TextView) detail.findViewById(R.id.tv_alarm_level)).getText().toString());
        RecyclerView periods = detail.findViewById(R.id.work_conditions_list);
        // Two period rows; the first is yesterday in yyyy-MM-dd and holds one seeded day's hours.
        Backend.waitUntil(() -> texts(periods, R.id.time).size() == 2);
        assertEquals(day(-1), texts(periods, R.id.time).get(0));
        assertEquals("7.9h", texts(periods, R.id.work_hourse).get(0));

        // the remark, typed in the dialog the card opens
        RecyclerView card = detail.findViewById(R.id.rv_details);
        // The first card row's edit button opens a LinEHomeDialog. The text typed into its edit
        // field is what OK sends as the remark.
        card.getChildAt(0).findViewById(R.id.modify_remark).performClick();
        com.telvatia.android.common.util.LinEHomeDialog dialog = (com.telvatia.android.common.util.LinEHomeDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getCustomEdit().setText("二号挖机");
        dialog.findViewById(R.id.ok).performClick();
        // The stored row must change first, and then the card must show the new remark.
        Backend.waitUntil(() -> "二号挖机".equals(machine("TV20230001").get("remark").getAsString()));
        Backend.waitUntil(() -> texts(card, R.id.tv_device_name).contains("二号挖机"));

        // the engine is switched off, then on again: the temperature and its label come back
        TwinklingRefreshLayout refresh = detail.findViewById(R.id.refresh_layout);
        // Each accStatus value is written to the stored row and is picked up only by the refresh
        // that follows.
        machine("TV20230001").addProperty("accStatus", "10");
        refresh.startRefresh();
        Backend.waitUntil(() -> detail.findViewById(R.id.tv_alarm_temp).getVisibility() == View.GONE);
        machine("TV20230001").addProperty("accStatus", "01");
        refresh.startRefresh();
        Backend.waitUntil(() -> detail.findViewById(R.id.tv_alarm_temp).getVisibility() == View.VISIBLE);

        // back: the list takes the device as the detail holds it, with its fresh position
        detail.onBackPressed();
        // Back sets the result to the bean as the detail holds it, including the latitude 32.1
        // written to the server before the page loaded.
        Intent result = shadowOf(detail).getResultIntent();
        MachineDTOListBean back = (MachineDTOListBean) result.getSerializableExtra(DeviceDetailNewActivity.DEVICE_DATA);
        assertEquals(32.1, back.getLatitude(), 1e-9);
        // Handing that result to MainActivity, with the original intent, makes the list show the
        // new remark.
        shadowOf(mainController.get()).receiveResult(intent, Activity.RESULT_OK, result);
        Backend.waitUntil(() -> texts(list, R.id.tv_device_name).contains("二号挖机"));
    }

    @Test
    public void chooseOneOfMyDevices() {
        // Opened through newIntent with true; the list then shows the demo user's three machines.
        DeviceListActivity choose = Robolectric.buildActivity(DeviceListActivity.class,
                DeviceListActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), true)).setup().get();
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        Backend.waitUntil(() -> texts(list, R.id.device_num).size() == 3);
        // OK before any row is picked leaves the screen open.
        choose.findViewById(R.id.ok).performClick();
        Backend.waitUntil(() -> true);
        assertTrue(!choose.isFinishing());
        // Tapping the whole row selects it. OK then finishes with result code
        // DEVICE_CHOOSE_REQUEST_CODE and the chosen bean as DEVICE_CHOOSED.
        row(list, R.id.device_num, "TV20230003").performClick();
        choose.findViewById(R.id.ok).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(DeviceListActivity.DEVICE_CHOOSE_REQUEST_CODE, shadowOf(choose).getResultCode());
        assertEquals("TV20230003", ((MachineDTOListBean) shadowOf(choose).getResultIntent()
                .getSerializableExtra(DeviceListActivity.DEVICE_CHOOSED)).getMachineNumber());
    }

    /** The latest showing dialog that has this view. */
    private static android.app.Dialog dialogWith(int id) {
        // Walks from the newest shown dialog back to the oldest, skipping any no longer showing;
        // throws if none holds the view.
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void unbindFromMenuReloadsListAndGpsApply() {
        View page = deviceTab();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Backend.waitUntil(() -> texts(list, R.id.device_num).contains("TV20230001"));
        row(list, R.id.device_num, "TV20230001").findViewById(R.id.device_num).performClick();
        Intent intent = started(mainController.get(), DeviceDetailNewActivity.class).intent;
        DeviceDetailNewActivity detail = Robolectric.buildActivity(DeviceDetailNewActivity.class, intent).setup().get();
        android.support.v7.widget.Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The unbind item is polled for until the menu holds it, and its action view is what
        // receives the click.
        Backend.waitUntil(() -> toolbar.getMenu().findItem(R.id.unbind) != null);
        toolbar.getMenu().findItem(R.id.unbind).getActionView().performClick();
        // OK in the confirm dialog unbinds the machine. The page then finishes with result code
        // 101, and the stored row is gone.
        dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        Backend.waitUntil(detail::isFinishing);
        assertEquals(101, shadowOf(detail).getResultCode());
        assertNull(machine("TV20230001"));
        // Returning 101 to MainActivity reloads the list. The wait needs the number list to be
        // exactly TV20230002.
        shadowOf(mainController.get()).receiveResult(intent, 101, null);
        Backend.waitUntil(() -> texts(list, R.id.device_num).equals(java.util.Collections.singletonList("TV20230002")));

        // a machine without GPS service: the user applies for it
        DeviceDetailNewActivity other = Robolectric.buildActivity(DeviceDetailNewActivity.class,
                DeviceDetailNewActivity.newIntent(detail, bean("TV20230003"))).setup().get();
        // TV20230003 is opened straight from its bean, and the test waits for detail_rl to become
        // visible.
        Backend.waitUntil(() -> other.findViewById(R.id.detail_rl).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.gps_info).performClick();
        // For this machine the GPS entry opens an apply dialog. OK sets the stored gpsStatus to
        // "2", and a toast follows.
        android.app.Dialog apply = dialogWith(R.id.dialog_title);
        assertEquals("该设备未开通GPS服务，是否申请开通？", ((TextView) apply.findViewById(R.id.dialog_title)).getText().toString());
        apply.findViewById(R.id.ok).performClick();
        Backend.waitUntil(() -> "2".equals(machine("TV20230003").get("gpsStatus").getAsString()));
        Backend.waitUntil(() -> "GPS服务申请审核中，请耐心等待".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** What the visible markers stand for: a cluster its machines, a machine itself. */
    private static int machinesShown(com.amap.api.maps.AMap map) {
        // A marker whose object is a Cluster counts its items, and any other marker counts one, so
        // the total is the number of machines on screen however they are grouped.
        int n = 0;
        for (com.amap.api.maps.model.Marker m : map.getMapScreenMarkers()) {
            n += m.getObject() instanceof com.dornelio.apis.cluster.Cluster
                    ? ((com.dornelio.apis.cluster.Cluster) m.getObject()).getClusterItems().size() : 1;
        }
        return n;
    }

    private static com.amap.api.maps.model.Marker marker(com.amap.api.maps.AMap map, String number) {
        // Only markers that stand for a single machine carry its bean, so a machine inside a
        // cluster gives null.
        for (com.amap.api.maps.model.Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof MachineDTOListBean && number.equals(((MachineDTOListBean) m.getObject()).getMachineNumber())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void deviceMapClustersInfoWindowSearchAndReload() {
        View listPage = deviceTab();
        // The map button appears once the list has loaded.
        Backend.waitUntil(() -> listPage.findViewById(R.id.bottom_map_btn).getVisibility() == View.VISIBLE);
        listPage.findViewById(R.id.bottom_map_btn).performClick();
        // The map is another page of the device tab, found through the same child fragment
        // manager.
        View mapPage = page(com.telvatia.android.ui.fragment.DevicesMapFragment.class).getView();
        com.amap.api.maps.TextureMapView mapView = mapPage.findViewById(R.id.amap);
        com.amap.api.maps.AMap map = mapView.getMap();
        Backend.waitUntil(() -> machinesShown(map) == 3);
        // far out, all three are one cluster; tapping it opens it up
        assertEquals(1, map.getMapScreenMarkers().size());
        // A tap at the cluster's screen point splits it. The wait then lasts until TV20230003 has
        // a marker of its own.
        map.click(map.getProjection().toScreenLocation(map.getMapScreenMarkers().get(0).getPosition()));
        Backend.waitUntil(() -> marker(map, "TV20230003") != null);
        map.click(map.getProjection().toScreenLocation(marker(map, "TV20230003").getPosition()));
        // the info window (the camera's next move clears it, so its buttons are tapped at once)
        assertEquals("江苏省苏州市姑苏区", ((TextView) mapView.findViewById(R.id.dialog_title)).getText().toString());
        // The detail button starts the detail for a result with request code 100. The go button
        // makes a plain start of the navigation screen, passing lat and toAddress extras.
        mapView.findViewById(R.id.btn_detail).performClick();
        mapView.findViewById(R.id.btn_go).performClick();
        ShadowActivity.IntentForResult detail = started(mainController.get(), DeviceDetailNewActivity.class);
        assertEquals(100, detail.requestCode);
        assertEquals("TV20230003", ((MachineDTOListBean) detail.intent.getSerializableExtra(DeviceDetailNewActivity.DEVICE_DATA)).getMachineNumber());
        Intent go = shadowOf(mainController.get()).getNextStartedActivity();
        assertEquals(com.telvatia.android.ui.activity.MapNavigationActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(31.2989, go.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("江苏省苏州市姑苏区", go.getStringExtra("toAddress"));

        // search by number, then "distribution" reloads what the server holds now
        ((SearchView) mapPage.findViewById(R.id.searchView)).setQuery("0003", true);
        // With the search applied, only the matching machine stays on the map.
        Backend.waitUntil(() -> machinesShown(map) == 1);
        // The copy gets a new id, a new number and a nearby longitude. After distribution reloads
        // from the server, the count of 2 matches the two numbers containing 0003, not all four
        // machines.
        JsonObject more = machine("TV20230003").deepCopy();
        more.addProperty("machineId", 203);
        more.addProperty("machineNumber", "TV20250003");
        more.addProperty("longitude", 120.5900);
        server.db.getAsJsonArray("machines").add(more);
        mapPage.findViewById(R.id.distribution).performClick();
        Backend.waitUntil(() -> machinesShown(map) == 2);
    }

    @Test
    public void positionMapEnlargesAndRecentres() {
        DeviceDetailNewActivity detail = Robolectric.buildActivity(DeviceDetailNewActivity.class,
                DeviceDetailNewActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), bean("TV20230001"))).setup().get();
        View enlarge = detail.findViewById(R.id.enlarge);
        // Waits for both the enlarge button and the hours text before the map is read.
        Backend.waitUntil(() -> enlarge.getVisibility() == View.VISIBLE && "7.9h".equals(((TextView) detail.findViewById(R.id.cur_time)).getText().toString()));
        com.amap.api.maps.AMap map = ((com.amap.api.maps.TextureMapView) detail.findViewById(R.id.fl_content_map).findViewById(R.id.amap)).getMap();
        assertEquals(1, map.getMapScreenMarkers().size());
        // One marker at the machine's stored position, with the camera centred on that longitude.
        assertEquals(32.0415, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(118.7781, map.getCameraPosition().target.longitude, 1e-6);
        View frame = detail.findViewById(R.id.fl_content_map);
        // Enlarge moves the map frame into the activity's content root, and a second tap puts it
        // back under detail_ll.
        enlarge.performClick();
        assertEquals(android.R.id.content, ((View) frame.getParent()).getId());
        Backend.waitUntil(() -> true);
        enlarge.performClick();
        assertEquals(R.id.detail_ll, ((View) frame.getParent()).getId());
        // panned away, the location button brings the machine back to the centre
        map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(new com.amap.api.maps.model.LatLng(30, 110)));
        Backend.waitUntil(() -> true);
        // The camera was first panned to (30, 110), so the return to 118.7781 shows the location
        // button re-centred the map.
        detail.findViewById(R.id.to_my_location).performClick();
        assertEquals(118.7781, map.getCameraPosition().target.longitude, 1e-6);

        // a rotation rebuilds the screen, map included, around the same machine
        DeviceDetailNewActivity rotated = Robolectric.buildActivity(DeviceDetailNewActivity.class, detail.getIntent()).setup().recreate().get();
        com.amap.api.maps.AMap rotatedMap = ((com.amap.api.maps.TextureMapView) rotated.findViewById(R.id.fl_content_map).findViewById(R.id.amap)).getMap();
        // recreate destroys and rebuilds the activity; the new map gets its single marker again at
        // the same latitude.
        Backend.waitUntil(() -> rotatedMap.getMapScreenMarkers().size() == 1);
        assertEquals(32.0415, rotatedMap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void navigateWithMapAppOrBrowser() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The lat, long and toAddress extras are what the navigation screen reads; the device
        // map's go button passes the same keys.
        Intent intent = new Intent(app, com.telvatia.android.ui.activity.MapNavigationActivity.class)
                .putExtra("lat", 31.2989).putExtra("long", 120.5853).putExtra("toAddress", "江苏省苏州市姑苏区");
        // no map app: the one row goes to AMap's web page
        Activity web = Robolectric.buildActivity(com.telvatia.android.ui.activity.MapNavigationActivity.class, intent).setup().get();
        android.widget.ListView rows = web.findViewById(R.id.lv_nav_name);
        // The adapter's first item is the placeholder text, and performItemClick runs the same
        // handler a tap would.
        assertEquals("未安装地图应用", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        assertTrue(shadowOf(web).getNextStartedActivity().getDataString().startsWith("https://uri.amap.com/navigation?"));
        assertTrue(web.isFinishing());

        android.content.pm.PackageInfo gaode = new android.content.pm.PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing a package with this name in the shadow package manager makes the screen list
        // two rows, with that app first.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        Activity nav = Robolectric.buildActivity(com.telvatia.android.ui.activity.MapNavigationActivity.class, intent).setup().get();
        rows = nav.findViewById(R.id.lv_nav_name);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("高德地图", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        Intent go = shadowOf(nav).getNextStartedActivity();
        // The started intent targets that package, and its data carries the extras' lat and long
        // as lat and lon.
        assertEquals("com.autonavi.minimap", go.getPackage());
        assertTrue(go.getDataString().contains("&lat=31.2989&lon=120.5853"));
    }

    private static android.graphics.Bitmap qr(String text) throws Exception {
        // Renders the text into a 240×240 QR bitmap, used as the photo the camera step returns.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Pixels are row-major, at index y × width + x, as createBitmap expects: black for
                // set modules, white otherwise.
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return android.graphics.Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    }

    @Test
    public void bindScannedDeviceFromTheMenu() throws Exception {
        View page = deviceTab();
        MainActivity main = mainController.get();
        android.support.v7.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        Backend.waitUntil(() -> toolbar.getMenu().findItem(R.id.bind_device) != null);
        // performIdentifierAction runs the bind item's handler as a menu tap would; the bind
        // screen is started for request code 100.
        toolbar.getMenu().performIdentifierAction(R.id.bind_device, 0);
        ShadowActivity.IntentForResult bindIntent = started(main, com.telvatia.android.ui.activity.DeviceBindActivity.class);
        assertEquals(100, bindIntent.requestCode);
        ActivityController<com.telvatia.android.ui.activity.DeviceBindActivity> bc =
                Robolectric.buildActivity(com.telvatia.android.ui.activity.DeviceBindActivity.class, bindIntent.intent).setup();
        Activity bind = bc.get();
        bind.findViewById(R.id.scan_btn).performClick();
        ShadowActivity.IntentForResult scanIntent = started(bind, com.telvatia.android.ui.activity.QRScanActivity.class);
        // The bind screen is paused while the scanner is in front, and resumed after the result is
        // handed back.
        bc.pause();
        // the scanner asks the camera app for a photo; the photo holds the machine's QR code
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity scan = Robolectric.buildActivity(com.telvatia.android.ui.activity.QRScanActivity.class, scanIntent.intent).setup().get();
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries the QR bitmap as the data extra. The scanner then finishes
        // with the decoded number as its result.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr("TV20240007")));
        assertTrue(scan.isFinishing());
        // The scanner's result code and intent are handed to the bind screen by hand, against the
        // intent it was started with.
        shadowOf(bind).receiveResult(scanIntent.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        bc.resume();
        Backend.waitUntil(() -> true);
        // A confirm dialog shows the scanned number, and its call button copies the number into
        // the form.
        android.app.Dialog confirm = dialogWith(R.id.dialog_content);
        assertEquals("TV20240007", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.call).performClick();
        assertEquals("TV20240007", ((TextView) bind.findViewById(R.id.device_num)).getText().toString());

        ((TextView) bind.findViewById(R.id.user_name)).setText("李明");
        ((TextView) bind.findViewById(R.id.user_id_card)).setText("320102198001011238");
        ((TextView) bind.findViewById(R.id.user_phone_num)).setText("13912345678");
        // Choosing the owner type completes the form. Submitting binds the machine to user "1"
        // with the typed name.
        bind.findViewById(R.id.user_type_owner).performClick();
        bind.findViewById(R.id.btn_ok).performClick();
        Backend.waitUntil(bind::isFinishing);
        assertEquals("绑定成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("1", machine("TV20240007").get("userId").getAsString());
        assertEquals("李明", machine("TV20240007").get("name").getAsString());
        // back on the tab, the list reloads with the new machine's group
        shadowOf(main).receiveResult(bindIntent.intent, shadowOf(bind).getResultCode(), null);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Backend.waitUntil(() -> texts(list, R.id.header_name).contains("未分组"));
    }

    @Test
    public void bindRefusesEmptyUnknownAndTakenNumbers() {
        ActivityController<DeviceBindActivity> controller = Robolectric.buildActivity(DeviceBindActivity.class,
                DeviceBindActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup();
        Activity bind = controller.get();
        ((TextView) bind.findViewById(R.id.user_name)).setText("李明");
        ((TextView) bind.findViewById(R.id.user_id_card)).setText("320102198001011238");
        ((TextView) bind.findViewById(R.id.user_phone_num)).setText("13912345678");
        bind.findViewById(R.id.user_type_used).performClick();
        // With no number typed, the submit is refused with a toast asking for one.
        bind.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入设备编号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((TextView) bind.findViewById(R.id.device_num)).setText("TV20230001");
        // TV20230001 is already bound, so the server refuses it and the typed number stays in the
        // field.
        Backend.waitUntil(() -> true);
        bind.findViewById(R.id.btn_ok).performClick();
        Backend.waitUntil(() -> "该设备已被绑定".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("TV20230001", ((TextView) bind.findViewById(R.id.device_num)).getText().toString());
        // leaving for a moment (the scanner, the background) keeps what is typed
        controller.pause().resume();
        assertEquals("TV20230001", ((TextView) bind.findViewById(R.id.device_num)).getText().toString());
        assertEquals("李明", ((TextView) bind.findViewById(R.id.user_name)).getText().toString());

        ((TextView) bind.findViewById(R.id.device_num)).setText("TV29999999");
        Backend.waitUntil(() -> true);
        // An unknown number is refused and the number field cleared. The screen stays open, and
        // the server's unbound list still holds its two entries.
        bind.findViewById(R.id.btn_ok).performClick();
        Backend.waitUntil(() -> "设备编号不存在，请重新输入".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) bind.findViewById(R.id.device_num)).getText().toString());
        assertTrue(!bind.isFinishing());
        assertEquals(2, server.db.getAsJsonArray("unboundMachines").size());

        // the emptied form asks for a client type again
        ((TextView) bind.findViewById(R.id.device_num)).setText("TV20230009");
        ((TextView) bind.findViewById(R.id.user_name)).setText("李明");
        ((TextView) bind.findViewById(R.id.user_id_card)).setText("320102198001011238");
        ((TextView) bind.findViewById(R.id.user_phone_num)).setText("13912345678");
        // Only the text fields are filled again here, so the cleared client type is what stops
        // this submit.
        bind.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择客户类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
