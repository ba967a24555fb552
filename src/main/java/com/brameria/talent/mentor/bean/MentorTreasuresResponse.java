/*
 * Response that splits TreasureDetailResponse entries into two public lists, hotList and
 * normalList.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class MentorTreasuresResponse extends BaseResponse {
	public List<TreasureDetailResponse> hotList;
	public List<TreasureDetailResponse> normalList;
}
