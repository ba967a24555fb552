/*
 * Reads region data for address pickers from a SQLite file that the constructor opens read-write.
 * Provinces come from T_Province, cities from T_City filtered by ProID, and zones from T_Zone
 * filtered by CityID. Each query walks its cursor in row order. It copies the selected columns
 * into Province or City beans, or, for zones, into plain name strings.
 */
package com.brameria.talent.supply.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AddressDao
{
	private String path = "/data/data/com.brameria.talent/databases/" + "address.db";
	private SQLiteDatabase db;

	public AddressDao()
	{
		// openDatabase throws SQLiteException if the file at path cannot be opened, so the
		// database file must already exist before a dao is constructed.
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public void query(){
		String sql = "create table test (cityid varchar(14) primary key , cityname varchar(20),type int)";
		db.execSQL(sql);
	}

	/**
	 * 
	 * @Description: 查询所有的省份信息
	 * @return List<Province>
	 */
	public List<Province> queryProvince()
	{
		Cursor cursor = db.query("T_Province", new String[]
		{ "ProName", "ProSort" }, null, null, null, null, null);
		List<Province> proList = new ArrayList<Province>();
		while (cursor.moveToNext())
		{
			Province p = new Province();
			p.setProName(cursor.getString(0));
			p.setProSort(cursor.getString(1));
			proList.add(p);
		}
		return proList;
	}

	/**
	 * 
	 * @Description: 查询指定省份的城市信息
	 * @return List<City>
	 */
	public List<City> queryCity(String proId)
	{
		List<City> cityList = new ArrayList<City>();
		// proId is bound through the ? placeholder as a value rather than spliced into the SQL; an
		// id with no matching rows yields an empty list.
		Cursor cursor = db.query("T_City", new String[]{ "CityName", "CitySort" },"ProID=?", new String[]{proId}, null, null, null);
		while (cursor.moveToNext())
		{
			City c = new City();
			c.setCityName(cursor.getString(0));
			c.setCitySort(cursor.getString(1));
			cityList.add(c);
		}
		return cityList;
	}
	
	/**
	 * Returns only zone names; a cityId with no rows in T_Zone gives an empty list.
	 */
	public List<String> queryZone(String cityId)
	{
		List<String> zoneList = new ArrayList<String>();
		Cursor cursor = db.query("T_Zone", new String[]{ "ZoneName" },"CityID=?", new String[]{cityId}, null, null, null);
		while (cursor.moveToNext())
		{
			zoneList.add(cursor.getString(0));
		}
		return zoneList;
	}


}
