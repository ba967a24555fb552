/*
 * Response wrapper with two user lists; only list has a getter, and users is read as a field.
 */
package com.brameria.talent.login.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 用户列表返回bean：排行、首页用 list，第三方好友用 users
 */
public class UserList extends BaseResponse {

	public List<UserInfo> list;
	public List<UserInfo> users;

	public List<UserInfo> getList() {
		return list;
	}
}
