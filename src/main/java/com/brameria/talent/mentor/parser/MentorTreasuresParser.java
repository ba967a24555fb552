/*
 * Turns the reply JSON into a MentorTreasuresResponse with a single fastjson parseObject call and
 * does no logging.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.MentorTreasuresResponse;

public class MentorTreasuresParser extends BaseParser<MentorTreasuresResponse>{

	@Override
	public MentorTreasuresResponse parse(String json) {
		return JSON.parseObject(json, MentorTreasuresResponse.class);
	}

}
