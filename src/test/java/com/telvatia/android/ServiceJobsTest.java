/*
 * Robolectric tests that start the service tab's activities against a StubServer and check what
 * each screen shows and which screen it opens next. setUp gets a fresh server and the application
 * context before each test, and tests read or edit server.db to seed data or confirm what a
 * request stored. Loads finish asynchronously, so the helpers poll with Backend.waitUntil: next
 * waits for the next started intent, pops it and checks its class, and rows lays out a list until
 * it has a given child count. recruitDialogs and outletMarkers filter the shown dialogs and the
 * on-screen map markers. Shared preferences and the shown-dialog list carry state from one step to
 * the next within a test, so the order of steps matters.
 */
package com.telvatia.android;

import static com.telvatia.android.Backend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.NewChaineRecruitBean;
import com.telvatia.android.model.ServiceProviderObject;
import com.telvatia.android.ui.activity.DeviceRepairActivity;
import com.telvatia.android.ui.activity.EmergencyCallActivity;
import com.telvatia.android.ui.activity.LeaseRentActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.MallActivity;
import com.telvatia.android.ui.activity.MessageCenterActivity;
import com.telvatia.android.ui.activity.NewsActivity;
import com.telvatia.android.ui.activity.OperationKnowledgeListActivity;
import com.telvatia.android.ui.activity.QRScanActivity;
import com.telvatia.android.ui.activity.RecruitListActivity;
import com.telvatia.android.ui.activity.RecruitSignUpActivity;
import com.telvatia.android.ui.activity.SecurityCheckActivity;
import com.telvatia.android.ui.activity.ServiceQueryActivity;
import com.telvatia.android.ui.activity.ServiceResultActivity;
import com.telvatia.android.ui.activity.WebViewActivity;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The service tab's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Replaced before each test; tests reach into its db JSON arrays (recruits, partQueries,
     * partCodes) to add records or check what a request wrote.
     */
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        // A new server per test keeps records one test adds or counts, such as the extra recruit
        // or a part code's query count, from reaching the next test.
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start, resume and visible, so the views exist and the first loads have
     * begun before the caller inspects anything.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen the activity starts next, and checks its class. */
    private static Intent next(Activity activity, Class<?> expected) {
        // The poll uses peek, so the intent stays queued until the next line pops it; two starts
        // in a row must therefore be popped one by one, in order.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only an explicit intent has a component, so this helper suits screens inside the app but
        // not the implicit dial intent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The list's laid-out rows once there are this many. */
    private static List<View> rows(RecyclerView rv, int count) {
        // Each poll measures and lays out the list itself in a fixed 1080 by 4000 box, so rows
        // bound after an adapter update become children without a drawn frame. The poll ends only
        // when the child count equals count exactly, so too many rows also keep it waiting.
        Backend.waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            return rv.getChildCount() == count;
        });
        // Children are copied in layout order, so index 0 is the topmost row.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static String text(View root, int id) {
        // The cast is unchecked: id must name a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The recruit pop-ups shown so far (the dialog with the sign-up button). */
    private static List<Dialog> recruitDialogs() {
        List<Dialog> found = new ArrayList<>();
        // getShownDialogs keeps every dialog shown so far, including ones dismissed later, so the
        // size of this list counts how many times the pop-up appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the recruit pop-up has the sign-up button, which tells it apart from the
            // hotline and picker dialogs.
            if (d.findViewById(R.id.tv_my_sign_up) != null) {
                found.add(d);
            }
        }
        return found;
    }

    // The service tab: news banner, device count, bell with unread dot, recruit pop-up, the grid
    @Test
    public void serviceHomeShowsNewsDevicesBellRecruitAndGrid() {
        // Signed in before the activity starts, because the tab's first loads run during setup.
        Backend.loginDemo();
        MainActivity main = start(MainActivity.class, new Intent());
        TextView count = main.findViewById(R.id.my_devices_num);
        // The label is filled only after the device data arrives, so the test waits for the exact
        // text rather than reading it at once.
        Backend.waitUntil(() -> count.getText().toString().equals("3台"));
        // the banner shows the latest news, and the tab puts its bell back on the toolbar half a second later
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.top_banner)).getChildAt(0);
        // The pager is the first child of the top_banner container, and withText searches its
        // pages for the news title.
        Backend.waitUntil(() -> withText(pager, "冬季设备保养指南") != null);
        // Moves the main looper's clock forward by the half second the tab waits before it puts
        // the bell back, so that delayed post runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The bell is the notify menu item's action view; the check passes once its notify_num
        // badge is visible.
        View bell = toolbar.getMenu().findItem(R.id.notify_menu).getActionView();
        Backend.waitUntil(() -> bell.findViewById(R.id.notify_num).getVisibility() == View.VISIBLE);

        // the pop-up of the newest recruit, once today; signing up opens the sign-up form
        Backend.waitUntil(() -> recruitDialogs().size() == 1 && recruitDialogs().get(0).isShowing());
        // Showing the pop-up stores the recruit id with today's date as a JSON entry under
        // user_data, and that entry is what limits it to once a day; here it must hold the entry
        // for id 1.
        assertTrue(SharedPreferenceUtil.getStringValue("user_data", "key_newmachine_current")
                .contains("\"1\":\"" + DateUtil.getCurrentDate() + "\""));
        recruitDialogs().get(0).findViewById(R.id.tv_my_sign_up).performClick();
        Intent signUp = next(main, RecruitSignUpActivity.class);
        // The sign-up form receives the whole recruit bean as a serializable extra, not only its
        // id.
        assertEquals("1", ((NewChaineRecruitBean) signUp.getSerializableExtra("key_machine_recruit_id")).getMachineRecruitId());

        // a banner page opens its article
        View page = (View) withText(pager, "冬季设备保养指南").getParent();
        // withText finds the title view inside a page; climbing the parents until reaching the
        // pager's direct child gives the page view itself, whose click opens the article.
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        page.performClick();
        Intent article = next(main, WebViewActivity.class);
        assertEquals("最新资讯", article.getStringExtra("title"));
        assertEquals("http://weixin.example/news/1.html", article.getStringExtra("content"));

        // each grid cell opens its screen (cell 2, the hotline, has its own test)
        GridView grid = main.findViewById(R.id.grid_view);
        // Each index matches a grid position; the null at 2 skips the hotline cell, which shows a
        // dialog instead of starting a screen.
        Class<?>[] screens = {DeviceRepairActivity.class, RecruitListActivity.class, null, OperationKnowledgeListActivity.class,
                SecurityCheckActivity.class, LeaseRentActivity.class, ServiceQueryActivity.class, EmergencyCallActivity.class, MallActivity.class};
        // Checking the count first means a grid with fewer than nine cells cannot pass the loop.
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                // getView builds a fresh cell for position i, and performItemClick passes the
                // position and id to the grid's item-click listener as a tap would.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                // next pops each intent, so every pass of the loop sees only the screen its own
                // click opened.
                next(main, screens[i]);
            }
        }
        bell.performClick();
        next(main, MessageCenterActivity.class);
        main.findViewById(R.id.my_devices_column).performClick();
        // The devices column changes the toolbar title in MainActivity itself rather than starting
        // an activity, so the looper is idled and the title is checked instead of calling next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的设备", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());

        // leaving within the half second after the news loads puts no bell on the gone screen
        ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ViewPager leavingPager = (ViewPager) ((ViewGroup) leaving.get().findViewById(R.id.top_banner)).getChildAt(0);
        Backend.waitUntil(() -> withText(leavingPager, "冬季设备保养指南") != null);
        leaving.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // The rule: the pop-up shows a recruit once a day; a new recruit shows at once, a new day again
    @Test
    public void recruitPopUpShowsOncePerRecruitAndDay() {
        // Today's date is already stored for recruit 1, so the first start shows no pop-up for it;
        // the one pop-up counted below comes from the recruit added next.
        SharedPreferenceUtil.putStringValue("user_data", "key_newmachine_current", "{\"1\":\"" + DateUtil.getCurrentDate() + "\"}");
        MainActivity main = start(MainActivity.class, new Intent());
        // deepCopy keeps the edit off the first recruit; only the id changes, giving a second
        // recruit with no entry in the preferences.
        JsonObject second = server.db.getAsJsonArray("recruits").get(0).getAsJsonObject().deepCopy();
        second.addProperty("machineRecruitId", "2");
        server.db.getAsJsonArray("recruits").add(second);
        // the tab asks again when the banner is to be updated
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.telvatia.android.model.PublicEventBean("eventbuskey_updatebanner"));
        Backend.waitUntil(() -> recruitDialogs().size() == 1);
        // Closing dismisses the dialog, yet it stays in the shown-dialog list, so the count
        // remains one.
        recruitDialogs().get(0).findViewById(R.id.iv_close_dialog).performClick();
        assertFalse(recruitDialogs().get(0).isShowing());

        // An entry for recruit 2 with an old date counts as not shown today, so a new activity
        // shows the pop-up again and rewrites the date; the count reaches two because the earlier
        // dialog is still listed.
        SharedPreferenceUtil.putStringValue("user_data", "key_newmachine_current", "{\"2\":\"2000-01-01\"}");
        start(MainActivity.class, new Intent());
        Backend.waitUntil(() -> recruitDialogs().size() == 2);
        assertTrue(SharedPreferenceUtil.getStringValue("user_data", "key_newmachine_current")
                .contains("\"2\":\"" + DateUtil.getCurrentDate() + "\""));
    }

    // The hotline dialog dials the chosen line in the phone app
    @Test
    public void hotlineDialogDialsTheLine() {
        // The test package manager knows no dialer unless told, so a ResolveInfo is registered for
        // this exact dial intent before the screen starts.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4008000002"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        MainActivity main = start(MainActivity.class, new Intent());
        GridView grid = main.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // The hotline cell opens a dialog of lines, so the latest shown dialog is the one to
        // inspect.
        Dialog lines = ShadowDialog.getLatestDialog();
        assertTrue(lines.isShowing());
        lines.findViewById(R.id.root_excavator).performClick();
        // Read directly rather than through next, because the dial intent is implicit and has no
        // component for next to compare.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:4008000002", started.getData().toString());
        // Choosing a line also dismisses the dialog.
        assertFalse(lines.isShowing());
    }

    // The news feed lists the news; a row opens the article
    @Test
    public void newsFeedListsNewsAndOpensArticle() {
        Backend.loginDemo();
        MainActivity main = start(MainActivity.class, new Intent());
        TextView more = main.findViewById(R.id.latest_news);
        // The click is repeated on each poll until one starts an activity, so a click made before
        // the news has loaded does not fail the step.
        Backend.waitUntil(() -> {
            more.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        // The intent MainActivity queued is used to launch NewsActivity, so the screen gets
        // exactly the extras its caller sent.
        NewsActivity news = start(NewsActivity.class, next(main, NewsActivity.class));
        assertEquals("最新资讯", ((TextView) news.findViewById(R.id.toolbarTitle)).getText().toString());
        List<View> rows = rows(news.findViewById(R.id.recycler_view), 2);
        assertEquals("冬季设备保养指南", text(rows.get(0), R.id.news_short));
        assertEquals("2026-11-20", text(rows.get(1), R.id.news_time));
        // The click goes to the row's view_content child rather than the row view.
        rows.get(1).findViewById(R.id.view_content).performClick();
        Intent article = next(news, WebViewActivity.class);
        assertEquals("最新资讯", article.getStringExtra("title"));
        assertEquals("http://weixin.example/news/2.html", article.getStringExtra("content"));
    }

    // The mall's three entries open their pages; the fourth ("more") opens nothing
    @Test
    public void mallEntriesOpenTheirPages() {
        // Started with an explicit intent and no extras.
        MallActivity mall = start(MallActivity.class, new Intent(app, MallActivity.class));
        assertEquals("商城", ((TextView) mall.findViewById(R.id.toolbarTitle)).getText().toString());
        // entries and pages are parallel arrays: entry i must open a web page titled pages[i][0]
        // whose address is pages[i][1].
        int[] entries = {R.id.ll_gift, R.id.ll_parts, R.id.ll_complete_machine};
        String[][] pages = {{"礼品", "http://mall.machinery.example/vshop/ProductList?categoryId=4"},
                {"配件", "http://mall.machinery.example/vShop/default"},
                {"整机", "http://www.machinery.example/product/index.htm"}};
        for (int i = 0; i < entries.length; i++) {
            mall.findViewById(entries[i]).performClick();
            Intent page = next(mall, WebViewActivity.class);
            assertEquals(pages[i][0], page.getStringExtra("title"));
            assertEquals(pages[i][1], page.getStringExtra("content"));
        }
        mall.findViewById(R.id.ll_mall_more).performClick();
        // Idling lets any posted start run before the check that nothing was queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mall).getNextStartedActivity());
    }

    // The web page screen shows the caller's title and loads its address; back closes it
    @Test
    public void webPageShowsTitleAndLoadsAddress() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "操作保养知识")
                .putExtra("content", "http://portal.example/wx/fwcx/article.html?releaseId=102").putExtra("type", 0);
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertEquals("操作保养知识", ((TextView) web.findViewById(R.id.toolbarTitle)).getText().toString());
        WebView view = web.findViewById(R.id.web_view);
        // The shadow WebView records the last URL given to loadUrl, so this confirms the content
        // extra was loaded unchanged.
        assertEquals("http://portal.example/wx/fwcx/article.html?releaseId=102", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        // The navigation button is found by type among the toolbar's children; clicking it must
        // finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(web.isFinishing());
    }

    // The published maintenance articles, newest page first; a row opens the article page
    @Test
    public void knowledgeListsPublishedArticlesAndOpensOne() {
        // newIntent builds the screen's own intent, so it is started the way its callers start it.
        OperationKnowledgeListActivity list = start(OperationKnowledgeListActivity.class,
                OperationKnowledgeListActivity.newIntent(app));
        // The row order checked below is the order in which the list shows the server's articles.
        List<View> rows = rows(list.findViewById(R.id.recycler_view), 3);
        assertEquals("装载机日常检查要点", text(rows.get(0), R.id.tv_operation_title));
        assertEquals("挖掘机液压油更换周期", text(rows.get(1), R.id.tv_operation_title));
        assertEquals("空气滤芯清洁与更换", text(rows.get(2), R.id.tv_operation_title));
        // The second row's article carries releaseId 102 in its address.
        rows.get(1).performClick();
        Intent page = next(list, WebViewActivity.class);
        assertEquals("操作保养知识", page.getStringExtra("title"));
        assertEquals("http://portal.example/wx/fwcx/article.html?releaseId=102", page.getStringExtra("content"));
    }

    // The scanned code is checked with the position the location helper found; the verdict page opens
    @Test
    public void partCheckQueriesScannedCodeAndShowsVerdict() throws Exception {
        SecurityCheckActivity check = start(SecurityCheckActivity.class, SecurityCheckActivity.newIntent(app));
        // the user allows location; the phone has no fix yet, so the location helper starts and gets one
        ShadowActivity.PermissionsRequest ask = shadowOf(check).getLastRequestedPermission();
        // Granting on the application makes later permission checks pass, and calling
        // onRequestPermissionsResult by hand delivers the answer the system prompt would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // A zero-filled array marks every permission as granted, because PERMISSION_GRANTED is 0.
        int[] granted = new int[ask.requestedPermissions.length];
        check.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        // Activities queued during the grant are dropped, so the next call below sees only the
        // scanner.
        shadowOf(check).clearNextStartedActivities();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0415);
        fix.setLongitude(118.7781);
        fix.setTime(System.currentTimeMillis());
        // This simulated GPS fix supplies the coordinates that the stored query is checked against
        // at the end.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        check.findViewById(R.id.btn_scan).performClick();
        Intent scan = next(check, QRScanActivity.class);
        // receiveResult feeds the scanned code into the screen's onActivityResult, as if
        // QRScanActivity had returned it.
        shadowOf(check).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "TVQ-0001-8842"));
        Intent verdict = next(check, WebViewActivity.class);
        assertEquals("查询结果", verdict.getStringExtra("title"));
        // The verdict address is built from the server's part record: name and verdict are
        // URL-encoded as UTF-8, and the price goes through %f, so 86.5 becomes 86.500000 in the
        // query string.
        assertEquals("http://weixin.partcheck.example/wx/scanQRCode/scanQRCodeResult.html?partNumber=TV-LF-2001&partName="
                        + URLEncoder.encode("机油滤清器", "utf-8") + "&salePrice=" + String.format("%f", 86.5) + "&partResult=" + URLEncoder.encode("您查询的是正品配件，此防伪码为首次查询", "utf-8"),
                verdict.getStringExtra("content"));
        // The server stored the query with the fix's coordinates, and this first check of the code
        // raised its verificationNums to 1.
        JsonObject query = server.db.getAsJsonArray("partQueries").get(0).getAsJsonObject();
        assertEquals("32.0415", query.get("latitude").getAsString());
        assertEquals("118.7781", query.get("longitude").getAsString());
        assertEquals(1, server.db.getAsJsonArray("partCodes").get(0).getAsJsonObject().get("verificationNums").getAsInt());
    }

    // Pick service and product type, then the outlets near the user on the map and in the sheet list
    @Test
    public void outletSearchShowsNearbyOutletsOnMapAndList() {
        ServiceQueryActivity query = start(ServiceQueryActivity.class, ServiceQueryActivity.newIntent(app));
        // Query stays disabled until a product type is picked.
        assertFalse(query.findViewById(R.id.btn_query).isEnabled());
        query.findViewById(R.id.root_product_type).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挖掘机").performClick();
        assertEquals("挖掘机", ((TextView) query.findViewById(R.id.tv_product_type)).getText().toString());
        // The service type label already holds a value even though the test never picks one.
        assertEquals("售后服务", ((TextView) query.findViewById(R.id.tv_service_type)).getText().toString());
        query.findViewById(R.id.btn_query).performClick();
        Intent search = next(query, ServiceResultActivity.class);
        // The result intent carries codes rather than the labels shown: SMS for the service type
        // and 02 for the product type.
        assertEquals("SMS", search.getStringExtra("serviceType"));
        assertEquals("02", search.getStringExtra("productType"));

        // the phone is in Nanjing: the excavator outlets within 100 km
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions and the fix are set before the result screen starts, so its first search
        // can use the position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0415);
        fix.setLongitude(118.7781);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ServiceResultActivity result = start(ServiceResultActivity.class, search);
        List<View> rows = rows(result.findViewById(R.id.service_list), 2);
        assertEquals("江宁服务站", text(rows.get(0), R.id.tv_outlets_name));
        assertEquals("025-58800002", text(rows.get(1), R.id.tv_telephone));
        AMap map = ((TextureMapView) result.findViewById(R.id.service_map)).getMap();
        // The map opens at zoom 12.
        assertEquals(12f, map.getCameraPosition().zoom, 0.01f);

        // a row moves the map to its outlet
        rows.get(1).performClick();
        // Clicking the second row centres the camera on that outlet's latitude.
        assertEquals(32.059, map.getCameraPosition().target.latitude, 1e-6);
        // a tap on its marker, now on screen, shows the outlet's info window
        Backend.waitUntil(() -> !outletMarkers(map, 2).isEmpty());
        Marker marker = outletMarkers(map, 2).get(0);
        // map.click takes screen coordinates, so the marker's position is projected to the point
        // where a tap would land.
        map.click(map.getProjection().toScreenLocation(marker.getPosition()));
        TextureMapView mapView = result.findViewById(R.id.service_map);
        assertEquals("南京泰维亚工程机械(浦口服务站)", text(mapView, R.id.info_service_name));
        assertEquals("南京市浦口区江浦街道学府路6号", text(mapView, R.id.info_address));
        // the map can't be zoomed out below the city level
        map.moveCamera(CameraUpdateFactory.zoomTo(3));
        // Zoom 3 is far below what the map allows here, so it is held back at 12.
        assertEquals(12f, map.getCameraPosition().zoom, 0.01f);

        // a pan over the sea finds nothing, then one to Suzhou finds its outlet: the outlets already
        // shown get no second marker
        LatLng sea = new LatLng(30.0, 123.0);
        LatLng suzhou = new LatLng(31.27, 120.632);
        // Each place is visited twice, with the looper idled after every move, so a repeated pan
        // to the same spot is covered too; the sea finds nothing and Suzhou finds outlet 4.
        for (LatLng place : new LatLng[]{sea, sea, suzhou, suzhou}) {
            map.moveCamera(CameraUpdateFactory.newLatLng(place));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Backend.waitUntil(() -> !outletMarkers(map, 4).isEmpty());
        // The camera returns over outlet 2, found before the pans; exactly one marker for it shows
        // that the later searches added no duplicate.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(32.059, 118.627)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outletMarkers(map, 2).size());
    }

    /** The markers on screen of this outlet. */
    private static List<Marker> outletMarkers(AMap map, int chanNetId) {
        // Only markers whose object is a ServiceProviderObject with a matching id are counted;
        // markers with any other object, or none, are skipped.
        List<Marker> found = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof ServiceProviderObject && ((ServiceProviderObject) m.getObject()).getChanNetId() == chanNetId) {
                found.add(m);
            }
        }
        return found;
    }
}
