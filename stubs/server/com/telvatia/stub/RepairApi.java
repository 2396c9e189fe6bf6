/*
 * Stand-in server routes for repairs, maintenance, messages, the parts atlas and emergency help.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.fail;
import static com.telvatia.stub.StubServer.ok;
import static com.telvatia.stub.StubServer.ok1000;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RepairApi {

    /** How far (metres) a willing rescuer may be from a help request to be listed. */
    private static final double NEARBY_METRES = 50000;

    private RepairApi() {
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String uid(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** The user's repair record with that id, or null. */
    private static JsonObject repair(StubServer s, JsonObject user, String id) {
        JsonObject r = s.find("repairs", "repairRecordId", id);
        return r != null && str(r, "userId").equals(uid(user)) ? r : null;
    }

    /** One page of the user's messages of a kind, newest first; the rows shown count as read. */
    private static JsonObject messagePage(StubServer s, StubServer.Req r, JsonObject user, String kind, String[][] fields) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : s.where("messages", "userId", uid(user))) {
            if (str(m, "kind").equals(kind)) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        JsonObject page = StubServer.page(new ArrayList<>(mine), r.intParam("pageNum", 1), r.intParam("pageSize", 10));
        JsonArray list = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("read", true);
            JsonObject item = new JsonObject();
            for (String[] f : fields) {
                item.add(f[0], m.get(f[1]));
            }
            list.add(item);
        }
        page.add("list", list);
        return page;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static void register(StubServer s) {
        registerRepairs(s);
        registerMessages(s);
        registerAtlas(s);
        registerEmergency(s);
    }

    private static void registerRepairs(StubServer s) {
        s.route("POST", "LdpSrv/easyRepairAdd", (r, u) -> {
            JsonObject m = s.find("machines", "machineId", r.param("machineId", ""));
            if (m == null || !str(m, "userId").equals(uid(u))) {
                return fail(400, "设备不存在");
            }
            String type = r.param("type", "");
            if (!type.equals("1") && !type.equals("2")) {
                return fail(400, "请选择维护类型");
            }
            int id = s.nextId("repairs", "repairRecordId");
            JsonObject rec = new JsonObject();
            rec.addProperty("repairRecordId", id);
            rec.addProperty("userId", uid(u));
            rec.add("machineId", m.get("machineId"));
            rec.add("machineNumber", m.get("machineNumber"));
            rec.add("modleCode", m.get("modleCode"));
            rec.addProperty("channel", str(m, "channel"));
            rec.addProperty("type", type);
            rec.addProperty("status", "0");
            rec.addProperty("repairFormSn", String.format("BX%s%04d", now("yyyyMMdd"), id));
            rec.addProperty("reportPerson", r.param("reportPerson", ""));
            rec.addProperty("reportPhone", r.param("phoneNumber", ""));
            rec.addProperty("customerName", str(u, "name"));
            rec.addProperty("customerType", "1");
            rec.addProperty("phoneNumber", str(u, "ssn"));
            rec.addProperty("serviceProvider", str(m, "serviceProvider"));
            rec.addProperty("address", r.param("address", ""));
            rec.addProperty("hour", r.param("hour", ""));
            rec.addProperty("applicantTime", now("yyyy-MM-dd HH:mm:ss"));
            rec.addProperty("bespeakTime", r.param("bespeakTime", ""));
            rec.addProperty("faultDescription", r.param("faultDescription", ""));
            JsonArray trace = new JsonArray();
            trace.add(now("yyyy-MM-dd HH:mm") + (type.equals("1") ? " 提交报修申请" : " 提交保养申请"));
            rec.add("serviceTraceList", trace);
            rec.add("faultPartDTOList", new JsonArray());
            rec.add("maintainPartDTOList", new JsonArray());
            s.table("repairs").add(rec);
            JsonObject data = new JsonObject();
            data.addProperty("repairRecordId", id);
            return ok1000(data);
        });
        s.route("POST", "LdpSrv/repairHistory", (r, u) -> {
            String machineId = r.param("machineId", "0");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject rec : s.where("repairs", "userId", uid(u))) {
                if (machineId.equals("0") || str(rec, "machineId").equals(machineId)) {
                    found.add(rec);
                }
            }
            found.sort((a, b) -> str(b, "applicantTime").compareTo(str(a, "applicantTime")));
            JsonArray list = new JsonArray();
            for (JsonObject rec : found) {
                JsonObject item = new JsonObject();
                for (String f : new String[]{"repairRecordId", "repairFormSn", "applicantTime", "machineId",
                        "machineNumber", "modleCode", "channel", "type", "status"}) {
                    item.add(f, rec.get(f));
                }
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("repairHistoryDTOList", list);
            return ok1000(data);
        });
        s.route("POST", "LdpSrv/repairMessage", (r, u) -> {
            JsonObject rec = repair(s, u, r.param("repairRecordId", ""));
            if (rec == null) {
                return fail(400, "报修记录不存在");
            }
            JsonObject dto = rec.deepCopy();
            JsonObject data = new JsonObject();
            for (String f : new String[]{"serviceTraceList", "faultPartDTOList", "maintainPartDTOList"}) {
                data.add(f, dto.remove(f));
            }
            dto.add("formSn", dto.get("repairFormSn"));
            data.add("easyRepairDTO", dto);
            JsonArray opinions = new JsonArray();
            for (JsonElement e : s.table("opinions")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("score", 0);
                opinions.add(o);
            }
            data.add("opinionList", opinions);
            JsonArray rated = new JsonArray();
            for (JsonObject o : s.where("ratings", "repairRecordId", str(rec, "repairRecordId"))) {
                rated.add(o);
            }
            data.add("opinionInRepairList", rated);
            return ok1000(data);
        });
        s.route("POST", "LdpSrv/savePf", (r, u) -> {
            JsonArray scores = JsonParser.parseString(new String(r.bodyBytes, StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> add = new ArrayList<>();
            for (JsonElement e : scores) {
                JsonObject o = e.getAsJsonObject();
                JsonObject rec = repair(s, u, str(o, "repairRecordId"));
                JsonObject opinion = s.find("opinions", "opinionId", str(o, "opinionId"));
                int score = o.has("score") ? o.get("score").getAsInt() : 0;
                if (rec == null || opinion == null || !str(rec, "status").equals("2")) {
                    return fail(400, "只能评价已完成的报修");
                }
                if (!s.where("ratings", "repairRecordId", str(rec, "repairRecordId")).isEmpty()) {
                    return fail(400, "该报修已评价");
                }
                if (score < 1 || score > 5) {
                    return fail(400, "请为每一项打分");
                }
                JsonObject rating = new JsonObject();
                rating.add("opinionId", opinion.get("opinionId"));
                rating.add("repairRecordId", rec.get("repairRecordId"));
                rating.add("opinionName", opinion.get("opinionName"));
                rating.addProperty("score", score);
                add.add(rating);
            }
            for (JsonObject rating : add) {
                s.table("ratings").add(rating);
            }
            return ok1000(new JsonObject());
        });
        s.route("GET", "maintain/record/{licenseId}", (r, u) -> {
            JsonObject m = s.find("machines", "machineNumber", r.param("licenseId"));
            if (m == null || !str(m, "userId").equals(uid(u))) {
                return fail(400, "设备不存在");
            }
            List<JsonObject> records = s.where("maintainRecords", "machineNumber", r.param("licenseId"));
            records.sort((a, b) -> str(b, "maintainDate").compareTo(str(a, "maintainDate")));
            JsonArray list = new JsonArray();
            records.forEach(list::add);
            return ok(list);
        });
    }

    private static void registerMessages(StubServer s) {
        s.route("GET", "mine/messagesNew/maintain", (r, u) -> ok(messagePage(s, r, u, "maintain", new String[][]{
                {"createDate", "time"}, {"titel", "title"}, {"machineNumber", "machineNumber"},
                {"machineType", "machineType"}})));
        s.route("GET", "mine/messagesNew/bindingAudit", (r, u) -> ok(messagePage(s, r, u, "bindingAudit", new String[][]{
                {"auditTime", "time"}, {"auditContent", "title"}, {"machineNumber", "machineNumber"},
                {"channel", "machineType"}, {"userId", "userId"}})));
    }

    private static void registerAtlas(StubServer s) {
        s.route("GET", "machine/v2/deviceCatalogue", r -> {
            JsonObject m = s.find("machines", "machineNumber", r.param("licenseId", ""));
            JsonArray groups = new JsonArray();
            if (m != null) {
                for (JsonObject g : s.where("atlasGroups", "modleCode", str(m, "modleCode"))) {
                    groups.add(g);
                }
            }
            JsonObject data = new JsonObject();
            data.add("dataList", groups);
            return ok(data);
        });
        s.route("GET", "machine/cataItemList", r -> {
            List<JsonElement> parts = new ArrayList<>();
            for (JsonObject p : s.where("atlasParts", "fid", r.param("fid", ""))) {
                if (str(p, "pid").equals(r.param("pid", ""))) {
                    parts.add(p);
                }
            }
            return ok(StubServer.page(parts, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
        s.route("GET", "machine/cataItemSearch", r -> {
            String target = r.param("target", "");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject p : s.where("partReplacements", "opartno", r.param("itemCode", ""))) {
                if (target.isEmpty() || str(p, "parttp").equals(target)) {
                    found.add(p);
                }
            }
            return ok(StubServer.page(found, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
    }

    private static void registerEmergency(StubServer s) {
        s.route("POST", "emergency/releaseInfo", (r, u) -> {
            if (r.param("latitude") == null || r.param("longitude") == null || r.param("faultDescription", "").isEmpty()) {
                return fail(400, "求助信息不完整");
            }
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(s.nextId("emergencies", "id")));
            e.addProperty("userId", uid(u));
            for (String f : new String[]{"name", "phone", "machineType", "faultDescription", "address"}) {
                e.addProperty(f, r.param(f, ""));
            }
            e.addProperty("latitude", Double.parseDouble(r.param("latitude")));
            e.addProperty("longitude", Double.parseDouble(r.param("longitude")));
            e.addProperty("releaseTime", r.param("releaseTime", now("yyyy-MM-dd HH:mm:ss")));
            e.addProperty("status", "0");
            s.table("emergencies").add(e);
            return ok(e);
        });
        s.route("GET", "emergency/seekhelp", (r, u) -> {
            List<JsonObject> mine = s.where("emergencies", "userId", uid(u));
            mine.sort((a, b) -> str(b, "releaseTime").compareTo(str(a, "releaseTime")));
            return ok(StubServer.page(new ArrayList<>(mine), r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
        s.route("GET", "emergency/rescueList", (r, u) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject rescue : s.where("rescues", "userId", uid(u))) {
                JsonObject e = s.find("emergencies", "id", str(rescue, "emergencyId")).deepCopy();
                // the status of this rescuer's part: "0" until they set off to help
                e.add("status", rescue.get("status"));
                mine.add(e);
            }
            mine.sort((a, b) -> str(b, "releaseTime").compareTo(str(a, "releaseTime")));
            return ok(StubServer.page(new ArrayList<>(mine), r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
        s.route("PUT", "emergency/emergencyAction", (r, u) -> {
            for (JsonObject rescue : s.where("rescues", "userId", uid(u))) {
                if (str(rescue, "emergencyId").equals(r.param("id", ""))) {
                    rescue.addProperty("status", "1");
                    return ok(null);
                }
            }
            return fail(400, "救援信息不存在");
        });
        s.route("GET", "emergency/peopleNearby", (r, u) -> {
            JsonObject help = s.find("emergencies", "id", r.param("emergencyInfoId", ""));
            if (help == null || !str(help, "userId").equals(uid(u))) {
                return fail(400, "求助信息不存在");
            }
            double lat = help.get("latitude").getAsDouble();
            double lng = help.get("longitude").getAsDouble();
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject p = e.getAsJsonObject();
                if (p == u || !str(p, "rescueState").equals("1") || str(p, "latitude").isEmpty()) {
                    continue;
                }
                double d = metres(lat, lng, Double.parseDouble(str(p, "latitude")), Double.parseDouble(str(p, "longitude")));
                if (d <= NEARBY_METRES) {
                    JsonObject item = new JsonObject();
                    item.add("id", p.get("userId"));
                    item.add("name", p.get("name"));
                    item.addProperty("distance", Math.round(d * 100) / 100.0);
                    item.addProperty("address", str(p, "address"));
                    item.addProperty("latitude", Double.parseDouble(str(p, "latitude")));
                    item.addProperty("longitude", Double.parseDouble(str(p, "longitude")));
                    near.add(item);
                }
            }
            near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            // the request is broadcast to everyone found: it shows in their rescue lists
            for (JsonObject p : near) {
                boolean known = false;
                for (JsonObject rescue : s.where("rescues", "emergencyId", str(help, "id"))) {
                    known |= str(rescue, "userId").equals(str(p, "id"));
                }
                if (!known) {
                    JsonObject rescue = new JsonObject();
                    rescue.add("emergencyId", help.get("id"));
                    rescue.add("userId", p.get("id"));
                    rescue.addProperty("status", "0");
                    s.table("rescues").add(rescue);
                }
            }
            return ok(StubServer.page(new ArrayList<>(near), r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
        s.route("PUT", "emergency/updateStatus", (r, u) -> {
            JsonObject help = s.find("emergencies", "id", r.param("id", ""));
            if (help == null || !str(help, "userId").equals(uid(u))) {
                return fail(400, "求助信息不存在");
            }
            help.addProperty("status", "1");
            return ok(null);
        });
    }
}
