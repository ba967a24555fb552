package com.brameria.talent.me.bean;

import com.brameria.talent.login.bean.UserInfo;

/**
 * User profile plus the counters and flags shown on a user's home page.
 */
public class UserIndexInfo extends UserInfo {

	/**
	 * Read and written through getNum and setNum.
	 */
	private int num;
	/**
	 * 赞响人气值
	 */
	private int tsNum;
	/**
	 * 个人主页访问量
	 */
	private int visitorNum;
	/**
	 * 粉丝
	 */
	private int fansNum;
	/**
	 * 关注
	 */
	private int attentionNum;
	/**
	 * 赞量
	 */
	private int praiseNum;
	/**
	 * 点赞数
	 */
	private int praise;
	/**
	 * 1是已关注2是未关注（即：是否关注好友）
	 */
	public int isAttentionNum;
	/**
	 * 是否点赞1是 2否
	 */
	public int isPraise;

	/**
	 * @return 号码
	 */
	public int getNum() {
		return num;
	}

	/**
	 * @param num
	 *            号码
	 */
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * @return 赞影人气值
	 */
	public int getTsNum() {
		return tsNum;
	}

	/**
	 * @param tsNum
	 *            赞影人气值
	 */
	public void setTsNum(int tsNum) {
		this.tsNum = tsNum;
	}

	/**
	 * @return 个人主页访问量
	 */
	@Override
	public int getVisitorNum() {
		return visitorNum;
	}

	/**
	 * @param visitorNum
	 *            个人主页访问量
	 */
	@Override
	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	/**
	 * @return 粉丝
	 */
	public int getFansNum() {
		return fansNum;
	}

	/**
	 * @param fansNum
	 *            粉丝
	 */
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	/**
	 * @return 关注
	 */
	public int getAttentionNum() {
		return attentionNum;
	}

	/**
	 * @param attentionNum
	 *            关注
	 */
	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	/**
	 * @return 点赞数
	 */
	@Override
	public int getPraiseNum() {
		return praiseNum;
	}

	/**
	 * @param praiseNum
	 *            点赞数
	 */
	@Override
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	/**
	 * Overrides the UserInfo accessor; this is a field separate from praiseNum.
	 */
	@Override
	public int getPraise() {
		return praise;
	}

	@Override
	public void setPraise(int praise) {
		this.praise = praise;
	}
}
