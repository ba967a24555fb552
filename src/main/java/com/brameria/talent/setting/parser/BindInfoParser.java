/*
 * Turns the raw bind-info JSON reply into a BindInfoResponse with fastjson, logging the whole
 * input string before it parses it.
 */
package com.brameria.talent.setting.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.setting.bean.BindInfoResponse;
import com.brameria.talent.util.LogUtil;

public class BindInfoParser extends BaseParser<BindInfoResponse> {

	@Override
	public BindInfoResponse parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, BindInfoResponse.class);
	}
}
