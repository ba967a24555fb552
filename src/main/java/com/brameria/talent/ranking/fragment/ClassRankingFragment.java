/*
 * Shows one trade's hot ranking, switching between a users list and a works list. initView builds
 * the shared request parameters from the "trade" argument and the logged-in user's location, then
 * loads the list chosen by type. Tapping either tab reloads that list and restyles both tabs. Each
 * successful response is shown through a new RankingAdapter, or the no-data text replaces the list
 * when it is empty.
 */
package com.brameria.talent.ranking.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brameria.talent.ranking.adapter.RankingAdapter;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRankingFragment extends BaseFragment {
	/**
	 * Trade of this instance, read from the "trade" argument.
	 */
	private String trade_id;
	private View view;
	private PullToUpdataListView plv_ranking;
	private TextView tv_work, tv_popular, tv_noData;
	private Drawable selected;
	private Drawable unselected;

	/**
	 * 0 selects the users list and 1 the works list. It starts at 0, so the first load is users.
	 */
	private int type;
	/**
	 * Shared by both requests and filled once in initView.
	 */
	private Map<String, String> params;

	/**
	 * The bundle must hold "trade". initView reads it again from the arguments, which survive
	 * fragment recreation while this field does not.
	 */
	public static ClassRankingFragment getInstance(Bundle bundle) {
		ClassRankingFragment fragment = new ClassRankingFragment();
		fragment.setArguments(bundle);
		fragment.trade_id = bundle.getString("trade");
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ranking_frag, null);
		initView();
		return view;
	}

	private void initView() {
		this.plv_ranking = ((PullToUpdataListView) this.view
				.findViewById(R.id.plv_ranking));
		plv_ranking.setMoreEnable(false);
		tv_work = (TextView) view.findViewById(R.id.tv_work);
		tv_popular = (TextView) view.findViewById(R.id.tv_popular);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);
		tv_work.setOnClickListener(this);
		tv_popular.setOnClickListener(this);
		// setCompoundDrawables draws using the drawable's bounds, so both icons get their
		// intrinsic size here before the tabs use them.
		selected = getResources().getDrawable(R.drawable.up_sel);
		unselected = getResources().getDrawable(R.drawable.up_unsel);
		selected.setBounds(0, 0, selected.getIntrinsicWidth(),
				selected.getIntrinsicHeight());
		unselected.setBounds(0, 0, unselected.getIntrinsicWidth(),
				unselected.getIntrinsicHeight());
		params = new HashMap<String, String>();

		trade_id = getArguments().getString("trade");
		// The argument must parse as an integer, or valueOf throws. "0" sends an empty trade_id,
		// while "5" sends "5".
		if (Integer.valueOf(trade_id) == 0) {
			params.put("trade_id", "");
		} else {
			params.put("trade_id", trade_id + "");
		}
		params.put("sex", "");
		params.put("city", "");
		// Dereferences the current user, so a user must be logged in when the view is created.
		params.put("lon", SoftApplication.softApplication.getUserInfo()
				.getLon());
		params.put("lat", SoftApplication.softApplication.getUserInfo()
				.getLat());
		params.put("length", "");
		if (type == 0) {
			getUserHotList();
		} else {
			getWorksHotList();
		}

	}

	private void getUserHotList() {
		showProgressDialog();
		Request request = RequestMaker.getInstance().getUserHotListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserList>() {

			@Override
			public void onComplete(UserList result, String resultString) {
				dismissProgressDialog();
				// A null result or a nonzero errCode only shows the failure toast, and the current
				// list stays as it is.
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

	private void getWorksHotList() {
		showProgressDialog();
		Request request = RequestMaker.getInstance().getWorksHotListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String resultString) {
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

	private void fillData(WorksList result) {
		List<Works> list = result.getList();
		// An empty list shows the no-data text and hides the list. INVISIBLE keeps the list's
		// layout space.
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			plv_ranking.setVisibility(View.INVISIBLE);

		} else {
			// A new adapter is built on every response. The third argument is 0 for works here and
			// 1 for users below.
			RankingAdapter adapter = new RankingAdapter(getActivity(), list, 0);
			plv_ranking.setAdapter(adapter);
			tv_noData.setVisibility(View.INVISIBLE);
			plv_ranking.setVisibility(View.VISIBLE);

		}
	}

	private void fillData(UserList userList) {
		List<UserInfo> list = userList.getList();
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			plv_ranking.setVisibility(View.INVISIBLE);

		} else {
			RankingAdapter adapter = new RankingAdapter(getActivity(), list, 1);
			plv_ranking.setAdapter(adapter);
			tv_noData.setVisibility(View.INVISIBLE);
			plv_ranking.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_work:
			// The request starts before type changes, and type only decides which list initView
			// loads when the view is created again.
			getWorksHotList();
			type = 1;
			// The active tab gets the highlight colour and selected arrow, and the other tab is
			// reset to black with the unselected arrow.
			tv_work.setTextColor(0xfff56f6c);
			tv_work.setCompoundDrawables(null, null, selected, null);
			tv_popular.setTextColor(Color.BLACK);
			tv_popular.setCompoundDrawables(null, null, unselected, null);
			break;

		case R.id.tv_popular:
			getUserHotList();
			type = 0;
			tv_work.setTextColor(Color.BLACK);
			tv_work.setCompoundDrawables(null, null, unselected, null);
			tv_popular.setTextColor(0xfff56f6c);
			tv_popular.setCompoundDrawables(null, null, selected, null);
			break;

		default:
			break;
		}

	}

}
