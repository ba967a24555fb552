// Stand-in for Baidu location (com.baidu.location.LocationClientOption): the settings of a LocationClient.
package com.baidu.location;

/**
 * 定位参数。这里的定位只读取设备最近一次的定位结果，因此只有是否需要地址会起作用。
 */
public class LocationClientOption {
	LocationMode locationMode;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	/**
	 * 定位模式。
	 */
	public enum LocationMode {
		/**
		 * Baidu's enum also has Battery_Saving and Device_Sensors; only Hight_Accuracy exists
		 * here.
		 */
		Hight_Accuracy
	}
}
