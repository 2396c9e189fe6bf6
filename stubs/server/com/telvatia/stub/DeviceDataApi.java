/*
 * Stand-in server routes for device detail, work hours, faults and reports. A machine's work is
 * the one DeviceApi serves: from its buying date on it works its "machineStatus" row's daily
 * periods (one engine start each), idles idleRate of that time and burns fuelPerHour while on
 * (when it supports consumption); whole days are those before today. Faults come from "faults",
 * the product types and models from "machineTypes".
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
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DeviceDataApi {

    private DeviceDataApi() {
    }

    /** "2026-12-17", "2026-1-5" (the app's date pickers) or "2026-12" (a month, its 1st). */
    static LocalDate date(String text) {
        String[] p = text.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 1);
    }

    static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    static long millis(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The caller's machine with this number, or null when it isn't theirs. */
    static JsonObject machine(StubServer s, JsonObject user, String number) {
        for (JsonObject m : s.where("machines", "machineNumber", number == null ? "" : number)) {
            if (m.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                return m;
            }
        }
        return null;
    }

    static JsonObject status(StubServer s, String number) {
        return s.find("machineStatus", "machineNumber", number);
    }

    /** The machine's working periods on a day: none before its buying date or without a status. */
    static List<LocalTime[]> periods(StubServer s, JsonObject m, LocalDate day) {
        List<LocalTime[]> found = new ArrayList<>();
        JsonObject status = m.has("machineNumber") ? status(s, m.get("machineNumber").getAsString()) : null;
        if (status == null || m.has("macBuyDate") && day.isBefore(LocalDate.parse(m.get("macBuyDate").getAsString()))) {
            return found;
        }
        for (JsonElement p : status.getAsJsonArray("workPeriods")) {
            found.add(new LocalTime[]{LocalTime.parse(p.getAsJsonArray().get(0).getAsString()),
                    LocalTime.parse(p.getAsJsonArray().get(1).getAsString())});
        }
        return found;
    }

    static double hours(LocalTime[] period) {
        return (period[1].toSecondOfDay() - period[0].toSecondOfDay()) / 3600.0;
    }

    /** The machine's work on the whole days from..to: hours on, idle, fuel (null if not measured), starts. */
    static final class Sum {
        double on;
        double idle;
        Double fuel;
        Double idleFuel;
        int starts;
        int days;
        double longest;

        Sum(StubServer s, JsonObject m, LocalDate from, LocalDate to) {
            for (LocalDate d = from; !d.isAfter(to) && d.isBefore(LocalDate.now()); d = d.plusDays(1)) {
                List<LocalTime[]> periods = periods(s, m, d);
                for (LocalTime[] p : periods) {
                    on += hours(p);
                    longest = Math.max(longest, hours(p));
                }
                starts += periods.size();
                days += periods.isEmpty() ? 0 : 1;
            }
            JsonObject status = m.has("machineNumber") ? status(s, m.get("machineNumber").getAsString()) : null;
            if (status != null) {
                idle = on * status.get("idleRate").getAsDouble();
                if (status.get("supportConsumption").getAsBoolean()) {
                    fuel = on * status.get("fuelPerHour").getAsDouble();
                    idleFuel = idle * status.get("fuelPerHour").getAsDouble();
                }
            }
        }

        double work() {
            return on - idle;
        }

        double efficiency() {
            return on == 0 ? 0 : work() / on * 100;
        }

        /** The app's DeviceWorkConditionObject for the days from..to. */
        JsonObject condition(LocalDate from, LocalDate to) {
            JsonObject o = new JsonObject();
            o.addProperty("tDate", from.toString());
            o.addProperty("endDate", to.toString());
            o.addProperty("dayWorkingDuration", one(on));
            o.addProperty("actualWorkingDuration", one(work()));
            o.addProperty("idleDuration", one(idle));
            o.addProperty("dayFuelConsumption", fuel == null ? null : one(fuel));
            o.addProperty("idleFuelConsumption", fuel == null ? null : one(idleFuel));
            o.addProperty("workingFuelConsumption", fuel == null ? null : one(fuel - idleFuel));
            o.addProperty("workEfficiency", one(efficiency()) + "%");
            return o;
        }
    }

    /** DeviceWorkRecordObject: one DeviceWorkRecordBean per worked day of from..to. */
    static JsonObject record(StubServer s, JsonObject m, LocalDate from, LocalDate to) {
        JsonArray records = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Sum sum = new Sum(s, m, d, d);
            if (sum.days > 0) {
                JsonObject r = new JsonObject();
                r.addProperty("tDate", millis(d, LocalTime.MIDNIGHT));
                r.addProperty("dayWorkingDuration", sum.on);
                r.addProperty("actualWorkingDuration", sum.work());
                r.addProperty("idleDuration", sum.idle);
                r.addProperty("dayFuelConsumption", sum.fuel);
                records.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("tDate", millis(from, LocalTime.MIDNIGHT));
        o.addProperty("licenseId", m.get("machineNumber").getAsString());
        o.add("appWorkingDurationVoList", records);
        return o;
    }

    static LocalDate lastDay(LocalDate day) {
        return day.with(TemporalAdjusters.lastDayOfMonth());
    }

    /** A month's DurationVoListBean of the monthly report. */
    static JsonObject month(StubServer s, JsonObject m, LocalDate first) {
        Sum sum = new Sum(s, m, first, lastDay(first));
        JsonObject o = new JsonObject();
        o.addProperty("tDate", first.toString());
        o.addProperty("endDate", lastDay(first).toString());
        o.addProperty("dayWorkingDuration", Double.valueOf(one(sum.on)));
        o.addProperty("actualWorkingDuration", Double.valueOf(one(sum.work())));
        o.addProperty("idleDuration", Double.valueOf(one(sum.idle)));
        o.addProperty("dayFuelConsumption", sum.fuel == null ? 0 : Double.valueOf(one(sum.fuel)));
        o.addProperty("engineStarts", sum.starts);
        o.addProperty("abnormalWorkHour", sum.on > sum.days * 24);
        o.addProperty("abnormalFuel", false);
        return o;
    }

    /** Change against last month, e.g. "12.5%" ("--" when last month had nothing). */
    static String rate(double now, double before) {
        return before == 0 ? "--" : one((now - before) / before * 100) + "%";
    }

    static void register(StubServer s) {
        // slice/v3/WorkingDuration (the rows of these details) is DeviceApi's
        // the periods worked on one day
        s.route("GET", "slice/workingTime", (r, u) -> {
            JsonObject m = machine(s, u, r.param("licenseId"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            LocalDate day = date(r.param("queryDate"));
            JsonArray periods = new JsonArray();
            for (LocalTime[] p : periods(s, m, day)) {
                JsonObject o = new JsonObject();
                o.addProperty("startTime", millis(day, p[0]));
                o.addProperty("endTime", millis(day, p[1]));
                periods.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("tDate", millis(day, LocalTime.MIDNIGHT));
            o.addProperty("licenseId", m.get("machineNumber").getAsString());
            o.add("workPeriod", periods);
            return ok(o);
        });
        // day by day records of a week or month row
        s.route("GET", "slice/workRecordDetails", (r, u) -> {
            JsonObject m = machine(s, u, r.param("licenseId"));
            return m == null ? fail(404, "设备不存在") : ok(record(s, m, date(r.param("startDate")), date(r.param("endDate"))));
        });
        // day by day records of the month holding queryDate
        s.route("GET", "slice/workRecord", (r, u) -> {
            JsonObject m = machine(s, u, r.param("licenseId"));
            LocalDate first = date(r.param("queryDate")).withDayOfMonth(1);
            return m == null ? fail(404, "设备不存在") : ok(record(s, m, first, lastDay(first)));
        });
        // the month's working and idle hours and fuel (queryDate names a day or just the month)
        s.route("GET", "slice/usageMethod", (r, u) -> {
            JsonObject m = machine(s, u, r.param("licenseId"));
            LocalDate first = date(r.param("queryDate")).withDayOfMonth(1);
            return m == null ? fail(404, "设备不存在") : ok(new Sum(s, m, first, lastDay(first)).condition(first, lastDay(first)));
        });
        // last month and this month, oldest first, with the changes between them
        s.route("GET", "slice/monthlyReport", (r, u) -> {
            JsonObject m = machine(s, u, r.param("licenseId"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            LocalDate first = date(r.param("queryDate")).withDayOfMonth(1);
            JsonObject last = month(s, m, first.minusMonths(1));
            JsonObject now = month(s, m, first);
            Sum sum = new Sum(s, m, first, lastDay(first));
            JsonObject o = new JsonObject();
            o.addProperty("workEfficiency", one(sum.efficiency()));
            o.addProperty("idleEfficiency", one(sum.on == 0 ? 0 : 100 - sum.efficiency()));
            double h = now.get("dayWorkingDuration").getAsDouble();
            double h0 = last.get("dayWorkingDuration").getAsDouble();
            double f = now.get("dayFuelConsumption").getAsDouble();
            double f0 = last.get("dayFuelConsumption").getAsDouble();
            int st = now.get("engineStarts").getAsInt();
            int st0 = last.get("engineStarts").getAsInt();
            o.addProperty("workAugment", one(h - h0));
            o.addProperty("workRate", rate(h, h0));
            o.addProperty("fuelAugment", one(f - f0));
            o.addProperty("fuelRate", rate(f, f0));
            o.addProperty("startTimesAugment", st - st0);
            o.addProperty("startTimesRate", rate(st, st0));
            JsonArray list = new JsonArray();
            list.add(last);
            list.add(now);
            o.add("durationVoList", list);
            return ok(o);
        });
        // this machine's place among all bound machines by the month's hours and by efficiency
        s.route("GET", "slice/monthRanking", (r, u) -> {
            JsonObject m = machine(s, u, r.param("licenseId"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            LocalDate first = date(r.param("queryDate")).withDayOfMonth(1);
            Sum mine = new Sum(s, m, first, lastDay(first));
            int hoursRank = 1;
            int efficiencyRank = 1;
            Map<String, JsonObject> machines = new LinkedHashMap<>();
            for (JsonElement e : s.table("machines")) {
                if (e.getAsJsonObject().has("machineNumber")) {
                    machines.putIfAbsent(e.getAsJsonObject().get("machineNumber").getAsString(), e.getAsJsonObject());
                }
            }
            for (JsonObject other0 : machines.values()) {
                Sum other = new Sum(s, other0, first, lastDay(first));
                hoursRank += other.on > mine.on ? 1 : 0;
                efficiencyRank += other.efficiency() > mine.efficiency() ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("tDate", first.toString());
            o.addProperty("licenseId", m.get("machineNumber").getAsString());
            o.addProperty("totalDayWorkingDuration", mine.on);
            o.addProperty("totalActualWorkingDuration", mine.work());
            o.addProperty("workEfficiency", mine.efficiency());
            o.addProperty("workingRanking", hoursRank);
            o.addProperty("efficiencyRanking", efficiencyRank);
            return ok(o);
        });
        // the machine's alarms, newest first, page by page
        s.route("GET", "machine/notification", (r, u) -> {
            String licenseId = r.param("licenseId");
            List<JsonElement> rows = new ArrayList<>();
            if (machine(s, u, licenseId) != null) {
                rows.addAll(s.where("faults", "licenseId", licenseId));
            }
            rows.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("warningTime").getAsString()).reversed());
            return ok(StubServer.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
        // product types, each with its models grouped by series; no envelope
        s.route("GET", "machine/typeList", r -> {
            Map<String, Map<String, JsonArray>> types = new LinkedHashMap<>();
            for (JsonElement e : s.table("machineTypes")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject code = new JsonObject();
                code.addProperty("codeName", t.get("codeName").getAsString());
                types.computeIfAbsent(t.get("prodtype").getAsString(), k -> new LinkedHashMap<>())
                        .computeIfAbsent(t.get("modelcodeSub").getAsString(), k -> new JsonArray()).add(code);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Map<String, JsonArray>> t : types.entrySet()) {
                JsonArray subs = new JsonArray();
                for (Map.Entry<String, JsonArray> sub : t.getValue().entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("modelcodeSub", sub.getKey());
                    o.add("modelcodeList", sub.getValue());
                    subs.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("prodtype", t.getKey());
                o.add("modelcodeList", subs);
                data.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        // a machine number (it holds a digit, unlike machine/list, machine/types and the like)
        s.route("GET", "machine/(?=[^/]*\\d){number}", (r, u) -> {
            JsonObject m = machine(s, u, r.param("number"));
            return m == null ? fail(404, "设备不存在") : ok(info(s, m));
        });
        // the machine and the users bound to it
        s.route("POST", "LdpSrv/machineMessage", (r, u) -> {
            JsonObject m = s.find("machines", "machineId", r.param("machineId", ""));
            if (m == null || machine(s, u, m.get("machineNumber").getAsString()) == null) {
                return fail(404, "设备不存在");
            }
            JsonArray customers = new JsonArray();
            for (JsonObject bound : s.where("machines", "machineNumber", m.get("machineNumber").getAsString())) {
                JsonObject user = s.find("users", "userId", bound.get("userId").getAsString());
                JsonObject c = new JsonObject();
                c.addProperty("machineId", bound.get("machineId").getAsInt());
                c.addProperty("userId", bound.get("userId").getAsString());
                c.addProperty("name", user == null ? "" : user.get("name").getAsString());
                c.addProperty("phoneNumber", user == null ? "" : user.get("ssn").getAsString());
                c.addProperty("gpsStatus", bound.get("gpsStatus").getAsString());
                customers.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", "1000");
            o.add("machineDTO", m);
            o.add("cusInMacDTOList", customers);
            return ok1000(o);
        });
        // GPS statistics of startDate..endDate
        s.route("POST", "LdpSrv/gpsMessageView", (r, u) -> {
            JsonObject m = machine(s, u, r.param("machineNumber"));
            if (m == null) {
                return fail(404, "设备不存在");
            }
            Sum sum = new Sum(s, m, date(r.param("startDate")), date(r.param("endDate")));
            Matcher place = Pattern.compile("^(.+?省)?(.+?市)?").matcher(m.get("address").getAsString());
            place.find();
            JsonObject o = new JsonObject();
            o.addProperty("gpsNo", m.get("machineNumber").getAsString());
            o.addProperty("workOrAllDay", sum.days + "天");
            o.addProperty("runoffCount", sum.starts);
            o.addProperty("sliceWorkDurationHour", Double.valueOf(one(sum.on)));
            o.addProperty("sliceWorkDurationMaxHour", Double.valueOf(one(sum.longest)));
            o.addProperty("jobWorkState", "01".equals(m.get("accStatus").getAsString()) ? "工作中" : "停机");
            o.addProperty("longitude", m.get("longitude").getAsDouble());
            o.addProperty("latitude", m.get("latitude").getAsDouble());
            o.addProperty("province", place.group(1) == null ? "" : place.group(1));
            o.addProperty("city", place.group(2) == null ? "" : place.group(2));
            o.addProperty("address", m.get("address").getAsString());
            return ok1000(o);
        });
    }

    /** The app's DeviceInfoObject: the machine's row and status, its position and today's work. */
    static JsonObject info(StubServer s, JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject status = status(s, m.get("machineNumber").getAsString());
        if (status != null) {
            for (Map.Entry<String, JsonElement> e : status.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        double today = 0;
        for (LocalTime[] p : periods(s, m, LocalDate.now())) {
            today += hours(p);
        }
        o.addProperty("deviceNum", m.get("machineNumber").getAsString());
        o.addProperty("amaplatitudeNum", m.get("latitude").getAsDouble());
        o.addProperty("amaplongitudeNum", m.get("longitude").getAsDouble());
        o.addProperty("startTimes", new Sum(s, m, LocalDate.parse(m.get("macBuyDate").getAsString()), LocalDate.now()).starts);
        o.addProperty("realtimeDuration", Double.valueOf(one(today)));
        o.addProperty("todayDuration", one(today) + "h");
        return o;
    }
}
