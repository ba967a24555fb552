/*
 * Bean for one person in an activity vote: identity, contact and profile fields, the owning
 * activity, and numeric count, pass, type and vote-state fields.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class Person extends BaseResponse {
	public int id;
	public String userName;
	public String userId;
	public int activityId;
	public String userHead;
	public String manifesto;
	public String phone;
	public String name;
	public String area;
	public String sex;
	public String age;
	public String addtime;
	public String activityName;
	public int num;
	public int pass;
	public int type;//1 候选人 
	public int isVote;//1 没投 2 已投
}
