/*
 * Reads and writes PushMessage records in their own local database through AbDBDaoImpl.
 */
package com.solrevik.patient.common;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;

/**
 * 推送消息的数据库操作
 */
public class IMMsgDao extends AbDBDaoImpl<PushMessage> {

	public IMMsgDao(Context context) {
		super(context, "solrevik_msg.db", PushMessage.class);
	}
}
