/*
 * Shows the paged messages left for the user named by the "user_id" extra and lets the signed-in
 * user post a new one. getMessages fetches the page given by curPage, and its flag tells the
 * callback whether this is the first load (0), a pull-to-refresh (1, which clears the list) or a
 * load-more (2, which rolls curPage back on failure). fillMessage appends the results, creates or
 * updates the adapter, enables load-more from canGetMore and attaches the refresh, load-more and
 * row-click listeners. sendMessage posts the typed text and rebuilds the list from the comments in
 * the response. Both network paths open LoginActivity instead when no user info is held.
 */
package com.brameria.talent.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户留言页面
 */
public class MessageActivity extends BaseActivity {

	private XListView lv_msg;
	private EditText et_input;

	private List<Comment> list;
	private NewsCommentAdapter adapter;
	private String userid;
	/**
	 * One-based page number sent as "toPage". onLoadMore raises it, a failed load-more lowers it
	 * back, and a refresh resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Becomes false once a response holds fewer than 10 comments. It is only ever set to false
	 * after initialization, so a later refresh does not turn load-more back on.
	 */
	private boolean canGetMore = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_msg);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Assumes the launching intent carries extras. getExtras would otherwise return null here.
		userid = extras.getString("user_id");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		lv_msg = (XListView) findViewById(R.id.lv_msg);
		et_input = (EditText) findViewById(R.id.et_input);
		list = new ArrayList<Comment>();
		// Flag 0 marks the first load, so neither the refresh branch nor the load-more branch in
		// the callback runs.
		getMessages(0);

	}

	private void getMessages(final int flag) {
		if(softApplication.getUserInfo()==null){
			Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", userid);
		params.put("type", "2");
		params.put("toPage", curPage + "");
		Request r = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(r, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {
			@Override
			public void onComplete(CommentList result, String resultString) {
				// The list is cleared only once the refresh response arrives, so the old rows stay
				// visible while the request is in flight.
				if (flag == 1) {
					lv_msg.stopRefresh();
					lv_msg.setRefreshTime();
					list.clear();
					adapter.notifyDataSetChanged();
				} else if (flag == 2) {
					lv_msg.stopLoadMore();
				}
				CommentList response = result;
				if (response != null) {
					if (response.errCode == 0) {
						// Ten is treated as a full page. For example, a page of 7 comments sets
						// canGetMore false, and fillMessage then disables pull-to-load-more.
						if (response.getComment().size() < 10) {
							canGetMore = false;
						}
						fillMessage(response);
					} else {
						if (flag == 2) {
							// Undoes the increment made in onLoadMore, so the next load-more asks
							// for the same page again.
							curPage--;
						}
						// The list is hidden only when there is nothing to show, so a failed
						// refresh or load-more keeps the existing rows.
						if (list.isEmpty()) {
							lv_msg.setVisibility(View.INVISIBLE);
						}
						LogUtil.log(response.msg);
					}
				} else {
					if (flag == 2) {
						curPage--;
					}
					LogUtil.log("空");
					if (list.isEmpty()) {
						lv_msg.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	private void fillMessage(CommentList response) {
		// Appends to the list, so earlier pages stay in place. Refresh and send clear the list
		// before calling this method.
		list.addAll(response.getComment());
		if (list!=null&&list.size() > 0) {
			lv_msg.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new NewsCommentAdapter(mAct, list);
				lv_msg.setAdapter(adapter);
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			if (canGetMore) {
				lv_msg.setPullLoadEnable(true);
			} else {
				lv_msg.setPullLoadEnable(false);
			}
			// Listeners are set again on every fill, and each new one replaces the one before it.
			lv_msg.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					curPage = 1;
					getMessages(1);
				}

				@Override
				public void onLoadMore() {
					if (canGetMore) {
						curPage++;
						getMessages(2);
					} else {
						showToast("没有更多数据!");
					}
				}
			});
			lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MessageActivity.this,
							CommentReplyActivity.class);
					intent.putExtra("comment", (Serializable) list.get(position-1));// 为了实现对象的传递
					startActivity(intent);

				}
			});
		} else {
			lv_msg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * Whitespace-only input counts as empty after trim. The progress dialog opened below is
	 * dismissed first in the callback, whatever the outcome.
	 */
	private void sendMessage() {
		String input = et_input.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			showToast("请输入留言内容!");
			return;
		}
		// 未登录时先跳转登录页
		if (softApplication.getUserInfo() == null) {
			startActivity(new Intent(MessageActivity.this, LoginActivity.class));
			return;
		}
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", userid);
		params.put("type", "2");
		params.put("content", input);
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request r = RequestMaker.getInstance().getSendCommentReq(params);
		getNetWorkDate(r, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				CommentList response = (CommentList) result;
				if (response != null && response.errCode == 0) {
					showToast("评论成功");
					// Clearing first makes the comments in the response replace the current list
					// instead of being appended to it.
					list.clear();
					JPushInterface.setAliasAndTags(mAct, "", null);//更新极光Tags
					if (response.getComment().size() < 10) {
						canGetMore = false;
					}
					fillMessage(response);
				} else if (response == null) {
					// A null response hides the list even if it already held rows.
					LogUtil.log("返回空..");
					lv_msg.setVisibility(View.INVISIBLE);
				} else {
					showToast("评论失败!请检查网路.");
					LogUtil.log(response.msg);
					lv_msg.setVisibility(View.INVISIBLE);
				}
				
				// 隐藏输入法
				et_input.setText("");
				// The input is cleared and the keyboard hidden after every outcome, success or
				// failure.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_input.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
}
