/*
 * Shows a single plain TextView built in code as its whole content, with no view setup or click
 * handling.
 */
package com.brameria.talent.me.activity;

import android.view.View;
import android.widget.TextView;

import com.brameria.talent.framework.activity.BaseActivity;

/**
 * 导师或学生选择部分
 */
public class TutorOrStuActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		TextView textView=new TextView(this);
		textView.setText("还没有界面呢");
		setContentView(textView);
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClickEvent(View v) {

	}
}
