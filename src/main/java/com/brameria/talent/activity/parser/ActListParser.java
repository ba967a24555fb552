/*
 * Turns a JSON response into an ActList with fastjson, matching keys to public fields by name and
 * logging the raw text first.
 */
package com.brameria.talent.activity.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.bean.ActList;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.util.LogUtil;

public class ActListParser extends BaseParser<ActList>{

	@Override
	public ActList parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, ActList.class);
	}

}
