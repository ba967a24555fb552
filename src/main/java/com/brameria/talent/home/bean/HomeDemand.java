/*
 * Flat record for one demand entry in the home payload. It carries the poster's profile fields
 * together with the entry's own type, title, content, time, trade name, collect count and visitor
 * count. Fastjson fills it by matching JSON keys to these public field names.
 */
package com.brameria.talent.home.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class HomeDemand extends BaseResponse {

	public String speciality;
	public String hobby;
	public int sina_v;
	public String userid;
	public String name;
	public String sex;
	public String birthday;
	public String evaluate;
	public String dream;
	public String introduce;
	public String head;
	public String phone;
	public String address;
	public String city;
	public String position;
	public String school;
	public int role;
	public String lon;
	public String lat;
	public String constellation;
	public int type;
	public String title;
	public String content;
	public String time;
	public String tradeName;
	public int collect;
	public String username;
	/**
	 * Kept as a String, unlike the int collect count above.
	 */
	public String visitorNum;

}
