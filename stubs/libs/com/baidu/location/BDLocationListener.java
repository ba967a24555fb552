// Stand-in for Baidu location (com.baidu.location.BDLocationListener): receives location results.
package com.baidu.location;

/**
 * 定位结果监听。
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
