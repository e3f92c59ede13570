/*
 * Checks that a registered command listener receives each notified command with its arguments in
 * order, and receives nothing once it has been unregistered.
 */
package com.easemob.video.more;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AutoTestManagerTest {
    @Test
    public void registeredListenersGetCommandsUntilUnregistered() {
        final List<String> got = new ArrayList<String>();
        CommandContentListener l = new CommandContentListener() {
            @Override
            public void commandReceived(String cmd, String url, String slotId, String size, String interval) {
                // Joins the five arguments with "|" so a single string comparison checks both
                // their values and their order.
                got.add(cmd + "|" + url + "|" + slotId + "|" + size + "|" + interval);
            }
        };
        AutoTestManager.registerListener(l);
        AutoTestManager.notifyCommand("play", "http://v", "2", "10", "5");
        AutoTestManager.unregisterListener(l);
        // Sent after unregistering; if it reached the listener, got would have two entries.
        AutoTestManager.notifyCommand("stop", "u", "1", "1", "1");
        assertEquals(1, got.size());
        assertEquals("play|http://v|2|10|5", got.get(0));
    }
}
