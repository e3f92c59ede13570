/*
 * Tests NetworkController against Robolectric's shadow ConnectivityManager. getNetType and
 * isNetConnecting are read while the WiFi and mobile entries are switched on and off through set.
 * A listener is then checked: it must turn one connectivity broadcast into exactly one handler
 * message, and send nothing after cancelListener. Broadcasts and handler messages are only queued
 * on the main looper, so the looper must be idled before got is read.
 */
package com.zalsanor.healthapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {

    /**
     * Installs a NetworkInfo for one network type in the shadow, CONNECTED or DISCONNECTED in both
     * its detailed and its plain state; the subtype 0 and availability true are the same on every
     * call.
     */
    private void set(ConnectivityManager cm, int type, boolean connected) {
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void netTypeConnectingAndListener() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        set(cm, ConnectivityManager.TYPE_WIFI, true);
        set(cm, ConnectivityManager.TYPE_MOBILE, true);
        // With both links up the type is 2. Once WiFi drops it becomes 1 with mobile alone, and 0
        // when neither is up, as traced by the next asserts.
        assertEquals(2, NetworkController.getNetType(context));
        set(cm, ConnectivityManager.TYPE_WIFI, false);
        assertEquals(1, NetworkController.getNetType(context));
        assertTrue(NetworkController.isNetConnecting(context));
        set(cm, ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(0, NetworkController.getNetType(context));
        assertFalse(NetworkController.isNetConnecting(context));
        // A null context must give false rather than throw.
        assertFalse(NetworkController.isNetConnecting(null));
        // With the mobile entry removed rather than disconnected, isNetConnecting must still
        // answer false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        assertFalse(NetworkController.isNetConnecting(context));

        final List<Integer> got = new ArrayList<Integer>();
        // Records each message's what, so the test can count the messages the listener sends and
        // check which type each one reports.
        NetworkController controller = new NetworkController(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        });
        controller.registerListener();
        set(cm, ConnectivityManager.TYPE_WIFI, true);
        // WiFi is connected again before this broadcast, so the single message expected below
        // carries 2, the same value getNetType gave earlier with WiFi up.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the queued broadcast to the receiver and then the handler's message;
        // without it got would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        controller.cancelListener();
        // Sent after cancelListener, so it must add nothing; this leaves got with exactly one
        // entry.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(2, (int) got.get(0));
    }
}
