/*
 * Runs one conversation, single or group, chosen by the "userId" and "group" extras; without a
 * userId it starts a scanner and uses the scanned account. refresh is the only place the list is
 * filled: it loads every message and marks the conversation read. It runs on resume, after
 * sending, after a scan and on each new-message broadcast. The broadcast receiver only listens
 * between onResume and onPause.
 */
package com.easemob.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.utils.Js;
import com.easemob.exceptions.EaseMobException;
import com.solrevik.patient.R;

/**
 * 聊天界面：和一个成员或一个群聊天；没有给出对象时先扫码，扫到的账号就是聊天对象
 */
public class ChatActivity extends Activity {
	private static final int REQUEST_SCAN = 1;

	private String userId;
	private boolean group;
	private TextView titleView;
	private ArrayAdapter<String> adapter;

	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		titleView = (TextView) findViewById(R.id.chat_title);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		final EditText input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// Sending is ignored while no chat partner is known yet, such as while a scan is
				// pending, or when the text is blank.
				if (userId == null || text.trim().length() == 0) {
					return;
				}
				try {
					EMChatManager.getInstance().sendMessage(new EMMessage(userId, group, new TextMessageBody(text)));
					// The input is cleared only when sending succeeded; on failure the text stays
					// and the error message is shown.
					input.setText("");
				} catch (EaseMobException e) {
					Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				refresh();
			}
		});
		userId = getIntent().getStringExtra("userId");
		group = getIntent().getBooleanExtra("group", false);
		if (userId == null) {
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
		} else {
			titleView.setText(getIntent().getStringExtra("name"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or any other result closes the screen, so the activity never stays open
		// without a partner.
		if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK) {
			finish();
			return;
		}
		// A scanned account is always chatted with as a single member, since group keeps the false
		// value read from the intent.
		userId = data.getStringExtra("SCAN_RESULT");
		titleView.setText(Js.getInstance().nickName(userId));
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(newMessageReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume, keeping the register and unregister calls paired.
		unregisterReceiver(newMessageReceiver);
	}

	/** 显示全部消息，显示过的就算已读 */
	private void refresh() {
		if (userId == null) {
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId, group);
		// The unread count is reset before listing, so opening or refreshing a conversation counts
		// all its messages as read.
		conversation.resetUnreadMsgCount();
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Each row reads "nick: text", with the sender resolved through Js.nickName.
			adapter.add(Js.getInstance().nickName(message.getFrom()) + ": " + message.getBody().getMessage());
		}
	}
}
