/*
 * Turns a JSON response into an ActNewsList with fastjson, matching keys to public fields by name.
 */
package com.brameria.talent.activity.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.bean.ActNewsList;
import com.brameria.talent.framework.parser.BaseParser;

public class ActNewsParser extends BaseParser<ActNewsList>{

	@Override
	public ActNewsList parse(String json) {
		return JSON.parseObject(json, ActNewsList.class);
	}

}
