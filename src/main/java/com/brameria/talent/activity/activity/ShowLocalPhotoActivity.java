/*
 * Shows a local image file full screen on black and closes on any tap.
 */
package com.brameria.talent.activity.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.util.ImageUtil;

/**
 * 全屏查看本地照片(extra "path" 为文件路径)，点击关闭
 */
public class ShowLocalPhotoActivity extends BaseActivity {

	private ImageView iv_photo;

	@Override
	public void setContentLayout() {
		// The view is created here because BaseActivity.onCreate calls setContentLayout before
		// initView, and initView then loads the bitmap into it.
		iv_photo = new ImageView(this);
		iv_photo.setBackgroundColor(Color.BLACK);
		setContentView(iv_photo);
	}

	@Override
	public void initView() {
		iv_photo.setImageBitmap(ImageUtil.parseBitmapToLittle(getIntent().getStringExtra("path")));
		iv_photo.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		finish();
	}
}
