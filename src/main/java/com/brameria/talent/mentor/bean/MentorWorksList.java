/*
 * Wraps a list of MentorWorksDetail entries in a BaseResponse subclass.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class MentorWorksList extends BaseResponse{
	public List<MentorWorksDetail> list;
}
