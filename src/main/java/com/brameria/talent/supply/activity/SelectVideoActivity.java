/*
 * Lets the user build a list of videos to attach, held in the shared static list
 * SupplyWorksCache.nativeVideoList, and shows that list in a grid. The grid is refreshed after
 * every change to the list. Tapping the cell whose position equals the list size opens a dialog to
 * record or pick a video. Tapping any other cell asks whether to delete that entry. Recorded and
 * picked videos come back through onActivityResult, keyed by request codes 1 and 2. Confirming
 * appends the whole list to SupplyWorksCache.beanList and finishes with result code 3.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.me.activity.MediaListActivity;
import com.brameria.talent.me.activity.VideoActivity;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.VideoGridAdapter;
import com.brameria.talent.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择视频
 * 
 */
public class SelectVideoActivity extends BaseActivity {


	private GridView gv_voice;
	private VideoGridAdapter mAdapter;
	/**
	 * Kept as a field so the click listeners inside the dialog can dismiss it. A new dialog
	 * replaces it on each call to showHandleDialog.
	 */
	CustomDialog customDialog;
	private TextView tvTitle;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.supply_select_voice);
	}

	@Override
	public void initView() {
		// Each visit starts empty: what an earlier visit attached is already in beanList.
		SupplyWorksCache.nativeVideoList.clear();
		gv_voice = (GridView) findViewById(R.id.gv_voice);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择视频");
		mAdapter = new VideoGridAdapter(this);
		gv_voice.setAdapter(mAdapter);
		gv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the list size are existing videos. The position equal to the
				// size is the cell after them. For example, with 2 videos, positions 0 and 1 ask
				// to delete, and position 2 opens the add dialog.
				if (position == SupplyWorksCache.nativeVideoList.size()) {
					showHandleDialog();
				} else
					showDeleteDialog(position);
			}
		});
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	private void showHandleDialog() {
		// The same dialog layout serves the voice screen, so the first option is relabelled here
		// for recording video.
		customDialog = new CustomDialog(this, R.layout.dialog_video_voice, R.style.dialog, true);
		TextView tv_speak = (TextView) customDialog.findViewById(R.id.tv_speak);
		TextView tv_select = (TextView) customDialog.findViewById(R.id.tv_select);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
		tv_speak.setText("录制视频");
		tv_speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(SelectVideoActivity.this, VideoActivity.class);
				// Request code 1 routes the result to the recorded-video branch of
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(SelectVideoActivity.this, MediaListActivity.class);
				// The media list is asked for type 2 here, while the voice screen asks for type 1.
				intent.putExtra("type", 2);
				// Request code 2 routes the result to the picked-files branch of onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}


	private void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确定删除这个文件吗?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes by the index captured when the dialog was built. The list does not
				// change while the dialog is open, so the index still points at the tapped video.
				SupplyWorksCache.nativeVideoList.remove(position);
				mAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1 and 2 are handled. A result with no extras adds nothing.
		if (requestCode == 2) {
			if (data != null && data.getExtras() != null) {
				// 从媒体列表选择的视频
				ArrayList<Map<String, Object>> selectList = (ArrayList<Map<String, Object>>) data.getExtras().getSerializable(
						"musicList");
				// A missing or empty selection leaves the list and the grid unchanged.
				if (selectList != null && selectList.size() > 0) {
					for (Map<String, Object> map : selectList) {
						String name = (String) map.get("name");
						String musicPath = (String) map.get("path");
						String size = (String) map.get("size");
						SupplyCacheBean b = new SupplyCacheBean();
						b.id = 0;
						// The thumbnail comes from decodeVideo, which gets only the context, so it
						// does not depend on the chosen file.
						b.bmp = SupplyWorksCache.decodeVideo(this);
						// Type 3 is set on every video bean. The voice screen uses 2 for its
						// beans.
						b.type = 3;
						b.path = musicPath;
						SupplyWorksCache.nativeVideoList.add(b);
					}
					// The grid is notified once, after all selected files are added.
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 1) {
			// 录制的视频
			if (data != null && data.getExtras() != null) {
				// The recorder returns the file location under the "path" extra.
				String path = data.getExtras().getString("path");
				long durationSeconds = data.getExtras().getLong("duration");
				SupplyCacheBean b = new SupplyCacheBean();
				b.path = path;
				b.id = 0;
				b.type = 3;
				b.bmp = SupplyWorksCache.decodeVideo(this);
				SupplyWorksCache.nativeVideoList.add(b);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_ok:
			upload();
			break;
		}

	}

	private void upload() {
		// An empty list shows a prompt and keeps the screen open.
		if (SupplyWorksCache.nativeVideoList.size() < 1) {
			showToast("请选择视频");
		} else {
			// Appends to beanList without checking for duplicates. Each confirm adds this visit's
			// videos on top of what beanList already holds.
			SupplyWorksCache.beanList.addAll(SupplyWorksCache.nativeVideoList);
			// Result code 3 tells the caller that videos were added.
			this.setResult(3);
			finish();
		}

	}

}
