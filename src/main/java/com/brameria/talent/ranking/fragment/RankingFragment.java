/*
 * Hosts a two-page ranking screen: a ViewPager over a users-popularity page and a works page, each
 * one a child fragment. Swiping a page or tapping a tab strip both go through changeTab, which
 * recolours the tabs and shows only the filter button for that page, while curPosition records
 * which page is current. The filter buttons open a dropdown built from the static trade or class
 * label lists. Picking an entry relabels the button and hands the chosen index, in a Bundle, to
 * the matching child fragment. The menu button toggles a popup held on the application object.
 */
package com.brameria.talent.ranking.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.ranking.adapter.PopAdapter;
import com.brameria.talent.ranking.adapter.RankingAdapter;
import com.brameria.talent.ranking.adapter.UserRankingAdapter;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行
 */
public class RankingFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; initView and the popup anchors look up their children
	 * through it.
	 */
	private View view;
	private TextView btn_trade, btn_class;// 分类
	private TextView tv_work, tv_popular;// 作品人气
	private List<Fragment> fragments;
	private ViewPager vp_ranking;
	/**
	 * Current page index, 0 for users and 1 for works; the dropdown's item click reads it to
	 * choose which label list and child fragment a pick belongs to.
	 */
	private int curPosition;// 当前选中标签
	/**
	 * Static, so these lists are shared by every instance; initView replaces both with fresh lists
	 * each time a view is created.
	 */
	private static List<String> tradeList;
	private static List<String> classList;

	private PopupWindow popupWindow;
	private Map<String, String> params;// 作为条件
	/**
	 * When this is 0, getUserRanking sends an empty trade_id; any other value is sent as its
	 * decimal string.
	 */
	private int trade_id;// 行业id

	private LinearLayout ll_popular, ll_work;// 作品人气点击处

	private TextView tv_noData;

	/**
	 * instantiateItem keeps these pointing at the page instances the pager actually shows, so
	 * setBundle reaches the visible page.
	 */
	private HotUserRankingFragment userFragment;
	private HotWorkRankingFragment workFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ranking, null);
		initView();
		return view;
	}

	private void initView() {
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		btn_class = (TextView) view.findViewById(R.id.btn_class);
		btn_class.setOnClickListener(this);
		btn_trade = (TextView) view.findViewById(R.id.btn_trade);
		btn_trade.setOnClickListener(this);
		tv_work = (TextView) view.findViewById(R.id.tv_work);
		tv_popular = (TextView) view.findViewById(R.id.tv_popular);

		vp_ranking = (ViewPager) view.findViewById(R.id.vp_ranking);

		ll_popular = (LinearLayout) view.findViewById(R.id.ll_popular);
		ll_popular.setOnClickListener(this);
		ll_work = (LinearLayout) view.findViewById(R.id.ll_work);
		ll_work.setOnClickListener(this);

		// The lists must exist before initTradeList and initClassList clear and fill them.
		tradeList = new ArrayList<String>();
		classList = new ArrayList<String>();

		initTradeList();
		initClassList();

		initFragment();

	}

	private void initFragment() {

		fragments = new ArrayList<Fragment>();

		userFragment = new HotUserRankingFragment();
		fragments.add(userFragment);
		workFragment = new HotWorkRankingFragment();
		fragments.add(workFragment);
		// The pages are nested inside this fragment, so they belong to the child fragment manager
		// rather than the activity's.
		FragmentManager supportFragmentManager = getChildFragmentManager();
		MyPagerAdapter fragmentAdapter = new MyPagerAdapter(
				supportFragmentManager);
		vp_ranking.setAdapter(fragmentAdapter);
		vp_ranking.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps curPosition in step with swipes, so a later filter pick is applied to the
				// page in view.
				curPosition = position;
				changeTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Page 0 highlights the users tab and shows only the trade button; page 1 highlights works and
	 * shows only the class button; any other value changes nothing.
	 */
	private void changeTab(int position) {
		switch (position) {
		case 0:
			tv_popular.setTextColor(getResources().getColor(R.color.black));
			tv_work.setTextColor(getResources().getColor(R.color.gray));
			ll_popular.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
			ll_work.setBackgroundColor(getResources().getColor(
					R.color.gray_ranking));
			btn_class.setVisibility(View.GONE);
			btn_trade.setVisibility(View.VISIBLE);
			break;

		case 1:
			tv_popular.setTextColor(getResources().getColor(R.color.gray));
			tv_work.setTextColor(getResources().getColor(R.color.black));
			ll_popular.setBackgroundColor(getResources().getColor(
					R.color.gray_ranking));
			ll_work.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
			btn_class.setVisibility(View.VISIBLE);
			btn_trade.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 分类
	private void initClassList() {
		// Clearing first keeps repeat calls from duplicating entries; an entry's position here is
		// the value later stored under "class".
		classList.clear();
		classList.add("图片");
		classList.add("视频");
		classList.add("音乐");
		classList.add("文字");

	}

	// 行业
	private void initTradeList() {
		// An entry's position in this list is the value the dropdown stores under "trade".
		tradeList.clear();
		tradeList.add("全部");
		tradeList.add("演员");
		tradeList.add("歌手");
		tradeList.add("主持人");
		tradeList.add("导演");
		tradeList.add("模特");
		tradeList.add("化妆");
		tradeList.add("编剧");
		tradeList.add("其他");

	}

	/**
	 * 人气
	 * 
	 * @param refreshType
	 */
	private void getUserRanking(final int refreshType) {

		// For example, trade_id 3 is sent as "3", and 0 is sent as "".
		if (trade_id == 0) {
			params.put("trade_id", "");
		} else {
			params.put("trade_id", trade_id + "");
		}

		// Type 0 shows a blocking progress dialog; type 1 comes from pull-to-refresh, whose header
		// the callback stops.
		if (refreshType == 0) {
			showProgressDialog();
		}

		Request request = RequestMaker.getInstance().getUserHotListReq(params);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<UserList>() {

					@Override
					public void onComplete(UserList result, String resultString) {
						// The dialog is dismissed on every outcome, including a null result.
						dismissProgressDialog();
						if (refreshType == 1) {
							lv_ranking.stopRefresh();
							lv_ranking.setRefreshTime();
						}
						// A null result and a nonzero errCode end in the same failure toast; only
						// errCode 0 fills the list.
						if (result != null) {
							if (result.errCode == 0) {
								LogUtil.log(result.msg);
								fillDataTest(result);
							} else {
								showToast("获取失败..");
								LogUtil.log(result.msg);
							}
						} else {
							showToast("获取失败..");
							LogUtil.log("空的");
						}

					}
				});
	}

	private XListView lv_ranking;

	private void fillDataTest(UserList result) {

		List<UserInfo> userList = result.getList();
		userList.addAll(userList);
		userList.addAll(userList);
		userList.addAll(userList);
		// Rows are built as one user, then pairs, then triples; the adapter gets one inner list
		// per row.
		List<List<UserInfo>> list = new ArrayList<List<UserInfo>>();
		// subList(0, 1) throws on an empty list, so this needs at least one user.
		list.add(userList.subList(0, 1));// 第一行 1个
		// The size check runs after each pass, so at most five pairs are added, covering indices 1
		// to 10; a lone user left at the end of this stretch is not shown.
		for (int i = 1; i < userList.size(); i += 2) {
			if (i + 2 <= userList.size()) {
				list.add(userList.subList(i, i + 2));// 之后 2个一行
			}
			if (list.size() == 6) {
				break;// 前11个排完后3个一行
			}

		}
		// From index 11 users are grouped in threes, and a short tail is dropped; with 16 users
		// the rows are [0], [1,2] … [9,10], [11,12,13], and users 14 and 15 are left out.
		for (int i = 11; i < userList.size(); i += 3) {
			if (i + 3 <= userList.size()) {
				list.add(userList.subList(i, i + 3));
			}
		}

		// A new adapter is built on each load, so a refresh replaces the rows instead of appending
		// to them.
		UserRankingAdapter adapter = new UserRankingAdapter(getActivity(), list,this);
		lv_ranking.setAdapter(adapter);

		// Reset on every fill: a pull refresh reloads with type 1, and load-more does nothing.
		lv_ranking.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getUserRanking(1);
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * 作品
	 */
	private void fillData(WorksList result) {
		List<Works> list = result.getList();
		// An empty list shows the no-data text; otherwise RankingAdapter is used in mode 0.
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			lv_ranking.setVisibility(View.INVISIBLE);
		} else {
			RankingAdapter adapter = new RankingAdapter(getActivity(), list, 0);
			lv_ranking.setAdapter(adapter);
			tv_noData.setVisibility(View.INVISIBLE);
			lv_ranking.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_trade:
			showSelectTradePop(tradeList);
			break;
		case R.id.btn_menu:
			// Pressing the menu button toggles the shared popup: it is dismissed if it is showing,
			// and opened otherwise.
			if (SoftApplication.softApplication.pop != null
					&& SoftApplication.softApplication.pop.isShowing()) {
				SoftApplication.softApplication.pop.dismiss();
			} else {
				showMenuPop(view.findViewById(R.id.btn_menu));
				// This relies on showMenuPop leaving SoftApplication.softApplication.pop set,
				// since it is shown right after; the x offset is two thirds of the screen, for
				// example 720 on a 1080-wide screen.
				SoftApplication.softApplication.pop.showAsDropDown(
						view.findViewById(R.id.rl_title),
						getScreenWidth() * 2 / 3, 0);
			}

			break;
		case R.id.btn_class:
			showSelectTradePop(classList);
			break;
		case R.id.ll_popular:
			// Set directly as well, because no page-change event fires when the page is already
			// current.
			curPosition = 0;
			changeTab(0);
			vp_ranking.setCurrentItem(0);
			break;
		case R.id.ll_work:
			curPosition = 1;
			changeTab(1);
			vp_ranking.setCurrentItem(1);
			break;
		default:
			break;

		}
	}

	/**
	 * 选择列表弹窗
	 * 
	 * @param itemList
	 */
	private void showSelectTradePop(List<String> itemList) {
		View contentView = View.inflate(getActivity(),
				R.layout.popup_supply_class_sel, null);
		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		PopAdapter popAdapter = new PopAdapter(getActivity(), itemList);
		lv.setAdapter(popAdapter);
		// One Bundle per popup, so repeated picks within the same popup overwrite the same key.
		final Bundle bundle = new Bundle();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// The popup's list matches tradeList on page 0 and classList on page 1, because
				// changeTab shows only that page's button.
				switch (curPosition) {
				case 0:
					btn_trade.setText(tradeList.get(position));
					bundle.putInt("trade", position);
					userFragment.setBundle(bundle);
					break;
				case 1:
					btn_class.setText(classList.get(position));
					bundle.putInt("class", position);
					workFragment.setBundle(bundle);
					break;
				default:
					break;
				}
				// Moves the pager back to the page the pick was made for.
				vp_ranking.setCurrentItem(curPosition);
			}
		});
		// One third of the screen wide, for example 360 on a 1080-wide screen.
		popupWindow = new PopupWindow(contentView, getScreenWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background together with outside-touchable lets a tap outside close the popup;
		// focusable lets the back key close it and lets the list take touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(view.findViewById(R.id.rl_title), 0, 0);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// With no pages, getCount returns 0, so the pager never asks for an item.
			if (fragments == null || fragments.size() == 0) {
				return null;
			}
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages kept by the child fragment manager are reused, so the fields must point at them.
			Object item = super.instantiateItem(container, position);
			// Besides a new page, the superclass may return one the child manager already kept, so
			// the fields are rebound here.
			if (item instanceof HotUserRankingFragment) {
				userFragment = (HotUserRankingFragment) item;
			} else if (item instanceof HotWorkRankingFragment) {
				workFragment = (HotWorkRankingFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

}
