/*
 * Stores alarm records in the SCHEDULE_ALARM SQLite table through a helper obtained from
 * AppDataBaseHelper.getInstance. Each method opens a database from the helper, runs one statement
 * and closes it before returning, so no connection is kept between calls. Insert and update write
 * the same eight columns, and the queries copy columns by position into AlarmBean objects.
 */
package com.brameria.talent.setting.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brameria.talent.framework.db.AppDataBaseHelper;
import com.brameria.talent.setting.AlarmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程
 *
 */
public class ScheduleDao {

	private Context context;
	private AppDataBaseHelper helper;

	public ScheduleDao(Context context) {
		this.context = context;
		helper = AppDataBaseHelper.getInstance(context);
	}

	/**
	 * 增加
	 * 
	 * @param alarm
	 */
	public void insert(AlarmBean alarm) {
		// The _id column is left out of the values, so the table supplies it; getNewId can read
		// the highest one afterwards.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", alarm.getTitle());
		values.put("content", alarm.getContent());
		values.put("isnotify", alarm.getIsNotify());
		values.put("time", alarm.getTime());
		values.put("addTime", alarm.getAddTime());
		values.put("timeMil", alarm.getTimeMil());
		values.put("musicUrl", alarm.getMusicUrl());
		values.put("isVibrate", alarm.getIsVibrate());
		db.insert("SCHEDULE_ALARM", null, values);
		db.close();
	}

	public void delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The int id is turned into a string because selection arguments are bound as strings.
		db.delete("SCHEDULE_ALARM", "_id=?", new String[] { id + "" });
		db.close();
	}

	public void update(AlarmBean alarm) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", alarm.getTitle());
		values.put("content", alarm.getContent());
		values.put("isnotify", alarm.getIsNotify());
		values.put("time", alarm.getTime());
		values.put("addTime", alarm.getAddTime());
		values.put("timeMil", alarm.getTimeMil());
		values.put("musicUrl", alarm.getMusicUrl());
		values.put("isVibrate", alarm.getIsVibrate());
		// Rows are matched on the bean's id; if no row has that _id, nothing is changed.
		db.update("SCHEDULE_ALARM", values, "_id=?", new String[] { alarm.getId() + "" });
		db.close();
	}
	
	public void updateState(int id ,int state) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the isnotify column is rewritten; querySame later picks rows whose isnotify is 1.
		values.put("isnotify", state);
		db.update("SCHEDULE_ALARM", values, "_id=?", new String[] { id + "" });
		db.close();
	}

	public AlarmBean query(int id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The order of this column list fixes the cursor indexes read below, so addTime is index 7
		// here even though it is written in a different position.
		Cursor cursor = db.query("SCHEDULE_ALARM", new String[] { "title", "content", "isnotify", "time", "timeMil", "musicUrl", "isVibrate",
				"addTime" }, "_id=?", new String[] { id + "" }, null, null, null);
		AlarmBean alarm = null;
		// At most one row is read; when no row matches, alarm stays null and null is returned.
		if (cursor.moveToNext()) {
			String title = cursor.getString(0);
			String content = cursor.getString(1);
			int isnotify = cursor.getInt(2);
			String time = cursor.getString(3);
			long timeMil = cursor.getLong(4);
			String musicUrl = cursor.getString(5);
			int isVibrate = cursor.getInt(6);
			String addTime = cursor.getString(7);
			alarm = new AlarmBean();
			alarm.setId(id);
			alarm.setTitle(title);
			alarm.setContent(content);
			alarm.setTime(time);
			alarm.setIsNotify(isnotify);
			alarm.setTimeMil(timeMil);
			alarm.setMusicUrl(musicUrl);
			alarm.setIsVibrate(isVibrate);
			alarm.setAddTime(addTime);
		}
		cursor.close();
		db.close();
		return alarm;
	}
	
	public int getNewId() {
		int id = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorting _id descending puts the largest id first; the loop breaks after that row, and an
		// empty table leaves id at 0.
		Cursor cursor = db.rawQuery("select _id from SCHEDULE_ALARM order by _id desc", null);
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			break;
		}
		cursor.close();
		db.close();
		return id;
	}
	
	public List<AlarmBean> querySame(long timeMili) {
		List<AlarmBean> list = new ArrayList<AlarmBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only rows with isnotify equal to 1 are read, ordered by timeMil; musicUrl, isVibrate and
		// addTime are not loaded, so they are never set on these beans.
		Cursor cursor = db.query("SCHEDULE_ALARM", new String[] { "_id", "title", "content", "isnotify", "time", "timeMil" }, "isnotify=?", new String[] {"1"}, null, null, "timeMil");
		while (cursor.moveToNext()) {
			// Keeps rows less than one minute from timeMili either way: for timeMili 150000, a
			// stored 120000 (difference 30000) matches, while 210000 (difference 60000) does not,
			// since the test is strict.
			if (Math.abs(cursor.getLong(5) - timeMili) < 60000) {
				AlarmBean alarm = new AlarmBean();
				alarm.setId(cursor.getInt(0));
				alarm.setTitle(cursor.getString(1));
				alarm.setContent(cursor.getString(2));
				alarm.setIsNotify(cursor.getInt(3));
				alarm.setTime(cursor.getString(4));
				alarm.setTimeMil(cursor.getLong(5));
				list.add(alarm);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<AlarmBean> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// No ORDER BY is given, so the list comes back in whatever order SQLite returns the rows.
		Cursor cursor = db.rawQuery("select _id,title,content,isnotify,time,timeMil,musicUrl,isVibrate,addTime from SCHEDULE_ALARM", null);
		List<AlarmBean> list = new ArrayList<AlarmBean>();
		while (cursor.moveToNext()) {
			AlarmBean alarm = new AlarmBean();
			alarm.setId(cursor.getInt(0));
			alarm.setTitle(cursor.getString(1));
			alarm.setContent(cursor.getString(2));
			alarm.setIsNotify(cursor.getInt(3));
			alarm.setTime(cursor.getString(4));
			alarm.setTimeMil(cursor.getLong(5));
			alarm.setMusicUrl(cursor.getString(6));
			alarm.setIsVibrate(cursor.getInt(7));
			alarm.setAddTime(cursor.getString(8));
			list.add(alarm);
		}
		cursor.close();
		db.close();
		return list;

	}

}
