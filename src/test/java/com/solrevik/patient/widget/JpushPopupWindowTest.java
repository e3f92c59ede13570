/*
 * Checks the push-message popup under Robolectric. The test signs in, builds MainActivity and
 * stores one received notification, then shows the popup for that notification's id. It checks the
 * popup's text, the main screen's badge and the dimmed window before and after pressing enter. The
 * message must be saved before the popup is shown, because the final check reads its status back
 * by the same id.
 */
package com.solrevik.patient.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrevik.patient.R;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.receiver.JPushReceiverTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushPopupWindowTest {

    @Test
    public void popupShowsMessageAndEnterMarksItRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushReceiverTest.signIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Saves message 7401 from the extras of a built received-notification intent. The same id
        // is passed to showPopupWindow and looked up again at the end.
        JPushManager.getInstance().saveMessageData(JPushReceiverTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                7401, "标题", "内容", "{\"type\":\"1\",\"bid\":\"A1\",\"uid\":42}").getExtras(), app);

        new JpushPopupWindow(main).showPopupWindow(7401, "标题", "内容");
        // showPopupWindow returns nothing, so the popup is fetched as the latest one the
        // application shadow recorded.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View pop = popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals("标题", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("内容", ((TextView) pop.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", main.getBadgeView().getText().toString());
        // While the popup shows, the window is expected at alpha 0.5; the zero delta demands an
        // exact match.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);

        // Enter must close the popup, put the window back to alpha 1.0 and set the stored
        // message's status to 1.
        pop.findViewById(R.id.tv_enter).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0f);
        assertEquals(1, JPushManager.getInstance().queryDataByNoId(7401).getStatus());
    }
}
