/*
 * Stores contacts in a local SQLite table, with username as primary key and nick and header as
 * text. saveContactList overwrites the whole table with the given list.
 */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.domain.User;

import java.util.List;

/**
 * 通讯录的本地存储
 */
public class UserDao {
	public static final String TABLE_NAME = "users";

	private final SQLiteOpenHelper helper;

	public UserDao(Context context) {
		helper = new SQLiteOpenHelper(context, "chat_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 保存通讯录：替换原有的全部联系人 */
	public synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clearing first means contacts missing from the new list are dropped; an empty list
		// leaves the table empty.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// replace works on the primary key, so a duplicate username in the list keeps only its
			// last entry.
			db.replace(TABLE_NAME, null, values);
		}
		db.close();
	}
}
