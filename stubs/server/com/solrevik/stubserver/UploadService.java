/*
 * Stand-in for the upload service (the file cloud the app's UploadTask posts to). Context "/upload/":
 * POST /upload/<bucket> takes a multipart form (policy, signature, file); the signature must be the MD5
 * of policy + "&" + the API key of the app's settings (src/main/assets/appconfig.properties), the policy
 * (base64 JSON: bucket, save-key, expiration in epoch seconds) must name that bucket and not be expired.
 * The file is kept in memory under its save key; the answer is {"code":200,"url":<save key>}.
 * GET /upload/files/<save key> serves a kept file back.
 */
package com.solrevik.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class UploadService implements HttpHandler {
    private static final String FILES = "/upload/files";
    /**
     * Uploaded files are held only in this in-memory map, keyed by save key, so they are gone once
     * the stub server stops, unlike the real file cloud, which keeps stored files.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final String bucket;
    private final String apiKey;

    public UploadService() {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/appconfig.properties")) {
            settings.load(in);
        } catch (IOException e) {
            StubServer.log("upload: no app settings: " + e);
        }
        bucket = settings.getProperty("upyun_bucket");
        apiKey = settings.getProperty("upyun_api_key");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FILES + "/")) {
            byte[] file = files.get(path.substring(FILES.length()));
            if (file == null) {
                answer(exchange, 404, "no such file");
            } else {
                StubServer.reply(exchange, 200, "application/octet-stream", file);
            }
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = parseMultipart(StubServer.readBody(exchange), type);
        String policy = text(form.get("policy"));
        String signature = text(form.get("signature"));
        byte[] file = form.get("file");
        if (policy == null || signature == null || file == null) {
            answer(exchange, 400, "policy, signature and file are needed");
            return;
        }
        if (apiKey == null || !signature.equals(md5(policy + "&" + apiKey))) {
            answer(exchange, 401, "signature does not match");
            return;
        }
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 400, "bad policy");
            return;
        }
        String saveKey = p.has("save-key") ? p.get("save-key").getAsString() : "";
        if (!p.has("bucket") || !p.get("bucket").getAsString().equals(bucket)
                || !path.equals("/upload/" + bucket) || saveKey.isEmpty()) {
            answer(exchange, 403, "wrong bucket or save-key");
            return;
        }
        if (!p.has("expiration") || p.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
            answer(exchange, 403, "policy expired");
            return;
        }
        files.put(saveKey, file);
        StubServer.log("upload: kept " + saveKey + " (" + file.length + " bytes)");
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.addProperty("url", saveKey);
        StubServer.replyJson(exchange, json);
    }

    private static void answer(HttpExchange exchange, int code, String message) throws IOException {
        StubServer.log("upload: refused (" + message + ")");
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        StubServer.reply(exchange, code, "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by field name (bytes kept as sent). */
    private static Map<String, byte[]> parseMultipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + type.substring(b + 9))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
