/*
 * Exercises the two ways into the health screens: the ziwojiance view on MainActivity's home tab,
 * and the HealthPlugin methods a page calls. A member is signed in by posting register and login
 * requests and storing the login reply as user_info. Robolectric records started activities
 * without launching them. So each test reads the started intent, polling where the start happens
 * later, and builds the next screen from that intent itself. Page implements the engine's webview
 * interface and keeps every script the plugin runs on it, which is how the tests read the plugin's
 * callback answers.
 */
package com.zalsanor.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.TestSupport;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.plugin.HealthPlugin;
import com.zalsanor.healthapp.utils.PreferenceUtils;

import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The ways into the health module: the home tab's self-check and the pages' HealthPlugin. */
@RunWith(RobolectricTestRunner.class)
public class HealthEntryTest {
    private static final String PHONE = "13900000001"; // the member with complete details in app.json
    /**
     * Fresh per test, set in setUp.
     */
    private Application app;

    /** A page of the engine: records the scripts run on it. */
    static class Page implements IWebview {
        /**
         * Returned both as the activity and as the context, so the plugin starts screens on this
         * activity, where the shadow can see them.
         */
        final Activity activity;
        /**
         * Scripts in the order they ran, so index 0 is the first answer and the last index the
         * newest.
         */
        final List<String> scripts = new ArrayList<String>();

        Page(Activity activity) {
            this.activity = activity;
        }

        /**
         * The remaining members return null or do nothing; the tests here only need the activity,
         * the context and the script record.
         */
        public String obtainUrl() {
            return null;
        }

        public void executeScript(String script) {
            scripts.add(script);
        }

        public void loadUrl(String url) {
        }

        public WebView obtainWebview() {
            return null;
        }

        public IFrameView obtainFrameView() {
            return null;
        }

        public void onRootViewGlobalLayout(View rootView) {
        }

        public Activity getActivity() {
            return activity;
        }

        public Context getContext() {
            return activity;
        }
    }

    @Before
    public void setUp() {
        // Each test gets the application from RuntimeEnvironment, then TestSupport.startServer
        // runs before any request is made.
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
    }

    /**
     * Posts the JSON as a single form field, jsonReq, URL-encoded in UTF-8, to the given path
     * under a fixed base. It reads the reply byte by byte until end of stream and decodes it as
     * UTF-8. setDoOutput turns the request into a POST. For an HTTP error status, getInputStream
     * throws, so the caller sees an exception rather than an error body.
     */
    private static String post(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example:8202/appserver/" + path).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(("jsonReq=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        return bytes.toString("UTF-8");
    }

    /** Signed in as the member with complete details. */
    private void signIn() throws Exception {
        // Register and login send the same JSON. The register reply is ignored, so signing in
        // works whether or not the account already exists.
        String account = "{\"phone\":\"" + PHONE + "\",\"role\":\"1\",\"password\":\"p\"}";
        post("userRegister.json", account);
        // The whole data object of the login reply becomes user_info, which is what the screens
        // read the member from.
        JSONObject member = new JSONObject(post("login.json", account)).getJSONObject("data");
        SharedPreferencesUtils.setStringInfo(app, "user_info", member.toString());
        SharedPreferencesUtils.setUserLogin(app, true);
    }

    /**
     * Polls until a started intent for the given screen appears. Each poll takes the next started
     * intent, so intents for other screens seen along the way are dropped. The one-element array
     * lets the lambda record the match, since a lambda can only capture effectively final locals.
     */
    private static Intent waitForStart(final Activity activity, final Class<?> screen) {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()))
                found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so an id of another view type fails with ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void selfCheckSavesThePersonAndShowsTheDevices() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ziwojiance).performClick();
        // The start is waited for rather than read at once, because the click does not start the
        // screen straight away.
        Intent intent = waitForStart(main, AddDeviceActivity.class);
        assertEquals(PHONE, intent.getStringExtra("phone_num"));
        // The person list stored under shouzhenrens must include the member's patient P1002.
        assertTrue(PreferenceUtils.getPrefString(app, "shouzhenrens", "").contains("P1002"));

        AddDeviceActivity devices = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        assertEquals("张明", text(devices, R.id._tv_person_name));
        assertEquals("男", text(devices, R.id._tv_person_gender));
        // Age is expected as the current year minus the birth year 1975, so only the year of birth
        // counts, not the month or day.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1975), text(devices, R.id._tv_person_age));
        assertEquals("北京市朝阳区建国路8号院3单元", text(devices, R.id._tv_person_address));
        assertEquals(PHONE, text(devices, R.id._tv_person_phoneNum));
        // Nine device tiles in the grid.
        assertEquals(9, ((GridView) devices.findViewById(R.id._gv_device)).getAdapter().getCount());

        // another patient of the member, with the member's phone: the devices show that patient
        devices.findViewById(R.id.e_change_person).performClick();
        PersonListActivity people = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        ((ListView) people.findViewById(R.id.e_lv_list)).performItemClick(null, 1, 1);
        devices = Robolectric.buildActivity(AddDeviceActivity.class, waitForStart(people, AddDeviceActivity.class)).setup().get();
        assertEquals("张丽", text(devices, R.id._tv_person_name));
        assertEquals("女", text(devices, R.id._tv_person_gender));
    }

    @Test
    public void pluginOpensTheScreens() throws Exception {
        // A plain Activity hosts the page, so every started intent comes from the plugin alone.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page(activity);
        HealthPlugin plugin = new HealthPlugin();
        // Set directly, since no engine creates this plugin here.
        plugin.mApplicationContext = app;

        // The arguments are the callback id, a phone and a number. The callback id must appear in
        // the first script the plugin runs.
        plugin.showActivity(page, new JSONArray("[\"c1\",\"13877770001\",5]"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicationManageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13877770001", intent.getStringExtra("phone_num"));
        assertTrue(page.scripts.get(0).contains("\"c1\""));
        // jiankang picks the screen by its second argument: "1" opens HealthDataActivity and "2"
        // opens HealthRecordActivity.
        plugin.jiankang(page, new JSONArray("[\"c2\",\"1\",\"13877770001\"]"));
        assertEquals(HealthDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        plugin.jiankang(page, new JSONArray("[\"c3\",\"2\",\"13877770001\"]"));
        assertEquals(HealthRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        plugin.danan(page, new JSONArray("[\"c4\",\"13877770001\"]"));
        assertEquals(DoctorToolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Here the real arguments come as a JSON array encoded inside the string at index 1. Its
        // fourth element is stored as Address, and the callback answer is the newest script.
        plugin.showDeviceActivity(page, new JSONArray("[\"sd1\",\"[\\\"7\\\",\\\"13800000001\\\",\\\"P1002\\\",\\\"上海市\\\",7]\"]"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000001", intent.getStringExtra("phone_num"));
        assertEquals("上海市", PreferenceUtils.getPrefString(app, "Address", ""));
        assertTrue(page.scripts.get(page.scripts.size() - 1).contains("\"sd1\""));

        plugin.showWeb(page, new JSONArray("[\"c5\",\"资讯\",\"http://health.example:8202/health/page\"]"));
        intent = shadowOf(activity).getNextStartedActivity();
        // BrowserActivity is built from the plugin's intent to check that the title and URL passed
        // through.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("资讯", browser.getTitle().toString());
        assertEquals("http://health.example:8202/health/page", shadowOf(findWebView(browser)).getLastLoadedUrl());

        // the exam page's address comes from the service, for a phone it has a record of
        HealthScreensTest.person(app, "周八", "13877770001");
        // The record for this phone was created just before. The start comes later, so it is
        // waited for, and the URL must carry this phone as its query.
        plugin.peixun(page, new JSONArray("[\"c6\",\"13877770001\"]"));
        intent = waitForStart(activity, BrowserActivity.class);
        assertTrue(intent.getStringExtra("url").startsWith("http://health.example:8202/health/ExamPage?phone=13877770001"));

        HealthScreensTest.offline(app);
        plugin.showWeb(page, new JSONArray("[\"c7\",\"资讯\",\"http://health.example:8202/health/page\"]"));
        // Offline, showWeb only shows the e_no_network toast and starts nothing.
        assertEquals(app.getString(R.string.e_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static WebView findWebView(Activity activity) {
        // Takes the first child of the content root, so this holds only while BrowserActivity puts
        // its WebView there directly.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void getPersonInfoSavesThePersonAndHandsTheFunctionsToThePage() throws Exception {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Page page = new Page(activity);
        HealthPlugin plugin = new HealthPlugin();
        plugin.mApplicationContext = app;
        // Fields in order: name, gender code, birth date, phone, patient id, address and a
        // trailing empty string.
        JSONArray person = new JSONArray().put("张明").put("1").put("1975-03-12").put(PHONE).put("P1001").put("北京").put("");
        plugin.getPersonInfo(page, new JSONArray().put("cb").put(person.toString()));
        // The answer arrives later, so the test waits for the first script.
        TestSupport.waitFor(() -> !page.scripts.isEmpty());
        assertEquals("张明", PreferenceUtils.getPrefString(app, "Customer_Name", ""));
        assertEquals("北京", PreferenceUtils.getPrefString(app, "Address", ""));
        assertTrue(PreferenceUtils.getPrefString(app, "shouzhenrens", "").contains("P1001"));
        String script = page.scripts.get(0);
        // The script passes a JavaScript object with unquoted keys. The text from the first '{' to
        // the last '}' is taken, and its three keys are quoted to make valid JSON. The message
        // string inside is then parsed again as the plugin's own answer. keepCallback is renamed
        // only to make that text parse.
        String message = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)
                .replace("message: ", "\"message\": ").replace("status: ", "\"status\": ").replace("keepCallback: ", "\"k\": "))
                .getString("message");
        JSONObject answer = new JSONObject(message);
        assertEquals(1, answer.getInt("status"));
        // Status 1 with five functions, the first named "健康数据".
        assertEquals(5, answer.getJSONArray("message").length());
        assertEquals("健康数据", answer.getJSONArray("message").getJSONObject(0).getString("name"));
    }

    @Test
    public void getPersonInfoAnswersThePageWhenThePatientQueryFails() throws Exception {
        signIn();
        final Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
        HealthPlugin plugin = new HealthPlugin();
        plugin.mApplicationContext = app;
        // Sends HTTP through a proxy at port 1 of the local host, so connections fail.
        System.setProperty("http.proxyHost", "127.0.0.1"); // no network: nothing listens there
        System.setProperty("http.proxyPort", "1");
        try {
            plugin.getPersonInfo(page, new JSONArray().put("cb").put("[]"));
            TestSupport.waitFor(() -> !page.scripts.isEmpty());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Even when the patient query fails, the page is answered with status 0. The quotes are
        // escaped because the answer JSON sits inside the script as a string. The script is the
        // assert message, so a failure shows it.
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("\\\"status\\\":0"));
    }
}
