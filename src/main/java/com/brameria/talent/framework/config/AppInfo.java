package com.brameria.talent.framework.config;

/**
 * 应用程序的配置信息
 * 
 */
public class AppInfo {
	/**
	 * 渠道注册来源
	 */
	public String sourceId;
	/**
	 * 
	 * 服务器地址
	 */
	public String serverAddress ;
	/**
	 * 应用关键字
	 */
	public String appKey ; 
	/**
	 * 校验码SECRET_KEY
	 */
	public String crc;
	/**
	 * 手机版本
	 */
	public String ver;
	/**
	 * imei
	 */
	public String imei;
	/**
	 * imsi
	 */
	public String imsi;
	/**
	 * android版本号
	 */
	public String osVersion;
	/**
	 * 系统
	 */
	public String os;

	/**
	 * 请求接口用户名
	 */
	public String api_user;

	/**
	 * 请求接口密码
	 */
	public String api_pwd;

	/**
	 * 用户id
	 */
	public String uid;
	
	/**
	 * 应用版本号
	 */
	public int appVersionCode;
}
