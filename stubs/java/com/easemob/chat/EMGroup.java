/*
 * Stand-in for the chat service SDK's group (com.easemob.chat.EMGroup).
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String owner;
	private final boolean isPublic;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner, boolean isPublic) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.isPublic = isPublic;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}
}
