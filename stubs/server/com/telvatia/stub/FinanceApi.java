/*
 * Stand-in server routes for repayments: the user's contracts by settlement method, all of them
 * (type 1) or those whose number contains the sent licenseId (type 2), sorted by the next due
 * date or this period's amount; and the user's repayment reminders page by page.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FinanceApi {

    private FinanceApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "machine/payMentHistory", (r, u) -> {
            String method = r.param("settlementMethod");
            String license = r.param("licenseId");
            boolean fuzzy = "2".equals(r.param("type"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.where("repayments", "userId", u.get("userId").getAsString())) {
                String id = c.get("licenseId").getAsString();
                if ((method == null || method.equals(c.get("settlementMethod").getAsString()))
                        && (license == null || license.isEmpty() || (fuzzy ? id.contains(license) : id.equals(license)))) {
                    JsonObject row = c.deepCopy();
                    row.remove("userId");
                    row.add("settlementMthod", row.remove("settlementMethod"));
                    found.add(row);
                }
            }
            // "time,desc": by the next due date; "money,asc": by this period's amount
            String[] sort = r.param("sort", "time,desc").split(",");
            String field = sort[0].equals("money") ? "returnedAmountPeriod" : "repaymentDate";
            Comparator<JsonObject> by = field.equals("repaymentDate")
                    ? Comparator.comparing(o -> !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString())
                    : Comparator.comparingDouble(o -> !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsDouble());
            found.sort(sort.length > 1 && sort[1].equals("asc") ? by : by.reversed());
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            JsonObject o = new JsonObject();
            o.add("data", list);
            return ok(o);
        });
        s.route("GET", "mine/messagesNew/repayment", (r, u) -> {
            List<JsonElement> mine = new ArrayList<>();
            for (JsonObject m : s.where("messages", "userId", u.get("userId").getAsString())) {
                if (m.get("kind").getAsString().equals("repayment")) {
                    JsonObject bean = new JsonObject();
                    bean.add("repaymentMessageId", m.get("messageId"));
                    bean.add("title", m.get("title"));
                    bean.add("pushTime", m.get("time"));
                    bean.add("createTime", m.get("time"));
                    mine.add(bean);
                }
            }
            // newest first
            mine.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("pushTime").getAsString()).reversed());
            return ok(StubServer.page(mine, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        });
    }
}
