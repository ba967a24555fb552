/*
 * Writes the raw reply to the log, then converts it into a MentorListResponse with fastjson's
 * parseObject, matching JSON keys to bean properties.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.MentorListResponse;
import com.brameria.talent.util.LogUtil;

public class MentorListParser extends BaseParser<MentorListResponse>{

	@Override
	public MentorListResponse parse(String json) {
		LogUtil.log("解析页面:" + json);
		return JSON.parseObject(json, MentorListResponse.class);
	}

}
