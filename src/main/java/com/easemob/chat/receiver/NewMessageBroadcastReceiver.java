/*
 * Reacts to the chat SDK's new-message broadcast. While the user is logged in, it looks up the
 * message by the intent's msgid extra and reads its text if the body is a TextMessageBody. When
 * that text begins with the multi-person video invitation prefix, it stores the room in
 * ChatApplication.currentroom and opens ChannelActivity on that room.
 */
package com.easemob.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.ChannelActivity;
import com.easemob.chat.ChatApplication;
import com.easemob.chat.ChatHXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 新消息广播接收者
 * 
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(ChatHXSDKHelper.getInstance().isLogined()) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// 获取到message
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			 String msgBody = message.getBody() instanceof TextMessageBody
					 ? ((TextMessageBody) message.getBody()).getMessage() : null;
			// 多人视频邀请：前缀之后是房间号
			if(msgBody != null)
			if(msgBody.startsWith("双击进入多人视频")) {
				// The prefix is eight characters long, so substring(8) keeps only the room text
				// after it; for the prefix followed by "room42", currentroom becomes "room42".
				ChatApplication.currentroom = msgBody.substring(8);
				Intent mIntent = new Intent(context, ChannelActivity.class);
				// A receiver's context is not an activity, so the launch needs NEW_TASK to start
				// ChannelActivity from here.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("EXTRA_CHANNEL_ID" ,  ChatApplication.currentroom);
				context.startActivity(mIntent);
			}
			
		
			
		}

	}

}
