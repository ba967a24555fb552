/*
 * Shows another user's profile page: a header with their details, praise, follow, fans and message
 * counts, and a content area that switches between several fragments. initView reads the viewed
 * user's id from the launching intent and starts two requests in parallel, one for the header and
 * one for the message count. A successful header load stores the response in result and hisInfo,
 * fills the views and adds the default image-text fragment. Clicks then run praise, follow and
 * unfollow requests that update the labels from locally kept counters, or swap the content
 * fragment through the works, star road and supply tabs and their popups. curPosition records the
 * selected content, so each popup can highlight the current choice when it opens again.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.me.fragment.DanceFragment;
import com.brameria.talent.me.fragment.ImageTextFragment;
import com.brameria.talent.me.fragment.MusicFragment;
import com.brameria.talent.me.fragment.OnDataFinished;
import com.brameria.talent.me.fragment.StarRoadFragment;
import com.brameria.talent.me.fragment.SupplyFragment;
import com.brameria.talent.me.fragment.WordsFragment;
import com.brameria.talent.me.view.CircleImageView;
import com.brameria.talent.mentor.activity.MessageBoxActivity;
import com.brameria.talent.mentor.activity.SendMessageActivity;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OtherInfoActivity extends BaseActivity {

	private LinearLayout ll_bg;// 头部
	private ImageView iv_bg;
	private BitmapLoader loader;

	private TextView tv_works;// 3个
	private TextView tv_road;
	private TextView tv_supply;

	private LinearLayout ll_works;
	private LinearLayout ll_road;
	private LinearLayout ll_supply;

	private ImageView iv_works;
	private ImageView iv_road;
	private ImageView iv_supply;

	private TextView tvTitle;
	private TextView tv_name;// 名字
	private TextView tv_age;
	private TextView tv_sex;
	private TextView tv_city;
	private TextView tv_attention;
	private TextView tv_funs;
	private TextView tv_test;
	private TextView tv_desc;
	private TextView tv_praiseNum;
	private ImageView btn_menu;// 返回
	private TextView btn_addAtt;// 加关注
	private CircleImageView mentorimage;
	private LinearLayout ll_praise;

	private FragmentManager manager;// 碎片管理器
	/**
	 * Encodes the shown content: 0 to 3 are the works sub-tabs (image-text, music, video, words),
	 * 5 is star road, 11 and 22 are the two supply choices.
	 */
	private int curPosition = 0;// 选择作品时的状态
	/**
	 * Id of the profile being viewed. It comes from the "by_user_id" intent extra and is passed to
	 * every request and fragment bundle.
	 */
	private String by_user_id;// 他人id
	/**
	 * Header response from the last successful load. praise() reads its original praise count and
	 * flag as a fixed baseline.
	 */
	private UserIndexInfo result;
	private MyOnDataFinish onDataFinish;
	/**
	 * Set to the same object as result in fillData. Click cases that need the profile test it for
	 * null, so they do nothing until the header has loaded.
	 */
	private UserIndexInfo hisInfo;// 他人主页数据
	private PopupWindow worksPop;// PopupWindow弹出窗
	private TextView tv_image;// 图文
	private TextView tv_word;
	private TextView tv_video;
	private TextView tv_voice;
	/**
	 * 0 means the viewer does not follow this user and 1 means they do. It decides whether the
	 * follow button calls addToAttention or cancelAttention.
	 */
	private int flag;// 关注标记
	/**
	 * Message count shown on tv_test. It is set from the comment list size and raised by one after
	 * each message sent from this screen.
	 */
	private int totalMessage;// 留言总数
	private TextView tv_need;
	private TextView tv_give;
	private PopupWindow supplyPop;
	/**
	 * The viewer's current praise state. It starts as a copy of the server flag and is toggled by
	 * each praise response.
	 */
	private int isPraise;// 是否点赞标记 1 ：赞过
	/**
	 * Local copy of the fans count, so follow and unfollow can adjust the label without
	 * reloading.
	 */
	private int attentionNum;// 粉丝数

	@Override
	public void setContentLayout() {
		setContentView(R.layout.fragment_me);
		// The loader is created before initView runs, because fillData uses it for the avatar.
		loader = BitmapLoader.getInstance(this);
	}

	@Override
	public void initView() {
		// The intent must carry extras. getExtras() returns null when there are none, and the
		// getString call would then throw.
		by_user_id = getIntent().getExtras().getString("by_user_id");
		onDataFinish = new MyOnDataFinish();
		btn_menu = (ImageView) findViewById(R.id.btn_menu);
		// The menu button shows a back arrow. Its click case in onClickEvent simply finishes the
		// activity.
		btn_menu.setImageResource(R.drawable.btn_go_back);
		btn_addAtt = (TextView) findViewById(R.id.btn_addAtt);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		btn_addAtt.setOnClickListener(this);
		findViewById(R.id.btn_sendMes).setOnClickListener(this);

		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		findViewById(R.id.iv_edit).setVisibility(View.GONE);

		tv_works = (TextView) findViewById(R.id.tv_works);
		tv_road = (TextView) findViewById(R.id.tv_road);
		tv_supply = (TextView) findViewById(R.id.tv_supply);

		ll_works = (LinearLayout) findViewById(R.id.ll_works);
		ll_road = (LinearLayout) findViewById(R.id.ll_road);
		ll_supply = (LinearLayout) findViewById(R.id.ll_supply);

		iv_works = (ImageView) findViewById(R.id.iv_works);
		iv_road = (ImageView) findViewById(R.id.iv_road);
		iv_supply = (ImageView) findViewById(R.id.iv_supply);

		ll_works.setOnClickListener(this);
		ll_road.setOnClickListener(this);
		ll_supply.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		findViewById(R.id.btn_upload).setVisibility(View.GONE);
		tv_name = (TextView) findViewById(R.id.tv_name);// 名字

		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);

		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_funs = (TextView) findViewById(R.id.tv_funs);
		tv_test = (TextView) findViewById(R.id.tv_test);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_praiseNum = (TextView) findViewById(R.id.tv_praiseNum);

		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(this);

		mentorimage = (CircleImageView) findViewById(R.id.mentorimage);

		tv_attention.setOnClickListener(this);
		tv_funs.setOnClickListener(this);
		tv_test.setOnClickListener(this);

		manager = getSupportFragmentManager();
		// The header and message-count requests are independent. The count label may be filled
		// before or after the header.
		getData();
		getMessageCount();
	}

	/**
	 * 获取留言数
	 */
	private void getMessageCount() {
		Map<String, String> params = new HashMap<String, String>();
		// Comments are looked up by the viewed user's id with type "2". praise() sends the same
		// cor_id key with type "1".
		params.put("cor_id", by_user_id);
		params.put("type", "2");
		Request request = RequestMaker.getInstance().getCommentsReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

			@Override
			public void onComplete(CommentList result, String resultString) {
				if (result != null) {
					// The count is the number of entries in the returned comment list.
					totalMessage = result.getComment().size();
					// The label puts the count in parentheses on a second, coloured line, so 3
					// messages show as "(3)". The same HTML pattern is used for the follow and
					// fans labels.
					tv_test.setText(Html.fromHtml("留言<br/><font color=\"#40CAEC\" size=> (" + totalMessage
							+ ")</font>"));
				}
			}
		});
	}

	/**
	 * 获取页头数据
	 */
	private void getData() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", by_user_id);
		// The logged-in user's id is sent along with the viewed id.
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getIndexInfoReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserIndexInfo>() {

			@Override
			public void onComplete(UserIndexInfo result, String resultString) {
				// The dialog is dismissed first, whatever the outcome.
				dismissProgressDialog();
				// Failures are only logged. The header stays empty and hisInfo stays null, so the
				// gated click actions do nothing.
				if (result == null || result.errCode != 0) {
					if (result == null) {
						LogUtil.log("空啦");
					} else {
						LogUtil.log(result.msg);
					}
				} else {
					// The field must be assigned before fillData, which reads it rather than
					// taking a parameter.
					OtherInfoActivity.this.result = result;
					fillData();
				}
			}
		});
	}

	/**
	 * 填充页头数据 ,默认作品
	 */
	private void fillData() {
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("by_user_id", by_user_id);
		bundle.putBoolean("click", true);
		// The default fragment is added rather than replaced, because the container is still
		// empty. Later tab switches use replace. Only this bundle carries "click" set to true.
		transaction.add(R.id.contener, ImageTextFragment.getInstance(bundle)).commit();
		// Starting at 0 makes the works popup highlight the image-text item the first time it
		// opens.
		curPosition = 0;
		changeTab();
		hisInfo = result;
		Bitmap load = loader.loadBitmap(result.getHead(), new BitmapLoader.OnBitmapLoadFinishedListener() {
			@Override
			public void onBitmapLoadFinished(Bitmap imageBitmap, String imageUrl) {
				mentorimage.setImageBitmap(imageBitmap);
			}
		});
		if (load != null) {
			mentorimage.setImageBitmap(load);
		}
		// The background skin loads through Universal Image Loader with the shared background
		// options.
		ImageLoader.getInstance().displayImage(result.getSkin(), iv_bg, ImageLoaderOpts.backGroundOpt);

		tvTitle.setText(result.getName());
		tv_name.setText(result.getName());
		tv_age.setText(result.getAge() + "");
		tv_sex.setText(result.getSex());
		tv_city.setText(result.getCity());
		tv_attention.setText(Html.fromHtml("关注<br/><font color=\"#40CAEC\" size=> (" + result.getAttentionNum()
				+ ")</font>"));
		tv_funs.setText(Html.fromHtml("粉丝<br/><font color=\"#40CAEC\" size=> (" + result.getFansNum() + ")</font>"));
		tv_praiseNum.setText(result.getPraiseNum() + "");
		tv_desc.setText(result.getDream());
		// Only this copy changes later. result.isPraise keeps the loaded value so praise() can
		// compute counts from it.
		isPraise = result.isPraise;
		// Follow adjustments start from the loaded fans count. For example, 7 becomes 8 after a
		// follow and 7 again after an unfollow.
		attentionNum = result.getFansNum();

		tv_works.setText("作品(图文)");
		tv_works.setTextColor(getResources().getColor(R.color.red_in_me));
		// isAttentionNum 0 means the viewer does not follow this user yet, so the button offers to
		// follow.
		if (result.isAttentionNum == 0) {
			flag = 0;
			btn_addAtt.setText("加关注");
		} else {
			flag = 1;
			btn_addAtt.setText("取消关注");
		}
	}

	private void changeToUnClickable() {
	}

	/**
	 * 点赞
	 */
	private void praise() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", hisInfo.getUserid());
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("type", "1");
		Request request = RequestMaker.getInstance().getAddPraiseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse response, String resultString) {
				dismissProgressDialog();
				// A null response leaves isPraise and the label unchanged and shows a
				// service-unavailable toast.
				if (response != null) {
					if (result.isPraise == 0) {// 当前状态，未赞过
						if (isPraise == 0) {// 现在没有赞过,加赞
							tv_praiseNum.setText(result.getPraiseNum() + 1 + "");// 点击下赞加1
							// The analytics event is recorded only on the transitions that end in
							// the praised state.
							MobclickAgent.onEvent(OtherInfoActivity.this, "praise_code");
							isPraise = 1;
						} else {
							tv_praiseNum.setText(result.getPraiseNum() + "");// 点击下赞不变
							isPraise = 0;
						}
					} else {// 当前状态，赞过
						if (isPraise == 0) {// 重新点赞，恢复原数
							tv_praiseNum.setText(result.getPraiseNum() + "");
							MobclickAgent.onEvent(OtherInfoActivity.this, "praise_code");
							isPraise = 1;
						} else {
							tv_praiseNum.setText(result.getPraiseNum() - 1 + "");
							isPraise = 0;// 点击下赞减1
						}
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * 加关注
	 */
	private void addToAttention() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", hisInfo.getUserid());
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getAddAttentionReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				// Only a successful response marks the user as followed and raises the count.
				if (result == null) {
					showToast("关注失败,请检查网络");
				} else {
					// The server message is shown on success and on failure alike. Only errCode 0
					// changes the state.
					showToast(result.msg);
					if (result.errCode == 0) {
						flag = 1;// 标记设置成已经关注
						attentionNum++;
						tv_funs.setText(Html.fromHtml("粉丝<br/><font color=\"#40CAEC\" size=> (" + attentionNum
								+ ")</font>"));
						btn_addAtt.setText("取消关注");
					}
				}
			}
		});
	}

	private void changeTab() {
	}

	@Override
	protected void onDestroy() {
		// Sets result code 100 for an activity that started this screen for a result.
		setResult(100);
		super.onDestroy();
	}

	@Override
	public void onClickEvent(View v) {
		// The bundle is built for every click, but only the star road case uses it.
		Bundle bundle = new Bundle();
		bundle.putString("by_user_id", by_user_id);
		switch (v.getId()) {
		case R.id.btn_menu:
			finish();
			break;
		case R.id.ll_praise:
			// Praise, message, follow and list actions need the loaded profile. The three content
			// tabs below are not gated, because they only need by_user_id.
			if (hisInfo == null) break;
			praise();
			break;
		case R.id.btn_sendMes:
			// 发送留言
			if (hisInfo == null) break;
			Intent intent1 = new Intent(OtherInfoActivity.this, SendMessageActivity.class);
			intent1.putExtra("user_id", hisInfo.getUserid());
			// Request code 5 is what onActivityResult matches to bump the message count.
			startActivityForResult(intent1, 5);
			break;
		case R.id.btn_addAtt:
			if (hisInfo == null) break;
			if (flag == 0) {
				addToAttention();
			} else {
				cancelAttention();
			}
			break;
		case R.id.tv_attention:
			// 关注
			if (hisInfo == null) break;
			Intent intent = new Intent(this, AttOrFunsActivity.class);
			intent.putExtra("by_user_id", hisInfo.getUserid());
			intent.putExtra("hisName", hisInfo.getUsername());
			// The following list and the fans list open the same activity. They differ only in the
			// "extra" value, 2 or 3.
			intent.putExtra("extra", 2);
			jump(intent);
			break;
		case R.id.tv_funs:
			// 粉丝
			if (hisInfo == null) break;
			Intent intent2 = new Intent(this, AttOrFunsActivity.class);
			intent2.putExtra("by_user_id", hisInfo.getUserid());
			intent2.putExtra("hisName", hisInfo.getUsername());
			intent2.putExtra("extra", 3);
			jump(intent2);
			break;
		case R.id.tv_test:
			// 留言
			if (hisInfo == null) break;
			Intent intent3 = new Intent(OtherInfoActivity.this, MessageBoxActivity.class);
			intent3.putExtra("cor_id", hisInfo.getUserid());
			startActivity(intent3);
			break;
		case R.id.ll_works:// 作品
			// The tab is highlighted at once, but the content changes only after an item in the
			// popup is picked.
			changeLevel1Tab(tv_works, 0);
			showWorksPop();
			break;
		case R.id.ll_road:// 星路
			changeLevel1Tab(tv_road, 1);
			StarRoadFragment starFragment = StarRoadFragment.getInstance(bundle);
			FragmentTransaction begin = manager.beginTransaction();
			begin.replace(R.id.contener, starFragment).commit();
			// The value 5 matches no case in either popup, so reopening them after star road
			// highlights nothing.
			curPosition = 5;
			starFragment.setOnDataFinished(onDataFinish);
			break;
		case R.id.ll_supply:// 需求
			changeLevel1Tab(tv_supply, 2);
			showSupplyPop();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful send raises the count locally instead of fetching it again.
		if (resultCode == RESULT_OK && requestCode == 5) {
			totalMessage++;
			tv_test.setText(Html.fromHtml("留言<br/><font color=\"#40CAEC\" size=> (" + totalMessage + ")</font>"));
		}
	}

	/**
	 * 一级菜单文字与3个图标的变化
	 */
	private void changeLevel1Tab(TextView tv, int flag) {
		tv_works.setTextColor(getResources().getColor(R.color.black));
		tv_road.setTextColor(getResources().getColor(R.color.black));
		tv_supply.setTextColor(getResources().getColor(R.color.black));
		tv.setTextColor(getResources().getColor(R.color.red_in_me));

		iv_works.setImageResource(R.drawable.zuopinme);
		iv_road.setImageResource(R.drawable.dongtai);
		iv_supply.setImageResource(R.drawable.jihui);

		switch (flag) {
		case 0:
			iv_works.setImageResource(R.drawable.hongzuopin);
			break;
		case 1:
			iv_road.setImageResource(R.drawable.hongdongtai);
			break;
		case 2:
			iv_supply.setImageResource(R.drawable.hongjihui);
			break;
		default:
			break;
		}
	}

	private void showSupplyPop() {
		View contentView = View.inflate(this, R.layout.pop_supply, null);
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the popup spans the full
		// width and wraps its height.
		supplyPop = new PopupWindow(contentView, -1, -2);
		OnSupplyClickListener listener = new OnSupplyClickListener();
		// A new popup and new views are inflated on each opening. tv_need and tv_give always point
		// to the most recent popup.
		tv_need = (TextView) contentView.findViewById(R.id.tv_need);
		tv_give = (TextView) contentView.findViewById(R.id.tv_give);
		tv_need.setTextColor(getResources().getColor(R.color.black));
		tv_give.setTextColor(getResources().getColor(R.color.black));
		// Highlights the supply choice already shown. Any value other than 11 or 22 leaves both
		// items black.
		switch (curPosition) {
		case 11:
			tv_need.setTextColor(getResources().getColor(R.color.red_in_me));
			break;
		case 22:
			tv_give.setTextColor(getResources().getColor(R.color.red_in_me));
			break;
		default:
			break;
		}
		contentView.findViewById(R.id.tv_need).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_give).setOnClickListener(listener);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it. Focusable lets the popup take key events.
		supplyPop.setOutsideTouchable(true);
		supplyPop.setBackgroundDrawable(new PaintDrawable());
		supplyPop.setFocusable(true);
		// Like the works popup, it is anchored below tv_works with an x offset equal to
		// getScreenWidth().
		supplyPop.showAsDropDown(tv_works, getScreenWidth(), 0);
	}

	/**
	 * Both items show a SupplyFragment with bundle type 1 or 2, record 11 or 22 in curPosition,
	 * and close the popup.
	 */
	private class OnSupplyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("by_user_id", by_user_id);
			switch (v.getId()) {
			case R.id.tv_need:
				// 需求
				bundle.putInt("type", 1);
				SupplyFragment begFragment = SupplyFragment.getInstance(bundle);
				FragmentTransaction beginT1 = manager.beginTransaction();
				beginT1.replace(R.id.contener, begFragment).commit();
				curPosition = 11;
				changeSupplyTab(curPosition);
				break;
			case R.id.tv_give:
				// 提供
				bundle.putInt("type", 2);
				SupplyFragment giveFragment = SupplyFragment.getInstance(bundle);
				FragmentTransaction beginT2 = manager.beginTransaction();
				beginT2.replace(R.id.contener, giveFragment).commit();
				curPosition = 22;
				changeSupplyTab(curPosition);
				break;
			default:
				break;
			}
			// The popup closes on any click, including ids that match no case.
			supplyPop.dismiss();
		}
	}

	/**
	 * The parameter hides the field of the same name, and callers pass the field's new value.
	 * Besides recolouring the popup items, it renames the supply tab. Values other than 11 and 22
	 * only reset both items to black.
	 */
	private void changeSupplyTab(int curPosition) {
		tv_need.setTextColor(getResources().getColor(R.color.black));
		tv_give.setTextColor(getResources().getColor(R.color.black));
		switch (curPosition) {
		case 11:// 我要
			tv_need.setTextColor(getResources().getColor(R.color.red_in_me));
			tv_supply.setText("探星");
			break;
		case 22:// 求我
			tv_give.setTextColor(getResources().getColor(R.color.red_in_me));
			tv_supply.setText("机会");
			break;
		}
	}

	private void showWorksPop() {
		View contentView = View.inflate(this, R.layout.pop_works, null);
		worksPop = new PopupWindow(contentView, -1, -2);

		OnWorksClickListener listener = new OnWorksClickListener();

		tv_image = (TextView) contentView.findViewById(R.id.tv_image);
		tv_video = (TextView) contentView.findViewById(R.id.tv_video);
		tv_voice = (TextView) contentView.findViewById(R.id.tv_voice);
		tv_word = (TextView) contentView.findViewById(R.id.tv_word);

		tv_image.setTextColor(getResources().getColor(R.color.black));
		tv_video.setTextColor(getResources().getColor(R.color.black));
		tv_voice.setTextColor(getResources().getColor(R.color.black));
		tv_word.setTextColor(getResources().getColor(R.color.black));

		// The order is 0 image-text, 1 voice, 2 video, 3 words, and the click listener and
		// changeLevel2Tab use the same numbers. Positions 5, 11 and 22 highlight nothing.
		switch (curPosition) {
		case 0:
			tv_image.setTextColor(getResources().getColor(R.color.red_in_me));
			break;
		case 1:
			tv_voice.setTextColor(getResources().getColor(R.color.red_in_me));
			break;
		case 2:
			tv_video.setTextColor(getResources().getColor(R.color.red_in_me));
			break;
		case 3:
			tv_word.setTextColor(getResources().getColor(R.color.red_in_me));
			break;
		default:
			break;
		}

		contentView.findViewById(R.id.tv_image).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_video).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_voice).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_word).setOnClickListener(listener);

		worksPop.setOutsideTouchable(true);
		worksPop.setBackgroundDrawable(new PaintDrawable());
		worksPop.setFocusable(true);
		worksPop.showAsDropDown(tv_works, getScreenWidth(), 0);
	}

	/**
	 * 弹出窗内容变色
	 */
	private void changeLevel2Tab(int position) {
		tv_image.setTextColor(getResources().getColor(R.color.black));
		tv_video.setTextColor(getResources().getColor(R.color.black));
		tv_voice.setTextColor(getResources().getColor(R.color.black));
		tv_word.setTextColor(getResources().getColor(R.color.black));

		switch (position) {
		case 0:
			tv_image.setTextColor(getResources().getColor(R.color.red_in_me));
			tv_works.setText("作品(图文)");
			break;
		case 1:
			tv_voice.setTextColor(getResources().getColor(R.color.red_in_me));
			tv_works.setText("作品(音乐)");
			break;
		case 2:
			tv_video.setTextColor(getResources().getColor(R.color.red_in_me));
			tv_works.setText("作品(视频)");
			break;
		case 3:
			tv_word.setTextColor(getResources().getColor(R.color.red_in_me));
			tv_works.setText("作品(文字)");
			break;
		default:
			break;
		}
	}

	/**
	 * Each item replaces the container with a new fragment and records its position before
	 * highlighting. commit() is scheduled rather than run at once, so the data callback is set on
	 * the instance before that fragment's lifecycle starts.
	 */
	private class OnWorksClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("by_user_id", by_user_id);
			switch (v.getId()) {
			case R.id.tv_image:
				// 图片
				changeToUnClickable();
				OnDataFinished data = onDataFinish;
				ImageTextFragment imageFragment = ImageTextFragment.getInstance(bundle);
				FragmentTransaction beginT1 = manager.beginTransaction();
				beginT1.replace(R.id.contener, imageFragment).commit();
				curPosition = 0;
				changeLevel2Tab(curPosition);
				imageFragment.setOnDataFinished(data);
				break;
			case R.id.tv_voice:
				// 音频
				changeToUnClickable();
				MusicFragment musicFragment = MusicFragment.getInstance(bundle);
				FragmentTransaction beginT2 = manager.beginTransaction();
				beginT2.replace(R.id.contener, musicFragment).commit();
				curPosition = 1;
				changeLevel2Tab(curPosition);
				musicFragment.setOnDataFinished(onDataFinish);
				break;
			case R.id.tv_video:
				// 视频
				changeToUnClickable();
				DanceFragment danceFragment = DanceFragment.getInstance(bundle);
				FragmentTransaction beginT3 = manager.beginTransaction();
				beginT3.replace(R.id.contener, danceFragment).commit();
				curPosition = 2;
				changeLevel2Tab(curPosition);
				danceFragment.setOnDataFinished(onDataFinish);
				break;
			case R.id.tv_word:
				// 文字
				changeToUnClickable();
				WordsFragment wordsFragment = WordsFragment.getInstance(bundle);
				FragmentTransaction beginT4 = manager.beginTransaction();
				beginT4.replace(R.id.contener, wordsFragment).commit();
				curPosition = 3;
				changeLevel2Tab(curPosition);
				wordsFragment.setOnDataFinished(onDataFinish);
				break;
			}
			// Dismissed after any click. An id matching no case leaves the content and curPosition
			// as they were.
			worksPop.dismiss();
		}
	}

	private class MyOnDataFinish implements OnDataFinished {

		@Override
		public void isFinish() {
		}

	}

	/**
	 * Unlike addToAttention(), this shows no progress dialog.
	 */
	private void cancelAttention() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("by_user_id", hisInfo.getUserid());
		Request request = RequestMaker.getInstance().getCancelReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AttFunList>() {

			@Override
			public void onComplete(AttFunList result, String resultString) {
				// On failure the follow state and fans label stay as they were. Only the toast and
				// the log differ between a null response and a server error.
				if (result == null || result.errCode != 0) {
					if (result == null) {
						LogUtil.log("空");
						showToast("失败,请检查网络");
					} else {
						LogUtil.log(result.msg);
						showToast(result.msg);
					}
				} else {
					flag = 0;
					btn_addAtt.setText("加关注");
					// The count is lowered from the local counter, not reloaded. After a follow
					// took 7 to 8, this brings it back to 7.
					attentionNum--;
					tv_funs.setText(Html.fromHtml("粉丝<br/><font color=\"#40CAEC\" size=> (" + attentionNum
							+ ")</font>"));
					showToast("取消关注成功");
				}
			}
		});
	}
}
