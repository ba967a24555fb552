/*
 * Lets the user pick one audio or video file from the device media store and returns its name,
 * path and formatted size to the activity that started it. initView shows a progress bar, queries
 * both the audio and the video tables, and picks one cursor from the "type" extra. getData copies
 * each row of that cursor into a list of maps and closes it, then fillData swaps the progress bar
 * for the list, hands the list to the adapter and installs a row-click handler that sets the
 * result and finishes.
 */
package com.brameria.talent.me.activity;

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

public class MediaListForOneActivity extends BaseActivity{
	
	/**
	 * One map per media row, with keys "path", "name", "size" (already formatted text) and
	 * "isChecked" (false), shared by the adapter and the click handler, which indexes it by row
	 * position.
	 */
	private List<Map<String, Object>> mediaList;
	private ListView lv;
	private MediaOneAdapter adapter;
	private ProgressBar pb_bar;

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
		// The confirm button is hidden because tapping a row returns the choice straight away.
		findViewById(R.id.tv_ok).setVisibility(View.GONE);
		
		mediaList = new ArrayList<Map<String,Object>>();
		
		pb_bar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.INVISIBLE);
		
		adapter = new MediaOneAdapter(this);
		lv.setAdapter(adapter);
		
		int type = 3; //1 音乐 2：视频 3：默认，同音乐
		// If extras exist but lack "type", Bundle.getInt yields 0, which falls to the default
		// branch.
		if(getIntent().getExtras() != null){
			type = getIntent().getExtras().getInt("type");
		}
		ContentResolver cr = getContentResolver();
		// Both tables are queried whatever the type, and only one cursor is then passed to
		// getData.
		Cursor musicCursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		Cursor videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		
		switch (type) {
		case 1:
			getData(musicCursor,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.SIZE);
			break;
		case 2:
			getData(videoCursor,MediaStore.Video.Media.DATA,MediaStore.Video.Media.TITLE,MediaStore.Video.Media.SIZE);
			break;
		case 3:
			getData(musicCursor,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.SIZE);
			break;

		// For any type other than 1 to 3, getData and therefore fillData are not called, so the
		// progress bar stays shown and the list stays hidden.
		default:
			break;
		}
	}

	/**
	 * col1, col2 and col3 are the path, title and size column names, so the same loop serves the
	 * audio and video tables.
	 */
	private void getData(Cursor cursor,String col1,String col2,String col3){
		if(cursor!=null){  
	        if(cursor.getCount() > 0){  
	            cursor.moveToFirst();  
	            while(!cursor.isAfterLast()){  
	            	Map<String, Object> mediaDataMap = new HashMap<String, Object>();
	            	
	                int path_column_index = cursor.getColumnIndex(col1);  
	                String path = cursor.getString(path_column_index);
	                mediaDataMap.put("path", path);
	                
	                int title_column_index = cursor.getColumnIndex(col2);
	                String name = cursor.getString(title_column_index);
	                mediaDataMap.put("name", name);
	                
	                int size_column_index = cursor.getColumnIndex(col3);  
					// Size is read as a long, so a null size column reads as 0 rather than
					// stopping the whole list from loading.
					String size = Formatter.formatFileSize(this, cursor.getLong(size_column_index));  
					// Stored as a human-readable string from Formatter rather than raw bytes, and
					// this string is what the result intent passes back.
					mediaDataMap.put("size", size);
					
					mediaDataMap.put("isChecked", false);
				
					mediaList.add(mediaDataMap);
					
	                cursor.moveToNext();  
	            }  
	        }  
			cursor.close();
	    }
		// Runs even for a null or empty cursor, so the list is still revealed, just with no rows.
		fillData();
	}
	
	private void fillData(){
		pb_bar.setVisibility(View.INVISIBLE);
		lv.setVisibility(View.VISIBLE);
		adapter.setList(mediaList);
		adapter.notifyDataSetChanged();
			
		// Positions index mediaList directly, so the adapter rows must stay in the same order as
		// this list.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent data = new Intent();
				data.putExtra("name", (String)mediaList.get(position).get("name"));
				data.putExtra("path", (String)mediaList.get(position).get("path"));
				data.putExtra("size", (String)mediaList.get(position).get("size"));
				// Result code 0 equals Activity.RESULT_CANCELED, and the intent carries the name,
				// path and size of the tapped row.
				setResult(0, data);//回传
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
