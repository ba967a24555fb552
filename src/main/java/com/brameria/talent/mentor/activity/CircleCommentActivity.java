/*
 * Shows one circle post as a list header above its paged comments, and lets the user post a
 * comment, toggle a praise and leave with updated counts. The post arrives as a serialized
 * CircleDetail extra. getCircleComment loads pages keyed by toPage and fillCommentData appends
 * them, while sendMessage and praise adjust the local totals from server replies. goback returns
 * totalComment and totalPraise to the caller, and the back key also goes through it.
 */
package com.brameria.talent.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.mentor.bean.CircleDetail;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈动态品论界面
 */
public class CircleCommentActivity extends BaseActivity {

	/**
	 * Post passed in by the caller. It is read without a null check, so the intent must carry it.
	 */
	private CircleDetail circleDetail;

	private XListView lv_circle_comment;
	private List<Comment> list;
	private NewsCommentAdapter adapter;

	/**
	 * Praise count seeded from the post and moved up or down by praise replies; goback returns it
	 * to the caller.
	 */
	private int totalPraise;

	/**
	 * Comment count seeded from the post's replyNum and raised by one for each successful send.
	 */
	private int totalComment;

	private View headerView;
	private NetWorkImageView niv_avatar;
	private TextView tv_name;
	private TextView tv_comment;
	private TextView tv_content;
	private TextView tv_addtime;
	private TextView tv_praise;

	private EditText et_input;

	/**
	 * Page number sent with each comment request; it starts at 1.
	 */
	private int toPage = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.comment_mentor_circle);

	}

	@Override
	public void initView() {
		circleDetail = (CircleDetail) getIntent().getSerializableExtra(
				"circleDetail");
		// A flag of 1 asks to reply at once, so the input takes focus and the soft keyboard is
		// brought up; -1 or any other value does nothing.
		int flag = getIntent().getIntExtra("flag", -1);
		list = new ArrayList<Comment>();
		lv_circle_comment = (XListView) findViewById(R.id.lv_circle_comment);
		et_input = (EditText) findViewById(R.id.et_input);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		headerView = View.inflate(this, R.layout.item_mentor_circle, null);
		niv_avatar = (NetWorkImageView) headerView.findViewById(R.id.niv_avatar);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);
		tv_content = (TextView) headerView.findViewById(R.id.tv_content);
		tv_addtime = (TextView) headerView.findViewById(R.id.tv_time);
		tv_praise = (TextView) headerView.findViewById(R.id.tv_praise);
		niv_avatar.loadBitmap(circleDetail.userHead, R.drawable.default_avatar);
		tv_name.setText(circleDetail.userName);
		tv_content.setText(circleDetail.content);
		tv_addtime.setText(circleDetail.addtime);
		totalComment = circleDetail.replyNum;
		totalPraise = circleDetail.praiseNum;
		tv_comment.setText(totalComment + "回复");
		tv_praise.setText(totalPraise + "");
		tv_praise.setOnClickListener(this);
		lv_circle_comment.addHeaderView(headerView);
		switch (flag) {
		// 回复朋友圈
		case 1:
			et_input.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;

		default:
			break;
		}

		adapter = new NewsCommentAdapter(this);
		lv_circle_comment.setAdapter(adapter);
		lv_circle_comment.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh resets to page 1 and clears the list when the reply arrives. Load-more
				// advances toPage before requesting and appends the results; a failed load-more
				// steps it back.
				toPage = 1;
				getCircleComment(1);
			}

			@Override
			public void onLoadMore() {
				toPage++;
				getCircleComment(2);
			}
		});
		lv_circle_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are header rows, so comments start at position 2. For example,
				// tapping position 3 opens list.get(1) in CommentReplyActivity.
				if (position == 0 || position == 1) {// 加headerView和hearerview以外
					return;
				}
				Intent intent = new Intent(CircleCommentActivity.this,
						CommentReplyActivity.class);
				intent.putExtra("comment", (Serializable) list.get(position - 2));
				startActivity(intent);
			}
		});
		// The first load uses flag 0, the only flag that shows a progress dialog.
		getCircleComment(0);
	}

	/**
	 * Fetches page toPage of comments for this post. Flag 0 is the first load, 1 a pull-to-refresh
	 * and 2 a load-more; the flag decides whether the list is cleared before filling and whether a
	 * failure rolls toPage back.
	 */
	private void getCircleComment(final int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", circleDetail.getId() + "");
		params.put("type", "6");
		params.put("toPage", toPage + "");
		Request request = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

					@Override
					public void onComplete(CommentList result,
							String resultString) {
						dismissProgressDialog();
						// A refresh clears the list before the result is checked, so a failed
						// refresh leaves the list empty.
						if (flag == 1) {
							lv_circle_comment.stopRefresh();
							lv_circle_comment.setRefreshTime();
							list.clear();
							adapter.notifyDataSetChanged();
						}
						if (result != null) {
							if (result.errCode == 0) {
								fillCommentData(result);
							} else {
								// Only load-more undoes its page step on failure: toPage++ in
								// onLoadMore followed by this decrement leaves the page number
								// where it was.
								if (flag == 2) {
									lv_circle_comment.stopLoadMore();
									toPage--;
								}
								showToast(result.msg);
							}
						} else {
							if (flag == 2) {
								lv_circle_comment.stopLoadMore();
								toPage--;
							}
							showToast(R.string.service_not_available);
						}
					}

				});

	}

	/**
	 * Appends a page of comments and decides whether more can be loaded. A null or empty page, or
	 * one with fewer than 10 items, turns load-more off, and a page of 10 or more turns it on. For
	 * example, a page of 7 comments is appended and load-more is disabled.
	 */
	private void fillCommentData(CommentList result) {
		List<Comment> commentList = result.getComment();
		if (commentList != null && commentList.size() > 0) {
			if (commentList.size() < 10) {
				lv_circle_comment.setPullLoadEnable(false);
			} else {
				lv_circle_comment.setPullLoadEnable(true);
			}
			list.addAll(commentList);
		} else {
			lv_circle_comment.setPullLoadEnable(false);
		}
		// The whole accumulated list is passed to the adapter after each page.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			goback();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.tv_praise:
			praise();
			break;
		}
	}

	/**
	 * Sends a praise toggle for this post, and the reply's message text decides the change. One
	 * message raises the count by one and logs an analytics event, another lowers it by one, and
	 * any other text changes nothing and shows no toast.
	 */
	private void praise() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", circleDetail.getId() + "");
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("type", "5");
		Request request = RequestMaker.getInstance().getAddPraiseReq(params);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,
							String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if ("点赞成功".equals(result.msg)) {
								totalPraise++;
								tv_praise.setText(totalPraise + "");
								MobclickAgent.onEvent(CircleCommentActivity.this,
										"praise_code");
							} else if ("取消赞成功".equals(result.msg)) {
								totalPraise--;
								tv_praise.setText(totalPraise + "");
							}
						} else {
							showToast(R.string.service_not_available);
						}

					}

				});
	}

	/**
	 * 返回上一级并传递数据
	 */
	private void goback() {
		// The counts go back as extras with result code 0, whether or not anything changed.
		Intent intent = new Intent();
		intent.putExtra("totalComment", totalComment);
		intent.putExtra("totalPraise", totalPraise);
		setResult(0, intent);
		finish();
	}

	/**
	 * The back key is routed through goback so the caller also receives the updated counts.
	 */
	@Override
	public void onBackPressed() {
		goback();

	}

	/**
	 * 给动态发表评论
	 * 
	 */
	private void sendMessage() {
		// Trimmed content must be non-empty; whitespace alone only shows a toast and sends
		// nothing.
		String content = et_input.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入留言内容!");
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", circleDetail.getId() + "");
			params.put("type", "6");
			params.put("content", content);
			params.put("user_id", softApplication.getUserInfo()
					.getUserid());
			Request sendCommentReq = RequestMaker.getInstance()
					.getSendCommentReq(params);
			getNetWorkDate(sendCommentReq,
					new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

						@Override
						public void onComplete(BaseResponse result,
								String resultString) {
							dismissProgressDialog();
							// The reply is cast to CommentList. On errCode 0 its comments replace
							// the shown ones entirely, because the list is cleared and refilled
							// from this reply instead of reloading a page.
							CommentList response = (CommentList) result;
							if (response != null && response.errCode == 0) {
								showToast("评论成功");
								MobclickAgent.onEvent(CircleCommentActivity.this,
										"comment_code");
								list.clear();
								totalComment++;
								tv_comment.setText(totalComment + "回复");
								fillCommentData(response);
							} else {
								// A null reply is only logged and shows no toast, while a non-null
								// failure shows a toast and logs the server message.
								if (response == null) {
									LogUtil.log("返回空..");
								} else {
									showToast("评论失败!请检查网路.");
									LogUtil.log(response.msg);
								}
							}
							// The input is cleared and the keyboard hidden whether the send
							// succeeded or failed, using the input box's own token.
							et_input.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(et_input
									.getWindowToken(), 2);
						}
					});
		}
	}
}
