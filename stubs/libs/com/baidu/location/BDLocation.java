// Stand-in for Baidu location (com.baidu.location.BDLocation): one location result.
package com.baidu.location;

/**
 * 定位结果：结果类型（61成功，62无法定位）、经纬度和城市。
 */
public class BDLocation {
	/**
	 * This stub has only two result types; Baidu's class also defines others, such as network
	 * fixes.
	 */
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
