/*
 * Plain holder for a city's name and numeric code, with getters and setters.
 */
package com.brameria.talent.supply.dao;

/**
 * 城市（T_City 表的一行）
 */
public class City
{
	private String cityName;
	private String citySort;// 城市编号，查询区县时作为 CityID

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public String getCitySort()
	{
		return citySort;
	}

	public void setCitySort(String citySort)
	{
		this.citySort = citySort;
	}
}
