/*
 * Holds the download url, the change log and the share text returned by a version check, on top of
 * the BaseResponse fields.
 */
package com.brameria.talent.setting.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 版本检测返回bean
 */
public class CheckUpdateInfo extends BaseResponse {

	public String url;// 新版 apk 下载地址
	public String change_log;// 更新说明
	public String share;// 分享文字

	public String getUrl() {
		return url;
	}

	public String getChange_log() {
		return change_log;
	}

	public String getShare() {
		return share;
	}
}
