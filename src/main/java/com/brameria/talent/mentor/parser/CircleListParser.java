/*
 * Logs the raw reply text, then maps the JSON onto a CircleList with fastjson, matching keys to
 * the bean's property names.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.CircleList;
import com.brameria.talent.util.LogUtil;

public class CircleListParser extends BaseParser<CircleList>{

	@Override
	public CircleList parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, CircleList.class);
	}

	

}
