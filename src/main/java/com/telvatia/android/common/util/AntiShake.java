package com.telvatia.android.common.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防重复点击: check(view id) is true for a repeat on the same target within a second of the
 * last accepted click.
 */
public class AntiShake {

    private static final long INTERVAL = 1000;

    private final Map<Object, Long> lastClicks = new HashMap<>();

    public boolean check(Object target) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(target);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        lastClicks.put(target, now);
        return false;
    }
}
