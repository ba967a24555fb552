/*
 * Shows the regist_content layout with a back button that finishes the screen; all setup happens
 * in setContentLayout, and initView and onClickEvent are left empty.
 */
package com.brameria.talent.regist.view;

import android.view.View;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;

public class RegistContentActivity extends BaseActivity {
	private ImageView iv_btn_back;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.regist_content);
		iv_btn_back = (ImageView) findViewById(R.id.btn_go_back);
		// The back listener is attached here directly, so onClickEvent has nothing to handle.
		iv_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_go_back:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClickEvent(View view) {

	}

}
