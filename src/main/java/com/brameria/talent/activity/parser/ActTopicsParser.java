/*
 * Turns a JSON response into an ActTopicListResponse with fastjson, matching keys to the public
 * fields by name.
 */
package com.brameria.talent.activity.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.bean.ActTopicListResponse;
import com.brameria.talent.framework.parser.BaseParser;

public class ActTopicsParser extends BaseParser<ActTopicListResponse>{

	@Override
	public ActTopicListResponse parse(String json) {
		return JSON.parseObject(json, ActTopicListResponse.class);
	}

}
