/*
 * Lets the user pick a reminder sound from the system ringtones or from music on the device, by
 * opening a list screen for a result and showing which option was chosen. Both list screens return
 * the chosen file path under "path". Each new pick overwrites the stored path and name, so the
 * last one wins. The confirm button saves that path to shared preferences and returns the file
 * name to the caller.
 */
package com.brameria.talent.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.spfs.SharedPrefHelper;

public class AlarmSelectActivity extends BaseActivity{

	private TextView tv_system, tv_custom;

	/**
	 * Path and file name of the most recent pick from either list; both stay null until a list
	 * screen returns data.
	 */
	private String musicPath;
	private String musicName;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_select_alarm);
	}

	@Override
	public void initView() {
		tv_system = (TextView) findViewById(R.id.tv_system);
		tv_custom = (TextView) findViewById(R.id.tv_custom);

		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.ll_system).setOnClickListener(this);
		findViewById(R.id.ll_custom).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_ok:
			back();
			break;
		case R.id.ll_system:
			intent = new Intent(this, SystemListActivity.class);
			// Request code 2 marks the system list and 1 the custom list; onActivityResult tells
			// the two apart only by this code.
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_custom:
			intent = new Intent(this, MusicListActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent that has extras counts as a choice.
		// The other option's label is reset, so only one option reads as selected.
		switch (requestCode) {
		case 1:
			if (data != null && data.getExtras() != null) {
				musicPath = data.getStringExtra("path");
				// The name is the text after the last slash: "/sdcard/Music/a.mp3" gives "a.mp3".
				// With no slash, lastIndexOf returns -1 and the whole path is kept.
				musicName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
				tv_custom.setText("已选择" + musicName);
				tv_system.setText("选择系统铃声作为日程提示音");
			}
			break;
			
		case 2:
			if (data != null && data.getExtras() != null) {
				musicPath = data.getStringExtra("path");
				musicName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
				tv_system.setText("已选择" + musicName);
				tv_custom.setText("选择手机中的音乐作为日程提示音");
			}
			break;
			
		default:
			break;
		}
		
	}

	private void back() {
		SharedPrefHelper.getInstance().setAlarmMusic(musicPath);
		Intent intent = new Intent();
		intent.putExtra("musicName", musicName);
		setResult(0, intent);
		finish();
	}
	
	
}
