/*
 * Shows one of four lists picked by the "type" extra: conversations, friends, groups or group
 * invitations. onResume rebuilds the list each time the screen returns, keeping rows (id, name,
 * group marker) in step with the labels shown. A click opens ChatActivity through Js with that
 * row's id and name.
 */
package com.easemob.chat;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.applib.utils.Js;
import com.easemob.chat.domain.User;
import com.solrevik.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表界面：会话、好友、群组或申请与通知；点一行打开它的聊天
 */
public class ChatListActivity extends ListActivity {
	public static final String HISTORY = "history";
	public static final String FRIENDS = "friends";
	public static final String GROUPS = "groups";
	public static final String NOTICES = "notices";

	private final List<String[]> rows = new ArrayList<String[]>(); // 账号或群号、名称、是否群
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		// Any type other than the first three, including a missing extra, gets the notices title
		// and, in onResume, the invitation list.
		setTitle(HISTORY.equals(type) ? R.string.chat_history : FRIENDS.equals(type) ? R.string.chat_friends
				: GROUPS.equals(type) ? R.string.group_chat : R.string.Application_and_notify);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// rows and labels are filled in the same order, so a clicked position indexes the matching
		// row.
		rows.clear();
		List<String> labels = new ArrayList<String>();
		Js js = Js.getInstance();
		if (HISTORY.equals(type)) {
			for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
				String name = c.isGroup() ? groupName(c.getUserName()) : js.nickName(c.getUserName());
				add(c.getUserName(), name, c.isGroup());
				EMMessage last = c.getLastMessage();
				// The label takes the name, the unread count and the last message text, or an
				// empty text when the conversation has no message.
				labels.add(getString(R.string.chat_history_row, name, c.getUnreadMsgCount(),
						last == null ? "" : last.getBody().getMessage()));
			}
		} else if (FRIENDS.equals(type)) {
			for (User user : js.getFriendlist()) {
				labels.add(add(user.getUsername(), user.getNick(), false));
			}
		} else if (GROUPS.equals(type)) {
			for (EMGroup group : js.getGrouplist()) {
				labels.add(add(group.getGroupId(), group.getGroupName(), true));
			}
		} else {
			for (EMGroup group : EMGroupManager.getInstance().getInvitations()) {
				add(group.getGroupId(), group.getGroupName(), true);
				labels.add(getString(R.string.chat_invited, js.nickName(group.getOwner()), group.getGroupName()));
			}
			// Runs only after the invitations are listed, so they are marked read as they are
			// shown.
			EMGroupManager.getInstance().markInvitationsRead();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String[] row = rows.get(position);
		// Initializing Js with this activity means its intents start without
		// FLAG_ACTIVITY_NEW_TASK.
		Js.getInstance().init(this);
		// The third element is "group" for groups and null for single members.
		if (row[2] != null) {
			Js.getInstance().toGroupChat(row[0], row[1]);
		} else {
			Js.getInstance().toChat(row[0], row[1]);
		}
	}

	private String add(String id, String name, boolean group) {
		rows.add(new String[] {id, name, group ? "group" : null});
		return name;
	}

	private String groupName(String groupId) {
		for (EMGroup group : Js.getInstance().getGrouplist()) {
			if (group.getGroupId().equals(groupId)) {
				return group.getGroupName();
			}
		}
		return groupId;
	}
}
