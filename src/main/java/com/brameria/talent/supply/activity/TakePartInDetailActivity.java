/*
 * Shows one participant's profile, read from the "detail" extra, and sorts their files by numeric
 * type into image, video and music lists that three tabs switch between. initView binds the views,
 * creates the adapters and the empty lists, then calls fillData, which fills the profile and opens
 * on the image tab. Each tab click recolors the tabs through changeTab and shows either its grid
 * or list or the no-data text through setVisibleOrNot. Music rows can open the system player or
 * download the file behind a cancellable progress dialog. Video rows open in a video viewer or a
 * browser, chosen by URL prefix.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.supply.adapter.SupplyImageAdapter;
import com.brameria.talent.supply.adapter.SupplyVideoAdapter;
import com.brameria.talent.supply.adapter.SupplyVoiceAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.bean.SupplyPart;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 供求模块-供应详情页面
 */
public class TakePartInDetailActivity extends BaseActivity {

	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_trade;
	private TextView tv_city;
	private TextView tv_dream;
	private TextView tv_sign;
	private ImageView iv_avatar;
	private MyGridView gv_image;// 图片作品
	private ListView lv_works; // 视频、音乐作品
	private TextView tv_image;
	private TextView tv_video;
	private TextView tv_music;
	private TextView tv_noData;

	private SupplyImageAdapter imageAdapter;
	private SupplyVideoAdapter videoAdapter;
	private SupplyVoiceAdapter voiceAdapter;
	/**
	 * Every profile field and every file list comes from this object, so it must be set before
	 * fillData runs.
	 */
	private SupplyPart detail;
	private TextView tv_menifast;

	/**
	 * Only fillData fills these lists, once. Tab clicks never clear them, so showing a tab again
	 * shows the same items.
	 */
	private List<CommonFiles> imageList;
	private List<CommonFiles> videoList;
	private List<CommonFiles> musicList;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_part_detail);
	}

	@Override
	public void initView() {
		// The list screen puts the selected participant under this key.
		detail = (SupplyPart) getIntent().getSerializableExtra("detail");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_dream = (TextView) findViewById(R.id.tv_dream);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_menifast = (TextView) findViewById(R.id.tv_menifast);

		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		lv_works = (ListView) findViewById(R.id.lv_works);
		gv_image = (MyGridView) findViewById(R.id.gv_image);

		tv_image = (TextView) findViewById(R.id.tv_image);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_music = (TextView) findViewById(R.id.tv_music);

		tv_noData = (TextView) findViewById(R.id.tv_noData);
		tv_image.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_music.setOnClickListener(this);

		imageList = new ArrayList<CommonFiles>();
		videoList = new ArrayList<CommonFiles>();
		musicList = new ArrayList<CommonFiles>();

		imageAdapter = new SupplyImageAdapter(this);
		videoAdapter = new SupplyVideoAdapter(this);
		voiceAdapter = new SupplyVoiceAdapter(this);

		// The image tab is highlighted directly here rather than through changeTab. This matches
		// showImageView being the first view shown, at the end of fillData.
		tv_image.setTextColor(getResources().getColor(R.color.red_in_me));
		gv_image.setAdapter(imageAdapter);
		// Hides the grid and the list until fillData picks the view to show.
		setVisibleOrNot(tv_noData);
		fillData();
	}

	private void fillData() {
		ImageLoader.getInstance().displayImage(detail.getHead(), iv_avatar, ImageLoaderOpts.avatarOpt);
		tv_name.setText(detail.getUsername());
		tv_sex.setText(detail.getSex());
		tv_trade.setText(detail.getTradeName());
		tv_city.setText(detail.getCity());
		tv_dream.setText("梦想 : " + detail.getDream());
		tv_sign.setText("个性签名 : " + detail.getEvaluate());
		tv_menifast.setText(detail.getManifesto());

		// Files are sorted by type: 1 goes to images, 2 to videos and 3 to music, and any other
		// value is dropped. For example, types [1, 3, 3, 7] give one image, two music files and
		// nothing for 7.
		List<CommonFiles> files = detail.getFile();
		for (CommonFiles commonFile : files) {
			switch (commonFile.type) {
			case 1:
				imageList.add(commonFile);
				break;
			case 2:
				videoList.add(commonFile);
				break;
			case 3:
				musicList.add(commonFile);
				break;
			default:
				break;
			}
		}
		showImageView();
	}

	/**
	 * A new dialog replaces this one on each download request, and the close button dismisses
	 * whichever one is current.
	 */
	private CustomDialog downloadDialog;
	/** 下载的句柄对象，控制下载线程 */
	private HttpHandler handler;

	/**
	 * The grid got its adapter once in initView, so only the item list is refreshed here.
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

	private void showMusicView() {
		if (musicList.size() == 0) {
			setVisibleOrNot(tv_noData);
			tv_noData.setText("没有音乐作品展示!");
		} else {
			setVisibleOrNot(lv_works);
			// lv_works is shared by the video and music tabs, so the adapter is swapped in and the
			// video row-click handler is removed. Otherwise tapping a music row would open a
			// video.
			lv_works.setAdapter(voiceAdapter);
			lv_works.setOnItemClickListener(null);
			voiceAdapter.setItemList(musicList);
			voiceAdapter.notifyDataSetChanged();
			// Height is measured after setItemList, so it is based on the music rows.
			ViewUtils.setListViewHeightBasedOnChildren(lv_works);
			// Both callbacks receive the row position, which indexes musicList directly.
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
		}
	}

	/**
	 * The dialog is shown before the URL is checked. With an empty URL it stays open with no
	 * download started, until the close button is pressed.
	 */
	private void showDownloadMusicDialog(int position) {
		downloadDialog = new CustomDialog(this, R.layout.dialog_download_music, R.style.dialog);

		TextView tv_title = (TextView) downloadDialog.findViewById(R.id.tv_title);
		ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id.btn_close);
		final ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.pb_download);
		final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id.tv_progress);

		tv_title.setText("音乐" + position);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// handler is null until the first download starts, so closing the dialog before
				// then only dismisses it.
				if (handler != null) {
					handler.cancel(false);
					showToast("已经取消下载!");
				}
				downloadDialog.dismiss();
			}
		});

		downloadDialog.show();
		CommonFiles file = musicList.get(position);
		if (StringUtil.isNullOrEmpty(file.url)) {
			return;
		}
		HttpUtils http = new HttpUtils();
		// The target is external storage /talent/download/, then "音乐" plus the position, then the
		// extension taken from the last '.' of the URL. For example, position 2 and a URL ending
		// "a.mp3" give .../talent/download/音乐2.mp3.
		handler = http.download(file.url, Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/talent/download/" + "音乐" + position + file.url.substring(file.url.lastIndexOf(".")), true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						tv_progress.setText("开始下载 : " + 0 + "%");
					}

					@Override
					public void onLoading(final long total, final long current, boolean isUploading) {
						tv_progress.setText("");
						// The percentage is current*100/total. For example, 512 of 2048 bytes
						// shows 25.00. The text is set 200 ms later through mHandler rather than
						// at once.
						final DecimalFormat format = new DecimalFormat("##.00");
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								tv_progress.setText("已经下载 : " + format.format(current * 100.0 / ((float) total)) + "%");
							}
						}, 200);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						showToast("恭喜您下载成功!");
						downloadDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String message) {
						e.printStackTrace();
						// This exact message is treated as the file already being present, so it
						// gets its own toast.
						if ("maybe the file has downloaded completely".equals(message)) {
							showToast("已经下载过相同文件,无需重复下载!");
						} else {
							showToast("下载失败!请检查您的网络!");
						}
						LogUtil.log(message);
						downloadDialog.dismiss();
					}
				});
	}

	/**
	 * Created while the activity is constructed, so the runnables it posts run on that thread.
	 */
	private Handler mHandler = new Handler();

	private void showPlayMusicDialog(int position) {
		// The remote URL is handed straight to whichever app handles audio/mp3 ACTION_VIEW, and
		// nothing is downloaded first.
		String url = musicList.get(position).url;
		// 调用系统音乐播放器
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		intent.setDataAndType(data, "audio/mp3");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void showVideoView() {
		if (videoList.size() == 0) {
			setVisibleOrNot(tv_noData);
			tv_noData.setText("没有视频作品展示!");
		} else {
			setVisibleOrNot(lv_works);
			// The same list view gets the video adapter, replacing the music one if that tab was
			// shown before.
			lv_works.setAdapter(videoAdapter);
			videoAdapter.setItemList(videoList);
			videoAdapter.notifyDataSetChanged();
			ViewUtils.setListViewHeightBasedOnChildren(lv_works);

			lv_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CommonFiles file = videoList.get(position);
					Uri uri = Uri.parse(file.url);
					// 本服务器上的视频交给播放器，其他链接交给浏览器
					if (uri.toString().startsWith(
							softApplication.getAppInfo().serverAddress.substring(0, softApplication.getAppInfo().serverAddress.length() - 4))) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setType("video/*");
						// setType clears the data URI set by the constructor, so setDataAndType
						// restores both the URI and the type.
						intent.setDataAndType(uri, "video/*");
						startActivityForResult(intent, 0);
					} else {
						// Covers the case where no app can handle the URI, which would otherwise
						// end the activity with an exception.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							showToast("无法打开的链接!");
							e.printStackTrace();
						}
					}
				}
			});

		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.tv_image:
			changeTab(tv_image);
			showImageView();
			break;
		case R.id.tv_video:
			changeTab(tv_video);
			showVideoView();
			break;
		case R.id.tv_music:
			changeTab(tv_music);
			showMusicView();
			break;
		}
	}

	/**
	 * Exactly one of the grid, list and no-data text is left visible. INVISIBLE keeps the hidden
	 * views' layout space.
	 */
	private void setVisibleOrNot(View view) {
		gv_image.setVisibility(View.INVISIBLE);
		lv_works.setVisibility(View.INVISIBLE);
		tv_noData.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * All tabs are reset to black first, so only the tapped tab stays red.
	 */
	private void changeTab(TextView tv) {
		tv_image.setTextColor(getResources().getColor(R.color.black));
		tv_video.setTextColor(getResources().getColor(R.color.black));
		tv_music.setTextColor(getResources().getColor(R.color.black));
		tv.setTextColor(getResources().getColor(R.color.red_in_me));
	}
}
