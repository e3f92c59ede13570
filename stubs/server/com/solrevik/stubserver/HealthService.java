/*
 * Stand-in for the health web service the app's HealthWebService calls. Context "/health/":
 * POST /health/<Method> with a form body, as HealthWebService sends it; the answer is the reply
 * text, "-1" when the call can't be served. Person records are made for a GUID (a phone when none is
 * given) the first time it is asked for and kept in memory, with the attachments uploaded for them;
 * drug categories, drugs, the readings measured for a phone and the functions on offer come from stubs/server/data/health.json.
 * GET /health/ExamPage?phone=... is the exam page whose address GetExamineUrl gives.
 */
package com.solrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HealthService implements HttpHandler {
    private final JsonObject data;
    /** person records by GUID, or by phone when none is given */
    private final Map<String, JsonObject> persons = new ConcurrentHashMap<String, JsonObject>();
    /** attachments by id */
    private final Map<String, JsonObject> attachments = new ConcurrentHashMap<String, JsonObject>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public HealthService() {
        JsonObject read = new JsonObject();
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/data/health.json"), StandardCharsets.UTF_8)) {
            read = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            StubServer.log("health: no data file: " + e);
        }
        data = read;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/health/".length());
        Map<String, String> form = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(StubServer.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8)));
        String answer = answer(method, form);
        StubServer.log("health " + method + " " + form.keySet() + " -> " + (answer == null ? 404 : answer.length() + " chars"));
        if (answer == null) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            String type = method.equals("ExamPage") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            StubServer.reply(exchange, 200, type, answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String method, Map<String, String> form) {
        switch (method) {
            case "GetClientModelByPhoneNEW":
                return person(form);
            case "GetListForServer": {
                JsonObject query = JsonParser.parseString(form.get("json")).getAsJsonArray().get(0).getAsJsonObject();
                JsonArray rows = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "level").equals(str(query, "SORT_LEVEL")) && str(c, "sortName").contains(str(query, "SORT_NAME"))) {
                        rows.add(c);
                    }
                }
                return withData(rows);
            }
            case "GetInfoByIdOrName": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("drugs")) {
                    JsonObject d = e.getAsJsonObject();
                    if (matches(form.get("drugId"), str(d, "drugId")) && matches(form.get("sortId"), str(d, "sortId"))
                            && (str(d, "name").contains(form.get("name")) || str(d, "eName").toLowerCase().contains(form.get("name").toLowerCase()))) {
                        rows.add(d);
                    }
                }
                return withData(rows);
            }
            case "GetNewHealthDataByCustomerId": {
                JsonObject p = find("Customer_ID", form.get("customerId"));
                if (p == null) {
                    return "-1";
                }
                return readings(str(p, "Phone_Number"), form.get("type")).toString();
            }
            case "GetClientAttachment": {
                JsonArray rows = new JsonArray();
                for (JsonObject a : attachments.values()) {
                    if (str(a, "Customer_ID").equals(form.get("customerId"))) {
                        rows.add(a);
                    }
                }
                return rows.toString();
            }
            case "SetUploadClientAttachment": {
                JsonObject info = JsonParser.parseString(form.get("info")).getAsJsonObject();
                if (find("Customer_ID", str(info, "Customer_ID")) == null || str(info, "Content").isEmpty()) {
                    return "-1";
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(ids.incrementAndGet()));
                a.addProperty("Customer_ID", str(info, "Customer_ID"));
                a.addProperty("name", str(info, "FileName"));
                a.addProperty("content", str(info, "Content"));
                attachments.put(str(a, "id"), a);
                return "1";
            }
            case "RemoveAttachment": {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", attachments.remove(form.get("id")) != null);
                return reply.toString();
            }
            case "GetFunction": {
                boolean known = find("Phone_Number", form.get("phone")) != null;
                JsonArray rows = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("functions")) {
                    JsonObject f = e.getAsJsonObject();
                    if (known || !f.get("needsRecord").getAsBoolean()) {
                        JsonObject row = new JsonObject();
                        row.add("name", f.get("name"));
                        row.add("type", f.get("type"));
                        rows.add(row);
                    }
                }
                return rows.toString();
            }
            case "GetExamineUrl":
                if (find("Phone_Number", form.get("phone")) == null) {
                    return "-1";
                }
                return "http://health.example:" + StubServer.PORT + "/health/ExamPage?phone=" + form.get("phone");
            case "ExamPage": {
                JsonObject p = find("Phone_Number", form.get("phone"));
                if (p == null) {
                    return null;
                }
                StringBuilder page = new StringBuilder("<html><body><h1>" + str(p, "Customer_Name") + "</h1><ul>");
                for (JsonElement e : readings(form.get("phone"), "")) {
                    JsonObject r = e.getAsJsonObject();
                    page.append("<li>").append(str(r, "type")).append(' ').append(str(r, "value")).append(str(r, "unit")).append("</li>");
                }
                return page.append("</ul></body></html>").toString();
            }
            default:
                return null;
        }
    }

    /** The record for the GUID (the phone when none is given), made the first time: {"data":[record]} */
    private String person(Map<String, String> form) {
        String phone = form.get("PhoneNumber");
        if (phone == null || phone.isEmpty()) {
            return "-1";
        }
        String guid = form.get("GUID");
        String key = guid == null || guid.isEmpty() ? phone : guid;
        JsonObject p = persons.get(key);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("Customer_ID", String.valueOf(ids.incrementAndGet()));
            p.addProperty("Customer_Name", form.get("CustomerName"));
            p.addProperty("Gender", form.get("Gender"));
            p.addProperty("Birth", form.get("Birthday"));
            p.addProperty("Phone_Number", phone);
            persons.put(key, p);
        }
        JsonArray rows = new JsonArray();
        rows.add(p);
        return withData(rows);
    }

    /** The phone's readings (newest first in the data file): of one type, or the latest of each type when type is empty */
    private JsonArray readings(String phone, String type) {
        JsonArray rows = new JsonArray();
        JsonObject all = data.getAsJsonObject("readings");
        if (all == null || !all.has(phone)) {
            return rows;
        }
        Set<String> seen = new HashSet<String>();
        for (JsonElement e : all.getAsJsonArray(phone)) {
            String t = str(e.getAsJsonObject(), "type");
            if (type.isEmpty() ? seen.add(t) : t.equals(type)) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** The first kept record whose field has that value. */
    private JsonObject find(String field, String value) {
        for (JsonObject p : persons.values()) {
            if (str(p, field).equals(value)) {
                return p;
            }
        }
        return null;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String withData(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("data", rows);
        return reply.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
