/*
 * Logs the raw JSON reply and maps it onto a WorksList through fastjson's typed parsing, adding no
 * checks of its own.
 */
package com.brameria.talent.me.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.util.LogUtil;

public class UserWorksParser extends BaseParser<WorksList> {

	@Override
	public WorksList parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, WorksList.class);
	}

}
