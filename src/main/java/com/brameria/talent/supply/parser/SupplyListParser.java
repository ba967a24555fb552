/*
 * Declared to return a BaseResponse but deserializes into SupplyList, which therefore must extend
 * BaseResponse; callers that need list data have to cast.
 */
package com.brameria.talent.supply.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.supply.bean.SupplyList;
import com.brameria.talent.util.LogUtil;

/**
 * 供应列表解析器
 * 
 */
public class SupplyListParser extends BaseParser<BaseResponse> {

	@Override
	public BaseResponse parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, SupplyList.class);
	}
}
