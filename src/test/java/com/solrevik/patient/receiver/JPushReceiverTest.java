/*
 * Sends push broadcasts through the application, so the receiver the manifest declares handles
 * them. The test then checks the stored rows, the unread count, the badge, the popup and the page
 * script, and for an opened notification the main screen it restarts. Steps must run in order:
 * receipt first, then tapping the popup's enter button marks the row read and loads the order
 * page, then the opened broadcast. push and signIn are also used by the manager test.
 */
package com.solrevik.patient.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.applib.utils.Js;
import com.solrevik.patient.R;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.manager.JPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** A pushed message through the receiver the manifest declares, as the push service broadcasts it. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private Application app;

    /** The push service's broadcast for one notification. */
    public static Intent push(String action, int id, String title, String alert, String extras) {
        // The id, title, alert and extras go under the push library's extra keys. extras stays a
        // JSON string, so uid 42 is a JSON number there.
        return new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extras);
    }

    /**
     * Signs member 42 in, as the login stores it. JPushManager is a singleton that keeps the first
     * application it is given, which each test replaces: it is set up afresh with this one, and
     * main screens left by earlier tests are closed.
     */
    public static void signIn(Application app) throws Exception {
        // memberId 42 matches the uid in the extras of messages meant for this user.
        SharedPreferencesUtils.setStringInfo(app, "user_info", "{\"memberId\":\"42\"}");
        // Reflection clears the private static pushManager, so the next getInstance builds a new
        // manager.
        Field instance = JPushManager.class.getDeclaredField("pushManager");
        instance.setAccessible(true);
        instance.set(null, null);
        // Must follow the reset and come before any save or query.
        JPushManager.getInstance().initApplication(app);
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn(app);
    }

    @Test
    public void pushedMessageIsStoredCountedShownReadAndPassedToPage() {
        // Built before the broadcasts so the badge, popup and page script have a screen to update.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stored but sent to uid 99, so it is counted in the total but not in this member's unread
        // count.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7002, "其他", "别人的",
                "{\"type\":\"1\",\"bid\":\"B9\",\"uid\":99}"));
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7001, "下单成功", "订单已提交",
                "{\"type\":\"2\",\"bid\":\"A1\",\"uid\":42}"));
        // Runs the work the receiver posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        JPushManager manager = JPushManager.getInstance();
        // A message is stored as 0, unread, on receipt.
        assertEquals(0, manager.queryDataByNoId(7001).getStatus());
        assertEquals(2, manager.getAllMsgCount());
        // only this member's message counts
        assertEquals(1, manager.getUnReadMsgCount());
        // The badge shows this member's unread count, 1.
        assertEquals("1", main.getBadgeView().getText().toString());
        assertEquals(View.VISIBLE, main.getBadgeView().getVisibility());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View pop = popup.getContentView();
        assertEquals("下单成功", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("订单已提交", ((TextView) pop.findViewById(R.id.tv_content)).getText().toString());
        ShadowWebView page = shadowOf(MainActivity.getWebViewInstance());
        int chat = Js.getInstance().getUnreadAddressCountTotal();
        // count is orderCount plus chatcount: with 1 unread order and chat 0, count is 1; with
        // chat 2 it would be 3.
        assertEquals("javascript: window.plus.jpush.dispatchMsg('{\"orderCount\":1,\"chatcount\":" + chat + ",\"count\":"
                + (1 + chat) + ",\"success\":1}', 'jpushcount');", page.getLastEvaluatedJavascript());

        // Enter closes the popup, marks row 7001 read, and hides the badge once unread reaches 0.
        // It then loads the order page for this type 2 message.
        pop.findViewById(R.id.tv_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(1, manager.queryDataByNoId(7001).getStatus());
        assertEquals(View.GONE, main.getBadgeView().getVisibility());
        assertEquals("file:///android_asset/apps/Doctor/www/pages/med/my/orderManage.html", page.getLastLoadedUrl());

        // tapping the notification brings the main screen forward and hands the message with its extras to the page
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, 7001, "下单成功", "订单已提交",
                "{\"type\":\"2\",\"bid\":\"A1\",\"uid\":42}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Exactly these two flags, so an existing main screen is brought forward and reused on
        // top.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, opened.getFlags());
        String script = page.getLastEvaluatedJavascript();
        // The key is spelled notifactionId as it stands. Extras reach the page as a map with
        // string values, so the number 42 arrives as "42".
        assertTrue(script, script.endsWith("', 'jpushclick');") && script.contains("\"notifactionId\":7001")
                && script.contains("\"extraMap\":{\"type\":\"2\",\"bid\":\"A1\",\"uid\":\"42\"}"));
    }
}
