/*
 * Shows a pull-to-refresh list of topics loaded from the network, with code for an auto-scrolling
 * image header. initView requests the topics with a progress dialog. A successful response
 * replaces newsList, and fillData then creates or updates the DissertationAdapter and wires
 * refresh and item clicks. Pulling down calls getDissertation(1), which stops the refresh
 * indicator before handling the result. initPager builds a looping ViewPager of three local
 * images, hands it to adapter2 as its header and starts a Timer that advances it every three
 * seconds, so adapter2 must exist first.
 */
package com.brameria.talent.information.fragment;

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
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.NewsListActivity;
import com.brameria.talent.information.adapter.DissertationAdapter;
import com.brameria.talent.information.bean.Topic;
import com.brameria.talent.information.bean.TopicList;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.main.fragment.BaseFragment;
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

/**
 * 资讯Fragment
 */
public class InforFragment extends BaseFragment {

	private View v;
	private XListView lv_info;
	private ViewPager vp;
	private DissertationAdapter adapter2;
	private MainActivity parent;
	private List<Topic> newsList;

	private Timer timer;
	private List<Integer> imgList;// 存放图片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_info, null);
		initView();
		return v;
	}

	private void initView() {
		lv_info = (XListView) v.findViewById(R.id.lv_info);
		// The hosting activity must be a MainActivity; its screen width and menu toggle are used
		// later.
		parent = (MainActivity) getActivity();
		v.findViewById(R.id.btn_menu).setOnClickListener(this);
		
		getDissertation(0);
	}
	
	/**
	 * loadType 0 is the first load and shows a progress dialog; 1 is a pull refresh and ends the
	 * refresh indicator.
	 */
	private void getDissertation(final int loadType) {
		if (loadType == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		Request getNewsReq = RequestMaker.getInstance().getDissertationReq(params);
		getNetWorkDate(getNewsReq, new HttpRequestAsyncTask.OnCompleteListener<TopicList>() {
			@Override
			public void onComplete(TopicList result, String resultString) {
				if (loadType == 1) {
					lv_info.stopRefresh();
					lv_info.setRefreshTime();
					if (result != null && result.errCode == 0) {
						// Empties the list the adapter still holds before newsList is pointed at
						// the new response list below.
						newsList.clear();
					}
				}
				// Dismissed for both load types, whatever the result.
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					newsList = result.getList();
					fillData();
				} else if(result == null){
					LogUtil.log("返回空...");
				} else {
					showToast("获取失败");
					LogUtil.log(result.msg);
					
				}
			}
		});
	}

	private void initPager() {
		View view = LayoutInflater.from(parent).inflate(R.layout.item_viewpager, null);
		vp = (ViewPager) view.findViewById(R.id.vp);
		final PageControl pageControl = (PageControl) view.findViewById(R.id.pagecontrol);
		imgList = new ArrayList<Integer>();
		imgList.add(R.drawable.test_news_1);
		imgList.add(R.drawable.test_news_2);
		imgList.add(R.drawable.test_news_3);
		MyPageAdapter adapter = new MyPageAdapter();
		vp.setAdapter(adapter);

		// 添加页数的小圆点
		pageControl.setPageCount(imgList.size()); // 设置圆点的页数
		pageControl.setCurrentPage(0);
		pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck)); // 设置未选中原点的样式
		pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check)); // 设置选中原点的样式
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Folds the virtual page index onto the dots, e.g. page 31 with three images
				// selects dot 1.
				index = index % (imgList.size());
				pageControl.setCurrentPage(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The header takes the full screen width and 200 dp converted to pixels, with list layout
		// params since it sits in a list.
		view.setLayoutParams(new AbsListView.LayoutParams(parent.getScreenWidth(), DensityUtil.dip2px(parent, 200)));
		adapter2.setTitleView(view);
		// The timer is reused, but each call schedules one more task on it.
		if (timer == null) {
			timer = new Timer();
		}
		// First advance after 3 seconds, then every 3 seconds.
		timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
	}

	private void fillData() {
		// The adapter is built once; later loads swap its list and notify it.
		if (adapter2 == null) {
			adapter2 = new DissertationAdapter(getActivity(), newsList);
			lv_info.setAdapter(adapter2);
		}else {
			adapter2.setItemList(newsList);
			adapter2.notifyDataSetChanged();
		}
		
		// Load-more is off, and onLoadMore below is empty; refresh reloads with loadType 1.
		lv_info.setPullLoadEnable(false);
		lv_info.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getDissertation(1);
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewsListActivity.class);
				// Clicked positions are one ahead of newsList, so the first topic arrives as
				// position 1 and reads index 0.
				intent.putExtra("dissertation", newsList.get(position-1).getId());
				startActivity(intent);
			}
		});
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 设置成最大，使用户看不到边界
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(getActivity());
			view.setScaleType(ImageView.ScaleType.FIT_XY);// 无边界充满整个容器
			// 将position转换成属于数组的position
			position = position % imgList.size();
			// 测试图片
			view.setImageBitmap(ImageUtil.readBitMap(parent, imgList.get(position)));

			// 添加到container
			container.addView(view);

			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			parent.toggle();
			break;

		default:
			break;
		}
	}
	private class MyTask extends TimerTask {

		/**
		 * Starts at ten times the image count, 30 for three images, so the first tick moves the
		 * pager to page 31, image 1.
		 */
		private int currentItem = imgList.size() * 10;

		@Override
		public void run() {
			currentItem++;
			// The counter changes on the timer thread, while setCurrentItem is posted to the UI
			// thread where views may be touched.
			baseFragmentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					vp.setCurrentItem(currentItem);
				}
			});

		}

	}

}
