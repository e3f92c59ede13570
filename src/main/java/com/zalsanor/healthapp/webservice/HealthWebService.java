/*
 * Each public method names a remote operation and its form fields, and they all share call, which
 * posts the form and reads the reply as UTF-8 text. Callers get either the reply text or "-1", so
 * a reply that is itself "-1" looks like a failure. Calls block, so they belong on worker threads,
 * as the tasks use them.
 */
package com.zalsanor.healthapp.webservice;

import com.google.gson.Gson;
import com.zalsanor.healthapp.javabean.UploadClientAttachmentInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 健康服务接口：每个方法以表单 POST 到 http://health.example:8202/health/方法名，
 * 返回服务的应答文本，失败时返回 "-1"
 */
public class HealthWebService {
    private static final String URL = "http://health.example:8202/health/";

    public String GetClientModelByPhoneNEW(String CustomerName, String Gender, String Birthday, String PhoneNumber, String GUID) {
        return call("GetClientModelByPhoneNEW", "CustomerName", CustomerName, "Gender", Gender, "Birthday", Birthday,
                "PhoneNumber", PhoneNumber, "GUID", GUID);
    }

    public String GetListForServer(String json) {
        return call("GetListForServer", "json", json);
    }

    public String GetInfoByIdOrName(String drugId, String sortId, String name) {
        return call("GetInfoByIdOrName", "drugId", drugId, "sortId", sortId, "name", name);
    }

    public String GetNewHealthDataByCustomerId(String customerId, String type) {
        return call("GetNewHealthDataByCustomerId", "customerId", customerId, "type", type);
    }

    public String GetClientAttachment(String customerId) {
        return call("GetClientAttachment", "customerId", customerId);
    }

    public String SetUploadClientAttachment(UploadClientAttachmentInfo info) {
        // The attachment is sent as a single form field holding its Gson JSON.
        return call("SetUploadClientAttachment", "info", new Gson().toJson(info));
    }

    public String RemoveAttachment(String id) {
        return call("RemoveAttachment", "id", id);
    }

    public String GetFunction(String phone) {
        return call("GetFunction", "phone", phone);
    }

    public String GetExamineUrl(String phone) {
        return call("GetExamineUrl", "phone", phone);
    }

    /** params 为成对的名称与值 */
    private String call(String method, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                if (i > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty field rather than the text "null".
                String value = params[i + 1] == null ? "" : params[i + 1];
                body.append(params[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(URL + method).openConnection();
            // Each timeout is 15 s, for connecting and for each read, so a slow reply can take
            // longer than 15 s in total.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure without
            // reading the body.
            if (conn.getResponseCode() != 200) {
                return "-1";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the body is collected
            // fully before decoding, so a multi-byte character split across two reads stays
            // intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }
}
