/*
 * Plain data holder extending BaseResponse for one course entry: text and media fields, praise
 * counts, and width and length as ints.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class MentorCourseDetail extends BaseResponse{
	public int id;
	public String userid;
	public int praiseNum;
	public int praise;
	public String cover;
	public String title;
	public String content;
	public String url;
	public String addtime;
	public int width;
	public int length;
}
