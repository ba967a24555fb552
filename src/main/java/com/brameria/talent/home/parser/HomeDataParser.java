/*
 * Turns a JSON string into a HomeDataResponse with fastjson, first logging the raw text; JSON keys
 * must match the response's public field names.
 */
package com.brameria.talent.home.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.home.bean.HomeDataResponse;
import com.brameria.talent.util.LogUtil;

public class HomeDataParser extends BaseParser<HomeDataResponse> {

	@Override
	public HomeDataResponse parse(String paramString) {
		LogUtil.log("解析页面" + paramString);
		return JSON.parseObject(paramString, HomeDataResponse.class);
	}

}
