/*
 * Pages through network images whose addresses come in the "paths" extra, one NetWorkImageView per
 * page, starting at "position". The title shows the page as index plus one over the count and is
 * updated on every page change.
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
import com.brameria.talent.framework.cacheimage.NetWorkImageView;

import java.util.ArrayList;

/**
 * 查看网络图片：paths 为图片地址，position 为起始位置（可不传）
 */
public class ShowImageActivity extends BaseActivity {

	private ArrayList<String> paths;
	private TextView tvTitle;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_viewpager);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		// paths must be present: getCount and showTitle both read its size.
		paths = (ArrayList<String>) getIntent().getSerializableExtra("paths");
		int position = getIntent().getIntExtra("position", 0);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		ViewPager vpager = (ViewPager) findViewById(R.id.vpager);
		vpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's object is its view, so this identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is made for each page and loaded with the noimage placeholder;
				// destroyItem removes it, so views are never reused.
				NetWorkImageView iv = new NetWorkImageView(mAct);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.loadBitmap(paths.get(position), R.drawable.noimage);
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
				showTitle(position);
			}
		});
		// position defaults to 0 when the extra is missing.
		vpager.setCurrentItem(position);
		// Called directly because no page change fires for a starting page that is already
		// current; e.g. position 2 of 5 shows "3/5".
		showTitle(position);
	}

	private void showTitle(int position) {
		tvTitle.setText((position + 1) + "/" + paths.size());
	}

	@Override
	public void onClickEvent(View view) {
		if (view.getId() == R.id.btn_go_back) {
			finish();
		}
	}
}
