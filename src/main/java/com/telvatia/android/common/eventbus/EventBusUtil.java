/*
 * Wraps the default EventBus. register and unregister check the current state first, so calling
 * either one twice for the same subscriber is harmless, since EventBus itself rejects a second
 * register.
 */
package com.telvatia.android.common.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Static access to the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
