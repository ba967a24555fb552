/*
 * Response wrapper holding one list of SupplyPart items behind a plain getter and setter; the
 * setter stores the given reference as is.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * @ClassName: SupplyPartList
 */
public class SupplyPartList extends BaseResponse
{
	private List<com.brameria.talent.supply.bean.SupplyPart> list;

	public List<com.brameria.talent.supply.bean.SupplyPart> getList()
	{
		return list;
	}

	public void setList(List<com.brameria.talent.supply.bean.SupplyPart> list)
	{
		this.list = list;
	}

}
