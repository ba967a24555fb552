/*
 * Reads an error code, message and skin value out of a JSON reply into a SkinResponse, one field
 * at a time.
 */
package com.brameria.talent.me.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.me.bean.SkinResponse;
import com.brameria.talent.util.LogUtil;

public class SkinParser extends BaseParser<SkinResponse> {

	@Override
	public SkinResponse parse(String json) {

		SkinResponse	result = null;
		try {

			result = new SkinResponse();

			JSONObject loginJsonObject = JSONObject.parseObject(json);
			
			result.errCode = loginJsonObject.getIntValue("errCode");
			result.msg = loginJsonObject.getString("msg");
			result.skin = loginJsonObject.getString("skin");
			LogUtil.log("解析页面"+json);
		} catch (JSONException e) {
			// On malformed JSON the stack trace is printed and the SkinResponse created before
			// parsing is still returned, with its fields left at their defaults.
			e.printStackTrace();
		}

		return result;
	}
}
