/*
 * Hosts the app's main screen, where a five-tab bottom radio bar switches between fragments that
 * are created once and then hidden or shown. While starting, it makes one location fix and saves
 * it to shared preferences, then stops the location client. It also asks the server for version
 * information and may offer an upgrade. If the user accepts, a worker thread downloads the APK and
 * posts progress codes to a main-thread Handler, which updates a status-bar notification. When the
 * download ends, the Handler checks the APK's signature before opening the system installer.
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
import android.os.Message;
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

public class MainNewRadioActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private Notification notification;
	private NotificationManager notificationManager;

	private RadioGroup bottom_group;
	private RadioButton rb_index, rb_ranking, rb_supply, rb_mentor,
			rb_activity;
	/**
	 * Holds one fragment per tab. Its position must match the index that onCheckedChanged maps
	 * each radio button to (0 home through 4 activity).
	 */
	private List<Fragment> frags;
	/**
	 * The fragment now on screen. It is null until the first changeFragment call, which is why
	 * that call adds without hiding anything.
	 */
	private Fragment mContent;
	private int index;
	private FragmentManager manager;
	private Drawable indexDrawableSelected, rankingDrawableSelected,
			supplyDrawableSelected, mentorDrawableSelected,
			actDrawableSelected;
	private Drawable indexDrawableUnSelected, rankingDrawableUnSelected,
			supplyDrawableUnSelected, mentorDrawableUnSelected,
			actDrawableUnSelected;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main);
	}

	/**
	 * Order matters here. init() must fill the radio buttons and drawables, and initFragment()
	 * must fill frags, before changeFragment(0) uses them. manager must also be set before that
	 * call.
	 */
	@Override
	public void initView() {
		init();
		bottom_group.setOnCheckedChangeListener(this);
		manager = getSupportFragmentManager();
		initFragment();
		checkVersionInfo();
		gotoLocate();
		changeFragment(0);
	}

	// 登录定位
	private void gotoLocate() {
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// The scan span makes the client deliver a result every 5000 ms. This repeats until
		// onReceiveLocation accepts a result and calls closeLocate.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Set to null once location stops, so onDestroy, closeLocate and locate all check for null
	 * before using it.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onDestroy() {
		// Only stops the client if no fix was saved earlier. Once a fix is saved, closeLocate has
		// already stopped it and set it to null.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * Receives results from the location client on each scan.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// 这些定位类型的结果不保存
			switch (location.getLocType()) {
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
				return;
			}

			// Values are stored as strings. The first accepted result ends location, so at most
			// one fix is saved per launch of this activity.
			String mLongitude = String.valueOf(location.getLongitude());
			String mLatituded = String.valueOf(location.getLatitude());
			String mCityName = location.getCity();

			SharedPrefHelper.getInstance().setLongitude(mLongitude);
			SharedPrefHelper.getInstance().setLatitude(mLatituded);
			SharedPrefHelper.getInstance().setCurrentCity(mCityName);
			closeLocate();
		}
	}

	/**
	 * Asks for an immediate fix, but only while the client is still running. After a fix has been
	 * saved, this call only prints a message.
	 */
	public void locate(View view) {

		if (null != mLocationClient && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			System.out.println("locClient is null or not started");
		}
	}

	private void initFragment() {
		frags = new ArrayList<Fragment>();
		frags.add(new HomeFragmentNew());
		frags.add(new RankingFragment());
		frags.add(new SupplyFragment());
		frags.add(new MentorFragmentNew());
		frags.add(new ActivityFragment());
	}

	private void closeLocate(){
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	/**
	 * Tabs are added to ll_container the first time they are chosen, and after that they are only
	 * hidden and shown, so each fragment keeps its state. Example: changeFragment(0) adds home;
	 * changeFragment(2) hides home and adds supply; changeFragment(0) again hides supply and shows
	 * the existing home. An index outside 0 to 4 makes frags.get throw.
	 */
	public void changeFragment(int index) {
		Fragment fragment = frags.get(index);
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
		// All five buttons are reset to the unselected look first, so only the chosen tab keeps
		// the white text, the selected icon and the bottom_select background.
		backToGray();

		switch (index) {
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
		}
	}

	/**
	 * Resets every tab button to gray text, its unselected icon and the bottom_bg background.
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
	 * Looks up the tab views and loads both drawable sets once, so tab switches do not reload
	 * resources.
	 */
	private void init() {
		bottom_group = (RadioGroup) findViewById(R.id.bottom_group);
		rb_index = (RadioButton) findViewById(R.id.rb_index);
		rb_ranking = (RadioButton) findViewById(R.id.rb_ranking);
		rb_supply = (RadioButton) findViewById(R.id.rb_supply);
		rb_mentor = (RadioButton) findViewById(R.id.rb_mentor);
		rb_activity = (RadioButton) findViewById(R.id.rb_activity);

		indexDrawableSelected = getResources().getDrawable(
				R.drawable.home_select);
		rankingDrawableSelected = getResources().getDrawable(
				R.drawable.ranking_select);
		supplyDrawableSelected = getResources().getDrawable(
				R.drawable.supply_select);
		mentorDrawableSelected = getResources().getDrawable(
				R.drawable.mentor_select);
		actDrawableSelected = getResources().getDrawable(R.drawable.act_select);

		indexDrawableUnSelected = getResources().getDrawable(
				R.drawable.home_unselect);
		rankingDrawableUnSelected = getResources().getDrawable(
				R.drawable.ranking_unselect);
		supplyDrawableUnSelected = getResources().getDrawable(
				R.drawable.supply_unselect);
		mentorDrawableUnSelected = getResources().getDrawable(
				R.drawable.mentor_unselect);
		actDrawableUnSelected = getResources().getDrawable(
				R.drawable.act_unselect);
	}

	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * Maps the checked button to its position in frags. An unknown id leaves index unchanged, so
	 * the tab that was last chosen is shown again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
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

	@Override
	public void onBackPressed() {
		// If the application-wide popup is showing, back only dismisses and clears it. Otherwise,
		// a confirm dialog asks before softApplication.quit() is called.
		if (SoftApplication.softApplication.pop != null && SoftApplication.softApplication.pop.isShowing()) {
			SoftApplication.softApplication.pop.dismiss();
			SoftApplication.softApplication.pop = null;
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage("您确定退出吗？").setTitle("友情提示")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							softApplication.quit();
						}
					}).create();
			alertDialog.show();
		}
	}

	/**
	 * ******************************************************新版本*********************
	 * *****************
	 **/
	private void checkVersionInfo() {
		// The notification and its manager made here are reused by showDownLoadNotice and
		// mHandler. The server is asked only while the application holds no update info.
		notification = new Notification(); // 创建状态栏通知
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (SoftApplication.softApplication.checkUpdateInfo == null) {
			getVersionInfo();
		}
	}

	/** 获取版本信息 */
	private void getVersionInfo() {
		Map<String, String> params = new HashMap<String, String>();
		int curVersion = SoftApplication.softApplication.getAppVersionCode();
		// The current version code is sent as a decimal string under the key "version".
		params.put("version", curVersion + "");
		Request request = RequestMaker.getInstance().getVersionInfoRequest(
				params);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<CheckUpdateInfo>() {
					@Override
					public void onComplete(CheckUpdateInfo result,
							String resultString) {
						if (result != null) {
							// The result is stored in this activity's field. The upgrade prompt
							// appears only when errCode is 0.
							checkUpdateInfo = result;
							if (result.errCode == 0) {
								appUpgrade(checkUpdateInfo);
							}
						}
					}
				});
	}

	/**
	 * Message codes that the download thread sends to mHandler.
	 */
	public static final int NO_SD_CARD = 1;// 没有SD卡
	public static final int PROGRESS_UPDATE = 2;// 更新进度
	public static final int PROGRESS_COMPLETE = 3;// 完成进度

	private CheckUpdateInfo checkUpdateInfo;
	/**
	 * This Handler is created while the activity is being built, so handleMessage runs on the UI
	 * thread even though the download thread posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_SD_CARD:
				showToast("升级失败，请插入SD卡");
				break;
			case PROGRESS_UPDATE:
				// hadDownloadSize is a percentage written by the download thread, shown against a
				// maximum of 100.
				notification.contentView.setProgressBar(R.id.pg_upgrade, 100, hadDownloadSize, false);
				notificationManager.notify(0, notification);
				break;
			case PROGRESS_COMPLETE:
				notificationManager.cancel(0);
				// The downloaded APK is installed only if its package name and signatures match
				// the installed app. Otherwise the file is deleted. A null file, left after a
				// failed download, also leads to the failure toast.
				if (downloadAppFile != null && hasSameSignature(downloadAppFile)) {
					installLoadedApkFile(downloadAppFile);
				} else {
					if (downloadAppFile != null) {
						downloadAppFile.delete();
					}
					showToast("升级失败");
				}
				break;
			}
		}
	};

	/**
	 * Download percentage shared between the worker thread and mHandler.
	 */
	private int hadDownloadSize;
	/**
	 * Tells the download loop to stop. It is set to true when the stream ends.
	 */
	private boolean cancelDownload;
	/**
	 * The APK being written. It is null again after an exception.
	 */
	private File downloadAppFile;

	/**
	 * The app-wide isAppUpgrading flag stops a second download from starting while one is running.
	 */
	private void appUpgrade(CheckUpdateInfo response) {
		if (SoftApplication.softApplication.isAppUpgrading) {
			showToast("任务正在下载中，不要重复下载");
			return;
		}

		String downLoadUrl = response.getUrl();
		if (downLoadUrl != null) {
			appUpgradDialog(response.getChange_log(), downLoadUrl);
		} else {
			showToast("要下载的文件不存在");
		}
	}

	/**
	 * Shows the change log, if it is non-empty, in a custom dialog. Confirming starts the download
	 * and cancelling only closes the dialog.
	 */
	private void appUpgradDialog(String updateInfo, final String upgradeUrl) {
		final Dialog upgradeDialog = new Dialog(this, R.style.Theme_dialog);
		upgradeDialog.setContentView(R.layout.app_upgrade_dialog);

		Button btn_upgrade_confirm = (Button) upgradeDialog
				.findViewById(R.id.btn_upgrade_confirm);
		Button btn_upgrade_cancel = (Button) upgradeDialog
				.findViewById(R.id.btn_upgrade_cancel);
		TextView tv_title_info = (TextView) upgradeDialog
				.findViewById(R.id.tv_title_info);

		if (updateInfo != null && updateInfo.length() > 0) {
			tv_title_info.setText(updateInfo);
		}

		btn_upgrade_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
				if (SoftApplication.softApplication.isAppUpgrading) {
					showToast("当前正在升级，您不需要重新下载！");
				} else {
					showDownLoadNotice();

					// The download runs off the UI thread. The file name includes the current time
					// in milliseconds, so each attempt writes a new file.
					new Thread() {
						public void run() {
							SoftApplication.softApplication.isAppUpgrading = true;
							cancelDownload = false;
							if (upgradeUrl != null && upgradeUrl.length() > 0) {
								String appName = "talent_"
										+ System.currentTimeMillis() + ".apk";
								downLoadNewApp(appName, upgradeUrl);
							}
						}

					}.start();
				}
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
	 * Runs on the worker thread. Every path clears isAppUpgrading and posts a code to mHandler:
	 * NO_SD_CARD when no storage is mounted, and PROGRESS_COMPLETE otherwise.
	 */
	private void downLoadNewApp(String appName, String downLoadUrl) {
		FileOutputStream fos = null;
		InputStream is = null;
		boolean isSDCardExists = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (isSDCardExists) {
			try {
				File file = new File(getFileCacheDirectory());
				if (!file.exists()) {
					file.mkdirs();
				}
				downloadAppFile = null;
				URL url = new URL(downLoadUrl);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// Asking for identity encoding keeps the byte count read equal to the content
				// length, which the percentage calculation relies on.
				con.setRequestProperty("Accept-Encoding", "identity");
				is = con.getInputStream();
				double fileSize = con.getContentLength();

				double hasDownLoadFileSize = 0;

				downloadAppFile = new File(getFileCacheDirectory() + "/"
						+ appName);
				fos = new FileOutputStream(downloadAppFile);

				// 节流阀,防止ui更新时间过长
				long notifUpdataPeriod = System.currentTimeMillis();
				byte[] buffer = new byte[1024];

				while (true) {
					int length = is.read(buffer);
					if (length != -1) {
						fos.write(buffer, 0, length);
						hasDownLoadFileSize += length;
						// Example: with a content length of 2,000,000, after 500,000 bytes this
						// gives (500000 / 2000000) * 100 = 25.
						hadDownloadSize = (int) ((hasDownLoadFileSize / fileSize) * 100);
						if (System.currentTimeMillis() - notifUpdataPeriod > 500) {
							mHandler.sendEmptyMessage(PROGRESS_UPDATE);
							notifUpdataPeriod = System.currentTimeMillis();
						}
					} else {
						// End of stream. The completion code is posted, the loop is flagged to
						// stop, and the file is flushed before the finally block closes it.
						mHandler.sendEmptyMessage(PROGRESS_COMPLETE);
						cancelDownload = true;
						fos.flush();
						break;
					}
					if (cancelDownload) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (downloadAppFile != null) {
					downloadAppFile.delete();
					downloadAppFile = null;
				}
				mHandler.sendEmptyMessage(PROGRESS_COMPLETE);
			} finally {
				// Cleared whether the download succeeded or failed, so another upgrade can be
				// started.
				SoftApplication.softApplication.isAppUpgrading = false;
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			SoftApplication.softApplication.isAppUpgrading = false;
			mHandler.sendEmptyMessage(NO_SD_CARD);
		}
	}

	/**
	 * Returns "<external storage>/talent/apk", or the external storage root if no storage
	 * directory is returned.
	 */
	public static String getFileCacheDirectory() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String fileDirectory;
		fileDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (sdcardDir != null) {
			fileDirectory = sdcardDir.getAbsolutePath() + "/talent/apk";
		}
		return fileDirectory;
	}

	/**
	 * The notification uses app_upgrade_dialog as its RemoteViews layout. mHandler later sets the
	 * pg_upgrade progress bar in it. Id 0 is shared with notify and cancel in mHandler.
	 */
	private void showDownLoadNotice() {
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "星探";

		// 这里面的views并不是当前工程内的views，它其实是一个远程的view对象，
		notification.contentView = new RemoteViews(getPackageName(), R.layout.app_upgrade_dialog);
		notificationManager.notify(0, notification);
	}

	/**
	 * Returns true only when the archive can be parsed, has at least one signature, has this app's
	 * package name, and its signature array equals the installed one element by element.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 通过Intent安装APK文件
	private void installLoadedApkFile(File file) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(install);
	}

	/**
	 * Results are sent on by resultCode, not requestCode, to static handlers on the ranking and
	 * supply fragments. Other codes are ignored here.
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
		}
		System.out.println("-");
	}
}
