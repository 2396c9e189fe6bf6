package com.telvatia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: surefire's name patterns leave it out): starts the
 * stand-in server, then the manifest's MAIN/LAUNCHER activity, follows the app to the screen it
 * opens, prints that screen's class and saves a screenshot as target/start.png. With
 * -Dtelvatia.start.login=demo the demo user's phone and password are saved first, as "remember
 * password" leaves them, so the launcher logs in silently.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.fresh();
        if ("demo".equals(System.getProperty("telvatia.start.login"))) {
            SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_USER_SSN, AESUtil.encrypt(Backend.DEMO_PHONE));
            SharedPreferenceUtil.putStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_PASSWORD, AESUtil.encrypt(Backend.DEMO_PASSWORD));
            SharedPreferenceUtil.putBooleanValue(Navigator.FILE_USER_DATA, Navigator.KEY_SAVE_PASSWORD, true);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // follow the app: a screen that starts another within a few seconds hands over to it
        for (int i = 0; i < 5; i++) {
            Intent next = null;
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        System.out.println("START: the app shows " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("telvatia.start.screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot saved as " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
