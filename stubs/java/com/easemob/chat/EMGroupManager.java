/*
 * Stand-in for the chat service SDK's group client (com.easemob.chat.EMGroupManager) with the groups
 * the in-process chat service keeps: private and public groups, and the invitations of the members
 * a group was created with.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	// 服务端：全部群组、各账号收到的入群邀请及已读数
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final Map<String, List<EMGroup>> invitations = new HashMap<String, List<EMGroup>>();
	private final Map<String, Integer> invitationsRead = new HashMap<String, Integer>();

	// 客户端：已加载的群组
	private List<EMGroup> loaded = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		loaded = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(user)) {
				loaded.add(group);
			}
		}
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(loaded);
	}

	synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/** Creates a group owned by the signed-in account; each member given is invited into it. */
	public synchronized EMGroup createGroup(String groupName, String[] members, boolean isPublic) {
		String owner = EMChatManager.getInstance().getCurrentUser();
		EMGroup group = new EMGroup("group" + (groups.size() + 1), groupName, owner, isPublic);
		group.getMembers().add(owner);
		for (String member : members) {
			group.getMembers().add(member);
			invitations(member).add(group);
		}
		groups.put(group.getGroupId(), group);
		loaded.add(group);
		return group;
	}

	/** The invitations into groups the signed-in account has had. */
	public synchronized List<EMGroup> getInvitations() {
		return new ArrayList<EMGroup>(invitations(EMChatManager.getInstance().getCurrentUser()));
	}

	public synchronized int getUnreadInvitationCount() {
		String user = EMChatManager.getInstance().getCurrentUser();
		Integer read = invitationsRead.get(user);
		return invitations(user).size() - (read == null ? 0 : read);
	}

	public synchronized void markInvitationsRead() {
		String user = EMChatManager.getInstance().getCurrentUser();
		invitationsRead.put(user, invitations(user).size());
	}

	private List<EMGroup> invitations(String user) {
		List<EMGroup> list = invitations.get(user);
		if (list == null) {
			list = new ArrayList<EMGroup>();
			invitations.put(user, list);
		}
		return list;
	}
}
