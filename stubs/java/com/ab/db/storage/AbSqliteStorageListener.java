/*
 * Stand-in for the callbacks of the small SQLite storage library (com.ab.db), which no registry
 * serves: the answer to AbSqliteStorage.insertData.
 */
package com.ab.db.storage;

public interface AbSqliteStorageListener {

	interface AbDataInsertListener {
		void onSuccess(long insertId);

		void onFailure(int errorCode, String errorMessage);
	}
}
