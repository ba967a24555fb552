/*
 * Shows a ranking of users fetched from the server and filters it by sex, city or nearby distance
 * chosen in a bottom popup. onCreateView inflates the layout and calls init, which wires the
 * buttons and makes the first request through getData. getData sends the current sex, city and
 * length fields with the user's stored location. Its callback hands the list to fillData, which
 * groups users into rows for RankAdapter. Each filter click in onClick updates those fields,
 * relabels the popup, dismisses it and calls getData again.
 */
package com.brameria.talent.home.fragment;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.activity.SearchActivity;
import com.brameria.talent.home.adapter.RankAdapter;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页排行榜
 */
public class HomeFragment extends BaseFragment {

	private View v;
	private RankAdapter adapter;
	private PullToUpdataListView plv_rank;
	private MainActivity parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params on the root of fragment_home are not
		// applied.
		v = inflater.inflate(R.layout.fragment_home, null);
		init();
		return v;
	}

	private Map<String, String> params;

	private void init() {
		// Assumes the host is MainActivity; parent is used only to toggle its menu.
		parent = (MainActivity) getActivity();
		plv_rank = (PullToUpdataListView) v.findViewById(R.id.plv_rank);
		// Created once and reused; getData rewrites all six keys on every call, so no stale filter
		// value is sent.
		params = new HashMap<String, String>();
		getData();

		v.findViewById(R.id.btn_filter).setOnClickListener(this);
		v.findViewById(R.id.btn_menu).setOnClickListener(this);
		v.findViewById(R.id.ibtnSearch).setOnClickListener(this);
	}

	/**
	 * trade_id is always sent empty, and lon/lat come from the user info held by the application.
	 * A null result or a nonzero errCode only shows a toast, leaving the current list as it is.
	 */
	private void getData() {
		showProgressDialog();
		params.put("trade_id", "");
		params.put("lon", SoftApplication.softApplication.getUserInfo().getLon());
		params.put("lat", SoftApplication.softApplication.getUserInfo().getLat());
		params.put("sex", sex);
		params.put("city", city);
		params.put("length", length);
		Request request = RequestMaker.getInstance().getUserHotListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserList>() {
			@Override
			public void onComplete(UserList result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						LogUtil.log(result.msg);
						fillData(result);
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

	/**
	 * Row 0 holds the first user alone, then users are grouped three per row. For 8 users: [0],
	 * then i=1 gives [1,2,3] and i=4 gives [4,5,6]; at i=7, 7+3=10 exceeds 8, so that group of
	 * fewer than three is not added. Rows are subList views backed by the server's list, not
	 * copies.
	 */
	private void fillData(UserList result) {
		List<UserInfo> allList = result.getList();
		List<List<UserInfo>> list = new ArrayList<List<UserInfo>>();
		// 第一名单独一行，其余每三人一行
		if (!allList.isEmpty()) {
			list.add(allList.subList(0, 1));
		}
		for (int i = 1; i < allList.size(); i = i + 3) {
			if (i + 3 <= allList.size()) {
				list.add(allList.subList(i, i + 3));
			}
		}
		if (adapter == null) {
			// The adapter is built once with the screen width minus 10dp converted to pixels;
			// later loads swap its list and notify instead of recreating it.
			adapter = new RankAdapter(baseFragmentActivity, getScreenWidth() - DensityUtil.dip2px(getActivity(), 10), list);
			plv_rank.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// Counts rows, not users: 10 rows means the top user plus nine triples, at least 28 users,
		// before more-loading is turned on.
		if (list.size() < 10) {
			plv_rank.setMoreEnable(false);
		} else {
			plv_rank.setMoreEnable(true);
		}
	}

	public void aa() {

	}

	/**
	 * pop is rebuilt on each opening and set to null when the filter button closes it.
	 */
	private PopupWindow pop;
	private View popView;

	/**
	 * Builds a fresh popup every time, full screen width and bottom-anchored on the fragment root.
	 * tv1 to tv3 are rebound to the new popup's labels, so they are null until this has run once.
	 */
	private void showFilterPop() {
		popView = View.inflate(context, R.layout.pop_filter, null);
		pop = new PopupWindow(popView, getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popView.findViewById(R.id.tv_sexall).setOnClickListener(this);
		popView.findViewById(R.id.tv_sexboy).setOnClickListener(this);
		popView.findViewById(R.id.tv_sexgirl).setOnClickListener(this);
		popView.findViewById(R.id.tv_cityall).setOnClickListener(this);
		popView.findViewById(R.id.tv_citymy).setOnClickListener(this);
		popView.findViewById(R.id.tv_citynear).setOnClickListener(this);

		tv1 = (TextView) popView.findViewById(R.id.tv_condition1);
		tv2 = (TextView) popView.findViewById(R.id.tv_condition2);
		tv3 = (TextView) popView.findViewById(R.id.tv_condition3);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		pop.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss a PopupWindow.
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Filter state read by getData; an empty string sends no filter for that key.
	 */
	private String sex = "";
	private String city = "";
	private String length = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			parent.toggle();
			break;
		case R.id.ibtnSearch:
			jump(SearchActivity.class);
			break;
		case R.id.btn_filter:
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
				pop = null;
			} else {
				showFilterPop();
			}
			break;
		// Each condition label clears its own filter, hides itself and reloads. These cases call
		// pop.dismiss, which relies on pop existing because the labels live inside the popup.
		case R.id.tv_condition1:
			tv1.setVisibility(View.GONE);
			sex = "";
			pop.dismiss();
			getData();
			break;
		case R.id.tv_condition2:
			tv2.setVisibility(View.GONE);
			city = "";
			length = "";
			pop.dismiss();
			getData();
			break;
		// Only hides the label: no filter is reset, the popup stays open and nothing is reloaded.
		case R.id.tv_condition3:
			tv3.setVisibility(View.GONE);
			break;
		case R.id.tv_sexall:// 性别不限
			sex = "";
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("全部性别");
			pop.dismiss();
			getData();
			break;
		case R.id.tv_sexboy:
			sex = "男";
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("男");
			pop.dismiss();
			getData();
			break;
		case R.id.tv_sexgirl:
			sex = "女";
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("女");
			pop.dismiss();
			getData();
			break;
		case R.id.tv_cityall:
			city = "";
			length = "";
			tv2.setVisibility(View.VISIBLE);
			tv2.setText("全城");
			pop.dismiss();
			getData();
			break;
		case R.id.tv_citymy:
			// The city is taken from the stored user info and length is cleared, so city and
			// distance are never sent together.
			city = SoftApplication.softApplication.getUserInfo().getCity();
			tv2.setVisibility(View.VISIBLE);
			tv2.setText("我在的城市");
			length = "";
			pop.dismiss();
			getData();
			break;
		case R.id.tv_citynear:
			city = "";
			tv2.setVisibility(View.VISIBLE);
			tv2.setText("我的附近");
			// The nearby choice clears city and sends a fixed length of 5000.
			length = "5000";
			pop.dismiss();
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * tv1 shows the sex choice and tv2 shows the city or distance choice.
	 */
	private TextView tv1, tv2, tv3;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("--");
	}
}
