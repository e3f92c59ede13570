/*
 * Gives pages and native screens one entry point to chat. The open methods each build an Intent
 * for ChatActivity or ChatListActivity, and the read methods return friends, groups and unread
 * counts straight from the chat and group managers. Friends come from one-to-one conversations and
 * are named through nickName, which looks them up in ChatApplication's friendlist. Screens start
 * from the context given to init, or from the application when init was never called.
 */
package com.easemob.applib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.ChatActivity;
import com.easemob.chat.ChatApplication;
import com.easemob.chat.ChatListActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.domain.User;
import com.solrevik.patient.R;
import com.solrevik.patient.model.BasicMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面和原生界面调用的聊天功能：打开聊天、列表、建群，读取好友、群组和未读数
 */
public class Js {
	/** 在线客服的聊天账号 */
	public static final String SERVICE_ID = "service";

	/**
	 * Created eagerly, so getInstance never returns null; init replaces the context for all later
	 * calls.
	 */
	private static Js instance = new Js();
	private Context context;

	public static Js getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** 和一个成员聊天 */
	public void toChat(String userId, String name) {
		// No "group" extra is set, so ChatActivity reads group as false and opens a one-to-one
		// conversation.
		context().startActivity(intent(ChatActivity.class).putExtra("userId", userId).putExtra("name", name));
	}

	/** 和一个群聊天 */
	public void toGroupChat(String groupId, String name) {
		context().startActivity(intent(ChatActivity.class).putExtra("userId", groupId).putExtra("name", name)
				.putExtra("group", true));
	}

	/** 联系在线客服 */
	public void toServiceChat() {
		toChat(SERVICE_ID, context().getString(R.string.chat_service));
	}

	/** 群组列表 */
	public void toGroupChat() {
		toList(ChatListActivity.GROUPS);
	}

	/** 新建私有群 */
	public void toBuildGoup() {
		buildGroup(false);
	}

	/** 新建公开群 */
	public void toBuildOpenGoup() {
		buildGroup(true);
	}

	/** 扫码：扫到的账号打开聊天 */
	public void startCode() {
		// No "userId" extra is set, which makes ChatActivity launch a scanner first and chat with
		// whatever account it returns.
		context().startActivity(intent(ChatActivity.class));
	}

	/** 好友：单聊过的成员 */
	public List<User> getFriendlist() {
		// Makes one entry per non-group conversation, in the map's iteration order. With two
		// single chats and one group chat the list has two users.
		List<User> users = new ArrayList<User>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (!conversation.isGroup()) {
				User user = new User();
				user.setUsername(conversation.getUserName());
				user.setNick(nickName(conversation.getUserName()));
				users.add(user);
			}
		}
		return users;
	}

	public void getFriendlistPage() {
		toList(ChatListActivity.FRIENDS);
	}

	public List<EMGroup> getGrouplist() {
		return EMGroupManager.getInstance().getAllGroups();
	}

	/** 会话列表 */
	public void getHistorylist() {
		toList(ChatListActivity.HISTORY);
	}

	/** 申请与通知 */
	public void getAlarmlist() {
		toList(ChatListActivity.NOTICES);
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/** 未读的申请与通知 */
	public int getUnreadAddressCountTotal() {
		return EMGroupManager.getInstance().getUnreadInvitationCount();
	}

	/** 服务器返回的好友昵称，没有时用账号 */
	public String nickName(String userId) {
		// Scans a copy of the shared friendlist and takes the name from the first member whose
		// memberId equals userId. With no match the account id itself is returned, so "u42" stays
		// "u42".
		for (BasicMember member : new ArrayList<BasicMember>(ChatApplication.getInstance().friendlist)) {
			if (userId.equals(member.getMemberId())) {
				return member.getNickName();
			}
		}
		return userId;
	}

	/**
	 * names, checked and friends share indexes, so row i of the dialog is friends.get(i). The
	 * dialog is built on the context given to init, so that must be one that can show a dialog,
	 * such as an Activity.
	 */
	private void buildGroup(final boolean isPublic) {
		final List<User> friends = getFriendlist();
		String[] names = new String[friends.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = friends.get(i).getNick();
		}
		final boolean[] checked = new boolean[names.length];
		final EditText nameView = new EditText(context);
		nameView.setHint(R.string.chat_group_name);
		new AlertDialog.Builder(context)
				.setTitle(isPublic ? R.string.chat_build_open_group : R.string.chat_build_group)
				.setView(nameView)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameView.getText().toString().trim();
						// An empty or blank group name closes the dialog without creating
						// anything.
						if (name.length() == 0) {
							return;
						}
						List<String> members = new ArrayList<String>();
						// Example: friends [a, b, c] with b and c ticked gives members [b, c];
						// with none ticked the group is created with an empty member array.
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								members.add(friends.get(i).getUsername());
							}
						}
						EMGroupManager.getInstance().createGroup(name, members.toArray(new String[0]), isPublic);
						Toast.makeText(context, R.string.chat_group_created, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void toList(String type) {
		context().startActivity(intent(ChatListActivity.class).putExtra("type", type));
	}

	private Intent intent(Class<?> screen) {
		Intent intent = new Intent(context(), screen);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
		// such as the application.
		if (!(context() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private Context context() {
		return context != null ? context : ChatApplication.getInstance();
	}
}
