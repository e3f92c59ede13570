/*
 * Shows two message entries with their unread counts. Tapping the message row opens
 * MessageListActivity and closes this screen, and tapping the friend row asks Js for its history
 * list. The counts come from JPushManager and Js and are formatted into msg_unread once in
 * initView, so they do not refresh while the screen stays open.
 */
package com.solrevik.patient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.utils.Js;
import com.solrevik.patient.R;
import com.solrevik.patient.base.BaseSolrevikActivity;
import com.solrevik.patient.manager.JPushManager;

/**
 * 消息
 */
public class MessageActivity extends BaseSolrevikActivity {

	private LinearLayout mMsgLayout;
	private LinearLayout mfriendLayout;
	
	@Override
	public void initView() {
		awakenSecondaryTitle();
		setCenterText("消息");
		setContentView(R.layout.activity_message);

		mMsgLayout = (LinearLayout) findViewById(R.id.rl_msg);
		mMsgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(MessageActivity.this, MessageListActivity.class);
				startActivity(mIntent);
				// Finishing here takes this screen off the back stack, so leaving the list does
				// not return to it.
				finish();
			}
		});
		
		mfriendLayout = (LinearLayout) findViewById(R.id.rl_friend);
		mfriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Js js = Js.getInstance();
				js.getHistorylist();
                
			}
		});
		
		TextView msg_tv = (TextView) findViewById(R.id.tv_msg_count);
		msg_tv.setText(String.format(getResources().getString(R.string.msg_unread), JPushManager.getInstance().getUnReadMsgCount()));
		TextView friend_tv = (TextView) findViewById(R.id.tv_friend_count);
		friend_tv.setText(String.format(getResources().getString(R.string.msg_unread), Js.getInstance().getUnreadMsgCountTotal()));
	}

	@Override
	public void initAction() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title return button only closes the screen.
		case R.id.imgbtn_title_return:
			finish();
			break;
		}
	}
}
