/*
 * Hosts five fragment tabs in a ViewPager with a TabPageIndicator, titled by CONTENT in the same
 * order as the fragments are added. Only the basic-info fragment receives the mentor_id extra, and
 * the "type" extra picks the starting tab. The add button is hidden, so its click branch does not
 * run while it stays GONE.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.mentor.fragment.ActivityFragment;
import com.brameria.talent.mentor.fragment.BasicInfoFragment;
import com.brameria.talent.mentor.fragment.BrandFragment;
import com.brameria.talent.mentor.fragment.PublicGoodFragment;
import com.brameria.talent.mentor.fragment.TicketInfoFragment;
import com.brameria.talent.supply.adapter.PagerAdapter;
import com.brameria.talent.widget.viewIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MentorDetailActivity extends BaseActivity {
	/**
	 * Titles are matched to pages by index, so this order must follow the order in which fragments
	 * are added below.
	 */
	private static final String[] CONTENT = new String[] { "基本", "公益", "品牌", "票务", "活动" };

	@Override
	public void setContentLayout() {
		setContentView(R.layout.mentor_details);
	}

	@Override
	public void initView() {
		// Stays 0, the first tab, when there are no extras; getInt also yields 0 if the key is
		// missing.
		int type = 0;
		if(getIntent().getExtras()!=null){
			type=getIntent().getExtras().getInt("type");
		}
		// Stays "" only when there are no extras; with extras but no such key, getString yields
		// null.
		String mentor_id="";
		if(getIntent().getExtras()!=null){
			mentor_id=getIntent().getExtras().getString("mentor_id");
		}
		System.out.println("MentorDetailActivity");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_add).setVisibility(View.GONE);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		List<Fragment> frags = new ArrayList<>();
		//基本信息
		Bundle bundle = new Bundle();
		bundle.putString("mentor_id", mentor_id);
		frags.add(BasicInfoFragment.getInstance(bundle));
		//公益
		frags.add(new PublicGoodFragment());
		//品牌
		frags.add(new BrandFragment());
		
		//票务
		frags.add(new TicketInfoFragment());
		
		//活动
		frags.add(new ActivityFragment());
		
		pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), frags, CONTENT));
		// type is used as the starting page index, e.g. 4 opens the last tab.
		indicator.setViewPager(pager,type);

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			this.finish();
			break;
		case R.id.btn_add:
			Intent intent = new Intent(this,AddActActivity.class);
			startActivity(intent);
			break;
		}
	}
}
