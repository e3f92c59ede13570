/*
 * Tests the message centre and the message list under Robolectric. Pushes are stored through
 * JPushManager by the save helper, and the activities are then built and their views checked. The
 * list test starts the test server, registers and logs in a fresh phone account over HTTP, and
 * keeps that member as user_info. It then drives paging, pull-to-refresh and a row click. That
 * click hands control back to MainActivity, whose web view loads the order page. The last test
 * builds the list without calling signIn and expects the login screen.
 */
package com.solrevik.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrevik.patient.R;
import com.solrevik.patient.TestSupport;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.receiver.JPushReceiverTest;
import com.solrevik.patient.widget.MySwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The message centre and the message list. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setDoOutput turns the request into a POST with the body sent as the form field jsonReq. The
     * whole reply is read as one string because the delimiter \A matches only at the start of
     * input. A non-2xx reply makes getInputStream throw, which fails the test.
     */
    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:8202/appserver/" + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("jsonReq=" + json).getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Stores a received-notification push with the given id. Its extras carry type 2, bid A1 and
     * the uid, which is spliced in unquoted, so uid must already be a JSON value such as a number.
     */
    private void save(int id, String uid) {
        JPushManager.getInstance().saveMessageData(JPushReceiverTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                id, "t", "c", "{\"type\":\"2\",\"bid\":\"A1\",\"uid\":" + uid + "}").getExtras(), app);
    }

    @Test
    public void messageCentreCountsAndOpensList() throws Exception {
        JPushReceiverTest.signIn(app);
        // Two pushes go to uid 42 and one to uid 7. The centre is expected to show 2 unread
        // messages and 0 unread friend items.
        save(7301, "42");
        save(7302, "42");
        save(7303, "7");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("2条未读", ((TextView) centre.findViewById(R.id.tv_msg_count)).getText().toString());
        assertEquals("0条未读", ((TextView) centre.findViewById(R.id.tv_friend_count)).getText().toString());
        // Opening the message row must start MessageListActivity and finish the centre, not leave
        // it on the back stack.
        centre.findViewById(R.id.rl_msg).performClick();
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void messageListPagesRefreshesAndOpensTheOrder() throws Exception {
        TestSupport.startServer();
        // For a non-negative nanoTime, the four digits run from 1000 to 9999. For example, a
        // remainder of 3345 gives 13800004345, so repeated runs rarely register a phone that is
        // already taken.
        String phone = "1380000" + (1000 + (int) (System.nanoTime() % 9000));
        post("userRegister.json", "{\"phone\":\"" + phone + "\",\"role\":\"1\",\"password\":\"p\"}");
        // The login reply's data object is the member. It is written to user_info after signIn.
        JSONObject member = new JSONObject(post("login.json", "{\"phone\":\"" + phone + "\",\"role\":\"1\",\"password\":\"p\"}"))
                .getJSONObject("data");
        JPushReceiverTest.signIn(app);
        SharedPreferencesUtils.setStringInfo(app, "user_info", member.toString());
        // MainActivity is set up before the list so its web view exists for the final URL check.
        // It is paused and stopped while the list runs.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        save(9102, member.getString("memberId")); // the server's second message, unread here
        main.pause().stop();

        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.msg_listview);
        // The list loads asynchronously; the first server page holds ten rows.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        // populateItems lays out the rows so getChildAt returns real row views.
        shadowOf(lv).populateItems();
        TextView first = (TextView) lv.getChildAt(0).findViewById(R.id.tv_msg_title);
        TextView second = (TextView) lv.getChildAt(1).findViewById(R.id.tv_msg_title);
        assertEquals("下单成功", first.getText().toString());
        // Read rows keep a plain title and unread rows, such as message 9102 in the second row,
        // are bold.
        assertEquals(Typeface.NORMAL, first.getTypeface().getStyle());
        assertEquals(Typeface.BOLD, second.getTypeface().getStyle());

        // scrolled to the end: the next page
        MySwipeRefreshLayout swipe = (MySwipeRefreshLayout) list.findViewById(R.id.mySwipeRefreshLayout);
        // Selecting the last row and then idling the main looper puts the list at its end.
        // Reporting SCROLL_STATE_IDLE to the swipe layout then asks for the next page, which adds
        // one row, giving 11.
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        swipe.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 11);
        // pulled down: the first page again
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 10);

        shadowOf(lv).populateItems();
        // Clicking the unread row marks push 9102 read (status 1) and finishes the list.
        lv.getChildAt(1).findViewById(R.id.rl_friend).performClick();
        assertEquals(1, JPushManager.getInstance().queryDataByNoId(9102).getStatus());
        assertTrue(list.isFinishing());
        // Only when MainActivity resumes does its web view load the order page for the row's order
        // number.
        main.restart().start().resume();
        assertEquals("file:///android_asset/apps/Doctor/www/pages/med/my/orderInfo.html?orderNo=D20240001&orderType=orderDetail",
                shadowOf(MainActivity.getWebViewInstance()).getLastLoadedUrl());
    }

    @Test
    public void messageListWithoutTokenOpensLogin() {
        TestSupport.startServer();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // The redirect to login comes after an asynchronous step, so the test waits for a started
        // activity before reading it.
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
