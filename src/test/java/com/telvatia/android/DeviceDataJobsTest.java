/*
 * End-to-end UI checks, under Robolectric, of the device screens reached from a machine's detail
 * page and of the standalone location, machine type, rent form, analysis, work record and fence
 * screens. Each test runs against the StubServer that Backend.fresh returns, after a demo login.
 * Several tests go through fromDetail, which opens DeviceDetailNewActivity, taps one entry and
 * builds the activity that entry started. Tests then poll with Backend.waitUntil until the screen
 * shows data. Expected hours are computed from DAY_HOURS and today's date rather than written out,
 * so the assertions hold on any run day. texts and withText search a view tree by id and by text.
 */
package com.telvatia.android;

import static com.telvatia.android.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.ChooseMachineTypeActivity;
import com.telvatia.android.ui.activity.AddFenceActivity;
import com.telvatia.android.ui.activity.DeviceAnalysisActivity;
import com.telvatia.android.ui.activity.DeviceDetailActivity;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.activity.DeviceFaultListActivity;
import com.telvatia.android.ui.activity.DeviceWorkConditionActivity;
import com.telvatia.android.ui.activity.DeviceWorkRecordActivity;
import com.telvatia.android.ui.activity.GpsDetailActivity;
import com.telvatia.android.ui.activity.MapActivity;
import com.telvatia.android.ui.activity.MonthlyReportActivity;
import com.telvatia.android.ui.activity.ReleaseRentInfoActivity;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Devices II: work conditions, faults, reports, maps, machine types, old detail, analysis. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataJobsTest {

    /** TV20230001 works 07:30–11:45 and 13:30–17:10 a day (seed-devices.json), 20 % of it idle. */
    private static final double DAY_HOURS = 4.25 + 3 + 40 / 60.0;

    /**
     * The stub backend for the current test. Its db JSON is read to build beans and expected
     * values.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce re-arms on a main-looper post, which a test ending right
        // after a click drops: arm it again
        Field armed = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        // The flag is a private static field, so it is made accessible and then set with a null
        // receiver.
        armed.setAccessible(true);
        armed.setBoolean(null, true);
        // The server is taken from Backend.fresh before the demo login, so the login runs against
        // this test's server.
        server = Backend.fresh();
        Backend.loginDemo();
    }

    /**
     * Returns the first machines row with this number, whichever user it belongs to, converted by
     * Gson into the bean the detail pages take. An unknown number fails the test, with the number
     * as the message.
     */
    private MachineDTOListBean bean(String number) {
        for (JsonElement e : server.db.getAsJsonArray("machines")) {
            if (number.equals(e.getAsJsonObject().get("machineNumber").getAsString())) {
                return new Gson().fromJson(e, MachineDTOListBean.class);
            }
        }
        throw new AssertionError(number);
    }

    /**
     * Collects the text of every matching TextView, depth first in child order. Only the view's
     * own visibility is checked, so a visible view inside a hidden parent is still collected.
     */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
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

    /**
     * Returns the first view, depth first, whose id and exact text both match, whatever its
     * visibility; returns null if there is none.
     */
    private static View withText(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Formats with one decimal in a US locale, so the decimal mark is always a dot. For example,
     * DAY_HOURS of 7.9166… becomes "7.9".
     */
    private static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    /** The detail page of the machine, once its info has loaded; then the screen the view opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T fromDetail(String number, int viewId, Class<T> type) {
        // Builds the detail page for the seeded machine and runs it through setup.
        DeviceDetailNewActivity detail = Robolectric.buildActivity(DeviceDetailNewActivity.class,
                DeviceDetailNewActivity.newIntent(RuntimeEnvironment.getApplication(), bean(number))).setup().get();
        // The maintenance text fills in only after the machine info has arrived, so the click
        // waits for it.
        Backend.waitUntil(() -> !text(detail, R.id.tv_maintain).isEmpty());
        detail.findViewById(viewId).performClick();
        // The click may start other screens first, so queued intents are skipped until one targets
        // the wanted class. If none does, getNextStartedActivity returns null and the loop throws.
        Intent next = shadowOf(detail).getNextStartedActivity();
        while (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(detail).getNextStartedActivity();
        }
        // The target screen is built from the captured intent, so it gets the same extras the
        // detail page passed.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void workConditionsByDayWithDetailAndDateRange() {
        DeviceWorkConditionActivity screen = fromDetail("TV20230001", R.id.work_conditions_more, DeviceWorkConditionActivity.class);
        View day = null;
        // The day page is the fragment whose pageType argument is 0. If several match, the last
        // one wins; if none does, day stays null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            day = f.getArguments() != null && f.getArguments().getInt("pageType", -1) == 0 ? f.getView() : day;
        }
        RecyclerView list = day.findViewById(R.id.recycler_public);
        Backend.waitUntil(() -> list.getChildCount() > 0);
        // The first row is yesterday in ISO form. Its hours are one seeded day, 7.9166… formatted
        // as "7.9" plus the h suffix.
        assertEquals(LocalDate.now().minusDays(1).toString(), texts(list, R.id.time).get(0));
        assertEquals(one(DAY_HOURS) + "h", texts(list, R.id.work_hourse).get(0));

        // expanding a day loads its periods onto the ruler
        list.getChildAt(0).findViewById(R.id.tv_show_details).performClick();
        // The ruler becomes visible only once that day's periods have loaded.
        Backend.waitUntil(() -> list.getChildAt(0).findViewById(R.id.time_rule).getVisibility() == View.VISIBLE);

        // a date range: the rows lie in it and the range is shown
        LocalDate from = LocalDate.now().minusDays(10);
        // The range runs from 10 days ago to 6 days ago, and both ends count as inside it in the
        // check below.
        LocalDate to = LocalDate.now().minusDays(6);
        day.findViewById(R.id.btn_calendar).performClick();
        // The calendar button opens a dialog with two date pickers. DatePicker months are
        // zero-based, hence getMonthValue() - 1 in the updateDate calls.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.start_date_picker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        ((DatePicker) picker.findViewById(R.id.end_date_picker)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        // Submitting reloads the list. The wait ends once the first row's date is no later than
        // the end of the range.
        picker.findViewById(R.id.btn_submit).performClick();
        DateTimeFormatter dots = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // ISO yyyy-MM-dd strings sort in date order, so String.compareTo works as a date
        // comparison here and in the loop below.
        Backend.waitUntil(() -> !texts(list, R.id.time).isEmpty() && texts(list, R.id.time).get(0).compareTo(to.toString()) <= 0);
        // The range label shows both dates in yyyy.MM.dd form, joined by a tilde.
        assertEquals(from.format(dots) + "~" + to.format(dots), ((TextView) day.findViewById(R.id.tv_date_select)).getText().toString());
        // Every row still shown must lie between from and to, inclusive, and the failing date is
        // the assertion message.
        for (String t : texts(list, R.id.time)) {
            assertTrue(t, t.compareTo(from.toString()) >= 0 && t.compareTo(to.toString()) <= 0);
        }
    }

    @Test
    public void faultListTextFromAssetWhereTheAlarmHasNone() {
        DeviceFaultListActivity faults = fromDetail("TV20230003", R.id.equipment_alarm, DeviceFaultListActivity.class);
        RecyclerView list = faults.findViewById(R.id.recycler_view);
        // The seeded TV20230003 yields exactly two fault rows; codes and descriptions are compared
        // in list order.
        Backend.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("[P0005, P0002]", texts(list, R.id.fault_code).toString());
        assertEquals("[蓄电池电压异常, 机油压力过低]", texts(list, R.id.fault_desc).toString());
        // Only the first row's timestamp is pinned, in yyyy-MM-dd HH:mm:ss form.
        assertEquals("2026-12-16 08:01:00", texts(list, R.id.fault_date).get(0));
    }

    @Test
    public void monthlyReportDrawsThisMonthOnTheRightAndRanks() {
        MonthlyReportActivity report = fromDetail("TV20230001", R.id.monthly_report, MonthlyReportActivity.class);
        BarChart right = report.findViewById(R.id.month_bar_chart2);
        BarChart left = report.findViewById(R.id.month_bar_chart1);
        // Waits for both the chart data and the rank text, since they fill in separately.
        Backend.waitUntil(() -> right.getData() != null && !text(report, R.id.work_hours_rank_value).isEmpty());
        LocalDate now = LocalDate.now();
        // The right chart is labelled with the current month and the left with the previous one,
        // each as the month number plus a suffix. The rank heading names the current month.
        assertEquals(now.getMonthValue() + "月", text(report, R.id.month_2));
        assertEquals(now.minusMonths(1).getMonthValue() + "月", text(report, R.id.month_1));
        assertEquals(now.getMonthValue() + "月", text(report, R.id.current_month_rank));
        // last month's hours on the left bar: every day of it worked
        int lastMonthDays = now.minusMonths(1).lengthOfMonth();
        // Each bar entry keeps the hours in its data. For example, a 30-day last month gives 30 ×
        // 7.9166… = 237.5, compared as "237.5".
        assertEquals(one(lastMonthDays * DAY_HOURS), String.valueOf(left.getData().getDataSetByIndex(0).getEntryForIndex(0).getData()));
        // This month counts only whole days before today. On the 5th that is 4 × 7.9166… = 31.67,
        // so "31.7"; on the 1st it is "0.0".
        assertEquals(one((now.getDayOfMonth() - 1) * DAY_HOURS), String.valueOf(right.getData().getDataSetByIndex(0).getEntryForIndex(0).getData()));
        // The demo machine ranks first in both hours and efficiency.
        assertEquals("工时排名：第1名", text(report, R.id.work_hours_rank_value));
        assertEquals("效率排名：第1名", text(report, R.id.work_efficiency_rank_value));

        // a machine without fuel data gets the hours-only chart, its bars labelled with their hours
        MonthlyReportActivity hoursOnly = fromDetail("TV20230002", R.id.monthly_report, MonthlyReportActivity.class);
        // TV20230002 has no fuel data, so it uses the horizontal chart, and only that chart is
        // waited on.
        BarChart hours = hoursOnly.findViewById(R.id.month_bar_horizontal_chart);
        Backend.waitUntil(() -> hours.getData() != null);
        IBarDataSet bars = hours.getData().getDataSetByIndex(0);
        BarEntry lastMonth = bars.getEntryForIndex(0);
        // The value formatter prints the entry's stored data, so each bar's label equals the hours
        // it holds.
        assertEquals(String.valueOf(lastMonth.getData()), bars.getValueFormatter().getFormattedValue(lastMonth.getY(), lastMonth, 0, null));
    }

    @Test
    public void chooseLocationFollowsTheMapCentre() {
        // Opened with an empty location string as its extra.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.newIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        // Waits until the address line shows its coordinate form, before the camera is moved.
        Backend.waitUntil(() -> text(map, R.id.cur_address).startsWith("纬度"));
        AMap aMap = ((MapView) map.findViewById(R.id.amap)).getMap();
        // Moving the camera makes the screen rewrite the text from the new centre, with both
        // values at six decimals.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(32.0415, 118.7781)));
        Backend.waitUntil(() -> text(map, R.id.cur_address).equals("纬度 32.041500, 经度 118.778100"));
        map.findViewById(R.id.ok).performClick();
        // OK finishes the screen with result code 11 and the shown text as the LOCATION extra.
        assertEquals(11, shadowOf(map).getResultCode());
        assertEquals("纬度 32.041500, 经度 118.778100", shadowOf(map).getResultIntent().getStringExtra(MapActivity.LOCATION));
        assertTrue(map.isFinishing());
    }

    @Test
    public void chooseMachineTypeThenModel() {
        ChooseMachineTypeActivity choose = Robolectric.buildActivity(ChooseMachineTypeActivity.class, new Intent()).setup().get();
        RecyclerView types = choose.findViewById(R.id.lv_product_type);
        RecyclerView models = choose.findViewById(R.id.lv_product_model);
        // Five type rows, the first of them the all-types entry. Before any tap, the model list
        // holds the five models asserted below.
        Backend.waitUntil(() -> types.getChildCount() == 5);
        assertEquals("[全部, 挖掘机, 装载机, 压路机, 其他]", texts(types, R.id.textview_item).toString());
        assertEquals("[TV215, TV245, TV360, TV60, 其他]", texts(models, R.id.tv_machine_type).toString());

        // Tapping a type reloads the model list with that type's models only.
        withText(types, R.id.textview_item, "装载机").performClick();
        Backend.waitUntil(() -> texts(models, R.id.tv_machine_type).toString().equals("[TL50, TL56]"));
        View row = withText(models, R.id.tv_machine_type, "TL56");
        // Climbs from the matched TextView to the direct child of the list, so the click lands on
        // the whole row.
        while (row.getParent() != models) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The chosen type and model come back as extras, with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("装载机", shadowOf(choose).getResultIntent().getStringExtra("key_choose_machinetype"));
        assertEquals("TL56", shadowOf(choose).getResultIntent().getStringExtra("key_choose_machine_model"));
    }

    @Test
    public void chooseProductTypeInTheRentForm() {
        ReleaseRentInfoActivity form = Robolectric.buildActivity(ReleaseRentInfoActivity.class, new Intent()).setup().get();
        // the dialog lists the types once the server's list has come
        Backend.waitUntil(() -> {
            form.findViewById(R.id.tv_add_product_type).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && ((RecyclerView) d.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4) {
                return true;
            }
            if (d != null) {
                d.dismiss();
            }
            return false;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // The adapter already has four items, but the rows are laid out later, hence the second
        // wait.
        Backend.waitUntil(() -> rows.getChildCount() == 4);
        assertEquals("[挖掘机, 装载机, 压路机, 其他]", texts(rows, R.id.textview_item_center).toString());
        withText(rows, R.id.textview_item_center, "压路机").performClick();
        // The tapped type reaches the form only after OK is pressed.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("压路机", text(form, R.id.tv_add_product_type));
    }

    @Test
    public void oldDetailWithCustomersThenGpsStatistics() {
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                DeviceDetailActivity.newIntent(RuntimeEnvironment.getApplication(), bean("TV20230001"))).setup().get();
        // Waits for the address as the sign that the detail info has loaded.
        Backend.waitUntil(() -> !text(detail, R.id.device_address).isEmpty());
        assertEquals("TV20230001", text(detail, R.id.device_num));
        assertEquals("TV215", text(detail, R.id.device_model));
        assertEquals("江苏省南京市玄武区", text(detail, R.id.device_address));
        // everyone bound to the machine
        List<String> bound = new ArrayList<>();
        // Counts every machines row with this number, one per bound user. The customer list must
        // show that many names, with the seeded first customer on top.
        for (JsonElement e : server.db.getAsJsonArray("machines")) {
            if ("TV20230001".equals(e.getAsJsonObject().get("machineNumber").getAsString())) {
                bound.add(e.getAsJsonObject().get("userId").getAsString());
            }
        }
        List<String> names = texts(detail.findViewById(R.id.customer_list), R.id.tv_customer_name);
        assertEquals(bound.size(), names.size());
        assertEquals("张建国", names.get(0));

        detail.findViewById(R.id.gps_info).performClick();
        // The GPS entry starts GpsDetailActivity with a plain start, so it is taken as the next
        // started intent.
        Intent next = shadowOf(detail).getNextStartedActivity();
        GpsDetailActivity gps = Robolectric.buildActivity(GpsDetailActivity.class, next).setup().get();
        Backend.waitUntil(() -> !text(gps, R.id.gps_num).isEmpty());
        // the default range: the 7 whole days before today
        assertEquals("7天", text(gps, R.id.open_days));
        // Two work periods a day over seven days give 14 starts. Total hours are 7 × 7.9166… =
        // 55.42, shown as "55.4". The longest single run, 07:30 to 11:45, is 4.25 h and is shown
        // as "4.3".
        assertEquals("14", text(gps, R.id.open_times));
        assertEquals(one(7 * DAY_HOURS), text(gps, R.id.total_work_times));
        assertEquals("4.3", text(gps, R.id.continuous_operation));
        assertEquals("江苏省/南京市", text(gps, R.id.province));
    }

    @Test
    public void usageAnalysisOfLastMonth() {
        DeviceAnalysisActivity analysis = Robolectric.buildActivity(DeviceAnalysisActivity.class,
                DeviceAnalysisActivity.newIntent(RuntimeEnvironment.getApplication(), "TV20230001")).setup().get();
        // The screen opens on this month: whole days before today × DAY_HOURS, rounded to one
        // decimal and parsed back. The expected text is therefore Double.toString's form plus H,
        // for example "31.7H" on the 5th or "0.0H" on the 1st.
        double now = Double.parseDouble(one((LocalDate.now().getDayOfMonth() - 1) * DAY_HOURS));
        Backend.waitUntil(() -> text(analysis, R.id.work_hourse).equals(now + "H"));
        // Switching to last month reloads every figure on the screen.
        analysis.findViewById(R.id.last_month_ll).performClick();
        double hours = Double.parseDouble(one(LocalDate.now().minusMonths(1).lengthOfMonth() * DAY_HOURS));
        Backend.waitUntil(() -> text(analysis, R.id.work_hourse).equals(hours + "H"));
        // Actual work is 80 % of the hours, because the seed data has 20 % idle. For example,
        // 237.5 × 0.8 = 190.0 gives "190.0H".
        assertEquals(Double.parseDouble(one(hours * 0.8)) + "H", text(analysis, R.id.actual_working_hours));
        assertEquals("80.0%", text(analysis, R.id.actual_working_hours_rate));
        assertEquals("20.0%", text(analysis, R.id.idle_time_rate));
        // Fuel is checked as 12.5 L per working hour, within 0.051 to allow for one-decimal
        // display. For example, 237.5 h gives 2968.75 L.
        assertEquals(LocalDate.now().minusMonths(1).lengthOfMonth() * DAY_HOURS * 12.5,
                Double.parseDouble(text(analysis, R.id.work_fuel).replace("L", "")), 0.051);
    }

    @Test
    public void workRecordBarsOfLastMonthAndNoCrashWithoutMachine() {
        // Starting with no machine extra must still get through setup without throwing; the
        // controller is thrown away.
        Robolectric.buildActivity(DeviceWorkRecordActivity.class, new Intent()).setup();
        DeviceWorkRecordActivity record = Robolectric.buildActivity(DeviceWorkRecordActivity.class,
                DeviceWorkRecordActivity.newIntent(RuntimeEnvironment.getApplication(), "TV20230001")).setup().get();
        BarChart hours = record.findViewById(R.id.barchart_work_record);
        Backend.waitUntil(() -> hours.getData() != null);
        record.findViewById(R.id.tv_last_month).performClick();
        LocalDate last = LocalDate.now().minusMonths(1);
        // The month label is cut to the month by removing everything up to the year character and
        // an optional leading zero, so "03" compares equal to getMonthValue's 3.
        assertEquals(last.getMonthValue() + "月", text(record, R.id.tv_change_month).replaceAll(".*年0?", ""));
        // Waits for one bar per day of last month and for the last day's bar to have hours.
        // Together they show the last month's data has replaced this month's.
        Backend.waitUntil(() -> hours.getData().getDataSetByIndex(0).getEntryCount() == last.lengthOfMonth()
                && hours.getData().getDataSetByIndex(0).getEntryForIndex(last.lengthOfMonth() - 1).getY() > 0);
        // The first day's bar holds one seeded day, 7.9166…, within 0.01.
        assertEquals(DAY_HOURS, hours.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01);
        // This machine has fuel data, so its fuel chart stays visible.
        assertEquals(View.VISIBLE, record.findViewById(R.id.barchart_oil_wear).getVisibility());
    }

    @Test
    public void tapOnTheMapPlacesTheFence() {
        AddFenceActivity fence = Robolectric.buildActivity(AddFenceActivity.class, new Intent()).setup().get();
        MapView view = fence.findViewById(R.id.mapView);
        AMap aMap = view.getMap();
        // Clicks need a laid-out map, so that screen points can be turned into coordinates.
        Backend.waitUntil(() -> view.getWidth() > 0);
        aMap.click(new Point(100, 100));
        aMap.click(new Point(200, 300));
        List<Marker> markers = aMap.getMapScreenMarkers();
        // After two taps only one marker remains, and it sits at the second tap's point. Its
        // latitude is checked against the projection of (200, 300).
        assertEquals(1, markers.size());
        LatLng tapped = aMap.getProjection().fromScreenLocation(new Point(200, 300));
        assertEquals(tapped.latitude, markers.get(0).getPosition().latitude, 1e-6);
    }
}
