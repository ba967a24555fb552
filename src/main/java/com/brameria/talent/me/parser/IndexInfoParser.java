/*
 * Logs the raw JSON reply and maps it straight onto a UserIndexInfo through fastjson, adding no
 * checks of its own.
 */
package com.brameria.talent.me.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.util.LogUtil;

public class IndexInfoParser extends BaseParser<UserIndexInfo> {

	@Override
	public UserIndexInfo parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, UserIndexInfo.class);
	}

}
