/*
 * Turns a search-by-condition JSON response into a SupplyListByCondition by fastjson field
 * mapping, first logging the raw text at info level.
 */
package com.brameria.talent.supply.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.supply.bean.SupplyListByCondition;
import com.brameria.talent.util.LogUtil;

/**
 * 根据条件搜索人才解析器
 * 
 */
public class SupplyByConditionParser extends BaseParser<SupplyListByCondition> {

	@Override
	public SupplyListByCondition parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, SupplyListByCondition.class);
	}
}
