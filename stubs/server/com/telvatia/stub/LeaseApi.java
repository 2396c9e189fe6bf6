/*
 * Stand-in server routes for leases: the market (filtered by type, area and machine, sorted by
 * release time, distance from the sent position, price or work hours, page by page), the user's
 * own postings, one posting, publishing, editing, status changes and deletion, and the messages
 * left on a posting.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.fail;
import static com.telvatia.stub.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class LeaseApi {

    private static final int PAGE_SIZE = 10;
    /** What the posting form sends; anything else in a body is ignored. */
    private static final String[] FIELDS = {"type", "machineModel", "machineType", "machineNumber", "factoryYear",
            "hasOperator", "brands", "quantity", "deadline", "province", "city", "longitude", "latitude", "description",
            "workHour", "price", "imgs", "contacts", "phone", "rentStatus"};

    private LeaseApi() {
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A posting as a list row (LeaseBean.ListBean), with its distance (km) from lat/lng if sent. */
    private static JsonObject row(StubServer s, JsonObject l, double lat, double lng) {
        JsonObject o = l.deepCopy();
        o.remove("userId");
        o.addProperty("messageNum", s.where("interested", "leaseId", str(l, "leaseId")).size());
        double la = num(str(l, "latitude"));
        double ln = num(str(l, "longitude"));
        if ((lat != 0 || lng != 0) && !Double.isNaN(la) && !Double.isNaN(ln)) {
            double dLat = Math.toRadians(la - lat);
            double dLng = Math.toRadians(ln - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.pow(Math.sin(dLng / 2), 2);
            o.addProperty("distance", String.format("%.2f", 6371 * 2 * Math.asin(Math.sqrt(a))));
        } else {
            o.addProperty("distance", "");
        }
        return o;
    }

    private static List<JsonElement> sorted(List<JsonObject> rows, String by, String order) {
        Comparator<JsonObject> c;
        if ("distance".equals(by) || "price".equals(by) || "workHour".equals(by)) {
            // unknown values (no position, "面议") go last either way
            c = Comparator.comparingDouble(o -> {
                double v = num(str(o, by));
                return Double.isNaN(v) ? ("asc".equals(order) ? Double.MAX_VALUE : -Double.MAX_VALUE) : v;
            });
        } else {
            c = Comparator.comparing(o -> str(o, "releaseTime"));
        }
        rows.sort("asc".equals(order) ? c : c.reversed());
        return new ArrayList<>(rows);
    }

    /** The posting of that id if the caller owns it, else null. */
    private static JsonObject own(StubServer s, StubServer.Req r, JsonObject user) {
        JsonObject l = s.find("leases", "leaseId", r.param("leaseId"));
        return l != null && str(l, "userId").equals(str(user, "userId")) ? l : null;
    }

    static void register(StubServer s) {
        s.route("GET", "leases", r -> {
            double lat = r.param("latitude") == null ? 0 : num(r.param("latitude"));
            double lng = r.param("longitude") == null ? 0 : num(r.param("longitude"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.where("leases", "type", r.param("type", "1"))) {
                boolean match = "1".equals(str(l, "status")) && !"3".equals(str(l, "rentStatus"));
                for (String k : new String[]{"province", "city", "machineType", "machineModel"}) {
                    String want = r.param(k);
                    match &= want == null || want.isEmpty() || want.equals(str(l, k));
                }
                if (match) {
                    found.add(row(s, l, lat, lng));
                }
            }
            return ok(StubServer.page(sorted(found, r.param("sortBy", "releaseTime"), r.param("order", "desc")),
                    r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
        });
        s.route("GET", "leases/mine", (r, u) -> {
            double lat = r.param("latitude") == null ? 0 : num(r.param("latitude"));
            double lng = r.param("longitude") == null ? 0 : num(r.param("longitude"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.where("leases", "userId", str(u, "userId"))) {
                if (str(l, "type").equals(r.param("type", "1"))) {
                    found.add(row(s, l, lat, lng));
                }
            }
            return ok(StubServer.page(sorted(found, "releaseTime", "desc"),
                    r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
        });
        s.route("GET", "leases/{leaseId}", r -> {
            JsonObject l = s.find("leases", "leaseId", r.param("leaseId"));
            if (l == null) {
                return fail(404, "该信息不存在");
            }
            JsonObject o = l.deepCopy();
            o.remove("userId");
            return ok(o);
        });
        s.route("POST", "leases", (r, u) -> {
            JsonObject l = new JsonObject();
            l.addProperty("leaseId", String.valueOf(s.nextId("leases", "leaseId")));
            l.addProperty("userId", str(u, "userId"));
            for (String k : FIELDS) {
                l.addProperty(k, r.param(k, ""));
            }
            // published at once; a rent-out waits for a tenant, a seek-rent is seeking
            l.addProperty("type", r.intParam("type", 0));
            l.addProperty("status", "1");
            l.addProperty("rentStatus", "1".equals(r.param("type")) ? "1" : "2");
            l.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("leases").add(l);
            return ok(null);
        });
        s.route("PUT", "leases/{leaseId}", (r, u) -> {
            JsonObject l = own(s, r, u);
            if (l == null) {
                return fail(404, "该信息不存在");
            }
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (java.util.Arrays.asList(FIELDS).contains(e.getKey()) && !e.getKey().equals("type")) {
                    l.add(e.getKey(), e.getValue());
                }
            }
            return ok(null);
        });
        s.route("DELETE", "leases/{leaseId}", (r, u) -> {
            JsonObject l = own(s, r, u);
            if (l == null) {
                return fail(404, "该信息不存在");
            }
            s.table("leases").remove(l);
            s.where("interested", "leaseId", str(l, "leaseId")).forEach(m -> s.table("interested").remove(m));
            return ok(null);
        });
        s.route("GET", "leases/{leaseId}/interested", (r, u) -> {
            if (own(s, r, u) == null) {
                return fail(404, "该信息不存在");
            }
            List<JsonElement> msgs = new ArrayList<>();
            for (JsonObject m : s.where("interested", "leaseId", r.param("leaseId"))) {
                msgs.add(0, m);
            }
            return ok(StubServer.page(msgs, r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
        });
        s.route("POST", "leases/{leaseId}/interested", (r, u) -> {
            if (s.find("leases", "leaseId", r.param("leaseId")) == null) {
                return fail(404, "该信息不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("leaseId", r.param("leaseId"));
            m.addProperty("userId", str(u, "userId"));
            m.addProperty("nickname", str(u, "nickName"));
            m.addProperty("imgUrl", str(u, "imgUrl"));
            m.addProperty("phone", r.param("phone", ""));
            m.addProperty("message", r.param("message", ""));
            m.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("interested").add(m);
            return ok(null);
        });
    }
}
