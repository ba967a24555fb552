/*
 * Shows one news item and its comments: the item id from the intent is fetched, its title, source,
 * time and HTML body are filled in, and only then is the first page of comments requested, because
 * every comment request needs newsInfo's id. Comments are loaded ten to a page into the shared
 * list, with curPage and canGetMore steering further loads from the pull-to-load list. Posting a
 * comment replaces the list with the first page from the reply and counts the post in num. Leaving
 * through goback hands index and num back to the caller.
 */
package com.brameria.talent.information.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.information.bean.NewsInfo;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_sub_title)
	private TextView tv_sub_title;
	@ViewInject(R.id.btn_go_back)
	private ImageView btn_go_back;

	/**
	 * Set only from the detail response; getCommentList, getMore and sendComment read its id as
	 * the cor_id parameter.
	 */
	private NewsInfo newsInfo;
	@ViewInject(R.id.tv_news_content)
	private WebView tv_news_content;
	@ViewInject(R.id.iv)
	private NetWorkImageView iv;
	@ViewInject(R.id.lv_comments)
	private PullToUpdataListView lv_comments;

	/**
	 * Comments accumulated across pages; the same list object is handed to the adapter, so adding
	 * to it changes what the adapter holds.
	 */
	private List<Comment> list;
	/**
	 * Row position of this item in the caller's list, taken from the intent and returned unchanged
	 * by goback.
	 */
	private int index;
	/**
	 * Number of comments posted successfully on this screen; the caller adds it to the row's
	 * count.
	 */
	private int num;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	private NewsCommentAdapter adapter;
	/**
	 * One-based page number of the last comment page requested.
	 */
	private int curPage = 1;
	/**
	 * Cleared once a page arrives with fewer than 10 comments; the load-more listener then shows a
	 * toast instead of requesting.
	 */
	private boolean canGetMore = true;
	@ViewInject(R.id.tv_noData)
	private TextView tv_noData;
	@ViewInject(R.id.btn_sendComment)
	private Button btn_sendComment;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.news_details);
		// 用于控件注入
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		showProgressDialog();
		// Defaults to 0 when the intent carries no "info_id" extra.
		int info_id = getIntent().getIntExtra("info_id", 0);
		index = getIntent().getIntExtra("index", 0);
		list = new ArrayList<Comment>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", info_id + "");
		params.put("user_id", softApplication.getUserInfo().userid);

		Request newsDetailReq = RequestMaker.getInstance().getNewsDetail(params);
		getNetWorkDate(newsDetailReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				// The detail response is read as a NewsInfo; an errCode of 0 marks success.
				newsInfo = (NewsInfo) result;
				if (newsInfo != null && newsInfo.errCode == 0) {
					showToast("获取成功");
					fillData(newsInfo);
					// Comments are requested only after a successful detail load, since the
					// request needs newsInfo's id.
					getCommentList();
				} else if (newsInfo == null) {
					showToast("返回空..");
				} else {
					showToast("获取失败..");
				}
			}

		});
		btn_go_back.setOnClickListener(this);
		btn_sendComment.setOnClickListener(this);
	}

	/**
	 * Requests page curPage, which is still 1 at this point; on any error or empty reply the
	 * empty-state text is shown instead of the list.
	 */
	private void getCommentList() {
		// 获取评论列表
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		params.put("cor_id", newsInfo.getId() + "");
		params.put("toPage", curPage + "");
		Request getCommentsReq = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(getCommentsReq, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						showToast("获取成功");
						// A short page ends paging: for example 7 comments on page 1 sets
						// canGetMore to false, while exactly 10 leaves it true.
						if (result.getComment().size() < 10) {
							canGetMore = false;
						}
						fillCommentList(result);
					} else {
						lv_comments.setVisibility(View.INVISIBLE);
						tv_noData.setVisibility(View.VISIBLE);
						LogUtil.log(result.msg);
					}
				} else {
					LogUtil.log("空");
					lv_comments.setVisibility(View.INVISIBLE);
					tv_noData.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/**
	 * Appends a page to list, creates the adapter on the first call and refreshes it afterwards,
	 * then re-sets the load-more and item-click listeners on every call. An empty list after
	 * appending shows the no-data text.
	 */
	private void fillCommentList(CommentList response) {

		list.addAll(response.getComment());
		if (list.size() > 0) {
			lv_comments.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.INVISIBLE);
			if (adapter == null) {
				adapter = new NewsCommentAdapter(mAct, list);
				lv_comments.setAdapter(adapter);
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			if (canGetMore) {
				lv_comments.setMoreEnable(true);
			} else {
				lv_comments.setMoreEnable(false);
			}
			lv_comments.setOnMoreListener(new PullToUpdataListView.OnMoreListener() {

				@Override
				public void onMore() {
					if (canGetMore) {
						getMore();
					} else {
						showToast("没有更多数据!");
					}
					// The load-more indicator is closed right after the request starts, without
					// waiting for its reply.
					lv_comments.onMoreComplete();
				}
			});
			lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(NewsDetailActivity.this, CommentReplyActivity.class);
					// The clicked position is offset by one, so position 1 opens the comment at
					// list index 0.
					intent.putExtra("comment", (Serializable) list.get(position - 1));
					startActivity(intent);
				}
			});
			// Recomputed after each change so the list's height follows its current rows.
			com.brameria.talent.supply.view.ViewUtils.setListViewHeightBasedOnChildren(lv_comments);
		} else {
			lv_comments.setVisibility(View.INVISIBLE);
			tv_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the page after curPage and appends it; on failure the list already shown is kept, and
	 * the no-data text appears only when the list is still empty.
	 */
	private void getMore() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		// The page is advanced before the request and rolled back on failure, so a failed load
		// asks for the same page on the next try.
		curPage++;
		params.put("cor_id", newsInfo.getId() + "");
		params.put("toPage", curPage + "");
		Request getCommentsReq = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(getCommentsReq, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					showToast("获取成功");
					if (result.getComment().size() < 10) {
						canGetMore = false;
					}
					fillCommentList(result);
				} else if (result == null) {
					curPage--;
					LogUtil.log("返回空..");
					if (list.isEmpty()) {
						lv_comments.setVisibility(View.INVISIBLE);
						tv_noData.setVisibility(View.VISIBLE);
					}
				} else {
					curPage--;
					showToast("获取失败!");
					LogUtil.log(result.msg);
					if (list.isEmpty()) {
						lv_comments.setVisibility(View.INVISIBLE);
						tv_noData.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	protected void fillData(NewsInfo result) {
		tv_title.setText(result.title);
		iv.setVisibility(View.GONE);
		// Source and time share one line, separated by two spaces.
		tv_sub_title.setText(result.source + "  " + result.addtime);
		tv_news_content.getSettings().setDefaultTextEncodingName("UTF-8");
		// The body is an HTML string rendered with no base URL and the default MIME type, read as
		// UTF-8.
		tv_news_content.loadDataWithBaseURL(null, result.content, null, "UTF-8", null);

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			goback();
			break;
		case R.id.btn_sendComment:
			sendComment();
			break;
		}
	}

	/**
	 * The result code is RESULT_CANCELED, but the extras still carry index and num, which the
	 * caller reads regardless of the code.
	 */
	private void goback() {
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("num", num);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routed through goback so the back key also returns index and num.
		goback();
	}

	/**
	 * Text that is blank after trimming only shows a toast; otherwise the comment is posted and
	 * the reply, read as a CommentList, becomes the new first page.
	 */
	private void sendComment() {
		String content = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", newsInfo.getId() + "");
			params.put("type", 3 + "");
			params.put("content", content);
			params.put("user_id", softApplication.getUserInfo().getUserid());
			Request sendCommentReq = RequestMaker.getInstance().getSendCommentReq(params);
			getNetWorkDate(sendCommentReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

				@Override
				public void onComplete(BaseResponse result, String resultString) {
					dismissProgressDialog();
					CommentList response = (CommentList) result;
					if (response != null && response.errCode == 0) {
						showToast("评论成功");
						//友盟评论统计
						MobclickAgent.onEvent(NewsDetailActivity.this,"comment_code");
						// The old pages are dropped before the reply's page is appended, so no
						// comment appears twice.
						list.clear();
						// The reply is page 1 again, so paging starts over from it.
						curPage = 1;
						// For example, a reply holding 10 comments keeps load-more on, and one
						// holding 4 turns it off.
						canGetMore = response.getComment().size() >= 10;
						// Counted only when the server reports success.
						num++;
						fillCommentList(response);
					} else if (response == null) {
						LogUtil.log("返回空..");
						if (list.isEmpty()) {
							lv_comments.setVisibility(View.INVISIBLE);
							tv_noData.setVisibility(View.VISIBLE);
						}
					} else {
						showToast("评论失败!请检查网路.");
						LogUtil.log(response.msg);
						if (list.isEmpty()) {
							lv_comments.setVisibility(View.INVISIBLE);
							tv_noData.setVisibility(View.VISIBLE);
						}
					}
					// The edit box is cleared whatever the outcome.
					et_comment.setText("");
					InputMethodManager manager = ((InputMethodManager) NewsDetailActivity.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE));
					// The edit box's token is used, since getCurrentFocus() can be null if nothing
					// has focus when the reply arrives.
					manager.hideSoftInputFromWindow(et_comment
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
	}
}
