/*
 * Shows the details of one supply posting: who posted it, its area, trade, content, open or ended
 * state and result, plus an image carousel and a paged comment list. On start it needs a logged-in
 * user; if there is none it opens the login screen, otherwise it requests the detail by the "id"
 * intent extra. A successful detail response fills the views, builds the carousel when files are
 * present, and only then loads comments, since the comment request needs the loaded detail's id.
 * The "more" button opens a popup whose actions depend on whether the viewer owns the posting and
 * whether it is still open. Owners can end it with a reason, others can join, and anyone can view
 * the participant list.
 */
package com.brameria.talent.supply.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PageControl;
import com.brameria.talent.widget.PullToUpdataListView;
import com.brameria.talent.widget.PullToUpdataListView.OnMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 供应求职详情
 */
public class SupplyGiveDetailsActivity extends BaseActivity {

	/**
	 * Loaded detail, null until the detail request succeeds; showTakePartInPop and sendComment
	 * return early while it is null.
	 */
	private SupplyDetail response;
	private TextView tvTitle, tv_time, tv_name, tv_sex, tv_Age, tv_area, tv_trade, tv_content;
	private TextView tv_noData;
	private PullToUpdataListView lvMsg;
	private EditText etMsg;
	/**
	 * Cleared once a comment page returns fewer than 10 items, after which load-more only shows a
	 * toast.
	 */
	private boolean canGetMore = true;
	private List<Comment> list;
	private NewsCommentAdapter adapter;
	/**
	 * curPage is the last comment page requested; it starts at 0 so the first getCommentList asks
	 * for page 1.
	 */
	private int curPage, demandId;
	private TextView tv_state, tv_result;
	private LinearLayout ll_result;
	/**
	 * Copied from the detail in fillData; 0 means the posting is still open, any other value means
	 * it has ended.
	 */
	private int state;

	// 轮播图
	private View pager;
	private ViewPager vp;
	private Timer timer;
	private ArrayList<String> imgs;// 存放图片地址
	/**
	 * Endless carousel adapter: it reports Integer.MAX_VALUE pages and maps each pager position
	 * onto imgs by modulo, so swiping wraps around in both directions.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView img = new ImageView(mAct);
			img.setScaleType(ScaleType.CENTER_CROP);
			// With three images, pager position 299 gives 299 % 3 = 2, the third image.
			final int p = position % imgs.size();
			ImageLoader.getInstance().displayImage(imgs.get(p), img,
					ImageLoaderOpts.commonOpt);
			container.addView(img);
			img.setOnClickListener(new Clicker(p));
			return img;
		}

		/**
		 * Opens the full-screen viewer with the whole image list and the tapped image's index p.
		 */
		private class Clicker implements OnClickListener {
			int p;

			public Clicker(int p) {
				this.p = p;
			}

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("img", imgs);
				b.putSerializable("p", p);
				jumpData(ViewPagerActivity.class, b);
			}

		}

	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_give);
	}

	@Override
	public void initView() {
		// Later methods assume every view looked up here exists in layout_supply_give.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_Age = (TextView) findViewById(R.id.tv_Age);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		lvMsg = (PullToUpdataListView) findViewById(R.id.lvMsg);
		etMsg = (EditText) findViewById(R.id.etMsg);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_result = (TextView) findViewById(R.id.tv_result);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		ll_result.setVisibility(View.GONE);
		// The starting intent must carry extras with an int "id"; with no extras getExtras()
		// returns null and this line throws.
		demandId = getIntent().getExtras().getInt("id");
		
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		
		//轮播图
		pager = findViewById(R.id.pager);
		// Hidden until the detail response has at least one file.
		pager.setVisibility(View.GONE);
		vp = (ViewPager) findViewById(R.id.vp);
		// The list is created before the detail request so the comment callbacks can always add to
		// it or test it.
		list = new ArrayList<Comment>();
		getSupplyDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the carousel task from posting page changes after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void getSupplyDetail() {
		// Without a logged-in user nothing is loaded; the detail request needs the user id.
		if (softApplication.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", demandId + "");
			params.put("user_id", softApplication.getUserInfo().userid);
			Request getDetailReq = RequestMaker.getInstance()
					.getSupplyDetailReq(params);
			showProgressDialog();
			getNetWorkDate(getDetailReq,
					new OnCompleteListener<SupplyDetail>() {

						@Override
						public void onComplete(SupplyDetail result,
								String resultString) {
							response = result;
							if (response != null) {
								// Only errCode 0 counts as success; any other code shows the
								// server's message and leaves the screen unfilled.
								if (response.errCode == 0) {
									if (response.files != null && response.files.size() != 0) {
										pager.setVisibility(View.VISIBLE);
										initViewPager(response.files);
									}
									fillData();
									getCommentList();
								} else {
									LogUtil.log(response.msg);
									showToast(response.msg);
								}
							} else {
								LogUtil.log("返回空");
								showToast(R.string.service_not_available);
							}
							// Reached on every branch, so the progress dialog shown above always
							// closes.
							dismissProgressDialog();
						}
					});
		}

	}

	private void fillData() {
		state = response.getState();
		tvTitle.setText(response.title);
		tv_time.setText(response.uptime);
		tv_name.setText(response.getUsername());
		tv_sex.setText(response.time);
		tv_Age.setText(response.visitornum + "");
		tv_area.setText(response.area);
		tv_trade.setText(response.trade);
		// A nonzero state also reveals the result block, which initView hid.
		tv_state.setText(state == 0 ? "未结束" : "已经结束");
		if (state != 0) {
			ll_result.setVisibility(View.VISIBLE);
			tv_result.setText(response.result);
		}
		tv_content.setText(response.content);
	}

	/**
	 * 获取评论列表
	 */
	private void getCommentList() {
		// The page is advanced before the request, and each failure branch below steps it back so
		// the next load-more asks for the same page again.
		curPage++;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "4");
		params.put("cor_id", response.getId() + "");
		params.put("toPage", curPage + "");
		Request getCommentsReq = RequestMaker.getInstance().getCommentsReq(
				params);
		getNetWorkDate(getCommentsReq,
				new OnCompleteListener<BaseResponse>() {

					@Override
					public void onComplete(BaseResponse result,
							String resultString) {
						CommentList response = (CommentList) result;
						if (response != null && response.errCode == 0) {
							// A page of fewer than 10 comments is treated as the last one.
							if (response.getComment().size() < 10) {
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
							if (list.isEmpty()) {
								lvMsg.setVisibility(View.INVISIBLE);
								tv_noData.setVisibility(View.VISIBLE);
							}
						} else {
							showToast("获取失败!");
							LogUtil.log(response.msg);
							curPage--;
							if (list.isEmpty()) {
								lvMsg.setVisibility(View.INVISIBLE);
								tv_noData.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	private void fillCommentList(CommentList response) {
		// Comments are appended, so each later page extends the rows already shown.
		list.addAll(response.getComment());
		if (list.size() == 0) {
			lvMsg.setVisibility(View.INVISIBLE);
			tv_noData.setVisibility(View.VISIBLE);
		} else {
			lvMsg.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.INVISIBLE);
		}
		if (adapter == null) {
			adapter = new NewsCommentAdapter(mAct, list);
			lvMsg.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// Load-more is offered only once at least 10 comments are shown, matching the page size
		// tested in getCommentList.
		if (list.size() >= 10) {
			lvMsg.setMoreEnable(true);
		} else {
			lvMsg.setMoreEnable(false);
		}
		lvMsg.setOnMoreListener(new OnMoreListener() {

			@Override
			public void onMore() {
				if (canGetMore) {
					getCommentList();
				} else {
					showToast("没有更多数据");
				}
				// Called on both branches so the list leaves its loading state even when no
				// request is made.
				lvMsg.onMoreComplete();
			}
		});
		lvMsg.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SupplyGiveDetailsActivity.this,
						CommentReplyActivity.class);
				// The clicked position is reduced by one before indexing list, so position 1 opens
				// the first comment.
				intent.putExtra("comment", (Serializable) list.get(position - 1));
				startActivity(intent);
			}
		});
		// The list is resized to the height of all its rows after every fill.
		ViewUtils.setListViewHeightBasedOnChildren(lvMsg);
	}

	/////////////轮播图
	private void initViewPager(List<CommonFiles> imgList) {
		PageControl pagecontrol = (PageControl) findViewById(R.id.pagecontrol);
		imgs = new ArrayList<String>();
		if (imgList == null || imgList.size() == 0)
			return;
		for (CommonFiles imgItem : imgList) {
			imgs.add(imgItem.url);
		}
		if (imgs.size() == 0)
			return;
		// Auto-advance runs only with two or more images; it first fires after 3000 ms and then
		// every 3000 ms.
		if (imgs.size() != 1) {
			if (timer == null)
				timer = new Timer();
			timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
		}
		MyPageAdapter a = new MyPageAdapter();
		vp.setAdapter(a);
		// Starting far from zero lets the user swipe backwards right away; with three images the
		// pager opens at item 299.
		vp.setCurrentItem(imgs.size() * 100 - 1);
		pagecontrol.setPageCount(imgs.size());
		pagecontrol.setCurrentPage(0);
		pagecontrol.setInactiveDrawable(getResources().getDrawable(
				R.drawable.point_uncheck));
		pagecontrol.setActiveDrawable(getResources().getDrawable(
				R.drawable.point_check));
		vp.setOnPageChangeListener(new Myvp(pagecontrol));
		vp.setFocusable(true);
		vp.setFocusableInTouchMode(true);
		vp.requestFocus();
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
		case R.id.btn_more:
			showTakePartInPop();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出我要参与/结束机会选择框
	 */
	private void showTakePartInPop() {
		// Needs both a logged-in user and a loaded detail, because the popup compares their user
		// ids.
		if (softApplication.getUserInfo() == null || response == null)
			return;
		View view = View.inflate(this, R.layout.pop_supply_take, null);
		// The popup is one third of the screen wide and is offset two thirds across from the
		// button, which puts it at the right edge.
		final PopupWindow pop = new PopupWindow(view, getScreenWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Button btn_take = (Button) view.findViewById(R.id.btn_take);
		// The owner sees "end opportunity" while the posting is open; other users see "take part";
		// everyone sees "ended" once state is nonzero.
		if (softApplication.getUserInfo().getUserid()
				.equals(response.getUserid())) {
			if (state == 0) {
				btn_take.setText("结束机会");
			} else {
				btn_take.setText("已经结束");
			}
		} else {
			if (state == 0) {
				btn_take.setText("我要参与");
			} else {
				btn_take.setText("已经结束");
			}
		}

		btn_take.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The state and the owner check are read again at click time, so the action
				// matches the label set above.
				if (state == 0) {
					if (softApplication.getUserInfo().getUserid()
							.equals(response.getUserid())) {
						showEndSupplyDialog();
					} else {
						Intent intent = new Intent(
								SupplyGiveDetailsActivity.this,
								TakePartInSupplyActivity.class);
						intent.putExtra("demandId", demandId);
						startActivity(intent);
					}
				} else {
					showToast("机会已结束");
				}
			}
		});

		view.findViewById(R.id.btn_list).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
						Intent intent = new Intent(
								SupplyGiveDetailsActivity.this,
								TakePartInListActivity.class);
						// The "from" extra is true when the current user is the poster.
						intent.putExtra(
								"from",
								softApplication.getUserInfo().getUserid()
										.equals(response.userid));
						intent.putExtra("demandId", demandId);
						intent.putExtra("state", state);
						startActivity(intent);
					}
				});

		pop.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable because PopupWindow on older
		// platform versions needs one before a touch outside dismisses it.
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setFocusable(true);
		pop.showAsDropDown(findViewById(R.id.btn_more), getScreenWidth() * 2
				/ 3, 0);

	}

	/**
	 * 显示结束供求对话框
	 */
	private void showEndSupplyDialog() {

		View view = View.inflate(this, R.layout.dialog_end_supply, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_dialog);
		Dialog dialog = new Dialog(this, R.style.loading_dialog);
		// The dialog content is 300 dp wide, converted to pixels for the current screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 300.0f),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setContentView(layout, params);
		final EditText et_reason = (EditText) view.findViewById(R.id.et_reason);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_reason.setInputType(InputType.TYPE_NULL);
			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = et_reason.getText().toString().trim();
				// The reason is trimmed first, so a reason made only of spaces is rejected and the
				// dialog stays open.
				if (TextUtils.isEmpty(reason)) {
					showToast("请您输入结束原因");
				} else {
					dialog.dismiss();
					endSupply(reason);
				}
			}
		});
	}

	/**
	 * 结束供求
	 * 
	 * @param reason 结束原因
	 */
	protected void endSupply(String reason) {
		// Sends the owner's user id, the posting id and the reason; the local state and views are
		// not changed here, whatever the response.
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", demandId + "");
		params.put("result", reason);
		Request request = RequestMaker.getInstance().getOverSupplyReq(params);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						showToast("机会已经结束!");
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * 发布评论
	 */
	private void sendComment() {
		String content = etMsg.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
		} else {
			// Without a loaded detail there is no id to comment on, so the text is kept and
			// nothing is sent.
			if (response == null)
				return;
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", "" + response.getId());
			params.put("type", "4");
			params.put("content", content);
			params.put("user_id", softApplication.getUserInfo().getUserid());
			Request sendCommentReq = RequestMaker.getInstance()
					.getSendCommentReq(params);
			getNetWorkDate(sendCommentReq,
					new OnCompleteListener<BaseResponse>() {

						@Override
						public void onComplete(BaseResponse result,
								String resultString) {
							dismissProgressDialog();
							// The send response is cast to CommentList and treated as holding the
							// updated comments.
							CommentList response = (CommentList) result;
							if (response != null && response.errCode == 0) {
								showToast("评论成功");
								MobclickAgent.onEvent(
										SupplyGiveDetailsActivity.this,
										"comment_code");
								// The send-comment response is shown as the new first page. The
								// list is cleared and curPage set to that page so the next
								// load-more continues from there.
								list.clear();
								curPage = 1;
								fillCommentList(response);
							} else if (response == null) {
								LogUtil.log("返回空..");
								lvMsg.setVisibility(View.INVISIBLE);
								tv_noData.setVisibility(View.VISIBLE);
							} else {
								showToast("评论失败!请检查网路.");
								LogUtil.log(response.msg);
								lvMsg.setVisibility(View.INVISIBLE);
								tv_noData.setVisibility(View.VISIBLE);
							}
							// The input is cleared on every outcome, including failures.
							etMsg.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// The edit box's token is used, since getCurrentFocus() may be null
							// if no view holds focus when the response arrives.
							imm.hideSoftInputFromWindow(etMsg
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
		}
	}

	/**
	 * 轮播图任务
	 */
	private class MyTask extends TimerTask {
		/**
		 * Read on the timer thread and then used on the UI thread; each run moves the pager one
		 * item forward.
		 */
		private int currentItem;

		@Override
		public void run() {
			currentItem = vp.getCurrentItem();
			currentItem++;
			// ViewPager may only be changed on the UI thread, so the page change is posted there
			// from the timer thread.
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vp.setCurrentItem(currentItem);
				}
			});
		}
	}

	private class Myvp implements OnPageChangeListener {
		private PageControl pagecontrol;

		public Myvp(PageControl pagecontrol) {
			this.pagecontrol = pagecontrol;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the pager position to the dot index; position 300 with three images selects dot
			// 0.
			int p = position % imgs.size();
			pagecontrol.setCurrentPage(p);
		}

	}
}
