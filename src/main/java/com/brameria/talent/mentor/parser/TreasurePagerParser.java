/*
 * Converts the reply JSON into a TreasurePagersResponse with one fastjson parseObject call and
 * returns it without logging.
 */
package com.brameria.talent.mentor.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.mentor.bean.TreasurePagersResponse;

public class TreasurePagerParser extends BaseParser<TreasurePagersResponse>{

	@Override
	public TreasurePagersResponse parse(String json) {
		return JSON.parseObject(json, TreasurePagersResponse.class);
	}

}
