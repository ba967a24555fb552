/*
 * Holds one news item as public mutable fields next to the BaseResponse fields; NewsAdapter reads
 * title, num and imgUrl from it.
 */
package com.brameria.talent.information.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class NewsInfo extends BaseResponse {

	public int id;
	public int isRecommend;
	public String title;
	public int isDel;
	public String content;
	public String source;
	public String imgUrl;
	public String videoUrl;
	public String uptime;
	public int collect;
	public int visitorNum;
	public int num;
	public String length;
	public String addtime;
	public String width;
	
}
