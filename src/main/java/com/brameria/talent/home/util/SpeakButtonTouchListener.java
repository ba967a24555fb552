/*
 * Turns press, move and release on a button into one voice recording. ACTION_DOWN creates an AMR
 * file in the cache dir, starts MediaRecorder and shows a popup centered over anchor. ACTION_MOVE
 * updates the popup text depending on whether the finger is inside the button. ACTION_UP stops the
 * recording and either sends the file through the listener or deletes it. A non-null recorder
 * marks an active recording, so a release or cancel after a failed start does nothing. setListener
 * must be called before the first touch.
 */
package com.brameria.talent.home.util;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.talent.home.bean.ChatMsgEntity;

import java.io.File;

/**
 * 按住说话：按下开始录音并在 anchor 上方提示，松开结束录音并通过 doSend 交出时长（秒）和文件路径，
 * 手指移出按钮后松开或触摸被取消则放弃这段录音
 */
public class SpeakButtonTouchListener implements View.OnTouchListener {

	private Activity activity;
	private View anchor;
	private OnActionListener listener;
	private MediaRecorder recorder;
	private File voiceFile;
	private long startTime;
	private PopupWindow popupWindow;
	private TextView tvNotice;

	public SpeakButtonTouchListener(Activity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	public void setListener(OnActionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Event coordinates are relative to the view, so inside means within the button's own
		// bounds.
		boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0
				&& event.getY() <= v.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onActionDown();
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			if (tvNotice != null) {
				tvNotice.setText(inside ? "正在录音，松开发送" : "松开手指，取消发送");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (recorder == null) {
				break;
			}
			// Whole seconds, truncated: 1900 ms gives 1, and 900 ms gives 0, which is rejected as
			// too short.
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			// Stopping has to happen before the checks below so the popup closes and the recorder
			// is released on every path.
			boolean recorded = stopRecord();
			if (!inside || !recorded) {
				cancel();
			} else if (seconds < 1) {
				Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
				cancel();
			} else {
				listener.onActionUp();
				listener.doSend(String.valueOf(seconds), voiceFile.getAbsolutePath(), null);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (recorder != null) {
				stopRecord();
				cancel();
			}
			break;
		}
		// Always consumes the event, so the button keeps receiving the rest of the gesture.
		return true;
	}

	private void startRecord() {
		// Falls back to the internal cache when external storage is unavailable.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// The recorder is reset to null, so the later ACTION_UP is ignored. onActionDown has
			// already run, and no cancel callback follows.
			recorder.release();
			recorder = null;
			Toast.makeText(activity, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		startTime = System.currentTimeMillis();
		tvNotice = new TextView(activity);
		tvNotice.setText("正在录音，松开发送");
		tvNotice.setTextColor(Color.WHITE);
		tvNotice.setBackgroundColor(0xCC333333);
		tvNotice.setPadding(40, 40, 40, 40);
		popupWindow = new PopupWindow(tvNotice, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * 停止录音并收起提示，返回录音是否正常结束
	 */
	private boolean stopRecord() {
		popupWindow.dismiss();
		tvNotice = null;
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			recorded = false;
		}
		recorder.release();
		recorder = null;
		return recorded;
	}

	private void cancel() {
		// Deletes the recording and notifies the listener. This runs for outside releases, failed
		// stops, too-short clips and cancelled touches.
		voiceFile.delete();
		listener.onActioncancle();
	}

	public interface OnActionListener {
		void onActionDown();

		void onActionUp();

		void onActioncancle();

		/**
		 * @param timeMillis 录音时长（秒）
		 * @param path 录音文件路径
		 * @param repeatEntity 重发的消息，新录音为 null
		 */
		void doSend(String timeMillis, String path, ChatMsgEntity repeatEntity);
	}
}
