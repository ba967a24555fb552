/*
 * Shows an activity's details: sign-up state, labels, an HTML description, a header image, related
 * news, and its works split into image, video and music tabs. initView binds the views, creates
 * the adapters and empty lists, prepares MediaUtil and calls getActivityDetail. Without a user
 * that method opens login; otherwise it requests the detail. On success fillData fills the views,
 * sorts the returned files into lists by type and opens the image tab. Tab clicks set currentType
 * and switch which of the grid, the list or the no-data text is visible. The sign-up and vote
 * screens report back through onActivityResult.
 */
package com.brameria.talent.activity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.activity.bean.ActNews;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.supply.adapter.SupplyImageAdapter;
import com.brameria.talent.supply.adapter.SupplyVideoAdapter;
import com.brameria.talent.supply.adapter.SupplyVoiceAdapter;
import com.brameria.talent.supply.adapter.SupplyVoiceAdapter.OnMusicButtonClickListener;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActDetailNewActivity extends BaseActivity {

	private int act_id;
	private Act act;
	private TextView tv_signup;// 报名
	private ImageView iv_bg;// 背景图片
	private TextView tv_class;// 所属分类
	private TextView tv_rate;// 评选活动
	/**
	 * Toggle that expands or collapses the description WebView; it stays hidden unless fillData
	 * finds more than 50 characters of description text.
	 */
	private TextView tv_more;
	private TextView tv_name;
	private TextView tv_sponsor;
	private TextView tv_time;
	private TextView tv_address;
	private LinearLayout ll_container;
	private Button btn_image;
	private Button btn_music;
	private Button btn_video;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_newactivity_detail);
	}

	@Override
	public void initView() {
		// Read first because the detail request and every screen launched from here use act_id.
		act_id = getIntent().getExtras().getInt("act_id");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tv_signup = (TextView) findViewById(R.id.tv_signup);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setVisibility(View.GONE);// 在detail里再显示
		tv_rate.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_detail = (WebView) findViewById(R.id.tv_detail);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_act_image = (LinearLayout) findViewById(R.id.ll_act_image);
		ll_act_music = (LinearLayout) findViewById(R.id.ll_act_music);
		ll_act_video = (LinearLayout) findViewById(R.id.ll_act_video);
		gv_image = (MyGridView) findViewById(R.id.gv_image);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		lv_works = (ListView) findViewById(R.id.lv_works);
		imageAdapter = new SupplyImageAdapter(this);
		videoAdapter = new SupplyVideoAdapter(this);
		voiceAdapter = new SupplyVoiceAdapter(this);
		btn_image = (Button) findViewById(R.id.btn_image);
		btn_music = (Button) findViewById(R.id.btn_music);
		btn_video = (Button) findViewById(R.id.btn_video);
		// The image tab starts highlighted, which matches currentType 0 and the image view that
		// fillData shows first.
		btn_image.setTextColor(getResources().getColor(R.color.red_in_me));
		gv_image.setAdapter(imageAdapter);
		ll_act_image.setOnClickListener(this);
		ll_act_video.setOnClickListener(this);
		ll_act_music.setOnClickListener(this);
		tv_topic = (TextView) findViewById(R.id.tv_topic);
		tv_topic.setOnClickListener(this);
		// Each path out of getActivityDetail and its callback dismisses this dialog, including the
		// redirect to login.
		showProgressDialog();
		// The lists must exist before the request returns, because fillData appends to them.
		initList();
		mediaUtil=MediaUtil.getInstance();
		mediaUtil.initMediaplayer();
		mediaUtil.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaUtil.stopMusic();
				playDialog.dismiss();
			}
		});
		getActivityDetail();
	}

	private void initList() {
		imageList = new ArrayList<CommonFiles>();
		videoList = new ArrayList<CommonFiles>();
		musicList = new ArrayList<CommonFiles>();
	}

	private void getActivityDetail() {
		// The request needs the user id, so without user info this opens the login screen and
		// clears the dialog instead; this screen stays behind it with empty views.
		if (softApplication.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			dismissProgressDialog();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", act_id + "");
			params.put("user_id", softApplication.getUserInfo().userid);
			Request request = RequestMaker.getInstance().getActDetailReq(params);
			getNetWorkDate(request, new OnCompleteListener<Act>() {
				@Override
				public void onComplete(Act result, String resultString) {
					if (result != null) {
						// act is stored even when errCode reports failure. fillData reads
						// act.list, so on the success path this assignment must come before that
						// call.
						act = result;
						if (result.errCode == 0) {
							fillData(result);
						} else {
							// Here the server's own message is shown, while the null case shows a
							// fixed failure text.
							showToast(result.msg);
							dismissProgressDialog();
							LogUtil.log(result.msg);
						}
					} else {
						dismissProgressDialog();
						showToast("获取失败");
						LogUtil.log("空啦");
					}
				}
			});
		}
	}

	private void fillData(Act result) {
		// isApply 0 means not yet signed up. Only then does the sign-up label get a click
		// listener; otherwise it is made unclickable.
		if (result.isApply == 0) {
			tv_signup.setText("我要报名");
			tv_signup.setClickable(true);
			tv_signup.setOnClickListener(this);
		} else {
			tv_signup.setText("已经报名");
			tv_signup.setClickable(false);
		}
		tv_class.setText(result.classify);
		tv_name.setText("活动名称:" + result.title);
		tv_sponsor.setText("主办单位:" + result.sponsor);
		tv_time.setText("活动时间:" + result.time);
		tv_address.setText("活动地点:" + result.site);
		// The HTML is parsed here only to measure its visible text for the 50-character test
		// below; the WebView renders the raw HTML.
		Spanned content = Html.fromHtml(result.content);
		// The header image loads asynchronously. iv_bg changes only after a successful load, with
		// the bitmap resized by ImageUtil to the value DensityUtil.dip2px gives for 320.
		ImageLoader.getInstance().loadImage(result.image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					Bitmap newBitmap = ImageUtil.getBitmapInSize(loadedImage, DensityUtil.dip2px(ActDetailNewActivity.this, 320));
					iv_bg.setImageBitmap(newBitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		tv_detail.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a null MIME type the WebView treats the string as text/html, and it decodes it as
		// UTF-8 to match the default encoding set above.
		tv_detail.loadDataWithBaseURL(null, result.content, null, "UTF-8", null); 
		// Only descriptions longer than 50 visible characters get the toggle. flag 0 marks it
		// collapsed, so the first tap expands it. A 30-character description leaves tv_more
		// hidden.
		if (content.length() > 50) {
			flag = 0;
			tv_more.setVisibility(View.VISIBLE);
		}
		List<ActNews> news = result.news;
		if (news != null && news.size() != 0) {
			// The container is cleared first so that a repeat fill does not stack news rows on top
			// of old ones.
			ll_container.removeAllViews();
			for (ActNews actNews : news) {
				// A row inflated with a null parent has no layout params until addView attaches
				// it, so the params are read and adjusted only after it is added.
				LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_act_news, null);
				ll_container.addView(view);
				LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(lp);
				NetWorkImageView niv_image = (NetWorkImageView) view.findViewById(R.id.niv_image);
				niv_image.setScaleType(ScaleType.CENTER_CROP);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
				niv_image.loadBitmap(actNews.imgUrl, R.drawable.noimage);
				tv_title.setText(actNews.title);
				tv_content.setText(Html.fromHtml(actNews.content));
				tv_comment.setText("");
			}
			// These listeners are set only when news exists; the heading and the block both lead
			// to the news list.
			ll_container.setOnClickListener(this);
			tv_news.setOnClickListener(this);
		} else {
			// The placeholder also gets its params from addView. It is then set to the screen
			// width, with a 5dp left margin and 10dp top and bottom margins.
			TextView tv = new TextView(this);
			tv.setText("暂无相关新闻!");
			ll_container.addView(tv);
			LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
			lp.width = getScreenWidth();
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10));
			lp.gravity = Gravity.CENTER_VERTICAL;
			tv.setLayoutParams(lp);
		}
		// Files of any type other than 1, 2 or 3 are skipped. The lists are appended to and not
		// cleared, so each list keeps files in the order the response gave them.
		List<CommonFiles> list = act.list;
		for (CommonFiles commonFiles : list) {
			switch (commonFiles.type) {
			case 1://图片
				imageList.add(commonFiles);
				break;
			case 2://视频
				videoList.add(commonFiles);
				break;
			case 3://音频
				musicList.add(commonFiles);
				break;
			default:
				break;
			}
		}
		// The progress dialog closes only after every view, list and the first tab are filled.
		showImageView();
		dismissProgressDialog();
	}

	/**
	 * An empty image list shows the no-data text with its message; otherwise the grid is shown and
	 * its adapter gets imageList and refreshes.
	 */
	private void showImageView() {
		if (imageList.size() == 0) {
			setVisibleOrNot(tv_noData);
			tv_noData.setText("没有图片作品展示!");
		} else {
			setVisibleOrNot(gv_image);
			imageAdapter.setItemList(imageList);
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the grid, the list and the no-data text, then shows v. If v is one of those three,
	 * exactly one content view is visible.
	 */
	private void setVisibleOrNot(View v) {
		gv_image.setVisibility(View.INVISIBLE);
		lv_works.setVisibility(View.INVISIBLE);
		tv_noData.setVisibility(View.INVISIBLE);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * All three labels turn black before the chosen one turns red, so only one tab stays
	 * highlighted. It takes a TextView, which Button extends.
	 */
	private void changeTab(TextView tab) {
		btn_image.setTextColor(getResources().getColor(R.color.black));
		btn_music.setTextColor(getResources().getColor(R.color.black));
		btn_video.setTextColor(getResources().getColor(R.color.black));
		tab.setTextColor(getResources().getColor(R.color.red_in_me));
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_topic://活动话题
			Intent topicIntent = new Intent(this, TopicListActivity.class);
			topicIntent.putExtra("act_id", act_id);
			startActivity(topicIntent);
			break;
		case R.id.tv_rate://评选活动
			Intent voteIntent = new Intent(this, VoteListActivity.class);
			voteIntent.putExtra("act_id", act_id);
			startActivityForResult(voteIntent, 0);
			break;
		case R.id.tv_signup://我要报名
			Intent signUpIntent = new Intent(this, ActivitySignupActivity.class);
			signUpIntent.putExtra("act_id", act_id);
			startActivityForResult(signUpIntent, 0);
			break;
		case R.id.tv_more://查看更多
			// flag 0 means collapsed: a tap lets the WebView wrap its content and sets flag to 1;
			// the next tap fixes its height at 50dp and sets flag back to 0. Each tap sets new
			// LayoutParams.
			if (flag == 0) {
				tv_detail.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tv_more.setText("点击收起");
				flag = 1;
			} else {
				tv_detail.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 50)));
				tv_more.setText("查看详情");
				flag = 0;
			}
			break;
		case R.id.tv_news://活动新闻
			Intent actNewsIntent = new Intent(this, ActivityNewsActivity.class);
			actNewsIntent.putExtra("act_id", act_id);
			startActivity(actNewsIntent);
			break;
		// The news heading and the news block both open the same news list for this activity.
		case R.id.ll_container://新闻容器
			Intent newsIntent = new Intent(this, ActivityNewsActivity.class);
			newsIntent.putExtra("act_id", act_id);
			startActivity(newsIntent);
			break;
		case R.id.ll_act_image://图片
			// currentType records the open tab: 0 for images, 1 for video, 2 for music. The list's
			// item-click handler checks it.
			currentType = 0;
			changeTab(btn_image);
			showImageView();
			break;
		case R.id.ll_act_video://视频
			currentType = 1;
			changeTab(btn_video);
			showVideoView();
			break;
		case R.id.ll_act_music://音乐
			currentType = 2;
			changeTab(btn_music);
			showMusicView();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts at 0 so that it matches the image tab shown first.
	 */
	private int currentType = 0;

	/**
	 * The music and video tabs share lv_works, so each tab sets its own adapter. The height is
	 * recomputed after setItemList so that it measures the new rows.
	 */
	private void showMusicView() {
		if (musicList.size() == 0) {
			setVisibleOrNot(tv_noData);
			tv_noData.setText("没有音乐作品展示!");
		} else {
			setVisibleOrNot(lv_works);
			lv_works.setAdapter(voiceAdapter);
			voiceAdapter.setItemList(musicList);
			ViewUtils.setListViewHeightBasedOnChildren(lv_works);
			voiceAdapter.notifyDataSetChanged();
			// Both callbacks receive a row position, which is used as an index into musicList.
			voiceAdapter.setOnMusicButtonClickListener(new OnMusicButtonClickListener() {

				@Override
				public void onPlayClick(int position) {
					showPlayMusicDialog(position);
				}

				@Override
				public void onDownloadClick(int position) {
					showDownloadMusicDialog(position);
				}
			});
		}
	}

	private MediaUtil mediaUtil;
	private CustomDialog downloadDialog;
	private ListView lv_works;
	/**
	 * The dialog is built and shown first. The download starts only when the file has a URL; with
	 * an empty URL the dialog stays open and shows no progress until it is closed.
	 */
	private void showDownloadMusicDialog(final int position) {
		downloadDialog = new CustomDialog(this, R.layout.dialog_download_music, R.style.dialog);
		TextView tv_title = (TextView) downloadDialog.findViewById(R.id.tv_title);
		ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id.btn_close);
		ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.pb_download);
		final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id.tv_progress);
		// The title is the music label plus the row position; row 2, for example, shows 音乐2, and
		// the same text names the saved file.
		tv_title.setText("音乐" + position);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling is tried only once a download handle exists; the dialog closes in
				// either case.
				if (handler != null) {
					handler.cancel(false);
					showToast("已经取消下载!");
				}
				downloadDialog.dismiss();
			}
		});
		downloadDialog.show();
		CommonFiles file = musicList.get(position);
		if (!StringUtil.isNullOrEmpty(file.url)) {
			HttpUtils http = new HttpUtils();
			// Saves under talent/download in external storage, named from the label, the position
			// and the URL's extension: row 2 with a URL ending in .mp3 becomes 音乐2.mp3. The two
			// true flags turn on auto-resume and auto-rename.
			handler = http.download(file.url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/download/" + "音乐" + position
					+ file.url.substring(file.url.lastIndexOf(".")), true, true, new RequestCallBack<File>() {
				@Override
				public void onStart() {
					tv_progress.setText("开始下载 : 0%");
				}

				@Override
				public void onLoading(final long total, final long current, boolean isUploading) {
					// The text is cleared, and the percentage is written 200 ms later through
					// mHandler. For 512 of 2048 bytes: 512 * 100 / 2048 = 25, which the ##.00
					// format shows as 25.00%.
					tv_progress.setText("");
					final DecimalFormat format = new DecimalFormat("##.00");
					mHandler.postDelayed(new Runnable() {
						public void run() {
							tv_progress.setText("已经下载 : " + format.format(current * 100d / (float) total) + "%");
						};
					}, 200);
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					showToast("恭喜您下载成功!");
					downloadDialog.dismiss();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					error.printStackTrace();
					// Only this exact message is treated as an already-downloaded file; any other
					// failure text gets the network error toast.
					if ("maybe the file has downloaded completely".equals(msg)) {
						showToast("已经下载过相同文件,无需重复下载!");
					} else {
						showToast("下载失败!请检查您的网络!");
					}
					LogUtil.log(msg);
					downloadDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Created while the activity is constructed, so the progress updates posted to it run on the
	 * main thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Passes the track URL to whichever app handles audio/mp3 for a view action, and starts it as
	 * a new task.
	 */
	private void showPlayMusicDialog(int position) {
		String url = musicList.get(position).url;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setDataAndType(content_url, "audio/mp3");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * Handle to the most recent download, kept so the dialog's close button can cancel it.
	 */
	private HttpHandler handler;

	private CustomDialog playDialog;

	private void showVideoView() {
		if (videoList.size() == 0) {
			setVisibleOrNot(tv_noData);
			tv_noData.setText("没有视频作品展示!");
		} else {
			setVisibleOrNot(lv_works);
			lv_works.setAdapter(videoAdapter);
			videoAdapter.setItemList(videoList);
			ViewUtils.setListViewHeightBasedOnChildren(lv_works);
			videoAdapter.notifyDataSetChanged();
			// This listener stays on lv_works after the user switches to music, so the currentType
			// check stops music rows from starting video playback.
			lv_works.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (currentType == 1) {
						play(videoList.get(position).url);
					}
				}
			});
		}
	}

	private void play(String url) {
		Intent intent = new Intent(this, PlayMediaActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("cor_id", act_id);
		startActivity(intent);
	}

	private List<CommonFiles> imageList;
	private List<CommonFiles> videoList;
	private List<CommonFiles> musicList;
	private SupplyImageAdapter imageAdapter;
	private MyGridView gv_image;
	private SupplyVideoAdapter videoAdapter;
	private SupplyVoiceAdapter voiceAdapter;
	private LinearLayout ll_act_image;
	private LinearLayout ll_act_music;
	private LinearLayout ll_act_video;
	private TextView tv_noData;
	private WebView tv_detail;
	private TextView tv_news;
	private TextView tv_topic;
	private int flag;//0关闭,1打开

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode because vote and sign-up both use request code 0. Result 1 marks
		// the user as signed up without reloading the detail.
		switch (resultCode) {
		case 1://报名成功之后回来调用
			tv_signup.setText("已经报名");
			tv_signup.setClickable(false);
			break;
		default:
			break;
		}
	}
}
