/*
 * Maps a JSON reply onto UserList through fastjson; unlike the other two parsers here, it does not
 * log the input.
 */
package com.brameria.talent.setting.parser;

import com.alibaba.fastjson.JSON;
import com.brameria.talent.framework.parser.BaseParser;
import com.brameria.talent.login.bean.UserList;

public class ThirdFriendsParser extends BaseParser<UserList>{
	@Override
	public UserList parse(String json) {
		return JSON.parseObject(json, UserList.class);
	}
}
