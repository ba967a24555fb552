/*
 * Plain data holder extending BaseResponse with public fields for one mentor profile: identity and
 * personal details, role and hot codes, and visitor, attention and fan counts; MentorListResponse
 * carries a list of them.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class MentorDetail extends BaseResponse {
	public String userid;
	public String head;
	public String sex;
	public String birthday;
	public String company;
	public String school;
	public String tradeName;
	public String representative;
	public int role;
	public String name;
	public String username;
	public String achievement;
	public String manifesto;
	public String birthplace;
	public int hot;
	public String introduce;
	public int visitorNum;
	public int attentionNum;
	public int fansNum;
	public int isAttentionNum;

}
