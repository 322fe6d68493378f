/*
 * Gets one Baidu location fix and saves it as JSON under the "location" preference; each start
 * makes its own client, which stops itself after the first callback and then tells the optional
 * listener.
 */
package com.evvador.wjx.tool;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evvador.wjx.api.SharedUtil;

import gl.tool.util.Json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 百度定位,把位置以json存到配置的location
 */
public class BaiduLocHelper {
	public interface LocationListener {
		void onComplete();
	}

	/**
	 * Starts without a completion callback; the fix is still saved.
	 */
	public static void start(Context ctx) {
		start(ctx, null);
	}

	public static void start(Context ctx, final LocationListener listener) {
		// The application context keeps the client from holding an Activity that may close before
		// the fix arrives.
		final LocationClient client = new LocationClient(ctx.getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				int type = location.getLocType();
				// Only GPS and network fixes are saved; any other result type leaves the
				// previously saved location as it was, though the client still stops and the
				// listener is still told.
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
					// LinkedHashMap keeps the JSON keys in insertion order: lat, lng, area, city,
					// district, addr. The area key holds the province.
					Map<String, Object> map = new LinkedHashMap<String, Object>();
					map.put("lat", location.getLatitude());
					map.put("lng", location.getLongitude());
					map.put("area", location.getProvince());
					map.put("city", location.getCity());
					map.put("district", location.getDistrict());
					map.put("addr", location.getAddrStr());
					SharedUtil.config().put("location", Json.writeValueAsString(map));
				}
				// Stopping on the first callback makes each start a single request instead of
				// ongoing updates.
				client.stop();
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
		client.start();
	}
}
