/*
 * Holds two distinct int codes, 1000 and 1001, for message kinds.
 */
package com.easemob.video.more;

public class MediaMessage {

	public static final int onJoinRes = 1000;
	public static final int onWriteLog = 1001;
}
