/*
 * Bean for one activity as sent by the server: its text, schedule, host, place and counters, with
 * nested news items and attached file entries.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.List;

public class Act extends BaseResponse {
	public int id;// 编号
	public String classify;
	public String title;
	public String content;// 内容
	public String addtime;// 发布时间
	public String image;// 图片地址
	public String time;// 举办时间
	public String sponsor;// 主办方
	public String site;// 举办地点
	public int isApply;// 1 可以报名 2 没有报名
	public int visitorNum;//来访人数
	public int collect;//关注数
	
	public List<ActNews> news;
	public List<CommonFiles> list;
}
