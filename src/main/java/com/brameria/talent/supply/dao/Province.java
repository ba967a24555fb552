/*
 * Plain holder for a province's name and numeric code, with getters and setters.
 */
package com.brameria.talent.supply.dao;

/**
 * 省份（T_Province 表的一行）
 */
public class Province
{
	private String proName;
	private String proSort;// 省份编号，查询城市时作为 ProID

	public String getProName()
	{
		return proName;
	}

	public void setProName(String proName)
	{
		this.proName = proName;
	}

	public String getProSort()
	{
		return proSort;
	}

	public void setProSort(String proSort)
	{
		this.proSort = proSort;
	}
}
