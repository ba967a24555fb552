/*
 * Checks the alarm screens against a stub backend and a media provider nested here. Before each
 * test, the user logs in, the provider is registered under the "media" authority, and every stored
 * alarm is deleted. The first test adds an alarm from settings with a song, checks the stored row
 * and the scheduled AlarmManager trigger, then lists the alarm and edits it. The second test fires
 * the scheduled PendingIntent, checks the ringing screen's dialog and vibration, and deletes the
 * alarm. The third test picks a system tone, then silence, and checks that an untitled alarm and
 * one set in the past are both refused.
 */
package com.brameria.talent.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.setting.activity.AlarmActivity;
import com.brameria.talent.setting.activity.AlarmDetailActivity;
import com.brameria.talent.setting.activity.AlarmSelectActivity;
import com.brameria.talent.setting.activity.MusicListActivity;
import com.brameria.talent.setting.activity.SettingActivity;
import com.brameria.talent.setting.activity.SystemListActivity;
import com.brameria.talent.setting.dao.ScheduleDao;

import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import stubs.server.BackendServer;

/**
 * Alarms: add one with a tone from the media store, see it listed and scheduled, edit it, let it fire through
 * AlarmReceiver to its ringing screen, delete it; choosing a system tone or silence.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/** The device's media store: one alarm tone (internal) and one song (external). */
	public static class MediaStore extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Internal and external media URIs differ only by this path segment.
			boolean internal = uri.toString().contains("/internal/");
			// Without a projection, the row carries these five columns.
			String[] columns = projection != null ? projection : new String[] { "_id", "_data", "title", "title_key", "_size" };
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				String column = columns[i];
				// A quoted column name comes back as its own text, so "\"abc\"" yields abc; _id is
				// always 7, and any other unknown column is null.
				row[i] = column.startsWith("\"") ? column.replace("\"", "")
						: "_id".equals(column) ? 7
						: "_data".equals(column) ? (internal ? "/system/media/audio/alarms/Helium.ogg" : "/sdcard/Music/song.mp3")
						: "title".equals(column) || "title_key".equals(column) ? (internal ? "Helium" : "song")
						: "_size".equals(column) ? "2048" : null;
			}
			// An is_alarm selection on the external store matches nothing, while internal always
			// returns the Helium row; so the song list has one entry, and the only system tone is
			// Helium.
			if (internal || selection == null || !selection.contains("is_alarm")) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Started once for the class and stopped in stopServer.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void logIn() throws Exception {
		TestSupport.login();
		Robolectric.setupContentProvider(MediaStore.class, "media");
		for (AlarmBean alarm : dao().queryAll()) {
			dao().delete(alarm.getId());
		}
	}

	/**
	 * A new DAO on the application context for every call.
	 */
	private static ScheduleDao dao() {
		return new ScheduleDao(SoftApplication.softApplication);
	}

	/**
	 * Lets the tests read what the app scheduled with AlarmManager.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) SoftApplication.softApplication.getSystemService(Context.ALARM_SERVICE));
	}

	/** Picks the start of the next minute in the date and time dialogs, at least 10 s ahead. */
	private static long pickNextMinute(AlarmDetailActivity detail) throws Exception {
		// Near the end of a minute the next minute is under 10 s away, so the test sleeps past it:
		// at :55 it sleeps 6 s to about :01, leaving some 59 s. At :49 no sleep is needed, as 11 s
		// remain.
		if (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
			Thread.sleep((61 - Calendar.getInstance().get(Calendar.SECOND)) * 1000L);
		}
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MINUTE, 1);
		// Seconds and millis are zeroed, because the dialogs set only the date and minute; this
		// keeps the returned value equal to the saved time.
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		detail.findViewById(R.id.tv_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The date dialog comes first; confirming it is expected to open the time dialog.
		date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted dialog callbacks, so getLatestAlertDialog then returns the time
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		time.updateTime(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next.getTimeInMillis();
	}

	@Test
	public void alarmWithASongIsAddedListedScheduledAndEdited() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvAlarm).performClick();
		ActivityController<AlarmActivity> listController = Robolectric.buildActivity(AlarmActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup();
		AlarmActivity list = listController.get();
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());

		list.findViewById(R.id.tv_add).performClick();
		AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		((EditText) detail.findViewById(R.id.et_title)).setText("试镜");
		((EditText) detail.findViewById(R.id.et_content)).setText("带上简历");
		long time = pickNextMinute(detail);

		// The tone is chosen two screens deep: details opens the selector for a result, and the
		// selector opens the song list. The results are handed back by hand, innermost first.
		detail.findViewById(R.id.tv_music).performClick();
		Intent selectIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		AlarmSelectActivity select = Robolectric.buildActivity(AlarmSelectActivity.class, selectIntent).setup().get();
		select.findViewById(R.id.ll_custom).performClick();
		Intent musicIntent = shadowOf(select).getNextStartedActivityForResult().intent;
		MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class, musicIntent).setup().get();
		ListView songs = (ListView) music.findViewById(R.id.lv);
		// External query without an is_alarm filter, so the one song row is listed.
		assertEquals(1, songs.getAdapter().getCount());
		songs.performItemClick(null, 0, 0);
		shadowOf(select).receiveResult(musicIntent, 0, shadowOf(music).getResultIntent());
		assertEquals("已选择song.mp3", ((TextView) select.findViewById(R.id.tv_custom)).getText().toString());
		select.findViewById(R.id.tv_ok).performClick();
		shadowOf(detail).receiveResult(selectIntent, 0, shadowOf(select).getResultIntent());
		assertEquals("song.mp3", ((TextView) detail.findViewById(R.id.tv_music)).getText().toString());
		// Switches vibration on, saved as isVibrate 1.
		detail.findViewById(R.id.sb_vibrate).performClick();
		detail.findViewById(R.id.tv_ok).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		List<AlarmBean> saved = dao().queryAll();
		assertEquals(1, saved.size());
		AlarmBean alarm = saved.get(0);
		assertEquals("带上简历", alarm.getContent());
		assertEquals(time, alarm.getTimeMil());
		assertEquals("/sdcard/Music/song.mp3", alarm.getMusicUrl());
		assertEquals(1, alarm.getIsVibrate());
		// A saved alarm that has not yet fired has isNotify 1.
		assertEquals(1, alarm.getIsNotify());
		// The alarm is scheduled at exactly the picked minute.
		assertEquals(time, alarms().getNextScheduledAlarm().triggerAtTime);

		// Pausing and resuming the list makes it show the new alarm.
		listController.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.lv_alarm);
		assertEquals(1, rows.getAdapter().getCount());
		TextView state = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvSwitch);
		assertEquals("声音提醒:开", state.getText().toString());
		rows.performItemClick(null, 0, 0);
		AlarmDetailActivity edit = Robolectric.buildActivity(AlarmDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		EditText title = (EditText) edit.findViewById(R.id.et_title);
		assertEquals("试镜", title.getText().toString());
		title.setText("复试");
		edit.findViewById(R.id.tv_ok).performClick();
		assertEquals("复试", dao().query(alarm.getId()).getTitle());
	}

	@Test
	public void alarmFiresThroughTheReceiverRingsAndIsDeleted() throws Exception {
		AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class).setup().get();
		((EditText) detail.findViewById(R.id.et_title)).setText("练声");
		pickNextMinute(detail);
		detail.findViewById(R.id.sb_vibrate).performClick();
		detail.findViewById(R.id.tv_ok).performClick();
		int id = dao().queryAll().get(0).getId();

		// Sends the PendingIntent as AlarmManager would, and idling runs the receiver it targets.
		alarms().getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts the ringing screen from the application, so that is where the intent
		// is recorded.
		Intent fired = shadowOf(SoftApplication.softApplication).getNextStartedActivity();
		assertEquals(AlarmDetailActivity.class.getName(), fired.getComponent().getClassName());
		assertEquals(id, fired.getIntExtra("extra", 0));
		assertEquals(1, fired.getIntExtra("from", 0));
		// Once the alarm has fired, its isNotify flag is cleared.
		assertEquals(0, dao().query(id).getIsNotify());

		AlarmDetailActivity ringing = Robolectric.buildActivity(AlarmDetailActivity.class, fired).setup().get();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("练声", shadowOf(notice).getTitle().toString());
		ShadowVibrator vibrator = shadowOf((Vibrator) ringing.getSystemService(Context.VIBRATOR_SERVICE));
		// Vibration toggled on rings with this 500, 1000 pattern.
		assertArrayEquals(new long[] { 500, 1000 }, vibrator.getPattern());
		assertFalse(vibrator.isCancelled());
		// Confirming the notice stops the vibration.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vibrator.isCancelled());

		ringing.findViewById(R.id.btn_delete).performClick();
		assertNull(dao().query(id));
		// Deleting also cancels the scheduled alarm.
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void systemToneOrSilenceIsChosenAndAnUntitledOrPastAlarmIsRefused() throws Exception {
		AlarmSelectActivity select = Robolectric.buildActivity(AlarmSelectActivity.class).setup().get();
		select.findViewById(R.id.ll_system).performClick();
		Intent systemIntent = shadowOf(select).getNextStartedActivityForResult().intent;
		SystemListActivity system = Robolectric.buildActivity(SystemListActivity.class, systemIntent).setup().get();
		ListView tones = (ListView) system.findViewById(R.id.lv);
		// Two entries: index 0 is silence, stored as "", and index 1 is the Helium row, stored as
		// its internal content URI with _id 7.
		assertEquals(2, tones.getAdapter().getCount());
		tones.performItemClick(null, 1, 1);
		shadowOf(select).receiveResult(systemIntent, 0, shadowOf(system).getResultIntent());
		select.findViewById(R.id.tv_ok).performClick();
		assertEquals("content://media/internal/audio/media/7", SharedPrefHelper.getInstance().getAlarmMusic());

		select = Robolectric.buildActivity(AlarmSelectActivity.class).setup().get();
		select.findViewById(R.id.ll_system).performClick();
		systemIntent = shadowOf(select).getNextStartedActivityForResult().intent;
		system = Robolectric.buildActivity(SystemListActivity.class, systemIntent).setup().get();
		((ListView) system.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		shadowOf(select).receiveResult(systemIntent, 0, shadowOf(system).getResultIntent());
		select.findViewById(R.id.tv_ok).performClick();
		assertEquals("", SharedPrefHelper.getInstance().getAlarmMusic());

		// With an empty stored tone, a new alarm shows 静音.
		AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class).setup().get();
		assertEquals("静音", ((TextView) detail.findViewById(R.id.tv_music)).getText().toString());
		detail.findViewById(R.id.tv_ok).performClick();
		// The title is checked before the time.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.et_title)).setText("晨练");
		detail.findViewById(R.id.tv_ok).performClick();
		// No time was picked, so the default is already past and nothing is saved.
		assertEquals("提醒时间已经过去了", ShadowToast.getTextOfLatestToast());
		assertTrue(dao().queryAll().isEmpty());
	}
}
