/*
 * Logs the raw JSON and lets fastjson bind it to SupplyPartList, the same pattern the other supply
 * parsers use for their beans.
 */
package com.brameria.talent.supply.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.supply.bean.SupplyPartList;
import com.brameria.talent.util.LogUtil;

/**
 * 供应列表解析器
 * 
 */
public class SupplyPartListParser extends BaseParser<SupplyPartList> {

	@Override
	public SupplyPartList parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, SupplyPartList.class);
	}
}
