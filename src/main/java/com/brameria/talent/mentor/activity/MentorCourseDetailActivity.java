/*
 * Shows one course, passed in as the serialized detail extra, and plays its video in another app.
 * initView fills the cover, title, time, praise count and text once. The play button and the cover
 * share one handler that checks the url first.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.mentor.bean.MentorCourseDetail;

/**
 * 名师课程详情(extra "detail")：封面、标题、时间、赞数和介绍，点击播放用外部播放器播放课程视频
 */
public class MentorCourseDetailActivity extends BaseActivity {

	private MentorCourseDetail detail;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.mentor_course_detail);
	}

	@Override
	public void initView() {
		// The extra must be present, since every line below reads detail without a null check.
		detail = (MentorCourseDetail) getIntent().getSerializableExtra("detail");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_play).setOnClickListener(this);
		NetWorkImageView niv_cover = (NetWorkImageView) findViewById(R.id.niv_cover);
		niv_cover.setOnClickListener(this);
		niv_cover.loadBitmap(detail.cover, R.drawable.image_loading);
		((TextView) findViewById(R.id.tvTitle)).setText("课程详情");
		((TextView) findViewById(R.id.tv_title)).setText(detail.title);
		((TextView) findViewById(R.id.tv_time)).setText(detail.addtime);
		((TextView) findViewById(R.id.tv_praise)).setText("赞(" + detail.praiseNum + ")");
		((TextView) findViewById(R.id.tv_content)).setText(detail.content);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_play:
		case R.id.niv_cover:
			// A course without a url shows a prompt instead of starting a player.
			if (isNull(detail.url)) {
				showToast("该课程暂无视频!");
				return;
			}
			// 交给外部播放器播放
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(detail.url), "video/*");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
