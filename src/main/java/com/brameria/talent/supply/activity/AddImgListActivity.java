/*
 * Activity whose setContentLayout, initView and click handler are all empty, so it sets no layout
 * and reacts to nothing.
 */
package com.brameria.talent.supply.activity;

import android.view.View;

import com.brameria.talent.framework.activity.BaseActivity;

public class AddImgListActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClickEvent(View v) {
	}
}
