/*
 * Shows one seek-opportunity post loaded by its id, its works grouped by file type, and its
 * comments page by page. getSupplyDetail fetches the post, fillData renders it, and only then is
 * the first comment page requested, because that request needs response's id. curPage and
 * canGetMore carry paging state between getCommentList and the list's load-more callback, and list
 * collects every comment loaded so far. The owner can edit through EditSupplyActivity or end the
 * post with a reason; both update response and render it again with fillData. A logged-in user is
 * required; without one the login screen opens instead.
 */
package com.brameria.talent.supply.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 求机会详情：帖子、作品、评论；发布者可以编辑和结束机会
 */
public class SupplyNeedDetailsActivity extends BaseActivity {

	/**
	 * Request code for the edit screen, checked in onActivityResult.
	 */
	private static final int REQUEST_EDIT = 1;

	/**
	 * Null until the detail request succeeds; sendComment checks for this.
	 */
	private SupplyDetail response;
	private TextView tvTitle, tv_state, tv_name, tv_sex, tv_time, tv_visit, tv_area, tv_trade, tv_content, tv_result;
	private TextView tv_image, tv_video, tv_music, tv_noData;
	private LinearLayout ll_result, ll_owner;
	private PullToUpdataListView lvMsg;
	private EditText etMsg;
	private List<Comment> list;
	private NewsCommentAdapter adapter;
	/**
	 * curPage starts at 0 and getCommentList increments it before sending, so the first request
	 * asks for page 1.
	 */
	private int curPage, demandId;
	/**
	 * Stays true until a page returns fewer than 10 comments.
	 */
	private boolean canGetMore = true;
	/**
	 * 作品按文件类型分组：下标 0 图片，1 视频，2 音乐（文件类型减一）
	 */
	private List<ArrayList<CommonFiles>> works;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_need);
	}

	@Override
	public void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_visit = (TextView) findViewById(R.id.tv_visit);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_image = (TextView) findViewById(R.id.tv_image);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_music = (TextView) findViewById(R.id.tv_music);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		ll_owner = (LinearLayout) findViewById(R.id.ll_owner);
		lvMsg = (PullToUpdataListView) findViewById(R.id.lvMsg);
		etMsg = (EditText) findViewById(R.id.etMsg);
		// 推送打开时只带 id，发布者由详情里的 userid 判断
		demandId = getIntent().getExtras().getInt("id");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		findViewById(R.id.btn_end).setOnClickListener(this);
		list = new ArrayList<Comment>();
		getSupplyDetail();
	}

	private void getSupplyDetail() {
		// Without a user, the login screen opens and nothing is loaded here.
		if (softApplication.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", demandId + "");
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getSupplyDetailReq(params);
		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<SupplyDetail>() {

			@Override
			public void onComplete(SupplyDetail result, String resultString) {
				dismissProgressDialog();
				// errCode 0 means success; another code shows the server's msg, and a null result
				// shows the generic message.
				if (result != null && result.errCode == 0) {
					response = result;
					fillData();
					// Comments are requested only after the detail, since their request uses
					// response.getId().
					getCommentList();
				} else if (result != null) {
					showToast(result.msg);
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillData() {
		int state = response.getState();
		tvTitle.setText(response.title);
		tv_state.setText(state == 0 ? "未结束" : "已经结束");
		ll_result.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
		tv_result.setText(response.result);
		tv_name.setText(response.getUsername());
		tv_sex.setText(response.getSex());
		tv_time.setText(response.uptime);
		tv_visit.setText(response.visitornum + "人浏览");
		tv_area.setText(response.area);
		tv_trade.setText(response.trade);
		tv_content.setText(response.content);

		// Rebuilt on every call, so rendering again after an edit or an end doesn't add files
		// twice. Types outside 1 to 3 are skipped; e.g. types 1, 1, 3 give 图片(2), 视频(0), 音乐(1).
		works = new ArrayList<ArrayList<CommonFiles>>();
		for (int i = 0; i < 3; i++) {
			works.add(new ArrayList<CommonFiles>());
		}
		if (response.files != null) {
			for (CommonFiles file : response.files) {
				if (file.type >= 1 && file.type <= 3) {
					works.get(file.type - 1).add(file);
				}
			}
		}
		tv_image.setText("图片(" + works.get(0).size() + ")");
		tv_video.setText("视频(" + works.get(1).size() + ")");
		tv_music.setText("音乐(" + works.get(2).size() + ")");
		// Listeners are set here, not in initView, so showWorks can't run before works exists.
		tv_image.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_music.setOnClickListener(this);

		// 只有发布者能编辑；结束后不能再结束
		boolean isOwner = softApplication.getUserInfo().getUserid().equals(response.getUserid());
		ll_owner.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		// Once state is not 0 the end button is hidden.
		findViewById(R.id.btn_end).setVisibility(state == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 打开作品查看界面，type 1 图片 2 视频 3 音乐
	 */
	private void showWorks(int type) {
		// Type 1 to 3 maps to index 0 to 2.
		ArrayList<CommonFiles> files = works.get(type - 1);
		if (files.size() == 0) {
			showToast("没有这类作品");
			return;
		}
		Intent intent = new Intent(this, ShowWorksActivity.class);
		intent.putExtra("type", type);
		// The group goes as a serializable extra, so CommonFiles must be serializable for the
		// intent to carry it.
		intent.putExtra("files", files);
		startActivity(intent);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btnSend:
			sendComment();
			break;
		case R.id.tv_image:
			showWorks(1);
			break;
		case R.id.tv_video:
			showWorks(2);
			break;
		case R.id.tv_music:
			showWorks(3);
			break;
		case R.id.btn_edit:
			Intent intent = new Intent(this, EditSupplyActivity.class);
			intent.putExtra("detail", response);
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		case R.id.btn_end:
			showEndSupplyDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑界面返回修改后的机会
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
			// Replaces response with the edited copy and renders it again; comments aren't
			// reloaded.
			response = (SupplyDetail) data.getSerializableExtra("detail");
			fillData();
		}
	}

	/**
	 * 获取评论列表，每次取下一页
	 */
	private void getCommentList() {
		// Incremented before the request; on failure it is decremented back, so the next load-more
		// asks for the same page again.
		curPage++;
		Map<String, String> params = new HashMap<String, String>();
		// The same type and cor_id pair is sent in sendComment.
		params.put("type", "4");
		params.put("cor_id", response.getId() + "");
		params.put("toPage", curPage + "");
		Request request = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(request, new OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				// A null result stays null through the cast, and the null check below covers it.
				CommentList comments = (CommentList) result;
				if (comments != null && comments.errCode == 0) {
					fillCommentList(comments);
				} else {
					LogUtil.log(comments == null ? "返回空" : comments.msg);
					curPage--;
					// The no-data view is shown only when nothing has loaded yet; a failed later
					// page keeps the comments already shown.
					if (list.isEmpty()) {
						lvMsg.setVisibility(View.GONE);
						tv_noData.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void fillCommentList(CommentList comments) {
		// 不足 10 条即最后一页
		canGetMore = comments.getComment().size() >= 10;
		// Pages are appended; only sendComment clears the list.
		list.addAll(comments.getComment());
		lvMsg.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
		tv_noData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		// The adapter is made once; later pages reuse it with the same list.
		if (adapter == null) {
			adapter = new NewsCommentAdapter(mAct, list);
			lvMsg.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// E.g. a page of 10 keeps load-more on; a page of 7 turns it off.
		lvMsg.setMoreEnable(canGetMore);
		lvMsg.setOnMoreListener(new PullToUpdataListView.OnMoreListener() {

			@Override
			public void onMore() {
				// Once the last page is reached, this only shows a toast.
				if (canGetMore) {
					getCommentList();
				} else {
					showToast("没有更多数据");
				}
				lvMsg.onMoreComplete();
			}
		});
		lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是列表头
				Intent intent = new Intent(SupplyNeedDetailsActivity.this, CommentReplyActivity.class);
				intent.putExtra("comment", list.get(position - 1));
				startActivity(intent);
			}
		});
		ViewUtils.setListViewHeightBasedOnChildren(lvMsg);
	}

	/**
	 * 发布评论，返回的评论列表作为新的第一页
	 */
	private void sendComment() {
		// Blank text is rejected before any request.
		String content = etMsg.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
			return;
		}
		// response is null while the detail hasn't loaded or failed to load.
		if (response == null) {
			showToast(R.string.service_not_available);
			return;
		}
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", response.getId() + "");
		params.put("type", "4");
		params.put("content", content);
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getSendCommentReq(params);
		getNetWorkDate(request, new OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				CommentList comments = (CommentList) result;
				if (comments != null && comments.errCode == 0) {
					showToast("评论成功");
					MobclickAgent.onEvent(SupplyNeedDetailsActivity.this, "comment_code");
					etMsg.setText("");
					InputUtils.hideSoftKey(SupplyNeedDetailsActivity.this);
					// The reply holds a fresh comment list; it replaces the loaded comments, and
					// curPage becomes 1 so the next load-more asks for page 2.
					list.clear();
					curPage = 1;
					fillCommentList(comments);
				} else {
					showToast(comments == null ? "评论失败!请检查网路." : comments.msg);
				}
			}
		});
	}

	/**
	 * 显示结束机会对话框
	 */
	private void showEndSupplyDialog() {
		View view = View.inflate(this, R.layout.dialog_end_supply, null);
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		// The width of 300 dp is converted to pixels for this screen.
		dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 300f), LinearLayout.LayoutParams.WRAP_CONTENT));
		final EditText et_reason = (EditText) view.findViewById(R.id.et_reason);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = et_reason.getText().toString().trim();
				// An empty reason keeps the dialog open.
				if (TextUtils.isEmpty(reason)) {
					showToast("请您输入结束原因");
				} else {
					dialog.dismiss();
					endSupply(reason);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 结束机会
	 * 
	 * @param reason 结束原因
	 */
	private void endSupply(final String reason) {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		// Uses demandId, the same id the detail was loaded with.
		params.put("id", demandId + "");
		params.put("result", reason);
		Request request = RequestMaker.getInstance().getOverSupplyReq(params);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					showToast("机会已经结束!");
					// The post is updated locally without a refetch; a state of 1 makes fillData
					// show the result row and hide the end button.
					response.setState(1);
					response.result = reason;
					fillData();
				} else {
					showToast(result == null ? getString(R.string.service_not_available) : result.msg);
				}
			}
		});
	}
}
