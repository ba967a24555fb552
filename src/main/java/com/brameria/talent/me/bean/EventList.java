/*
 * Response bean that wraps a list of UserEvent entries, read and replaced as a whole through its
 * getter and setter.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class EventList extends BaseResponse{

	private List<UserEvent> list;

	public List<UserEvent> getList() {
		return list;
	}

	public void setList(List<UserEvent> list) {
		this.list = list;
	}
	
	
}
