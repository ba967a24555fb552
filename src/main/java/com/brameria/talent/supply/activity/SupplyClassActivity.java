/*
 * Shows a paged, filterable list of supply entries for one trade category, fetched from a server.
 * initView reads trade_id and mode from the intent, loads provinces from AddressDao and requests
 * the first page. getSupplyList sends the current filters (trade, sex, city, distance, page and
 * user location), and its callback appends results to the shared list through fillData. Three
 * header buttons open dropdown menus built by getAdapter; picking a category, city or distance
 * resets curPage to 1, clears the list and reloads. Pull-to-refresh and load-more reuse
 * getSupplyList with flags 1 and 2, and tapping an item opens a detail screen chosen by mode.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.supply.adapter.MenuAdapter;
import com.brameria.talent.supply.adapter.SupplyAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyListByCondition;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.dao.City;
import com.brameria.talent.supply.dao.Province;
import com.brameria.talent.supply.view.SupplyClassView;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供求分类
 * 
 */
public class SupplyClassActivity extends BaseActivity {
	/**
	 * Indexed by trade_id - 1, so trade_id 1 maps to the first entry and a menu position p maps
	 * back to trade_id p + 1.
	 */
	private static final String[] TRADES = { "演员", "歌手", "主持人", "导演", "模特", "化妆",
			"编剧", "其他" };
	/**
	 * Index 0 means no distance limit; other entries are sent to the server with their trailing
	 * "m" removed.
	 */
	private static final String[] DISTANCES = { "不限", "500m", "1000m", "2000m",
			"5000m", };
	private SupplyClassView mView;
	/**
	 * Zero means no category, and the screen only shows the empty-data view.
	 */
	private int trade_id;

	/**
	 * Chooses both the detail screen opened on item click (0 or 1) and the request's type
	 * parameter, which is sent as mode + 1.
	 */
	private int mode;
	/**
	 * View id of the button whose dropdown was opened last, so a second tap on the same button
	 * closes its menu instead of reopening it.
	 */
	private int lastMenu = -1;
	private PopupWindow popupWindow;
	private List<String> provinceNameList;
	private AddressDao dao;
	private List<Province> queryProvince;

	private List<SupplyDetail> list;
	/**
	 * One-based page number sent as toPage; it is reset to 1 whenever a filter changes or the list
	 * is refreshed.
	 */
	private int curPage = 1;
	/**
	 * Cleared when a page returns fewer than 10 items or an empty page follows loaded data, which
	 * stops further load-more requests.
	 */
	private boolean canGetMore = true;
	private SupplyAdapter adapter;
	private String sex = "";
	private String city = "";// 上海
	/**
	 * Empty means no distance filter; otherwise holds the metres value, for example "1000" from
	 * "1000m".
	 */
	private String length = "";// 1000

	@Override
	public void setContentLayout() {
		mView = new SupplyClassView(mAct);
		setContentView(mView.view);
	}

	@Override
	public void initView() {
		// getExtras() must be non-null here, so callers have to pass trade_id in the intent.
		trade_id = getIntent().getExtras().getInt("trade_id");
		mode = getIntent().getIntExtra("mode", -1);
		mView.btn_go_back.setOnClickListener(this);
		list = new ArrayList<SupplyDetail>();
		if (trade_id == 0) {// 无数据
			mView.list.setVisibility(View.INVISIBLE);
			mView.tv_noData.setVisibility(View.VISIBLE);
		} else {
			mView.btnClass.setOnClickListener(this);
			mView.btnCity.setOnClickListener(this);
			mView.btnDistance.setOnClickListener(this);
			mView.btnClass.setText(new StringBuilder().append(
					TRADES[trade_id - 1]).toString());
			mView.btnCity.setText("省/市");
			mView.btnDistance.setText("不限");
			initData();
			getSupplyList(0);
		}
	}

	/**
	 * 加载地址列表
	 */
	private void initData() {
		dao = new AddressDao();
		provinceNameList = new ArrayList<String>();
		// provinceNameList is built in the same order as queryProvince, so a menu position can
		// index queryProvince directly in showCityPop.
		queryProvince = dao.queryProvince();
		for (Province p : queryProvince) {
			provinceNameList.add(p.getProName());
		}
	}

	/**
	 * flag 0 is a first load or filter change and shows a progress dialog, flag 1 is
	 * pull-to-refresh, and flag 2 is load-more.
	 */
	private void getSupplyList(int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade_id", new StringBuilder().append(trade_id).toString());
		params.put("sex", sex);
		params.put("city", city);
		params.put("toPage", new StringBuilder().append(curPage).toString());
		params.put("lon", softApplication.getUserInfo().getLon());
		params.put("lat", softApplication.getUserInfo().getLat());
		params.put("length", length);
		params.put("type", new StringBuilder().append(mode+1).toString());
		Request getByTradeReq = RequestMaker.getInstance()
				.getSupplyByTradeReq(params);
		getNetWorkDate(getByTradeReq, new HttpRequestAsyncTask.OnCompleteListener<SupplyListByCondition>() {

			@Override
			public void onComplete(SupplyListByCondition result, String resultString) {
				dismissProgressDialog();
				// A refresh empties the list only when the response arrives, so the old rows stay
				// visible while the request runs.
				if (flag == 1) {
					mView.list.stopRefresh();
					mView.list.setRefreshTime();
					list.clear();
				}
				// For flags 0 and 1, canGetMore is set back to true before the result decides
				// whether more pages exist.
				if (flag == 2) {
					mView.list.stopLoadMore();
				} else {
					canGetMore = true;
				}
				if (result != null && result.errCode == 0) {
					List<SupplyDetail> supplyDetail = result.getList();
					if (supplyDetail == null || supplyDetail.size() == 0) {
						if (list.isEmpty()) {
							mView.list.setVisibility(View.INVISIBLE);
							mView.tv_noData.setVisibility(View.VISIBLE);
						} else {
							canGetMore = false;
							mView.list.setPullLoadEnable(false);
						}
					} else {
						// A page with fewer than 10 items is treated as the last one, for example
						// 7 items on page 3 blocks a request for page 4.
						if (supplyDetail.size() < 10) {
							canGetMore = false;
						}
						fillData(supplyDetail);
					}
				} else {
					if (result == null) {
						LogUtil.log("没有返回数据");
					} else {
						LogUtil.log(result.msg);
					}
					// Undoes the increment made in onLoadMore, so the next load-more asks for the
					// same page again.
					if (flag == 2) {
						curPage--;
					}
					if (list.isEmpty()) {
						mView.list.setVisibility(View.INVISIBLE);
						mView.tv_noData.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	protected void fillData(final List<SupplyDetail> supplyList) {
		mView.list.setVisibility(View.VISIBLE);
		mView.tv_noData.setVisibility(View.GONE);
		list.addAll(supplyList);
		// The adapter is created on the first non-empty result and reused afterwards with the same
		// growing list.
		if (adapter == null) {
			adapter = new SupplyAdapter(mAct, mode, list);
			mView.list.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		if (canGetMore) {
			mView.list.setPullLoadEnable(true);
		} else {
			mView.list.setPullLoadEnable(false);
		}
		// The refresh, load-more and item-click listeners are attached again on each fill; each
		// new set replaces the one before.
		mView.list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				curPage = 1;
				getSupplyList(1);
			}

			@Override
			public void onLoadMore() {
				if (canGetMore) {
					curPage += 1;
					getSupplyList(2);
				} else {
					showToast("没有更多数据!");
				}
			}
		});
		mView.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Any mode other than 0 or 1 leaves the intent without a target class.
				switch (mode) {
				case 0:
					intent.setClass(SupplyClassActivity.this,
							SupplyNeedDetailsActivity.class);
					break;
				case 1:
					intent.setClass(SupplyClassActivity.this,
							SupplyGiveDetailsActivity.class);
					break;
				}
				// position 0 is the list header
				intent.putExtra("id", list.get(position - 1).getId());
				intent.putExtra("userid", list.get(position - 1).getUserid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btnClass:
			getPopupWindow(v);
			break;
		case R.id.btnCity:
			getPopupWindow(v);
			break;
		case R.id.btnDistance:
			getPopupWindow(v);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void getPopupWindow(View v) {
		// Tapping while a menu is open always closes it. The same button stops there, and a
		// different button goes on to open its own menu.
		if ((popupWindow != null && popupWindow.isShowing())) {
			popupWindow.dismiss();
			if (lastMenu == v.getId()) {
				return;
			}
		}
		View contentView = View.inflate(mAct, R.layout.popup_supply_class_sel,
				null);
		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		lv.setAdapter(getAdapter(v.getId()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (v.getId()) {
				case R.id.btnClass:
					if(null != list){
						list.clear();
					}
					curPage = 1;
					// Menu positions follow TRADES, so position 2 gives trade_id 3.
					trade_id = position + 1;
					mView.btnClass.setText(new StringBuilder().append(
							TRADES[position]).toString());
					list.clear();
					getSupplyList(0);
					popupWindow.dismiss();
					break;
				case R.id.btnCity:
					showCityPop(position);
					break;
				case R.id.btnDistance:
					curPage = 1;
					if (position == 0) {
						length = "";
						mView.btnDistance.setText("不限");
					} else {
						// Drops the last character, for example "5000m" becomes "5000".
						length = DISTANCES[position].substring(0,
								DISTANCES[position].length() - 1);
						mView.btnDistance.setText(DISTANCES[position]);
					}
					list.clear();
					getSupplyList(0);
					popupWindow.dismiss();
					break;
				}
			}
		});
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The menu is one third of the screen wide and drops down below the tapped button.
		popupWindow = new PopupWindow(contentView, getScreenWidth() / 3,
				LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v, 0, 0);
		lastMenu = v.getId();
	}

	/**
	 * 显示所选省份的所有城市
	 */
	private void showCityPop(int position) {
		List<String> cityNameList;
		// 获取该省份的所有地级市
		String sort = queryProvince.get(position).getProSort();
		List<City> cityList = dao.queryCity(sort);
		cityNameList = new ArrayList<String>();
		for (final City c : cityList) {
			cityNameList.add(c.getCityName());
		}
		View view = View
				.inflate(this, R.layout.popup_supply_class_sel, null);
		final PopupWindow pop = new PopupWindow(view,
				getScreenWidth() / 4, LayoutParams.WRAP_CONTENT);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		MenuAdapter cityAdapter = new MenuAdapter(this, cityNameList);
		lv.setAdapter(cityAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				city = cityNameList.get(position);
				mView.btnCity.setText(new StringBuilder().append(city)
						.toString());
				list.clear();
				curPage = 1;
				getSupplyList(0);
				pop.dismiss();
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Offsetting by the province menu's width puts the city list beside it, so popupWindow
		// must still exist at this point.
		pop.showAsDropDown(mView.btnCity, popupWindow.getWidth(), 0);
	}

	/**
	 * Builds the menu entries for the tapped button; any other id gives an empty menu.
	 */
	private MenuAdapter getAdapter(int id) {
		List<String> items = new ArrayList<String>();
		switch (id) {
		case R.id.btnClass:
			for (String s : TRADES) {
				items.add(s);
			}
			break;
		case R.id.btnCity:
			items.addAll(provinceNameList);
			break;
		case R.id.btnDistance:
			items.addAll(Arrays.asList(DISTANCES));
			break;
		}
		return new MenuAdapter(mAct, items);
	}
}
