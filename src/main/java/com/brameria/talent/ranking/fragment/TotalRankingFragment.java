/*
 * Shows one hot ranking that switches between users and works. initView builds a single parameter
 * map and loads the users list straight away. Each tab label fires its own request and swaps the
 * colours and arrow drawables. Each callback picks the fillData overload by result type, which
 * fills the pull list through RankingAdapter or shows the no-data text when the list is empty.
 */
package com.brameria.talent.ranking.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 全部热门排行
 */
public class TotalRankingFragment extends BaseFragment {

	private View view;
	/**
	 * These are the arrow drawables swapped between the two tab labels.
	 */
	private Drawable selected, unselected;

	private TextView tv_work, tv_popular;// 作品人气

	private PullToUpdataListView plv_ranking;// listview

	private Map<String, String> params;// 作为条件

	private TextView tv_noData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ranking_frag, null);
		initView();
		return view;
	}

	private void initView() {
		plv_ranking = (PullToUpdataListView) view.findViewById(R.id.plv_ranking);
		plv_ranking.setMoreEnable(false);// 不可以加载更多
		tv_work = (TextView) view.findViewById(R.id.tv_work);
		tv_popular = (TextView) view.findViewById(R.id.tv_popular);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);

		tv_work.setOnClickListener(this);
		tv_popular.setOnClickListener(this);
		// 设置图片
		selected = getResources().getDrawable(R.drawable.up_sel);
		unselected = getResources().getDrawable(R.drawable.up_unsel);

		// setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
		// the intrinsic size.
		selected.setBounds(0, 0, selected.getIntrinsicWidth(),
				selected.getIntrinsicHeight());// 设置图片参数
		unselected.setBounds(0, 0, unselected.getIntrinsicWidth(),
				unselected.getIntrinsicHeight());// 设置图片参数

		// 默认传的一些参数
		params = new HashMap<String, String>();
		// The same map goes with both the users and the works requests; only lon and lat carry
		// values, and the other keys are sent as empty strings.
		params.put("trade_id", "");
		params.put("sex", "");
		params.put("city", "");

		// This needs SoftApplication.softApplication.getUserInfo() to return a user when the view
		// is built.
		params.put("lon", SoftApplication.softApplication.getUserInfo().getLon());
		params.put("lat", SoftApplication.softApplication.getUserInfo().getLat());
		params.put("length", "");

		// The users list is loaded as soon as the view is built, before any tab is tapped.
		getTotalUserHotList();
	}

	// 请求全部热门--用户
	private void getTotalUserHotList() {
		// A dialog is shown for each request, and the callback dismisses it whatever the result.
		showProgressDialog();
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

	// 请求全部热门--作品
	private void getTotalWorksHotList() {
		showProgressDialog();
		Request request = RequestMaker.getInstance().getWorksHotListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {
			@Override
			public void onComplete(WorksList result, String resultString) {
				// A null result and a nonzero errCode both end in the failure toast; only errCode
				// 0 reaches fillData.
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
	 * The overload is chosen at compile time by the callback's result type; this one puts
	 * RankingAdapter in mode 0, for works.
	 */
	private void fillData(WorksList result) {
		List<Works> list = result.getList();
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			plv_ranking.setVisibility(View.INVISIBLE);
		} else {
			RankingAdapter adapter = new RankingAdapter(getActivity(), list, 0);
			plv_ranking.setAdapter(adapter);
			tv_noData.setVisibility(View.INVISIBLE);
			plv_ranking.setVisibility(View.VISIBLE);
		}

	}

	private void fillData(UserList result) {
		List<UserInfo> list = result.getList();
		// An empty list hides the list and shows the no-data text instead.
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			plv_ranking.setVisibility(View.INVISIBLE);
		} else {
			// Mode 1 renders user rows with the same adapter class.
			RankingAdapter adapter = new RankingAdapter(getActivity(), list, 1);
			plv_ranking.setAdapter(adapter);
			tv_noData.setVisibility(View.INVISIBLE);
			plv_ranking.setVisibility(View.VISIBLE);
		}
		plv_ranking.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_popular:// 人气
			// The request is only started here; the tab colours and arrows switch at once, without
			// waiting for the response.
			getTotalUserHotList();
			tv_work.setTextColor(-16777216);
			tv_work.setCompoundDrawables(null, null, unselected, null);
			tv_popular.setTextColor(-692372);
			tv_popular.setCompoundDrawables(null, null, selected, null);
			break;
		case R.id.tv_work:// 作品
			getTotalWorksHotList();
			// The two ARGB colour ints trade places between the labels, and the tapped label gets
			// the selected arrow.
			tv_work.setTextColor(-692372);
			tv_work.setCompoundDrawables(null, null, selected, null);
			tv_popular.setTextColor(-16777216);
			tv_popular.setCompoundDrawables(null, null, unselected, null);
			break;
		default:
			break;

		}
	}

}
