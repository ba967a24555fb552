/*
 * Holds the sina and tencent binding values returned on top of the BaseResponse fields.
 */
package com.brameria.talent.setting.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 第三方账号绑定信息，为空表示未绑定
 */
public class BindInfoResponse extends BaseResponse {

	public String sina;
	public String tencent;

	public String getSina() {
		return sina;
	}

	public String getTencent() {
		return tencent;
	}
}
