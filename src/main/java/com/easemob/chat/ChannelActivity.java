/*
 * Shows which multi-person video room was joined. It reads the room id from the EXTRA_CHANNEL_ID
 * extra, records it in ChatApplication.currentroom for the rest of the app and puts it into the
 * room label.
 */
package com.easemob.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solrevik.patient.R;

/**
 * 多人视频房间：显示进入的房间（视频画面由设备完成，这里不做）
 */
public class ChannelActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_channel);
		String room = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
		ChatApplication.currentroom = room;
		((TextView) findViewById(R.id.channel_room)).setText(getString(R.string.chat_in_room, room));
	}
}
