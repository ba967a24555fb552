/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, opening at a given index
 * and keeping a 1-based position counter in the title. initView fills imgList once. The adapter
 * builds one network image view per page from that list, and the page listener rewrites the title
 * as the user swipes.
 */
package com.brameria.talent.supply.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;

import java.util.ArrayList;

/**
 * 原画ViewPager
 */
public class ViewPagerActivity extends BaseActivity {
	private ViewPager mPager;
	private TextView tvTitle;
	private ArrayList<String> imgList = new ArrayList<String>();

	private int position;

	@Override
	public void setContentLayout() {
		// initView uses mPager and tvTitle, so these lookups must run before it.
		setContentView(R.layout.act_viewpager);
		mPager = (ViewPager) findViewById(R.id.vpager);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		
		try {
			// The extras arrive as a Bundle stored under one key, with the start index under "p"
			// and the URL list under "img". If any of these is missing, the exception is swallowed
			// and the gallery stays empty.
			Bundle bundle = getIntent().getParcelableExtra("baseDATA");
			position = bundle.getInt("p");
			@SuppressWarnings("unchecked") 
			ArrayList<String> imgs = (ArrayList<String>) bundle.getSerializable("img");
			
			// The title counts from 1, so index 2 of a 5-image list reads 3/5.
			int n = position+1;
			imgList.addAll(imgs);
			tvTitle.setText("图集 "+ n+"/"+imgList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyPageAdapter mAdapter = new MyPageAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new MyPageChanger());
		// The pager only jumps when the index exists; an index past the list end leaves it on page
		// 0.
		if (imgList.size()>position) {
			mPager.setCurrentItem(position);
		}

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		}

	}

	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			if ( imgList == null) {
				return 0;
			} else {
				return imgList.size();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			NetWorkImageView iv = new NetWorkImageView(mAct);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.loadBitmap(imgList.get(position),	R.drawable.noimage);
			collection.addView(iv);
			return iv;
		}
	}

	class MyPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			tvTitle.setText("图集 "+ (arg0+1)+"/"+imgList.size());
		}
	}
}
