/*
 * Response bean that adds a list of AttOrFuns entries to the fields inherited from BaseResponse.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 关注列表返回bean
 * 
 */
public class AttFunList extends BaseResponse {

	private List<AttOrFuns> list;

	public List<AttOrFuns> getList() {
		return list;
	}

	public void setList(List<AttOrFuns> list) {
		this.list = list;
	}
}
