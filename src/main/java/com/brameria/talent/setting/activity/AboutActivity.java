/*
 * Shows the app name followed by the installed version name, and closes on the back button.
 */
package com.brameria.talent.setting.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;

/**
 * 关于：应用名称、版本号和简介
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_about);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		// Starts empty, so if the lookup fails the text still shows the app name followed by a
		// bare V.
		String versionName = "";
		try {
			// Reads the version name of this app's own package.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + versionName);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		}
	}
}
