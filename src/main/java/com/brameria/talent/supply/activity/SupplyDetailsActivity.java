/*
 * Shows one supply post loaded from the server by the id passed in the intent. It fills the post's
 * text fields and then, depending on the post's type, shows either an image carousel with a
 * participant list (type 2) or a paged comment list (other types). The flow runs initView, then
 * getSupplyDetail, whose callback stores the result in response. Every later request, edit intent
 * and comment post reads that field, so none of them can work before the detail has loaded.
 * Comments are gathered page by page into list, with curPage and canGetMore tracking paging, while
 * a Timer drives the carousel and is cancelled in onDestroy.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brameria.talent.R;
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
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.supply.adapter.SupplyPartAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyPart;
import com.brameria.talent.supply.bean.SupplyPartList;
import com.brameria.talent.supply.view.SupplyDetailView;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PageControl;
import com.brameria.talent.widget.PullToUpdataListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SupplyDetailsActivity extends BaseActivity {
	private SupplyDetailView mView;
	private UserInfo userInfo;
	private int demandId;
	private String userid;
	/**
	 * Detail returned by the server; null until the first reply, and read by fillData, the comment
	 * requests and the edit button.
	 */
	private SupplyDetail response;
	/**
	 * Image URLs for the carousel, indexed modulo their count by the pager adapter and passed
	 * whole to the full-screen viewer.
	 */
	private ArrayList<String> imgs;
	/**
	 * All comments loaded so far across pages; the adapter and the row-click handler both index
	 * into this same list.
	 */
	private List<Comment> list;
	/**
	 * Last comment page requested; starts at 0 so the first request asks for page 1.
	 */
	private int curPage;
	/**
	 * Cleared once a page comes back with fewer than 10 comments, after which the load-more action
	 * only shows a toast.
	 */
	private boolean canGetMore = true;
	private NewsCommentAdapter adapter;
	/**
	 * Created only when there is more than one image; cancelled in onDestroy.
	 */
	private Timer timer;
	private ViewPager vp;
	private SupplyPartAdapter partAdapter;

	@Override
	public void setContentLayout() {
		mView = new SupplyDetailView(this);
		setContentView(mView.view);
	}

	@Override
	public void initView() {
		mView.btnCall.setOnClickListener(this);
		mView.btn_go_back.setOnClickListener(this);
		mView.btnSend.setOnClickListener(this);
		mView.btn_edit.setOnClickListener(this);
		mView.btn_addImg.setOnClickListener(this);
		list = new ArrayList<Comment>();
		userInfo = softApplication.getUserInfo();
		demandId = getIntent().getExtras().getInt("id");
		userid = getIntent().getExtras().getString("userid");
		// The edit button shows only when a user is logged in and the userid extra matches that
		// user's id; a post from any other user keeps it invisible.
		if (userInfo != null) {
			if (userid.equals(userInfo.getUserid())) {
				mView.btn_edit.setVisibility(View.VISIBLE);
			} else {
				mView.btn_edit.setVisibility(View.INVISIBLE);
			}
		} else {
			mView.btn_edit.setVisibility(View.INVISIBLE);
		}

		getSupplyDetail();

	}

	private void getSupplyDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", demandId + "");
		// Like initView, this sends the user id only when user info is present.
		if (softApplication.getUserInfo() != null) {
			params.put("user_id", softApplication.getUserInfo().userid);
		}
		Request getDetailReq = RequestMaker.getInstance().getSupplyDetailReq(
				params);
		// The dialog shown here is dismissed at the end of the callback, whichever branch runs.
		showProgressDialog();
		getNetWorkDate(getDetailReq,
				new HttpRequestAsyncTask.OnCompleteListener<SupplyDetail>() {

					@Override
					public void onComplete(SupplyDetail result,
							String resultString) {
						response = result;
						// errCode 0 is success; errCode 1, other codes and a null reply are only
						// logged, so the page stays unfilled.
						if (response != null && response.errCode == 0) {
							// Type 2 posts take participants, so the send button is relabelled and
							// the file list feeds the carousel; other types hide the pager.
							if(response.getType()==2){
								mView.btnSend.setText("参与");
								initViewPager(response.files);
							}else{
								findViewById(R.id.pager).setVisibility(View.GONE);
							}
							initGridView();
							fillData();
							// The list request comes after fillData because getCommentList reads
							// response.getId() for its cor_id parameter.
							if(response.getType()==2){
								getParticipateList();
							}else{
								getCommentList();
							}
						} else if (response != null && response.errCode == 1) {
							LogUtil.log(response.msg);
						} else if (response == null) {
							LogUtil.log("返回空");
						} else {
							LogUtil.log(response.msg);
						}
						dismissProgressDialog();
					}
				});
	}

	
	private void getCommentList(){
		// Paging is advanced before the request and rolled back in every failure branch, so a
		// retry asks for the same page; e.g. a failed page 2 sets curPage back to 1.
		curPage++;
		Map<String, String> params = new HashMap<String, String>();
		// sendComment sends the same type value 4, so reading and posting comments use matching
		// parameters.
		params.put("type", "4");
		params.put("cor_id", response.getId() + "");
		params.put("toPage", curPage + "");
		Request getCommentsReq = RequestMaker.getInstance()
				.getCommentsReq(params);
		getNetWorkDate(getCommentsReq,
				new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

					@Override
					public void onComplete(BaseResponse result,
							String resultString) {
						CommentList response = (CommentList) result;
						if (response != null && response.errCode == 0) {
							// A page shorter than 10 marks the end, e.g. 7 comments stops further
							// loads; an exactly full last page still allows one more request.
							if(response.getComment().size()<10){
								canGetMore = false;
							}
							fillCommentList(response);
						} else if (response != null && response.errCode == 1) {
							showToast("暂无记录!");
							LogUtil.log("暂无记录");
							curPage--;
						} else if (response == null) {
							LogUtil.log("返回空..");
							curPage--;
							// The empty-state view is shown only if nothing was loaded before, so
							// a failed later page keeps the comments already on screen.
							if (list.isEmpty()) {
								mView.lvMsg.setVisibility(View.INVISIBLE);
								mView.tvNoData.setVisibility(View.VISIBLE);
							}
						} else {
							showToast("获取失败!");
							LogUtil.log(response.msg);
							curPage--;
							if (list.isEmpty()) {
								mView.lvMsg.setVisibility(View.INVISIBLE);
								mView.tvNoData.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}
	private void fillCommentList(CommentList response) {
		// Each page is appended to the existing list; callers that want a fresh list must clear it
		// first.
		list.addAll(response.getComment());
		if(list.size()==0){
			mView.lvMsg.setVisibility(View.INVISIBLE);
			mView.tvNoData.setVisibility(View.VISIBLE);
		}else{
			mView.lvMsg.setVisibility(View.VISIBLE);
			mView.tvNoData.setVisibility(View.INVISIBLE);
		}
		// The adapter is created once; after that it is given the same list again and notified.
		if (adapter == null) {
			adapter = new NewsCommentAdapter(mAct, list);
			mView.lvMsg.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// "Load more" is enabled once at least 10 comments have been collected, which means
		// at least one full page.
		if (list.size() >= 10) {
			mView.lvMsg.setMoreEnable(true);
		} else {
			mView.lvMsg.setMoreEnable(false);
		}
		// The more and item-click listeners are set again on every fill, replacing the previous
		// ones.
		mView.lvMsg.setOnMoreListener(new PullToUpdataListView.OnMoreListener() {

			@Override
			public void onMore() {
				if(canGetMore){
					getCommentList();
				}else{
					showToast("没有更多数据");
				}
				// onMoreComplete runs right away, before the asynchronous page request returns.
				mView.lvMsg.onMoreComplete();
			}
		});
		mView.lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SupplyDetailsActivity.this,
						CommentReplyActivity.class);
				// One is subtracted from the row position to get the list index, so row 1 opens
				// the first comment.
				intent.putExtra("comment", (Serializable) list.get(position - 1));
				startActivity(intent);
			}
		});
		// The list height is recomputed after each fill, because the row count has changed.
		ViewUtils.setListViewHeightBasedOnChildren(mView.lvMsg);
	}

	private void fillData() {
		mView.tvTitle.setText(response.title);
		mView.tvTime.setText(response.time);
		mView.tvLook.setText(response.visitornum + "人浏览");
		mView.tvPhone.setText(response.getPhone());
		mView.tvContent.setText(response.content);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:// 返回
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btnSend:// 发送评论
			sendComment();
			break;
		case R.id.btn_edit:
			// The editor gets the whole detail plus single fields, and for type 2 also the file
			// list; this screen finishes once the editor is started.
			Intent intent = new Intent(mAct, EditSupplyActivity.class);
			intent.putExtra("detail", response);
			intent.putExtra("id", demandId);
			intent.putExtra("title", response.title);
			intent.putExtra("content", response.content);
			intent.putExtra("type", response.getType());
			intent.putExtra("trade", response.trade);
			intent.putExtra("area", response.area);
			if(response.getType()==2){
				ArrayList<CommonFiles> imgList = (ArrayList<CommonFiles>)response.files;
				intent.putExtra("imgList",imgList);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.btn_addImg:
			Intent addImgIntent = new Intent(mAct, AddImgListActivity.class);
			addImgIntent.putExtra("id", demandId);
			startActivity(addImgIntent);
			break;
		case R.id.btnCall:
			makeCall();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops MyTask from moving the pager after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 发送评论
	 */
	private void sendComment() {
		String content = mView.etMsg.getText().toString().trim();
		// Empty or whitespace-only text is rejected before the login check, and a logged-out user
		// is sent to login without posting anything.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
		} else if (softApplication.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showProgressDialog();
			// user_id cor_id type content
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", response.getId() + "");
			params.put("type", "4");
			params.put("content", content);
			params.put("user_id", softApplication.getUserInfo().getUserid());
			Request sendCommentReq = RequestMaker.getInstance()
					.getSendCommentReq(params);
			getNetWorkDate(sendCommentReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

				@Override
				public void onComplete(BaseResponse result, String resultString) {
					dismissProgressDialog();
					CommentList response = (CommentList) result;
					if (response != null && response.errCode == 0) {
						showToast("评论成功");
						MobclickAgent.onEvent(SupplyDetailsActivity.this, "comment_code");
						// After a successful post the server reply is used as the fresh first
						// page, so the local list is cleared and paging goes back to page 1.
						// Otherwise the comments would be added twice.
						list.clear();
						curPage = 1;
						fillCommentList(response);
					} else if (response == null) {
						LogUtil.log("返回空..");
						mView.lvMsg.setVisibility(View.INVISIBLE);
						mView.tvNoData.setVisibility(View.VISIBLE);
					} else {
						showToast("评论失败!请检查网路.");
						LogUtil.log(response.msg);
						mView.lvMsg.setVisibility(View.INVISIBLE);
						mView.tvNoData.setVisibility(View.VISIBLE);
					}
					// The input is cleared and the keyboard hidden whatever the outcome of the
					// post.
					mView.etMsg.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					// The edit box's token is used, since getCurrentFocus() can be null if no
					// view has focus when the reply comes in.
					imm.hideSoftInputFromWindow(mView.etMsg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
	}
	
	private void makeCall(){
		String num = mView.tvPhone.getText().toString();
		if(!TextUtils.isEmpty(num)){
			// ACTION_DIAL opens the dialer with the number filled in instead of placing the call;
			// an empty phone field does nothing.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+num));
			startActivity(intent);
		}
	}
	
	//dynamic change ing of gridview height
	private void initGridView(){
		// Called once after the detail loads, before the text fields are filled.
		ViewUtils.setGridViewHeightBasedOnChildren(mView.grid);
	}
	
	private void initViewPager(List<CommonFiles> imgList){
		vp = (ViewPager) findViewById(R.id.vp);
		final PageControl pageControl = (PageControl) findViewById(R.id.pagecontrol);
		imgs = new ArrayList<String>();
		// imgs is reset on each call, and with no files the pager gets no adapter and no timer
		// starts.
		if(imgList==null || imgList.size()==0){
			return;
		}
		for (CommonFiles imgItem:imgList) {
			imgs.add(imgItem.url);
		}
		if(imgs.size()==0){
			return;
		}
		// Auto-scroll runs only with two or more images, first after 3 s and then every 3 s.
		if(imgs.size()!=1){
			if (timer == null)
				timer = new Timer();
			timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
		}
		MyPageAdapter adapter = new MyPageAdapter();
		vp.setAdapter(adapter);
		// Starting far from position 0 leaves room to swipe backwards, e.g. with 3 images the
		// pager starts at item 299.
		vp.setCurrentItem(imgs.size() * 100 - 1);
		pageControl.setPageCount(imgs.size());
		pageControl.setCurrentPage(0);
		pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck));
		pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pager positions repeat over the images, e.g. with 3 images position 300 selects
				// dot 0.
				int i = position % imgs.size();
				pageControl.setCurrentPage(i);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		vp.setFocusable(true);
		vp.setFocusableInTouchMode(true);
		vp.requestFocus();
	}
	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The huge count lets the pager loop without end; instantiateItem maps each position
			// back onto imgs with a modulo.
			return Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so matching is by identity.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetWorkImageView iv = new NetWorkImageView(mAct);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			int i = position % imgs.size();
			iv.loadBitmap(imgs.get(i), R.drawable.noimage);
			container.addView(iv);
			// The click handler keeps the image index rather than the pager position, so the
			// viewer opens on the image that was tapped.
			iv.setOnClickListener(new Clicker(i));
			return iv;
		}
		private class Clicker implements View.OnClickListener{
			int position;
			public Clicker(int position){
				this.position=position;
			}
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The full URL list and the chosen index are passed to ViewPagerActivity.
				bundle.putSerializable("img", imgs);
				bundle.putSerializable("p", position);
				jumpData(ViewPagerActivity.class,bundle);
			}
		}
	}
	private class MyTask extends TimerTask {
		private int currentItem;
		@Override
		public void run() {
			// Runs on the timer thread and moves one item forward; the page change is posted to
			// the UI thread because views may only be changed there.
			currentItem = vp.getCurrentItem();
			currentItem++;
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vp.setCurrentItem(currentItem);
				}
			});
		}
	}
	
	/**
	 * Participants are loaded once by post id, with no paging; fillParticipantList turns load-more
	 * off.
	 */
	private void getParticipateList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", demandId + "");
		Request getCommentsReq = RequestMaker.getInstance().getParticipateListReq(params);
		getNetWorkDate(getCommentsReq,
				new HttpRequestAsyncTask.OnCompleteListener<SupplyPartList>() {

					@Override
					public void onComplete(SupplyPartList result,
							String resultString) {
						if (result != null && result.errCode == 0) {
							fillParticipantList(result);
						} else if (result != null && result.errCode == 1) {
							showToast("暂无记录!");
							LogUtil.log("暂无记录");
						} else if (result == null) {
							LogUtil.log("返回空..");
							mView.lvMsg.setVisibility(View.INVISIBLE);
							mView.tvNoData.setVisibility(View.VISIBLE);
						} else {
							showToast("获取失败!");
							LogUtil.log(result.msg);
							mView.lvMsg.setVisibility(View.INVISIBLE);
							mView.tvNoData.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	
	private void fillParticipantList(SupplyPartList result){
		mView.lvMsg.setVisibility(View.VISIBLE);
		mView.tvNoData.setVisibility(View.INVISIBLE);
		final List<SupplyPart> partList = result.getList();
		partAdapter = new SupplyPartAdapter(mAct,partList,true);
		mView.lvMsg.setAdapter(partAdapter);
		mView.lvMsg.setMoreEnable(false);
		ViewUtils.setListViewHeightBasedOnChildren(mView.lvMsg);
		// Rows become clickable only for the post's owner, checked against the userid in the
		// detail.
		if(softApplication.getUserInfo() != null && softApplication.getUserInfo().getUserid().equals(response.getUserid())){
			mView.lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getOpt() 0 opens the confirm dialog; any other value only shows a toast
					// saying the participant is already chosen.
					if(partList.get(position-1).getOpt()==0){
						showSelectDialog(partList,position-1);
					}else{
						showToast("已经选中.");
					}
				}
			});
		}
	}
	private void showSelectDialog(final List<SupplyPart> partList,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确认要选中这个参与者了吗?");
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectHim(partList,position);
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	private void selectHim(List<SupplyPart> partList,int position){
		showProgressDialog("处理中.请稍后...");
		Map<String, String> params = new HashMap<String, String>();
		// Only the chosen participant's id is sent, under the ids key, and the outcome is reported
		// by toast only.
		params.put("ids", partList.get(position).getId()+"");
		Request request = RequestMaker.getInstance().getSelectUserReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if(result!=null){
					if(result.errCode==0){
						showToast("选中成功");
					}else{
						showToast("操作失败");
						LogUtil.log(result.msg);
					}
				}else{
					showToast("操作失败啦");
					LogUtil.log("空了.");
				}
			}
		});
	}
}
