/*
 * Response for a supply query by condition, carrying the matched SupplyDetail list on top of the
 * base response fields.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 按条件查询的供求列表返回bean
 */
public class SupplyListByCondition extends BaseResponse {

	public List<SupplyDetail> list;

	public List<SupplyDetail> getList() {
		return list;
	}
}
