/*
 * Lets the user build a list of audio files to attach, held in the shared static list
 * SupplyWorksCache.nativeMusicList, shown in a grid. The cell whose position equals the list size
 * opens a dialog. In that dialog, pressing and holding the first option records audio, and the
 * second option picks files through MediaListActivity with type 1. Other cells ask whether to
 * delete that entry. Recorded and picked files both become SupplyCacheBean entries of type 2, with
 * a thumbnail from decodeMusic. Confirming appends the list to SupplyWorksCache.beanList and
 * finishes with result code 2.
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
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.home.util.SpeakButtonTouchListener;
import com.brameria.talent.me.activity.MediaListActivity;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.VoiceGridAdapter;
import com.brameria.talent.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择音乐
 * 
 */
public class SelectVoiceActivity extends BaseActivity {

	private GridView gv_voice;
	private VoiceGridAdapter mAdapter;
	/**
	 * Kept as a field so the recording and click callbacks can dismiss the dialog. A new dialog
	 * replaces it on each call to showHandleDialog.
	 */
	CustomDialog customDialog;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.supply_select_voice);
	}

	@Override
	public void initView() {
		// Each visit starts empty: what an earlier visit attached is already in beanList.
		SupplyWorksCache.nativeMusicList.clear();
		gv_voice = (GridView) findViewById(R.id.gv_voice);
		mAdapter = new VoiceGridAdapter(this);
		gv_voice.setAdapter(mAdapter);
		gv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to the list size is the cell after the last entry, so it
				// opens the add dialog. Lower positions ask to delete.
				if (position == SupplyWorksCache.nativeMusicList.size()) {
					showHandleDialog();
				} else
					showDeleteDialog(position);
			}
		});
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	private void showHandleDialog() {
		customDialog = new CustomDialog(this, R.layout.dialog_video_voice, R.style.dialog, true);
		TextView tv_speak = (TextView) customDialog.findViewById(R.id.tv_speak);
		TextView tv_select = (TextView) customDialog.findViewById(R.id.tv_select);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
		// Recording works on touch, not on click: SpeakButtonTouchListener watches presses on the
		// option and reports through the callbacks below.
		SpeakButtonTouchListener sp = new SpeakButtonTouchListener(this, tv_speak);
		sp.setListener(new SpeakButtonTouchListener.OnActionListener() {

			@Override
			public void onActioncancle() {

			}

			@Override
			public void onActionUp() {
				// Releasing the press closes the dialog.
				customDialog.dismiss();
			}

			@Override
			public void onActionDown() {

			}

			@Override
			public void doSend(String length, String absolutePath, final ChatMsgEntity repeatEntity) {
				// Takes the text after the last '/' as the name, so "/a/b/rec.amr" gives
				// "rec.amr". With no '/', lastIndexOf returns -1, and -1 + 1 gives 0, so the whole
				// path is used.
				showPlay(absolutePath.substring(absolutePath.lastIndexOf("/") + 1), length, absolutePath);
			}
		});
		tv_speak.setOnTouchListener(sp);
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				selectMusic();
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
				// Removes by the index captured when the dialog was built, then refreshes the
				// grid.
				SupplyWorksCache.nativeMusicList.remove(position);
				mAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the video screen, the request code is not checked. Any result that carries extras
		// is read as a media-list selection, and selectMusic is the only launch here.
		if (data != null && data.getExtras() != null) {
			// 从媒体列表选择的音频
			ArrayList<Map<String, Object>> selectList = (ArrayList<Map<String, Object>>) data.getExtras().getSerializable(
					"musicList");
			if (selectList != null && selectList.size() > 0) {
				for (Map<String, Object> map : selectList) {
					String name = (String) map.get("name");
					String musicPath = (String) map.get("path");
					String size = (String) map.get("size");
					SupplyCacheBean b = new SupplyCacheBean();
					b.id = 0;
					b.bmp = SupplyWorksCache.decodeMusic(this);
					// Type 2 marks audio beans, while video beans use 3.
					b.type = 2;
					b.path = musicPath;
					SupplyWorksCache.nativeMusicList.add(b);
				}
				// The grid is notified once, after the loop.
				mAdapter.notifyDataSetChanged();
			} else {
				// Reached when extras exist but the "musicList" entry is missing or empty.
				showToast("您没有选择任何文件!");
			}
		}
	}

	/***
	 * 选择音频文件
	 */
	private void selectMusic() {
		Intent intent = new Intent(this, MediaListActivity.class);
		intent.putExtra("type", 1);
		// Request code 0 is what selectMusic uses, but onActivityResult does not read it.
		startActivityForResult(intent, 0);
	}

	/***
	 * 将刚才录制的音频加入列表
	 * 
	 * @param name
	 * @param length
	 * @param absolutePath
	 *            路径
	 */
	private void showPlay(String name, String length, String absolutePath) {
		SupplyCacheBean b = new SupplyCacheBean();
		b.id = 0;
		b.bmp = SupplyWorksCache.decodeMusic(this);
		b.type = 2;
		b.path = absolutePath;
		SupplyWorksCache.nativeMusicList.add(b);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_ok:
			sureToIssue();
			break;
		}
	}

	/****
	 * 将音乐信息加入总数据中
	 */
	private void sureToIssue() {
		// An empty list shows a prompt and keeps the screen open.
		if (SupplyWorksCache.nativeMusicList.size() < 1) {
			showToast("您没有选择任何音乐文件");
		} else {
			// Appends without checking for duplicates, so beanList also keeps entries from earlier
			// visits.
			SupplyWorksCache.beanList.addAll(SupplyWorksCache.nativeMusicList);
			// Result code 2 tells the caller that audio was added.
			this.setResult(2);
			finish();
		}
	}
}
