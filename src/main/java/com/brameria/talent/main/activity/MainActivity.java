package com.brameria.talent.main.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.home.fragment.HomeFragment;
import com.brameria.talent.main.fragment.MainMenuFragment;

/**
 * 旧版侧滑菜单主页: 菜单(MainMenuFragment)在下层, 内容页在上层, toggle() 让内容页滑开或收回
 */
public class MainActivity extends BaseActivity {

	private View menu;
	private View content;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main_slide);
	}

	@Override
	public void initView() {
		menu = findViewById(R.id.menu_frame);
		content = findViewById(R.id.content_frame);
		content.setOnClickListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.menu_frame, new MainMenuFragment())
				.add(R.id.content_frame, new HomeFragment()).commit();
	}

	/**
	 * 打开或关闭侧滑菜单
	 */
	public void toggle() {
		float x = content.getTranslationX() == 0 ? menu.getWidth() : 0;
		content.animate().translationX(x).setDuration(250);
	}

	/**
	 * 在内容区显示页面并关闭菜单
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		content.animate().translationX(0).setDuration(250);
	}

	/**
	 * 菜单打开时点击露出的内容页, 收回菜单
	 */
	@Override
	public void onClickEvent(View view) {
		if (content.getTranslationX() != 0) {
			toggle();
		}
	}
}
