/*
 * Turns a bean into a field-name-to-value map by reflection, walking from the object's class up
 * to, but not including, Object.
 */
package com.telvatia.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectUtils {

    /**
     * The object's instance fields (its own and inherited) by name, leaving out null values, for
     * use as a query map.
     */
    public static Map<String, Object> getMapByObject(Object object) {
        // LinkedHashMap keeps visiting order: subclass fields first, then each superclass's, in
        // the order getDeclaredFields returns them.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A name already in the map is skipped, so a subclass field hides a same-named
                // superclass field; but a null subclass value is never put, so the superclass
                // value then fills that name.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                // Needed to read private fields.
                field.setAccessible(true);
                try {
                    Object value = field.get(object);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    LogUtils.LOGE("ObjectUtils", e.toString());
                }
            }
        }
        return map;
    }
}
