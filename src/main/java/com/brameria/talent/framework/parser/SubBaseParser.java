/*
 * Parses a JSON response into a SubBaseResponse by reading errCode, msg and id from the top-level
 * object.
 */
package com.brameria.talent.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.talent.framework.bean.SubBaseResponse;

/**
 * 解析只带 errCode、msg、id 的返回数据
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String json) {
		JSONObject jsonObject = JSONObject.parseObject(json);
		SubBaseResponse result = new SubBaseResponse();
		// getIntValue gives 0 when a key is missing, so an absent errCode or id reads as 0.
		result.errCode = jsonObject.getIntValue("errCode");
		result.msg = jsonObject.getString("msg");
		result.id = jsonObject.getIntValue("id");
		return result;
	}
}
