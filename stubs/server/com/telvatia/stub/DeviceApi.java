/*
 * Stand-in server routes for the device tab: the user's groups with their machine counts, and a
 * group's machines page by page, both filtered by machine number.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.ok;
import static com.telvatia.stub.StubServer.unauthorized;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    static void register(StubServer s) {
        s.route("GET", "machine/machineGroup", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return unauthorized();
            }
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
            return ok(groups);
        });
        s.route("GET", "machine/machineGroup/details", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return unauthorized();
            }
            int groupId = r.intParam("groupId", -1);
            List<JsonElement> inGroup = new ArrayList<>();
            for (JsonObject m : machines(s, u, r.param("machineNumber"))) {
                if (m.get("groupId").getAsInt() == groupId) {
                    inGroup.add(m);
                }
            }
            int pageNum = r.intParam("pageNum", 1);
            JsonObject page = StubServer.page(inGroup, pageNum, r.intParam("pageSize", 5));
            JsonObject o = new JsonObject();
            boolean more = !page.get("isLastPage").getAsBoolean();
            o.addProperty("hasNextPage", more);
            o.addProperty("nextPage", more ? pageNum + 1 : 0);
            o.add("machineDTOList", page.get("list"));
            return ok(o);
        });
    }
}
