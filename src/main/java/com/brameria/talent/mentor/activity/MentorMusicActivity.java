/*
 * Lists a mentor's music works page by page for the user id in the intent, and lets each row be
 * played in an external app or downloaded to external storage. initView builds the adapter and
 * list handlers up front, then requests page 1. Replies pass through getMentorMusicData's callback
 * into fillData, which appends them to the shared list. toPage is shared by refresh, which resets
 * it, and load-more, which raises it before the request and lowers it on failure. Downloads go
 * through xUtils HttpUtils into a folder on external storage, with a dialog whose close button
 * cancels the latest transfer through the handler field.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.mentor.adapter.MentorMusicAdapter;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.mentor.bean.MentorWorksList;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.brameria.talent.widget.XListView.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MentorMusicActivity extends BaseActivity {

	private String user_id;
	private TextView tvTitle;
	private XListView lv_mentor_works;
	private MediaUtil mediaUtil;
	private MentorMusicAdapter adapter;
	private int toPage = 1;
	private List<MentorWorksDetail> list;
	/**
	 * The download callbacks read the downloadDialog field, so they act on whichever dialog was
	 * opened last.
	 */
	private CustomDialog playDialog, downloadDialog;
	private String url;
	/**
	 * Holds the HttpHandler of the most recent download so the dialog's close button can cancel
	 * it; it is not cleared when a download ends.
	 */
	private HttpHandler handler;
	/**
	 * Main-thread Handler used to post delayed progress text updates.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_mentor_music);
	}

	@Override
	public void initView() {
		user_id = getIntent().getStringExtra("user_id");
		list = new ArrayList<MentorWorksDetail>();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_mentor_works = (XListView) findViewById(R.id.lv_mentor_works);
		tvTitle.setText("音乐");
		// MediaUtil is shared through getInstance, and its player is initialised before the
		// completion listener is set on it.
		mediaUtil = MediaUtil.getInstance();
		mediaUtil.initMediaplayer();
		mediaUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaUtil.stopMusic();
				playDialog.dismiss();
			}
		});
		// The adapter and list listeners exist before any data arrives, so refresh and load-more
		// can run before the first reply.
		adapter = new MentorMusicAdapter(this);
		lv_mentor_works.setAdapter(adapter);
		lv_mentor_works.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				toPage = 1;
				getMentorMusicData(1);
			}

			@Override
			public void onLoadMore() {
				toPage += 1;
				getMentorMusicData(2);
			}
		});
		adapter.setOnMusicButtonClickListener(new MentorMusicAdapter.OnMusicButtonClickListener() {

			// 播放
			@Override
			public void onPlayClick(int pos) {
				showPlayMusicDialog(pos);
			}

			// 下载
			@Override
			public void onDownloadClick(int pos) {
				showDownloadMusicDialog(pos);
			}
		});
		getMentorMusicData(0);
	}

	// 下载弹出框
	private void showDownloadMusicDialog(int pos) {
		final MentorWorksDetail detail = list.get(pos);
		downloadDialog = new CustomDialog(this, R.layout.dialog_download_music, R.style.dialog);
		TextView tv_title = (TextView) downloadDialog.findViewById(R.id.tv_title);
		ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id.btn_close);
		ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.pb_download);
		final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id.tv_progress);
		tv_title.setText(detail.title);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// handler is set by any earlier download, so this cancels the most recent transfer
				// started from this screen.
				if (handler != null) {
					handler.cancel(false);
					showToast("已经取消下载!");
				}
				downloadDialog.dismiss();
			}
		});
		// The dialog is shown before the file checks, so a row with no file or an empty url leaves
		// it open with no progress until it is closed.
		downloadDialog.show();
		List<CommonFiles> files = detail.files;
		if (files != null && files.size() > 0) {
			CommonFiles file = files.get(0);
			if (!StringUtil.isNullOrEmpty(file.url)) {
				HttpUtils http = new HttpUtils();
				String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/download/";
				// The saved name is the title plus the url's text from its last dot: title Song
				// and url ending track.mp3 give talent/download/Song.mp3.
				String path = downloadDir + detail.title + file.url.substring(file.url.lastIndexOf("."));
				// Refuses a target that resolves outside the download folder, as a title
				// containing ../ would.
				if (!isInsideFolder(downloadDir, path)) {
					showToast("下载失败!");
					downloadDialog.dismiss();
					return;
				}
				handler = http.download(file.url, path, true, true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						tv_progress.setText("开始下载 : " + 0 + "%");
					}

					@Override
					public void onLoading(final long total, final long current, boolean isUploading) {
						// The text is cleared now and the percentage is written 200 ms later on
						// mHandler: for current 512 of total 2048 it shows 25.00%.
						tv_progress.setText("");
						final DecimalFormat format = new DecimalFormat("##.00");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_progress.setText("已经下载 : " + format.format(current * 100.0 / (float) total) + "%");
							}
						}, 200);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						showToast("恭喜您下载成功!");
						downloadDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						e.printStackTrace();
						// A failure with exactly this message is reported as a file already
						// downloaded rather than as a network error.
						if ("maybe the file has downloaded completely".equals(s)) {
							showToast("已经下载过相同文件,无需重复下载!");
						} else {
							showToast("下载失败!请检查您的网络!");
						}
						LogUtil.log(s);
						downloadDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Resolves both paths canonically, so .. segments and links are settled before comparing, then
	 * requires the target to lie below the folder plus a separator. For example,
	 * /sdcard/talent/download/a.mp3 passes, while /sdcard/talent/downloadX/a.mp3 or the folder
	 * itself fail. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 调用外部播放器播放
	private void showPlayMusicDialog(int pos) {
		MentorWorksDetail detail = list.get(pos);
		// url is reset so a row without files cannot reuse the previous row's address.
		url = null;
		if (detail.files != null && detail.files.size() > 0) {
			url = detail.files.get(0).url;
		}
		if (StringUtil.isNullOrEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		// The audio MIME type lets the system pick an installed player, and the new-task flag is
		// set on the intent.
		intent.setDataAndType(uri, "audio/mp3");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * flag == 0 显示对话框 flag == 1 刷新 flag == 2 加载更多
	 */
	private void getMentorMusicData(int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Same request shape as the image list, except that type is 3 here.
		params.put("type", "3");
		params.put("toPage", String.valueOf(toPage));
		Request request = RequestMaker.getInstance().getMentorWorks(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorWorksList>() {

			@Override
			public void onComplete(MentorWorksList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_mentor_works.stopRefresh();
					lv_mentor_works.setRefreshTime();
					// On refresh, list is cleared only once the reply arrives, so old rows remain
					// visible until then; the adapter is told at once.
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if (null != result) {
					if (result.errCode == 0) {
						fillData(result);
					} else {
						// On a load-more failure the page number steps back, so the next pull asks
						// for the same page.
						if (flag == 2) {
							lv_mentor_works.stopLoadMore();
							toPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (flag == 2) {
						lv_mentor_works.stopLoadMore();
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillData(MentorWorksList result) {
		List<MentorWorksDetail> worksList = result.list;
		if (worksList != null && worksList.size() > 0) {
			// Ten rows count as a full page: fewer rows, or none, turn load-more off.
			if (worksList.size() < 10) {
				lv_mentor_works.setPullLoadEnable(false);
			} else {
				lv_mentor_works.setPullLoadEnable(true);
			}
			list.addAll(worksList);
		} else {
			lv_mentor_works.setPullLoadEnable(false);
		}
		// The adapter always receives the whole accumulated list, not just the new page.
		adapter.setItemList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:// 点击返回按钮
			finish();
			break;

		default:
			break;
		}
	}
}
