/*
 * Lists audio files from the external media store and returns the chosen file's path to the
 * caller. initView queries the store, and getData copies each row into a map holding path, name
 * and formatted size. fillData then gives the list to the adapter and sets the item click
 * listener. That listener returns "path" through setResult and finishes.
 */
package com.brameria.talent.setting.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.me.adapter.MediaOneAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListActivity extends BaseActivity {

	private ListView lv;
	private ProgressBar pb_bar;
	private List<Map<String, Object>> mediaList;
	private MediaOneAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_music);
	}

	@Override
	public void initView() {
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		mediaList = new ArrayList<Map<String, Object>>();
		// The progress bar stays visible and the list hidden until fillData swaps them.
		pb_bar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.INVISIBLE);
		adapter = new MediaOneAdapter(this);
		lv.setAdapter(adapter);
		ContentResolver resolver = getContentResolver();
		// A null projection returns every column; getData looks up only the three it needs, by
		// name.
		Cursor musicCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		getData(musicCursor, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE);
	}

	private void getData(Cursor cursor, String location, String name, String size) {
		// A null or empty cursor adds nothing, but fillData still runs, so the progress bar is
		// hidden and an empty list is shown.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, Object> mediaDataMap = new HashMap<String, Object>();
				int mediaColumnIndex = cursor.getColumnIndex(location);
				String mediaPath = cursor.getString(mediaColumnIndex);
				mediaDataMap.put("path", mediaPath);
				mediaColumnIndex = cursor.getColumnIndex(name);
				String mediaName = cursor.getString(mediaColumnIndex);
				mediaDataMap.put("name", mediaName);
				mediaColumnIndex = cursor.getColumnIndex(size);
				// The size column is read as a long byte count and turned by
				// Formatter.formatFileSize into short text with a unit.
				mediaDataMap.put("size", Formatter.formatFileSize(this, cursor.getLong(mediaColumnIndex)));
				mediaList.add(mediaDataMap);
				cursor.moveToNext();
			}
		}
		// The cursor is closed whether or not it held rows.
		if (cursor != null) {
			cursor.close();
		}
		fillData();
	}

	private void fillData() {
		pb_bar.setVisibility(View.INVISIBLE);
		lv.setVisibility(View.VISIBLE);
		adapter.setList(mediaList);
		adapter.notifyDataSetChanged();
		// The clicked position indexes mediaList, the same list given to the adapter, so row and
		// entry line up.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("path", (String) mediaList.get(position).get("path"));
				// Result code 0 and the "path" extra are what AlarmSelectActivity reads for
				// request code 1.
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
