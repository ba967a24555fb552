/*
 * Hosts a slide menu: MainMenuFragment sits in menu_frame under the content frame, which starts
 * with HomeFragment. toggle shifts the content frame right by the menu's width or back to 0.
 * switchContent swaps the content fragment and slides it closed, and a click on the content closes
 * an open menu. Result codes from child screens go to static handlers on the ranking and supply
 * fragments.
 */
package com.brameria.talent.main.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.home.fragment.HomeFragment;
import com.brameria.talent.main.fragment.MainMenuFragment;
import com.brameria.talent.ranking.fragment.HotWorkRankingFragment;
import com.brameria.talent.supply.fragment.SupplyFragment;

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
		// Open is judged by any nonzero translation, so a tap during the opening animation slides
		// it back to 0.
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

	/**
	 * 与 MainNewActivity 一样，把星榜作品页（1000）和供求页（1001、1002）经本页发起的结果交给它们
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode; any other code is ignored here.
		switch (resultCode) {
		case 1000:
			HotWorkRankingFragment.onMyResult(requestCode, resultCode, data);
			break;
		case 1001:
		case 1002:
			SupplyFragment.onSupplyResult(requestCode, resultCode, data);
			break;
		}
	}
}
