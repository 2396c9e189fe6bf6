package com.telvatia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.stub.StubServer;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test helper: the stand-in server, the demo user, and waiting for the app's replies. */
public final class Backend {

    public static final String DEMO_PHONE = "13800000001";
    public static final String DEMO_PASSWORD = "demo1234";

    private Backend() {
    }

    /**
     * The server, started once per JVM, with its store put back to the seed. The JVM-wide state
     * that outlives a test's screens is renewed: ButterKnife's click debounce (a click leaves it off
     * until the main looper runs), EventBus's default bus and the app's local broadcasts (the
     * screens of earlier tests stay registered on them, as nothing destroys them).
     */
    public static StubServer fresh() {
        StubServer server = StubServer.start();
        try {
            server.reset();
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the demo user in with the server, then stores the session as the app's login does. */
    public static UserObject loginDemo() {
        JsonObject body = new JsonObject();
        body.addProperty("ssn", DEMO_PHONE);
        body.addProperty("passWord", AESUtil.encrypt(DEMO_PASSWORD));
        Request request = new Request.Builder().url("http://api.telvatia.example/users/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = new Gson().fromJson(response.body().string(), JsonObject.class);
            UserObject user = new Gson().fromJson(reply.get("data"), UserObject.class);
            Navigator.getInstance(AndroidApplication.getInstance()).login(user);
            return user;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap; then the main looper runs, as it would between a user's taps. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
