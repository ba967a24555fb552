/*
 * Shows the comments on one work, identified by the "cor_id" extra, in a list that supports
 * pull-to-refresh and paging. getMessage's flag picks the mode: 0 is the first load with a
 * progress dialog, 1 is a refresh from page 1, and 2 loads the next page. Each successful reply
 * goes through fillData, which appends to the shared list and installs the list listeners.
 * current_page is the page number sent to the server.
 */
package com.brameria.talent.me.activity;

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
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 评论界面 **/
public class WatchMessageActivity extends BaseActivity {
	private NewsCommentAdapter adapter;
	/** 当前作品的ID **/
	private String cor_id;
	/** 评论的集合 **/
	private List<Comment> list;
	private XListView lv_message;
	/** 当前的页数 **/
	private int current_page = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_me_message);
	}

	@Override
	public void initView() {
		lv_message = (XListView) findViewById(R.id.lv_message);
		cor_id = getIntent().getStringExtra("cor_id");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		list = new ArrayList<Comment>();
		getMessage(0);
	}

	/** 获取这个作品的所有评论列表 **/
	private void getMessage(final int flag) {
		// With flag 2, current_page has already been raised by onLoadMore.
		if (flag == 0) {
			showProgressDialog();
		} else if (flag == 1) {
			current_page = 1;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", cor_id);
		// 作品评论的时候传入2
		params.put("type", "2");
		params.put("toPage", current_page + "");
		Request request = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				if (flag == 1) {
					lv_message.stopRefresh();
					lv_message.setRefreshTime();
					// The list is cleared even when the reply is an error, so a failed refresh
					// leaves it empty; the adapter is told at once.
					list.clear();
					adapter.notifyDataSetChanged();
				} else if (flag == 2) {
					lv_message.stopLoadMore();
				}
				// On an error reply or a null result, a load-more rolls current_page back. For
				// example, a failed request for page 3 returns the counter to 2.
				if (result != null) {
					if (result.errCode == 0) {
						fillData(result);
					} else {
						if (flag == 2) {
							current_page--;
						}
						showToast(result.msg);
						LogUtil.log(result.msg);
					}
				} else {
					if (flag == 2) {
						current_page--;
					}
					showToast(R.string.service_not_available);
				}
				// Runs in every mode, although only flag 0 shows the progress dialog.
				dismissProgressDialog();

			}
		});
	}

	private void fillData(CommentList result) {
		List<Comment> comments = result.getComment();
		if (comments != null) {
			list.addAll(comments);
		}
		// The adapter is created on the first successful load. After that, the same list is handed
		// back to it.
		if (adapter == null) {
			adapter = new NewsCommentAdapter(this, list);
			lv_message.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// A page of 10 or more comments enables load-more. For example, a reply with 7 comments
		// disables it.
		if (comments != null && comments.size() >= 10) {
			lv_message.setPullLoadEnable(true);
		} else {
			lv_message.setPullLoadEnable(false);
		}
		// These listeners are set again on every successful load, replacing the previous ones.
		// None exist until the first load succeeds.
		lv_message.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getMessage(1);
			}

			@Override
			public void onLoadMore() {
				// The page counter rises before the request and is rolled back on failure.
				current_page++;
				getMessage(2);
			}
		});
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击对应的评论进入回复界面
				Intent intent = new Intent(WatchMessageActivity.this, CommentReplyActivity.class);
				// The row position is shifted down by one, so row 1 opens list item 0.
				intent.putExtra("comment", (Serializable) list.get(position - 1));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		default:
			break;
		}

	}
}
