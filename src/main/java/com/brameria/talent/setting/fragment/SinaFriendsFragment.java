/*
 * Shows which of the user's Sina Weibo follows also have accounts in this app, and lets the user
 * follow or unfollow them. When the bundle says Sina is bound, a ShareSDK profile lookup yields
 * the screen name, and the handler then pages through the Weibo follow list. The collected Weibo
 * ids go to the app server, whose matching users fill the adapter. When Sina is not bound, a bind
 * button runs ShareSDK authorization and posts the Weibo id to the server; on success it restarts
 * that same loading path. setBundle must be called after onCreateView, because initView looks up
 * views in the inflated layout.
 */
package com.brameria.talent.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alibaba.fastjson.JSONObject;
import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.setting.adapter.FriendsAdapter;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so that UIHandler.sendEmptyMessage(..., this) in authorize delivers
 * the authorization results to handleMessage at the end.
 */
public class SinaFriendsFragment extends BaseFragment implements Handler.Callback {
	private View view;
	private Bundle bundle;
	private ListView lv_sina;
	private LinearLayout ll_noband, ll_nofriend;
	private boolean isSinaBinded;
	private FriendsAdapter adapter;
	/**
	 * Matched app users returned by the server; positions line up with the adapter rows, so the
	 * click and follow handlers index into it directly.
	 */
	private List<UserInfo> sinaFriends;
	private String sinaId;
	private SinaWeibo weibo;
	/**
	 * Sina screen name from the profile lookup, passed to every listFriend page request; set to
	 * empty on error or cancel.
	 */
	private String account;
	/**
	 * Raw Weibo user maps accumulated across every fetched page; the ids of all of them are sent
	 * to the server once the last page arrives.
	 */
	private List<Map<String, Object>> totalAttentions;
	/**
	 * Zero-based page index for listFriend, advanced after each page that holds 3 or more users.
	 */
	private int page = 0;

	/**
	 * What codes for UIHandler messages sent during binding and read by handleMessage; they are
	 * separate from the 10001–10003 codes handled by mHandler.
	 */
	private static final int MSG_USER_FOUND = 1;
	private static final int MSG_BIND_CANCEL = 2;
	private static final int MSG_BIND_ERROR = 3;
	private static final int MSG_BIND_COMPLETE = 4;
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that creates
	 * the fragment; the ShareSDK callbacks in getSinaFriends post 10001–10003 here, so the next
	 * request and the toasts run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				// The profile lookup succeeded and account is set; paging starts from the current
				// page value.
				getFriendList(30);
				break;
			case 10002:
				dismissProgressDialog();
				showToast("获取资料失败");
				break;
			case 10003:
				dismissProgressDialog();
				showToast("取消授权");
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; widgets are looked up later in initView, once setBundle
		// supplies the arguments.
		view = inflater.inflate(R.layout.layout_friends_sina, null);
		return view;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		// Requires onCreateView to have run, because initView reads the inflated view.
		initView();
	}

	private void initView() {
		lv_sina = (ListView) view.findViewById(R.id.lv_sina);
		ll_noband = (LinearLayout) view.findViewById(R.id.ll_noband);
		ll_nofriend = (LinearLayout) view.findViewById(R.id.ll_nofriend);
		adapter = new FriendsAdapter(getActivity());
		lv_sina.setAdapter(adapter);
		lv_sina.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps before the server result arrives, while sinaFriends is still null.
				if (sinaFriends != null && sinaFriends.size() > 0) {
					Intent intent = new Intent(getActivity(),
							OtherInfoActivity.class);
					intent.putExtra("by_user_id", sinaFriends.get(position)
							.getUserid());
					startActivity(intent);
				}
			}
		});
		totalAttentions = new ArrayList<Map<String, Object>>();
		// "sina" tells whether an account is already bound; "sinaId" is the Weibo user id used for
		// the profile lookup.
		isSinaBinded = bundle.getBoolean("sina");
		sinaId = bundle.getString("sinaId");
		// The dialog opened here is closed by whichever step ends the load: the unbound branch
		// below, an error or cancel callback, or the server response in getMySinaFriends.
		showProgressDialog();
		if (isSinaBinded) {
			getSinaFriends();
		} else {
			lv_sina.setVisibility(View.INVISIBLE);
			ll_noband.setVisibility(View.VISIBLE);
			// The fragment itself is the click listener; onClick starts authorization.
			view.findViewById(R.id.btn_band).setOnClickListener(this);
			dismissProgressDialog();
		}
	}

	private void getSinaFriends() {
		lv_sina.setVisibility(View.VISIBLE);
		ll_noband.setVisibility(View.INVISIBLE);
		// This instance is kept for the paged follow-list calls, while the profile lookup uses the
		// separate platform from ShareSDK.getPlatform.
		weibo = new SinaWeibo(getActivity());
		Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		sina.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable e) {
				if (action == Platform.ACTION_USER_INFOR) {
					account = "";
					mHandler.sendEmptyMessage(10002);
				}
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				if (action == Platform.ACTION_USER_INFOR) {
					// The profile's screen_name becomes the account name for listFriend; the
					// handler then carries the work off this callback.
					account = (String) res.get("screen_name");
					mHandler.sendEmptyMessage(10001);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (action == Platform.ACTION_USER_INFOR) {
					account = "";
					mHandler.sendEmptyMessage(10003);
				}
			}
		});
		// Looks up the profile of the bound id; the result arrives in the listener above.
		sina.showUser(sinaId);
	}

	private void getFriendList(int cursor) {
		// Requests one page of up to 30 follows for account at index page; each recursive call
		// sets a new listener on the same instance, which handles that page.
		weibo.listFriend(30, page, account);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform weibo, int action, Throwable t) {
				t.printStackTrace();
				// 2: friend list request
				if (action == 2) {
					dismissProgressDialog();
					t.printStackTrace();
					LogUtil.log("纳尼怎么错了呢");
				}
				LogUtil.log("纳尼怎么错了呢没进来?");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Platform weibo, int action,
					HashMap<String, Object> res) {
				if (action == 2) {
					List<Map<String, Object>> users = (List<Map<String, Object>>) res
							.get("users");
					System.out.println(users.toString());
					totalAttentions.addAll(users);
					// A page with fewer than 3 users is treated as the last one. Example: pages of
					// 30, 30 and 2 users leave 62 maps in totalAttentions, and all 62 ids are sent
					// in one request; a page of 30 instead increments page and fetches again.
					if (users.size() < 3) {
						ArrayList<String> ids = new ArrayList<String>();
						for (Map<String, Object> map : totalAttentions) {
							// String.valueOf turns each id into text whatever type the map holds,
							// including null.
							ids.add(String.valueOf(map.get("id")));
						}
						getMySinaFriends(ids);
					} else {
						page++;
						getFriendList(30);
					}
				}
			}

			@Override
			public void onCancel(Platform weibo, int action) {
				if (action == 2) {
					dismissProgressDialog();
					LogUtil.log("纳尼");
				}
				LogUtil.log("纳尼没进来?");
			}
		});
	}

	private void getMySinaFriends(List<String> ids) {
		JSONObject jo = new JSONObject();
		jo.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		// The whole id list goes under thirdparty; type "1" matches the Sina type value that bind
		// sends.
		jo.put("thirdparty", ids);
		jo.put("type", "1");
		Request request = RequestMaker.getInstance().getThirdFriendsList(
				jo.toJSONString());
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserList>() {

			@Override
			public void onComplete(UserList result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						// Replaces the list wholesale; fillData then chooses between the empty
						// panel and the list.
						sinaFriends = result.users;
						fillData();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillData() {
		// Null covers a response without users; the no-friend panel then replaces both the list
		// and the bind panel.
		if (sinaFriends == null || sinaFriends.size() == 0) {
			ll_nofriend.setVisibility(View.VISIBLE);
			lv_sina.setVisibility(View.INVISIBLE);
			ll_noband.setVisibility(View.INVISIBLE);
			return;
		}
		// Both callbacks read the friend at the tapped position and open a progress dialog that
		// the request's completion closes.
		adapter.setOnAttentionClickListener(new FriendsAdapter.OnAttentionClickListener() {

			@Override
			public void onCancelClick(final int position) {
				showProgressDialog();
				cancelAttention(position, sinaFriends.get(position));
			}

			@Override
			public void onAttentionClick(final int position) {
				showProgressDialog();
				addAttention(position, sinaFriends.get(position));
			}
		});
		adapter.setList(sinaFriends);
		adapter.notifyDataSetChanged();
	}

	private void addAttention(final int position, final UserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", userInfo.getUserid());
		params.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		Request request = RequestMaker.getInstance().getAddAttentionReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					showToast(result.msg);
					if (result.errCode == 0) {
						// A successful response marks the user as followed (1); any response shows
						// the server's message.
						userInfo.isAttentionNum = 1;
						// Writes the same object back at its index; the adapter then gets the list
						// again and redraws the row's button.
						sinaFriends.set(position, userInfo);
						adapter.setList(sinaFriends);
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast("关注失败,请检查网络");
				}
			}
		});
	}

	/**
	 * Mirrors addAttention: on success isAttentionNum becomes 0, and the progress dialog is closed
	 * after the result is handled in every branch.
	 */
	private void cancelAttention(final int position, final UserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		params.put("by_user_id", userInfo.getUserid());
		Request request = RequestMaker.getInstance().getCancelReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AttFunList>() {

			@Override
			public void onComplete(AttFunList result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						showToast("取消关注成功");
						userInfo.isAttentionNum = 0;
						sinaFriends.set(position, userInfo);
						adapter.setList(sinaFriends);
						adapter.notifyDataSetChanged();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_band:
			// A fresh SinaWeibo instance is authorized, independent of the weibo field used for
			// listing.
			authorize(new SinaWeibo(getActivity()));
			break;
		}
	}

	private void authorize(Platform plat) {
		// On success this dialog stays open through bind and is closed when the bind request
		// completes; error and cancel close it at once.
		showProgressDialog();
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				dismissProgressDialog();
				if (action == Platform.ACTION_USER_INFOR) {
					UIHandler.sendEmptyMessage(MSG_BIND_ERROR,
							SinaFriendsFragment.this);
				}
				t.printStackTrace();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				if (action == Platform.ACTION_USER_INFOR) {
					UIHandler.sendEmptyMessage(MSG_BIND_COMPLETE,
							SinaFriendsFragment.this);
					// Passes the authorized Weibo user id from the platform's stored data and the
					// profile map, so bind can read verified and screen_name.
					bind(platform.getName(), platform.getDb().getUserId(), res);
				}
				System.out.println(res);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				dismissProgressDialog();
				if (action == Platform.ACTION_USER_INFOR) {
					UIHandler.sendEmptyMessage(MSG_BIND_CANCEL,
							SinaFriendsFragment.this);
				}
			}
		});
		// 禁用SSO方式
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	private void bind(String name, String userId,
			final HashMap<String, Object> res) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		params.put("sid", userId);
		// type tells the server which platform the sid belongs to: 1 for Sina, with sina_v taken
		// from the profile's verified flag, or 2 for Tencent.
		if (name.equals(SinaWeibo.NAME)) {
			// The cast unboxes the verified value directly, so the profile map must hold it as a
			// Boolean.
			boolean isVerified = (Boolean) res.get("verified");
			params.put("type", "1");
			params.put("sina_v", isVerified ? "1" : "0");
		} else if (name.equals(TencentWeibo.NAME)) {
			params.put("type", "2");
		}
		Request request = RequestMaker.getInstance()
				.getBindOthersReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						showToast("绑定成功!");
						SharedPrefHelper.getInstance().setSinaBindAccount(
								(String) res.get("screen_name"));
						// After a successful bind, the same loading path as an already-bound
						// account runs, and it makes the list visible again.
						getSinaFriends();
					} else {
						showToast("绑定失败!" + result.msg);
						LogUtil.log(result.msg);
					}
				} else {
					showToast("绑定失败!请联系客服");
				}
			}
		});
		// Stores the screen name as soon as the request is queued, before the server answers; the
		// success branch stores it again.
		SharedPrefHelper.getInstance().setSinaBindAccount(
				(String) res.get("screen_name"));
	}

	/**
	 * Receives the UIHandler messages from authorize and only shows toasts; returning false
	 * reports the message as not consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_BIND_CANCEL: // 取消授权
			showToast("取消授权");
			break;
		case MSG_BIND_ERROR: // 授权失败
			showToast("授权失败");
			break;
		case MSG_BIND_COMPLETE: // 授权完成
			showToast("授权完成");
			break;
		}
		return false;
	}
}
