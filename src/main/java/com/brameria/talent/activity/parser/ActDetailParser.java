/*
 * Turns a JSON response into an Act with fastjson, which fills public fields by matching names,
 * logging the raw text first.
 */
package com.brameria.talent.activity.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.util.LogUtil;

public class ActDetailParser extends BaseParser<Act> {

	@Override
	public Act parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, Act.class);
	}

}
