/*
 * Wraps a list of CircleDetail entries in a BaseResponse subclass.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class CircleList extends BaseResponse{
	public List<CircleDetail> list;
}
