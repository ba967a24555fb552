/*
 * Logs the raw reply, then lets fastjson build a MentorActivitiesList, the type whose errCode, msg
 * and two item arrays the ticket fragment reads.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.MentorActivitiesList;
import com.brameria.talent.util.LogUtil;

public class MentorActivitiesParser extends BaseParser<MentorActivitiesList>{

	@Override
	public MentorActivitiesList parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, MentorActivitiesList.class);
	}

	

}
