/*
 * Logs the raw JSON text, then lets fastjson map it straight onto a UserList, which is returned as
 * is.
 */
package com.brameria.talent.login.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.util.LogUtil;

public class UserListParser extends BaseParser<UserList> {


	@Override
	public UserList parse(String json) {
		LogUtil.log("解析页面" + json);
		return JSON.parseObject(json, UserList.class);
	}
}
