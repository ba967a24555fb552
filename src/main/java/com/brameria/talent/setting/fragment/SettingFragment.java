/*
 * Settings screen that routes menu rows to other activities, keeps a push-notification switch in
 * step with a saved preference and JPush, and drives an in-app upgrade. When the view is created,
 * init wires the clicks and asks the server for version info unless the application object already
 * holds one. Tapping the update row leads to appUpgrade, then a confirm dialog, then a worker
 * thread running downLoadNewApp. That thread posts progress codes to mHandler, which updates
 * notification 0 and, on completion, checks the APK signature before opening the system installer.
 * The worker and the handler share the application-wide isAppUpgrading flag, hadDownloadSize and
 * downloadAppFile.
 */
package com.brameria.talent.setting.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.setting.activity.AboutActivity;
import com.brameria.talent.setting.activity.AddFriendActivity;
import com.brameria.talent.setting.activity.AlarmActivity;
import com.brameria.talent.setting.activity.BindingOthersActivity;
import com.brameria.talent.setting.activity.ModifyPwdActivity;
import com.brameria.talent.setting.bean.CheckUpdateInfo;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Serves as the click listener both for its own rows and for the share entries of the recommend
 * dialog, because both register this.
 */
public class SettingFragment extends BaseFragment {
	private View view;
	private MainActivity parent;
	/**
	 * Recommend dialog built by recmmendApp; the share-entry cases in onClick dismiss it, so they
	 * rely on recmmendApp having run first.
	 */
	private Dialog dialog;
	/**
	 * Built in checkVersionInfo, given its content view in showDownLoadNotice, and refreshed or
	 * cancelled by mHandler, always under notification id 0.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Result of this fragment's own version request; onClick reads it only when the application
	 * holds no update info.
	 */
	private CheckUpdateInfo checkUpdateInfo;
	private boolean cancelDownload;
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	public static final int NO_SD_CARD = 1;
	public static final int PROGRESS_UPDATE = 2;
	public static final int PROGRESS_COMPLETE = 3;
	private TextView tvUpdate;
	/**
	 * True when the local version response had errCode 0, which is what makes the update row start
	 * an upgrade.
	 */
	private boolean needtoUp;
	/**
	 * Download percent written by the worker thread and read by the handler, for example 51200 of
	 * 204800 bytes gives 25.
	 */
	private int hadDownloadSize;
	/**
	 * Target of the current download; the handler installs it on PROGRESS_COMPLETE and the catch
	 * block deletes it on failure.
	 */
	private File downloadAppFile;
	private SwitchButton sb_push;//推送

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setting, null);
		// Runs after view is assigned because init looks up every row through it.
		init();
		return view;
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// The cast requires the host to be MainActivity, whose toggle the menu button calls.
		parent = (MainActivity) getActivity();
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		view.findViewById(R.id.tvAlarm).setOnClickListener(this);
		view.findViewById(R.id.tvAddFriend).setOnClickListener(this);
		view.findViewById(R.id.tvRecmmend).setOnClickListener(this);
		view.findViewById(R.id.tvModifyPwd).setOnClickListener(this);
		view.findViewById(R.id.tvBinding).setOnClickListener(this);
		tvUpdate = (TextView) view.findViewById(R.id.tvUpdate);
		tvUpdate.setOnClickListener(this);
		view.findViewById(R.id.tvAbout).setOnClickListener(this);
		sb_push = (SwitchButton) view.findViewById(R.id.sbPush);
		sb_push.setOnClickListener(this);
		// The initial state is set before the change listener is attached at 107, so restoring the
		// saved value does not resume or stop push.
		if (SharedPrefHelper.getInstance().getPushState()) {
			sb_push.setChecked(true);
		} else {
			sb_push.setChecked(false);
		}
		sb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores the new state first, then resumes or stops JPush so the preference and
				// the push service follow the switch.
				SharedPrefHelper.getInstance().setPushState(isChecked);
				if (isChecked) {
					// 开启推送
					JPushInterface.resumePush(baseFragmentActivity);
				} else {
					// 禁用推送
					JPushInterface.stopPush(baseFragmentActivity);
				}
			}
		});
		// A version request goes out on each view creation unless the application already holds
		// update info.
		checkVersionInfo();
	}

	@SuppressWarnings("deprecation")
	private void checkVersionInfo() {
		// Created even when no request is sent, so showDownLoadNotice and mHandler can use these
		// later; checkVersionInfo must run before any download.
		notification = new Notification();
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		if (SoftApplication.softApplication.checkUpdateInfo == null) {
			getVersionInfo();// 获取版本信息
		}
	}

	/**
	 * 获取升级信息
	 */
	private void getVersionInfo() {
		Map<String, String> params = new HashMap<String, String>();
		int curVersion = SoftApplication.softApplication.getAppVersionCode();
		// The current version code is sent as a string, for example 12 becomes "12".
		params.put("version", curVersion + "");
		Request request = RequestMaker.getInstance().getVersionInfoRequest(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CheckUpdateInfo>() {

			@Override
			public void onComplete(CheckUpdateInfo result, String resultString) {
				// A null result leaves checkUpdateInfo untouched, so a later tap shows the network
				// toast.
				if (result != null) {
					checkUpdateInfo = result;
					// errCode 0 marks an available upgrade; any other code means none, and the
					// response's msg is shown on tap.
					if (result.errCode == 0) {
						needtoUp = true;
					} else {
						needtoUp = false;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Share entries live in the recommend dialog; each case acts and then closes that dialog.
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
			parent.toggle();
			break;
		case R.id.tvAlarm:
			jump(AlarmActivity.class);
			break;
		case R.id.tvAddFriend:
			jump(AddFriendActivity.class);
			break;
		case R.id.tvRecmmend:
			recmmendApp();
			break;
		case R.id.tvModifyPwd:
			jump(ModifyPwdActivity.class);
			break;
		case R.id.tvBinding:
			jump(BindingOthersActivity.class);
			break;
		case R.id.tvUpdate:
			// Application-wide info takes priority with its isNeedToUpdate flag; otherwise the
			// local result and needtoUp decide; with neither, a network toast is shown.
			if (SoftApplication.softApplication.checkUpdateInfo != null) {
				if (SoftApplication.softApplication.isNeedToUpdate) {
					appUpgrade(SoftApplication.softApplication.checkUpdateInfo);
				} else {
					showToast("已经是最新版本");
				}
			} else {
				if (checkUpdateInfo != null) {
					if (needtoUp) {
						appUpgrade(checkUpdateInfo);
					} else {
						showToast(checkUpdateInfo.msg);
					}
				} else {
					showToast("无法检测更新,请检查您的网络");
				}
			}
			break;
		case R.id.tvAbout:
			jump(AboutActivity.class);
			break;
		case R.id.sbPush:// 推送
			switchPushState();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新
	 * 
	 * @param response
	 */
	private void appUpgrade(CheckUpdateInfo response) {
		// Refuses a second download while the application flag says one is running.
		if (SoftApplication.softApplication.isAppUpgrading) {
			showToast("任务正在下载中，不要重复下载");
		} else {
			String downLoadUrl = response.getUrl();
			// A null URL shows a toast instead of opening the confirm dialog.
			if (null != downLoadUrl) {
				appUpgradDialog(response.getChange_log(), downLoadUrl);
			} else {
				showToast("要下载的文件不存在");
			}
		}
	}

	private void appUpgradDialog(String updateInfo, final String upgradeUrl) {
		final Dialog upgradeDialog = new Dialog(getActivity(), R.style.Theme_dialog);
		upgradeDialog.setContentView(R.layout.app_upgrade_dialog);
		Button btn_upgrade_confirm = (Button) upgradeDialog.findViewById(R.id.btn_upgrade_confirm);
		Button btn_upgrade_cancel = (Button) upgradeDialog.findViewById(R.id.btn_upgrade_cancel);
		TextView tv_title_info = (TextView) upgradeDialog.findViewById(R.id.tv_title_info);
		// With a null or empty change log the dialog keeps the layout's own text.
		if (null != updateInfo && updateInfo.length() > 0) {
			tv_title_info.setText(updateInfo);
		}
		btn_upgrade_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
				// The flag is checked again because a download may have started while this dialog
				// was open.
				if (SoftApplication.softApplication.isAppUpgrading) {
					showToast("当前正在升级，您不需要重新下载！");
				} else {
					// The notice is posted on the UI thread before the worker starts; the worker
					// then sets the busy flag itself.
					showDownLoadNotice();
					new Thread() {
						@Override
						public void run() {
							SoftApplication.softApplication.isAppUpgrading = true;
							cancelDownload = false;
							if (null != upgradeUrl && upgradeUrl.length() > 0) {
								// A timestamp in the name gives each download its own file, for
								// example talent_<millis>.apk.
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
		InputStream is = null;
		FileOutputStream fos = null;
		// Without mounted external storage the flag is cleared and NO_SD_CARD makes the handler
		// show a toast.
		boolean isSDCardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!isSDCardExists) {
			SoftApplication.softApplication.isAppUpgrading = false;
			mHandler.sendEmptyMessage(NO_SD_CARD);
			return;
		}
		try {
			File directory = new File(getFileCacheDirectory());
			if (!directory.exists()) {
				directory.mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
			// Asking for identity encoding keeps the server from compressing the body, so the
			// content length matches the bytes read for the percentage.
			conn.setRequestProperty("Accept-Encoding", "identity");
			is = conn.getInputStream();
			// Held as a double so the ratio at 317 is computed in floating point rather than
			// integer division.
			double fileSize = conn.getContentLength();
			downloadAppFile = new File(getFileCacheDirectory() + "/" + appName);
			fos = new FileOutputStream(downloadAppFile);
			long notifUpdataPeriod = System.currentTimeMillis();
			byte[] buffer = new byte[1024];
			int len;
			double hasDownLoadFileSize = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				hasDownLoadFileSize += len;
				// Percent of bytes read so far, for example 3000 of 12000 gives 25.
				hadDownloadSize = (int) (100 * (hasDownLoadFileSize / fileSize));
				// 每500毫秒刷新一次通知栏进度
				if (System.currentTimeMillis() - notifUpdataPeriod > 500L) {
					mHandler.sendEmptyMessage(PROGRESS_UPDATE);
					notifUpdataPeriod = System.currentTimeMillis();
				}
			}
			// Hands off to the handler, which cancels the notice and verifies and installs
			// downloadAppFile.
			mHandler.sendEmptyMessage(PROGRESS_COMPLETE);
			cancelDownload = true;
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed download leaves no partial file and no progress notice behind.
			if (downloadAppFile != null) {
				downloadAppFile.delete();
			}
			// Notification and toast work is posted to the handler so it runs on the handler's
			// thread, not the worker.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notificationManager.cancel(0);
					showToast("升级失败");
				}
			});
		} finally {
			// Clears the busy flag on every path past the storage check, so a later tap can start
			// a new download.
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
	}

	/**
	 * Returns the external storage path plus /talent/apk, used both for creating the directory and
	 * for naming the APK.
	 */
	public static String getFileCacheDirectory() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (sdcardDir != null) {
			fileDirectory = sdcardDir.getAbsolutePath() + "/talent/apk";
		}
		return fileDirectory;
	}

	@SuppressWarnings("deprecation")
	private void showDownLoadNotice() {
		// The remote view reuses the upgrade dialog layout; the handler drives its pg_upgrade
		// progress bar.
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "星探";
		notification.contentView = new RemoteViews(getActivity().getPackageName(), R.layout.app_upgrade_dialog);
		notificationManager.notify(0, notification);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PROGRESS_UPDATE:
				// Determinate bar with maximum 100 and the worker's current percent.
				notification.contentView.setProgressBar(R.id.pg_upgrade, 100, hadDownloadSize, false);
				notificationManager.notify(0, notification);
				break;
			case PROGRESS_COMPLETE:
				notificationManager.cancel(0);
				installLoadedApkFile(downloadAppFile);// 安装apk
				break;
			case NO_SD_CARD:
				showToast("升级失败，请插入SD卡");
				break;
			default:
				break;
			}
		};
	};

	private void installLoadedApkFile(File file) {
		// A missing file or a failed signature check deletes the file and shows the failure toast
		// instead of opening the installer.
		if (file == null || !hasSameSignatureAsApp(file)) {
			if (file != null) {
				file.delete();
			}
			showToast("升级失败");
			return;
		}
		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer;
		// NEW_TASK allows the start from this context.
		installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	/**
	 * True only when the archive parses, its package name equals this app's, and its set of
	 * signatures equals the installed set; order and duplicates are ignored by the HashSet
	 * comparison, and a detached fragment yields false.
	 */
	private boolean hasSameSignatureAsApp(File file) {
		Context ctx = getActivity();
		if (ctx == null) {
			return false;
		}
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Any missing piece of information counts as a mismatch rather than a pass.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !ctx.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 推荐该app
	 */
	private void recmmendApp() {
		// This local view shadows the fragment's field; only its ll child becomes the dialog
		// content.
		View view = View.inflate(baseFragmentActivity, R.layout.dialog_recomend, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		view.findViewById(R.id.ll_message).setOnClickListener(this);
		view.findViewById(R.id.ll_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_sina).setOnClickListener(this);
		view.findViewById(R.id.ll_circle).setOnClickListener(this);
		view.findViewById(R.id.ll_weixin).setOnClickListener(this);
		dialog = new Dialog(context, R.style.recomend_dialog);
		// Width is 260 passed through DensityUtil.dip2px, and height wraps the content.
		dialog.setContentView(ll, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	// 分享新浪微博
	protected void shareSina() {
		// Text and image are fixed; the image is read as 1.jpg at the root of external storage,
		// and results arrive through shareListener.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("分享内容");
		sp.setImagePath(Environment.getExternalStorageDirectory() + "/1.jpg");
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(shareListener); // 设置分享事件回调
		weibo.share(sp);
	}

	private void shareSms() {

	}

	// 分享QQ
	protected void shareQQ() {
		// Builds a QQ share with a title, link, text, the same 1.jpg image and the site name,
		// reporting through shareListener.
		Platform platform = ShareSDK.getPlatform(baseFragmentActivity, QQ.NAME);
		QQ.ShareParams params = new QQ.ShareParams();
		params.setTitle("这是一个神奇的应用");
		params.setTitleUrl("http://user.qzone.example/100000");
		params.setText("这是分享的内容吧..");
		params.setImagePath(Environment.getExternalStorageDirectory() + "/1.jpg");
		params.setSite("星探");
		platform.setPlatformActionListener(shareListener);
		platform.share(params);

	}

	/**
	 * One listener shared by both platforms: errors are only logged, while success and cancel also
	 * show a toast.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int arg1, Throwable arg2) {
			LogUtil.log(platform.getName() + " = " + arg1 + " " + arg2.getMessage());
		}

		@Override
		public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
			showToast("分享成功");
			LogUtil.log(platform.getName() + " = onComplete");
		}

		@Override
		public void onCancel(Platform platform, int arg1) {
			showToast("取消分享");
			LogUtil.log(platform.getName() + " = onCancel");
		}

	};

	/**
	 * 版本更新
	 */
	private void updateApp() {

	}
	
	/**
	 * 切换是否允许推送
	 */
	private void switchPushState(){
		// Only writes to standard output; the push state itself changes through the checked-change
		// listener set in init.
		if (sb_push.isChecked()) {
			System.out.println("纳尼");
			
		} else {
			System.out.println("meixuanma ");
		}
	}
}
