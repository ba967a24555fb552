/*
 * Pages through the thumbnails in Bimp.bmp, starting at the index passed as the ID extra. The
 * title shows the current page out of the total. Deleting removes the same index from both
 * Bimp.bmp and Bimp.drr, and the screen closes when none remain.
 */
package com.brameria.talent.select;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;

/**
 * 预览已选的图片（Bimp），ID 为起始位置；删除时同时去掉路径和缩略图
 */
public class PhotoActivity extends BaseActivity {

	private ViewPager vpager;
	private TextView tvTitle;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_photo_preview);
	}

	@Override
	public void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);
		vpager = (ViewPager) findViewById(R.id.vpager);
		vpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
				// pages after a deleted one show their shifted bitmaps.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(mAct);
				iv.setImageBitmap(Bimp.bmp.get(position));
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// Without the extra, paging starts at page 0.
		vpager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		// Sets the title for the starting page; after that, onPageSelected keeps it current.
		showTitle();
	}

	private void showTitle() {
		// Page index 1 of 5 shows 2/5.
		tvTitle.setText((vpager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_del:
			int position = vpager.getCurrentItem();
			// The same index is removed from both lists, because bmp and drr are kept in matching
			// order.
			Bimp.bmp.remove(position);
			Bimp.drr.remove(position);
			if (Bimp.bmp.size() == 0) {
				finish();
			} else {
				vpager.getAdapter().notifyDataSetChanged();
				showTitle();
			}
			break;
		default:
			break;
		}
	}
}
