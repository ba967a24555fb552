// Stand-in for Baidu location (com.baidu.location.LocationClient): reports the device's last known fix.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端：start与requestLocation在主线程把设备最近一次的定位（LocationManager各提供者中最新的一个）报告给监听；
 * 没有定位时报告定位失败（62）。需要地址时城市由Geocoder查出。
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Reports once per call and ignores scanSpan, where Baidu's client keeps reporting at that
	 * interval.
	 */
	public void requestLocation() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (started) {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : manager.getAllProviders()) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (fix == null || last.getTime() > fix.getTime())) {
				fix = last;
			}
		}
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
		}
		String city = null;
		if (option.isNeedAddress) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				city = addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The coordinates are the device's raw latitude and longitude, not converted to the
		// coorType system as Baidu does, and the type is always 61, whatever provider gave the
		// fix.
		return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude(), city);
	}
}
