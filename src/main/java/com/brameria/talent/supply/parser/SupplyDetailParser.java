/*
 * Maps a supply detail JSON response onto SupplyDetail with fastjson, after logging the whole
 * response text under the default log tag.
 */
package com.brameria.talent.supply.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.util.LogUtil;

/**
 * 供应详情解析器
 * 
 */
public class SupplyDetailParser extends BaseParser<SupplyDetail> {

	@Override
	public SupplyDetail parse(String json) {
		LogUtil.log("解析页面"+json);
		return JSON.parseObject(json, SupplyDetail.class);
	}
}
