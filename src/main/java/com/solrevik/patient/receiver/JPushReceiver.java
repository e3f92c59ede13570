/*
 * Reacts to two JPush broadcasts and ignores all others. When a notification arrives, the message
 * is saved through JPushManager, popped up on MainActivity if one is registered, and dispatched
 * under JPUSHCOUNT. When a notification is opened, MainActivity is started and the notification id
 * is dispatched under JPUSHCLICK.
 */
package com.solrevik.patient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.common.PushMessage;
import com.solrevik.patient.manager.JPushManager;

/**
 * 接收推送: 收到通知时保存消息, 弹框并把未读数发给页面; 点开通知时打开主界面并把消息发给页面
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		JPushManager manager = JPushManager.getInstance();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			PushMessage msg = manager.saveMessageData(bundle, context);
			MainActivity mainActivity = manager.getMainActivity();
			if (mainActivity != null) {
				mainActivity.showPopupWindow(msg.getNotifactionId(), msg.getTitle(), msg.getContent());
			}
			manager.disPathMessage(JPushManager.JPUSHCOUNT, msg.getNotifactionId(), msg);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			// NEW_TASK is required because a receiver's context has no activity task, and
			// SINGLE_TOP reuses a main screen already on top instead of stacking a copy.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(main);
			manager.disPathMessage(JPushManager.JPUSHCLICK,
					bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID), null);
		}
	}
}
