/*
 * Checks the request helper's two POST paths against a local HTTP server. The server records each
 * request's form fields along with its path and always answers "ok". The listener turns every
 * callback into an "actionId:result" entry in answers, which a test polls until the request thread
 * reports back; it then inspects the recorded form. One test points the member server setting at
 * this server and expects the register form with sign fields. The other expects the token stored
 * in user_info to be merged into the posted JSON.
 */
package com.solrevik.patient.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.manager.RequestManager;
import com.solrevik.patient.TestSupport;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    /**
     * Bound to loopback on port 0, so the system picks a free port; base is built from the port it
     * got.
     */
    private HttpServer server;
    private String base;
    /** Each request the recording server got: path, then its form fields. */
    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
    /**
     * Written by the request callbacks and read by the test through waitFor, with one entry per
     * finished request.
     */
    private final List<String> answers = new ArrayList<String>();

    /**
     * onRequest does nothing, since the tests only look at the outcome.
     */
    private final RequestManager.RequestListener listener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
            // For example, action id 7 with the body ok gives "7:ok".
            answers.add(actionId + ":" + response);
        }

        @Override
        public void onError(String error, String message, int actionId) {
            answers.add(actionId + ":error " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single handler on the root, so whatever endpoint name the helper appends is recorded.
        server.createContext("/", exchange -> {
            Map<String, String> form = StubServer.parseForm(
                    new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
            // The path shares the map with the form fields, so a field named path would be
            // overwritten here.
            form.put("path", exchange.getRequestURI().getPath());
            // The handler runs on the server's own thread, so adding to the shared list is locked.
            synchronized (received) {
                received.add(form);
            }
            // Every request gets status 200 and the body ok, which onSuccess passes on as the
            // response.
            StubServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        // Ends in a slash so endpoint names such as userRegister.json can be appended directly.
        base = "http://localhost:" + server.getAddress().getPort() + "/appserver/";
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test starts a new server.
        server.stop(0);
    }

    @Test
    public void requestMemberPostsSignedRegisterForm() {
        // The register endpoint is resolved against this config entry, which the asserted path
        // confirms.
        SolrevikApplication.getInstance().appconfig.put("member_server", base);
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", "13800000000");
        // Action id 7 comes back in the answer, so the callback can be told apart.
        RequestApi.getInstance().RequestMember(data, listener, 7);
        // The request completes off the test thread, so the test blocks here until a callback has
        // run.
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals("7:ok", answers.get(0));
        Map<String, String> form = received.get(0);
        assertEquals("/appserver/userRegister.json", form.get("path"));
        // Fixed sign and signType fields travel beside jsonStr, which holds the data map as JSON.
        assertEquals("adf", form.get("sign"));
        assertEquals("RSA", form.get("signType"));
        assertEquals("{\"phone\":\"13800000000\"}", form.get("jsonStr"));
    }

    @Test
    public void requestByPostAddsStoredToken() {
        // The token is read from the stored user_info JSON when the request is made.
        SharedPreferencesUtils.setStringInfo(SolrevikApplication.getInstance(), "user_info", "{\"token\":\"T-42\"}");
        Map<String, String> data = new HashMap<String, String>();
        data.put("page", "1");
        RequestApi.getInstance().RequestByPost(base + "msg/list.json", data, listener, 3);
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals("/appserver/msg/list.json", received.get(0).get("path"));
        // jsonReq holds the caller's fields plus the token, so both are read from that one JSON
        // field.
        assertEquals("T-42", StubServer.jsonField(received.get(0), "jsonReq").get("token").getAsString());
        assertEquals("1", StubServer.jsonField(received.get(0), "jsonReq").get("page").getAsString());
    }
}
