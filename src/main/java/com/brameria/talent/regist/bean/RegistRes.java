/*
 * Registration response that adds one int id field to BaseResponse.
 */
package com.brameria.talent.regist.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 注册返回bean，id 为新用户的 user_id
 */
public class RegistRes extends BaseResponse {

	public int id;
}
