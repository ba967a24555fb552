/*
 * Edits one schedule reminder held in alarm, stores it through ScheduleDao and schedules or
 * cancels a wake-up broadcast with AlarmManager. initView loads the reminder by the "extra" id or
 * builds a new one, fills the fields and, when "from" is 1, starts ringing through ring(). The
 * shared calendar carries the chosen time from pickTime into save. getOperation builds the same
 * PendingIntent for scheduling and for cancelling, keyed by the reminder id. player and vibrator
 * are released by stopRing, which is called from the dialog button or from onDestroy.
 */
package com.brameria.talent.setting.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.setting.AlarmBean;
import com.brameria.talent.setting.dao.ScheduleDao;
import com.brameria.talent.widget.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日程提醒的新建、编辑和删除，保存后用 AlarmManager 定时广播给 AlarmReceiver；extra 为日程 id（没有则新建），
 * from 为 1 时表示提醒时间到了，响铃（和震动）直到点"知道了"
 */
public class AlarmDetailActivity extends BaseActivity {

	private EditText et_title, et_content;
	private TextView tv_time, tv_music;
	private SwitchButton sb_notify, sb_vibrate;
	private ScheduleDao dao;
	private AlarmBean alarm;
	private Calendar calendar;
	/**
	 * Minute precision; this one pattern formats the shown time, the stored time and the add time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private MediaPlayer player;
	private Vibrator vibrator;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_alarm_detail);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		tv_music = (TextView) findViewById(R.id.tv_music);
		tv_music.setOnClickListener(this);
		sb_notify = (SwitchButton) findViewById(R.id.sb_notify);
		sb_vibrate = (SwitchButton) findViewById(R.id.sb_vibrate);

		dao = new ScheduleDao(this);
		// A missing extra gives id 0; when the query returns null, a new reminder is built below.
		alarm = dao.query(getIntent().getIntExtra("extra", 0));
		calendar = Calendar.getInstance();
		if (alarm == null) {
			// A new reminder takes the default ringtone from SharedPrefHelper and the current time
			// with seconds and milliseconds cleared, so it fires on a whole minute. Delete is
			// hidden because nothing is stored yet.
			alarm = new AlarmBean("", "", 1);
			alarm.setMusicUrl(SharedPrefHelper.getInstance().getAlarmMusic());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		} else {
			calendar.setTimeInMillis(alarm.getTimeMil());
		}
		et_title.setText(alarm.getTitle());
		et_content.setText(alarm.getContent());
		tv_time.setText(format.format(calendar.getTime()));
		showMusic();
		sb_notify.setChecked(alarm.getIsNotify() == 1);
		sb_vibrate.setChecked(alarm.getIsVibrate() == 1);
		// from 1 means the reminder has fired, so ringing starts only after the fields are shown.
		if (getIntent().getIntExtra("from", 0) == 1) {
			ring();
		}
	}

	private void showMusic() {
		String path = alarm.getMusicUrl();
		// An empty path shows "静音"; otherwise only the part after the last slash is shown, e.g.
		// "/sdcard/ring/a.mp3" shows "a.mp3".
		tv_music.setText(isNull(path) ? "静音" : path.substring(path.lastIndexOf("/") + 1));
	}

	/**
	 * 响铃并弹出提醒，点"知道了"停止
	 */
	private void ring() {
		if (!isNull(alarm.getMusicUrl())) {
			try {
				player = new MediaPlayer();
				// An unreadable uri throws here or in prepare; the exception is caught, so
				// vibration and the dialog still go ahead.
				player.setDataSource(this, Uri.parse(alarm.getMusicUrl()));
				// Loops until stopRing releases the player.
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (alarm.getIsVibrate() == 1) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 500 ms, then vibrates 1000 ms; a repeat index of 0 replays the pattern from
			// the start until cancel().
			vibrator.vibrate(new long[] { 500, 1000 }, 0);
		}
		// Not cancelable, so the back key can't close the dialog while it keeps ringing; the
		// button is the normal way to stop.
		new AlertDialog.Builder(this).setTitle(alarm.getTitle()).setMessage(alarm.getContent()).setCancelable(false)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopRing();
					}
				}).show();
	}

	private void stopRing() {
		// Nulling both fields makes the later call from onDestroy a no-op once the button has
		// stopped them.
		if (player != null) {
			player.release();
			player = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRing();
	}

	private void pickTime() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Only the date changes here; hour and minute stay as they were until the time
				// picker sets them. The text is updated now in case the time dialog is dismissed.
				calendar.set(year, month, day);
				tv_time.setText(format.format(calendar.getTime()));
				new TimePickerDialog(mAct, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						// Seconds are cleared so the stored time matches the minute shown.
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						tv_time.setText(format.format(calendar.getTime()));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 与 AlarmAdapter 取消时用的广播相同：action 相同，请求码为日程 id
	 */
	private PendingIntent getOperation(int id) {
		Intent intent = new Intent("android.alarm.demo.action");
		// setPackage limits delivery to this app's receivers.
		intent.setPackage(getPackageName());
		// The reminder id as request code keeps each reminder's PendingIntent distinct;
		// FLAG_CANCEL_CURRENT replaces an earlier one with the same id.
		return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT
				| PendingIntent.FLAG_IMMUTABLE);
	}

	private void save() {
		String title = et_title.getText().toString().trim();
		if (isNull(title)) {
			showToast("请输入标题");
			return;
		}
		// A past time is rejected only while notify is on; a reminder with notify off can be saved
		// for any time.
		if (sb_notify.isChecked() && calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			showToast("提醒时间已经过去了");
			return;
		}
		alarm.setTitle(title);
		alarm.setContent(et_content.getText().toString().trim());
		alarm.setTime(format.format(calendar.getTime()));
		alarm.setTimeMil(calendar.getTimeInMillis());
		alarm.setAddTime(format.format(new Date()));
		alarm.setIsNotify(sb_notify.isChecked() ? 1 : 0);
		alarm.setIsVibrate(sb_vibrate.isChecked() ? 1 : 0);
		// Id 0 means not stored yet. After insert, the id from dao.getNewId becomes the request
		// code, so a later cancel or delete matches the scheduled broadcast.
		if (alarm.getId() == 0) {
			dao.insert(alarm);
			alarm.setId(dao.getNewId());
		} else {
			dao.update(alarm);
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (alarm.getIsNotify() == 1) {
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time comes.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getTimeMil(), getOperation(alarm.getId()));
		} else {
			// Turning notify off cancels any broadcast set earlier for this id.
			alarmManager.cancel(getOperation(alarm.getId()));
		}
		showToast("保存成功");
		finish();
	}

	private void delete() {
		// The id is the same one used as request code, so the pending broadcast goes with the row.
		dao.delete(alarm.getId());
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(getOperation(alarm.getId()));
		showToast("已删除");
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AlarmSelectActivity 点"确定"时才带回数据，选中的铃声存在 alarm_music 里
		if (data != null) {
			// The choice is read back from SharedPrefHelper, not from data; the request code isn't
			// checked because only AlarmSelectActivity is started for a result here.
			alarm.setMusicUrl(SharedPrefHelper.getInstance().getAlarmMusic());
			showMusic();
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_ok:
			save();
			break;
		case R.id.btn_delete:
			delete();
			break;
		case R.id.tv_time:
			pickTime();
			break;
		case R.id.tv_music:
			startActivityForResult(new Intent(this, AlarmSelectActivity.class), 0);
			break;
		}
	}
}
