/*
 * Shows the files attached to a supply posting. The files and a display type arrive as intent
 * extras. Type 1 shows a grid of images, and a tap opens ShowImageActivity with every URL and the
 * tapped index. Type 2 lists videos, and a tap hands the URL to an external viewer. Type 3 lists
 * audio with two buttons: play hands the URL to an external player, and download saves the file to
 * external storage through xUtils HttpUtils while a progress dialog is shown. Any other type only
 * shows a toast. Every branch relies on files being present, because initPath walks it before the
 * switch.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.supply.adapter.SupplyImageAdapter;
import com.brameria.talent.supply.adapter.SupplyVideoAdapter;
import com.brameria.talent.supply.adapter.SupplyVoiceAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/***
 * 供求作品显示界面
 */
public class ShowWorksActivity extends BaseActivity {

	/**
	 * Received once from the intent and read by position in every click handler.
	 */
	private ArrayList<CommonFiles> files;
	private TextView tv_title;
	private ListView lv_works;
	private GridView gv_images;
	private int type;
	private CustomDialog playDialog;
	private MediaUtil mediaUtil;
	private String url;
	/**
	 * Built by initPath, one URL per entry in files, in the same order.
	 */
	private ArrayList<String> paths;
	private CustomDialog downloadDialog;
	/**
	 * Holds the download most recently started, so the close button can cancel it.
	 */
	private HttpHandler handler;
	/**
	 * Created on the activity's thread, so the progress updates posted to it run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_works);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		// If the extra is missing, the type defaults to -1, which falls into the default branch.
		type = getIntent().getIntExtra("type", -1);
		// initPath iterates this list, so the caller must always supply the "files" extra.
		files = (ArrayList<CommonFiles>) getIntent().getSerializableExtra("files");
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_works = (ListView) findViewById(R.id.lv_works);
		gv_images = (GridView) findViewById(R.id.gv_images);
		// Runs for every type, but only the image grid reads paths.
		initPath();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		switch (type) {
		case 1:// 图片
			gv_images.setVisibility(View.VISIBLE);
			lv_works.setVisibility(View.GONE);
			tv_title.setText("查看图片");
			SupplyImageAdapter imageAdapter = new SupplyImageAdapter(this);
			imageAdapter.setItemList(files);
			gv_images.setAdapter(imageAdapter);
			gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(ShowWorksActivity.this, ShowImageActivity.class);
					i.putExtra("position", position);
					// The whole URL list goes with the tapped index, so the viewer can start at
					// that image.
					i.putExtra("paths", paths);
					startActivity(i);
				}
			});
			break;
		case 2:// 视频
			gv_images.setVisibility(View.GONE);
			lv_works.setVisibility(View.VISIBLE);
			tv_title.setText("查看视频");
			SupplyVideoAdapter adapter = new SupplyVideoAdapter(this);
			adapter.setItemList(files);
			lv_works.setAdapter(adapter);
			lv_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Uri uri = Uri.parse(files.get(position).url);   
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					intent.setType("video/*"); 
					// setDataAndType replaces what the two earlier calls set, so the intent
					// carries both the URI and the video MIME type.
					intent.setDataAndType(uri, "video/*");  
					startActivityForResult(intent, 0);
				}
			});
			break;
		case 3:// 音乐
			gv_images.setVisibility(View.GONE);
			lv_works.setVisibility(View.VISIBLE);
			tv_title.setText("查看音乐");
			// MediaUtil is a shared instance, prepared here only for the audio view.
			mediaUtil = MediaUtil.getInstance();
			mediaUtil.initMediaplayer();
			mediaUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback finishes, the shared player is stopped.
					mediaUtil.stopMusic();
					playDialog.dismiss();
				}
			});
			SupplyVoiceAdapter voiceAdapter = new SupplyVoiceAdapter(this, files);
			lv_works.setAdapter(voiceAdapter);
			// Both buttons report the row position, which indexes files.
			voiceAdapter.setOnMusicButtonClickListener(new SupplyVoiceAdapter.OnMusicButtonClickListener() {
				@Override
				public void onPlayClick(int position) {
					showPlayMusicDialog(position);
				}

				@Override
				public void onDownloadClick(int position) {
					showDownloadMusicDialog(position);
				}
			});
			break;
		default:
			showToast("获取失败!请检查您的网络!");
			break;
		}

	}

	/**
	 * Keeps index i of paths equal to the URL of files.get(i).
	 */
	private void initPath() {
		paths = new ArrayList<String>();
		for (CommonFiles file : files) {
			paths.add(file.url);
		}
	}

	/***
	 * 显示下载对话框并下载音频文件
	 * 
	 * @param position
	 */
	private void showDownloadMusicDialog(int position) {
		CommonFiles commonFiles = files.get(position);
		// A new dialog is built on each tap, and the field keeps the latest one for the callbacks.
		downloadDialog = new CustomDialog(this, R.layout.dialog_download_music, R.style.dialog);
		TextView tv_title = (TextView) downloadDialog.findViewById(R.id.tv_title);
		ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id.btn_close);
		ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.pb_download);
		final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id.tv_progress);
		// The title shows the row index, so the first file is "音频0".
		tv_title.setText("音频" + position);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels whichever download handler holds. That is the latest download started,
				// which may be from an earlier dialog if this one began none.
				if (handler != null) {
					handler.cancel(false);
					showToast("已经取消下载!");
				}
				downloadDialog.dismiss();
			}
		});
		// The dialog opens before the URL check. An entry with no URL leaves it open with no
		// download until the user closes it.
		downloadDialog.show();
		if (commonFiles == null || StringUtil.isNullOrEmpty(commonFiles.url))
			return;
		HttpUtils http = new HttpUtils();
		// The target is /talent/download/ under external storage. The name is a fixed prefix, then
		// the position, then the URL's extension. For example, position 2 with a URL ending in
		// ".mp3" gives "视频2.mp3".
		handler = http.download(commonFiles.url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/download/" + "视频"
				+ position + commonFiles.url.substring(commonFiles.url.lastIndexOf(".")), true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true,// 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						tv_progress.setText("开始下载 : 0%");
					}

					@Override
					public void onLoading(final long total, final long current, boolean isUploading) {
						// The label is cleared at once and set 200 ms later on the UI handler. The
						// percent is current * 100 / total, so 512 of 2048 bytes shows "25.00".
						// DecimalFormat "##.00" drops a leading zero, so 0.5 shows ".50".
						tv_progress.setText("");
						final DecimalFormat format = new DecimalFormat("##.00");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_progress.setText("已经下载 : " + format.format((current * 100.0) / (float) total) + "%");
							}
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
						// A failure with this message means the target file was already complete,
						// so it gets its own notice.
						if ("maybe the file has downloaded completely".equals(msg)) {
							showToast("已经下载过相同文件,无需重复下载!");
						} else {
							showToast("下载失败!请检查您的网络!");
						}
						LogUtil.log(msg);
						// Every failure closes the dialog, as success does.
						downloadDialog.dismiss();
					}
				});

	}

	private void showPlayMusicDialog(int position) {
		CommonFiles commonFiles = files.get(position);
		// If the entry is null, url keeps the value from the previous play.
		if (commonFiles != null)
			url = commonFiles.url;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "audio/mp3");
		// NEW_TASK starts the external player in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		}

	}

}
