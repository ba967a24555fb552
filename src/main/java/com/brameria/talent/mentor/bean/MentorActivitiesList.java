/*
 * Response holding two lists of MentorActivity behind getters and setters; ActivityFragment and
 * BrandFragment merge both lists and filter them by type.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MentorActivitiesList

extends BaseResponse {

	/**
	 * Both lists start empty rather than null, but the setters accept null, which is why the
	 * fragments null-check each getter.
	 */
	private List<MentorActivity> list = new ArrayList<MentorActivity>();
	private List<MentorActivity> lists = new ArrayList<MentorActivity>();

	public List<MentorActivity> getList() {
		return list;
	}

	public void setList(List<MentorActivity> list) {
		this.list = list;
	}

	public List<MentorActivity> getLists() {
		return lists;
	}

	public void setLists(List<MentorActivity> lists) {
		this.lists = lists;
	}
}
