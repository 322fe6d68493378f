/*
 * Stand-in for Baidu location's result: a fix and its address, or a failure (TypeCriteriaException).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	private final Location fix;
	private final Address address;

	BDLocation(Location fix, Address address) {
		this.fix = fix;
		this.address = address;
	}

	public int getLocType() {
		if (fix == null) {
			return TypeCriteriaException;
		}
		// Any non-GPS fix counts as network here; Baidu also reports cache, offline and
		// server-error types.
		return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}
}
