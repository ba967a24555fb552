/*
 * Shows one comment with its reply thread and posts new replies to it. initView finds the views
 * and calls init, which reads the Comment passed in the intent, displays it and requests its
 * replies. Both the list request and a send return a ReplyList that fillData puts into the
 * adapter. receiveId starts as the comment's author and changes when a reply is tapped, so the
 * next send goes to that replier.
 */
package com.brameria.talent.information.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.Reply;
import com.brameria.talent.common.bean.ReplyList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.ReplyAdapter;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论回复
 */
public class CommentReplyActivity extends BaseActivity {
	private PullToUpdataListView plv_reply;
	private Bundle extras;
	private NetWorkImageView image;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvMsg;
	private TextView tv_noReply;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_comment_reply);
	}

	private EditText et_reply;
	private ProgressBar pb_reply;

	@Override
	public void initView() {
		// The extras must carry a Serializable under "comment"; init reads it without a null
		// check.
		extras = getIntent().getExtras();

		image = (NetWorkImageView) findViewById(R.id.image);
		tvName = (TextView) findViewById(R.id.tvName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tv_noReply = (TextView) findViewById(R.id.tv_noReply);

		et_reply = (EditText) findViewById(R.id.et_reply);
		plv_reply = (PullToUpdataListView) findViewById(R.id.plv_reply);
		pb_reply = (ProgressBar) findViewById(R.id.pb_reply);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_sendReply).setOnClickListener(this);
		init();
	}

	private Comment comment;
	private int comment_id;
	private String userid;
	private ReplyAdapter adapter;
	/**
	 * Starts empty, is set to the comment's author in init, and is replaced by a tapped reply's
	 * replier id.
	 */
	private String receiveId = "";// 回复接收人

	private void init() {
		comment = (Comment) extras.getSerializable("comment");
		image.loadBitmap(comment.getUserhead(), R.drawable.default_avatar);
		tvName.setText(comment.getName());
		tvTime.setText(comment.getTime());
		tvMsg.setText(comment.getContent());
		comment_id = comment.getCommentid();
		// The comment author's id, also passed to ReplyAdapter.
		userid = comment.getUserid();
		receiveId = userid;
		getReplyData();

	}

	/**
	 * A null result, a nonzero errCode or an empty reply list all end in the no-reply text.
	 */
	private void getReplyData() {
		showMyBar();
		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_id", comment_id + "");
		Request request = RequestMaker.getInstance().getReplyListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ReplyList>() {
			@Override
			public void onComplete(ReplyList result, String resultString) {
				hideMyBar();
				if (result != null && result.errCode == 0) {
					if (result.getReply().size() != 0) {
						fillData(result.getReply());
					} else {
						LogUtil.log("没有回复");
						showNoReply();

					}
				} else {
					if (result == null) {
						showNoReply();
						LogUtil.log("空");
					} else {
						showNoReply();
						LogUtil.log(result.msg);
					}
				}

			}

		});
	}

	private void showMyBar() {
		pb_reply.setVisibility(View.VISIBLE);
	}

	private void hideMyBar() {
		pb_reply.setVisibility(View.INVISIBLE);
	}

	/**
	 * The click listener is reset on every fill so that it indexes the replyList from this call,
	 * matching what the adapter now shows.
	 */
	private void fillData(final List<Reply> replyList) {
		hideNoReply();
		if (adapter == null) {
			adapter = new ReplyAdapter(this, replyList, userid);
			plv_reply.setAdapter(adapter);
		} else {
			adapter.setItemList(replyList);
			adapter.notifyDataSetChanged();
		}
		plv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is treated as starting its replies at position 1, so one is subtracted
				// to index replyList.
				Reply reply = replyList.get(position - 1);
				et_reply.setText("回复:" + reply.getReplyername() + ":");
				receiveId = reply.getReplyerid();

				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.showSoftInput(et_reply, InputMethodManager.SHOW_IMPLICIT);
				// Puts the cursor after the inserted prefix. "回复:" is three characters and the
				// trailing colon is one, so for a two-character name the text is 6 long and the
				// selection lands at 2 + 4 = 6.
				et_reply.setSelection(reply.getReplyername().length() + 4);
			}

		});
		// All replies arrive in one response, so loading more stays off and the list height is
		// recalculated from its rows.
		plv_reply.setMoreEnable(false);
		ViewUtils.setListViewHeightBasedOnChildren(plv_reply);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_sendReply:
			sendReply();
			break;

		default:
			break;
		}
	}

	/**
	 * The params map is built before the empty check; trimmed empty input only shows a toast and
	 * sends nothing. A successful response carries the updated reply list, which refills the list.
	 */
	private void sendReply() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_id", comment_id + "");
		params.put("receive", receiveId);
		// The replier is the logged-in user, read from the application's stored user info.
		params.put("replyer", softApplication.getUserInfo().getUserid());
		String trim = et_reply.getText().toString().trim();
		if (TextUtils.isEmpty(trim)) {
			showToast("请输入回复内容");
		} else {
			et_reply.setText("");
			params.put("content", trim);

			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(et_reply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			showMyBar();
			Request request = RequestMaker.getInstance().getSendReplyReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ReplyList>() {
				@Override
				public void onComplete(ReplyList result, String resultString) {
					hideMyBar();
					if (result != null && result.errCode == 0) {
						if (result.getReply().size() != 0) {
							fillData(result.getReply());
						} else {
							LogUtil.log("没有回复");
							showNoReply();
						}
					} else {
						// On failure the no-reply text appears only if no list was ever shown, so
						// an existing thread stays visible after a failed send.
						if (result == null) {
							if (adapter == null) {
								showNoReply();
							}
							LogUtil.log("空");
						} else {
							if (adapter == null) {
								showNoReply();
							}
							LogUtil.log(result.msg);
						}
					}

				}

			});
		}
	}

	/**
	 * INVISIBLE keeps the list's layout space while the empty message shows.
	 */
	private void showNoReply() {
		tv_noReply.setVisibility(View.VISIBLE);
		plv_reply.setVisibility(View.INVISIBLE);
	}

	private void hideNoReply() {
		tv_noReply.setVisibility(View.INVISIBLE);
		plv_reply.setVisibility(View.VISIBLE);
	}
}
