/*
 * Shows one shop item passed in through the launching intent: title, prices, HTML description, an
 * auto-scrolling image carousel and a paged comment list. Server calls go through getNetWorkDate
 * and each completion callback updates the views. The share and comment counters start from the
 * passed item, grow after a successful share or comment, and are returned to the caller in the
 * result intent by goBack. Sharing uses OnekeyShare: the first carousel image is saved to external
 * storage as shares.jpg for the share sheet, and onDestroy deletes it and cancels the carousel
 * timer.
 */
package com.brameria.talent.mentor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.TopicCommentDetail;
import com.brameria.talent.activity.bean.TopicCommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.mentor.adapter.TreasureCommentAdapter;
import com.brameria.talent.mentor.bean.TreasureDetailResponse;
import com.brameria.talent.mentor.bean.TreasurePagersResponse;
import com.brameria.talent.supply.activity.ViewPagerActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.PageControl;
import com.brameria.talent.widget.XListView.XListView;
import com.brameria.talent.widget.XListView.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses lint warnings about inflating with a null parent and about the non-static Handler
 * subclass below.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class TreasureDetailActivity extends BaseActivity {

	private EditText etMsg;
	// Item shown by this screen, read from the "detail" intent extra; every request uses its id as
	// "xingId".
	private TreasureDetailResponse detail;
	// Carousel image URLs, null until the pager response arrives; recommend and the pager adapter
	// read it.
	private ArrayList<String> imgs;
	private ViewPager vp;
	private TextView tv_title, tv_current_price, tv_old_price, tv_comment, tv_share, tv_noComment;
	private WebView wv_content;
	private LinearLayout ll_comment;
	private Timer timer;
	private FrameLayout fl_comment;
	private XListView lv_comment;
	private List<TopicCommentDetail> list;
	private TreasureCommentAdapter adapter;
	// Local copies of the server counts, seeded by fillData and sent back by goBack.
	private int shares_num = 0, comment_num = 0;
	// One-based page index of the comment list; it grows on load-more and is reset to 1 by a full
	// reload.
	private int toPage = 1;
	private static final int SHARE_COMPLETE = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;
	// Created with the activity on the main thread, so handleMessage runs there and may update
	// views even when the share callback fires on another thread.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_COMPLETE:
				// 一键分享完成
				recordNumsForShare();
				break;
			}
		}
	};
private Button btn_gotobuy;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.mentor_treasure_detail);
	}

	// Reports one share of this item to the server and raises the on-screen count only when
	// errCode is 0; a failed report leaves the count unchanged.
	private void recordNumsForShare() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("xingId", "" + detail.getId());
		Request request = RequestMaker.getInstance().recordNumForShare(params);

		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null && result.errCode == 0) {
					shares_num++;
					tv_share.setText(shares_num + "");
				}
			}
		});
	}

	@Override
	public void initView() {
		detail = (TreasureDetailResponse) getIntent().getSerializableExtra("detail");

		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_gotobuy).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.iv_comment).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.etMsg).setOnClickListener(this);
		fl_comment = (FrameLayout) findViewById(R.id.fl_comment);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		
		final View ll_view = findViewById(R.id.ll_view);
		// Runs after every layout pass to guess whether the soft keyboard is open.
		ll_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
		// When the root view is more than 100 pixels taller than ll_view, the keyboard is taken as
		// shown and the buy button is hidden so it doesn't sit above the keyboard.
		int heightDiff = ll_view.getRootView().getHeight() - ll_view.getHeight();
		if(heightDiff > 100){
			btn_gotobuy.setVisibility(View.GONE);
		}else{
			btn_gotobuy.setVisibility(View.VISIBLE);
		}
			}

		});
		
		etMsg = (EditText) findViewById(R.id.etMsg);
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		btn_gotobuy = (Button) findViewById(R.id.btn_gotobuy);
		// The adapter is built over this same list, so the later addAll and clear calls change
		// what the list view shows.
		list = new ArrayList<TopicCommentDetail>();
		adapter = new TreasureCommentAdapter(this, list);
		lv_comment.setAdapter(adapter);
		// Both pull modes start off; fillCommentData turns load-more on once a page comes back
		// with at least 10 comments.
		lv_comment.setPullRefreshEnable(false);
		lv_comment.setPullLoadEnable(false);
		lv_comment.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// 评论列表上拉加载更多
				toPage++;
				// Tag 2 marks a load-more request, so a failure moves toPage back down.
				getCommentData(2);
			}
		});
		vp = (ViewPager) findViewById(R.id.vp);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_current_price = (TextView) findViewById(R.id.tv_current_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_noComment = (TextView) findViewById(R.id.tv_noComment);
		wv_content = (WebView) findViewById(R.id.wv_content);

		// 隐藏ListView先显示一段时间请等待
		lv_comment.setVisibility(View.INVISIBLE);
		tv_noComment.setVisibility(View.VISIBLE);
		// getCommentData(0) calls showProgressDialog again; the dialog is dismissed only in the
		// pager-data callback.
		showProgressDialog();
		getViewPagerData();
		getCommentData(0);
		fillData();

	}

	private void fillData() {
		tv_title.setText(detail.title);
		tv_current_price.setText("￥" + detail.price);
		// setFlags replaces the paint's whole flag set rather than adding one flag, and the old
		// price below gets only the strike-through flag.
		tv_current_price.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		tv_old_price.setText("￥" + detail.oldprice);
		tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
		tv_comment.setText("" + detail.commentNum);
		// Seeds the counters from the item so later increments continue from the server's numbers.
		shares_num = detail.shareNum;
		comment_num = detail.commentNum;
		tv_share.setText("" + detail.shareNum);

		WebSettings settings = wv_content.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultTextEncodingName("UTF-8");
		// With a null MIME type WebView treats the data as text/html; the null base URL means
		// relative links in the content don't resolve against any site.
		wv_content.loadDataWithBaseURL(null, detail.content, null, "UTF-8", null);
	}

	/**
	 * 获取ViewPager图片数组
	 */
	private void getViewPagerData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("xingId", "" + detail.getId());
		Request request = RequestMaker.getInstance().getTreasurePagerData(params);
		getNetWorkDate(request, new OnCompleteListener<TreasurePagersResponse>() {

			@Override
			public void onComplete(TreasurePagersResponse result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						initViewPager(result.list);
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
				// Runs on success, on error and on a null result, so the dialog never stays up
				// after this response.
				dismissProgressDialog();
			}
		});
	}

	// tag 0 is the first load and shows the progress dialog, tag 1 is a full reload from page 1,
	// tag 2 is load-more; any other value only fetches the current toPage.
	private void getCommentData(final int tag) {
		if (tag == 0) {
			showProgressDialog();
		}
		if (tag == 1) {
			toPage = 1;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("xingId", "" + detail.getId());
		params.put("toPage", "" + toPage);
		Request request = RequestMaker.getInstance().getTreasureCommentList(params);
		getNetWorkDate(request, new OnCompleteListener<TopicCommentList>() {

			@Override
			public void onComplete(TopicCommentList result, String resultString) {
				// A reload empties the list only when the response arrives, so the old comments
				// stay visible while the request is in flight.
				if (tag == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if (result != null) {
					if (result.errCode == 0) {
						fillCommentData(result);
					} else {
						// A failed load-more undoes the page step: toPage goes 2 to 3 in
						// onLoadMore, then back to 2 here, so the next pull asks for page 3 again.
						if (tag == 2) {
							lv_comment.stopLoadMore();
							toPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (tag == 2) {
						lv_comment.stopLoadMore();
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillCommentData(TopicCommentList result) {

		List<TopicCommentDetail> commentList = result.list;
		if (commentList != null && commentList.size() != 0) {
			// A page of fewer than 10 comments is taken as the last one, so load-more turns off;
			// for example 7 comments disables it and 10 keeps it on.
			if (commentList.size() < 10) {
				lv_comment.setPullLoadEnable(false);
			} else {
				lv_comment.setPullLoadEnable(true);
			}
			list.addAll(commentList);
		} else {
			lv_comment.stopLoadMore();
		}

		// Visibility is decided by the whole accumulated list, so an empty later page still shows
		// the comments already loaded.
		if (list.size() > 0) {
			tv_noComment.setVisibility(View.INVISIBLE);
			lv_comment.setVisibility(View.VISIBLE);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// Sizes the list view to fit all its rows.
			ViewUtils.setListViewHeightBasedOnChildren(lv_comment);
		} else {
			tv_noComment.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			goBack();
			break;
		case R.id.btnSend:
			sendComment();
			break;
		case R.id.etMsg:
			// The box becomes focusable on the first tap only; later taps do nothing here.
			if (!etMsg.isFocusable()) {
				etMsg.setFocusable(true);
				etMsg.setFocusableInTouchMode(true);
				etMsg.requestFocus();
				InputUtils.showSoftInput(this);
			}
			break;
		case R.id.iv_comment:
			// Toggles the comment panel and its frame together, and makes the input focusable when
			// the panel opens.
			if (ll_comment.getVisibility() == View.VISIBLE) {
				ll_comment.setVisibility(View.GONE);
				fl_comment.setVisibility(View.GONE);
			} else {
				ll_comment.setVisibility(View.VISIBLE);
				fl_comment.setVisibility(View.VISIBLE);
				etMsg.setFocusable(true);
				etMsg.setFocusableInTouchMode(true);
			}
			break;
		case R.id.iv_share:
			etMsg.clearFocus();
			recommend();
			break;
		case R.id.btn_gotobuy:
	    	// Opens the item's purchase URL in whatever app handles ACTION_VIEW for that URI.
	    	String url = detail.url;
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	// Reuses the launching intent as the result, so the caller receives the "detail" extra along
	// with the updated counts.
	private void goBack() {
		Intent intent = getIntent();
		intent.putExtra("shares_num", shares_num);
		intent.putExtra("comment_num", comment_num);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void sendComment() {
		String content = etMsg.getText().toString();
		// Empty input shows a toast and sends no request.
		if (StringUtil.isNullOrEmpty(content)) {
			showToast("请输入评论内容!");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userA", softApplication.getUserInfo().getUserid());
			params.put("content", content);
			params.put("xingId", "" + detail.getId());
			params.put("userB", "");
			Request request = RequestMaker.getInstance().addTreasureComment(params);
			getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					if (result != null) {
						if (result.errCode == 0) {
							showToast("评论成功!");
							etMsg.setText("");
							comment_num++;
							tv_comment.setText("" + comment_num);
							InputUtils.hideSoftKey(TreasureDetailActivity.this);
							// Tag 1 reloads from page 1, so the new comment appears in a fresh
							// list instead of being added locally.
							getCommentData(1);
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(R.string.service_not_available);
					}
				}
			});
		}
	}

	/**
	 * 分享
	 */
	private void recommend() {
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share_treasure_title));
		oks.setTitleUrl(detail.url);
		// text是分享文本
		oks.setText("我在星探王的星宝铺里发现了一个不错的宝贝。点击连接查看:" + detail.url);
		// imagePath是图片的本地路径
		oks.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "shares.jpg");
		// Falls back to an empty URL when no carousel images loaded or the pager request failed
		// and imgs is still null.
		oks.setImageUrl(imgs == null || imgs.size() == 0 ? "" : imgs.get(0));
		oks.setUrl(detail.url);
		// 评论
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(detail.url);

		// The coordinates are shared only once a location fix has been stored.
		if (!StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getLatitude())) {
			oks.setLatitude(Float.valueOf(SharedPrefHelper.getInstance().getLatitude()));
			oks.setLongitude(Float.valueOf(SharedPrefHelper.getInstance().getLongitude()));
		}
		oks.setSilent(false);
		// Only completion with action 9 is acted on; it is forwarded through mHandler so the
		// server report and count update run on the main thread.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// 9: 分享动作
				if (9 == action) {
					System.out.println("");
					mHandler.sendEmptyMessage(SHARE_COMPLETE);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager(List<CommonFiles> imgList) {
		// Builds the carousel from the server file list; an empty or null list leaves imgs empty
		// and no pager adapter is set.
		final PageControl pageControl = (PageControl) findViewById(R.id.pagecontrol);
		imgs = new ArrayList<String>();
		if ((imgList != null) && imgList.size() != 0) {
			for (CommonFiles imgItem : imgList) {
				imgs.add(imgItem.url);
			}
		}
		// The first image is also downloaded as a bitmap so loadLocal can save it for sharing.
		if (imgs.size() > 0) {
			ImageLoader.getInstance().loadImage(imgs.get(0), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loadLocal(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

		if (imgs.size() == 0) {
			return;
		} else {
			// Auto-advance runs only with two or more images, first after 3000 ms and then every
			// 3000 ms; with one image the pager stays still.
			if (imgs.size() != 1) {
				if (timer == null) {
					timer = new Timer();
				}
				timer.scheduleAtFixedRate(new MyTask(), 3000, 3000);
			}

			MyPageAdapter adapter = new MyPageAdapter();
			vp.setAdapter(adapter);
			// Starts far from item 0 so the user can swipe backwards; with 3 images the start item
			// is 299, which instantiateItem maps to image 299 % 3 = 2.
			vp.setCurrentItem(imgs.size() * 100 - 1);
			pageControl.setPageCount(imgs.size());
			pageControl.setCurrentPage(0);
			pageControl.setInactiveDrawable(getResources().getDrawable(R.drawable.point_uncheck)); // 设置未选中时的点样式
			pageControl.setActiveDrawable(getResources().getDrawable(R.drawable.point_check)); // 选中时的点样式
			vp.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Maps the virtual position to an image index, for example position 301 with 3
					// images lights dot 1.
					int newPosition = position % imgs.size();
					pageControl.setCurrentPage(newPosition);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			vp.setFocusable(true);
			vp.setFocusableInTouchMode(true);
			vp.requestFocus();
		}

	}

	/**
	 * 写图片到本地
	 * 
	 */
	private void loadLocal(Bitmap loadedImage) {
		// Takes the text after the last dot of the first URL as the format, so "a/b.PNG" gives
		// "PNG" and is matched without regard to case.
		String type = imgs.get(0).substring(imgs.get(0).lastIndexOf(".") + 1);
		System.out.println(type);
		File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "shares.jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// jpg and jpeg both write JPEG and png writes PNG, each at quality 100; for any other
			// extension no branch matches and nothing is compressed into the file.
			if ("jpg".equalsIgnoreCase(type)) {
				loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else if ("png".equalsIgnoreCase(type)) {
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else if ("jpeg".equalsIgnoreCase(type)) {
				loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Removes the shared image and stops the carousel timer so MyTask no longer posts page
	// changes.
	@Override
	protected void onDestroy() {
		// 删除图片
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + "shares.jpg");
		if (file.exists()) {
			file.delete();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 定时器
	 * 
	 */
	private class MyTask extends TimerTask {
		/**
		 * Holds the next index between the timer thread and the Runnable that applies it on the UI
		 * thread.
		 */
		private int currentItem;

		@Override
		public void run() {
			// Advances one virtual page; with the adapter's huge count the index keeps growing
			// instead of wrapping.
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

	// Reports Integer.MAX_VALUE pages so the carousel seems endless; every position is folded onto
	// imgs with a modulo.
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so plain identity
			// matches a page to its view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mAct);
			iv.setScaleType(ScaleType.CENTER_CROP);
			// Folds the virtual position onto a real image, for example 299 with 3 images becomes
			// 2; imgs is never empty here because the adapter is set only when it has items.
			position %= imgs.size();
			ImageLoader.getInstance().displayImage(imgs.get(position), iv, ImageLoaderOpts.commonOpt);
			container.addView(iv);
			// The click handler gets the folded index, so the full-screen viewer opens on the
			// right image.
			iv.setOnClickListener(new Clicker(position));
			return iv;
		}

		/**
		 * Opens ViewPagerActivity with the whole URL list under "img" and the tapped index under
		 * "p".
		 */
		private class Clicker implements OnClickListener {

			int position;

			public Clicker(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("img", imgs);
				bundle.putSerializable("p", position);
				jumpData(ViewPagerActivity.class, bundle);

			}

		}

	}
}
