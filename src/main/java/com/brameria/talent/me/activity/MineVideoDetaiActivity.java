/*
 * Shows one work passed in the intent extra "worksDetail", in video mode when "from" is 1 and
 * music mode when it is 2. A list header shows the title, intro, date and praise and comment
 * counts, and a paged comment list sits below it. getCommentList loads pages into the shared list
 * through fillCommentData, using curPage as the page cursor and a flag that says whether the load
 * is the first one, a refresh or a load-more. Clicks go through onClickEvent to the play dialog,
 * an external video player, the download dialog, the praise toggle and comment sending. replyNum
 * and detail.praiseNum change locally and goback returns them to the caller.
 */
package com.brameria.talent.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.information.adapter.NewsCommentAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.VideoBitmapUtils;
import com.brameria.talent.widget.CustomDialog;
import com.brameria.talent.widget.XListView.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	/**
	 * 作品详情
	 * */
	public class MineVideoDetaiActivity extends BaseActivity
	{
		/**
		 * tvTitle is found in the activity layout; the other labels live in headerView.
		 */
		private TextView		tvTitle, tv_title, tv_content, tv_time,
								tv_music_title, tv_comment, tv_praise;
		private ImageView		iv_cover, btn_play, btn_down;
		/**
		 * from is 1 for video and 2 for music, and any other value closes the screen. curPage is
		 * the 1-based page requested next, and replyNum is the comment count reported back on
		 * exit.
		 */
		private int				from, curPage = 1, replyNum = 0;
		private View			headerView;
		/**
		 * The praise toggle changes praiseNum on this object in place, and goback returns that
		 * value.
		 */
		private Works			detail;
		private MediaUtil		mediaUtil;
		private String			url;
		private NewsCommentAdapter	adapter;
		/**
		 * Holds every page loaded so far, and the adapter is handed this same list each time.
		 */
		private List<Comment>	list;
		private EditText	et_content;
		private XListView	lv_comment;
		private CustomDialog	playDialog, downloadDialog;
		/**
		 * Keeps the running download so the dialog's close button can cancel it.
		 */
		private HttpHandler	handler;
		/**
		 * Created when the activity is constructed on the main thread, so the runnables posted to
		 * it update views on the UI thread.
		 */
		private	 Handler mHandler = new Handler();
		@Override
		public void setContentLayout()
		{
			setContentView(R.layout.act_me_workdetail);
		}

		@Override
		public void initView()
		{
			// Inflated without a parent and added as a list header, so it scrolls together with
			// the comments.
			headerView = View.inflate(this, R.layout.header_video_music, null);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			lv_comment = (XListView) findViewById(R.id.lv_comment);
			et_content = (EditText) findViewById(R.id.et_content);
			tv_title = (TextView) headerView.findViewById(R.id.tv_title);
			tv_content = (TextView) headerView.findViewById(R.id.tv_content);
			tv_time = (TextView) headerView.findViewById(R.id.tv_time);
			tv_music_title = (TextView) headerView.findViewById(R.id.tv_music_title);
			tv_praise = (TextView) headerView.findViewById(R.id.tv_praise);
			tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);
			iv_cover = (ImageView) headerView.findViewById(R.id.iv_cover);
			btn_play = (ImageView) headerView.findViewById(R.id.btn_play);
			btn_down = (ImageView) headerView.findViewById(R.id. btn_down);
			btn_play.setOnClickListener(this);
			btn_down.setOnClickListener(this);
			findViewById(R.id. btn_go_back).setOnClickListener(this);
			findViewById(R.id. btn_send).setOnClickListener(this);
			tv_praise.setOnClickListener(this);
			iv_cover.setOnClickListener(this);
			list = new ArrayList<Comment>();
			// The header is added before setAdapter because older platform versions reject headers
			// added after an adapter is set.
			lv_comment.addHeaderView(headerView);
			adapter = new NewsCommentAdapter(this);
			lv_comment.setAdapter(adapter);

			lv_comment.setXListViewListener(new XListView.IXListViewListener()
			{

				@Override
				public void onRefresh()
				{
					// A refresh restarts at page 1, and flag 1 makes the callback clear the old
					// comments before adding the new page.
					curPage = 1;
					getCommentList(1);
				}

				@Override
				public void onLoadMore()
				{
					// The page number goes up before the request, and the callback lowers it again
					// on failure so the same page is asked for next time. For example, 3 becomes
					// 4, the request fails, and it goes back to 3.
					curPage++;
					getCommentList(2);
				}
			});

			// The default of 0 matches neither branch, so a missing extra leads to the
			// toast-and-finish path.
			from = getIntent().getIntExtra("from", 0);
			detail = (Works) getIntent().getSerializableExtra("worksDetail");
			if (from == 1)
			{
				tvTitle.setText("视频详情");
				headerView.findViewById(R.id. ll_music).setVisibility(View.GONE);
				iv_cover.setVisibility(View.VISIBLE);
				iv_cover.setImageResource(R.drawable. image_loading);
				
				// The thumbnail is taken from the first file's URL off the main thread, sized
				// 300×160 dp converted to pixels.
				new Thread() {
					@Override
					public void run() {
						final Bitmap bitmap = VideoBitmapUtils.createVideoThumbnail(detail.files.get(0).url, DensityUtil.dip2px(MineVideoDetaiActivity.this, 300), DensityUtil.dip2px(MineVideoDetaiActivity.this, 160));
						if (bitmap!=null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									iv_cover.setImageBitmap(bitmap);
								}
							});
						}
						else {
							// Like the success branch above, this call goes through runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									iv_cover.setImageResource(R.drawable. image_loading);
								}
							});
						}
					}
				}.start();
				tv_title.setText(detail.title);
				
				// Content equal to the marker "*#空#*" is shown the same way as empty content, as
				// "no introduction".
				if (StringUtil.isNullOrEmpty(detail.content) || "*#空#*".equals(detail.content))
				{
					tv_content.setText("视频简介:暂无介绍");
				}
				else
				{
					tv_content.setText("视频简介:"+detail.content);
				}
			}
			else if (from == 2)
			{
				tvTitle.setText("音乐详情");
				iv_cover.setVisibility(View.GONE);
				headerView.findViewById(R.id. ll_music).setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.GONE);
				if (StringUtil.isNullOrEmpty(detail.content) || "*#空#*".equals(detail.content))
				{
					tv_content.setText("音乐简介:暂无介绍");
				}
				else
				{
					tv_content.setText("音乐简介:"+detail.content);
				}
				tv_music_title.setText(detail.title);
			}
			else
			{
				showToast("获取失败!");
				finish();
			}
			replyNum = detail.replyNum;
			// Keeps only the first 10 characters of addtime, so addtime must be at least that
			// long.
			tv_time.setText(detail.addtime.substring(0, 10));
			tv_praise.setText("赞(" + detail.praiseNum + ")");
			tv_comment.setText("评论(" + detail.replyNum + ")");

			// The shared MediaUtil player is set up here. When a track ends, playback stops and
			// the play dialog closes. That dialog exists by then because playback only starts from
			// showPlayMusicDialog.
			mediaUtil = MediaUtil.getInstance();
			mediaUtil.initMediaplayer();
			mediaUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mediaUtil.stopMusic();
					playDialog.dismiss();
				}
			});
			// 获取评论
			getCommentList(0);
		}

		/**
		 * The flag is 0 for the first load (with a progress dialog), 1 for pull-to-refresh and 2
		 * for load-more. The request sends type "9", the work id and the page number.
		 */
		private void getCommentList(final int flag)
		{
			if (flag == 0)
				showProgressDialog();
			Map<String, String> params = new HashMap<>();
			params.put("type", "9");
			params.put("cor_id", new StringBuilder().append(detail.getId()).toString());
			params.put("toPage", new StringBuilder().append(curPage).toString());
			Request request = RequestMaker.getInstance().getCommentsReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>()
			{
				@Override
				public void onComplete(CommentList result, String resultString)
				{
					// On refresh the list is cleared only when the reply arrives, so old comments
					// stay visible while the request runs.
					if(flag == 1)
					{
						lv_comment.stopRefresh();
						lv_comment.setRefreshTime();
						list.clear();
						adapter.notifyDataSetChanged();
					}
					else if (flag == 2)
					{
						lv_comment.stopLoadMore();
					}
					// Called for every flag, although only flag 0 showed the dialog.
					dismissProgressDialog();
					if (result != null)
					{
						if (result.errCode == 0)
						{
							fillCommentData(result);
						}
						else
						{
							if (flag == 2)
								curPage--;
							showToast(result.msg);
						}
					}
					else
					{
						if (flag == 2)
							curPage--;
						showToast(R.string. service_not_available);
					}
				}

			});

		}

		/**
		 * Adds one page to the list. The pages are taken to hold 10 items: 7 comments turn
		 * load-more off, while exactly 10 leave it on. A null comment list leaves the load-more
		 * state unchanged.
		 */
		private void fillCommentData(CommentList result)
		{
			List<Comment> comment = result.getComment();
			if (comment != null)
			{
				list.addAll(comment);
				if (comment.size() < 10)
				{
					lv_comment.setPullLoadEnable(false);
				}
				else
				{
					lv_comment.setPullLoadEnable(true);
				}
			}
			// The same list reference is passed again, then the adapter is told to redraw.
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onClickEvent(View view)
		{
			switch (view.getId())
			{
				case R.id. btn_go_back:
					goback();
					break;
	
				case R.id. btn_play:
					showPlayMusicDialog();
					break;
					
				case R.id. btn_send:
					sendComment();
					
					break;
					
				case R.id. iv_cover:
				// Opens the first file in an external video viewer. setDataAndType is needed
				// because setType on its own clears the URI set in the constructor.
				Uri uri = Uri.parse(detail.files.get(0).url);
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.setType("video/*");
			    intent.setDataAndType(uri, "video/*");
			    startActivityForResult(intent, 0);
					break;
					
				case R.id. tv_praise:
					praiseWorks();
					break;
				case R.id. btn_down:
					showDownloadMusicDialog();
					break;
				default:
					break;
			}
		}
		
		/**
		 * Returns replyNum and praiseNum with result code 1000 so the caller can update its
		 * counts. Both the back button and system back come through here.
		 */
		private void goback(){
			Intent intent = new Intent();
			intent.putExtra("replyNum", replyNum);
			intent.putExtra("praiseNum", detail.praiseNum);
			setResult(1000,intent);
			finish();
		}
		
		@Override
		public void onBackPressed() {
			goback();
		}
		
		
		/**弹出下载音乐对话框*/
		private void showDownloadMusicDialog(){
			// A new dialog is built on each click. Its progress label is filled in by the download
			// callbacks below.
			downloadDialog = new CustomDialog(this, R.layout. dialog_download_music, R.style.dialog);
			TextView tv_title = (TextView) downloadDialog.findViewById(R.id. tv_title);
			ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id. btn_close);
			ProgressBar pb_download = (ProgressBar) downloadDialog.findViewById(R.id. pb_download);
			final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id. tv_progress);
			
			tv_title.setText(detail.title);
			btn_close.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if (handler!=null) {
						handler.cancel(false);
						showToast("已经取消下载!");
					}
					downloadDialog.dismiss();
				}
			});
			
			downloadDialog.show();
			List<CommonFiles> files = detail.files;
			if (files!=null&&files.size()>0) {
				CommonFiles file = files.get(0);
				if (!StringUtil.isNullOrEmpty(file.url)) {
					
						HttpUtils http = new HttpUtils();
						// The file name is the title plus the URL's extension. For example, the
						// title "My Song" with a URL ending "a.mp3" gives "My Song.mp3" under
						// talent/download on external storage.
						String fileName = toFileName(detail.title+file.url.substring(file.url.lastIndexOf(".")));
						handler = http.download(file.url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/download/" + fileName, true, true, new RequestCallBack<File>()
						{
							@Override
							public void onStart()
							{
								tv_progress.setText("开始下载 : 0%");
							}

							@Override
							public void onLoading(final long total, final long current, boolean isUploading)
							{
								tv_progress.setText("");
								// The percentage is current × 100 / total, so 512 of 2048 bytes
								// gives "25.00". The label is cleared at once, and the value is
								// shown 200 ms later through mHandler.
								final DecimalFormat format = new DecimalFormat("##.00");
								mHandler.postDelayed(new Runnable()
								{
									
									@Override
									public void run()
									{
										tv_progress.setText("已经下载 : " + format.format(current * 100d / (float) total) + "%");
									}
								}, 200);

							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo)
							{
								showToast("恭喜您下载成功!");
								downloadDialog.dismiss();
								
							}

							@Override
							public void onFailure(HttpException e, String message)
							{
								e.printStackTrace();
								// This exact message from the library means the target file
								// already exists, so a separate "already downloaded" toast is
								// shown instead of the network-error toast.
								if ("maybe the file has downloaded completely".equals(message)) {
									showToast("已经下载过相同文件,无需重复下载!");
								}
								else {
									showToast("下载失败!请检查您的网络!");
								}
								LogUtil.log(message);
								downloadDialog.dismiss();
							}
						});
					}
					
				
			}
			
		}
		
		/**
		 * Replaces both slash characters so a title cannot turn into subdirectories of the
		 * download folder.
		 */
		private static String toFileName(String name){
			return name.replace('/', '_').replace('\\', '_');
		}
		
		/**
		 * The URL comes from the first file. With no files, url keeps its earlier value (null at
		 * first) and nothing plays.
		 */
		private void showPlayMusicDialog(){
			if(detail.files!=null&&detail.files.size()>0){
				url = detail.files.get(0).url;
			}
			
			playDialog = new CustomDialog(this, R.layout. dialog_play_music, R.style.dialog);
			TextView tv_title = (TextView) playDialog.findViewById(R.id. tv_title);
			final ImageView btn_play = (ImageView) playDialog.findViewById(R.id. btn_play);
			ImageView btn_stop = (ImageView) playDialog.findViewById(R.id. btn_stop);
			
			tv_title.setText(detail.title);
			btn_play.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Works as a toggle: while playing, it stops and shows the play icon again;
					// otherwise it starts playback and switches to the other icon.
					if (mediaUtil.getMediaplayer()!=null&&!StringUtil.isNullOrEmpty(url)) {
						if (mediaUtil.getMediaplayer().isPlaying()) {
							btn_play.setImageResource(R.drawable. play_music);
							mediaUtil.stopMusic();
						}
						else {
							btn_play.setImageResource(R.drawable. ic_launcher);
							mediaUtil.playMusic(url);
						}
					}
				}
			});
			btn_stop.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					mediaUtil.stopMusic();
					playDialog.dismiss();
				}
			});
			
			playDialog.show();
			
			// Playback starts automatically once the dialog is shown, and the icon is set to
			// match.
			if (!StringUtil.isNullOrEmpty(url)) {
				mediaUtil.playMusic(url);
				btn_play.setImageResource(R.drawable. ic_launcher);
			}
			
		}
		
		/**
		 * 点赞
		 * */
		private void praiseWorks(){
			// The server toggles the praise (type "2"). The reply message decides whether the
			// local count goes up or down. Any other message leaves the count as it is, but the
			// label is still refreshed.
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", new StringBuilder().append(detail.getId()).toString());
			params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
			params.put("type", "2");
			Request request = RequestMaker.getInstance().getAddPraiseReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if(result!=null){
						if("点赞成功".equals(result.msg)){
							detail.praiseNum++;
							MobclickAgent.onEvent(MineVideoDetaiActivity.this, "praise_code");
						}else if("取消赞成功".equals(result.msg)){
							detail.praiseNum--;
						}
						tv_praise.setText("赞("+detail.praiseNum+")");
					}else{
						showToast(R.string.service_not_available);
					}
				}
			});
			
		}
		
		private void sendComment()
		{
			// The text is trimmed, so input made only of whitespace is rejected as empty.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				showToast("请输入评论内容!");
				return;
			}
			else
			{
				showProgressDialog();
				Map<String, String> params = new HashMap<>();
				params.put("cor_id", "" + detail.getId());
				params.put("type", "9");
				params.put("content", content);
				params.put("user_id", softApplication.getUserInfo().getUserid());
				Request request = RequestMaker.getInstance().getSendCommentReq(params);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>()
				{

					@Override
					public void onComplete(BaseResponse result, String resultString)
					{
						dismissProgressDialog();
						// The reply is read as a CommentList so that its comments can refill the
						// list starting from page 1.
						CommentList response = (CommentList)result;
						if (response != null)
						{
							if (response.errCode == 0)
							{
								showToast("评论成功");
								MobclickAgent.onEvent(MineVideoDetaiActivity.this, "comment_code");
								// The comment count goes up locally instead of being fetched
								// again, and goback returns this value.
								replyNum++;
								tv_comment.setText("评论("+replyNum+")");
								list.clear();
								curPage = 1;
								fillCommentData(response);
							}
							else
							{
								showToast(response.msg);
							}
						}
						else
						{
							showToast(R.string.service_not_available);
							LogUtil.log("空");
						}
						// The input is cleared and the keyboard hidden on every outcome, including
						// failures.
						et_content.setText("");
						// 隐藏键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

				});
			}

		}
	}
