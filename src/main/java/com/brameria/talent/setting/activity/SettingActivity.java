/*
 * Runs the settings screen. It opens login-only rows, toggles push delivery, checks for a new app
 * version, downloads and installs it, shares the app and logs out. Rows other than the back button
 * send a logged-out user to LoginActivity. The update flow runs from getVersionInfo to appUpgrade,
 * then appUpgradDialog, then downLoadNewApp on a background thread. That thread reports to
 * mHandler, which updates the notification with id 0 that showDownLoadNotice creates, and then
 * starts the installer. The background thread and the main thread share hadDownloadSize,
 * downloadAppFile and cancelDownload. SoftApplication.isAppUpgrading stops a second download from
 * starting while one runs.
 */
package com.brameria.talent.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.setting.bean.CheckUpdateInfo;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {

	/**
	 * Codes the download thread sends to mHandler, so notification and toast work happens on the
	 * handler's thread and not on the download thread.
	 */
	public static final int NO_SD_CARD = 0x0001;
	public static final int PROGRESS_UPDATE = 0x0002;
	public static final int PROGRESS_COMPLETE = 0x0003;

	/**
	 * Null means nobody is logged in. initView and onResume both refresh it from the application,
	 * and onClickEvent checks it before most navigation.
	 */
	private UserInfo userInfo;
	private Map<String, String> paramsMap;
	private Dialog dialog;
	/**
	 * Set to false when a download thread starts and to true at end of stream, which ends the read
	 * loop in downLoadNewApp.
	 */
	private boolean cancelDownload;
	private Notification notification;
	private NotificationManager notificationManager;
	private File downloadAppFile;
	/**
	 * Download progress as a whole percentage, 0 to 100. The download thread writes it and the
	 * PROGRESS_UPDATE case reads it.
	 */
	private int hadDownloadSize;
	private TextView tvUpdate;
	private TextView tv_logout;
	/**
	 * Share text taken from the version response in setContentLayout. It stays null until that
	 * request returns a non-null result.
	 */
	private String sharaContent;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.fragment_setting);
		paramsMap = new HashMap<String, String>();
		paramsMap.put("version", softApplication.getAppVersionCode() + "");
		// This request is used only for the share text. The update check sends its own request in
		// getVersionInfo.
		Request request = RequestMaker.getInstance().getVersionInfoRequest(paramsMap);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CheckUpdateInfo>() {

			@Override
			public void onComplete(CheckUpdateInfo result, String resultString) {
				if (result != null) {
					sharaContent = result.getShare();
				}
			}
		});
	}

	@Override
	public void initView() {
		// userInfo must be read before init, because the click handlers it registers test this
		// field.
		userInfo = softApplication.getUserInfo();
		init();
	}

	private void init() {

		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.tvAlarm).setOnClickListener(this);
		findViewById(R.id.tvAddFriend).setOnClickListener(this);
		findViewById(R.id.tvRecmmend).setOnClickListener(this);
		findViewById(R.id.tvModifyPwd).setOnClickListener(this);
		findViewById(R.id.tvBinding).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		tvUpdate = (TextView) findViewById(R.id.tvUpdate);
		tvUpdate.setOnClickListener(this);
		findViewById(R.id.tvAbout).setOnClickListener(this);
		// sb_push is declared further down the class but is assigned here.
		sb_push = (SwitchButton) findViewById(R.id.sbPush);
		sb_push.setOnClickListener(this);
		// The checked state is restored before the change listener is attached, so showing the
		// saved state neither rewrites the preference nor calls JPush.
		if (SharedPrefHelper.getInstance().getPushState()) {
			sb_push.setChecked(true);
		} else {
			sb_push.setChecked(false);
		}
		sb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference is saved before JPush is resumed or stopped, so the next init
				// shows the state the user chose.
				SharedPrefHelper.getInstance().setPushState(isChecked);
				if (isChecked) {
					JPushInterface.resumePush(SettingActivity.this);
				} else {
					JPushInterface.stopPush(SettingActivity.this);
				}

			}
		});

		// This is the same view as btn_logout. onResume switches its label between login and
		// logout.
		tv_logout = (TextView) findViewById(R.id.btn_logout);
	}

	/****************************** 配置升级服务 *****************************************/

	private Handler mHandler = new Handler() {

		// The no-argument Handler binds to the looper of the thread that builds the activity. That
		// lets these cases touch the notification and start the installer for the download thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_SD_CARD:
				showToast("升级失败，请插入SD卡");
				break;
			case PROGRESS_UPDATE:
				// The progress bar's maximum is 100. For example, 1,500 of 6,000 bytes gives
				// hadDownloadSize 25.
				notification.contentView.setProgressBar(R.id.pg_upgrade, 100, hadDownloadSize, false);
				notificationManager.notify(0, notification);
				break;
			case PROGRESS_COMPLETE:
				// Id 0 matches the notify call in showDownLoadNotice and the cancel call in the
				// download error path.
				notificationManager.cancel(0);
				installLoadedApkFile(downloadAppFile);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the notification objects, then sends a request only when the application holds no
	 * cached update info.
	 */
	private void checkVersionInfo() {
		notification = new Notification();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (SoftApplication.softApplication.checkUpdateInfo == null) {
			getVersionInfo();
		}
	}

	private void getVersionInfo() {
		Map<String, String> params = new HashMap<String, String>();
		int curVersion = SoftApplication.softApplication.getAppVersionCode();
		params.put("version", curVersion + "");
		Request request = RequestMaker.getInstance().getVersionInfoRequest(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CheckUpdateInfo>() {

			@Override
			public void onComplete(CheckUpdateInfo result, String resultString) {
				if (result != null) {
					// An errCode of 0 means the server answered normally, and the upgrade flow
					// goes on. Any other code shows the server's message.
					if (result.errCode == 0) {
						appUpgrade(result);
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("检测更新失败,请检查您的网络!");
				}
			}
		});
	}

	private void appUpgrade(CheckUpdateInfo response) {
		// isAppUpgrading lives on the application object, so this guard applies to any screen that
		// starts an upgrade.
		if (SoftApplication.softApplication.isAppUpgrading) {
			showToast("任务正在下载中，不要重复下载");
		} else {
			final String downLoadUrl = response.getUrl();
			// A null URL stops here with a toast. An empty URL passes this check, but the download
			// thread then skips downLoadNewApp.
			if (downLoadUrl != null) {
				appUpgradDialog(response.getChange_log(), downLoadUrl);
			} else {
				showToast("要下载的文件不存在");
			}
		}
	}

	private void appUpgradDialog(String updateInfo, final String upgradeUrl) {
		final Dialog upgradeDialog = new Dialog(this, R.style.Theme_dialog);
		upgradeDialog.setContentView(R.layout.app_upgrade_dialog);
		Button btn_upgrade_confirm = (Button) upgradeDialog.findViewById(R.id.btn_upgrade_confirm);
		Button btn_upgrade_cancel = (Button) upgradeDialog.findViewById(R.id.btn_upgrade_cancel);
		TextView tv_title_info = (TextView) upgradeDialog.findViewById(R.id.tv_title_info);
		// With no change log, the dialog keeps the text from its layout.
		if (updateInfo != null && updateInfo.length() > 0) {
			tv_title_info.setText(updateInfo);
		}
		btn_upgrade_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
				// The flag is checked again on confirm, because a download may have started
				// between showing the dialog and the tap.
				if (SoftApplication.softApplication.isAppUpgrading) {
					showToast("当前正在升级，您不需要重新下载！");
				} else {
					// The notice is built on the main thread before the worker starts, so the
					// first PROGRESS_UPDATE finds notification.contentView already set.
					showDownLoadNotice();
					new Thread() {

						@Override
						public void run() {
							SoftApplication.softApplication.isAppUpgrading = true;
							cancelDownload = false;
							if (upgradeUrl != null && upgradeUrl.length() > 0) {
								// Each run writes a fresh file named talent_ plus the current
								// milliseconds plus .apk, so an earlier download is never
								// overwritten.
								String appName = "talent_" + System.currentTimeMillis() + ".apk";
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

	private void downLoadNewApp(String appName, String downLoadUrl) {
		// The APK goes to external storage. When it isn't mounted, the flag is cleared and
		// NO_SD_CARD makes the handler show a toast.
		boolean isSDCardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!isSDCardExists) {
			SoftApplication.softApplication.isAppUpgrading = false;
			mHandler.sendEmptyMessage(NO_SD_CARD);
		} else {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				File directory = new File(getFileCacheDirectory());
				if (!directory.exists()) {
					directory.mkdirs();
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(downLoadUrl).openConnection();
				// Asking for identity encoding keeps the body uncompressed, so the bytes counted
				// below match the Content-Length used for the percentage.
				connection.setRequestProperty("Accept-Encoding", "identity");
				is = connection.getInputStream();
				// Kept as a double so the division on the progress line is done in floating point
				// and not in integer arithmetic.
				double fileSize = connection.getContentLength();
				downloadAppFile = new File(getFileCacheDirectory() + "/" + appName);
				fos = new FileOutputStream(downloadAppFile);
				int len = -1;
				// Time of the last progress message, used below to limit notification updates.
				long notifUpdataPeriod = System.currentTimeMillis();
				byte[] buffer = new byte[1024];
				double hasDownLoadFileSize = 0;
				// the loop also ends when cancelDownload is set elsewhere
				do {
					len = is.read(buffer);
					if (len != -1) {
						fos.write(buffer, 0, len);
						hasDownLoadFileSize += len;
						// For example, 3,000,000 of 6,000,000 bytes gives (0.5 * 100), which
						// becomes 50.
						hadDownloadSize = (int) ((hasDownLoadFileSize / fileSize) * 100);
						long curTime = System.currentTimeMillis();
						// Sends at most one progress message per 500 ms, so a fast stream does not
						// flood the notification manager.
						if (curTime - notifUpdataPeriod > 500) {
							mHandler.sendEmptyMessage(PROGRESS_UPDATE);
							notifUpdataPeriod = curTime;
						}
					} else {
						// 下载完毕
						mHandler.sendEmptyMessage(PROGRESS_COMPLETE);
						// At end of stream, PROGRESS_COMPLETE asks the handler to remove the
						// notice and install the file. Setting the flag then ends the loop.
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
				// Posted as a Runnable, because cancelling the notice and showing a toast must run
				// on the handler's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notificationManager.cancel(0);
						showToast("升级失败");
					}
				});
			} finally {
				// Cleared in finally, so both success and failure allow a later upgrade attempt.
				SoftApplication.softApplication.isAppUpgrading = false;
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the talent/apk folder under external storage. If getExternalStorageDirectory returns
	 * null, it falls back to that call's absolute path.
	 */
	public static String getFileCacheDirectory() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (sdcardDir != null) {
			fileDirectory = sdcardDir.getAbsolutePath() + "/talent/apk";
		}
		return fileDirectory;
	}

	/**
	 * Fresh notification objects are built for each download. Its custom RemoteViews layout holds
	 * the pg_upgrade bar that the handler fills in.
	 */
	private void showDownLoadNotice() {
		notification = new Notification();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification.icon = R.drawable.ic_launcher; // 应用图标
		notification.tickerText = "星探"; // 状态栏显示提示信息
		notification.contentView = new RemoteViews(getPackageName(), R.layout.app_upgrade_notice);
		notificationManager.notify(0, notification);
	}

	/**
	 * 使用安装器，安装新版的应用
	 * 
	 * @param file
	 */
	private void installLoadedApkFile(File file) {
		Intent installIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task, and the APK MIME type
		// lets the system package installer handle the file URI.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	private SwitchButton sb_push;

	/**
	 * 显示推荐分享方式选择框
	 */
	private void recmmendApp() {
		// Each share row routes its click to onClickEvent. The dialog is kept in a field so those
		// cases can dismiss it.
		View view = View.inflate(this, R.layout.dialog_recomend, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		view.findViewById(R.id.ll_message).setOnClickListener(this);
		view.findViewById(R.id.ll_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_sina).setOnClickListener(this);
		view.findViewById(R.id.ll_circle).setOnClickListener(this);
		view.findViewById(R.id.ll_weixin).setOnClickListener(this);
		dialog = new Dialog(this, R.style.recomend_dialog);
		// Sets the content width to 260 dp, converted to pixels for this screen's density.
		dialog.setContentView(ll, new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 260), LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	/**
	 * Shares fixed text and the image 1.jpg from the external storage root to Sina Weibo. The
	 * result is reported to shareListener.
	 */
	protected void shareSina() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("分享内容");
		sp.setImagePath(Environment.getExternalStorageDirectory() + "/1.jpg");
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(shareListener); // 设置分享事件回调
		weibo.share(sp);
	}

	/**
	 * Used by both the Weibo and QQ shares. Errors are only logged, while completion and cancel
	 * also show a toast.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			LogUtil.log(platform.getName() + " = " + action + " " + throwable.getMessage());

		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			showToast("分享成功");
			LogUtil.log(platform.getName() + " = onComplete");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			showToast("取消分享");
			LogUtil.log(platform.getName() + " = onCancel");
		}
	};

	protected void shareQQ() {
		Platform platform = null;
		platform = ShareSDK.getPlatform(this, QQ.NAME);

		// QQ's own ShareParams type is used so the title, link and site fields below apply to a QQ
		// share.
		Platform.ShareParams params = new QQ.ShareParams();

		params.setTitle("这是一个神奇的应用");
		params.setTitleUrl("http://qzone.example/user");
		params.setText("这是分享的内容吧..");
		params.setImagePath(Environment.getExternalStorageDirectory() + "/1.jpg");
		params.setSite("星探");

		platform.setPlatformActionListener(shareListener);
		platform.share(params);
	}

	private void shareSms() {
	}

	@Override
	public void onClickEvent(View view) {
		// A share-dialog row performs its action and then closes the dialog. Every other row
		// except btn_menu first needs a logged-in user.
		switch (view.getId()) {
		case R.id.ll_sina:
			shareSina();
			dialog.dismiss();
			break;
		case R.id.ll_message:
			shareSms();
			dialog.dismiss();
			break;
		case R.id.ll_qq:
			shareQQ();
			dialog.dismiss();
			break;
		case R.id.ll_circle:
			showToast("朋友圈");
			dialog.dismiss();
			break;
		case R.id.ll_weixin:
			showToast("微信");
			dialog.dismiss();
			break;
		case R.id.btn_menu:
			finish();
			break;
		case R.id.tvAlarm:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				jump(AlarmActivity.class);
			}
			break;
		case R.id.tvAddFriend:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				jump(AddFriendsActivity.class);
			}
			break;
		case R.id.tvRecmmend:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				recommendApp();
			}
			break;
		case R.id.tvModifyPwd:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				jump(ModifyPwdActivity.class);
			}
			break;
		case R.id.tvBinding:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				jump(BindingOthersActivity.class);
			}
			break;
		case R.id.tvUpdate:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Cached update info decides the result without a request: isNeedToUpdate chooses
				// between the upgrade dialog and a message that the app is current. Without a
				// cache, checkVersionInfo fetches it.
				if (SoftApplication.softApplication.checkUpdateInfo != null) {
					if (SoftApplication.softApplication.isNeedToUpdate) {
						appUpgrade(SoftApplication.softApplication.checkUpdateInfo);
					} else {
						showToast("已经是最新版本");
					}
				} else {
					checkVersionInfo();
				}
			}
			break;
		case R.id.tvAbout:
			if (userInfo == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				jump(AboutActivity.class);
			}
			break;
		case R.id.btn_logout:
			// Reads the user from the application directly, not from the userInfo field refreshed
			// in onResume.
			if (softApplication.getUserInfo() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				showLogoutDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登陆提示框
	 * 
	 */
	private void showLogoutDialog() {
		// On confirm, logout finishes the tracked activities, clears login state and stored
		// credentials, then opens LoginActivity with islogout set to true.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("您确定要退出当前账号吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				List<Activity> unDestroyActivityList = SoftApplication.unDestroyActivityList;
				for (int i = 0; i < unDestroyActivityList.size(); i++) {
					// The loop stops before the last entry, so that activity is not finished here.
					// This activity then finishes at the end of the handler.
					if (i == (unDestroyActivityList.size() - 1)) {
						break;
					}
					if (unDestroyActivityList.get(i) != null) {
						unDestroyActivityList.get(i).finish();
					}
				}
				// Logout happens in this order: the login flag is turned off, the list is emptied,
				// the saved phone and password are blanked, and the user is set to null before
				// login opens.
				softApplication.setLoginStatus(false);
				unDestroyActivityList.clear();
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra("islogout", true);
				SharedPrefHelper.getInstance().setPhoneNumber("");
				SharedPrefHelper.getInstance().setPassword("");
				softApplication.setUserInfo(null);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();

	}

	private void recommendApp() {
		// Shares through OnekeyShare using the server-supplied text, and includes location only
		// when one is stored.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle("分享");
		oks.setTitleUrl("http://weibo.example/u/app");
		oks.setText(sharaContent);
		oks.setUrl("http://weibo.example/u/app");
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("c");
		// The coordinates are shared only once a location fix has been stored.
		if (!StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getLatitude())) {
			// Only the latitude is tested for emptiness. The longitude is parsed next to it, and
			// Float.valueOf throws on text that isn't a number.
			oks.setLatitude((Float.valueOf(SharedPrefHelper.getInstance().getLatitude())));
			oks.setLongitude(Float.valueOf(SharedPrefHelper.getInstance().getLongitude()));
		}
		oks.setSilent(false);
		oks.show(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume, so coming back from login updates both the button label and
		// the login checks in onClickEvent.
		userInfo = softApplication.getUserInfo();
		if (userInfo == null) {
			tv_logout.setText("登    录");
		} else {
			tv_logout.setText("退出当前账号");
		}
	}
}
