/*
 * Stand-in server routes for companies, approvals and groups: a user joining or leaving a company,
 * a device applying to a company and the company approving it, company-apply messages, the user's
 * own device groups (the "groups" and "machines" tables the device tab reads), and the company's
 * device groups, map, details and drivers.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.fail;
import static com.telvatia.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CompanyApi {

    private static final String[] APPROVAL_NAMES = {"待审核", "审核通过", "审核拒绝", "已撤销"};
    /** Who started a user's company application: "0" the company, "1" an unbind, "2" the user. */
    private static final String[] USER_APPLY_NAMES = {"企业邀请", "解绑申请", "申请加入"};

    private CompanyApi() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String uid(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static JsonObject company(StubServer s, String companyId) {
        return s.find("companies", "companyId", companyId);
    }

    /** The company the user manages, or else the one the user has joined; null if none. */
    private static JsonObject companyOf(StubServer s, JsonObject user) {
        JsonObject managed = s.find("companies", "adminUserId", uid(user));
        if (managed != null) {
            return managed;
        }
        for (JsonObject a : s.where("companyUsers", "userId", uid(user))) {
            if ("1".equals(str(a, "bindStatus"))) {
                return company(s, str(a, "companyId"));
            }
        }
        return null;
    }

    private static void message(StubServer s, String userId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("kind", "companyApply");
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("time", now());
        m.addProperty("read", false);
        s.table("messages").add(m);
    }

    private static void setApproval(JsonObject row, String status) {
        row.addProperty("approvalStatus", status);
        row.addProperty("updateTime", now());
    }

    // ---- a user and companies ----

    private static JsonObject userApplyView(StubServer s, JsonObject a) {
        JsonObject v = new JsonObject();
        v.add("accountId", a.get("accountId"));
        String type = str(a, "applicationType");
        v.addProperty("applicationType", type);
        v.addProperty("applicationTypeName", USER_APPLY_NAMES[Integer.parseInt(type)]);
        addApplyStatus(s, v, a, "已绑定", "已解绑");
        return v;
    }

    /** The company, approval, binding and times of an application, as a user's and a device's views show them. */
    private static void addApplyStatus(StubServer s, JsonObject v, JsonObject a, String bound, String unbound) {
        v.addProperty("companyName", str(company(s, str(a, "companyId")), "name"));
        String status = str(a, "approvalStatus");
        v.addProperty("approvalStatus", status);
        v.addProperty("approvalStatusName", APPROVAL_NAMES[Integer.parseInt(status)]);
        String bind = str(a, "bindStatus");
        v.addProperty("bindStatus", bind);
        v.addProperty("bindStatusName", "1".equals(bind) ? bound : "2".equals(bind) ? unbound : "");
        v.add("applicationTime", a.get("applicationTime"));
        v.add("updateTime", a.get("updateTime"));
    }

    private static JsonObject ownUserApply(StubServer s, JsonObject user, StubServer.Req r) {
        JsonObject a = s.find("companyUsers", "accountId", r.param("accountId"));
        return a != null && uid(user).equals(str(a, "userId")) ? a : null;
    }

    private static JsonObject newUserApply(StubServer s, JsonObject user, String companyId, String type) {
        JsonObject a = new JsonObject();
        a.addProperty("accountId", s.nextId("companyUsers", "accountId"));
        a.addProperty("userId", uid(user));
        a.addProperty("companyId", companyId);
        a.addProperty("applicationType", type);
        a.addProperty("approvalStatus", "0");
        a.addProperty("bindStatus", "0");
        a.addProperty("applicationTime", now());
        a.addProperty("updateTime", "");
        s.table("companyUsers").add(a);
        return a;
    }

    private static void registerUsers(StubServer s) {
        s.route("GET", "company/user/applyList", (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : s.where("companyUsers", "userId", uid(u))) {
                list.add(userApplyView(s, a));
            }
            return ok(list);
        });
        s.route("POST", "company/user/apply", (r, u) -> {
            JsonObject c = s.find("companies", "name", r.param("companyName", "").trim());
            if (c == null) {
                return fail(400, "企业不存在");
            }
            for (JsonObject a : s.where("companyUsers", "userId", uid(u))) {
                if ("1".equals(str(a, "bindStatus"))) {
                    return fail(400, "您已加入企业，请先解绑");
                }
                if ("0".equals(str(a, "approvalStatus")) && str(c, "companyId").equals(str(a, "companyId"))) {
                    return fail(400, "已提交申请，请等待审核");
                }
            }
            newUserApply(s, u, str(c, "companyId"), "2");
            message(s, str(c, "adminUserId"), "用户申请加入企业", str(u, "name") + "申请加入" + str(c, "name"));
            return ok(null);
        });
        s.route("PUT", "company/user/approval", (r, u) -> {
            JsonObject a = ownUserApply(s, u, r);
            if (a == null || !"0".equals(str(a, "approvalStatus"))) {
                return fail(400, "申请不存在或已处理");
            }
            if (!"0".equals(str(a, "applicationType"))) {
                return fail(400, "该申请需由企业审批");
            }
            String status = r.param("approvalStatus", "");
            if (!status.equals("1") && !status.equals("2")) {
                return fail(400, "审批状态不正确");
            }
            setApproval(a, status);
            a.addProperty("remark", r.param("remark", ""));
            JsonObject c = company(s, str(a, "companyId"));
            if (status.equals("1")) {
                a.addProperty("bindStatus", "1");
                u.addProperty("company", str(c, "name"));
            }
            message(s, str(c, "adminUserId"), "企业邀请已" + (status.equals("1") ? "通过" : "拒绝"),
                    str(u, "name") + (status.equals("1") ? "已加入" : "拒绝加入") + str(c, "name"));
            return ok(null);
        });
        s.route("PUT", "company/user/cancel", (r, u) -> {
            JsonObject a = ownUserApply(s, u, r);
            if (a == null || !"0".equals(str(a, "approvalStatus")) || "0".equals(str(a, "applicationType"))) {
                return fail(400, "没有可撤销的申请");
            }
            setApproval(a, "3");
            return ok(null);
        });
        s.route("PUT", "company/user/unbundling", (r, u) -> {
            JsonObject a = ownUserApply(s, u, r);
            if (a == null || !"1".equals(str(a, "bindStatus"))) {
                return fail(400, "您未加入该企业");
            }
            for (JsonObject other : s.where("companyUsers", "userId", uid(u))) {
                if ("1".equals(str(other, "applicationType")) && "0".equals(str(other, "approvalStatus"))) {
                    return fail(400, "已提交解绑申请，请等待审核");
                }
            }
            newUserApply(s, u, str(a, "companyId"), "1").addProperty("remark", r.param("remark", ""));
            JsonObject c = company(s, str(a, "companyId"));
            message(s, str(c, "adminUserId"), "用户申请解绑企业", str(u, "name") + "申请与" + str(c, "name") + "解绑");
            return ok(null);
        });
        s.route("GET", "mine/messageNew/companyApply", (r, u) -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject m : s.where("messages", "userId", uid(u))) {
                if ("companyApply".equals(str(m, "kind"))) {
                    JsonObject v = new JsonObject();
                    v.add("title", m.get("title"));
                    v.add("content", m.get("content"));
                    v.add("createTime", m.get("time"));
                    list.add(v);
                    m.addProperty("read", true);
                }
            }
            Collections.reverse(list);
            return ok(StubServer.page(list, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
    }

    // ---- devices and companies ----

    /** The newest application of a machine, or null. */
    private static JsonObject latestApply(StubServer s, String machineNumber) {
        List<JsonObject> rows = s.where("companyMachines", "machineNumber", machineNumber);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static JsonObject deviceApplyView(StubServer s, JsonObject machine, JsonObject a) {
        JsonObject v = new JsonObject();
        v.add("licenseId", machine.get("machineNumber"));
        v.add("name", machine.get("name"));
        v.add("remark", machine.get("remark"));
        v.add("channel", machine.get("channel"));
        if (a != null) {
            v.add("machineApproveId", a.get("machineApproveId"));
            addApplyStatus(s, v, a, "已绑定关联", "已解除关联");
        }
        return v;
    }

    private static boolean matches(JsonObject machine, String key) {
        return key == null || key.isEmpty() || str(machine, "machineNumber").contains(key.toUpperCase());
    }

    private static void registerDevices(StubServer s) {
        s.route("GET", "company/machine/applyList", (r, u) -> {
            String key = r.param("machineNumber");
            JsonArray list = new JsonArray();
            if ("0".equals(r.param("type"))) {
                // the company side: the applications to the company the user manages
                JsonObject c = s.find("companies", "adminUserId", uid(u));
                for (JsonObject a : c == null ? new ArrayList<JsonObject>()
                        : s.where("companyMachines", "companyId", str(c, "companyId"))) {
                    JsonObject m = s.find("machines", "machineNumber", str(a, "machineNumber"));
                    if (m != null && matches(m, key)) {
                        list.add(deviceApplyView(s, m, a));
                    }
                }
            } else {
                for (JsonObject m : s.where("machines", "userId", uid(u))) {
                    if (matches(m, key)) {
                        list.add(deviceApplyView(s, m, latestApply(s, str(m, "machineNumber"))));
                    }
                }
            }
            return ok(list);
        });
        s.route("POST", "company/machine/apply", (r, u) -> {
            JsonObject m = s.find("machines", "machineNumber", r.param("licenseId", ""));
            if (m == null || !uid(u).equals(str(m, "userId"))) {
                return fail(400, "设备不存在");
            }
            JsonObject c = s.find("companies", "name", r.param("companyName", "").trim());
            if (c == null) {
                return fail(400, "企业不存在");
            }
            JsonObject last = latestApply(s, str(m, "machineNumber"));
            if (last != null && ("0".equals(str(last, "approvalStatus")) || "1".equals(str(last, "bindStatus")))) {
                return fail(400, "该设备已申请或已加入企业");
            }
            JsonObject a = new JsonObject();
            a.addProperty("machineApproveId", s.nextId("companyMachines", "machineApproveId"));
            a.add("machineNumber", m.get("machineNumber"));
            a.add("companyId", c.get("companyId"));
            a.addProperty("approvalStatus", "0");
            a.addProperty("bindStatus", "0");
            a.addProperty("applicationTime", now());
            a.addProperty("updateTime", "");
            s.table("companyMachines").add(a);
            message(s, str(c, "adminUserId"), "设备申请加入企业", str(u, "name") + "申请将设备" + str(m, "machineNumber") + "加入" + str(c, "name"));
            return ok(null);
        });
        s.route("PUT", "company/machine/cancel", (r, u) -> {
            JsonObject a = s.find("companyMachines", "machineApproveId", r.param("machineApproveId"));
            JsonObject m = a == null ? null : s.find("machines", "machineNumber", str(a, "machineNumber"));
            if (m == null || !uid(u).equals(str(m, "userId")) || !"0".equals(str(a, "approvalStatus"))) {
                return fail(400, "没有可撤销的申请");
            }
            setApproval(a, "3");
            return ok(null);
        });
        s.route("PUT", "company/machine/approval", (r, u) -> {
            JsonObject a = s.find("companyMachines", "machineApproveId", r.param("machineApproveId"));
            JsonObject c = a == null ? null : company(s, str(a, "companyId"));
            if (c == null || !uid(u).equals(str(c, "adminUserId"))) {
                return fail(403, "无权审批该申请");
            }
            if (!"0".equals(str(a, "approvalStatus"))) {
                return fail(400, "该申请已处理");
            }
            String status = r.param("approvalStatus", "");
            if (!status.equals("1") && !status.equals("2")) {
                return fail(400, "审批状态不正确");
            }
            setApproval(a, status);
            a.addProperty("remark", r.param("remark", ""));
            if (status.equals("1")) {
                a.addProperty("bindStatus", "1");
                // an approved device goes into the company's first group
                int first = Integer.MAX_VALUE;
                for (JsonObject g : s.where("companyGroups", "companyId", str(c, "companyId"))) {
                    first = Math.min(first, g.get("id").getAsInt());
                }
                a.addProperty("companyGroupId", first == Integer.MAX_VALUE ? 0 : first);
            }
            JsonObject m = s.find("machines", "machineNumber", str(a, "machineNumber"));
            message(s, str(m, "userId"), "设备加入企业" + (status.equals("1") ? "已通过" : "被拒绝"),
                    str(c, "name") + (status.equals("1") ? "通过了" : "拒绝了") + "设备" + str(m, "machineNumber") + "的加入申请");
            return ok(null);
        });
        s.route("PUT", "company/machine/unbundling", (r, u) -> {
            JsonObject a = s.find("companyMachines", "machineApproveId", r.param("machineApproveId"));
            JsonObject m = a == null ? null : s.find("machines", "machineNumber", str(a, "machineNumber"));
            JsonObject c = a == null ? null : company(s, str(a, "companyId"));
            // "1": the device's owner unbinds it; otherwise the company's manager does
            String allowed = "1".equals(r.param("operationUserType")) ? str(m, "userId") : str(c, "adminUserId");
            if (m == null || !uid(u).equals(allowed) || !"1".equals(str(a, "bindStatus"))) {
                return fail(400, "设备未加入该企业");
            }
            a.addProperty("bindStatus", "2");
            a.addProperty("updateTime", now());
            message(s, str(c, "adminUserId"), "设备已解绑", "设备" + str(m, "machineNumber") + "已与" + str(c, "name") + "解除关联");
            return ok(null);
        });
    }

    // ---- the user's own groups ----

    private static JsonObject groupView(String name, int groupId, List<JsonObject> machines) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.addProperty("groupId", groupId);
        g.addProperty("machineNum", machines.size());
        JsonArray list = new JsonArray();
        for (JsonObject m : machines) {
            list.add(m);
        }
        g.add("machineDTOS", list);
        return g;
    }

    private static List<JsonObject> inGroup(StubServer s, JsonObject user, int groupId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : DeviceApi.machines(s, user, null)) {
            if (m.get("groupId").getAsInt() == groupId) {
                found.add(m);
            }
        }
        return found;
    }

    private static JsonObject ownGroup(StubServer s, JsonObject user, String groupId) {
        JsonObject g = s.find("groups", "groupId", groupId);
        return g != null && uid(user).equals(str(g, "userId")) ? g : null;
    }

    /** The machine numbers sent, if every one is the user's; null otherwise. */
    private static Set<String> ownMachineNums(StubServer s, JsonObject user, StubServer.Req r) {
        Set<String> nums = new HashSet<>();
        JsonElement sent = r.body.get("machineNums");
        if (sent == null || !sent.isJsonArray()) {
            return nums;
        }
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject m = s.find("machines", "machineNumber", e.getAsString());
            if (m == null || !uid(user).equals(str(m, "userId"))) {
                return null;
            }
            nums.add(e.getAsString());
        }
        return nums;
    }

    /** Puts exactly these machines in the group; the group's others become ungrouped (0). */
    private static void setMembers(StubServer s, JsonObject user, int groupId, Set<String> nums) {
        for (JsonObject m : DeviceApi.machines(s, user, null)) {
            if (nums.contains(str(m, "machineNumber"))) {
                m.addProperty("groupId", groupId);
            } else if (m.get("groupId").getAsInt() == groupId) {
                m.addProperty("groupId", 0);
            }
        }
    }

    private static void registerGroups(StubServer s) {
        s.route("GET", "machine/machineGroup/groupInfo", (r, u) -> {
            JsonObject g = ownGroup(s, u, r.param("groupId"));
            if (g == null) {
                return fail(400, "分组不存在");
            }
            return ok(groupView(str(g, "name"), g.get("groupId").getAsInt(), inGroup(s, u, g.get("groupId").getAsInt())));
        });
        s.route("GET", "machine/machineGroup/list", (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : s.where("groups", "userId", uid(u))) {
                list.add(groupView(str(g, "name"), g.get("groupId").getAsInt(), inGroup(s, u, g.get("groupId").getAsInt())));
            }
            List<JsonObject> ungrouped = inGroup(s, u, 0);
            if (!ungrouped.isEmpty()) {
                list.add(groupView("未分组", 0, ungrouped));
            }
            return ok(list);
        });
        s.route("POST", "machine/createGroup", (r, u) -> {
            String name = r.param("groupName", "").trim();
            Set<String> nums = ownMachineNums(s, u, r);
            if (name.isEmpty()) {
                return fail(400, "分组名称不能为空");
            }
            if (nums == null || nums.isEmpty()) {
                return fail(400, "请选择本人的设备");
            }
            JsonObject g = new JsonObject();
            int id = s.nextId("groups", "groupId");
            g.addProperty("groupId", id);
            g.addProperty("userId", uid(u));
            g.addProperty("name", name);
            s.table("groups").add(g);
            setMembers(s, u, id, nums);
            return ok(null);
        });
        s.route("PUT", "machine/updateGroup/confirm", (r, u) -> {
            JsonObject g = ownGroup(s, u, r.param("groupId"));
            String name = r.param("groupName", "").trim();
            Set<String> nums = ownMachineNums(s, u, r);
            if (g == null) {
                return fail(400, "分组不存在");
            }
            if (name.isEmpty()) {
                return fail(400, "分组名称不能为空");
            }
            if (nums == null || nums.isEmpty()) {
                return fail(400, "请选择本人的设备");
            }
            g.addProperty("name", name);
            setMembers(s, u, g.get("groupId").getAsInt(), nums);
            return ok(null);
        });
        s.route("PUT", "machine/deleteGroup", (r, u) -> {
            JsonObject g = ownGroup(s, u, r.param("groupId"));
            if (g == null) {
                return fail(400, "分组不存在");
            }
            setMembers(s, u, g.get("groupId").getAsInt(), new HashSet<>());
            s.table("groups").remove(g);
            return ok(null);
        });
    }

    // ---- the company's devices ----

    /** The machine's customers: every user holding a row of it in "machines", as CustomerObject. */
    private static JsonArray customers(StubServer s, JsonObject machine) {
        JsonArray list = new JsonArray();
        for (JsonObject row : s.where("machines", "machineNumber", str(machine, "machineNumber"))) {
            JsonObject user = s.find("users", "userId", str(row, "userId"));
            JsonObject v = new JsonObject();
            v.add("machineId", row.get("machineId"));
            v.add("userId", row.get("userId"));
            v.add("name", user == null ? null : user.get("name"));
            v.add("phoneNumber", user == null ? null : user.get("ssn"));
            v.add("gpsStatus", row.get("gpsStatus"));
            list.add(v);
        }
        return list;
    }

    /** The company's bound machines (those of one group when groupId is set), each as MachineDTOListBean. */
    private static List<JsonElement> companyMachines(StubServer s, JsonObject company, String groupId, String key) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject a : s.where("companyMachines", "companyId", str(company, "companyId"))) {
            JsonObject m = s.find("machines", "machineNumber", str(a, "machineNumber"));
            if (m == null || !"1".equals(str(a, "bindStatus")) || !matches(m, key)
                    || (groupId != null && !groupId.equals(str(a, "companyGroupId")))) {
                continue;
            }
            JsonObject v = m.deepCopy();
            if (a.has("remarkName")) {
                v.add("remark", a.get("remarkName"));
            }
            v.add("cusInMacDTOList", customers(s, m));
            found.add(v);
        }
        return found;
    }

    /** The company machine with this number, or null when the user's company doesn't hold it. */
    private static JsonObject companyMachine(StubServer s, JsonObject user, String number) {
        JsonObject c = companyOf(s, user);
        for (JsonElement e : c == null ? new ArrayList<JsonElement>() : companyMachines(s, c, null, null)) {
            if (number.equals(str(e.getAsJsonObject(), "machineNumber"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void registerCompanyDevices(StubServer s) {
        s.route("GET", "company/group/list", (r, u) -> {
            JsonObject c = companyOf(s, u);
            if (c == null) {
                return fail(400, "您尚未加入企业");
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : s.where("companyGroups", "companyId", str(c, "companyId"))) {
                JsonObject v = g.deepCopy();
                v.addProperty("machineNum", companyMachines(s, c, str(g, "id"), null).size());
                list.add(v);
            }
            return ok(list);
        });
        s.route("GET", "company/group/machine/list", (r, u) -> {
            JsonObject c = companyOf(s, u);
            if (c == null) {
                return fail(400, "您尚未加入企业");
            }
            String key = r.param("machineNumber");
            List<JsonElement> all = companyMachines(s, c, key == null ? r.param("groupId") : null, key);
            return ok(StubServer.nextPage(all, r.intParam("pageNum", 1),
                    r.intParam("pageSize", Math.max(1, all.size())), "machineDTOList"));
        });
        s.route("GET", "company/group/machineLocation", (r, u) -> {
            JsonObject c = companyOf(s, u);
            if (c == null) {
                return fail(400, "您尚未加入企业");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : companyMachines(s, c, null, r.param("machineNumber"))) {
                list.add(e);
            }
            return ok(list);
        });
        s.route("GET", "company/group/machine/info/{number}", (r, u) -> {
            JsonObject m = companyMachine(s, u, r.param("number"));
            if (m == null) {
                return fail(400, "设备不存在");
            }
            JsonObject v = new JsonObject();
            v.add("deviceNum", m.get("machineNumber"));
            for (String f : new String[]{"name", "remark", "address", "accStatus", "totalDuration", "lastDataUploadTime",
                    "maintenanceInfo", "macBuyDate", "warnNum", "ifLxDevice", "cusInMacDTOList"}) {
                if (m.has(f)) {
                    v.add(f, m.get(f));
                }
            }
            v.add("amaplatitudeNum", m.get("latitude"));
            v.add("amaplongitudeNum", m.get("longitude"));
            return ok(v);
        });
        s.route("GET", "company/group/machine/driver/{number}", (r, u) -> {
            JsonObject m = companyMachine(s, u, r.param("number"));
            if (m == null) {
                return fail(400, "设备不存在");
            }
            JsonObject o = new JsonObject();
            o.add("cusInMacDTOList", m.get("cusInMacDTOList"));
            return ok(o);
        });
        s.route("POST", "company/group/machine/remark", (r, u) -> {
            JsonObject c = companyOf(s, u);
            String number = r.param("licenseId", "");
            if (companyMachine(s, u, number) == null) {
                return fail(400, "设备不存在");
            }
            for (JsonObject a : s.where("companyMachines", "machineNumber", number)) {
                if (str(c, "companyId").equals(str(a, "companyId")) && "1".equals(str(a, "bindStatus"))) {
                    a.addProperty("remarkName", r.param("remarkName", ""));
                }
            }
            return ok(null);
        });
    }

    static void register(StubServer s) {
        registerUsers(s);
        registerDevices(s);
        registerGroups(s);
        registerCompanyDevices(s);
    }
}
