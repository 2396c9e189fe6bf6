/*
 * Checks where a tap on a push notification leads. It feeds UMessage objects straight into the
 * click handler on AndroidApplication.pushAgent and reads the activity that the application then
 * starts. When an activity has been set up, each custom tag opens its own screen directly. When
 * none has, the tap opens MainActivity with the tag, and MainActivity then starts that tag's
 * screen.
 */
package com.telvatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telvatia.android.ui.activity.ApplyRemindActivity;
import com.telvatia.android.ui.activity.EmergencyCallActivity;
import com.telvatia.android.ui.activity.LoginActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.MaintainRemindActivity;
import com.telvatia.android.ui.activity.RepaymentRecordActivity;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A push notification opens its screen, through the handler AndroidApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Before
    public void setUp() {
        // Only the stub is reset here. Logging in is left to each test; the first test sets up the
        // login screen instead.
        Backend.fresh();
    }

    /**
     * Builds a message that asks for custom handling, with the tag in custom, and passes it to the
     * handler. It returns the next intent started on the application, or null if none was started.
     */
    private static Intent click(String tag) {
        UMessage msg = new UMessage();
        msg.after_open = "go_custom";
        msg.custom = tag;
        msg.text = "推送";
        AndroidApplication.pushAgent.handleNotificationClick(AndroidApplication.getInstance(), msg);
        return shadowOf(AndroidApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void inFrontEachTagOpensItsScreen() {
        // The login screen that is set up here gives the app an activity in front.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(EmergencyCallActivity.class.getName(), click("emergency").getComponent().getClassName());
        assertEquals(MaintainRemindActivity.class.getName(), click("maintain").getComponent().getClassName());
        assertEquals(RepaymentRecordActivity.class.getName(), click("repayment").getComponent().getClassName());
        assertEquals(ApplyRemindActivity.class.getName(), click("companyApply").getComponent().getClassName());
    }

    @Test
    public void inBackgroundMainActivityRoutesTheTag() {
        Backend.loginDemo();
        Intent toMain = click("emergency");
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The tag travels to MainActivity under "key_push_to_main".
        assertEquals("emergency", toMain.getStringExtra("key_push_to_main"));

        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        List<String> opened = new ArrayList<>();
        // MainActivity may start several activities during setup, so every started intent is
        // drained and the check only asks for the emergency screen to be among them.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        // The failure message lists what was opened.
        assertTrue(opened.toString(), opened.contains(EmergencyCallActivity.class.getName()));
    }
}
