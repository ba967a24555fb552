/*
 * Lists audio and video files from the device's external media store so the user can pick some and
 * return them to the caller. initView reads the "type" extra and queries both the audio and the
 * video tables. getData turns each cursor row into a map of path, name, formatted size and a false
 * isChecked flag, then shows the list. ok sends back whatever the adapter reports as selected.
 */
package com.brameria.talent.me.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Video;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.me.adapter.MediaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaListActivity extends BaseActivity {
	private ListView lv;
	private ProgressBar pb_bar;
	private MediaAdapter adapter;
	/**
	 * Each entry is a map with the keys "path", "name", "size" and "isChecked"; rows from both
	 * cursors collect in this one list.
	 */
	private List<Map<String, Object>> mediaList;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_music);
	}

	@Override
	public void initView() {
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_ok).setVisibility(View.VISIBLE);
		mediaList = new ArrayList<Map<String, Object>>();
		pb_bar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.INVISIBLE);
		adapter = new MediaAdapter(this);
		lv.setAdapter(adapter);
		// Defaults to 3 (music and video) when no extras are given. Case 3 reads both the audio
		// and the video cursor.
		int type = 3;
		if (getIntent().getExtras() != null) {
			// With extras but no "type" key, getInt gives 0. That matches no case, so nothing is
			// loaded and the progress bar stays visible.
			type = getIntent().getExtras().getInt("type");
		}
		ContentResolver resolver = getContentResolver();
		Cursor musicCursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);
		Cursor videoCursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);
		switch (type) {
		case 1:// 只要歌曲
			// The Audio.Media column names are the shared MediaStore column names, so the same
			// names also resolve on the video cursor.
			getData(musicCursor, Media.DATA, Media.TITLE, Media.SIZE);
			break;
		case 2:// 只要视频
			getData(videoCursor, Media.DATA, Media.TITLE, Media.SIZE);
			break;
		case 3:// 歌曲和视频
			getData(musicCursor, Media.DATA, Media.TITLE, Media.SIZE);
			// Each getData call appends and then refreshes the list. In this case the music rows
			// show first, and the list is shown again with the video rows added.
			getData(videoCursor, Media.DATA, Media.TITLE, Media.SIZE);
			break;
		}
		
	}

	private void getData(Cursor cursor, String path, String name, String size) {
		// A null or empty cursor adds nothing, but fillData still runs, so the progress bar is
		// hidden and an empty list shows.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, Object> mediaDataMap = new HashMap<String, Object>();
				int mediaColumnIndex = cursor.getColumnIndex(path);
				String mediaPath = cursor.getString(mediaColumnIndex);
				mediaDataMap.put("path", mediaPath);
				mediaColumnIndex = cursor.getColumnIndex(name);
				String mediaName = cursor.getString(mediaColumnIndex);
				mediaDataMap.put("name", mediaName);
				mediaColumnIndex = cursor.getColumnIndex(size);
				// The raw byte count is turned into a readable size string for display, so the map
				// stores text, not a number.
				mediaDataMap.put("size",
						Formatter.formatFileSize(this,
								cursor.getLong(mediaColumnIndex)));
				mediaDataMap.put("isChecked", false);
				mediaList.add(mediaDataMap);
				cursor.moveToNext();
			}
		}
		// The cursor is closed after it has been read; its rows are already copied into maps.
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
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_ok:
			ok();
			break;
		default:
			break;
		}
	}

	private void ok() {
		// The selected row maps go back under "musicList" with result code 0. With nothing
		// selected, a toast is shown and the activity stays open.
		ArrayList<Map<String, Object>> selectList = adapter.getSelectList();
		if (selectList != null && selectList.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("musicList", selectList);
			setResult(0, intent);
			finish();
		} else {
			showToast("请选择文件!");
		}
	}
}
