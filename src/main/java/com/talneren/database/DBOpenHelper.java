/*
 * Defines the version 1 schema of lsapp.db with three tables: downloadinfo for download records,
 * titleinfo for download order, and data for downloaded files.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库：downloadinfo 下载记录，titleinfo 下载顺序（videoId），data 已下载的文件
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "lsapp.db";
	/**
	 * Raising this number makes Android call onUpgrade, which is empty, so the existing tables
	 * would stay unchanged.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet; the downloadinfo columns match the
	 * fields of DownloadInfo, with id added as the key.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// createTime 存 "yyyy-MM-dd HH:mm:ss" 文本
		db.execSQL("CREATE TABLE downloadinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, courseId INTEGER, ccuid TEXT, path TEXT, videoId TEXT, jiedianId INTEGER, title TEXT, progress INTEGER, progressText TEXT, status INTEGER, createTime TEXT, definition INTEGER)");
		db.execSQL("CREATE TABLE titleinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, titlename TEXT)");
		// sellName 视频名称，videourl 本地文件路径
		db.execSQL("CREATE TABLE data (id INTEGER PRIMARY KEY AUTOINCREMENT, sellName TEXT, videourl TEXT)");
	}

	/**
	 * Left empty, so no schema change is applied to a database that already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
