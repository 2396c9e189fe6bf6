/*
 * Stand-in server routes for points, addresses and recruiting: the balance, goods, exchanges
 * (checked against the SMS code issued with type 6), points records, the address book, and the
 * new-machine recruiting list and sign-up.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.fail;
import static com.telvatia.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class IntegralApi {

    private static final String[] RULE_NAMES = {"", "登录", "维修", "保养", "租赁发布", "分享"};

    private IntegralApi() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject page(StubServer.Req r, List<JsonElement> rows) {
        return ok(StubServer.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
    }

    /** The user's rows of a table, newest first. */
    private static List<JsonElement> mine(StubServer s, String table, JsonObject user) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : s.where(table, "userId", user.get("userId").getAsString())) {
            rows.add(0, o);
        }
        return rows;
    }

    static void register(StubServer s) {
        s.route("GET", "integration/mine", (r, u) -> {
            JsonObject o = new JsonObject();
            o.addProperty("integration", u.get("points").getAsString());
            return ok(o);
        });
        s.route("GET", "integration/commodity", r -> {
            List<JsonElement> rows = new ArrayList<>();
            s.table("commodities").forEach(rows::add);
            return page(r, rows);
        });
        s.route("POST", "integration/confirmOrder", (r, u) -> {
            JsonObject good = s.find("commodities", "productId", r.param("productId", "-"));
            JsonObject address = s.find("addresses", "id", r.param("addressId", "-"));
            if (good == null || address == null || !address.get("userId").equals(u.get("userId"))) {
                return fail(400, "商品或收货地址不存在");
            }
            String code = AccountApi.smsCode(s, r.param("phoneNum", ""), 6);
            if (code == null || !code.equals(r.param("smsCode"))) {
                return fail(400, "验证码错误");
            }
            s.db.getAsJsonObject("smsCodes").remove(r.param("phoneNum") + "/6");
            int price = good.get("integration").getAsInt();
            int points = u.get("points").getAsInt();
            if (points < price) {
                return fail(400, "积分不足");
            }
            u.addProperty("points", points - price);
            JsonObject order = new JsonObject();
            int id = s.nextId("exchanges", "id");
            order.addProperty("id", id);
            order.addProperty("exChangeId", String.valueOf(id));
            order.addProperty("orderId", String.format("EX%06d", id));
            order.add("userId", u.get("userId"));
            for (String f : new String[]{"name", "provider", "integration", "imgUrl"}) {
                order.add(f, good.get(f));
            }
            order.addProperty("logisticsCompany", "");
            order.addProperty("courierNo", "");
            order.addProperty("createTime", now());
            order.addProperty("status", "0");
            order.add("addressId", address.get("id"));
            s.table("exchanges").add(order);
            return ok(null);
        });
        s.route("GET", "integration/v2/myExchange", (r, u) -> page(r, mine(s, "exchanges", u)));
        s.route("PUT", "integration/confirmReceipt", (r, u) -> {
            JsonObject order = s.find("exchanges", "exChangeId", r.param("exChangeId", "-"));
            if (order == null || !order.get("userId").equals(u.get("userId"))) {
                return fail(400, "订单不存在");
            }
            order.addProperty("status", r.param("status", "2"));
            return ok(null);
        });
        s.route("GET", "integration/record", (r, u) -> {
            List<JsonElement> rows = new ArrayList<>();
            if ("1".equals(r.param("type"))) {
                for (JsonElement e : mine(s, "integralRecords", u)) {
                    JsonObject rec = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("change", rec.get("integral").getAsString());
                    o.addProperty("ruleName", RULE_NAMES[Integer.parseInt(rec.get("ruleType").getAsString())]);
                    o.addProperty("updateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(rec.get("createTime").getAsLong())));
                    rows.add(o);
                }
            } else {
                for (JsonElement e : mine(s, "exchanges", u)) {
                    JsonObject ex = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("change", ex.get("integration"));
                    o.add("ruleName", ex.get("name"));
                    o.add("updateDate", ex.get("createTime"));
                    o.add("imgUrl", ex.get("imgUrl"));
                    rows.add(o);
                }
            }
            return page(r, rows);
        });

        s.route("GET", "mine/myAddress/list", (r, u) -> {
            JsonArray list = new JsonArray();
            mine(s, "addresses", u).forEach(list::add);
            JsonObject o = new JsonObject();
            o.add("data", list);
            return o;
        });
        s.route("POST", "mine/myAddress/add", (r, u) -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(s.nextId("addresses", "id")));
            a.add("userId", u.get("userId"));
            a.addProperty("selected", "0");
            s.table("addresses").add(a);
            return saveAddress(s, r, a);
        });
        s.route("PUT", "mine/myAddress/update/{addressId}", r -> {
            JsonObject a = ownAddress(s, r);
            return a == null ? fail(400, "地址不存在") : saveAddress(s, r, a);
        });
        s.route("DELETE", "mine/myAddress/delete/{addressId}", r -> {
            JsonObject a = ownAddress(s, r);
            if (a == null) {
                return fail(400, "地址不存在");
            }
            s.table("addresses").remove(a);
            return ok(null);
        });
        s.route("PUT", "mine/myAddress/recentlySelected", r -> {
            JsonObject chosen = s.find("addresses", "id", r.param("id", "-"));
            if (r.user() == null || chosen == null || !chosen.get("userId").equals(r.user().get("userId"))) {
                return fail(400, "地址不存在");
            }
            for (JsonElement e : mine(s, "addresses", r.user())) {
                e.getAsJsonObject().addProperty("selected", e == chosen ? "1" : "0");
            }
            return ok(null);
        });

        s.route("GET", "recruit", r -> {
            List<JsonElement> rows = new ArrayList<>();
            s.table("recruits").forEach(e -> rows.add(0, e));
            return page(r, rows);
        });
        s.route("POST", "recruit/{machineRecruitId}/apply", r -> {
            if (s.find("recruits", "machineRecruitId", r.param("machineRecruitId")) == null) {
                return fail(400, "招募不存在");
            }
            JsonObject apply = r.body.deepCopy();
            apply.addProperty("machineRecruitId", r.param("machineRecruitId"));
            s.table("recruitApplies").add(apply);
            return ok(null);
        });
    }

    private static JsonObject ownAddress(StubServer s, StubServer.Req r) {
        JsonObject a = s.find("addresses", "id", r.param("addressId"));
        return r.user() == null || a == null || !a.get("userId").equals(r.user().get("userId")) ? null : a;
    }

    /** Stores the sent fields; a default address ("status" 1) makes the user's others not default. */
    private static JsonObject saveAddress(StubServer s, StubServer.Req r, JsonObject a) {
        for (String f : new String[]{"name", "phone", "province", "city", "area", "address", "status"}) {
            if (r.param(f) != null) {
                a.addProperty(f, r.param(f));
            }
        }
        if ("1".equals(r.param("status"))) {
            for (JsonElement e : mine(s, "addresses", r.user())) {
                if (e != a) {
                    e.getAsJsonObject().addProperty("status", "0");
                }
            }
        }
        return ok(null);
    }
}
