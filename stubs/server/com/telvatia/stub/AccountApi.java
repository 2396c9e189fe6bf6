/*
 * Stand-in server routes for the start and account jobs: SMS codes, register, login, passwords,
 * WeChat (its SNS API too), phone binding, the profile, the global config, versions, uploads,
 * points, rescue state and location, and the service tab's first calls.
 */
package com.telvatia.stub;

import static com.telvatia.stub.StubServer.fail;
import static com.telvatia.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatia.android.common.util.AESUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class AccountApi {

    private static final Random RANDOM = new Random();
    static final String HOST = "http://api.telvatia.example/";

    private AccountApi() {
    }

    /** The SMS code the server last issued to a phone for a purpose (type), or null. */
    static String smsCode(StubServer s, String phone, int type) {
        JsonObject codes = s.db.getAsJsonObject("smsCodes");
        JsonElement c = codes == null ? null : codes.get(phone + "/" + type);
        return c == null ? null : c.getAsString();
    }

    private static boolean takeSmsCode(StubServer s, String phone, int type, String code) {
        String issued = smsCode(s, phone, type);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        s.db.getAsJsonObject("smsCodes").remove(phone + "/" + type);
        return true;
    }

    /** The user as the app sees it (UserObject), without the password. */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        return v;
    }

    /** Gives the user a fresh token and answers the user as UserObject. */
    private static JsonObject signIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        return ok(view(user));
    }

    private static JsonObject newUser(StubServer s, String ssn, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(s.nextId("users", "userId")));
        u.addProperty("ssn", ssn == null ? "" : ssn);
        u.addProperty("password", password);
        u.addProperty("nickName", ssn == null ? "" : ssn);
        u.addProperty("bindSsn", ssn == null ? 0 : 1);
        u.addProperty("phoneNumber", ssn == null ? 0 : Long.parseLong(ssn));
        u.addProperty("bindWx", 0);
        u.addProperty("rescueState", "0");
        u.addProperty("points", 0);
        s.table("users").add(u);
        return u;
    }

    static void register(StubServer s) {
        s.route("POST", "basis/sms", r -> {
            String phone = r.param("phone");
            int type = r.intParam("type", 0);
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                return fail(400, "手机号格式不正确");
            }
            if (!s.db.has("smsCodes")) {
                s.db.add("smsCodes", new JsonObject());
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.db.getAsJsonObject("smsCodes").addProperty(phone + "/" + type, code);
            return ok(null);
        });
        s.route("GET", "verification/binary", r -> {
            r.responseType = "image/png";
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 80, 30);
            g.setColor(java.awt.Color.BLACK);
            g.drawString(String.format("%04d", RANDOM.nextInt(10000)), 20, 20);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
        s.route("POST", "users", r -> {
            String ssn = r.param("ssn");
            if (!takeSmsCode(s, ssn, 1, r.param("smsCode"))) {
                return fail(400, "验证码错误");
            }
            if (s.find("users", "ssn", ssn) != null) {
                return fail(400, "该手机号已注册");
            }
            return ok(view(newUser(s, ssn, AESUtil.decrypt(r.param("passWord")))));
        });
        s.route("PUT", "users/resetPwd", r -> {
            JsonObject u = s.find("users", "ssn", r.param("ssn"));
            if (u == null) {
                return fail(400, "该手机号未注册");
            }
            if (!takeSmsCode(s, r.param("ssn"), 5, r.param("smsCode"))) {
                return fail(400, "验证码错误");
            }
            u.addProperty("password", AESUtil.decrypt(r.param("passWord")));
            return ok(null);
        });
        s.route("POST", "users/login", r -> {
            JsonObject u = s.find("users", "ssn", r.param("ssn"));
            if (u == null || !u.get("password").getAsString().equals(AESUtil.decrypt(r.param("passWord")))) {
                return fail(400, "手机号或密码错误");
            }
            return signIn(u);
        });
        s.route("PUT", "users/alterPwd", (r, u) -> {
            if (!u.get("password").getAsString().equals(AESUtil.decrypt(r.param("oldPassWord")))) {
                return fail(400, "原密码错误");
            }
            u.addProperty("password", AESUtil.decrypt(r.param("newPassWord")));
            return ok(null);
        });
        s.route("GET", "users/{ssn}/exist", r -> ok(s.find("users", "ssn", r.param("ssn")) != null));

        // WeChat: the SNS API first, then the app's own endpoints
        s.route("GET", "sns/oauth2/access_token", r -> {
            JsonObject grant = s.find("wxCodes", "code", r.param("code"));
            JsonObject o = new JsonObject();
            if (grant == null) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return o;
            }
            String token = "wx-" + UUID.randomUUID();
            grant.addProperty("access_token", token);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "wxr-" + UUID.randomUUID());
            o.addProperty("openid", grant.get("openid").getAsString());
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        });
        s.route("GET", "sns/userinfo", r -> {
            JsonObject grant = s.find("wxCodes", "access_token", r.param("access_token", "-"));
            if (grant == null || !grant.get("openid").getAsString().equals(r.param("openid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("errcode", 40001);
                o.addProperty("errmsg", "invalid credential");
                return o;
            }
            JsonObject info = grant.deepCopy();
            info.remove("code");
            info.remove("access_token");
            return info;
        });
        s.route("POST", "users/tripartite/login", r -> {
            String unionId = r.param("unionId");
            if (unionId == null || unionId.isEmpty()) {
                return fail(400, "微信授权失败");
            }
            JsonObject u = s.find("users", "unionid", unionId);
            if (u == null) {
                u = newUser(s, null, "");
                u.addProperty("unionid", unionId);
                u.addProperty("bindWx", 1);
            }
            u.addProperty("nickName", r.param("nickname", u.get("nickName").getAsString()));
            u.addProperty("imgUrl", r.param("imgUrl", ""));
            return signIn(u);
        });
        s.route("PUT", "users/tripartite/bind", (r, u) -> {
            JsonObject other = s.find("users", "unionid", r.param("unionId", "-"));
            if (other != null && other != u) {
                return fail(400, "该微信已绑定其他账号");
            }
            u.addProperty("unionid", r.param("unionId"));
            u.addProperty("bindWx", 1);
            u.addProperty("imgUrl", r.param("imgUrl", ""));
            return ok(view(u));
        });
        s.route("DELETE", "users/tripartite/unbind", (r, u) -> {
            u.remove("unionid");
            u.addProperty("bindWx", 0);
            return ok(null);
        });
        s.route("PUT", "users/phone/bind", (r, u) -> bindPhone(s, r, u, 2));
        s.route("PUT", "users/phone/change", (r, u) -> bindPhone(s, r, u, 4));

        s.route("GET", "mine/userInfo", (r, u) -> ok(view(u)));
        s.route("PUT", "mine/userInfo", (r, u) -> {
            for (String f : new String[]{"name", "nickName", "idCard", "company", "position", "organization", "email", "city"}) {
                String key = "nickName".equals(f) && r.param(f) == null ? "nickname" : f;
                if (r.param(key) != null) {
                    u.addProperty(f, r.param(key));
                }
            }
            return ok(view(u));
        });

        s.route("GET", "basis/globalConfig", r -> ok(s.db.get("config")));
        s.route("GET", "basis/version/{type}", r -> {
            JsonObject versions = s.db.getAsJsonObject("versions");
            return versions.has(r.param("type")) ? ok(versions.get(r.param("type"))) : fail(404, "没有版本信息");
        });
        s.route("GET", "basis/download/{file}", r -> {
            r.responseType = "application/vnd.android.package-archive";
            return ("stand-in package " + r.param("file")).getBytes(StandardCharsets.UTF_8);
        });
        s.route("POST", "basis/phoneParameter", r -> {
            s.table("phoneParameters").add(r.body);
            return ok(null);
        });
        s.route("POST", "basis/imgs/upload", r -> {
            JsonObject img = new JsonObject();
            int id = s.nextId("images", "id");
            img.addProperty("id", id);
            img.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(multipartFile(r)));
            s.table("images").add(img);
            return ok(HOST + "basis/imgs/" + id);
        });
        s.route("GET", "basis/imgs/{id}", r -> {
            JsonObject img = s.find("images", "id", r.param("id"));
            r.responseType = "image/jpeg";
            return img == null ? new byte[0] : java.util.Base64.getDecoder().decode(img.get("bytes").getAsString());
        });

        s.route("POST", "integration/add", (r, u) -> {
            String rule = r.param("ruleType", "");
            JsonElement points = s.db.getAsJsonObject("integralRules").get(rule);
            JsonObject data = new JsonObject();
            if (points == null) {
                data.addProperty("integralMsg", "");
                return ok(data);
            }
            u.addProperty("points", u.get("points").getAsInt() + points.getAsInt());
            JsonObject record = new JsonObject();
            record.addProperty("userId", u.get("userId").getAsString());
            record.addProperty("ruleType", rule);
            record.addProperty("integral", points.getAsInt());
            record.addProperty("createTime", System.currentTimeMillis());
            s.table("integralRecords").add(record);
            data.addProperty("integralMsg", "积分+" + points.getAsInt());
            return ok(data);
        });

        s.route("PUT", "emergency/rescueState", (r, u) -> {
            u.addProperty("rescueState", r.param("status", "0"));
            return ok(null);
        });
        s.route("POST", "emergency/locationInfo", (r, u) -> {
            u.addProperty("latitude", r.param("latitude"));
            u.addProperty("longitude", r.param("longitude"));
            return ok(null);
        });

        s.route("GET", "service/totalMachines",
                (r, u) -> ok(s.where("machines", "userId", u.get("userId").getAsString()).size()));
        s.route("GET", "service/releaseQuery", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : s.table("news")) {
                all.add(e);
            }
            return ok(StubServer.nextPage(all, r.intParam("pageNum", 1), r.intParam("pageSize", 10), "newsList"));
        });
        s.route("GET", "mine/messagesNew", (r, u) -> {
            // each kind: its newest message, and whether any is unread
            String[][] kinds = {{"maintain", "title", "createDate"}, {"repayment", "title", "pushTime"},
                    {"bindingAudit", "auditContent", "auditTime"}, {"companyApply", "title", "createTime"}};
            JsonObject o = new JsonObject();
            for (String[] k : kinds) {
                JsonObject newest = null;
                boolean unread = false;
                for (JsonObject m : s.where("messages", "userId", u.get("userId").getAsString())) {
                    if (m.get("kind").getAsString().equals(k[0])) {
                        newest = m;
                        unread |= !m.has("read") || !m.get("read").getAsBoolean();
                    }
                }
                o.addProperty(k[0] + "New", unread);
                if (newest != null) {
                    JsonObject bean = new JsonObject();
                    bean.add(k[1], newest.get("title"));
                    bean.add(k[2], newest.get("time"));
                    bean.add("content", newest.get("content"));
                    o.add(k[0], bean);
                }
            }
            return ok(o);
        });
        s.route("GET", "recruit/last", r -> {
            JsonArray all = s.table("recruits");
            return ok(all.size() == 0 ? null : all.get(all.size() - 1));
        });
    }

    private static JsonObject bindPhone(StubServer s, StubServer.Req r, JsonObject u, int type) {
        String ssn = r.param("ssn");
        if (!takeSmsCode(s, ssn, type, r.param("smsCode"))) {
            return fail(400, "验证码错误");
        }
        JsonObject other = s.find("users", "ssn", ssn);
        if (type == 2 && other != null && other != u && other.get("bindWx").getAsInt() == 0 && u.has("unionid")) {
            // a registered number: the WeChat account joins that phone account, which is signed in
            other.add("unionid", u.get("unionid"));
            other.addProperty("bindWx", 1);
            other.add("imgUrl", u.get("imgUrl"));
            s.table("users").remove(u);
            return signIn(other);
        }
        if (other != null && other != u) {
            return fail(400, "该手机号已绑定其他账号");
        }
        // changing the number asks for the login password; binding a new number sets one
        if (type == 4 && !u.get("password").getAsString().equals(AESUtil.decrypt(r.param("passWord", "")))) {
            return fail(400, "登录密码错误");
        }
        u.addProperty("ssn", ssn);
        u.addProperty("phoneNumber", Long.parseLong(ssn));
        u.addProperty("bindSsn", 1);
        if (type == 2 && r.param("passWord") != null) {
            u.addProperty("password", AESUtil.decrypt(r.param("passWord")));
        }
        return ok(view(u));
    }

    /** The bytes of the file part of a multipart body. */
    private static byte[] multipartFile(StubServer.Req r) {
        String ct = r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return r.bodyBytes;
        }
        byte[] body = r.bodyBytes;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + ct.substring(b + 9);
        int start = text.indexOf("filename=");
        if (start < 0) {
            return new byte[0];
        }
        start = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return java.util.Arrays.copyOfRange(body, start, end);
    }
}
