/*
 * Lets the user pick an alarm sound. It lists a silent entry first, followed by the titles of the
 * system alarm ringtones. A tap returns result code 0 with a path extra, which holds the chosen
 * ringtone URI or an empty string for silent, and then closes the screen.
 */
package com.brameria.talent.setting.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.setting.adapter.SystemAlarmAdapter;

import java.util.ArrayList;

/**
 * 系统铃声选择列表界面
 * 
 * 
 */
public class SystemListActivity extends BaseActivity {

	private ListView lv;
	private SystemAlarmAdapter adapter;
	private ArrayList<String> ringList;
	private ProgressBar pb_bar;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_music);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);

		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
		lv = (ListView) findViewById(R.id.lv);

		// The progress bar shows while titles load. fillData then hides it and reveals the list.
		pb_bar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.INVISIBLE);

		adapter = new SystemAlarmAdapter(this);
		lv.setAdapter(adapter);
		ringList = new ArrayList<String>();
		// 添加静音系统铃声为默认数据
		ringList.add("静音");
		// 获取系统铃声类表数据
		RingtoneManager rm = new RingtoneManager(this);
		rm.setType(RingtoneManager.TYPE_ALARM);
		Cursor cursor = rm.getCursor();
		// moveToFirst returns false on an empty cursor, so with no alarm ringtones only the silent
		// entry is listed.
		if (cursor.moveToFirst()) {
			do {
				ringList.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		fillData();
	}
	
	private void fillData(){
		pb_bar.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		adapter.setList(ringList);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the silent entry and keeps an empty path. Other rows map one lower
				// into the ringtone cursor, so position 3 gives getRingtoneUri(2).
				Intent intent = new Intent().putExtra("path", "");
				if (position != 0) {
					RingtoneManager rm = new RingtoneManager(SystemListActivity.this);

					rm.setType(RingtoneManager.TYPE_ALARM);
					// The cursor is loaded before getRingtoneUri so that the manager can resolve
					// the index against it.
					rm.getCursor();
					intent.putExtra("path", rm.getRingtoneUri(position - 1).toString());
				}
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		default:
			break;
		}
	}
}
