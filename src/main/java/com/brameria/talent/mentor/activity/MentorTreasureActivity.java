/*
 * Shows one user's treasure items as a paged list, with an auto-scrolling image carousel at the
 * top built from the hot items of the first successful reply. initView wires up the list and calls
 * getMentorTreasures with tag 0; a pull-to-refresh uses tag 1 and a load-more uses tag 2. Each
 * successful reply goes to fillData, which appends the normal items and builds the carousel once.
 * Tapping a row or a carousel image opens TreasureDetailActivity with request code 1 or 2.
 * onActivityResult then copies the returned share and comment counts into the item saved in index
 * or hotIndex, and a Timer that advances the carousel every three seconds is cancelled in
 * onDestroy.
 */
package com.brameria.talent.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.adapter.TreasureAdapter;
import com.brameria.talent.mentor.bean.MentorTreasuresResponse;
import com.brameria.talent.mentor.bean.TreasureDetailResponse;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.widget.PageControl;
import com.brameria.talent.widget.XListView.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 星宝铺
 */
public class MentorTreasureActivity extends BaseActivity {
	private ViewPager pager;
	private List<TreasureDetailResponse> list;
	private XListView lv_general;
	private TextView tvTitle;
	/**
	 * Page number sent with every request: reset to 1 on refresh, raised before a load-more and
	 * lowered again if that load-more fails, so a retry asks for the same page.
	 */
	private int toPage = 1;
	private TreasureAdapter adapter;
	private ArrayList<String> imgs;
	private View headerView;
	private Timer timer;
	private String user_id;
	/**
	 * Set after the first successful fillData, so the carousel and hotList are built from that
	 * reply only and later pages leave them untouched.
	 */
	private boolean isPagerDone = false;
	private TextView tv_empty;
	private List<TreasureDetailResponse> hotList;
	/**
	 * Indexes into list and hotList of the last tapped item, kept until onActivityResult so the
	 * returned counts land on the same entry.
	 */
	private int index;
	private int hotIndex;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_general);
	}

	@Override
	public void initView() {
		user_id = getIntent().getStringExtra("user_id");
		list = new ArrayList<TreasureDetailResponse>();
		hotList = new ArrayList<TreasureDetailResponse>();
		imgs = new ArrayList<String>();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tvTitle.setText("星宝铺");
		headerView = View.inflate(this, R.layout.item_viewpager, null);
		// Carousel header height is 200dp converted to pixels for the current screen density.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 200));
		headerView.setLayoutParams(lp);
		pager = (ViewPager) headerView.findViewById(R.id.vp);
		lv_general = (XListView) findViewById(R.id.lv_general);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_general.addHeaderView(headerView);
		lv_general.setVisibility(View.INVISIBLE);
		tv_empty.setVisibility(View.INVISIBLE);
		adapter = new TreasureAdapter(this, list);
		lv_general.setAdapter(adapter);
		// Load-more stays off until fillData sees a page of at least 10 items.
		lv_general.setPullLoadEnable(false);
		lv_general.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				toPage = 1;
				getMentorTreasures(1);
			}

			@Override
			public void onLoadMore() {
				toPage++;
				getMentorTreasures(2);
			}
		});
		lv_general.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two adapter positions are treated as header rows, so position p maps
				// to list[p - 2]; for example, position 2 opens list[0].
				if (position == 0 || position == 1) {
					return;
				}
				TreasureDetailResponse treasureDetail = list.get(position - 2);
				index = position - 2;
				Intent intent = new Intent(MentorTreasureActivity.this, TreasureDetailActivity.class);
				intent.putExtra("detail", treasureDetail);
				startActivityForResult(intent, 1);
			}
		});
		getMentorTreasures(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results change anything; the request code then picks whether the normal
		// list or the hot list is updated.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:// 刷新普通list数据的详情
				TreasureDetailResponse treasureDetail = list.get(index);
				// If an extra is missing, the item's current value is kept.
				int shareNum = data.getIntExtra("shares_num", treasureDetail.shareNum);
				int commentNum = data.getIntExtra("comment_num", treasureDetail.commentNum);
				treasureDetail.commentNum = commentNum;
				treasureDetail.shareNum = shareNum;
				list.set(index, treasureDetail);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			case 2:// 刷新热门数据返回刷新详情
				treasureDetail = hotList.get(hotIndex);
				treasureDetail.shareNum = data.getIntExtra("shares_num", treasureDetail.shareNum);
				treasureDetail.commentNum = data.getIntExtra("comment_num", treasureDetail.commentNum);
				// Hot items are not list rows, so no adapter notification is needed here.
				hotList.set(hotIndex, treasureDetail);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * tag 0 is the first load (shows the progress dialog), 1 is a refresh that replaces the rows,
	 * and 2 is a load-more that appends.
	 */
	private void getMentorTreasures(final int tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("toPage", toPage + "");
		params.put("user_id", user_id);
		if (tag == 0) {
			showProgressDialog();
		}
		Request request = RequestMaker.getInstance().getMentorTreasures(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorTreasuresResponse>() {

			@Override
			public void onComplete(MentorTreasuresResponse result, String resultString) {
				// The list is cleared only once the reply arrives, so the old rows stay visible
				// until then; the adapter is told at once.
				if (tag == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					lv_general.stopRefresh();
					lv_general.setRefreshTime();
				}
				if (result != null) {
					if (result.errCode == 0) {
						fillData(result);
					} else {
						// A failed load-more stops the footer spinner and rolls toPage back.
						if (tag == 2) {
							lv_general.stopLoadMore();
							toPage--;
						}
						if (list.size() == 0) {
							showEmpty();
						}
						showToast(result.msg);
					}
				} else {
					if (tag == 2) {
						lv_general.stopLoadMore();
						toPage--;
					}
					if (list.size() == 0) {
						showEmpty();
					}
					showToast(R.string.service_not_available);
				}
				// Called for every tag, including 1 and 2, where no dialog was shown.
				dismissProgressDialog();
			}

		});
	}

	private void showEmpty() {
		tv_empty.setVisibility(View.VISIBLE);
		lv_general.setVisibility(View.INVISIBLE);
	}

	private void hideEmpty() {
		lv_general.setVisibility(View.VISIBLE);
		tv_empty.setVisibility(View.INVISIBLE);
	}

	private void fillData(MentorTreasuresResponse result) {
		List<TreasureDetailResponse> normalList = result.normalList;
		// hotList is taken from the same reply as the pager images, so the pager click targets
		// match the images shown.
		if (!isPagerDone) {
			hotList = result.hotList;
		}
		if (normalList != null && normalList.size() != 0) {
			// A page shorter than 10 is taken as the last one; for example, 7 items turn pull-up
			// loading off.
			if (normalList.size() < 10) {
				lv_general.setPullLoadEnable(false);
			} else {
				lv_general.setPullLoadEnable(true);
			}
			list.addAll(normalList);
		}
		// The empty view depends on the total rows held, not on this page alone, so an empty later
		// page keeps the existing rows visible.
		if (list.size() == 0) {
			showEmpty();
		} else {
			hideEmpty();
		}
		if (isPagerDone) {
			isPagerDone = true;
		} else {
			initViewPager(result.hotList);
			isPagerDone = true;
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Appends each hot item's image URL to imgs in hotList order, so an image's index is also its
	 * hotList index.
	 */
	private void initViewPager(List<TreasureDetailResponse> hotList) {
		final PageControl pageControl = (PageControl) headerView.findViewById(R.id.pagecontrol);

		if (hotList != null && hotList.size() != 0) {
			for (TreasureDetailResponse imgItem : hotList) {
				imgs.add(imgItem.img);
			}
		}

		if (imgs.size() != 0) {
			// The timer runs only with two or more images; a single image stays still.
			if (imgs.size() != 1) {
				if (timer == null) {
					timer = new Timer();
				}
				timer.scheduleAtFixedRate(new MyTask(), 3 * 1000, 3 * 1000);
			}
			MyPageAdapter pagerAdapter = new MyPageAdapter();
			pager.setAdapter(pagerAdapter);
			// Starts far from position 0 so the user can also swipe backwards; with 3 images the
			// start item is 299.
			pager.setCurrentItem(imgs.size() * 100 - 1);
			pageControl.setPageCount(imgs.size());
			pageControl.setCurrentPage(0);
			pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck));
			pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check));
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Maps the virtual page to a real image index; for example, page 301 with 3
					// images is image 2.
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
			pager.setFocusable(true);
			pager.setFocusableInTouchMode(true);
			pager.requestFocus();
		}
	}

	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A near-endless count makes the pager wrap; instantiateItem reduces each position
			// modulo the image count.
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
			ImageView iv = new ImageView(MentorTreasureActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imgs.size() != 0) {
				// The reduced position is also what Clicker receives, so a tap indexes hotList
				// directly.
				position = position % imgs.size();
				ImageLoader.getInstance().displayImage(imgs.get(position), iv, ImageLoaderOpts.commonOpt);
			}
			container.addView(iv);
			iv.setOnClickListener(new Clicker(position));
			return iv;
		}

		private class Clicker implements View.OnClickListener {
			int position;

			public Clicker(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				TreasureDetailResponse treasureDetail = hotList.get(position);
				hotIndex = position;
				Intent intent = new Intent(MentorTreasureActivity.this, TreasureDetailActivity.class);
				intent.putExtra("detail", treasureDetail);
				startActivityForResult(intent, 2);
			}

		}
	}

	// 定时任务
	private class MyTask extends TimerTask {
		/**
		 * Read on the timer thread, then used inside the posted Runnable to move one page forward.
		 */
		private int currentItem;

		@Override
		public void run() {
			currentItem = pager.getCurrentItem();
			currentItem++;
			// ViewPager must be changed on the UI thread, so the page change is posted there
			// rather than made from the timer thread.
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pager.setCurrentItem(currentItem);
				}
			});
		}
	}

}
