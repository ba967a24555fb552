/*
 * Lists the comments of type "2" attached to the "cor_id" extra, page by page, and opens
 * CommentReplyActivity for a tapped row. getMessages needs a logged-in user; without one it opens
 * LoginActivity and loads nothing. Its reply sets canGetMore before fillMessage, which appends the
 * page, creates the adapter on first use and installs the pull and tap listeners. Those listeners
 * exist only after a non-empty page, so an empty first load leaves an invisible list with no
 * refresh handler.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 留言箱
 */
public class MessageBoxActivity extends BaseActivity {
	private XListView lv_msg;

	private List<Comment> list;

	private NewsCommentAdapter adapter;

	/** 当前页 */
	private int curPage = 1;

	private String cor_id;

	/**
	 * True when the last page held 10 or more rows; fillMessage and onLoadMore read it to allow
	 * the next page.
	 */
	private boolean canGetMore;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_msg_box);

	}

	@Override
	public void initView() {
		lv_msg = (XListView) findViewById(R.id.lv_msg);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		cor_id = getIntent().getStringExtra("cor_id");
		lv_msg = (XListView) findViewById(R.id.lv_msg);
		list = new ArrayList<Comment>();
		getMessages(0);
	}

	/** 获取所有留言，包括被回复的留言 */
	private void getMessages(final int flag) {
		if (softApplication.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// Flag 0 is the first load, 1 a pull-down refresh, 2 a pull-up load.
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", cor_id);
		params.put("type", "2");
		params.put("toPage", "" + curPage);
		Request request = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {
			@Override
			public void onComplete(CommentList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_msg.stopRefresh();
					lv_msg.setRefreshTime();
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if (result != null) {
					if (result.errCode == 0) {
						// Must run before fillMessage, which reads canGetMore to set pull-up: a
						// page of 4 rows disables it, a page of 10 enables it.
						if (result.getComment().size() < 10) {
							canGetMore = false;
						} else {
							canGetMore = true;
						}
						fillMessage(result);
					} else {
						if (flag == 2) {
							lv_msg.stopLoadMore();
							curPage--;
						}
						// An error with no rows loaded hides the whole list instead of showing a
						// message.
						if (list.isEmpty()) {
							lv_msg.setVisibility(View.INVISIBLE);
						}
						LogUtil.log(result.msg);
					}
				} else {
					if (flag == 2) {
						lv_msg.stopLoadMore();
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

	/** 填充留言 */
	private void fillMessage(CommentList result) {
		list.addAll(result.getComment());
		// The list is shown only once it holds a row; otherwise it is hidden below.
		if (list.size() > 0) {// 没有数据时不可见
			lv_msg.setVisibility(View.VISIBLE);
			// The adapter is built on the first non-empty page and reused afterwards.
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
			// The listeners are set again on each non-empty fill, each replacing the previous one.
			lv_msg.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() { // 下拉重新加载
					curPage = 1;
					getMessages(1);
				}

				@Override
				public void onLoadMore() { // 上啦加载更多
					// A page is requested only while the last reply was full; otherwise a toast
					// says there is no more.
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
					Intent intent = new Intent(MessageBoxActivity.this,
							CommentReplyActivity.class);
					// Subtracting one maps the tapped position onto list, so position 1 opens
					// list.get(0).
					intent.putExtra("comment", (Serializable) list.get(position - 1));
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
			finish();
			break;

		}
	}
}
