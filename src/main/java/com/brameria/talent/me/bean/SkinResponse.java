/*
 * Response bean that adds one public skin string to the BaseResponse fields.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 皮肤返回bean
 * 
 */
public class SkinResponse extends BaseResponse {

	public String skin;
}
