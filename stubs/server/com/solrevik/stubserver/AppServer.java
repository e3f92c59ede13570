/*
 * Stand-in for the app server (http://<host>:8202/appserver/...), which cannot be had here.
 * Context "/appserver/": each call is a form POST whose field jsonReq holds the request as JSON
 * (with the token of the signed-in member when the app has one); the answer is JSON with status
 * ("1" or not), errorMsg (null or a reason), data and redirectUrl. Members, tokens and the SMS codes
 * exist only through the calls (each code is printed to the log, as the SMS would carry it); banner
 * rows, member details, staff, patients and messages come from stubs/server/data/app.json, the
 * banner images from stubs/server/data/images/.
 */
package com.solrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AppServer implements HttpHandler {
    /** the codes last issued, by phone and purpose ("phone/bizType") */
    private static final Map<String, String> codes = new HashMap<String, String>();
    /** registered members by phone */
    private final Map<String, JsonObject> members = new HashMap<String, JsonObject>();
    private final JsonObject data;
    private final Random random = new Random();
    private int nextId = 10001;

    public AppServer() {
        JsonObject read = new JsonObject();
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/data/app.json"), StandardCharsets.UTF_8)) {
            read = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            StubServer.log("app: no data file: " + e);
        }
        data = read;
    }

    /** The code last issued for that phone and purpose, as the SMS carries it; null if none. */
    public static synchronized String code(String phone, String bizType) {
        return codes.get(phone + "/" + bizType);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/appserver/".length());
        if (path.startsWith("images/")) {
            File file = new File("stubs/server/data/images", path.substring("images/".length()));
            if (file.isFile()) {
                StubServer.reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> form = StubServer.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
        JsonObject req = StubServer.jsonField(form, "jsonReq");
        JsonObject answer;
        synchronized (AppServer.class) {
            answer = answer(path, req);
        }
        StubServer.log("app " + path + " -> " + (answer == null ? 404 : "status " + answer.get("status")));
        if (answer == null) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StubServer.replyJson(exchange, answer);
        }
    }

    private JsonObject answer(String path, JsonObject req) throws IOException {
        String phone = str(req, "phone");
        JsonObject member = members.get(phone);
        switch (path) {
            case "sendACK.json": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone + "/" + str(req, "bizType"), code);
                StubServer.log("SMS to " + phone + " (" + str(req, "bizType") + "): code " + code);
                return result(null, null);
            }
            case "checkACK.json":
                if (!str(req, "authCode").equals(codes.get(phone + "/" + str(req, "bizType")))) {
                    return result("验证码错误", null);
                }
                return result(null, null);
            case "userRegister.json": {
                if (member != null) {
                    return result("该手机号已注册", null);
                }
                member = new JsonObject();
                member.addProperty("memberId", String.valueOf(nextId++));
                member.addProperty("memberRole", str(req, "role"));
                member.addProperty("phone", phone);
                member.addProperty("password", str(req, "password"));
                members.put(phone, member);
                return result(null, null);
            }
            case "login.json":
                if (member == null || !str(member, "password").equals(str(req, "password"))) {
                    return result("手机号或密码错误", null);
                }
                member.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                return result(null, memberInfo(member));
            case "getPassword.json":
                if (member == null) {
                    return result("该手机号未注册", null);
                }
                member.addProperty("password", str(req, "password"));
                return result(null, null);
            case "patient/index.json":
                return result(null, data.getAsJsonArray("banners"));
            case "patient/selectPatient.json": {
                member = byToken(str(req, "token"));
                if (member == null) {
                    return notSignedIn();
                }
                JsonArray rows = new JsonArray();
                for (JsonElement e : rowsFor(member, "patients")) {
                    JsonObject row = e.getAsJsonObject();
                    if (!row.has("phone")) {
                        row.addProperty("phone", str(member, "phone"));
                    }
                    rows.add(row);
                }
                return result(null, rows);
            }
            case "message/queryMessages.json": {
                member = byToken(str(req, "token"));
                if (member == null) {
                    return notSignedIn();
                }
                JsonArray all = rowsFor(member, "messages");
                int size = Integer.parseInt(str(req, "pageSize"));
                int from = (Integer.parseInt(str(req, "currentPage")) - 1) * size;
                JsonArray rows = new JsonArray();
                for (int i = from; i < all.size() && i < from + size; i++) {
                    JsonObject m = all.get(i).getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("msgId", m.get("msgId"));
                    row.add("pushTitle", m.get("pushTitle"));
                    row.add("pushText", m.get("pushText"));
                    JsonObject extra = new JsonObject();
                    extra.add("type", m.get("type"));
                    extra.add("bid", m.get("bid"));
                    row.addProperty("pushExtra", URLEncoder.encode(extra.toString(), "UTF-8"));
                    rows.add(row);
                }
                return result(null, rows);
            }
            case "chat/friendList.json": {
                JsonArray rows = new JsonArray();
                for (String id : str(req, "memberIdArray").split(",")) {
                    for (JsonObject m : members.values()) {
                        if (str(m, "memberId").equals(id)) {
                            JsonObject row = new JsonObject();
                            row.addProperty("role", str(m, "memberRole"));
                            row.addProperty("nickName", str(memberInfo(m), "memberNick"));
                            row.addProperty("memberId", id);
                            rows.add(row);
                        }
                    }
                    for (JsonElement e : data.getAsJsonArray("staff")) {
                        if (str(e.getAsJsonObject(), "memberId").equals(id)) {
                            rows.add(e);
                        }
                    }
                }
                return result(null, rows);
            }
            default:
                return null;
        }
    }

    /** The member's data as login answers it: details from the data file, when it has that phone. */
    private JsonObject memberInfo(JsonObject member) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"token", "memberId", "memberRole", "phone"}) {
            info.addProperty(key, str(member, key));
        }
        JsonObject details = null;
        for (JsonElement e : data.getAsJsonArray("members")) {
            if (str(e.getAsJsonObject(), "phone").equals(str(member, "phone"))) {
                details = e.getAsJsonObject();
            }
        }
        for (String key : new String[] {"memberName", "memberNick", "cityCode", "faceMarkUrl", "identityVerify",
                "birthday", "address", "provinceCode", "lbsX", "lbsY", "addressExt"}) {
            info.addProperty(key, details == null ? "" : str(details, key));
        }
        if (details == null) {
            info.addProperty("memberNick", str(member, "phone"));
        }
        info.addProperty("sex", details == null ? "0" : str(details, "sex"));
        info.addProperty("isComplete", details == null ? "0" : "1");
        return info;
    }

    private JsonObject byToken(String token) {
        for (JsonObject m : members.values()) {
            if (!token.isEmpty() && token.equals(str(m, "token"))) {
                return m;
            }
        }
        return null;
    }

    /** The rows of that list for the member's phone, then those for any member (no phone). */
    private JsonArray rowsFor(JsonObject member, String list) {
        JsonArray mine = new JsonArray();
        JsonArray any = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (!row.has("phone")) {
                any.add(row);
            } else if (str(row, "phone").equals(str(member, "phone"))) {
                mine.add(row);
            }
        }
        mine.addAll(any);
        return mine;
    }

    private static JsonObject notSignedIn() {
        JsonObject answer = result("请先登录", null);
        answer.addProperty("redirectUrl", "login.json");
        return answer;
    }

    /** status "1" and errorMsg null when there is no reason to refuse */
    private static JsonObject result(String reason, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", reason == null ? "1" : "0");
        answer.addProperty("errorMsg", reason);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
