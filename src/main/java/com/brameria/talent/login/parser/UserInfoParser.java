/*
 * Turns a JSON string into a UserInfo through fastjson after logging the raw text. The result is
 * returned as a BaseResponse, so UserInfo must be assignable to that type.
 */
package com.brameria.talent.login.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.util.LogUtil;

public class UserInfoParser extends BaseParser<BaseResponse>{

	@Override
	public BaseResponse parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, UserInfo.class);
	}
}
