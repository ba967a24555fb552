/*
 * Maps the server JSON onto a ReplyList with fastjson after logging the raw text; used as a
 * Request's parser, it runs inside HttpRequestAsyncTask.doInBackground.
 */
package com.brameria.talent.common.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.common.bean.ReplyList;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.util.LogUtil;

/**
 * 回复列表解析类
 */
public class ReplyParser extends BaseParser<ReplyList> {

	@Override
	public ReplyList parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, ReplyList.class);
	}
}
