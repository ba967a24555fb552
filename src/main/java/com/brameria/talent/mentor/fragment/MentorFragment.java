/*
 * Shows a mentor screen whose list has a self-scrolling image carousel as its top row, plus search
 * and menu buttons. initView inflates the carousel row and binds an effectively endless pager over
 * three bundled drawables. It keeps the page dots in step on each selection and hands the row to
 * the list adapter. A Timer advances the pager every three seconds and posts each step to the UI
 * thread; onDestroyView cancels it so no task keeps driving a pager whose view is gone.
 */
package com.brameria.talent.mentor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.mentor.activity.MentorActSearchActivity;
import com.brameria.talent.mentor.activity.MentorDetailActivity;
import com.brameria.talent.mentor.adapter.MentorAdapter;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.widget.PageControl;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MentorFragment extends BaseFragment {

	private MainActivity parent;
	private View v;

	// 轮播图
	private ViewPager vp;
	/**
	 * Drawable ids cycled by the carousel; every pager position is mapped into this list by
	 * modulo, so it must not be empty.
	 */
	private List<Integer> imgs;

	// 定时器
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_mentor, null);

		initView();

		return v;
	}

	private void initView() {
		parent = (MainActivity) getActivity();
		// 轮播图
		View titleView = LayoutInflater.from(parent).inflate(R.layout.item_viewpager, null);
		vp = (ViewPager) titleView.findViewById(R.id.vp);
		final PageControl pageControl = (PageControl) titleView.findViewById(R.id.pagecontrol);

		v.findViewById(R.id.btn_menu).setOnClickListener(this);
		v.findViewById(R.id.btn_search).setOnClickListener(this);

		imgs = Arrays.asList(R.drawable.test_mentor_1, R.drawable.test_mentor_2, R.drawable.test_mentor_3);

		MyPageAdapter adapter = new MyPageAdapter();
		vp.setAdapter(adapter);

		pageControl.setPageCount(imgs.size());
		pageControl.setCurrentPage(0);

		pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck));
		pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check));

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions run far past the image count, so the dot index wraps: position
				// 31 with three images lights dot 1.
				int i = position % imgs.size();
				pageControl.setCurrentPage(i);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		PullToUpdataListView lv_info = (PullToUpdataListView) v.findViewById(R.id.plv_info);

		MentorAdapter mentorAdapter = new MentorAdapter(getActivity());

		// The carousel row is placed inside the list, so it needs AbsListView.LayoutParams; it
		// spans the screen width and is 200dp tall, converted to pixels for the device density.
		titleView.setLayoutParams(new AbsListView.LayoutParams(parent.getScreenWidth(), DensityUtil.dip2px(parent, 200)));

		mentorAdapter.setTitleView(titleView);

		lv_info.setAdapter(mentorAdapter);

		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MentorDetailActivity.class);
				// Every row opens the detail screen with the same mentor_id extra, whatever
				// position was tapped.
				intent.putExtra("mentor_id", "27");
				startActivity(intent);
			}
		});

		// A cancelled Timer cannot take new tasks, which is why onDestroyView also sets the field
		// back to null and a fresh view gets a new Timer here.
		if (timer == null) {
			timer = new Timer();
		}
		// First step after three seconds, then one every three seconds.
		timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Intent intent = new Intent(getActivity(), MentorActSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu:
			parent.toggle();
			break;

		default:
			break;
		}
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages lets the user and the timer keep moving forward
			// without reaching an end; instantiateItem folds each position back onto imgs.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			// For example, position 31 with three images loads imgs.get(1).
			int i = position % imgs.size();

			iv.setImageBitmap(ImageUtil.readBitMap(parent, imgs.get(i)));

			container.addView(iv);

			return iv;
		}
	}

	private class MyTask extends TimerTask {

		/**
		 * With three images this starts at 30, so the first tick selects page 31 and there are
		 * pages behind it to swipe back to.
		 */
		private int currentItem = imgs.size() * 10;

		@Override
		public void run() {
			// Incremented on the Timer thread; only the posted runnable touches the pager, because
			// views must be changed on the main thread.
			currentItem++;
			baseFragmentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					vp.setCurrentItem(currentItem);
				}
			});
		}
	}

}
