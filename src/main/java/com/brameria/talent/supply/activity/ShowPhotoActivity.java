/*
 * Previews the bitmaps in the static NetBitmapCache.extras map, keyed by url, and lets the user
 * delete the current one. urls is a snapshot of the map's keys used to index pages; a delete
 * removes the key from both, so a caller reading extras afterwards sees the change. Result code 4
 * is set at start, so every way out returns 4.
 */
package com.brameria.talent.supply.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.util.NetBitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览选中的网络图片（NetBitmapCache.extras），可以删除；返回 4，发布界面据此重建图片条
 */
public class ShowPhotoActivity extends BaseActivity {

	/**
	 * 与调用方遍历 extras 的顺序一致，curPosition 按此下标
	 */
	private List<String> urls;
	private ViewPager vpager;
	private TextView tvTitle;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_photo_preview);
	}

	@Override
	public void initView() {
		// A copy of the keys, so pages have stable indexes in the map's iteration order.
		urls = new ArrayList<String>(NetBitmapCache.extras.keySet());
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);
		vpager = (ViewPager) findViewById(R.id.vpager);
		vpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes ViewPager drop and rebuild every page on
				// notifyDataSetChanged, so pages after a deleted one show the shifted bitmaps.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(mAct);
				iv.setImageBitmap(NetBitmapCache.extras.get(urls.get(position)));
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
		// curPosition is an index into urls; it defaults to the first image.
		vpager.setCurrentItem(getIntent().getIntExtra("curPosition", 0));
		showTitle();
		// Set early so the back key also returns 4.
		setResult(4);
	}

	private void showTitle() {
		// Reads the pager's own current item, so the title stays right after a delete shifts
		// pages.
		tvTitle.setText((vpager.getCurrentItem() + 1) + "/" + urls.size());
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_del:
			// urls.remove(int) returns the removed url, which is then the key removed from extras.
			// E.g. 3 images, deleting index 1 leaves 2 and the title reads from the new current
			// item.
			NetBitmapCache.extras.remove(urls.remove(vpager.getCurrentItem()));
			// Deleting the last image closes the screen.
			if (urls.size() == 0) {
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
