/*
 * Wraps a list of MentorCourseDetail entries in a BaseResponse subclass.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class MentorCourseList extends BaseResponse{
	public List<MentorCourseDetail> list;
}
