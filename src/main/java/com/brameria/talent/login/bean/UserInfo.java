/*
 * Holds a user's profile, counters and follow state as returned by several responses, mostly as
 * public fields with getters. state and type are private and reachable only through their
 * accessors, so any binding that fills them has to go through setState and setType.
 */
package com.brameria.talent.login.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 用户信息bean（登录、注册完善资料、排行、好友等接口返回）
 */
public class UserInfo extends BaseResponse {

	/**
	 * id is numeric, while userid is a String; getUserid is the value UploadImageActivity sends as
	 * user_id.
	 */
	public int id;
	public String userid;
	public String name;// 昵称
	public String username;// 真实姓名
	public String head;// 头像
	public String sex;// 男/女
	public int age;
	public String skin;// 个人主页背景
	public String dream;// 梦想
	public String introduce;
	public String tradeName;// 行业
	public String evaluate;// 个性签名
	public String birthday;
	public String position;
	public String constellation;
	public String address;
	public String school;
	public String hobby;
	public String speciality;
	public String email;
	public String wechat;
	public String phone;
	public String city;
	public String lon;
	public String lat;
	/**
	 * A String flag, so the text "1" marks a verified user, not the number 1.
	 */
	public String sina_v;// 1是新浪认证用户
	public int hot;// 人气
	public int visitorNum;// 访问量
	public int praiseNum;// 点赞数
	/**
	 * Separate from praiseNum; each has its own getter and setter.
	 */
	public int praise;
	/**
	 * 0是未关注
	 */
	public int isAttentionNum;

	/**
	 * 第三方登录：0是未绑定账号（需完善资料）
	 */
	private int state;
	/**
	 * Private with accessors only, like state, for the reason given on setState.
	 */
	private int type;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getHead() {
		return head;
	}

	public String getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getSkin() {
		return skin;
	}

	/**
	 * skin, visitorNum, praiseNum, praise, state and type are the only fields here with setters.
	 */
	public void setSkin(String skin) {
		this.skin = skin;
	}

	public String getDream() {
		return dream;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getTradeName() {
		return tradeName;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPosition() {
		return position;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getAddress() {
		return address;
	}

	public String getSchool() {
		return school;
	}

	public String getHobby() {
		return hobby;
	}

	public String getSpeciality() {
		return speciality;
	}

	public String getEmail() {
		return email;
	}

	public String getWechat() {
		return wechat;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}

	public String getSina_v() {
		return sina_v;
	}

	public int getHot() {
		return hot;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getState() {
		return state;
	}

	/**
	 * state 和 type 用 setter 绑定：子类 SupplyDetail 另有同名 public 字段，setter 保证 getState/getType 取到服务器的值
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
