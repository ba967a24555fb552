/*
 * Turns a JSON response into an ActVoteList with fastjson, logging the raw text first and matching
 * keys to public fields by name.
 */
package com.brameria.talent.activity.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.bean.ActVoteList;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.util.LogUtil;

public class ActVoteListParser extends BaseParser<ActVoteList>{

	@Override
	public ActVoteList parse(String json) {
		LogUtil.log("解析页面:" + json);
		return JSON.parseObject(json, ActVoteList.class);
	}

}
