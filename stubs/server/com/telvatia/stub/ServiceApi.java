/*
 * Stand-in server routes for the service tab: knowledge articles, part checks and service outlets
 * (news, device count, messages and the recruit pop-up are in AccountApi).
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.ok;
import static com.telvatia.stub.StubServer.ok1000;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ServiceApi {

    private ServiceApi() {
    }

    static void register(StubServer s) {
        // articles of one kind (func) in one state, one page at a time
        s.route("POST", "LdpSrv/WxReleaseQuery", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject o : s.where("releases", "func", r.param("func", ""))) {
                if (o.get("status").getAsString().equals(r.param("status", ""))) {
                    found.add(o);
                }
            }
            return ok1000(StubServer.page(found, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });

        // a part's anti-counterfeit code: each query is counted and kept with where it was made
        s.route("POST", "JSSDK/queryCode", r -> {
            JsonObject part = s.find("partCodes", "queryCode", r.param("queryCode", ""));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject query = new JsonObject();
            query.addProperty("queryCode", r.param("queryCode"));
            query.addProperty("longitude", r.param("longitude"));
            query.addProperty("latitude", r.param("latitude"));
            query.addProperty("time", now);
            s.table("partQueries").add(query);
            JsonObject data = new JsonObject();
            if (part == null) {
                data.addProperty("errorCode", "-1");
                return ok(data);
            }
            part.addProperty("verificationNums", part.get("verificationNums").getAsInt() + 1);
            if (part.get("verificationTime").isJsonNull()) {
                part.addProperty("verificationTime", now);
            }
            data = part.deepCopy();
            data.remove("queryCode");
            data.addProperty("errorCode", "1000");
            return ok(data);
        });

        // outlets of one service system and product channel within distance km of the position
        s.route("POST", "LdpSrv/serviceChanNet", r -> {
            double lat = Double.parseDouble(r.param("latitude", "0"));
            double lng = Double.parseDouble(r.param("longitude", "0"));
            double distance = Double.parseDouble(r.param("distance", "0"));
            String system = r.param("system", "");
            String channel = r.param("channel", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("serviceOutlets")) {
                JsonObject o = e.getAsJsonObject();
                if ((!system.isEmpty() && !system.equals(o.get("system").getAsString()))
                        || (!channel.isEmpty() && !o.getAsJsonArray("channels").contains(new JsonPrimitive(channel)))
                        || km(lat, lng, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()) > distance) {
                    continue;
                }
                JsonObject row = o.deepCopy();
                row.remove("system");
                row.remove("channels");
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("chanNetDTOList", list);
            return ok1000(data);
        });
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
