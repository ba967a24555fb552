/*
 * Holds the home screen payload as five public lists (activities, users, mentors, news and demand
 * entries), which HomeDataParser fills by binding JSON onto these fields.
 */
package com.brameria.talent.home.bean;

import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.information.bean.NewsInfo;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.mentor.bean.MentorDetail;

import java.util.List;

public class HomeDataResponse extends BaseResponse {

	public List<Act> activity;
	public List<UserInfo> user;
	public List<MentorDetail> tutor;
	public List<NewsInfo> news;
	public List<HomeDemand> demand;

}
