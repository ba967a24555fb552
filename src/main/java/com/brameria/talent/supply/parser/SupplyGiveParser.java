/*
 * Reads errCode, msg and id from the JSON reply into a SubBaseResponse one key at a time;
 * getIntValue gives 0 for a missing numeric key.
 */
package com.brameria.talent.supply.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.util.LogUtil;

/**
 * 赠送
 * 
 */
public class SupplyGiveParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String json) {
		SubBaseResponse result = null;
		try {
			// The object is created before parsing, so when a JSONException is caught the caller
			// still gets it, with no field set from the reply.
			result = new SubBaseResponse();

			JSONObject loginJsonObject = JSONObject.parseObject(json);
			result.errCode = loginJsonObject.getIntValue("errCode");
			result.msg = loginJsonObject.getString("msg");
			result.id = loginJsonObject.getIntValue("id");
			LogUtil.log("解析页面" + json);
			System.out.println("--");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
