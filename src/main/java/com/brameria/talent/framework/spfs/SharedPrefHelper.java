/*
 * Persists login details, location, display, notification and first-launch settings in one private
 * SharedPreferences file. A lazily created singleton opens that file from the application object.
 * Each getter reads a fixed key and returns a default when the key is absent. Each setter writes a
 * single key and commits it synchronously. The application object must be ready before the first
 * getInstance call.
 */
package com.brameria.talent.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameria.talent.application.SoftApplication;

/**
 * SharedPreferences存储工具类
 * 
 */
public class SharedPrefHelper {
	/**
	 * Static, and assigned only by the private constructor; instance methods are reached through
	 * getInstance, which guarantees it has been set.
	 */
	private static SharedPreferences sharedPreferences;
	private static final String SP_FILE_NAME = "APPLICATION_SP";

	private static final String LONGITUDE = "LONGITUDE";
	private static final String LATITUDE = "LATITUDE";

	private static SharedPrefHelper sharedPrefHelper = null;

	/**
	 * synchronized keeps two threads from both seeing null and building two helpers; the first
	 * call opens the preferences file.
	 */
	public synchronized static SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}

	private SharedPrefHelper() {
		// Reads the static application reference, so if that is still null this call throws
		// NullPointerException.
		sharedPreferences = SoftApplication.softApplication.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 设置登录手机号
	 */
	public void setPhoneNumber(String phoneNumber) {
		// commit writes to storage before returning and blocks the calling thread; every setter
		// below follows this one-key edit-and-commit pattern.
		sharedPreferences.edit().putString("phoneNumber", phoneNumber).commit();
	}

	/**
	 * 获取登录手机号
	 */
	public String getPhoneNumber() {
		// Falls back to an empty string, not null, when no phone number has been saved.
		return sharedPreferences.getString("phoneNumber", "");
	}

	/**
	 * 设置登录密码
	 */
	public void setPassword(String password) {
		sharedPreferences.edit().putString("password", password).commit();
	}

	/**
	 * 获取登录密码
	 */
	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	/**
	 * 是否记住我
	 */
	public void setRememberAccount(boolean rememberAccount) {
		sharedPreferences.edit().putBoolean("rememberAccount", rememberAccount).commit();
	}

	/**
	 * 获取是否记住我
	 */
	public boolean isRememberAccount() {
		return sharedPreferences.getBoolean("rememberAccount", false);
	}
	
	
	/**
	 * 设置经度
	 */
	public void setLongitude(String longitude) {
		// Coordinates are stored as strings under the LONGITUDE and LATITUDE keys, so callers must
		// parse them. An unset value reads back as an empty string.
		sharedPreferences.edit().putString(LONGITUDE, longitude).commit();
	}

	/**
	 * 获取经度
	 */
	public String getLongitude() {
		return sharedPreferences.getString(LONGITUDE, "");
	}

	/**
	 * 设置纬度
	 */
	public void setLatitude(String latitude) {
		sharedPreferences.edit().putString(LATITUDE, latitude).commit();
	}

	/**
	 * 获取纬度
	 */
	public String getLatitude() {
		return sharedPreferences.getString(LATITUDE, "");
	}
	
	/**
	 * 设置我的背景资源id
	 */
	public void setMeBGRes( int resID) {
		sharedPreferences.edit().putInt("resID", resID).commit();
	}

	/**
	 * 获取我的背景图
	 */
	public int getMeBGRes() {
		// Returns 0 when no background has been chosen; 0 is never a valid Android resource id, so
		// callers can test for it.
		return sharedPreferences.getInt("resID", 0);
	}
	
	/**
	 * 设置推送状态
	 */
	public void setPushState( boolean pushstate) {
		sharedPreferences.edit().putBoolean("pushstate", pushstate).commit();
	}

	/**
	 * 获取推送状态
	 */
	public boolean getPushState() {
		// Defaults to true, so push is treated as on until false is stored.
		return sharedPreferences.getBoolean("pushstate", true);
	}
	
	/**
	 * 设置新浪绑定账户
	 */
	public void setSinaBindAccount( String sina_account) {
		sharedPreferences.edit().putString("sina_account", sina_account).commit();
	}

	/**
	 * 获取新浪绑定账户
	 */
	public String getSinaBindAccount() {
		return sharedPreferences.getString("sina_account", "");
	}
	
	/**
	 * 设置腾讯绑定账户
	 */
	public void setTencentBindAccount( String tencent_account) {
		sharedPreferences.edit().putString("tencent_account", tencent_account).commit();
	}

	/**
	 * 获取腾讯绑定账户
	 */
	public String getTencentBindAccount() {
		return sharedPreferences.getString("tencent_account", "");
	}
	
	/**
	 * 设置地址数据库导入状态
	 */
	public void setAddressDBImportState( boolean addressdb_state) {
		sharedPreferences.edit().putBoolean("addressdb", addressdb_state).commit();
	}

	/**
	 * 获取地址数据库导入状态
	 */
	public boolean getAddressDBImportState() {
		// A fresh install reads false until setAddressDBImportState(true) is committed.
		return sharedPreferences.getBoolean("addressdb", false);
	}
	
	/**
	 * 设置提醒的音乐
	 * @param alarm_music
	 */
	public void setAlarmMusic(String alarm_music){
		sharedPreferences.edit().putString("alarm_music", alarm_music).commit();
	}
	
	/**
	 * 获取提醒的音乐
	 */
	public String getAlarmMusic(){
		// When no alarm music has been chosen, the default is the system ringtone content URI.
		return sharedPreferences.getString("alarm_music", "content://settings/system/ringtone");
	}
	

	/**
	 * 获得是否是第一次启动APP
	 */
	public boolean getIsFirst() {
		// True on a fresh install, and it stays true until setIsFirst(false) is committed.
		return sharedPreferences.getBoolean("isFirst", true);
	}

	/**
	 * 设置是否是第一次启动APP
	 */
	public void setIsFirst(boolean isFirst) {
		sharedPreferences.edit().putBoolean("isFirst", isFirst).commit();
	}
	
	
	/**
	 * 设置当前城市名称
	 */
	public void setCurrentCity( String currentCity) {
		sharedPreferences.edit().putString("currentCity", currentCity).commit();
	}

	/**
	 * 获取当前城市名称
	 */
	public String getCurrentCity() {
		return sharedPreferences.getString("currentCity", "");
	}
}
