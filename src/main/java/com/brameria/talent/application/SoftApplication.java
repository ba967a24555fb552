/*
 * Holds process-wide state: its own instance in a static field, the list of live activities,
 * server and device settings in AppInfo, and the logged-in user. onCreate fills AppInfo from
 * resources and the package and then initialises the image loaders and the push service, so other
 * classes may read softApplication only after it has run. Activities add themselves to
 * unDestroyActivityList, and quit finishes them all before killing the process. Network requests
 * are started here as HttpRequestAsyncTask instances.
 */
package com.brameria.talent.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.PopupWindow;

import com.brameria.talent.R;
import com.brameria.talent.framework.config.AppInfo;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.setting.bean.CheckUpdateInfo;
import com.brameria.talent.util.CrcUtil;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：保存全局状态（配置、登录用户、未销毁的 Activity），初始化图片加载和推送
 */
public class SoftApplication extends Application {

	public static SoftApplication softApplication;
	/**
	 * 未销毁的 Activity
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
	public static BitmapUtils bitmapUtils;

	/**
	 * 菜单弹出框
	 */
	public PopupWindow pop;
	/**
	 * 版本检查结果
	 */
	public CheckUpdateInfo checkUpdateInfo;
	public boolean isAppUpgrading;
	public boolean isNeedToUpdate;
	/**
	 * 头像已修改，需要重新加载
	 */
	public boolean refreshNewHead;

	private AppInfo appInfo;
	/**
	 * 登录用户，游客为 null
	 */
	private UserInfo userInfo;
	private boolean loginStatus;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code running in the rest of onCreate, and every activity later, can
		// reach this instance.
		softApplication = this;
		appInfo = new AppInfo();
		appInfo.serverAddress = getString(R.string.server_address);
		appInfo.crc = getString(R.string.app_crc);
		appInfo.appKey = getPackageName();
		appInfo.os = "android";
		appInfo.osVersion = Build.VERSION.RELEASE;
		appInfo.ver = Build.MODEL;
		try {
			// If the package lookup fails, the version code keeps whatever value AppInfo gave it.
			appInfo.appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		bitmapUtils = new BitmapUtils(this);
		JPushInterface.init(this);
	}

	/**
	 * 发送网络请求，结果在主线程回调
	 */
	@SuppressWarnings("rawtypes")
	public void requestNetWork(Request request, HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// A new task is made for each call because an AsyncTask can be executed only once.
		new HttpRequestAsyncTask(request, onCompleteListener).execute();
	}

	/**
	 * 请求参数的校验码：MD5(info + crc)
	 */
	public String getAuthJsonObject(String info) {
		// The crc appended here is the app_crc string resource read in onCreate.
		return CrcUtil.MD5(info + appInfo.crc);
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public int getAppVersionCode() {
		return appInfo.appVersionCode;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * 退出应用：关闭所有 Activity 并结束进程
	 */
	public void quit() {
		// Iterates over a copy because each finished activity later removes itself from the list
		// in BaseActivity.onDestroy.
		for (Activity activity : new ArrayList<Activity>(unDestroyActivityList)) {
			activity.finish();
		}
		unDestroyActivityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
