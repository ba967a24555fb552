/*
 * Hosts the main screen: five tab buttons in a bottom radio group switch among five fragments held
 * in a list, all shown in one container by hiding the current fragment and then showing or adding
 * the chosen one. initView wires the views, builds the fragment list, starts a version check and a
 * location request, and then shows tab 0. The version check may open an upgrade dialog. On
 * confirm, a background thread downloads the APK to external storage and posts progress and
 * completion to mHandler on the main thread, which updates a notification and installs the file
 * only if its package name and signatures match this app. The first usable location fix is stored
 * in SharedPrefHelper, and then the location client is stopped.
 */
package com.brameria.talent.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brameria.talent.R;
import com.brameria.talent.activity.fragment.ActivityFragment;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.home.fragment.HomeFragmentNew;
import com.brameria.talent.mentor.fragment.MentorFragmentNew;
import com.brameria.talent.ranking.fragment.HotWorkRankingFragment;
import com.brameria.talent.ranking.fragment.RankingFragment;
import com.brameria.talent.setting.bean.CheckUpdateInfo;
import com.brameria.talent.supply.fragment.SupplyFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 主页面
 * 
 */
public class MainNewActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Assigned in init; initView registers this activity as its listener only after that call.
	 */
	private RadioGroup bottom_group;
	private RadioButton rb_index, rb_ranking, rb_supply, rb_mentor, rb_activity;
	/**
	 * Position of the last chosen tab; an unmatched checkedId leaves it unchanged, so
	 * changeFragment gets the previous value.
	 */
	private int index;

	private FragmentManager manager;
	private List<Fragment> frags;
	/**
	 * Fragment now visible; null until the first changeFragment call, which uses that to add
	 * without hiding anything.
	 */
	private Fragment mContent;

	private Drawable indexDrawableSelected, indexDrawableUnSelected,
			rankingDrawableSelected, rankingDrawableUnSelected,
			supplyDrawableSelected, supplyDrawableUnSelected,
			mentorDrawableSelected, mentorDrawableUnSelected,
			actDrawableSelected, actDrawableUnSelected;

	private NotificationManager notificationManager;// 状态栏通知的管理类
	/**
	 * Created in checkVersionInfo; showDownLoadNotice gives it the contentView that
	 * PROGRESS_UPDATE writes to, so progress messages must come after that call.
	 */
	private Notification notification;// 通知栏消息

	/**
	 * Exit flag of the download loop; each download thread resets it to false, and reaching end of
	 * stream sets it to true.
	 */
	private boolean cancelDownload;

	/**
	 * Written by the download thread, installed by the handler on PROGRESS_COMPLETE, and deleted
	 * on failure.
	 */
	private File downloadAppFile;

	/**
	 * Download progress as a percentage, written by the download thread and read by the handler
	 * for the progress bar.
	 */
	private int hadDownloadSize;

	/**
	 * Last version-check result held by this activity; checkVersionInfo tests the application's
	 * field, not this one.
	 */
	private CheckUpdateInfo checkUpdateInfo;

	/**
	 * The three codes below are the message types mHandler understands.
	 */
	public static final int NO_SD_CARD = 1;

	public static final int PROGRESS_UPDATE = 2;

	public static final int PROGRESS_COMPLETE = 3;

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity;
	 * messages sent from the download thread are therefore handled on the main thread, where views
	 * and notifications may be touched.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case NO_SD_CARD:
				showToast("升级失败，请插入SD卡");
				break;
			case PROGRESS_UPDATE:
				// The bar's maximum of 100 matches hadDownloadSize being a percentage; notifying
				// with id 0 again replaces the shown notice instead of adding one.
				notification.contentView.setProgressBar(R.id.pg_upgrade, 100,
						hadDownloadSize, false);
				notificationManager.notify(0, notification);
				break;
			case PROGRESS_COMPLETE:
				// Removes the progress notice (id 0) before handing the file to the installer.
				notificationManager.cancel(0);
				// 安装新的应用
				installLoadedApkFile(downloadAppFile);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main);
	}

	@Override
	public void initView() {
		// Must come first, because the listener setup and changeFragment below use the buttons and
		// drawables it loads.
		init();
		bottom_group.setOnCheckedChangeListener(this);
		manager = getSupportFragmentManager();
		initFragment();
		checkVersionInfo();
		gotoLocate();
		// Checking no button raises no change event, so this call is what adds the home fragment
		// on start.
		changeFragment(0);
	}

	/** 定位SDK的核心类 */
	public LocationClient mLocationClient = null;

	/** 定位监听 */
	public BDLocationListener myListener = new MyLocationListener();

	private void gotoLocate() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The client may deliver several results to myListener; closeLocate stops it once one is
		// accepted.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);//设置是否需要设备方向结果
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the client only if it is still running; closeLocate may already have stopped it
		// and cleared the reference.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//非法状态直接返回不做处理
			if (location == null) {
				return;
			}
			// Results with the listed codes are ignored and the client is left running, so a later
			// result can still be stored.
			switch (location.getLocType()) {
				// 定位失败的错误码，不做处理
				case 62:
				case 63:
				case 67:
				case 68:
				case 162:
				case 163:
				case 164:
				case 165:
				case 166:
				case 167:
				case 502:
				case 505:
				case 601:
				case 602:
					break;
				default:
					// Any other code is taken as a fix: the coordinates are saved as strings with
					// the city, and locating then stops, so only the first accepted fix is stored.
					String longitude = String.valueOf(location.getLongitude());
					String latitude = String.valueOf(location.getLatitude());
					String city = location.getCity();
					SharedPrefHelper.getInstance().setLongitude(longitude);
					SharedPrefHelper.getInstance().setLatitude(latitude);
					SharedPrefHelper.getInstance().setCurrentCity(city);
					closeLocate();
					break;
			}
		}
	}
	
	/**
	 * Asks for an immediate fix only while the client runs; after closeLocate has cleared it, this
	 * just prints a line.
	 */
	public void locate(View view) {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			System.out.println("locClient is null or not started");
	}
	
	/**
	 * The order here fixes the positions 0 to 4 used by changeFragment, onCheckedChanged and
	 * setChecked; each fragment is created once and reused.
	 */
	private void initFragment() {
		frags = new ArrayList<Fragment>();
		frags.add(new HomeFragmentNew());
		frags.add(new RankingFragment());
		frags.add(new SupplyFragment());
		frags.add(new MentorFragmentNew());
		frags.add(new ActivityFragment());
	}
	
	/**
	 * 关闭定位
	 */
	private void closeLocate() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	/**
	 * An already added fragment is shown while the current one is hidden; a new one is added to
	 * ll_container, after hiding the current one if there is one. Example: start with 0 adds Home;
	 * then 2 hides Home and adds Supply; back to 0 hides Supply and shows Home. A position outside
	 * 0 to 4 throws from frags.get.
	 */
	public void changeFragment(int position) {
		Fragment fragment = frags.get(position);
		if (fragment.isAdded()) {
			manager.beginTransaction().hide(mContent).show(fragment).commit();
			mContent = fragment;
		} else {
			if (mContent == null) {
				manager.beginTransaction().add(R.id.ll_container, fragment)
						.commit();
			} else {
				manager.beginTransaction().hide(mContent)
						.add(R.id.ll_container, fragment).commit();
			}
			mContent = fragment;
		}
		// Every button is reset first and then only the chosen one is highlighted, so exactly one
		// button looks selected.
		backToGray();
		switch (position) {
		case 0:
			rb_index.setTextColor(getResources().getColor(R.color.white));
			rb_index.setCompoundDrawablesWithIntrinsicBounds(null,
					indexDrawableSelected, null, null);
			rb_index.setBackgroundResource(R.drawable.bottom_select);
			break;
		case 1:
			rb_ranking.setTextColor(getResources().getColor(R.color.white));
			rb_ranking.setCompoundDrawablesWithIntrinsicBounds(null,
					rankingDrawableSelected, null, null);
			rb_ranking.setBackgroundResource(R.drawable.bottom_select);
			break;
		case 2:
			rb_supply.setTextColor(getResources().getColor(R.color.white));
			rb_supply.setCompoundDrawablesWithIntrinsicBounds(null,
					supplyDrawableSelected, null, null);
			rb_supply.setBackgroundResource(R.drawable.bottom_select);
			break;
		case 3:
			rb_mentor.setTextColor(getResources().getColor(R.color.white));
			rb_mentor.setCompoundDrawablesWithIntrinsicBounds(null,
					mentorDrawableSelected, null, null);
			rb_mentor.setBackgroundResource(R.drawable.bottom_select);
			break;
		case 4:
			rb_activity.setTextColor(getResources().getColor(R.color.white));
			rb_activity.setCompoundDrawablesWithIntrinsicBounds(null,
					actDrawableSelected, null, null);
			rb_activity.setBackgroundResource(R.drawable.bottom_select);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts all five buttons in the unselected look: gray text, the unselected icon on top, and the
	 * bottom_bg background.
	 */
	private void backToGray() {
		rb_index.setTextColor(getResources().getColor(R.color.gray_bg));
		rb_ranking.setTextColor(getResources().getColor(R.color.gray_bg));
		rb_supply.setTextColor(getResources().getColor(R.color.gray_bg));
		rb_mentor.setTextColor(getResources().getColor(R.color.gray_bg));
		rb_activity.setTextColor(getResources().getColor(R.color.gray_bg));
		
		rb_index.setCompoundDrawablesWithIntrinsicBounds(null,
				indexDrawableUnSelected, null, null);
		rb_ranking.setCompoundDrawablesWithIntrinsicBounds(null,
				rankingDrawableUnSelected, null, null);
		rb_supply.setCompoundDrawablesWithIntrinsicBounds(null,
				supplyDrawableUnSelected, null, null);
		rb_mentor.setCompoundDrawablesWithIntrinsicBounds(null,
				mentorDrawableUnSelected, null, null);
		rb_activity.setCompoundDrawablesWithIntrinsicBounds(null,
				actDrawableUnSelected, null, null);
		
		rb_index.setBackgroundResource(R.drawable.bottom_bg);
		rb_ranking.setBackgroundResource(R.drawable.bottom_bg);
		rb_supply.setBackgroundResource(R.drawable.bottom_bg);
		rb_mentor.setBackgroundResource(R.drawable.bottom_bg);
		rb_activity.setBackgroundResource(R.drawable.bottom_bg);
	}

	/**
	 * Looks up the group and the five buttons, and loads the selected and unselected icon for each
	 * tab once, so switching tabs reuses the same Drawable objects.
	 */
	private void init() {
		bottom_group = (RadioGroup) findViewById(R.id.bottom_group);
		rb_index = (RadioButton) findViewById(R.id.rb_index);
		rb_ranking = (RadioButton) findViewById(R.id.rb_ranking);
		rb_supply = (RadioButton) findViewById(R.id.rb_supply);
		rb_mentor = (RadioButton) findViewById(R.id.rb_mentor);
		rb_activity = (RadioButton) findViewById(R.id.rb_activity);

		indexDrawableSelected = getResources().getDrawable(R.drawable.sy_bai);
		rankingDrawableSelected = getResources()
				.getDrawable(R.drawable.xb_bai);
		supplyDrawableSelected = getResources().getDrawable(R.drawable.xt_bai);
		mentorDrawableSelected = getResources().getDrawable(R.drawable.ds_bai);
		actDrawableSelected = getResources().getDrawable(R.drawable.hd_bai);
		
		indexDrawableUnSelected = getResources().getDrawable(R.drawable.sy_hui);
		rankingDrawableUnSelected = getResources().getDrawable(
				R.drawable.xb_hui);
		supplyDrawableUnSelected = getResources().getDrawable(R.drawable.xt_hui);
		mentorDrawableUnSelected = getResources().getDrawable(R.drawable.ds_hui);
		actDrawableUnSelected = getResources().getDrawable(R.drawable.hd_hui);
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button's id to its position in frags.
		switch (checkedId) {
		case R.id.rb_index:
			index = 0;
			break;
		case R.id.rb_ranking:
			index = 1;
			break;
		case R.id.rb_supply:
			index = 2;
			break;
		case R.id.rb_mentor:
			index = 3;
			break;
		case R.id.rb_activity:
			index = 4;
			break;
		}
		changeFragment(index);
	}

	/**
	 * Checking a button fires onCheckedChanged and so changeFragment; only positions 1 to 4 are
	 * handled, and any other value, including 0, does nothing.
	 */
	public void setChecked(int position) {
		switch (position) {
		case 1:
			rb_ranking.setChecked(true);
			break;
		case 2:
			rb_supply.setChecked(true);
			break;
		case 3:
			rb_mentor.setChecked(true);
			break;
		case 4:
			rb_activity.setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * The first back press closes the application-wide popup if it is showing and clears its
	 * reference; otherwise a dialog asks before softApplication.quit is called.
	 */
	@Override
	public void onBackPressed() {
		// 如果pop不为空说明pop已经显示
		if (SoftApplication.softApplication.pop != null
				&& SoftApplication.softApplication.pop.isShowing()) {
			SoftApplication.softApplication.pop.dismiss();
			SoftApplication.softApplication.pop = null;
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage("您确定退出吗？").setTitle("友情提示")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							softApplication.quit();
						}
					}).create();
			alertDialog.show();
		}
	}

	/**
	 * 检测新版本的信息
	 */
	private void checkVersionInfo() {
		// Both objects are created even when no request follows, because mHandler and
		// showDownLoadNotice use them.
		notification = new Notification();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The request is skipped once the application holds an update result, so the check runs at
		// most while that field is null.
		if (SoftApplication.softApplication.checkUpdateInfo == null) {
			getVersionInfo();
		}
	}

	/**
	 * 获取最新的app版本
	 */
	private void getVersionInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// The installed version code is sent as the string parameter "version".
		int curVersion = SoftApplication.softApplication.getAppVersionCode();
		params.put("version", curVersion + "");
		Request request = RequestMaker.getInstance().getVersionInfoRequest(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CheckUpdateInfo>() {

			@Override
			public void onComplete(CheckUpdateInfo result, String resultString) {
				// A null result is ignored; any non-null result is stored, but only errCode 0
				// starts the upgrade flow.
				if (result != null) {
					checkUpdateInfo = result;
					if (result.errCode == 0) {
						appUpgrade(checkUpdateInfo);
					}
				}
			}
		});

	}

	/**
	 * 应用升级
	 */
	private void appUpgrade(CheckUpdateInfo response) {
		// The application-wide flag blocks a second download; the confirm button checks it again
		// because a download may start while the dialog is open.
		if (SoftApplication.softApplication.isAppUpgrading) {
			showToast("任务正在下载中，不要重复下载");
		} else {
			String downLoadUrl = response.getUrl();
			if (downLoadUrl != null) {
				appUpgradDialog(response.getChange_log(), downLoadUrl);
			} else {
				showToast("要下载的文件不存在");
			}
		}
	}

	// 是否更新
	private void appUpgradDialog(String updateInfo, final String upgradeUrl) {
		final Dialog upgradeDialog = new Dialog(this, R.style.Theme_dialog);
		upgradeDialog.setContentView(R.layout.app_upgrade_dialog);
		Button btn_upgrade_confirm = (Button) upgradeDialog
				.findViewById(R.id.btn_upgrade_confirm);
		Button btn_upgrade_cancel = (Button) upgradeDialog
				.findViewById(R.id.btn_upgrade_cancel);
		TextView tv_title_info = (TextView) upgradeDialog
				.findViewById(R.id.tv_title_info);
		// A null or empty change log keeps the text the layout already has.
		if (updateInfo != null && updateInfo.length() > 0) {
			tv_title_info.setText(updateInfo);
		}
		btn_upgrade_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
				if (SoftApplication.softApplication.isAppUpgrading) {
					showToast("当前正在升级，您不需要重新下载！");
					return;
				}
				showDownLoadNotice();
				// Network and file work run off the main thread; the flag is set inside the thread
				// and cleared by downLoadNewApp when it ends.
				new Thread() {
					public void run() {
						SoftApplication.softApplication.isAppUpgrading = true;
						cancelDownload = false;
						if (upgradeUrl != null && upgradeUrl.length() > 0) {
							// The current time in the name gives each download its own file, so an
							// earlier APK is never overwritten.
							String appName = "talent_"
									+ System.currentTimeMillis() + ".apk";
							downLoadNewApp(appName, upgradeUrl);
						}
					}
				}.start();
			}

		});

		btn_upgrade_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
			}
		});
		upgradeDialog.show();
	}
	
	/**
	 * 下载最新版本的apk
	 */
	private void downLoadNewApp(String appName, String downLoadUrl) {

		// Without mounted external storage the flag is cleared and the handler shows the
		// no-SD-card toast.
		boolean isSDCardExists = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (!isSDCardExists) {
			SoftApplication.softApplication.isAppUpgrading = false;
			mHandler.sendEmptyMessage(NO_SD_CARD);
			return;
		}

		FileOutputStream fos = null;
		InputStream inputStream = null;
		try {
			File directory = new File(getFileCacheDirectory());
			if (!directory.exists()) {
				directory.mkdirs();
			}
			URL url = new URL(downLoadUrl);
			// 保存到sdcard下
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Asking for an uncompressed body keeps getContentLength in step with the bytes
			// actually read.
			connection.setRequestProperty("Accept-Encoding", "identity");
			inputStream = connection.getInputStream();
			double fileSize = connection.getContentLength();
			downloadAppFile = new File(getFileCacheDirectory() + "/" + appName);
			fos = new FileOutputStream(downloadAppFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			double hasDownLoadFileSize = 0;
			long notifUpdataPeriod = System.currentTimeMillis();
			do {
				// Each read writes up to 1024 bytes; a read of -1 means end of stream.
				len = inputStream.read(buffer);
				if (len != -1) {
					fos.write(buffer, 0, len);
					hasDownLoadFileSize += len;
					// Example: 524288 of 1048576 bytes gives (0.5 × 100) = 50; 2048 bytes gives
					// 0.195, which the cast makes 0.
					hadDownloadSize = (int) ((hasDownLoadFileSize / fileSize) * 100);
					// At most one progress message per 500 ms, so the notification is not rebuilt
					// for every 1 KB chunk.
					if ((System.currentTimeMillis() - notifUpdataPeriod) > 500) {
						mHandler.sendEmptyMessage(PROGRESS_UPDATE);
						notifUpdataPeriod = System.currentTimeMillis();
					}
				} else {
					// 下载完成，通知安装
					mHandler.sendEmptyMessage(PROGRESS_COMPLETE);
					// Ends the loop after the completion message has been queued.
					cancelDownload = true;
					fos.flush();
				}
			} while (!cancelDownload);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed download leaves no partial file and no progress notice behind.
			if (downloadAppFile != null) {
				downloadAppFile.delete();
			}
			// Runs on the download thread, so cancelling the notice and showing the toast are
			// posted to the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notificationManager.cancel(0);
					showToast("升级失败");
				}
			});
		} finally {
			// Cleared on success and on failure alike, so a later upgrade can start.
			SoftApplication.softApplication.isAppUpgrading = false;
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取文件的缓存的目录
	 */
	public static String getFileCacheDirectory() {
		// Gives the external storage root followed by "/talent/apk"; it is static, so no activity
		// instance is needed.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String fileDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (sdcardDir != null) {
			fileDirectory = sdcardDir.getAbsolutePath() + "/talent/apk";
		}
		return fileDirectory;
	}

	/**
	 * 显示加载新apk的通知栏
	 */
	private void showDownLoadNotice() {
		// Uses id 0 like the progress update and the cancel calls, so all of them act on the same
		// notice; app_upgrade_notice holds the pg_upgrade bar that the handler fills.
		notification.icon = R.drawable.ic_launcher;// 图标
		notification.tickerText = "星探";// 文字内容
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.app_upgrade_notice);
		notificationManager.notify(0, notification);
	}

	/**
	 * 安装新的应用程序
	 */
	private void installLoadedApkFile(File file) {
		// A null or mismatched file is deleted and reported as failed; otherwise an ACTION_VIEW
		// intent with the package-archive type hands the file to the system installer.
		if (file == null || !hasSameSignature(file)) {
			if (file != null) {
				file.delete();
			}
			showToast("升级失败");
			return;
		}
		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	/**
	 * 校验apk的包名和签名与当前应用一致
	 */
	private boolean hasSameSignature(File file) {
		// False when the archive cannot be read, has no signatures, or names another package.
		// Otherwise Arrays.equals requires the same signatures in the same order as the installed
		// app; a missing own package also gives false.
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Dispatches on resultCode, not requestCode: 1000 goes to HotWorkRankingFragment, 1001 and
	 * 1002 go to SupplyFragment, and other codes get only the base handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1000:
			HotWorkRankingFragment.onMyResult(requestCode, resultCode, data);
			break;
		case 1001:
		case 1002:
			SupplyFragment.onSupplyResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
		System.out.println("-");
	}
}
