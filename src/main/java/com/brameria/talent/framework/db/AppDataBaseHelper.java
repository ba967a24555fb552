/*
 * Provides one process-wide SQLiteOpenHelper for the app database. It is built lazily on the first
 * getInstance call and reused afterwards, so every caller shares the same helper. The schedule
 * alarm table is created when the database is first opened.
 */
package com.brameria.talent.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "talent.db";
	private static final int DB_VERSION = 1;
	private static AppDataBaseHelper dbOpenHelper = null;

	private AppDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	// 单例模式
	public static synchronized AppDataBaseHelper getInstance(Context context) {
		// Only the first call's Context is used; later calls return the existing helper whatever
		// context they pass.
		if (dbOpenHelper == null) {
			dbOpenHelper = new AppDataBaseHelper(context);
			return dbOpenHelper;
		}
		else {
			return dbOpenHelper;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建SCHEDULE_ALARM表
		db.execSQL("create table if not exists SCHEDULE_ALARM(_id Integer primary key autoincrement,title varchar(255),content varchar(255),isnotify Integer,time varchar(255),addTime varchar(255),timeMil varchar(255),musicUrl varchar(255),isVibrate Integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
