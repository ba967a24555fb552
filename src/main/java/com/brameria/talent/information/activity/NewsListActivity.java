/*
 * Lists news for the "dissertation" value in the intent, ten items to a page, in a list that
 * supports pull-to-refresh and load-more, with curPage and canGetMore tracking the paging.
 * getNewsList builds each request from a mode (initial, refresh or next page) and fillData appends
 * the rows and wires the listeners. Tapping a row opens the detail screen for a result, and
 * onActivityResult adds the number of comments posted there to that row. initPager builds an
 * image-carousel header driven by a Timer, and it needs the adapter to exist before it runs.
 */
package com.brameria.talent.information.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsListAdapter;
import com.brameria.talent.information.bean.NewsInfo;
import com.brameria.talent.information.bean.NewsInfoList;
import com.brameria.talent.util.DensityUtil;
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

public class NewsListActivity extends BaseActivity {
	/**
	 * Bound to the btn_menu view; clicking it only finishes this activity.
	 */
	private ImageButton btn_go_back;
	private TextView tvTitle;

	private XListView lv_info;

	/**
	 * Rows accumulated across pages; the same list object is given to the adapter.
	 */
	private List<NewsInfo> lists = new ArrayList<NewsInfo>();

	private NewsListAdapter adapter;
	private List<Integer> imgList;
	/**
	 * Stays null unless initPager has run; item clicks use it to decide how many header rows to
	 * skip.
	 */
	private ViewPager vp;
	private Timer timer;
	private int curPage = 1;
	/**
	 * Set from each page that arrives: a full page of 10 means there may be another one.
	 */
	private boolean canGetMore;
	/**
	 * Sent with every page request; getInt returns 0 when the extra is absent.
	 */
	private int dissertation;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.fragment_info);

	}

	@Override
	public void initView() {
		btn_go_back = (ImageButton) findViewById(R.id.btn_menu);
		btn_go_back.setImageResource(R.drawable.btn_go_back);
		btn_go_back.setOnClickListener(this);
		dissertation = getIntent().getExtras().getInt("dissertation");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_info = (XListView) findViewById(R.id.lv_info);

		tvTitle.setText("星闻列表");
		// 请求网络数据获取资讯列表
		getNewsList(0);
	}

	/**
	 * NEWS
	 * 
	 * @param mode
	 *            0:初始化 1：更新 2：加载更多
	 */
	private void getNewsList(final int mode) {

		// Only the initial load uses the progress dialog; refresh and load-more rely on the list's
		// own indicators.
		if (mode == 0) {
			showProgressDialog();
		}
		// Mode 1 starts again from page 1; mode 2 asks for the next page.
		if (mode == 1) {
			curPage = 1;
		} else if (mode == 2) {
			// For example, with page 1 loaded, a load-more asks for page 2.
			curPage++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("dissertation", dissertation + "");
		params.put("toPage", curPage + "");
		Request getNewsReq = RequestMaker.getInstance().getNewsReq(params);
		getNetWorkDate(getNewsReq, new HttpRequestAsyncTask.OnCompleteListener<NewsInfoList>() {

			@Override
			public void onComplete(NewsInfoList result, String resultString) {
				dismissProgressDialog();
				if (mode == 1) {
					lv_info.stopRefresh();
					lv_info.setRefreshTime();
					// On refresh the list is cleared only once the response arrives, so old rows
					// stay visible until then.
					lists.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (result != null) {
					List<NewsInfo> info = result.getInfo();
					if (result.errCode == 0) {
						// Also recomputed on refresh: 10 items keeps load-more possible, 6
						// disables it.
						canGetMore = info.size() >= 10;
						fillData(info);
					} else {
						if (mode == 2) {
							lv_info.stopLoadMore();
							// The page is rolled back so the next load-more asks for the same page
							// again.
							curPage--;
						}
						showToast("获取失败");
						LogUtil.log(result.msg);
					}
				} else {
					if (mode == 2) {
						lv_info.stopLoadMore();
						curPage--;
					}
					showToast(R.string.service_not_available);
					LogUtil.log("返回空...");
				}
			}
		});
	}

	/**
	 * 填充数据
	 * 
	 * @param info
	 */
	private void fillData(List<NewsInfo> info) {
		lists.addAll(info);
		if (adapter == null) {
			adapter = new NewsListAdapter(this, lists);
			lv_info.setAdapter(adapter);
		} else {
			adapter.setList(lists);
			adapter.notifyDataSetChanged();
		}
		if (canGetMore) {
			lv_info.setPullLoadEnable(true);
		} else {
			lv_info.setPullLoadEnable(false);
		}
		lv_info.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getNewsList(1);
			}

			@Override
			public void onLoadMore() {
				if (canGetMore) {
					getNewsList(2);
				} else {
					showToast("没有更多数据");
				}
			}
		});

		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mAct, NewsDetailActivity.class);
				// Header rows shift positions: without the pager one row is skipped, with it two,
				// so position 3 opens index 1 when the pager header is present.
				if (vp == null) {
					intent.putExtra("info_id", lists.get(position - 1).getId());
					intent.putExtra("index", position - 1);
				} else {
					intent.putExtra("info_id", lists.get(position - 2).getId());
					intent.putExtra("index", position - 2);
				}
				// Request code 0; the detail screen's index and num come back in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int index = data.getIntExtra("index", 0);
		int num = data.getIntExtra("num", 0);
		lists.get(index).num += num;
		adapter.setList(lists);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inflates a header holding a ViewPager and page dots for three local images and gives it to
	 * the adapter, so it requires adapter to be non-null. It then schedules a MyTask on the timer
	 * every 3000 ms after an initial 3000 ms delay.
	 */
	private void initPager() {
		// 为ViewPage提供显示用数据
		View titleView = LayoutInflater.from(mAct).inflate(R.layout.item_viewpager, null);
		vp = (ViewPager) titleView.findViewById(R.id.vp);
		final PageControl pageControl = (PageControl) titleView.findViewById(R.id.pagecontrol);

		imgList = new ArrayList<Integer>();
		imgList.add(R.drawable.test_news_1);
		imgList.add(R.drawable.test_news_2);
		imgList.add(R.drawable.test_news_3);

		MyPageAdapter pageAdapter = new MyPageAdapter();
		vp.setAdapter(pageAdapter);

		// 指示点
		pageControl.setPageCount(imgList.size());
		pageControl.setCurrentPage(0);
		pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck));
		pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check));

		// 页改变监听器
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The page index is reduced to an image index: with 3 images, page 7 lights dot 1.
				arg0 = arg0 % imgList.size();
				// 在选中的页改变时，同时应该交换指示点的状态
				pageControl.setCurrentPage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 设置高度，是整个标头视图整体的高度
		titleView.setLayoutParams(new AbsListView.LayoutParams(mAct.getScreenWidth(), DensityUtil
				.dip2px(mAct, 200)));
		adapter.setTitleView(titleView);

		// 启动广告条自动轮换任务
		if (timer == null) {
			timer = new Timer();
		}
		// Each call schedules another task on the same timer.
		timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 如果想实现循环效果，这儿我给的值是很大的一个值(Integer.MAX_VALUE，最大值)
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
			ImageView iv = new ImageView(mAct);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// 取模实现循环效果
			position = position % imgList.size();
			iv.setImageBitmap(ImageUtil.readBitMap(mAct, imgList.get(position)));
			container.addView(iv);
			return iv;
		}
	}

	// 定义一个任务，相当于循环定时器
	private class MyTask extends TimerTask {
		/**
		 * Starts at 10 times the image count (30 with 3 images), so the first tick moves to item
		 * 31, shown as image 1.
		 */
		private int currentItem = imgList.size() * 10; // 开始位置

		@Override
		public void run() {
			currentItem = currentItem + 1;// 使不断自动轮播
			// The task runs on the Timer's thread, so the page change is posted to the UI thread.
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					vp.setCurrentItem(currentItem);
				}
			});
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_menu:
			finish();
			break;
		}
	}
}
