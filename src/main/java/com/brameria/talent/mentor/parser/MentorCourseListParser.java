/*
 * Logs the reply text with a colon prefix and maps the JSON onto a MentorCourseList through
 * fastjson's parseObject, returning the object it builds.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.MentorCourseList;
import com.brameria.talent.util.LogUtil;

public class MentorCourseListParser extends BaseParser<MentorCourseList> {

	@Override
	public MentorCourseList parse(String json) {
		LogUtil.log("解析页面:" + json);
		return JSON.parseObject(json, MentorCourseList.class);
	}

}
