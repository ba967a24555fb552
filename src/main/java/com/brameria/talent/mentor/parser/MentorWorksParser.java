/*
 * Logs the raw reply, then maps it onto a MentorWorksList with fastjson, so the bean's property
 * names decide which keys are read.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.MentorWorksList;
import com.brameria.talent.util.LogUtil;

public class MentorWorksParser extends BaseParser<MentorWorksList> {

	@Override
	public MentorWorksList parse(String json) {
		LogUtil.log("解析页面:" + json);
		return JSON.parseObject(json, MentorWorksList.class);
	}

}
