/*
 * Shows one work's details: its title, text, time, praise count and comment count sit in a list
 * header above a paged comment list. The Works object arrives as a serializable intent extra, and
 * the "from" extra picks the text-only layout (0) or the text-with-image layout. getCommentList
 * loads pages into the shared list: curPage tracks the page, and a flag says whether the call is
 * the first load, a pull refresh or a load-more. fillCommentData appends each page and decides
 * whether more pages may be pulled. Praising and commenting update the counters locally, and
 * leaving hands them back to the caller through setResult.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品详情界面
 */
public class TextDetailsActivity extends BaseActivity {

	private XListView lv_comment;
	private NewsCommentAdapter adapter;
	private View headerView;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_praise;
	private TextView tv_comment;
	private TextView tvTitle;
	private ImageView niv_img;
	/**
	 * Holds every comment loaded so far across pages; the adapter is handed this same list.
	 */
	private List<Comment> list;

	/**
	 * Page number sent as toPage; it starts at 1, is raised before a load-more request and is
	 * stepped back if that request fails.
	 */
	private int curPage = 1;
	private EditText et_content;
	private Works detail;
	/**
	 * Reply count that is shown and returned to the caller; copied from detail in initView and
	 * raised by one for each successful comment.
	 */
	private int replyNum = 0;
	/**
	 * 0 shows the text-only detail; any other value shows the work's first attached image.
	 */
	private int from;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_me_workdetail);

	}

	@Override
	public void initView() {
		headerView = View.inflate(this, R.layout.header_me_image, null);
		tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		tv_content = (TextView) headerView.findViewById(R.id.tv_content);
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);
		tv_praise = (TextView) headerView.findViewById(R.id.tv_praise);
		tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);
		niv_img = (ImageView) headerView.findViewById(R.id.niv_img);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(this);

		list = new ArrayList<Comment>();
		lv_comment.addHeaderView(headerView);
		adapter = new NewsCommentAdapter(this);
		lv_comment.setAdapter(adapter);
		// Load-more stays off until a page with at least 10 comments arrives.
		lv_comment.setPullLoadEnable(false);
		lv_comment.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts over at page 1; the old items are cleared only when the
				// response arrives.
				curPage = 1;
				getCommentList(1);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; on an error, getCommentList steps it
				// back so the same page is asked for next time.
				curPage++;
				getCommentList(2);
			}
		});
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		from = getIntent().getIntExtra("from", 0);
		detail = (Works) getIntent().getSerializableExtra("worksDetail");

		tv_title.setText(detail.title);
		tv_content.setText(detail.content);
		// Shows addtime from index 10 onward, dropping its first ten characters.
		tv_time.setText(detail.addtime.substring(10));
		tv_praise.setText("赞(" + detail.praiseNum + ")");
		tv_comment.setText("评论(" + detail.replyNum + ")");
		tv_praise.setOnClickListener(this);

		replyNum = detail.replyNum;
		if (from == 0) {
			tvTitle.setText("文字详情");
			niv_img.setVisibility(View.GONE);
		} else {
			tvTitle.setText("图文详情");
			// A null files list passes an empty URL; otherwise the first file's url is used, so a
			// non-null list must hold at least one entry.
			ImageLoader.getInstance().displayImage((detail.files == null ? "" : detail.files.get(0).url), niv_img,
					ImageLoaderOpts.commonOpt);
		}

		// Flag 0 is the first load, and it is the only case that shows the progress dialog.
		getCommentList(0);
	}

	/**
	 * 获取评论列表
	 * 
	 * @param flag 0 首次加载, 1 下拉刷新, 2 加载更多
	 */
	private void getCommentList(final int flag) {
		if (flag == 0) {
			showProgressDialog();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "9");
		// cor_id and toPage are sent as decimal strings.
		params.put("cor_id", new StringBuilder().append(detail.getId()).toString());
		params.put("toPage", new StringBuilder().append(curPage).toString());
		Request req = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(req, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				// A refresh clears the old comments on every response, whether it succeeds or not,
				// before any new ones are appended.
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
						// A failed load-more moves curPage back: for example, if page 3 is
						// requested and fails, curPage returns to 2.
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

	private void fillCommentData(CommentList result) {
		List<Comment> comment = result.getComment();
		if (comment != null) {
			list.addAll(comment);
			// A page with fewer than 10 comments is treated as the last: 7 items turn pulling off,
			// and 10 turn it on. A null comment list leaves both the list and the pull setting
			// unchanged.
			if (comment.size() < 10) {
				lv_comment.setPullLoadEnable(false);
			} else {
				lv_comment.setPullLoadEnable(true);
			}
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:// 返回
			InputUtils.hideSoftKey(this);
			goback();
			break;
		case R.id.btn_send:// 提交评论
			sendComment();
			break;
		case R.id.tv_praise:// 点赞
			praiseWorks();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the current reply and praise counts with result code 1000 so the opening screen can
	 * update its copy; both the back button and the system back key end up here.
	 */
	private void goback() {
		Intent intent = new Intent();
		intent.putExtra("replyNum", replyNum);
		intent.putExtra("praiseNum", detail.praiseNum);
		setResult(1000, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goback();
	};

	/**
	 * 点赞
	 */
	private void praiseWorks() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", new StringBuilder().append(detail.getId()).toString());
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("type", "2");
		Request req = RequestMaker.getInstance().getAddPraiseReq(params);
		getNetWorkDate(req, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					// The server's msg text decides the change: the praise-succeeded reply adds
					// one, the cancel-succeeded reply subtracts one, and any other reply leaves
					// the count unchanged.
					if ("点赞成功".equals(result.msg)) {
						detail.praiseNum += 1;
						MobclickAgent.onEvent(TextDetailsActivity.this, "praise_code");
					} else if ("取消赞成功".equals(result.msg)) {
						detail.praiseNum -= 1;
					}
					tv_praise.setText("赞(" + detail.praiseNum + ")");
				} else {
					showToast(R.string.service_not_available);
				}

			}
		});

	}

	/**
	 * 评论
	 */
	private void sendComment() {
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", "" + detail.getId());
			params.put("type", "9");
			params.put("content", content);
			params.put("user_id", softApplication.getUserInfo().getUserid());
			Request request = RequestMaker.getInstance().getSendCommentReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

				@Override
				public void onComplete(BaseResponse result, String resultString) {
					dismissProgressDialog();
					// The send-comment reply is read as a CommentList, and its comments replace
					// the loaded list as page 1.
					CommentList response = (CommentList) result;
					if (response != null) {
						if (response.errCode == 0) {
							showToast("评论成功");
							replyNum += 1;
							MobclickAgent.onEvent(TextDetailsActivity.this, "comment_code");
							tv_comment.setText("评论(" + replyNum + ")");
							// Clearing the list and resetting to page 1 makes fillCommentData show
							// the returned comments as the first page.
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
					// The input box is cleared and the keyboard hidden whatever the outcome.
					et_content.setText("");
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							et_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
	}
}
