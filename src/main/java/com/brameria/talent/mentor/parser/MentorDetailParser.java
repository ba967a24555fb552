/*
 * Maps the reply JSON onto a MentorDetail with a single fastjson call, without logging the raw
 * text first.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.MentorDetail;

public class MentorDetailParser extends BaseParser<MentorDetail>{

	@Override
	public MentorDetail parse(String json) {
		return JSON.parseObject(json, MentorDetail.class);
	}

}
