/*
 * Loads the people the user follows on bound Sina Weibo and Tencent Weibo accounts and shows them
 * in a selectable list. initView shows a progress dialog and calls getBindInfo, which asks the
 * server for the bind info. For each platform whose account string is non-empty, it requests
 * followed users through ShareSDK. Each platform callback appends FriendBean entries to the shared
 * friends list and posts a message to the handler, which builds an adapter over that list. If the
 * response is null, errCode is non-zero, or neither account is bound, turnBack sends the user to
 * BindingOthersActivity and closes this screen.
 */
package com.brameria.talent.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.setting.FriendBean;
import com.brameria.talent.setting.adapter.AddFriendAdapter;
import com.brameria.talent.setting.bean.BindInfoResponse;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {

	private PullToUpdataListView list;
	private AddFriendAdapter adapter;

	private List<FriendBean> friends;// 好友集合

	/**
	 * Bound to the thread that constructs the activity, so the adapter is set there rather than
	 * inside a platform callback. The message content is ignored; each message rebuilds the
	 * adapter over the whole friends list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			adapter = new AddFriendAdapter(mAct, friends);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new MyItemCliecker());
		};
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_setting_add_friend);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.btnSelAll).setOnClickListener(this);

		list = (PullToUpdataListView) findViewById(R.id.list);

		// Created before the request starts, since both platform callbacks append to this list.
		friends = new ArrayList<FriendBean>();
		showProgressDialog();
		getBindInfo();
	}

	private void getBindInfo() {
		Map<String, String> params = new HashMap<String, String>();
		String userid = softApplication.getUserInfo().getUserid();
		params.put("user_id", userid);
		Request request = RequestMaker.getInstance().getUserBindListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BindInfoResponse>() {
			@Override
			public void onComplete(BindInfoResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					// errCode 0 counts as success. With both accounts bound, both fetches run and
					// each posts its own message, so the adapter is rebuilt over whatever friends
					// holds at that moment.
					if (result.errCode == 0) {
						// sina
						if (!TextUtils.isEmpty(result.getSina())) {
							getSinaFriends();
						}
						// tQ
						if (!TextUtils.isEmpty(result.getTencent())) {
							getTencentFrieds();
						}

						// 都为空
						if (TextUtils.isEmpty(result.getSina())
								&& TextUtils.isEmpty(result.getTencent())) {
							turnBack();
						}
					} else {
						turnBack();
					}
				} else {
					turnBack();
				}
			}
		});
	}

	/**
	 * 获取TQ关注的人
	 */
	private void getTencentFrieds() {
		TencentWeibo weibo = new TencentWeibo(this);
		// 获取关注列表
		weibo.listFriend(50, 0, null);

		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				throwable.printStackTrace();
				if (action == 2) {
					throwable.printStackTrace();
					LogUtil.log("纳尼怎么错了呢");
				}
				LogUtil.log("纳尼怎么错了呢没进来?");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// Only action code 2 is read. The users entry is cast to a list of maps, and each
				// map's screen_name and avatar_hd values become a bean's name and head URL.
				if (action == 2) {
					List<Map<String, Object>> users = (List<Map<String, Object>>) res
							.get("users");
					System.out.println("关注数" + users.size());
					if (!users.isEmpty()) {
						System.out.println(users.get(0).get("screen_name"));
					}
					for (int i = 0; i < users.size(); i++) {
						String name = (String) users.get(i).get("screen_name");
						String headUrl = (String) users.get(i)
								.get("avatar_hd");

						FriendBean bean = new FriendBean();
						bean.setName(name);
						bean.setHeadUrl(headUrl);
						friends.add(bean);
					}
					// Sent after the whole batch is appended, so the handler shows all of this
					// platform's users together.
					handler.sendEmptyMessage(0);
					return;
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (action == 2) {
					LogUtil.log("纳尼");
				}
				LogUtil.log("纳尼没进来?");
			}
		});
	}

	/**
	 * 跳转回绑定
	 */
	private void turnBack() {
		// Reached on a null response, a non-zero errCode, or when no account is bound.
		showToast("您还未绑定任何账号!请先绑定!");
		Intent intent = new Intent(this, BindingOthersActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取新浪微博关注的人
	 */
	private void getSinaFriends() {
		SinaWeibo weibo = new SinaWeibo(this);
		String account = SharedPrefHelper.getInstance().getSinaBindAccount();
		// With no stored Sina account only a toast appears; nothing is posted, so no Sina entries
		// are added.
		if (TextUtils.isEmpty(account)) {
			showToast("请确认绑定信息.");
		} else {
			weibo.listFriend(50, 0, account);

			weibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					throwable.printStackTrace();
					if (action == 2) {
						throwable.printStackTrace();
						LogUtil.log("纳尼怎么错了呢");
					}
					LogUtil.log("纳尼怎么错了呢没进来?");
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					if (action == 2) {
						List<Map<String, Object>> users = (List<Map<String, Object>>) res
								.get("users");
						for (int i = 0; i < users.size(); i++) {
							String name = (String) users.get(i).get(
									"screen_name");
							String headUrl = (String) users.get(i).get(
									"avatar_hd");

							FriendBean bean = new FriendBean();
							bean.setName(name);
							bean.setHeadUrl(headUrl);
							friends.add(bean);
						}
						handler.sendEmptyMessage(0);
						return;
					}
				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (action == 2) {
						LogUtil.log("纳尼");
					}
					LogUtil.log("纳尼没进来?");
				}
			});
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btnSelAll:
			selAll();
			break;
		}
	}

	/**
	 * 全选全不选
	 */
	private void selAll() {
		// For example, with three friends and one unselected, toChoose becomes true and all three
		// get selected; if all three are selected, all are cleared. An empty list changes nothing.
		boolean toChoose = false;
		for (FriendBean bean : friends) {
			if (!bean.isSelected()) {
				toChoose = true;
				break;
			}
		}

		for (FriendBean bean : friends) {
			bean.setSelected(toChoose);
		}
		// adapter stays null until the first handler message, so before loading finishes only the
		// flags change.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class MyItemCliecker implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The index is shifted by one for a leading row, so list position 1 maps to friends
			// index 0.
			FriendBean bean = friends.get(position - 1);
			bean.setSelected(!bean.isSelected());
			adapter.notifyDataSetChanged();
		}

	}
}
