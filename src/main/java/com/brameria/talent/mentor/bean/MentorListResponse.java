/*
 * Response carrying a list of MentorDetail together with the int values first and pageSize.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class MentorListResponse extends BaseResponse {
	public List<MentorDetail> list;
	public int first;
	public int pageSize;
}
