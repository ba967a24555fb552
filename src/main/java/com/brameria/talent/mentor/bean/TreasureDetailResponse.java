/*
 * Plain data holder for one treasure entry; both prices are kept as strings, while the share and
 * comment counts are ints.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class TreasureDetailResponse extends BaseResponse {
	public String createtime;
	public String img;
	public String content;
	public int shareNum;
	public String oldprice;
	public String price;
	public int commentNum;
	public String title;
	public String url;
}
