/*
 * Collects a title and description, then gets a video by recording one or picking one from a list.
 * It forwards the returned path and duration, plus the texts, to PreViewVideoActivity and closes
 * itself.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.StringUtil;

/**
 * 上传视频(旧): 填写标题和描述, 录制或选取视频后转到预览页, 由预览页上传
 */
public class UploadVideoActivity extends BaseActivity {
	/**
	 * Separate request codes for each source, though onActivityResult handles both the same way.
	 */
	private static final int RECORD_VIDEO = 1;
	private static final int SELECT_VIDEO = 2;

	private EditText et_title;
	private EditText et_content;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_upload_video);
	}

	@Override
	public void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);
		findViewById(R.id.btn_select).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_record:
			// Started without extras, the recorder hands back "path" and "duration".
			startActivityForResult(new Intent(this, VideoActivity.class), RECORD_VIDEO);
			break;
		case R.id.btn_select:
			Intent intent = new Intent(this, MediaListForOneActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, SELECT_VIDEO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both screens answer with result code 0, so a returned path is what marks a choice.
		if (data == null || StringUtil.isNullOrEmpty(data.getStringExtra("path"))) {
			return;
		}
		// No "id" extra: the preview uploads the video as a new work.
		Intent intent = new Intent(this, PreViewVideoActivity.class);
		intent.putExtra("videoPath", data.getStringExtra("path"));
		// A missing duration defaults to 0.
		intent.putExtra("duration", data.getLongExtra("duration", 0));
		// The texts are read when the video comes back, so anything typed before recording or
		// picking is kept. Nothing checks them here, so an empty title is passed on as is.
		intent.putExtra("title", et_title.getText().toString().trim());
		intent.putExtra("content", et_content.getText().toString().trim());
		startActivity(intent);
		// Finishing here means Back from the preview does not return to this form.
		finish();
	}
}
