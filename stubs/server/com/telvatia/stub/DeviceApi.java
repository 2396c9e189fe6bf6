/*
 * Stand-in server routes for the device tab: the user's groups with their machine counts (machines
 * in none of them make the group 0 "未分组"), a group's machines page by page, the map's list, a
 * machine's latest state (its row and its "machineStatus" row), its working hours worked out from
 * the daily periods it reports, remark, GPS apply, binding a machine from "unboundMachines" and
 * unbinding it back there, and the repair form's machine list.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.fail;
import static com.telvatia.stub.StubServer.ok;
import static com.telvatia.stub.StubServer.ok1000;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class DeviceApi {

    private DeviceApi() {
    }

    /** The user's machines whose number contains the key (all of them for an empty key). */
    static List<JsonObject> machines(StubServer s, JsonObject user, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : s.where("machines", "userId", user.get("userId").getAsString())) {
            if (key == null || m.get("machineNumber").getAsString().contains(key)) {
                found.add(m);
            }
        }
        return found;
    }


    /** The machine's group if it is one of the user's groups, else 0 (none). */
    private static int groupOf(StubServer s, JsonObject user, JsonObject m) {
        for (JsonObject g : s.where("groups", "userId", user.get("userId").getAsString())) {
            if (m.has("groupId") && m.get("groupId").getAsInt() == g.get("groupId").getAsInt()) {
                return g.get("groupId").getAsInt();
            }
        }
        return 0;
    }

    /** The user's machine whose field has the value, or null. */
    private static JsonObject mine(StubServer s, JsonObject user, String field, String value) {
        for (JsonObject m : machines(s, user, null)) {
            if (m.get(field).getAsString().equals(value)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject operation(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", msg);
        return o;
    }

    private static long millis(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String one(double v) {
        return String.format("%.1f", v);
    }

    /** The machine's working periods on a day as [start, end] millis: its daily periods, from its buying date on. */
    private static List<long[]> periods(StubServer s, JsonObject m, LocalDate day) {
        List<long[]> found = new ArrayList<>();
        JsonObject status = s.find("machineStatus", "machineNumber", m.get("machineNumber").getAsString());
        if (status == null || day.isBefore(LocalDate.parse(m.get("macBuyDate").getAsString()))) {
            return found;
        }
        for (JsonElement p : status.getAsJsonArray("workPeriods")) {
            found.add(new long[]{millis(day, LocalTime.parse(p.getAsJsonArray().get(0).getAsString())),
                    millis(day, LocalTime.parse(p.getAsJsonArray().get(1).getAsString()))});
        }
        return found;
    }

    /** The machine's latest state as DeviceInfoObject. */
    private static JsonObject info(StubServer s, JsonObject m) {
        JsonObject o = new JsonObject();
        o.add("deviceNum", m.get("machineNumber"));
        for (String f : new String[]{"name", "remark", "address", "accStatus", "totalDuration", "lastDataUploadTime",
                "macBuyDate", "warnNum", "ifLxDevice"}) {
            o.add(f, m.get(f));
        }
        o.add("amaplatitudeNum", m.get("latitude"));
        o.add("amaplongitudeNum", m.get("longitude"));
        JsonObject status = s.find("machineStatus", "machineNumber", m.get("machineNumber").getAsString());
        if (status != null) {
            for (String f : new String[]{"oilLevel", "engineTemperature", "maintenanceInfo", "supportConsumption",
                    "warnCode", "warnMsg", "warningTime"}) {
                o.add(f, status.get(f));
            }
        }
        double hours = 0;
        for (long[] p : periods(s, m, LocalDate.now())) {
            hours += (p[1] - p[0]) / 3600000.0;
        }
        o.addProperty("todayDuration", one(hours) + "h");
        if (status != null && status.get("supportConsumption").getAsBoolean()) {
            o.addProperty("currentFuel", one(hours * status.get("fuelPerHour").getAsDouble()) + "L");
        }
        return o;
    }

    static void register(StubServer s) {
        s.route("GET", "machine/machineGroup", (r, u) -> {
            List<JsonObject> mine = machines(s, u, r.param("machineNumber"));
            JsonArray groups = new JsonArray();
            for (JsonObject g : s.where("groups", "userId", u.get("userId").getAsString())) {
                int count = 0;
                for (JsonObject m : mine) {
                    count += m.get("groupId").getAsInt() == g.get("groupId").getAsInt() ? 1 : 0;
                }
                JsonObject item = g.deepCopy();
                item.addProperty("machineNum", count);
                groups.add(item);
            }
            int ungrouped = 0;
            for (JsonObject m : mine) {
                ungrouped += groupOf(s, u, m) == 0 ? 1 : 0;
            }
            if (ungrouped > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("groupId", 0);
                item.addProperty("userId", u.get("userId").getAsString());
                item.addProperty("name", "未分组");
                item.addProperty("machineNum", ungrouped);
                groups.add(item);
            }
            return ok(groups);
        });
        s.route("GET", "machine/machineGroup/details", (r, u) -> {
            int groupId = r.intParam("groupId", -1);
            List<JsonElement> inGroup = new ArrayList<>();
            for (JsonObject m : machines(s, u, r.param("machineNumber"))) {
                if (groupOf(s, u, m) == groupId) {
                    inGroup.add(m);
                }
            }
            return ok(StubServer.nextPage(inGroup, r.intParam("pageNum", 1), r.intParam("pageSize", 5), "machineDTOList"));
        });
        s.route("GET", "machine/list", (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : machines(s, u, r.param("machineNumber"))) {
                list.add(m);
            }
            return ok(list);
        });
        s.route("GET", "machine/v3/{number}", (r, u) -> {
            JsonObject m = mine(s, u, "machineNumber", r.param("number"));
            return m == null ? fail(404, "设备不存在") : ok(info(s, m));
        });
        s.route("GET", "slice/todayWorkDuring", (r, u) -> {
            JsonObject m = mine(s, u, "machineNumber", r.param("licenseId"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            LocalDate day = LocalDate.parse(r.param("queryDate", LocalDate.now().toString()));
            JsonArray periods = new JsonArray();
            for (long[] p : periods(s, m, day)) {
                JsonObject o = new JsonObject();
                o.addProperty("startTime", p[0]);
                o.addProperty("endTime", p[1]);
                periods.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("tDate", millis(day, LocalTime.MIDNIGHT));
            o.addProperty("licenseId", m.get("machineNumber").getAsString());
            o.add("workPeriod", periods);
            return ok(o);
        });
        s.route("GET", "slice/v3/WorkingDuration", (r, u) -> {
            JsonObject m = mine(s, u, "machineNumber", r.param("licenseId"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            // rows of 1, 7 or 30 days, newest first, ending with the last whole day before endDate
            int type = r.intParam("type", 1);
            LocalDate last = LocalDate.parse(r.param("endDate", LocalDate.now().toString())).minusDays(1);
            LocalDate first = LocalDate.parse(m.get("macBuyDate").getAsString());
            if (r.param("startDate") != null) {
                first = LocalDate.parse(r.param("startDate"));
            }
            JsonObject status = s.find("machineStatus", "machineNumber", m.get("machineNumber").getAsString());
            List<JsonElement> rows = new ArrayList<>();
            for (LocalDate end = last; !end.isBefore(first); end = end.minusDays(type)) {
                LocalDate start = end.minusDays(type - 1).isBefore(first) ? first : end.minusDays(type - 1);
                double hours = 0;
                for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                    for (long[] p : periods(s, m, d)) {
                        hours += (p[1] - p[0]) / 3600000.0;
                    }
                }
                long days = ChronoUnit.DAYS.between(start, end) + 1;
                double idleRate = status == null ? 0 : status.get("idleRate").getAsDouble();
                double fuel = status == null ? 0 : hours * status.get("fuelPerHour").getAsDouble();
                JsonObject row = new JsonObject();
                row.addProperty("tDate", start.toString());
                row.addProperty("endDate", end.toString());
                row.addProperty("dayWorkingDuration", one(hours));
                row.addProperty("actualWorkingDuration", one(hours * (1 - idleRate)));
                row.addProperty("idleDuration", one(hours * idleRate));
                row.addProperty("dayFuelConsumption", one(fuel));
                row.addProperty("dailyWorkingHours", one(hours / days));
                row.addProperty("dailyFuelConsumption", one(fuel / days));
                row.addProperty("workEfficiency", hours == 0 ? "0.0%" : one((1 - idleRate) * 100) + "%");
                rows.add(row);
            }
            return ok(StubServer.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
        s.route("PUT", "machine/modify", (r, u) -> {
            JsonObject m = mine(s, u, "machineNumber", r.param("machineNumber"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            m.addProperty("remark", r.param("remark", ""));
            m.addProperty("groupRemark", r.param("remark", ""));
            return ok(null);
        });
        s.route("POST", "LdpSrv/gpsApply", (r, u) -> {
            JsonObject m = mine(s, u, "machineId", r.param("machineId"));
            if (m == null) {
                return ok1000(operation("2001", "设备不存在"));
            }
            m.addProperty("gpsStatus", "2");
            return ok1000(operation("1000", "申请已提交"));
        });
        s.route("POST", "LdpSrv/relieve", (r, u) -> {
            JsonObject m = mine(s, u, "machineId", r.param("machineId"));
            if (m == null) {
                return ok1000(operation("2001", "设备不存在"));
            }
            // the holder acts on the row of the user named: their own, or a customer's
            String target = r.param("userId", u.get("userId").getAsString());
            if (!target.equals(u.get("userId").getAsString())) {
                for (JsonObject c : s.where("machines", "userId", target)) {
                    if (c.get("machineId").getAsString().equals(r.param("machineId"))) {
                        if ("2".equals(r.param("tag"))) {
                            c.addProperty("gpsStatus", r.param("status", "0"));
                        } else {
                            s.table("machines").remove(c);
                        }
                        return ok1000(operation("1000", "操作成功"));
                    }
                }
                return ok1000(operation("2001", "设备不存在"));
            }
            s.table("machines").remove(m);
            for (String f : new String[]{"userId", "groupId", "name", "idCard", "phone"}) {
                m.remove(f);
            }
            s.table("unboundMachines").add(m);
            return ok1000(operation("1000", "解绑成功"));
        });
        s.route("POST", "LdpSrv/binding", (r, u) -> {
            String number = r.param("machineNumber", "");
            JsonObject m = s.find("unboundMachines", "machineNumber", number);
            if (m == null) {
                return ok1000(s.find("machines", "machineNumber", number) != null
                        ? operation("2001", "该设备已被绑定") : operation("2002", "设备编号不存在，请重新输入"));
            }
            s.table("unboundMachines").remove(m);
            m.addProperty("userId", u.get("userId").getAsString());
            m.addProperty("groupId", 0);
            m.addProperty("name", r.param("name"));
            m.addProperty("idCard", r.param("idCard"));
            m.addProperty("phone", r.param("phoneNumber"));
            m.addProperty("type", r.param("custype"));
            s.table("machines").add(m);
            return ok1000(operation("0", "绑定成功"));
        });
        s.route("POST", "LdpSrv/initRepair", (r, u) -> {
            JsonObject o = operation("1000", "");
            o.add("reportPerson", u.get("name"));
            o.add("reportPhone", u.get("ssn"));
            JsonArray list = new JsonArray();
            for (JsonObject m : machines(s, u, null)) {
                list.add(m);
            }
            o.add("machineDTOList", list);
            return ok1000(o);
        });
    }
}
