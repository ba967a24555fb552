/*
 * Logs the raw update-check JSON and maps it with fastjson onto CheckUpdateInfo, whose field names
 * must match the JSON keys.
 */
package com.brameria.talent.setting.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.setting.bean.CheckUpdateInfo;
import com.brameria.talent.util.LogUtil;

public class CheckUpdateParser extends BaseParser<CheckUpdateInfo> {

	@Override
	public CheckUpdateInfo parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, CheckUpdateInfo.class);
	}

}
