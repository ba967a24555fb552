/*
 * Loads a ranked list of users from the server and shows it in a pull-to-refresh list, grouped
 * into rows of one, two and three users. A load starts from initView when the view is created, and
 * again from setBundle after it stores the trade filter. Both go through getUserRanking, whose
 * callback passes the result to fillDataTest. fillDataTest keeps the flat list in a field,
 * regroups it with initList and feeds the adapter, which it creates only on the first fill. Praise
 * presses come back from the adapter and need a logged-in user; on success the count is changed
 * locally and the rows are regrouped.
 */
package com.brameria.talent.ranking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.ranking.adapter.UserRankingAdapter;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotUserRankingFragment extends BaseFragment {

	private XListView lv_user;
	private UserRankingAdapter adapter;
	private List<UserInfo> list;
	private View view;
	private Bundle bundle;
	/**
	 * 0 means no trade filter, and getUserRanking then sends an empty trade_id.
	 */
	private int trade_id=0;

	/**
	 * 初始化界面
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ranking_user, null);
		initView();
		return view;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		// A missing "trade" key yields 0, which means an unfiltered request.
		trade_id=bundle.getInt("trade",0);
		getUserRanking(0);
	}

	private void initView() {
		lv_user = (XListView) view.findViewById(R.id.lv_user);
		getUserRanking(0);
	}

	/**
	 * 热门人才
	 * 
	 * @param flag
	 */
	private void getUserRanking(final int flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sex", "");
		params.put("city", "");
		params.put("lon", SharedPrefHelper.getInstance().getLongitude());
		params.put("lat", SharedPrefHelper.getInstance().getLatitude());
		params.put("length", "");
		if (trade_id==0)
			params.put("trade_id", "");
		else
			params.put("trade_id", trade_id+"");
		
		// flag 0 is a first or filter-triggered load and shows the progress dialog; flag 1 is a
		// pull-to-refresh, whose header is closed in the callback instead.
		if (flag == 0) {
			showProgressDialog();
		}
		Request request = RequestMaker.getInstance().getUserHotListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserList>() {
			@Override
			public void onComplete(UserList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_user.stopRefresh();
					lv_user.setRefreshTime();
				}
				if (result != null) {
					// Only errCode 0 refills the rows; a non-zero code or a null result keeps the
					// current rows and shows a toast.
					if (result.errCode == 0) {
						LogUtil.log(result.msg);
						// 成功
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

	private void fillDataTest(UserList result) {
		list = result.getList();
		List<List<UserInfo>> newList = initList();
		// The adapter is created and bound to the list view once; later fills only swap its rows.
		if (adapter == null) {
			adapter = new UserRankingAdapter(getActivity(), newList, this);
			lv_user.setAdapter(adapter);
		} else {
			adapter.setList(newList);
			adapter.notifyDataSetChanged();
		}
		// Both this listener and the refresh listener below are assigned again on every successful
		// fill.
		adapter.setOnPraisePressListener(new UserRankingAdapter.OnPraisePressListener() {

			@Override
			public void onPraisePressed(int position, UserInfo userInfo) {
				// With nobody logged in, the press opens the login screen instead of sending a
				// praise.
				if (SoftApplication.softApplication.getUserInfo() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					praise(position, userInfo);
				}
			}
		});
		// Loading more is disabled; a pull-to-refresh reloads the whole ranking with flag 1.
		lv_user.setPullLoadEnable(false);
		lv_user.setXListViewListener(new XListView.IXListViewListener() {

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
	 * Rows are subList views of list: index 0 alone, then pairs from index 1 until six rows exist
	 * (indexes 1 to 10), then triples from index 11. With 14 users the rows are [0], [1,2], [3,4],
	 * [5,6], [7,8], [9,10], [11,12,13]. Items that cannot fill a whole pair or triple get no row,
	 * so with 13 users indexes 11 and 12 are not shown. Because rows are views, list may only be
	 * changed with set afterwards, as praise does.
	 */
	private List<List<UserInfo>> initList() {
		List<UserInfo> userList = list;
		List<List<UserInfo>> newList = new ArrayList<List<UserInfo>>();
		if (userList.size() > 0) {
			newList.add(userList.subList(0, 1));
		}
		for (int i = 1; i < userList.size(); i += 2) {
			if (i + 2 <= userList.size()) {
				newList.add(userList.subList(i, i + 2));
				if (newList.size() == 6) {
					break;
				}
			}
		}
		for (int i = 11; i < userList.size(); i += 3) {
			if (i + 3 <= userList.size()) {
				newList.add(userList.subList(i, i + 3));
			}
		}
		return newList;
	}

	/**
	 * Sends a praise toggle for a user: type "1", cor_id is the praised user and user_id is the
	 * logged-in user. The server message decides the local change. The added-praise text adds one
	 * and the cancelled text subtracts one; then the user is written back at position and the rows
	 * are regrouped. Any other message leaves the counts unchanged.
	 */
	private void praise(final int position, final UserInfo userInfo) {
		if (userInfo == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", userInfo.getUserid());
			params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
			params.put("type", "1");
			Request request = RequestMaker.getInstance().getAddPraiseReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if ("点赞成功".equals(result.msg)) {
							userInfo.setPraiseNum(userInfo.getPraiseNum() + 1);
							MobclickAgent.onEvent(getActivity(), "praise_code");
							list.set(position, userInfo);
							List<List<UserInfo>> initList = initList();
							adapter.setList(initList);
							adapter.notifyDataSetChanged();
						} else if ("取消赞成功".equals(result.msg)) {
							userInfo.setPraiseNum(userInfo.getPraiseNum() - 1);
							list.set(position, userInfo);
							List<List<UserInfo>> initList = initList();
							adapter.setList(initList);
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(R.string.service_not_available);
					}
				}
			});
		}
	}
}
