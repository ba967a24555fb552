/*
 * Shows one mentor work item, passed in as the "detail" extra, in a list header: its title, text,
 * time, reply count and image grid. Its comments are paged below it from the comments request with
 * type "8". initView binds the header, fills it from detail and starts the first comment load.
 * Pull-down and pull-up call getCommentData with flags 1 and 2, and fillCommentData appends each
 * page to list. A sent comment raises replyNum, and goback hands index and replyNum back to the
 * caller as the activity result.
 */
package com.brameria.talent.mentor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.mentor.adapter.MentorNewsImageAdapter;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.supply.activity.ShowImageActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导师工作详情页面
 * 
 */
public class MentorWordsDetailActivity extends BaseActivity {

	private EditText et_content;// 评论内容

	private XListView lv_news;// 评论列表

	private NewsCommentAdapter adapter;

	private List<Comment> list;

	/**
	 * 1-based page sent as toPage; it is reset to 1 on refresh and after a sent comment, and
	 * raised by load-more.
	 */
	private int curPage = 1;// 评论当前页

	/**
	 * Read from the "detail" extra in initView; fillDetail and both requests read it, so it must
	 * be set before either runs.
	 */
	private MentorWorksDetail detail;

	private View headerView;

	private MyGridView gv_image;// 图片

	private TextView tv_title;// 标题

	private TextView tv_desc;// 描述

	private TextView tv_time;// 时间

	private TextView tv_tie;// 帖子回复数

	/**
	 * Taken from the "index" extra (default 0) and returned unchanged by goback, so the caller can
	 * match the result to the item it opened.
	 */
	private int index;// 第几个

	/**
	 * Seeded from detail.replyNum in fillDetail and raised by one per successful comment; goback
	 * returns it as "replyNum".
	 */
	private int replyNum = 0;// 回复数

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_mentor_news);
	}

	@Override
	public void initView() {
		// 先添加headerView
		headerView = View.inflate(this, R.layout.header_mentor_news, null);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);// 编辑内容
		findViewById(R.id.btn_send).setOnClickListener(this);// 发送
		lv_news = (XListView) findViewById(R.id.lv_news);
		adapter = new NewsCommentAdapter(this);
		list = new ArrayList<Comment>();
		lv_news.setAdapter(adapter);
		// Pull-up stays off until fillCommentData sees a full page.
		lv_news.setPullLoadEnable(false);// 先关闭上拉加载
		lv_news.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() { // 下拉重新加载
				curPage = 1;
				getCommentData(1);
			}

			@Override
			public void onLoadMore() { // 上啦加载更多
				// The page is bumped before the request; a failed load-more steps it back.
				curPage++;
				getCommentData(2);
			}
		});

		// headerView
		gv_image = (MyGridView) headerView.findViewById(R.id.gv_image);
		tv_title = (TextView) headerView.findViewById(R.id.tv_title);// 标题
		tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);// 内容
		tv_tie = (TextView) headerView.findViewById(R.id.tv_tie);// 帖子数
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);// 时间
		lv_news.addHeaderView(headerView);
		// 初始化数据
		detail = (MentorWorksDetail) getIntent().getSerializableExtra("detail");
		index = getIntent().getIntExtra("index", 0);
		fillDetail();
		getCommentData(0);
	}

	/** 获取评论数据 0:第一次进入，只会显示滚动条，1：下拉刷新，2：上啦加载 */
	private void getCommentData(final int flag) {
		// Only the first load shows the dialog; refresh and load-more use the list's own
		// indicators, yet the dialog is dismissed on every completion.
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "8");// 类型
		params.put("cor_id", "" + detail.getId());// 工作的ID
		params.put("toPage", "" + curPage);// 当前页
		Request request = RequestMaker.getInstance().getCommentsReq(params);// 构建请求数据

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				// A refresh empties list when the reply arrives, before the result is checked, so
				// page 1 replaces the old rows instead of being appended.
				if (flag == 1) {
					lv_news.stopRefresh();
					lv_news.setRefreshTime();
					list.clear();
					adapter.notifyDataSetChanged();
				}
				dismissProgressDialog();// 关闭滚动条
				if (result != null) {
					if (result.errCode == 0) {
						fillCommentData(result);
					} else {
						if (flag == 2) {
							lv_news.stopLoadMore();
							curPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (flag == 2) {
						lv_news.stopLoadMore();
						curPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});

	}

	/** 填充评论数据 */
	private void fillCommentData(CommentList result) {
		List<Comment> comment = result.getComment();
		if (comment != null) {
			list.addAll(comment);
			// A page of fewer than 10 comments is taken as the last one. For example, 7 rows turn
			// pull-up off, while 10 rows turn it on so the next onLoadMore asks for curPage + 1. A
			// null comment list leaves the pull state as it was.
			if (comment.size() < 10) {
				lv_news.setPullLoadEnable(false);
			} else {
				lv_news.setPullLoadEnable(true);
			}
		}

		// The adapter is pointed at the accumulated list, so it shows every row loaded since the
		// last clear.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	/** 填充详情 */
	private void fillDetail() {
		replyNum = detail.replyNum;
		tv_tie.setText(detail.replyNum + "");
		tv_title.setText(detail.title);// 标题
		tv_desc.setText(detail.content);// 内容
		tv_time.setText(detail.addtime);// 时间显示
		// 图片
		List<CommonFiles> files = detail.files;
		// The same URL list feeds the grid and is handed to ShowImageActivity with the tapped
		// position, so grid position n opens image n in the viewer.
		final ArrayList<String> urls = new ArrayList<String>();
		for (CommonFiles commonFiles : files) {
			urls.add(commonFiles.url);
		}
		MentorNewsImageAdapter adapter = new MentorNewsImageAdapter(this, urls);
		gv_image.setAdapter(adapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MentorWordsDetailActivity.this,
						ShowImageActivity.class);
				intent.putExtra("paths", urls);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			goback();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling, so the system back key also returns the index and
		// reply count through goback.
		goback();
	}

	/** 返回的时候需要将 位置信息及回复信息返回 */
	private void goback() {
		// RESULT_OK is set on every exit through here, whether or not a comment was sent.
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("replyNum", replyNum);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/** 提交评论 */
	private void sendComment() {
		// Trimming means input of only spaces counts as empty and is rejected.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
			return;
		}
		// A missing user stops the send before any request is made, since user_id comes from the
		// logged-in user.
		if (softApplication.getUserInfo() == null) {
			showToast("请先登录!");
			return;
		}
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", "" + detail.getId());// 工作的ID
		params.put("type", "8");// 类型
		params.put("content", "" + content);// 评论内容
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getSendCommentReq(params);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				// The reply is read as a CommentList so its comment page can refill the list after
				// a send.
				CommentList response = (CommentList) result;
				if (response != null) {
					if (response.errCode == 0) {
						showToast("评论成功");
						MobclickAgent.onEvent(MentorWordsDetailActivity.this,
								"comment_code");
						// From here the counter shows the "评论(n)" form; fillDetail shows the bare
						// number.
						replyNum++;
						tv_tie.setText("评论(" + replyNum + ")");// 更新
						// Sending resets the list to page 1. Rows and curPage are cleared, and the
						// comments carried in the reply become the new first page, with pull-up
						// set from their count.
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
				// The input is cleared and the keyboard hidden after both success and failure,
				// using the edit box's own token.
				et_content.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}
}
