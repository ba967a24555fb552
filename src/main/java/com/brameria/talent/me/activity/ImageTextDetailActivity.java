/*
 * Shows one image-and-text work passed in as a serialized Works extra. The work's title, text,
 * time, praise and comment counts and an image grid sit in a header above a paged comment list.
 * getCommentList fetches comments for first load, pull-to-refresh and load-more, and
 * fillCommentData appends them. Tapping the praise label toggles a praise. The send button posts a
 * comment, and the server's reply becomes the new first page of comments. On leaving, goback
 * returns the current reply and praise counts to the caller with result code 1000.
 */
package com.brameria.talent.me.activity;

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
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.mentor.adapter.MentorNewsImageAdapter;
import com.brameria.talent.supply.activity.ShowImageActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文详情
 * 
 */
public class ImageTextDetailActivity extends BaseActivity {
	private TextView tvTitle, tv_title, tv_content, tv_time, tv_praise,
			tv_comment;
	private MyGridView gv_image;
	private XListView lv_comment;
	private Works detail;
	private EditText et_content;
	private NewsCommentAdapter adapter;
	/**
	 * Holds every comment page loaded so far. The adapter is given this same list on each fill.
	 */
	private List<Comment> list;
	/**
	 * Page of comments last requested. A refresh resets it to 1, a load-more raises it before
	 * sending, and a failed load-more lowers it back.
	 */
	private int curPage = 1;
	private View headerView;
	/**
	 * Local count of replies, starting from detail.replyNum. It goes up by one per successful
	 * comment and is returned in goback.
	 */
	private int replyNum = 0;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_me_workdetail);
	}

	@Override
	public void initView() {
		headerView = View.inflate(this, R.layout.header_me_imagetext, null);
		tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		tv_content = (TextView) headerView.findViewById(R.id.tv_content);
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);
		tv_praise = (TextView) headerView.findViewById(R.id.tv_praise);
		tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);
		gv_image = (MyGridView) headerView.findViewById(R.id.gv_image);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("图文详情");
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(this);
		list = new ArrayList<Comment>();
		lv_comment.addHeaderView(headerView);
		adapter = new NewsCommentAdapter(this);
		lv_comment.setAdapter(adapter);
		// Load-more starts off and is turned on only after a page of at least 10 comments arrives.
		lv_comment.setPullLoadEnable(false);
		lv_comment.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				getCommentList(1);
			}

			@Override
			public void onLoadMore() {
				curPage++;
				getCommentList(2);
			}
		});
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		// The "worksDetail" extra must be present, since its fields are read right below.
		detail = (Works) getIntent().getSerializableExtra("worksDetail");
		tv_title.setText(detail.title);
		tv_content.setText(detail.content);
		// Drops the first 10 characters of addtime and shows the rest; an addtime shorter than 10
		// characters throws here.
		tv_time.setText(detail.addtime.substring(10));
		tv_praise.setText("赞(" + detail.praiseNum + ")");
		tv_comment.setText("评论(" + detail.replyNum + ")");
		tv_praise.setOnClickListener(this);
		replyNum = detail.replyNum;

		final ArrayList<String> urls = new ArrayList<String>();
		// Only the url of each attached file is kept; these urls feed both the grid and the
		// full-screen viewer.
		for (CommonFiles commonFiles : detail.files) {
			urls.add(commonFiles.url);
		}

		// This local adapter is for the image grid; the field adapter remains the comment list's.
		MentorNewsImageAdapter adapter = new MentorNewsImageAdapter(this, urls);
		gv_image.setAdapter(adapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ImageTextDetailActivity.this,
						ShowImageActivity.class);
				// The full url list and the tapped index are passed, so the viewer opens on the
				// same image.
				intent.putExtra("paths", urls);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// Flag 0 is the first load; only this flag shows the progress dialog.
		getCommentList(0);
	}

	/**
	 * @param flag
	 *            0标志加载；1：下拉刷新；2：加载更多；
	 */
	private void getCommentList(final int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "9");// 9.图文频道
		params.put("cor_id", detail.getId() + "");
		params.put("toPage", curPage + "");
		Request request = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				// On a refresh, the list is cleared as soon as a response arrives, before its
				// result is checked.
				if (flag == 1) {
					lv_comment.stopRefresh();
					lv_comment.setRefreshTime();
					list.clear();
					adapter.notifyDataSetChanged();
				} else if (flag == 2) {
					lv_comment.stopLoadMore();
				}
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						fillCommentData(result);
					} else {
						// Only a load-more undoes its page step; refresh and first load already
						// asked for page 1.
						if (flag == 2) {
							curPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (flag == 2) {
						curPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/** 填充数据 **/
	private void fillCommentData(CommentList result) {
		List<Comment> comment = result.getComment();
		if (comment != null) {
			list.addAll(comment);
			// The size of the page just received decides load-more, not the total. A 10-comment
			// page turns it on; a 4-comment page turns it off.
			if (comment.size() < 10) {
				lv_comment.setPullLoadEnable(false);
			} else {
				lv_comment.setPullLoadEnable(true);
			}
		}
		// A null comment list adds nothing, but the adapter is still refreshed.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			goback();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.tv_praise:
			praiseWorks();
			break;
		default:
			break;
		}
	}

	private void goback() {
		Intent intent = new Intent();
		intent.putExtra("replyNum", replyNum);
		intent.putExtra("praiseNum", detail.praiseNum);
		// Both counts go back to the caller, so its view of this work can show the new numbers.
		setResult(1000, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routing the back key through goback lets it return the same result as the back button.
		goback();
	}

	private void praiseWorks() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", detail.getId() + "");
		params.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		params.put("type", "2");
		Request request = RequestMaker.getInstance().getAddPraiseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					// The server's message text decides the direction of the toggle. "点赞成功" adds
					// one praise and logs an analytics event; "取消赞成功" removes one. Any other
					// message leaves the count unchanged but still rewrites the label.
					if ("点赞成功".equals(result.msg)) {
						detail.praiseNum++;
						MobclickAgent.onEvent(ImageTextDetailActivity.this,
								"praise_code");
					} else if ("取消赞成功".equals(result.msg)) {
						detail.praiseNum--;
					}
					tv_praise.setText("赞(" + detail.praiseNum + ")");
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		final String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id",
					"" + detail.getId());
			params.put("type", "9");
			params.put("content", content);
			params.put("user_id", softApplication.getUserInfo().getUserid());
			Request sendCommentReq = RequestMaker.getInstance()
					.getSendCommentReq(params);
			getNetWorkDate(sendCommentReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

				@Override
				public void onComplete(BaseResponse result, String resultString) {
					dismissProgressDialog();
					// The reply is read as a CommentList. On success its comments replace the
					// shown list from page 1, as if the thread were refreshed.
					CommentList response = (CommentList) result;
					if (response != null) {
						if (response.errCode == 0) {
							showToast("评论成功");
							replyNum++;
							MobclickAgent.onEvent(ImageTextDetailActivity.this, "comment_code");
							tv_comment.setText("评论(" + replyNum + ")");
							list.clear();
							curPage = 1;
							fillCommentData(response);
						} else {
							showToast(response.msg);
						}
					} else {
						showToast(R.string.service_not_available);
						LogUtil.log("空");
					}
					// The input is cleared and the keyboard hidden after every reply, whether the
					// post succeeded or failed.
					et_content.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The edit box's token is used, since getCurrentFocus() can be null if no
					// view has focus when the response arrives.
					inputMethodManager
							.hideSoftInputFromWindow(et_content
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
	}
}
