/*
 * Bean for one activity vote: its title, time, owning activity id and the people in it.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class ActVote extends BaseResponse {
	public int id;// 编号
	public String title;// 标题
	public String addtime;
	public String activityId;// 活动编号
	
	public List<Person> person;
}
