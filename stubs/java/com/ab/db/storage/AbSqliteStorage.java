/*
 * Stand-in for the storage front of the small SQLite storage library (com.ab.db), which no
 * registry serves: inserts an entity through its DAO and answers the listener.
 */
package com.ab.db.storage;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;

public class AbSqliteStorage {

	public static final int ERROR_INSERT = 100;
	private static AbSqliteStorage instance;

	public static synchronized AbSqliteStorage getInstance(Context context) {
		if (instance == null) {
			instance = new AbSqliteStorage();
		}
		return instance;
	}

	public <T> void insertData(T entity, AbDBDaoImpl<T> dao,
			AbSqliteStorageListener.AbDataInsertListener listener) {
		long id;
		dao.startWritableDatabase(false);
		try {
			id = dao.insert(entity);
		} finally {
			dao.closeDatabase();
		}
		if (id >= 0) {
			listener.onSuccess(id);
		} else {
			listener.onFailure(ERROR_INSERT, "insert failed");
		}
	}
}
