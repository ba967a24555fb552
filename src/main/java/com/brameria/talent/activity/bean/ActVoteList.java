/*
 * Bean wrapping the list of votes returned for an activity.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class ActVoteList extends BaseResponse {

	public List<ActVote> list;
}
