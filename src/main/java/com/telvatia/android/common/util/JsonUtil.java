/*
 * Converts between JSON and Java values. It builds a Gson instance that reads and writes Date as a
 * millisecond count, reads a text asset into one string, and turns a flat JSON object into a map
 * of strings. None of these helpers share any state.
 */
package com.telvatia.android.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    public static Gson buildGson() {
        final GsonBuilder builder = new GsonBuilder();
        // Reads a Date from a JSON primitive. A number such as 0 gives the epoch start, and a
        // digit string is parsed as a long as well. An object or array element throws instead.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                    throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        // Writes a Date as its getTime() milliseconds, the inverse of the deserializer above, so
        // values round-trip through this Gson unchanged.
        builder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc,
                                         JsonSerializationContext context) {
                return new JsonPrimitive(src.getTime());
            }
        });
        return builder.create();
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            // readLine drops line terminators, so the lines of a multi-line asset are joined with
            // no separator.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Each value is coerced to text by getString, and key order is lost in the HashMap. For
     * example {"a":1,"b":true} becomes a="1", b="true". Text that is not a JSON object throws.
     */
    public static Map jsonToObject(String jsonStr) throws Exception{
        JSONObject jsonObj = new JSONObject(jsonStr);
        Iterator<String> nameItr = jsonObj.keys();
        Map<String, String> outMap =  new HashMap<>();
        while(nameItr.hasNext()) {
            String name = nameItr.next();
            outMap.put(name, jsonObj.getString(name) );
        }
        return outMap;

    }


}
