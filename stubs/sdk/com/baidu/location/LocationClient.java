/*
 * Stand-in for Baidu's location client (a device service, not rebuilt): it hands on to Android's
 * LocationManager (the last known fix) and Geocoder (that fix's address), and answers on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				// Only the last known fix is read, with no fresh request, unlike Baidu's client,
				// which works out a position itself.
				Location fix = lastFix();
				BDLocation location = new BDLocation(fix, fix == null ? null : address(fix));
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private Location lastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					return fix;
				}
			} catch (SecurityException | IllegalArgumentException e) {
			}
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private Address address(Location fix) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
