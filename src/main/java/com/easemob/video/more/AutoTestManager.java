/*
 * Keeps a static, shared list of CommandContentListener objects and passes each notified command
 * to every one of them, in the order they were registered.
 */
package com.easemob.video.more;

import java.util.ArrayList;

public class AutoTestManager {
	private static final ArrayList<CommandContentListener> list = new ArrayList<CommandContentListener>();
	
	public static void registerListener(CommandContentListener listener){
		list.add(listener);
	}
	
	public static void unregisterListener(CommandContentListener listener){
		list.remove(listener);
	}
	
	/**
	 * Listeners run one after another on the caller's thread. A listener added twice is called
	 * twice, and each unregister removes one copy.
	 */
	public static void notifyCommand(String cmd, String url, String slotId, String size, String interval){
		for(CommandContentListener l : list){
			l.commandReceived(cmd, url, slotId, size, interval);
		}
	}
}
