/*
 * Wraps the helper's database in four calls that pass the table name, values and where clauses
 * straight to SQLiteDatabase. Each call asks the helper for the database again, and the helper
 * opens it on first use.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 下载数据库的增删改查
 */
public class SyqDao {
	private DBOpenHelper helper;

	public SyqDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/** 查询 */
	public Cursor selectValueQuery(String table, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Grouping and having are always null; any ? in selection is filled from selectionArgs in
		// order, and the caller must close the returned Cursor.
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public void insertValue(String table, ContentValues values) {
		// The row id or -1 that insert returns is discarded, so a failed insert goes unreported to
		// the caller.
		helper.getWritableDatabase().insert(table, null, values);
	}

	public void deleteValue(String table, String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row of the table.
		helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public void updateValue(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// As with delete, a null whereClause updates every row.
		helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
}
