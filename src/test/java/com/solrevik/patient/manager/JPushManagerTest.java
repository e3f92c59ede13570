/*
 * Exercises the push message store through its singleton manager. Three notification bundles from
 * the receiver test's helper are saved, then read back by page, counted, marked read and deleted
 * by row id and by notification id. The second test registers push from the main screen, stops it
 * and resumes it, then reads what the push library logged. Both tests first call the shared
 * sign-in helper, which resets the singleton onto the current application before any save or
 * query.
 */
package com.solrevik.patient.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.receiver.JPushReceiverTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JPushManagerTest {

    @Test
    public void storedMessagesArePagedCountedMarkedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushReceiverTest.signIn(app);
        JPushManager manager = JPushManager.getInstance();
        for (int i = 1; i <= 3; i++) {
            // Notification ids 801 to 803 carry titles t1 to t3 and bids A1 to A3, all with uid
            // 42. That is the member signIn stores, so every row counts as unread for the
            // signed-in member.
            manager.saveMessageData(JPushReceiverTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 800 + i,
                    "t" + i, "c" + i, "{\"type\":\"1\",\"bid\":\"A" + i + "\",\"uid\":42}").getExtras(), app);
        }
        // newest first, two a page
        Map<String, Object> page = manager.queryMessagePage(2, 0);
        // count is the total of stored rows, not the size of the page, so it is 3 while the page
        // holds 2.
        assertEquals(3, page.get("count"));
        JSONArray rows = new JSONArray((String) page.get("data"));
        assertEquals(2, rows.length());
        // Newest first means row 0 of offset 0 is the last one saved, t3.
        assertEquals("t3", rows.getJSONObject(0).getString("title"));
        // The arguments are page size, then offset: size 2 at offset 2 leaves only the oldest row,
        // A1.
        rows = new JSONArray((String) manager.queryMessagePage(2, 2).get("data"));
        assertEquals(1, rows.length());
        assertEquals("A1", rows.getJSONObject(0).getString("bid"));
        // This database row id is not the notification id 801. It is the key that updateMsgStatus,
        // queryDataById and deleteDataById take.
        int id = rows.getJSONObject(0).getInt("_id");

        assertEquals(3, manager.getAllMsgCount());
        assertEquals(3, manager.getUnReadMsgCount());
        // Returns the number of rows changed; status 1 means read.
        assertEquals(1, manager.updateMsgStatus(id));
        assertEquals(1, manager.queryDataById(id).getStatus());
        assertEquals("t1", manager.queryDataById(id).getTitle());
        // Unread falls from 3 to 2 while the total stays 3.
        assertEquals(2, manager.getUnReadMsgCount());

        assertEquals(1, manager.deleteDataById(id));
        assertNull(manager.queryDataById(id));
        // This delete keys on the notification id, and deleting 802 again returns 0 instead of
        // failing.
        assertEquals(1, manager.deleteDataByNoId(802));
        assertNull(manager.queryDataByNoId(802));
        assertEquals(0, manager.deleteDataByNoId(802));
        // A click for 802, which is already gone, with null extras must neither throw nor change
        // the store, so only 803 remains.
        manager.disPathMessage(JPushManager.JPUSHCLICK, 802, null); // a tap on a message not stored
        assertEquals(1, manager.getAllMsgCount());
        assertEquals("c3", manager.queryDataByNoId(803).getContent());
    }

    @Test
    public void pushServiceGetsAliasAndTagsAndStopsAndResumes() throws Exception {
        JPushReceiverTest.signIn(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.registerJpush("42", "1");
        JPushManager.stopPush(main);
        JPushManager.resumePush(main);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) {
            log.append(item.msg).append('\n');
        }
        // The alias joins the second argument, an underscore and the first, giving 1_42. The log
        // must then show the tag set, the stop and the resume in call order.
        assertTrue(log.toString(), log.toString().endsWith("alias 1_42 tags [1]\npush stopped\npush resumed\n"));
        // The first line logged under "tag" is the tag set as printed.
        assertEquals("[1]", ShadowLog.getLogsForTag("tag").get(0).msg);
    }
}
