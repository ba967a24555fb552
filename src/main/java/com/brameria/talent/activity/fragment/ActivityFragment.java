/*
 * Shows the paged list of activities in a pull-to-refresh list and toggles the shared menu popup.
 * Creating the view loads page 1; each response passes through getActivityList's callback into
 * fillData, which appends to the shared list, builds or refreshes the adapter and wires refresh
 * and load-more. curPage and canGetMore carry the paging state between calls. initPager adds an
 * auto-scrolling image header and needs adapter2 to exist already.
 */
package com.brameria.talent.activity.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.adapter.ActivityAdapter;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.activity.bean.ActList;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PageControl;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityFragment extends BaseFragment {

	private View view;

	private List<Integer> imgs;

	private ViewPager vp;

	private XListView lv_acts;

	private ActivityAdapter adapter2;

	private Timer timer;

	/**
	 * Next page to request; starts at 1 and is reset to 1 by a refresh.
	 */
	private int curPage = 1;

	/**
	 * Cleared when a page returns fewer than 10 items; gates both pull-to-load and onLoadMore.
	 */
	private boolean canGetMore = true;

	/**
	 * Shared with the adapter and grown page by page; only a refresh empties it.
	 */
	private List<Act> list;

	private TextView tv_noData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_activity, null);
		initView();
		return view;
	}

	private void initView() {
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		lv_acts = (XListView) view.findViewById(R.id.lv_acts);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);
		list = new ArrayList<Act>();
		// Type 0 is the first load, the only one that shows the progress dialog.
		getActivityList(0);
	}

	/*
	 * loadType: 0 首次加载, 1 下拉刷新, 2 加载更多
	 */
	private void getActivityList(final int loadType) {
		if (loadType == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("toPage", curPage + "");
		Request request = RequestMaker.getInstance().getActListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActList>() {

			@Override
			public void onComplete(ActList result, String resultString) {
				dismissProgressDialog();
				if (loadType == 1) {
					lv_acts.stopRefresh();
					lv_acts.setRefreshTime();
					// The list is cleared only after the refresh response arrives, so old items
					// stay visible while the request is pending; the adapter is told at once.
					list.clear();
					adapter2.notifyDataSetChanged();
				}
				if (result != null) {
					if (result.errCode == 0) {
						// A page shorter than 10 items is taken as the last one, e.g. 7 items turn
						// off loading more.
						if (result.getList().size() < 10) {
							canGetMore = false;
						}
						fillData(result);
					} else {
						// First load and refresh already ask for page 1, so only a load-more needs
						// its footer stopped and its page restored.
						if (loadType == 2) {
							lv_acts.stopLoadMore();
							curPage--;
						}
						showToast("获取失败");
						LogUtil.log(result.msg);
					}
				} else {
					if (loadType == 2) {
						lv_acts.stopLoadMore();
						curPage--;
					}
					showToast("获取失败");
					LogUtil.log("空");
				}
			}

		});
	}

	private void fillData(ActList result) {

		// New items are appended, so a refresh relies on the list having been cleared in the
		// callback.
		list.addAll(result.getList());
		// Only an empty overall list shows the no-data text; a load-more with zero items keeps the
		// list visible.
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			lv_acts.setVisibility(View.INVISIBLE);
		} else {
			if (adapter2 == null) {
				adapter2 = new ActivityAdapter(getActivity(), list, this);
				lv_acts.setAdapter(adapter2);
			} else {
				adapter2.setItemList(list);
				adapter2.notifyDataSetChanged();
			}

			if (canGetMore) {
				lv_acts.setPullLoadEnable(true);
			} else {
				lv_acts.setPullLoadEnable(false);
			}
			// The listener is replaced on every fill; each copy reads the current curPage and
			// canGetMore fields.
			lv_acts.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					curPage = 1;
					canGetMore = true;
					getActivityList(1);
				}

				@Override
				public void onLoadMore() {
					if (canGetMore) {
						// The page is advanced before the request; a failed load-more steps it
						// back in onComplete.
						curPage++;
						getActivityList(2);
					} else {
						showToast("没有更多数据");
					}
				}
			});
		}

	}

	/*
	 * 活动头部
	 */
	private void initPager() {
		View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.item_viewpager, null);
		vp = (ViewPager) titleView.findViewById(R.id.vp);
		final PageControl pageControl = (PageControl) titleView.findViewById(R.id.pagecontrol);
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.test_news_1);
		imgs.add(R.drawable.test_news_2);
		imgs.add(R.drawable.test_news_3);
		MyPageAdapter adapter = new MyPageAdapter();
		vp.setAdapter(adapter);
		pageControl.setPageCount(imgs.size());
		pageControl.setCurrentPage(0);
		pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck));
		pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual position onto the three images, e.g. position 31 becomes 31 % 3
				// = 1, the second image.
				int newPosition = position % imgs.size();
				pageControl.setCurrentPage(newPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// adapter2 must already exist, so this only works after fillData has built it.
		adapter2.setTitleView(titleView);

		if (timer == null) {
			timer = new Timer();
		}

		timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A near-endless count lets the pager keep moving forward; positions wrap onto the
			// images by modulo.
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
			int newPosition = position % imgs.size();
			iv.setImageBitmap(ImageUtil.readBitMap(getActivity(), imgs.get(newPosition)));
			container.addView(iv);
			return iv;
		}
	}

	private class MyTask extends TimerTask {
		/**
		 * Starts at 3 × 10 = 30, a position that maps to the first image, and counts up from
		 * there.
		 */
		private int currentItem = imgs.size() * 10;

		@Override
		public void run() {
			currentItem++;
			// The counter moves on the timer thread, but the pager is only changed on the UI
			// thread.
			baseFragmentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vp.setCurrentItem(currentItem);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			// The popup lives on the application object, so it is shared beyond this fragment; a
			// second tap closes it.
			if (SoftApplication.softApplication.pop != null && SoftApplication.softApplication.pop.isShowing()) {
				SoftApplication.softApplication.pop.dismiss();
			} else {
				showMenuPop(view.findViewById(R.id.btn_menu));
				// Opened below the title bar, shifted right by two thirds of the screen width,
				// e.g. 720 px on a 1080 px screen.
				SoftApplication.softApplication.pop.showAsDropDown(view.findViewById(R.id.rl_title), getScreenWidth() * 2 / 3, 0);
			}
			break;
		}
	}
}
