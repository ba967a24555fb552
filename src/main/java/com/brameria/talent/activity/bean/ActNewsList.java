/*
 * Bean wrapping a list of activity news items from a response.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class ActNewsList extends BaseResponse {

	public List<ActNews> list;
}
