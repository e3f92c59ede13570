/*
 * Stand-in for the DAO base class of the small SQLite storage library (com.ab.db), which no
 * registry serves. Works on Android's SQLite: one table per entity class, named after it, with a
 * column for each of the entity's int, long and String fields; the field "_id" is the key.
 */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {

	private static final String ID = "_id";
	private final Class<T> clazz;
	private final String table;
	private final List<Field> fields = new ArrayList<Field>();
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;
	private boolean transaction;

	public AbDBDaoImpl(Context context, String dbName, Class<T> clazz) {
		this.clazz = clazz;
		this.table = clazz.getSimpleName();
		final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		for (Field f : clazz.getDeclaredFields()) {
			String type = f.getType() == String.class ? "TEXT"
					: (f.getType() == int.class || f.getType() == long.class) ? "INTEGER" : null;
			if (type == null || Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			sql.append(fields.isEmpty() ? "" : ", ").append(f.getName()).append(' ')
					.append(ID.equals(f.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : type);
			fields.add(f);
		}
		sql.append(')');
		helper = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(sql.toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void startReadableDatabase() {
		db = helper.getReadableDatabase();
	}

	public void startWritableDatabase(boolean transaction) {
		db = helper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
			this.transaction = true;
		}
	}

	/** Commits an open transaction and closes the database. */
	public void closeDatabase() {
		if (db != null && db.isOpen() && transaction) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		transaction = false;
		helper.close();
		db = null;
	}

	/** The database started, or a writable one when none is. */
	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	public long insert(T entity) {
		return db().insert(table, null, values(entity));
	}

	public int update(T entity) {
		String id = null;
		try {
			for (Field f : fields) {
				if (ID.equals(f.getName())) {
					id = String.valueOf(f.get(entity));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return db().update(table, values(entity), ID + " = ?", new String[] { id });
	}

	public int delete(int id) {
		return delete(ID + " = ?", new String[] { String.valueOf(id) });
	}

	public int delete(String whereClause, String[] whereArgs) {
		return db().delete(table, whereClause, whereArgs);
	}

	public int queryCount(String selection, String[] selectionArgs) {
		return (int) DatabaseUtils.queryNumEntries(db(), table, selection, selectionArgs);
	}

	public T queryOne(int id) {
		List<T> list = queryList(null, ID + " = ?", new String[] { String.valueOf(id) },
				null, null, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryList(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor c = db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (c.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0) {
						continue;
					}
					if (f.getType() == int.class) {
						f.setInt(entity, c.getInt(i));
					} else if (f.getType() == long.class) {
						f.setLong(entity, c.getLong(i));
					} else {
						f.set(entity, c.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** The entity's fields except the key, as column values. */
	private ContentValues values(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields) {
				if (ID.equals(f.getName())) {
					continue;
				}
				Object v = f.get(entity);
				if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					values.put(f.getName(), (Long) v);
				} else {
					values.put(f.getName(), (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}
}
