/*
 * Turns a JSON reply into an AttFunList by logging the raw text and handing it to fastjson's typed
 * bean mapping.
 */
package com.brameria.talent.me.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.util.LogUtil;

public class FunsListParser extends BaseParser<AttFunList> {

	@Override
	public AttFunList parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, AttFunList.class);
	}

}
