/*
 * Shows the teaching list screen, with a TeachingAdapter built from null data and a back button
 * that finishes; no request is made.
 */
package com.brameria.talent.mentor.activity;

import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.mentor.adapter.TeachingAdapter;
import com.brameria.talent.widget.PullToUpdataListView;

/**
 * 导师 教学中
 * 
 */
public class TeachingActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_mentor_teach);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		PullToUpdataListView plv_teach = (PullToUpdataListView) findViewById(R.id.plv_teach);
		// Null is passed as the data; this screen supplies no list and never updates it.
		TeachingAdapter adapter = new TeachingAdapter(this, null);
		plv_teach.setAdapter(adapter);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		}
	}
}
