/*
 * Shows which of the signed-in user's Tencent Weibo friends also have accounts in the app, and
 * lets the user follow or unfollow them. If the account is already bound, the flow runs: load the
 * Tencent profile to get the screen name, page through the friend list into totalAttentions, send
 * the collected ids to the app server, then show the returned users through the adapter. If it is
 * not bound, a bind button starts platform authorization; when the server accepts the bind, the
 * same friend-loading flow starts. The fields page, account, totalAttentions and tencentFriends
 * carry state between these asynchronous callbacks, and setBundle must run after onCreateView
 * because initView reads views from the inflated layout.
 */
package com.brameria.talent.setting.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.setting.adapter.FriendsAdapter;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentFriendsFragment extends BaseFragment implements android.os.Handler.Callback 
{
	private ListView lv_sina;
	private Bundle bundle;
	private View view;
	private FriendsAdapter adapter;
	private List<UserInfo> tencentFriends;
	private TencentWeibo weibo;
	private LinearLayout ll_noband;
	private LinearLayout ll_nofriend;
	private static final int MSG_USER_FOUND = 1;
	private static final int MSG_BIND_CANCEL = 2;
	private static final int MSG_BIND_ERROR = 3;
	private static final int MSG_BIND_COMPLETE = 4;
	/**
	 * Read from the bundle's "tencent" flag; decides between loading friends and showing the bind
	 * prompt.
	 */
	private boolean isQQbind;
	private String tencentId;
	/**
	 * Tencent screen name from the last profile request, or empty after an error or cancel; used
	 * as the listFriend name argument.
	 */
	private String account;
	/**
	 * Zero-based friend-list page, advanced by one after each page that does not end the paging.
	 */
	private int page = 0;
	/**
	 * Raw friend maps from every fetched page, kept in order; only their "id" values are sent to
	 * the server.
	 */
	private List<Map<String, Object>> totalAttentions;
	private TextView tv_notice;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so any layout params on the root of the layout file are not
		// applied.
		view = inflater.inflate(R.layout.layout_friends_sina, null);
		return view;
	}
	
	/**
	 * Entry point for setting up the fragment, and it needs the view from onCreateView; calling it
	 * earlier fails on the null view.
	 */
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
		initView();
	}
	
	
	private void initView() {
		lv_sina = (ListView) view.findViewById(R.id.lv_sina);
		ll_noband = (LinearLayout) view.findViewById(R.id.ll_noband);
		ll_nofriend = (LinearLayout) view.findViewById(R.id.ll_nofriend);
		tv_notice = (TextView) view.findViewById(R.id.tv_notice);
		adapter = new FriendsAdapter(getActivity());
		lv_sina.setAdapter(adapter);
		totalAttentions = new ArrayList<Map<String,Object>>();
		// A missing "tencent" key reads as false, so the bind prompt is shown.
		isQQbind = bundle.getBoolean("tencent");
		tencentId = bundle.getString("tencentId");
		if(isQQbind){
			getTencentFriends();
		}else{
			lv_sina.setVisibility(View.INVISIBLE);
			ll_noband.setVisibility(View.VISIBLE);
			tv_notice.setText("您还没有绑定腾讯微博哦!");
			// The fragment is the click listener; onClick sends the bind button to authorize.
			view.findViewById(R.id.btn_band).setOnClickListener(this);
		}
	}

	private void getTencentFriends() {
		lv_sina.setVisibility(View.VISIBLE);
		ll_noband.setVisibility(View.INVISIBLE);
		// The platform instance kept for paging is separate from the one that loads the profile
		// below.
		weibo = new TencentWeibo(getActivity());
		Platform tencent = ShareSDK.getPlatform(context,TencentWeibo.NAME);
		tencent.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable error) {
				if(action == Platform.ACTION_USER_INFOR){
					account = "";
					// Each listener result is turned into a message for mHandler, which handles it
					// on the thread that created that Handler, not in this platform callback.
					mHandler.sendEmptyMessage(10002);
				}
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if(action == Platform.ACTION_USER_INFOR){
					account = (String) res.get("screen_name");
					mHandler.sendEmptyMessage(10001);
				}
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				if(action == Platform.ACTION_USER_INFOR){
					account = "";
					mHandler.sendEmptyMessage(10003);
				}
			}
		});
		tencent.showUser(tencentId);
	}

	/**
	 * Requests one page at the current page index and sets a listener that either requests the
	 * next page or ends paging. The count argument is not read; the page size is always 30.
	 */
	private void getFriendList(int count) {
		weibo.listFriend(30, page, account);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform weibo, int action, Throwable t) {
				t.printStackTrace();
				// action 2: friend list request
				if(action == 2){
					t.printStackTrace();
					LogUtil.log("纳尼怎么错了呢");
				}
				LogUtil.log("纳尼怎么错了呢没进来?");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
				// Action 2 is the action code for the friend-list request.
				if(action == 2){
					List<Map<String, Object>> users = (List<Map<String, Object>>) res.get("users");
					System.out.println(users.toString());
					totalAttentions.addAll(users);
					// a short page ends the paging; otherwise fetch the next page
					if(users.size() < 3){
						// Example: page 0 returns 30 users and page 1 returns 2, so 32 ids are
						// sent to the server.
						ArrayList<String> ids = new ArrayList<String>();
						for (Map<String, Object> map : totalAttentions) {
							// String.valueOf turns a missing id into the text "null".
							ids.add(String.valueOf(map.get("id")));
						}
						getMyTencentList(ids);
					}else{
						page += 1;
						getFriendList(30);
					}
				}
			}
			
			@Override
			public void onCancel(Platform weibo, int action) {
				if(action == 2){
					LogUtil.log("纳尼");
				}
				LogUtil.log("纳尼没进来?");
			}
		});
	}
	
	/**
	 * Asks the app server which of the given Tencent ids belong to app users; a successful reply
	 * replaces tencentFriends and redraws the list.
	 */
	private void getMyTencentList(final List<String> ids) {
		JSONObject jo = new JSONObject();
		jo.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		jo.put("thirdparty", ids);
		// Type "2" is the same value bind sends for Tencent Weibo.
		jo.put("type","2");
		Request request = RequestMaker.getInstance().getThirdFriendsList(jo.toJSONString());
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserList>() {
			
			@Override
			public void onComplete(UserList result, String resultString) {
				if(result != null){
					if(result.errCode == 0){
						tencentFriends = result.users;
						fillData();
					}else{
						showToast(result.msg);
					}
				}else{
					showToast(R.string.service_not_available);
				}
			}
		});
	}
	
	/**
	 * An empty or null result shows only the no-friend panel. Otherwise the follow callbacks are
	 * set and the list is given to the adapter.
	 */
	private void fillData() {
		if(tencentFriends == null || tencentFriends.size() == 0){
			ll_nofriend.setVisibility(View.VISIBLE);
			lv_sina.setVisibility(View.INVISIBLE);
			ll_noband.setVisibility(View.INVISIBLE);
		}else{
			adapter.setOnAttentionClickListener(new FriendsAdapter.OnAttentionClickListener() {
				
				@Override
				public void onCancelClick(int position) {
					showProgressDialog();
					// Position indexes tencentFriends directly, because the adapter was given that
					// same list.
					cancelAttention(position,tencentFriends.get(position));
				}
				
				@Override
				public void onAttentionClick(int position) {
					showProgressDialog();
					addAttention(position,tencentFriends.get(position));
				}
			});
			adapter.setList(tencentFriends);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void addAttention(final int position, final UserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", userInfo.getUserid());
		params.put("user_id", SoftApplication.softApplication
				.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getAddAttentionReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					showToast(result.msg);
					if (result.errCode == 0) {
						// A successful response marks the user as followed, and the changed item is
						// written back at its position.
						userInfo.isAttentionNum = 1;
						// The list is handed to the adapter again so it redraws the row with the
						// new follow state.
						tencentFriends.set(position, userInfo);
						adapter.setList(tencentFriends);
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast("关注失败,请检查网络");
				}

			}
		});
	}
	
	/**
	 * Mirrors addAttention. Success sets the follow flag to 0, and the progress dialog is closed
	 * only after every branch has run.
	 */
	private void cancelAttention(final int position, final UserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication
				.getUserInfo().getUserid());
		params.put("by_user_id", userInfo.getUserid());
		Request request = RequestMaker.getInstance().getCancelReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AttFunList>() {

			@Override
			public void onComplete(AttFunList result, String resultString) {
				if(result != null){
					if(result.errCode == 0){
						showToast("取消关注成功");
						userInfo.isAttentionNum = 0;
						tencentFriends.set(position, userInfo);
						adapter.setList(tencentFriends);
						adapter.notifyDataSetChanged();
					}else{
						showToast(result.msg);
					}
				}else{
					showToast(R.string.service_not_available);
				}
				dismissProgressDialog();
			}
		});
	}
	
	@Override  
    public void onClick(View v) {  
        switch(v.getId())  
        {  
        case R.id.btn_band:
        	authorize(new TencentWeibo(getActivity()));
        	break;
        }  
  
    }
	
	/**
	 * Shows a progress dialog that stays open until an error, a cancel, or the bind response
	 * closes it. Only the user-info action posts a bind message, and those messages go through
	 * UIHandler to handleMessage below.
	 */
	private void authorize(Platform platform) {
		showProgressDialog();
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable e) {
				dismissProgressDialog();
				if(action == Platform.ACTION_USER_INFOR){
					UIHandler.sendEmptyMessage(MSG_BIND_ERROR, TencentFriendsFragment.this);
				}
				e.printStackTrace();
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				if(action == Platform.ACTION_USER_INFOR){
					UIHandler.sendEmptyMessage(MSG_BIND_COMPLETE, TencentFriendsFragment.this);
					// Passes the platform user id as the "sid" for the server bind request.
					bind(platform.getName(), platform.getDb().getUserId(),res);
				}
				System.out.println(res);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				dismissProgressDialog();
				if(action == Platform.ACTION_USER_INFOR){
					UIHandler.sendEmptyMessage(MSG_BIND_CANCEL, TencentFriendsFragment.this);
				}
			}
		});
		platform.SSOSetting(true); 
		platform.showUser(null);
	}
	
	/**
	 * Sends the bind request. Sina Weibo uses type "1" plus its verified flag, and Tencent Weibo
	 * uses type "2". Other platform names send no type.
	 */
	private void bind(String name,String userId,final HashMap<String, Object> res) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication
				.getUserInfo().getUserid());
		params.put("sid", userId);
		if(name.equals(SinaWeibo.NAME)){
			boolean isVerified = (Boolean) res.get("verified");
			params.put("type", "1");
			params.put("sina_v", isVerified ? "1" : "0");
		}else if(name.equals(TencentWeibo.NAME)){
			params.put("type", "2");
		}
		Request request = RequestMaker.getInstance().getBindOthersReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if(result != null){
					if(result.errCode == 0){
						showToast("绑定成功!");
						// After a successful bind, getTencentFriends reloads the profile, and the
						// list, without the bundle id being updated.
						SharedPrefHelper.getInstance().setTencentBindAccount((String) res.get("screen_name"));
						getTencentFriends();
					}else{
						showToast("绑定失败!"+result.msg);
						LogUtil.log(result.msg);
					}
				}else{
					showToast("绑定失败!请联系客服");
				}
			}
		});
		// Runs as soon as the request is issued, so the screen name is stored whether the bind
		// succeeds or not.
		SharedPrefHelper.getInstance().setTencentBindAccount((String) res.get("screen_name"));
	}

	/**
	 * Handles the three result codes from the profile listener; only 10001 continues to paging.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10001:
				getFriendList(30);
				break;
			case 10002:
				showToast("获取资料失败");
				break;
			case 10003:
				showToast("取消授权");
				break;
			}
		}
	};

	/**
	 * Receives the bind status messages from UIHandler and shows a toast for each; it returns
	 * false for every message, including unknown codes.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_BIND_CANCEL: {
			showToast("取消授权");
		}
			break;
		case MSG_BIND_ERROR: {
			showToast("授权失败");
		}
			break;
		case MSG_BIND_COMPLETE: {
			showToast("授权完成");
		}
			break;
		}
		return false;
	}

}
