/*
 * Holds one follow or fan entry of a response: avatar, name and the numeric codes noted on each
 * field, read through plain getters.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 关注/粉丝关系bean
 */
public class AttOrFuns extends BaseResponse {

	public String head;
	public String name;
	public int isEach;// 1是相互关注
	public int role;// 4是导师
	public int fans;// 粉丝的用户id
	public int attention;// 被关注的用户id，0表示无

	public String getHead() {
		return head;
	}

	public String getName() {
		return name;
	}

	public int getIsEach() {
		return isEach;
	}

	public int getRole() {
		return role;
	}

	public int getFans() {
		return fans;
	}

	public int getAttention() {
		return attention;
	}
}
