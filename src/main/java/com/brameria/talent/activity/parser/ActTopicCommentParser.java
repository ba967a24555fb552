/*
 * Turns a JSON response into a TopicCommentList with fastjson, matching keys to the public fields
 * by name.
 */
package com.brameria.talent.activity.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.activity.bean.TopicCommentList;
import com.brameria.talent.framework.parser.BaseParser;

public class ActTopicCommentParser extends BaseParser<TopicCommentList>{

	@Override
	public TopicCommentList parse(String json) {
		return JSON.parseObject(json, TopicCommentList.class);
	}

}
