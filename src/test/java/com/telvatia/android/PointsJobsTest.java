/*
 * Drives the points, address book and recruiting screens through Robolectric against the stub
 * server that Backend.fresh() returns in setUp, after Backend.loginDemo() has run. Each test
 * builds activities with Robolectric.buildActivity, acts on their views and passes results from
 * one activity to the next by hand with receiveResult. It then checks both the views and the rows
 * the stub stored in its tables. Asynchronous replies are awaited with Backend.waitUntil before
 * any view or row is read. Toast and dialog checks read the latest one Robolectric recorded, so
 * each check must follow the click that produces it.
 */
package com.telvatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telvatia.android.model.AddressModel;
import com.telvatia.android.model.CommodityListBean;
import com.telvatia.android.ui.activity.AddNewAddressActivity;
import com.telvatia.android.ui.activity.IntegralCenterActivity;
import com.telvatia.android.ui.activity.IntegralRecordActivity;
import com.telvatia.android.ui.activity.IntergralConfrimOrderActivity;
import com.telvatia.android.ui.activity.MyExchangeActivity;
import com.telvatia.android.ui.activity.RecruitListActivity;
import com.telvatia.android.ui.activity.RecruitSignUpActivity;
import com.telvatia.android.ui.activity.SelectAddressActivity;
import com.telvatia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Points, addresses and recruiting. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * Tests read this stub's tables directly, both to seed or break a case and to check what the
     * app sent.
     */
    private StubServer server;

    /**
     * Runs before every test, so each test starts from a new stub with its seeded rows.
     */
    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.loginDemo();
    }

    @Test
    public void exchangeWithSmsCodeTakesThePoints() {
        // The seeded commodity with productId 1 is turned into the bean that the order screen
        // takes under the "product" extra.
        CommodityListBean good = new Gson().fromJson(server.find("commodities", "productId", "1"), CommodityListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntergralConfrimOrderActivity.class).putExtra("product", good);
        IntergralConfrimOrderActivity order = Robolectric.buildActivity(IntergralConfrimOrderActivity.class, intent).setup().get();
        TextView person = order.findViewById(R.id.person_name);
        // The order screen loads the default address by itself, so the test waits for the seeded
        // default's name before it changes the address book.
        Backend.waitUntil(() -> "张建国".equals(person.getText().toString()));
        // the user picks a second address, not the default, from the address book
        JsonObject second = server.find("addresses", "id", "1").deepCopy();
        // deepCopy leaves the seeded row as it is. The copy gets id 2, and both status and
        // selected are set to "0", so it is neither the default nor ticked.
        second.addProperty("id", "2");
        second.addProperty("name", "李四");
        second.addProperty("status", "0");
        second.addProperty("selected", "0");
        server.table("addresses").add(second);
        // Tapping the address row starts the address book. getNextStartedActivity takes that
        // intent so the book can be built from it.
        order.findViewById(R.id.select_address_view).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        SelectAddressActivity book = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
        RecyclerView addresses = book.findViewById(R.id.recyclerView2);
        Backend.waitUntil(() -> addresses.getChildCount() == 2);
        // The test does not fix the order of the book's rows, so the new address is found by its
        // name: row 0 if that row shows the name, otherwise row 1.
        int row = "李四".equals(((TextView) addresses.getChildAt(0).findViewById(R.id.select_address_name_text)).getText().toString()) ? 0 : 1;
        addresses.getChildAt(row).performClick();
        // Robolectric does not carry results between the activities it builds, so the book's
        // result code and intent are handed to the order screen by hand.
        shadowOf(order).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("李四", person.getText().toString());
        // cleared here, the row is drawn again once the list is reloaded after the server took the pick
        person.setText("");
        Backend.waitUntil(() -> "李四".equals(person.getText().toString()));
        // Paying opens the SMS-code dialog, which the next line takes as the latest dialog.
        order.findViewById(R.id.pay_btn).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_text)).setText(Backend.DEMO_PHONE);
        // Asking for a code makes the stub store one in db.smsCodes under the phone plus "/6". The
        // wait checks for the table first because it may not exist yet.
        dialog.findViewById(R.id.get_validate_code_btn).performClick();
        Backend.waitUntil(() -> server.db.has("smsCodes") && server.db.getAsJsonObject("smsCodes").has(Backend.DEMO_PHONE + "/6"));
        EditText code = dialog.findViewById(R.id.confrim_order_validate_code);
        // This types a code that always differs from the stored one: 111111 if the stub stored
        // 000000, otherwise 000000.
        code.setText("000000".equals(server.db.getAsJsonObject("smsCodes").get(Backend.DEMO_PHONE + "/6").getAsString()) ? "111111" : "000000");
        dialog.findViewById(R.id.confrim_pay_btn).performClick();
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code stores no exchange, so the one row is still the seeded exchange.
        assertEquals(1, server.table("exchanges").size());

        code.setText(server.db.getAsJsonObject("smsCodes").get(Backend.DEMO_PHONE + "/6").getAsString());
        dialog.findViewById(R.id.confrim_pay_btn).performClick();
        // peek leaves the intent queued so the next line can still take it and check it.
        Backend.waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(MyExchangeActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // The balance falls from the 120 that the points center shows for this user to 20.
        assertEquals(20, server.find("users", "userId", "1").get("points").getAsInt());
        // The new exchange is appended after the seeded one, at index 1, and records the picked
        // address id "2" rather than the default's.
        assertEquals("保温杯", server.table("exchanges").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("2", server.table("exchanges").get(1).getAsJsonObject().get("addressId").getAsString());
    }

    @Test
    public void confirmReceiptOfAShippedOrder() {
        MyExchangeActivity orders = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_public);
        // The demo user has one seeded exchange, and it is shown as shipped before it is
        // confirmed.
        Backend.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("已发货", ((TextView) row.findViewById(R.id.tv_order_date)).getText().toString());
        row.findViewById(R.id.confrim_btn).performClick();
        // Confirming asks first. Its ok button sends the request, and the stub then sets the row's
        // status to "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Backend.waitUntil(() -> "2".equals(server.find("exchanges", "exChangeId", "1").get("status").getAsString()));
    }

    @Test
    public void recordsListIncomeAndSpentApart() {
        IntegralRecordActivity records = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        // Fragment 0 is taken as the income tab and fragment 1 as the spent tab. Each has its own
        // recycler_public list.
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        RecyclerView income = tabs.get(0).getView().findViewById(R.id.recycler_public);
        RecyclerView spent = tabs.get(1).getView().findViewById(R.id.recycler_public);
        Backend.waitUntil(() -> income.getChildCount() == 1 && spent.getChildCount() == 1);
        // Each tab has one seeded record. Income amounts carry a plus sign and spent amounts a
        // minus sign.
        assertEquals("+5", ((TextView) income.getChildAt(0).findViewById(R.id.tv_integral_pay_num)).getText().toString());
        assertEquals("-50", ((TextView) spent.getChildAt(0).findViewById(R.id.tv_integral_pay_num)).getText().toString());
    }

    @Test
    public void pointsCenterShowsBalanceAndGoods() {
        IntegralCenterActivity center = Robolectric.buildActivity(IntegralCenterActivity.class).setup().get();
        TextView balance = center.findViewById(R.id.tv_integral_num);
        RecyclerView goods = center.findViewById(R.id.recycler_public);
        // One wait covers both replies. The goods are counted through the adapter, so items that
        // are not laid out as child views are still counted.
        Backend.waitUntil(() -> "120".equals(balance.getText().toString()) && goods.getAdapter().getItemCount() == 3);
    }

    /** Adds an address with the area picker, then deletes the ticked default one through its swipe menu. */
    @Test
    public void addAddressThenDeleteIt() {
        SelectAddressActivity book = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.recyclerView2);
        // The seeded book holds one address, the default.
        Backend.waitUntil(() -> list.getChildCount() == 1);
        book.findViewById(R.id.add_address_btn).performClick();
        Intent addIntent = shadowOf(book).getNextStartedActivity();
        AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.consignee)).setText("李四");
        ((EditText) add.findViewById(R.id.phone_number)).setText("13900000002");
        ((EditText) add.findViewById(R.id.detail_address)).setText("长安街2号");
        add.findViewById(R.id.address_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The area picker is an AlertDialog whose custom frame holds a row of NumberPicker
        // columns. The test changes only the third column, the last level of the area.
        ViewGroup columns = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) columns.getChildAt(2)).setValue(2);
        ((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the picker writes all levels into the area field as one string. The stored
        // row keeps only the last level in its area field.
        Backend.waitUntil(() -> "北京市北京市朝阳区".equals(((EditText) add.findViewById(R.id.address_area)).getText().toString()));
        add.findViewById(R.id.btn_ok).performClick();
        Backend.waitUntil(add::isFinishing);
        JsonObject added = server.find("addresses", "name", "李四");
        assertEquals("朝阳区", added.get("area").getAsString());
        // A new address is stored with status "0", so it does not become the default.
        assertEquals("0", added.get("status").getAsString());

        // The result goes back to the book by hand, which makes the book reload its list.
        shadowOf(book).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Backend.waitUntil(() -> list.getChildCount() == 2);
        // The book now shows the new address first, so the seeded address is at index 1.
        View seeded = list.getChildAt(1);
        // The swipe presses 20 px inside the row's right edge, drags to a third of the row's width
        // and lifts. This opens the row's menu on the right. The tap that follows, 5 px from the
        // right edge, lands on that menu's delete item.
        float y = (seeded.getTop() + seeded.getBottom()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, seeded.getRight() - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, seeded.getRight() / 3f, y);
        touch(list, MotionEvent.ACTION_UP, seeded.getRight() / 3f, y);
        touch(list, MotionEvent.ACTION_DOWN, seeded.getRight() - 5, y);
        touch(list, MotionEvent.ACTION_UP, seeded.getRight() - 5, y);
        // Delete asks first, and its ok button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Both the list and the stub must drop the seeded address before the toast is read.
        Backend.waitUntil(() -> list.getChildCount() == 1 && server.find("addresses", "id", "1") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        View left = list.getChildAt(0);
        assertEquals("李四", ((TextView) left.findViewById(R.id.select_address_name_text)).getText().toString());
        // The address that remains shows its tick mark.
        assertEquals(View.VISIBLE, left.findViewById(R.id.select_image).getVisibility());
    }

    /** Editing without touching the picker keeps the stored area; tapping a row hands it back to the caller. */
    @Test
    public void editAddressThenPickIt() {
        SelectAddressActivity book = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.recyclerView2);
        Backend.waitUntil(() -> list.getChildCount() == 1);
        // The row's own edit button opens the form filled in with that address.
        list.getChildAt(0).findViewById(R.id.edit_btn).performClick();
        Intent editIntent = shadowOf(book).getNextStartedActivity();
        AddNewAddressActivity edit = Robolectric.buildActivity(AddNewAddressActivity.class, editIntent).setup().get();
        // The form shows the stored area levels joined into one string.
        assertEquals("江苏省南京市玄武区", ((EditText) edit.findViewById(R.id.address_area)).getText().toString());
        ((EditText) edit.findViewById(R.id.detail_address)).setText("中山路100号");
        edit.findViewById(R.id.btn_ok).performClick();
        Backend.waitUntil(edit::isFinishing);
        JsonObject stored = server.find("addresses", "id", "1");
        assertEquals("中山路100号", stored.get("address").getAsString());
        assertEquals("玄武区", stored.get("area").getAsString());
        // The status stays "1", so editing keeps the address as the default.
        assertEquals("1", stored.get("status").getAsString());

        shadowOf(book).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // After the result arrives, the list reloads and row 0 shows the new street.
        Backend.waitUntil(() -> "中山路100号".equals(((TextView) list.getChildAt(0).findViewById(R.id.select_address_text)).getText().toString()));
        list.getChildAt(0).performClick();
        // A plain tap on a row ends the book with result code 1 and the AddressModel under
        // "selectModel".
        assertEquals(1, shadowOf(book).getResultCode());
        assertEquals("1", ((AddressModel) shadowOf(book).getResultIntent().getSerializableExtra("selectModel")).getId());
    }

    /** An open posting opens the sign-up form; a bad phone sends nothing; a good one is stored for the posting. */
    @Test
    public void recruitSignUpIsStored() {
        // Tomorrow's date as yyyy-MM-dd, 86400000 ms (24 hours) from now, becomes the seeded
        // posting's deadline, so the posting is open.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        server.find("recruits", "machineRecruitId", "1").addProperty("deadline", tomorrow);
        RecruitListActivity recruits = Robolectric.buildActivity(RecruitListActivity.class).setup().get();
        RecyclerView list = recruits.findViewById(R.id.recycler_public);
        Backend.waitUntil(() -> list.getChildCount() == 1);
        // The one seeded posting shows its machine model.
        assertEquals("TV360", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_model)).getText().toString());
        list.getChildAt(0).performClick();
        Intent signUpIntent = shadowOf(recruits).getNextStartedActivity();
        assertEquals(RecruitSignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());

        RecruitSignUpActivity signUp = Robolectric.buildActivity(RecruitSignUpActivity.class, signUpIntent).setup().get();
        // The form shows the deadline set above.
        assertEquals(tomorrow, ((TextView) signUp.findViewById(R.id.tv_signup_dealtime)).getText().toString());
        ((EditText) signUp.findViewById(R.id.ev_recriter_name)).setText("王五");
        ((EditText) signUp.findViewById(R.id.ev_recriter_phone)).setText("12345");
        signUp.findViewById(R.id.tv_my_sign_up).performClick();
        // A 5-digit phone is refused on the device with a toast. The size check at the end shows
        // that no row was added.
        Backend.waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) signUp.findViewById(R.id.ev_recriter_phone)).setText("13900000003");
        // a server that fails the request (here its store of sign-ups is broken) is reported
        server.db.add("recruitApplies", new JsonPrimitive("broken"));
        signUp.findViewById(R.id.tv_my_sign_up).performClick();
        Backend.waitUntil(() -> "连接服务器失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request leaves the form open for another try.
        assertFalse(signUp.isFinishing());
        // Putting back an empty array lets the next send succeed into a blank table.
        server.db.add("recruitApplies", new JsonArray());
        signUp.findViewById(R.id.tv_my_sign_up).performClick();
        Backend.waitUntil(signUp::isFinishing);
        // Only the last send is stored: the bad phone sent nothing, and the failed send left no
        // row.
        assertEquals(1, server.table("recruitApplies").size());
        JsonObject apply = server.table("recruitApplies").get(0).getAsJsonObject();
        assertEquals("王五", apply.get("name").getAsString());
        assertEquals("13900000003", apply.get("phone").getAsString());
        assertEquals("1", apply.get("machineRecruitId").getAsString());
    }

    /**
     * Builds one MotionEvent with both the down time and the event time set to now and metaState
     * 0. It delivers the event through the view's dispatchTouchEvent, as a real touch would, and
     * recycles it afterwards. Calls must come in gesture order (DOWN, then MOVE, then UP) for the
     * list to see a swipe or a tap.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
