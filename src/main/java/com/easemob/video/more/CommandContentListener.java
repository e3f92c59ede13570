/*
 * Callback that AutoTestManager invokes with a command and its four string arguments.
 */
package com.easemob.video.more;

public interface CommandContentListener {
	public void commandReceived(String cmd, String url, String slotId, String size, String interval);
}
